/*
 * Flat Lombok data holder for one competition entry, with paired status codes and descriptions for
 * overall, player and contest state.
 */
package com.selritra.app.bean.reponse;

import lombok.Data;

@Data
public class Competition {
    private String address;
    private String contestStartTime;
    private String id;
    private int money;
    private String name;
    private String pic;
    private int status;
    private String statusDesc;
    private String statusOfPlayer;
    private String statusOfPlayerDesc;
    private String statusOfContest;
    private String statusOfContestDesc;
}
