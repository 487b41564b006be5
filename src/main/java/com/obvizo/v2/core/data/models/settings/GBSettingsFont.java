/*
 * Holds the font settings of a text element: font type, font URL, colour, selected colour and
 * size. Values come from a JSON node alone, from a JSON node layered over a default font, from
 * explicit arguments, or from the Builder, which merges a node over a default font and then
 * applies overrides. getTypeFace resolves the stored URL through the DataManager singleton, so the
 * URL, not the font type, picks the typeface.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A class that hold all the <font> information used on the backoffice
 */
public class GBSettingsFont implements Serializable {

    private String mFontType;
    private String mUrlFont;
    private int mColor;
    private int mSelectedColor;
    private int mSize;

    /**
     * Starts as opaque black with size and selected colour 0, then builds a second font from
     * Settings.getDefaultfontNode() through the JSON constructor and copies only its URL and type;
     * that constructor does not call this one, so there is no recursion.
     */
    public GBSettingsFont() {
        setColor(0xFF000000);
        setSize(0);
        setSelectedColor(0);
        final GBSettingsFont defaultFont = new GBSettingsFont(Settings.getDefaultfontNode());
        setUrlFont(defaultFont.getUrlFont());
        setFontType(defaultFont.getFontType());

    }

    /**
     * Create the settings object based on the JsonNode of the font in settings file
     * 
     * @param jsonNode the JsonNode
     */
    public GBSettingsFont(JsonNode jsonNode) {
        // Font type and URL are read only for a non-null node and otherwise stay null, while
        // colour, selected colour and size are always asked of Settings with their fallbacks.
        if (jsonNode != null) {
            this.mFontType = Settings.getString(jsonNode, "fontType", null);
            // Both the "urlFont" and "localFont" keys are passed to Settings.getString2.
            this.mUrlFont = Settings.getString2(jsonNode, "urlFont", "localFont", null);
        }

        this.mColor = Settings.getColor(jsonNode, "color", 0xFF000000);
        // The selected colour falls back to the colour just read, so a node with only "color"
        // gives both the same value.
        this.mSelectedColor = Settings.getColor(jsonNode, "selectedColor", this.mColor);
        this.mSize = Settings.getInt(jsonNode, "size", 0);

    }

    /**
     * Create the settings object based on the JsonNode of the font in settings file and a default Gbsettings font object
     * 
     * @param jsonNode the JsonNode
     * @param defaultSettings the GBSettingsFont default object
     */
    public GBSettingsFont(JsonNode jsonNode, GBSettingsFont defaultSettings) {

        // Each field falls back to defaultSettings when the node lacks a usable value;
        // defaultSettings may be null, and with both node and defaults null every field keeps its
        // Java default of null or 0.
        if (jsonNode != null) {
            this.mFontType = Settings.getString(jsonNode, "fontType", null);

            // A default font type replaces a missing one only if the default itself passes
            // Utils.isStringValid.
            if (!Utils.isStringValid(mFontType) && defaultSettings != null) {
                if (Utils.isStringValid(defaultSettings.getFontType())) {
                    mFontType = defaultSettings.getFontType();
                }
            }
            this.mUrlFont = Settings.getString2(jsonNode, "urlFont", "localFont", null);

            if (!Utils.isStringValid(mUrlFont) && defaultSettings != null) {
                if (Utils.isStringValid(defaultSettings.getUrlFont())) {
                    mUrlFont = defaultSettings.getUrlFont();
                }
            }

            this.mColor = Settings.getColor(jsonNode, "color", defaultSettings != null ? defaultSettings.getColor()
                    : 0xFF000000);
            // Without a default, the selected colour falls back to the colour chosen just above,
            // so that assignment must run first.
            this.mSelectedColor = Settings.getColor(jsonNode, "selectedColor", defaultSettings != null ? defaultSettings.getSelectedColor() : mColor);
            this.mSize = Settings.getInt(jsonNode, "size", 0);
            // Size 0 counts as unset: a node size of 0 with a default size of 14 gives 14, while a
            // node size of 12 keeps 12.
            if (this.mSize == 0 && defaultSettings != null && defaultSettings.getSize() > 0) {
                this.mSize = defaultSettings.getSize();
            }
        } else {
            if (defaultSettings != null) {
                this.mFontType = defaultSettings.getFontType();
                this.mUrlFont = defaultSettings.getUrlFont();
                this.mColor = defaultSettings.getColor();
                this.mSelectedColor = defaultSettings.getSelectedColor();
                this.mSize = defaultSettings.getSize();

            }
        }
    }

    /**
     * Create the settings object based on the property
     * 
     * @param fontType the font type
     * @param urlFont the url
     * @param color the color int
     * @param size the size int
     */
    public GBSettingsFont(String fontType, String urlFont, int color, int size) {
        // Selected colour is not set here and stays 0.
        setFontType(fontType);
        setUrlFont(urlFont);
        setSize(size);
        setColor(color);

    }

    public static Builder Builder() {
        return new Builder();
    }

    public static Builder Builder(JsonNode jsonNode) {
        return new Builder(jsonNode);
    }

    /**
     * setDefaultJsonNode replaces the default font that Builder(jsonNode) created.
     */
    public static Builder Builder(JsonNode jsonNode, JsonNode defaultNode) {
        return Builder(jsonNode).setDefaultJsonNode(defaultNode);
    }

    public static Builder Builder(JsonNode jsonNode, GBSettingsFont settingsFont) {
        return new Builder(jsonNode, settingsFont);
    }

    public static GBSettingsFont CloneGBSettinsFont(GBSettingsFont reference) {
        if (reference != null) {
            // The no-argument constructor reads the default font node first; every field is then
            // overwritten from the reference.
            GBSettingsFont settingsFont = new GBSettingsFont();
            settingsFont.setSize(reference.getSize());
            settingsFont.setColor(reference.getColor());
            settingsFont.setFontType(reference.getFontType());
            settingsFont.setUrlFont(reference.getUrlFont());
            settingsFont.setSelectedColor(reference.getSelectedColor());
            return settingsFont;
        }
        return null;
    }

    /**
     * @return the color int
     */
    public int getColor() {
        return mColor;
    }

    /**
     * @return the font type
     */
    public String getFontType() {
        return mFontType;
    }

    /**
     * @return the selected color int
     */
    public int getSelectedColor() {
        return this.mSelectedColor;
    }

    /**
     * @return the size int
     */
    public int getSize() {
        return mSize;
    }

    /**
     * @return the font type face
     */
    public Typeface getTypeFace() {
        return DataManager.instance().getTypeface(mUrlFont);
    }

    /**
     * @return the font url
     */
    public String getUrlFont() {
        return mUrlFont;
    }

    /**
     * Set the color
     * 
     * @param mColor the new color
     */
    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    /**
     * Set the font type
     * 
     * @param mFontType the font type
     */
    public void setFontType(String mFontType) {
        this.mFontType = mFontType;
    }

    /**
     * Set the selected color
     * 
     * @param mSelectedColor the new selected color
     */
    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
    }

    /**
     * Set the size
     * 
     * @param mSize the new size
     */
    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    /**
     * Set the url font
     * 
     * @param mUrlFont the new url font
     */
    public void setUrlFont(String mUrlFont) {
        this.mUrlFont = mUrlFont;
    }

    /**
     * Collects a JSON node, a default font and optional overrides, and build combines them in that
     * order.
     */
    public static class Builder {

        private JsonNode mJsonNode;
        private GBSettingsFont mDefaultSettingsFont;
        private Integer mOverrideColor, mOverrideSize;
        private String mOverrideFontUrl, mOverrideFontytpe;

        private Builder() {
            mJsonNode = null;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        private Builder(JsonNode jsonNode) {
            mJsonNode = jsonNode;
            mDefaultSettingsFont = new GBSettingsFont();
        }

        /**
         * defaultSettings may be null; getDefaultSettingsFont creates a fresh default the first
         * time it is needed.
         */
        private Builder(JsonNode jsonNode, GBSettingsFont defaultSettings) {
            mJsonNode = jsonNode;
            mDefaultSettingsFont = defaultSettings;
        }

        private GBSettingsFont getDefaultSettingsFont() {
            if (mDefaultSettingsFont == null) {
                mDefaultSettingsFont = new GBSettingsFont();
            }
            return mDefaultSettingsFont;
        }

        /**
         * Each override applies only when set: strings when Utils.isStringValid accepts them, size
         * when non-null and not negative, colour when non-null.
         */
        private GBSettingsFont mergeWithOverrideData(GBSettingsFont settingsFont) {
            if (Utils.isStringValid(mOverrideFontUrl)) {
                settingsFont.setUrlFont(mOverrideFontUrl);
            }
            if (Utils.isStringValid(mOverrideFontytpe)) {
                settingsFont.setFontType(mOverrideFontytpe);
            }
            if (mOverrideSize != null && mOverrideSize >= 0) {
                settingsFont.setSize(mOverrideSize);
            }
            if (mOverrideColor != null) {
                settingsFont.setColor(mOverrideColor);
            }
            return settingsFont;
        }

        public GBSettingsFont build() {
            GBSettingsFont result = null;

            if (mJsonNode != null) {
                result = new GBSettingsFont(mJsonNode, getDefaultSettingsFont());
            } else {
                // Without a node the default font object itself is returned and then changed by
                // the overrides, so a font passed through setDefaultFontObject or the two-argument
                // factory is the very object the caller gets back.
                result = getDefaultSettingsFont();
            }

            result = mergeWithOverrideData(result);

            return result;
        }

        /**
         * Changes the current default font in place, including one supplied by the caller; a later
         * setDefaultJsonNode or setDefaultFontObject discards this change.
         */
        public Builder setDefaultColor(int mDefaultColor) {
            getDefaultSettingsFont().setColor(mDefaultColor);
            return this;
        }

        public Builder setDefaultColor(String mDefaultColor) {

            // Only strings starting with "#" are parsed, so "#FF0000" becomes 0xFFFF0000 and a
            // colour name is ignored; Color.parseColor throws IllegalArgumentException for a
            // malformed hex string.
            if (mDefaultColor != null && mDefaultColor.startsWith("#")) {
                setDefaultColor(Color.parseColor(mDefaultColor));
            }
            return this;
        }

        public Builder setDefaultFontObject(GBSettingsFont defaultFontObject) {
            mDefaultSettingsFont = defaultFontObject;
            return this;
        }

        public Builder setDefaultJsonNode(JsonNode jsonNode) {
            mDefaultSettingsFont = new GBSettingsFont(jsonNode);
            return this;
        }

        public Builder setDefaultSize(int mDefaultSize) {
            getDefaultSettingsFont().setSize(mDefaultSize);
            return this;
        }

        public Builder setDefaultUrlFont(String urlFont) {
            getDefaultSettingsFont().setUrlFont(urlFont);

            return this;
        }

    }

}
