/*
 * Six short string codes, each equal to its own constant name.
 */
package com.selritra.app;

public class Contansts {

    public static final String DQR = "DQR";
    public static final String YQR = "YQR";
    public static final String CQ = "CQ";
    public static final String DCQ = "DCQ";
    public static final String XJ = "XJ";
    public static final String YCQ = "YCQ";
}
