package com.obvizo.v2.core.roots;

/**
 * Values of the browsing (root) settings read by {@link BrowsingSettings}. Each constant keeps the
 * exact string that stands for it in the settings JSON; lookups compare exactly (case-sensitive).
 */
public abstract class BrowsingSettingsConstants {

    /**
     * When the title of a tab bar element is shown, read from the mode's "showTitleType":
     * "always", "selected" (only under the selected element) or "never".
     */
    public enum ShowTitleType {
        ALWAYS("always"),
        SELECTED("selected"),
        NEVER("never");

        private final String typeValue;

        ShowTitleType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }

        /**
         * The constant whose value equals the given string, or defaultType for a null or unknown
         * string.
         */
        public static ShowTitleType getType(String value, ShowTitleType defaultType) {
            if (value != null) {
                for (ShowTitleType type : values()) {
                    if (type.getTypeValue().equals(value)) {
                        return type;
                    }
                }
            }
            return defaultType;
        }
    }

    /**
     * Width of a side menu, read from the body's "width": "small", "medium" or "large" (see
     * BrowsingSettings.getGBSettingsRootBrowsingWidth).
     */
    public enum MenuWidth {
        SMALL("small"),
        MEDIUM("medium"),
        LARGE("large");

        private final String typeValue;

        MenuWidth(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }
}
