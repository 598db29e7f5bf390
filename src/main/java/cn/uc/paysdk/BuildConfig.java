package cn.uc.paysdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.uc.paysdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 7665;
  public static final String VERSION_NAME = "7.6.6.5";
}
