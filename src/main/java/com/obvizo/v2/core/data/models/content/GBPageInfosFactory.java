/*
 * Turns a page-info JSON object into a GBPageinfos subtype chosen by its required "type" field,
 * either "soundcloud_artist" or "twitter". A missing type throws JSONException. Any other type is
 * logged as a warning and yields null, so callers must handle a null result.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBPageInfosFactory {
    private static final String TAG = GBPageInfosFactory.class.getSimpleName();

    public static GBPageinfos createItem(JSONObject itemJObj) throws JSONException {
        GBPageinfos item = null;

        String type = itemJObj.getString("type");

        if (type.equals("soundcloud_artist")) {
            item = new GBSoundCloudPageinfo(itemJObj);
        }
        else if(type.equals("twitter")) {
            item = new GBTwitterPageInfos(itemJObj);
        }
        else {
            GBLog.w(TAG, "Page info not handled (" + type + ")");
        }

        if (item != null) {
            GBLog.d(TAG, item.toString());
        }

        return item;
    }
}
