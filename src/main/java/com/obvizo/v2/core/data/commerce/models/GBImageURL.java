/*
 * Holds image URLs in five sizes parsed from JSON, and picks one from the requested display size
 * and the screen's densityDpi. Each size has its own density thresholds, so denser screens get
 * larger files.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

import java.io.Serializable;

import org.json.JSONObject;

public class GBImageURL implements Serializable {
    private static final long serialVersionUID = -8810210047273720571L;

    public String small;
    public String medium;
    public String large;
    public String xlarge;
    public String original;

    /**
     * Leaves every URL null.
     */
    public GBImageURL() {};

    public GBImageURL(JSONObject obj) {
        if(obj != null) {
            small = obj.optString("small");
            medium = obj.optString("medium");
            large = obj.optString("large");
            xlarge = obj.optString("xlarge");
            original = obj.optString("original");
        }
    }

    /**
     * At 480 dpi the 440 threshold is met but not 640, so large is returned.
     */
    private String getFullscreenWidthImageUrl() {
        final int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (density >= 640)
            return xlarge;
        if (density >= 440)
            return large;
        if (density >= 300)
            return medium;
        return small;
    }

    private String getHalfscreenWidthImageUrl() {
        final int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (density >= 640)
            return large;
        if (density >= 440)
            return medium;
        return small;
    }

    /**
     * Uses lower thresholds than the other pickers: at 480 dpi it already returns original, and
     * below 240 it falls back to medium.
     */
    private String getOriginalImage(){
        final int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if(density >= 480)
            return original;
        if(density >= 320)
            return xlarge;
        if(density >= 240)
            return large;
        return medium;
    }

    private String getQuarterscreenWidthImageUrl() {
        final int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
        if (density >= 640)
            return medium;
        return small;
    }

    /**
     * Any size other than ORIGINAL, FULLSCREEN_WIDTH and HALFSCREEN_WIDTH gets the quarter-screen
     * choice. The result may be null if the object was built without JSON.
     */
    String getImageUrl(CommonConstants.ImageSize imageSize) {
        switch (imageSize) {
            case ORIGINAL:
                return getOriginalImage();
            case FULLSCREEN_WIDTH:
                return getFullscreenWidthImageUrl();
            case HALFSCREEN_WIDTH:
                return getHalfscreenWidthImageUrl();
            default:
                return getQuarterscreenWidthImageUrl();
        }
    }
}
