/*
 * Stand-in for Glide (com.bumptech.glide), which the Maven registry does not serve. Only the
 * members GBUIKit calls are here: Glide.with(...).asBitmap().load(...), centerInside(), submit()
 * and into(CustomTarget). Images are really decoded (from a Bitmap, a file path or a URL) on a
 * background thread; there is no cache and no lifecycle handling.
 */
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

/**
 * Entry point: a request manager for the given context or view.
 */
public final class Glide {

    private Glide() {
    }

    public static RequestManager with(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("You cannot start a load on a null Context");
        }
        return new RequestManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RequestManager with(View view) {
        if (view == null) {
            throw new IllegalArgumentException("You cannot start a load on a null View");
        }
        return with(view.getContext());
    }
}
