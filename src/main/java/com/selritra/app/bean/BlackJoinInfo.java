/*
 * Read-only result carrying a title, message, status, delete status and a number. Nothing in the
 * class assigns its fields, so every value comes from whatever fills the object.
 */
package com.selritra.app.bean;

public class BlackJoinInfo {

    private String deleteStatus;

    private String message;

    private int number;

    private String status;

    private String title;

    public String getDeleteStatus() {
        return deleteStatus;
    }

    public String getMessage() {
        return message;
    }

    public int getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
