package com.obvizo.v2.core.common.utils;

/**
 * Stands for a cast of a module bridge to a bridge type that this code does not hold: such a cast
 * can only succeed on null. A non-null argument throws ClassCastException, as the cast would; a
 * null argument returns, and the callers go on to their own {@code throw null}.
 */
public final class MissingBridgeType {

    private MissingBridgeType() {
    }

    public static void checkCast(Object bridge) {
        if (bridge != null) {
            throw new ClassCastException();
        }
    }
}
