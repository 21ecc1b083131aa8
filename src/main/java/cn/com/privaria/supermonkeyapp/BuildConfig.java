package cn.com.privaria.supermonkeyapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.com.privaria.supermonkeyapp";
  public static final String BUILD_TYPE = "release";
  public static final String CHANNEL = "tencent";
  public static final String ENV = "prod";
  public static final int VERSION_CODE = 2556;
  public static final String VERSION_NAME = "2.71.0";
}
