/*
 * Builds the rectangular background drawable for form fields, with a 1 dp border in the given
 * colour and, when requested, 3 dp rounded corners.
 */
package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

public abstract class FormFactory {

    /**
     * Returns a new drawable on each call, so one field's background is never shared with another.
     */
    public static GradientDrawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean roundedCorner) {
        GradientDrawable gradientBackground = new GradientDrawable();
        gradientBackground.setShape(GradientDrawable.RECTANGLE);
        if (roundedCorner) {
            gradientBackground.setCornerRadius(UiUtils.convertDpToPixel(3.0f, context));
        }
        gradientBackground.setStroke(UiUtils.convertDpToPixel(1.0f, context), borderColor);
        gradientBackground.setColor(backgroundColor);
        return gradientBackground;
    }
}
