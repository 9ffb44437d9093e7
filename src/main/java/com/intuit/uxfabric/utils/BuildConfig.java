package com.intuit.uxfabric.utils;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.intuit.uxfabric.utils";
  public static final String BUILD_TYPE = "release";
  public static final boolean CHECK_ENABLED = true;
}
