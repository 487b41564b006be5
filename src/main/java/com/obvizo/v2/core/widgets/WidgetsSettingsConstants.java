package com.obvizo.v2.core.widgets;

import com.obvizo.v2.data.SettingsConstants;

/**
 * Values of the home widgets' settings (the "widgets" block read by WidgetsSettings).
 */
public abstract class WidgetsSettingsConstants {

    /**
     * Horizontal alignment of a widget element ("headerAlign"): "left", "center" or "right".
     */
    public enum HorizontalAlign implements SettingsConstants.SettingsValue {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String value;

        HorizontalAlign(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The constant of the given string, or null for null or an unknown string (callers then
         * choose their own default).
         */
        public static HorizontalAlign fromValue(String value) {
            if (value != null) {
                for (HorizontalAlign align : values()) {
                    if (value.equals(align.value)) {
                        return align;
                    }
                }
            }
            return null;
        }
    }
}
