package com.selritra.app.bean.reponse;

import java.util.List;

import lombok.Data;

/**
 * Reply of app/heikeng/icreated: one match as its organiser sees it. status XJ/CQ, deleteStatus
 * "0" = closed, sortType ZL/WS.
 */
@Data
public class HeikengInfo {
    private String status;
    private String password;
    private String deleteStatus;
    private int count;
    private String sortType;
    private String sortTypeDesc;
    private String disable;
    private List<Player> players;

    /**
     * id is the join id sent back as joinId; status DQR/YQR/YCQ; number null or 0 = no seat yet.
     */
    @Data
    public static class Player {
        private long id;
        private String status;
        private String statusDesc;
        private String playerName;
        private String playerPhone;
        private Integer number;
        private Double result;
        private String resultStr;
    }
}
