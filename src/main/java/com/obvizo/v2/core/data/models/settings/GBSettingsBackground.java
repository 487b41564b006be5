/*
 * Holds a background's colour, selected colour, gradient, optional image and opacity, filled from
 * a JSON settings node through the Settings helpers. One constructor gives fixed defaults, one
 * layers JSON over those defaults, one layers JSON over another background, and one copies a
 * background. Only colour, image and opacity have setters; the gradient is changed through the
 * object returned by getGradient.
 */
package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * 
 * Represents the background
 */
public class GBSettingsBackground implements Serializable {

    private int color;
    private GBSettingsGradient gradient;
    private GBSettingsImage image;
    private int selectedColor;
    private float opacity;

    public GBSettingsBackground() {
        setDefaultValues();
    }

    /**
     * Starts from setDefaultValues, so a missing "opacity" keeps 1.0, a missing "colorGradient"
     * keeps an empty disabled gradient and a missing "image" leaves image null; both colours pass
     * 0 as their fallback.
     */
    public GBSettingsBackground(JsonNode jsonNode) {
        setDefaultValues();
        if (jsonNode != null) {

            this.color = Settings.getColor(jsonNode, "color", 0);
            this.selectedColor = Settings.getColor(jsonNode, "selectedColor", 0);
            if (jsonNode.has("colorGradient")) {
                this.gradient = new GBSettingsGradient(Settings.getObject(jsonNode, "colorGradient"));
            }
            if (jsonNode.has("opacity")) {

                this.opacity = Settings.getFloat(jsonNode, "opacity", 1.0f);
            }
            if (jsonNode.has("image")) {
                this.image = new GBSettingsImage(Settings.getObject(jsonNode, "image"));
            }
        }
    }


    /**
     * Skips setDefaultValues, so defaultSettings must be non-null on both branches; when a key is
     * absent, the gradient and image are the same objects as in defaultSettings, not copies, so a
     * change to one shows in the other.
     */
    public GBSettingsBackground(JsonNode jsonNode, GBSettingsBackground defaultSettings) {
        if (jsonNode != null) {
            this.color = Settings.getColor(jsonNode, "color", defaultSettings.getColor());
            this.selectedColor = Settings.getColor(jsonNode, "selectedColor", defaultSettings.getSelectedColor());
            if (jsonNode.has("colorGradient")) {
                this.gradient = new GBSettingsGradient(Settings.getObject(jsonNode, "colorGradient"));
            } else {
                this.gradient = defaultSettings.gradient;
            }
            this.opacity = Settings.getFloat(jsonNode, "opacity", defaultSettings.getOpacity());
            if (jsonNode.has("image")) {
                this.image = new GBSettingsImage(Settings.getObject(jsonNode, "image"));
            } else {
                this.image = defaultSettings.image;
            }
        } else {
            this.color = defaultSettings.getColor();
            this.gradient = defaultSettings.gradient;
            this.image = defaultSettings.getImage();
            this.selectedColor = defaultSettings.getSelectedColor();
            this.opacity = defaultSettings.getOpacity();
        }
    }

    /**
     * Needs a non-null gradient on the reference, since the gradient copy constructor reads it;
     * the image is copied only when one is present.
     */
    public GBSettingsBackground(GBSettingsBackground reference) {
        this.color = reference.color;
        this.selectedColor = reference.selectedColor;
        this.gradient = new GBSettingsGradient(reference.gradient);
        this.opacity = reference.opacity;
        this.image = reference.image != null ? new GBSettingsImage(reference.image) : null;
    }

    /**
     * Transparent colours, full opacity and an empty disabled gradient; image is left null.
     */
    private void setDefaultValues() {
        this.color = 0x00000000;
        this.selectedColor = 0x00000000;
        this.gradient = new GBSettingsGradient();
        this.opacity = 1.0f;
    }

    public int getColor() {
        return this.color;
    }

    public GBSettingsGradient getGradient() {
        return this.gradient;
    }

    public GBSettingsImage getImage() {
        return this.image;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public int getSelectedColor() {
        return this.selectedColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImage(GBSettingsImage image) {
        this.image = image;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
