package com.prirato.prirato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.prirato.prirato";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "2.2.2.21102802";
}
