package com.intuit.uxfabric.abtest.interfaces;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean CHECK_ENABLED = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.intuit.uxfabric.abtest.interfaces";
  public static final String BUILD_TYPE = "release";
}
