package com.intuit.uxfabric.abtest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean CHECK_ENABLED = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.intuit.uxfabric.abtest";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "9.0.7";
}
