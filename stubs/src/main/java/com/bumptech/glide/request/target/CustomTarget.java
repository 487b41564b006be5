/*
 * Stand-in for Glide's CustomTarget (com.bumptech.glide.request.target), which the Maven registry
 * does not serve: the receiver of a RequestBuilder.into() load.
 */
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

/**
 * Receives the loaded resource on the main thread. The size asked for is the image's own size
 * unless one is given.
 */
public abstract class CustomTarget<T> {

    /**
     * Asks for the resource at its original size.
     */
    public static final int SIZE_ORIGINAL = Integer.MIN_VALUE;

    private final int width;
    private final int height;

    public CustomTarget() {
        this(SIZE_ORIGINAL, SIZE_ORIGINAL);
    }

    public CustomTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    public abstract void onLoadCleared(Drawable placeholder);
}
