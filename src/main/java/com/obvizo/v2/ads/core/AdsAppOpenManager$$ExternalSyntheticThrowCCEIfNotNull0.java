package com.obvizo.v2.ads.core;

/**
 * Compiler-generated helper (D8 synthetic) kept under its generated name because the ads code
 * calls it. It stands where the code once cast a module bridge to an interface that is not part of
 * this build: that cast can only succeed for null, so any other object fails with
 * ClassCastException, as the cast would have.
 */
public final class AdsAppOpenManager$$ExternalSyntheticThrowCCEIfNotNull0 {

    private AdsAppOpenManager$$ExternalSyntheticThrowCCEIfNotNull0() {
    }

    public static void m(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
