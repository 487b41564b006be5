/*
 * Stand-in for Glide's RequestManager (com.bumptech.glide), which the Maven registry does not
 * serve: only asBitmap(), the one entry GBUIKit uses.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Starts requests for one context.
 */
public class RequestManager {

    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    /**
     * A request whose result is decoded as a Bitmap.
     */
    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(context, Bitmap.class);
    }
}
