package com.melsanix.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.melsanix.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1289;
  public static final String VERSION_NAME = "1.2.9.0";
  public static final String LIBRARY_PACKAGE_NAME = "com.melsanix.common";
  public static final boolean IS_LOG = true;
  public static final boolean IS_DOT_LOG = false;
  // Fields from default config.
  public static final String RECORDER_URL = "http://sdk-host.example/api/oriInfo";
  public static final String WATERMARK_URL = "http://sdk-host.example/api/sdk/watermark/getWatermarkConfig";
  public static final String LOG_VERSION_NAME = "1.2.9.0";
  public static final boolean APP_DEBUG = false;
  public static final int LOG_VERSION_CODE = 1290;
  public static final String PLAY_URL = "";
  public static final String API_URL = "http://api-host.example/api";
  public static final String LOG_API_URL = "https://log-host.example";
  public static final String SECRET = "YOUR_APP_SECRET";
  public static final String PLATFORM = "mddtvcat";
  public static final int OS=6;
  public static final boolean REALT_IMEUP_LOG = false;
}
