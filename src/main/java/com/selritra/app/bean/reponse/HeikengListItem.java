/*
 * Lombok data holder pairing an integer id and count with a start time string.
 */
package com.selritra.app.bean.reponse;

import lombok.Data;

@Data
public class HeikengListItem {
    int count;
    int id;
    String startTime;
}
