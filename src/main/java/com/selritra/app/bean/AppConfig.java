/*
 * Serializable holder for about-us text, contact details and a background picture value, which
 * AccountManager stores in and reads from the preference store.
 */
package com.selritra.app.bean;

import java.io.Serializable;

public class AppConfig implements Serializable {

    private String about_us;
    private String contact;
    private String bg_pic;

    public String getAbout_us() {
        return about_us;
    }

    public String getContact() {
        return contact;
    }

    public String getBg_pic() {
        return bg_pic;
    }
}
