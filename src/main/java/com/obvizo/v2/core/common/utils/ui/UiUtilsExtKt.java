/*
 * Static dp/px conversion wrappers over UiUtils; the int getDp truncates toward zero, so 2.9
 * becomes 2.
 */
package com.obvizo.v2.core.common.utils.ui;

public abstract class UiUtilsExtKt {
    public static final float getDp(float pixels) {
        return UiUtils.convertPixelsToDp(pixels);
    }

    public static final int getDp(int pixels) {
        return (int) UiUtils.convertPixelsToDp(pixels);
    }

    public static final int getPx(int dp) {
        return UiUtils.convertDpToPixel(dp);
    }
}
