/*
 * Holds a Facebook placement id and an index read from a settings JSON node, tagged with the
 * FACEBOOK ad type.
 */
package com.obvizo.v2.ads.core.providers.facebook;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

public class FacebookItem extends AdItem {
    private String TAG = FacebookItem.class.getSimpleName();

    private String mPlacementId;
    /**
     * Stays 3 if index is missing, since get returns null and the resulting exception is caught,
     * and asInt(3) also gives 3 for a value that cannot be read as a number.
     */
    private int mIndex = 3;

    public FacebookItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.FACEBOOK;
        try {
            mPlacementId = node.get("placementId").textValue();
            mIndex = node.get("index").asInt(3);
        } catch (Exception e) {
            GBLog.w(TAG, "placementId impossible to get, campaign not retrieved");
        }
    }
}
