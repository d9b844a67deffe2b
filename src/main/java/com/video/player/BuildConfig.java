package com.video.player;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.video.player";
  public static final String BUILD_TYPE = "release";
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.video.player";
  public static final int VERSION_CODE = 1289;
  public static final String VERSION_NAME = "1.2.9.0";
  public static final boolean IS_LOG = true;
  public static final String FLAVOR = "";
  public static final boolean IS_DOT_LOG = false;
}
