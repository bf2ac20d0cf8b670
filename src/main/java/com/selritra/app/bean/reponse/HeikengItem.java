/*
 * Lombok data holder for one heikeng entry with string-typed ids, password, times, spot name and
 * status fields. Every value, including times, is kept as text.
 */
package com.selritra.app.bean.reponse;

import lombok.Data;

@Data
public class HeikengItem {
    private String heikengId;
    private String joinId;
    private String password;
    private String startTime;
    private String createTime;
    private String fishingSpotName;
    private String status;
    private String stataus;
    private String statusDesc;
}
