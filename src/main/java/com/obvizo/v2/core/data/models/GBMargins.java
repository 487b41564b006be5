package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

/**
 * The four margins of a block, from a node like "margin": { "left": 8, "top": 4, "right": 8,
 * "bottom": 4 } in dp. A missing side, or a null node, is 0.
 */
public class GBMargins implements Serializable {

    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    /**
     * @param convertToPx give the margins in pixels rather than in dp
     */
    public GBMargins(JsonNode jsonNode, boolean convertToPx) {
        mMarginLeft = Settings.getDimension(jsonNode, "left", 0, convertToPx);
        mMarginTop = Settings.getDimension(jsonNode, "top", 0, convertToPx);
        mMarginRight = Settings.getDimension(jsonNode, "right", 0, convertToPx);
        mMarginBottom = Settings.getDimension(jsonNode, "bottom", 0, convertToPx);
    }

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }
}
