package org.lanbetro.pigfarming;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.lanbetro.pigfarming";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.7";
  public static final int VERSION_CODE = 7;
}
