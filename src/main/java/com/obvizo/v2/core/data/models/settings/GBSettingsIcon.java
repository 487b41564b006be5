package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * One icon of the settings icon set, from a node like { "pngUrl": "icons/back.png", "isColored":
 * false }. A colored icon is drawn as it is; the others are tinted with the color of their use.
 * A null node gives an icon without image, not colored.
 */
public class GBSettingsIcon implements Serializable {

    private static final String JSON_PNG_URL = "pngUrl";
    private static final String JSON_IS_COLORED = "isColored";

    private String pngUrl;
    private boolean isColored;

    public GBSettingsIcon(JsonNode jsonNode) {
        this.pngUrl = Settings.getString(jsonNode, JSON_PNG_URL, null);
        this.isColored = Settings.getBool(jsonNode, JSON_IS_COLORED, false);
    }

    /**
     * The image of the icon, a settings image key or URL; null when the icon has none.
     */
    public String getPngUrl() {
        return pngUrl;
    }

    public boolean isColored() {
        return isColored;
    }
}
