package com.telladex.android.zooo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.camera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iris";
  public static final int VERSION_CODE = 33;
  public static final String VERSION_NAME = "1.3.4";
}
