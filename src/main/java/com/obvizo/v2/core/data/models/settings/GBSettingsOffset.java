package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * A shadow offset, in dp, from a node like "offset": { "x": 0, "y": 2 }. A missing axis is 0.
 */
public class GBSettingsOffset implements Serializable {

    private static final String JSON_X = "x";
    private static final String JSON_Y = "y";

    private int x;
    private int y;

    public GBSettingsOffset() {
    }

    /**
     * A null node gives the zero offset.
     */
    public GBSettingsOffset(JsonNode jsonNode) {
        this.x = Settings.getInt(jsonNode, JSON_X, 0);
        this.y = Settings.getInt(jsonNode, JSON_Y, 0);
    }

    public GBSettingsOffset(GBSettingsOffset reference) {
        this.x = reference.x;
        this.y = reference.y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
