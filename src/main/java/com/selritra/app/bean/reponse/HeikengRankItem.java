/*
 * One ranking row holding position, player name, numeric result and a separate text result.
 */
package com.selritra.app.bean.reponse;

import lombok.Data;

@Data
public class HeikengRankItem {
    int index;
    String playerName;
    double result;
    String resultStr;
}
