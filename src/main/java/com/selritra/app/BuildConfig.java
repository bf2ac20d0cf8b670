package com.selritra.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mofangyuju.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mfrelease";
  public static final int VERSION_CODE = 10801;
  public static final String VERSION_NAME = "1.8.1";
  // Fields from product flavor: mfrelease
  public static final String API_URL = "http://api.example:8099";
  public static final String WEB_URL = "http://web.example";
}
