package com.selvirel.video.weather;

public final class BuildConfig {
  public static final boolean isDebug = false;
  public static final String applicationId = "com.selvirel.video.weather";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 41560;
  public static final String versionName = "4.1.5.6";
}
