/*
 * Password and player name sent to join a match.
 */
package com.selritra.app.bean;

import lombok.Data;

/**
 * Body of app/heikeng/join.
 */
@Data
public class RequestBlackJoin {
    private String password;
    private String playerName;
}
