package mr.chessclock;

public final class BuildConfig {
    public static final String APPLICATION_ID = "mr.chessclock";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 24;
    public static final String VERSION_NAME = "1.17";
}
