package com.quavilia.android.app;

/**
 * Build constants (a build tool would generate this class; this build writes it by hand).
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.quavilia.flutter.app";
    public static final String VERSION_NAME = "2.2.0";
    public static final int VERSION_CODE = 13;
    public static final boolean DEBUG = false;
    /** Whether this is the publisher's own build, the only kind that may send crash reports. */
    public static final boolean IS_FIRST_PARTY = true;

    private BuildConfig() {
    }
}
