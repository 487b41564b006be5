/*
 * Holds AdMob ad-unit ids taken from a settings JSON node; the constructor marks the item as ADMOB
 * type and copies four optional text fields, and only openPublisherId has a getter.
 */
package com.obvizo.v2.ads.core.providers.admob;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

public class AdmobAdItem extends AdItem {
    private static final String TAG = com.obvizo.v2.ads.core.providers.admob.AdmobAdItem.class.getSimpleName();

    private String bannerId;
    private String interstitialId;
    private String homePublisherId;
    private String openPublisherId;

    /**
     * A null node throws at the first has call and is logged; absent keys, or values that are not
     * JSON text, leave the matching id null.
     */
    public AdmobAdItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.ADMOB;
        try {
            // The publisherId key fills bannerId and splashscreenPublisherId fills interstitialId.
            if (node.has("publisherId")) {
                bannerId = node.path("publisherId").textValue();
            }
            if (node.has("splashscreenPublisherId")) {
                interstitialId = node.path("splashscreenPublisherId").textValue();
            }
            if (node.has("homePublisherId")) {
                homePublisherId = node.path("homePublisherId").textValue();
            }
            if (node.has("openPublisherId")) {
                openPublisherId = node.path("openPublisherId").textValue();
            }
        } catch (Exception e) {
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }

    public String getOpenPublisherId() {
        return openPublisherId;
    }
}
