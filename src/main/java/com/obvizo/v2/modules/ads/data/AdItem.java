/*
 * Base for ad entries; it exposes their ad type and a string identifier taken from that type.
 */
package com.obvizo.v2.modules.ads.data;

import com.obvizo.v2.data.SettingsConstants.AdType;

public abstract class AdItem {

    /*--------*/
    /* Fields */
    /*--------*/

    protected AdType mType;

    /*----------------*/
    /* Public Methods */
    /*----------------*/

    public String getIdentifier() {
        // The identifier is empty when no type is set.
        return mType != null ? mType.name() : "";
    }

    public AdType getType() {
        return mType;
    }
}
