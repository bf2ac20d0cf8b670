/*
 * Holds the web addresses of hosted HTML pages: the user agreement, the privacy policy, and two
 * more documents whose file names are percent-encoded. The private constructor blocks
 * instantiation.
 */
package com.selritra.app;

public class AppConstant {

    private AppConstant() {
    }

    public final static String PROTOCOL = "https://files.example/app/html/mf_YongHuXieYi.html";
    public final static String POLICY = "https://files.example/app/html/mf_YinSiXieYi_hw.html";
    public final static String DiSanFangSDK = "https://files.example/app/html/%E7%AC%AC%E4%B8%89%E6%96%B9SDK%E4%BF%A1%E6%81%AF%E5%85%B1%E4%BA%AB%E6%B8%85%E5%8D%95.html";
    public final static String GeRenXinXi = "https://files.example/app/html/%E4%B8%AA%E4%BA%BA%E4%BF%A1%E6%81%AF%E6%94%B6%E9%9B%86%E6%B8%85%E5%8D%95.html";

}
