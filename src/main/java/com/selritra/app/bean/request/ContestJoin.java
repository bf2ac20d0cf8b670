/*
 * Serializable request bean, created through a Lombok builder, carrying a player's identity and
 * contact details for one contest.
 */
package com.selritra.app.bean.request;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class ContestJoin implements Serializable {

    private int contestId;
    private String idcard;
    private String nation;
    private String playerName;
    private String playerPhone;
    private String qr;
    private String sex;

}
