package com.intuit.qbdsandroid.compose;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.intuit.qbdsandroid.compose";
  public static final String BUILD_TYPE = "release";
}
