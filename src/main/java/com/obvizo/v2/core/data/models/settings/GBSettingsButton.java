/*
 * Describes a button: its background, title font and text, border colours, shape style and
 * uppercase and display flags, read from a JSON settings node. The JSON constructor starts from
 * the same defaults as the no-argument one and overwrites only what the node provides. Two flags
 * record whether any node was given and whether that matters, and isSettingsValid combines them so
 * callers can reject a button built without JSON unless validation was switched off.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

/**
 * 
 * Represents the button
 */
public class GBSettingsButton implements Serializable {

    private final static SettingsConstants.ButtonStyleV2 DEFAULT_STYLE = SettingsConstants.ButtonStyleV2.SQUARE_ROUNDED;

    /**
     * Stays true unless the JSON constructor received a non-null node.
     */
    private boolean isJsonNull = true;
    /**
     * When set false through setShouldValidateJson, isSettingsValid returns true even for a button
     * built without JSON.
     */
    private boolean shouldValidJson = true;
    private GBSettingsBackground background;
    private GBSettingsFont titleFont;
    private int borderColor;
    private int selectedBorderColor;
    private String title;
    private SettingsConstants.ButtonStyleV2 style;
    private boolean isUppercase;
    private boolean display;

    /**
     * Leaves display false, since setDefaultValues does not set it, while the JSON constructor
     * defaults it to true.
     */
    public GBSettingsButton() {
        setDefaultValues();
    }

    public GBSettingsButton(JsonNode jsonNode) {
        setDefaultValues();
        if (jsonNode != null) {
            if (jsonNode.has("background")) {
                this.background = new GBSettingsBackground(Settings.getObject(jsonNode, "background"));
            }
            if (jsonNode.has("titleFont")) {
                this.titleFont = new GBSettingsFont(Settings.getObject(jsonNode, "titleFont"));
            }
            this.borderColor = Settings.getColor(jsonNode, "borderColor", 0);
            this.selectedBorderColor = Settings.getColor(jsonNode, "selectedBorderColor", 0);
            this.title = Settings.getString(jsonNode, "title", null);
            // The style is replaced only when the key exists, so a node without one keeps
            // SQUARE_ROUNDED.
            if (jsonNode.has("style")) {
                this.style = Settings.getButtonstyleV2(Settings.getString(jsonNode, "style", null));
            }

            this.isUppercase = Settings.getBool(jsonNode, "uppercase", true);
            this.display = Settings.getBool(jsonNode, "display", true);
            this.isJsonNull = false;
        }
    }

    private void setDefaultValues() {
        this.titleFont = new GBSettingsFont(null);
        this.borderColor = 0x00000000;
        this.selectedBorderColor = 0x00000000;
        this.style = DEFAULT_STYLE;
        this.background = new GBSettingsBackground();
        this.isUppercase = true;
    }

    public GBSettingsBackground getBackground() {
        return this.background;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public int getSelectedBorderColor() {
        return this.selectedBorderColor;
    }

    public SettingsConstants.ButtonStyleV2 getStyle() {
        return this.style;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Falls back to opaque white only when the title font has been cleared, for example through
     * setTitleFont(null).
     */
    public int getTitleColor() {
        return titleFont != null ? titleFont.getColor() : 0xFFFFFFFF;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public boolean isDisplay() {
        return this.display;
    }

    public boolean isJsonNull() {
        return isJsonNull;
    }

    /**
     * False only when no JSON was read and validation is on; for example, a no-argument button
     * gives false until setShouldValidateJson(false) is called.
     */
    public boolean isSettingsValid() {
        return !(isJsonNull && shouldValidJson);
    }

    public boolean isUppercase() {
        return this.isUppercase;
    }

    public void setBackground(GBSettingsBackground background) {
        this.background = background;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public void setShouldValidateJson(boolean shouldValidJson) {
        this.shouldValidJson = shouldValidJson;
    }

    public void setStyle(SettingsConstants.ButtonStyleV2 style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleFont(GBSettingsFont titleFont) {
        this.titleFont = titleFont;
    }

    public void setUppercase(boolean isUppercase) {
        this.isUppercase = isUppercase;
    }

}
