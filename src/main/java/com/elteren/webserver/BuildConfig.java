package com.elteren.webserver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.elteren.webserver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String MEGATRON_ENDPOINT = "https://m.app.example/megatron/";
  public static final String MEDIVH_ENDPOINT = "https://m.app.example/a/";
  public static final String MEDIVH_READ_ENDPOINT = "https://app.example/a/";
}
