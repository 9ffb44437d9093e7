package com.dorrotro.android.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.dorrotro.android.common";

  public static final String BUILD_TYPE = "release";
  public static final String BUILD_VERSION = "9.2.0.673";

}
