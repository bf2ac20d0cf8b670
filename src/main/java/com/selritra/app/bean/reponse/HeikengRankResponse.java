/*
 * Bundles a single myResult rank row, the results list of rows and a sort type string.
 */
package com.selritra.app.bean.reponse;

import java.util.List;

import lombok.Data;

@Data
public class HeikengRankResponse {
    HeikengRankItem myResult;
    List<HeikengRankItem> results;
    String sortType;
}
