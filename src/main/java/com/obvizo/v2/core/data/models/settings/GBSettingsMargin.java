package com.obvizo.v2.core.data.models.settings;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.data.Settings;

/**
 * Settings class for margins.
 */
public class GBSettingsMargin {

    /**
     * A boolean that tell if the margin should be convert into px
     */
    private boolean isConvertToPx;

    /**
     * The top,right,bottom,left margins in int
     */
    private int mTopMargin;
    private int mRightMargin;
    private int mBottomMargin;
    private int mLeftMargin;

    /**
     * Each margin defaults to 0 when its key is missing.
     */
    public GBSettingsMargin(JsonNode jsonNode, boolean isConvertToPx) {
        this.setupFromJsonNode(jsonNode, isConvertToPx);
    }
    /**
     * @return the left margin value
     */
    public int getLeftMargin() {
        return mLeftMargin;
    }

    /**
     * Init the class with values in the JsonNode of the like "grid" : { "left":5, "right":5, "top":5, "bottom":5 }
     * 
     * @param jsonNode the JsonNode
     * @param isConvertToPx Convert to pixel or not
     */
    public void setupFromJsonNode(JsonNode jsonNode, boolean isConvertToPx) {
        // Stored before the getDimension calls that read it. Calling this method again overwrites
        // all four margins.
        this.isConvertToPx = isConvertToPx;
        mLeftMargin = Settings.getDimension(jsonNode, "left", 0, this.isConvertToPx);
        mRightMargin = Settings.getDimension(jsonNode, "right", 0, this.isConvertToPx);
        mTopMargin = Settings.getDimension(jsonNode, "top", 0, this.isConvertToPx);
        mBottomMargin = Settings.getDimension(jsonNode, "bottom", 0, this.isConvertToPx);
    }
}
