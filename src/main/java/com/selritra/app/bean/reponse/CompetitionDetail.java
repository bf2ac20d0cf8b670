/*
 * Lombok data holder for a competition's full detail: location, rules, key/value info rows and an
 * action with its button text.
 */
package com.selritra.app.bean.reponse;

import java.util.List;

import lombok.Data;

@Data
public class CompetitionDetail {

    /**
     * Fixed action strings, public so other classes can compare against them; nothing in this
     * class references them.
     */
    public static final String JOIN = "join";
    public static final String JOIN_EXPIRED = "joinExpired";
    public static final String MANAGE = "manage";
    public static final String TO_GAME = "toGame";
    public static final String SIGNIN = "signin";
    public static final String SCORE = "score";
    public static final String WAIT_SIGNIN = "waitSignin";
    public static final String WAIT_CONFIRM = "waitConfirm";
    public static final String TO_LOGIN = "toLogin";

    private String address;
    private String createTime;
    /**
     * Here id and ownerId are ints, whereas Competition.id is a String.
     */
    private int id;
    private String judgeSignin;
    private String lat;
    private String lng;
    private String name;
    private int ownerId;
    private String pic;
    private String playerJoin;
    private String playerSignin;
    private String rules;
    private int status;
    private List<InfoBean> info;

    private String buttonTxt;
    private String action;
    private boolean joinSuccess;

    /**
     * One key/value row; hasPhone flags a row that carries a phone number.
     */
    @Data
    public static class InfoBean {
        private boolean hasPhone;
        private String key;
        private String value;
    }
}
