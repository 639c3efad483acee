package club.norladex.index;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "club.norladex.index";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "yingyongbao";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.0.4";

    public static final Boolean SHOW_LOG = false;
}
