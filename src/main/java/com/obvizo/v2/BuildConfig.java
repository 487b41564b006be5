package com.obvizo.v2;

/**
 * Build facts that an Android Gradle build would generate; the Maven build ships this one.
 */
public final class BuildConfig {

    /** The build type; "autotest" turns on GBTestingManager's network interception. */
    public static final String BUILD_TYPE = "release";

    private BuildConfig() {
    }
}
