package com.draverio.tipicusveritas;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.draverio.Tipicus";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20220525;
  public static final String VERSION_NAME = "2022.05.25";
}
