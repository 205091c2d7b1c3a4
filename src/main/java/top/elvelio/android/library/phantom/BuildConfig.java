package top.elvelio.android.library.phantom;

public final class BuildConfig {

    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "top.elvelio.android.library.phantom";
}
