package by.lanbetec.taxidemand;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "by.lanbetec.taxidemand";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "3.6";
}
