package com.selritra.app.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * Login reply; Serializable because AccountManager stores it in preferences.
 */
@Data
public class UserInfo implements Serializable {
    private String token;
    private String phone;
    private String nick;
}
