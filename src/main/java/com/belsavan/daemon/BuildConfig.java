package com.belsavan.daemon;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.belsavan.daemon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final String MEDIVH_ENDPOINT = "https://m.tracker.example/a/";
  public static final String MEDIVH_READ_ENDPOINT = "https://tracker.example/a/";
  public static final String MEGATRON_ENDPOINT = "https://m.tracker.example/megatron/";
}
