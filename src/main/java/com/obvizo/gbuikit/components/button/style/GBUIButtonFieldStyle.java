/*
 * Holds the visual settings of a button field and exposes them only through getters. Shape and
 * size start as new objects and alignment starts as LEFT, while background, border, font, icon and
 * shadow stay null unless set elsewhere. The disabled-state style is built lazily from the
 * background, border and title font the first time it is requested, then reused.
 */
package com.obvizo.gbuikit.components.button.style;

import com.obvizo.gbuikit.components.button.data.GBUIButtonDimension;
import com.obvizo.gbuikit.styles.GBUIFont;
import com.obvizo.gbuikit.styles.GBUIIcon;
import com.obvizo.gbuikit.styles.GBUIShadow;
import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2;
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2;

/**
 * Style values for a button field. The disabled-state style, if not set, is built once, on first
 * access.
 */
public final class GBUIButtonFieldStyle {
    public enum FieldAlignment {
        LEFT,
        RIGHT
    }

    private GBUIShape shape = new GBUIShape();

    private GBUIButtonDimension size = new GBUIButtonDimension();

    private GBUIBackgroundV2 backgroundStyle;

    private GBUIBorderStyleV2 borderStyle;

    private GBUIFont titleFont;

    private GBUIIcon icon;

    private GBUIShadow shadow;

    private GBUIButtonFieldStateStyle disableState;

    /**
     * LEFT is the default until something else assigns this field.
     */
    private FieldAlignment fieldAlignment = FieldAlignment.LEFT;


    public final FieldAlignment getFieldAlignment() {
        return this.fieldAlignment;
    }

    public final GBUIBackgroundV2 getBackgroundStyle() {
        return this.backgroundStyle;
    }

    public final GBUIShape getShape() {
        return this.shape;
    }

    public final GBUIButtonDimension getSize() {
        return this.size;
    }

    public final GBUIBorderStyleV2 getBorderStyle() {
        return this.borderStyle;
    }

    public final GBUIIcon getIcon() {
        return this.icon;
    }

    public final GBUIFont getTitleFont() {
        return this.titleFont;
    }

    public final GBUIShadow getShadow() {
        return this.shadow;
    }

    /**
     * Whatever background, border and font hold at the first call are used. Later calls return the
     * cached object without rebuilding it.
     */
    public final GBUIButtonFieldStateStyle getDisableState() {
        if (this.disableState == null) {
            this.disableState = new GBUIButtonFieldStateStyle(backgroundStyle, borderStyle, titleFont);
        }
        return this.disableState;
    }
}
