package app.config;

/**
 * Compile-time constants: callers inline these values, so changing one means recompiling them.
 */
public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.talvedor.app";
    public static final String BUILD_TYPE = "release";
    public static final String EXT_PACKAGE_NAME ="com.xunrui.duokai_box.ext";
}
