package android.support.v4.media;

/**
 * Stand-in for the D8 synthetic class of this name: the shrinker replaced a cast that could only
 * succeed on null by this check. A non-null argument throws ClassCastException; a null argument
 * returns, and the callers go on to their own {@code throw null}.
 */
public final class MediaBrowserCompat$MediaBrowserImplApi21$$ExternalSyntheticThrowCCEIfNotNull0 {

    private MediaBrowserCompat$MediaBrowserImplApi21$$ExternalSyntheticThrowCCEIfNotNull0() {
    }

    public static void m(Object object) {
        if (object != null) {
            throw new ClassCastException();
        }
    }
}
