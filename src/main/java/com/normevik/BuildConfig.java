package com.normevik;

/**
 * The build's constants (the Android Gradle plugin would generate this class).
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.normevik";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "normevik";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String REGISTER_LINK = "https://backend.example/register";
    // No web page for a forgotten password: the app's own screen asks the backend for a reset.
    public static final String FORGOTTEN_PASS_LINK = null;
}
