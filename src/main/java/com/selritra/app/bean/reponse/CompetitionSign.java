/*
 * Lombok data holder pairing a contest id with a message.
 */
package com.selritra.app.bean.reponse;

import lombok.Data;

@Data
public class CompetitionSign {
    private int contestId;
    private String message;
}
