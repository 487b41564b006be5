/*
 * Holds DFP publisher ids for list, splash screen and home placements, read once from a settings
 * JSON node and tagged with the DFP ad type.
 */
package com.obvizo.v2.ads.core.providers.dfp;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.ads.data.AdItem;

public class DfpAdItem extends AdItem {

    private static final String TAG = DfpAdItem.class.getSimpleName();


    private String listPublisherId;
    private String splashscreenPublisherId;
    private String homePublisherId;

    public DfpAdItem(JsonNode node) {
        super();
        mType = SettingsConstants.AdType.DFP;
        try {
            // get is reached only after has confirms the key, so it returns a node; an explicit
            // JSON null or a non-text value gives textValue null.
            if (node.has("listPublisherId")) {
                listPublisherId = node.get("listPublisherId").textValue();
            }
            if (node.has("splashscreenPublisherId")) {
                splashscreenPublisherId = node.get("splashscreenPublisherId").textValue();
            }
            if (node.has("homePublisherId")) {
                homePublisherId = node.get("homePublisherId").textValue();
            }
        } catch (Exception e) {
            GBLog.w(TAG, "publisherId impossible to get, campaign not retrieved");
        }
    }

}
