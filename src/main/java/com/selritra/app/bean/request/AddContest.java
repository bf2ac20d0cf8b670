/*
 * Holds a new contest's details, coordinates, time bounds and picture, all as strings, so form
 * text is sent as typed.
 */
package com.selritra.app.bean.request;

import lombok.Data;

/**
 * Body of /app/contest/add; every field is text.
 */
@Data
public class AddContest {
    private String name;
    private String address;
    private String number;
    private String organizer;
    private String money;
    private String fee;
    private String contact;
    private String rules;
    private String lat;
    private String lng;
    private String registrationStartTime;
    private String registrationEndTime;
    private String contestStartTime;
    private String contestEndTime;
    private String pic;
}
