/*
 * Holds the text color and box color of a selection box state, each built as a GBUIColor from a
 * JSON node through Settings.getColor with the same gray default.
 */
package com.obvizo.v2.core.data.models.settings;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.gbuikit.styles.GBUIColor;
import com.obvizo.v2.data.Settings;

/**
 * Model of the selection box state for an item, including text color and color.
 */
public final class GBSettingsSelectionBoxState {

    private final String JSON_TEXT_COLOR = "textColor";
    private final String JSON_COLOR = "color";
    private final String DEFAULT_COLOR = "#464646";

    public GBSettingsSelectionBoxState() {}
    public GBSettingsSelectionBoxState(JsonNode jsonNode) {
        textColor = new GBUIColor(Settings.getColor(jsonNode, JSON_TEXT_COLOR, Color.parseColor(DEFAULT_COLOR)));
        color = new GBUIColor(Settings.getColor(jsonNode, JSON_COLOR, Color.parseColor(DEFAULT_COLOR)));
    }

    public final GBUIColor getColor() {
        return color;
    }

    public final GBUIColor getTextColor() {
        return textColor;
    }

    /**
     * Field initializers run before either constructor body, so the no-argument constructor keeps
     * these blank colors and the JSON constructor replaces them.
     */
    private GBUIColor textColor = new GBUIColor();
    private GBUIColor color = new GBUIColor();
}
