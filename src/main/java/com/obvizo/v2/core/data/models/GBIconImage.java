/*
 * Describes an icon made of a settings image, a tint color and a flag saying whether the tint
 * applies, read from either an org.json object or a Jackson tree.
 */
package com.obvizo.v2.core.data.models;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/****************
 * GBIconImage
 ********************/
public class GBIconImage implements Serializable {

    // event icon (picto)
    private GBSettingsImage image;

    // event customization
    private int color;
    private boolean isColored;

    public GBIconImage() {
    }

    /**
     * A null object yields an empty image with color 0 and isColored false. A "color" value that
     * Color.parseColor cannot read throws IllegalArgumentException out of this constructor.
     */
    public GBIconImage(JSONObject js) {
        if (js != null) {
            image = new GBSettingsImage(js.optJSONObject("image"));

            if (js.has("color")) {
                color = Color.parseColor(js.optString("color"));
            }
            if (js.has("isColored")) {
                // Any nonzero integer turns the flag on.
                isColored = js.optInt("isColored", 0) != 0;
            }
        } else {
            image = new GBSettingsImage();
        }
    }

    public GBIconImage(JsonNode settings) {
        if (settings != null) {
            image = new GBSettingsImage(Settings.getObject(settings, "image"));
            if (settings.has("color")) {
                color = Settings.getColor(settings, "color", 0);
            }
            if (settings.has("isColored")) {
                isColored = Settings.getBool(settings, "isColored", false);
            }
        } else {
            image = new GBSettingsImage();
        }
    }

    /**
     * defaultValue must be non-null: its color and flag are passed as fallbacks to the Settings
     * readers, or copied directly when settings is null.
     */
    public GBIconImage(JsonNode settings, GBIconImage defaultValue) {
        if (settings != null) {
            image = new GBSettingsImage(Settings.getObject(settings, "image"));
            color = Settings.getColor(settings, "color", defaultValue.getColor());
            isColored = Settings.getBool(settings, "isColored",
                    defaultValue.isColored);
        } else {
            image = new GBSettingsImage();
            color = defaultValue.getColor();
            isColored = defaultValue.isColored();
        }
    }

    public int getColor() {
        return color;
    }

    public GBSettingsImage getImage() {
        return image;
    }

    public boolean isColored() {
        return isColored;
    }

    public boolean isValid() {
        // True only when an image exists and Utils.isStringNonNull accepts its URL.
        return image == null || !Utils.isStringNonNull(image.getImageUrl()) ? false : true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setImage(GBSettingsImage image) {
        this.image = image;
    }

    public void setIsColored(boolean isColored) {
        this.isColored = isColored;
    }
}
