package com.brivador.android.hammerhead;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brivador.android.hammerhead";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2412000;
  public static final String VERSION_NAME = "24.12.0.0.0.1";
  // Field from build type: release
  public static final boolean DEV_TOOLS_ENABLED = false;
  // Field from build type: release
  public static final Boolean LOGCAT_LOGGING = false;
}
