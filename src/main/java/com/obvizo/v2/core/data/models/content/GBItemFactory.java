/*
 * Turns a server JSON object into the matching GBItem subclass, chosen by its "type" and, for
 * sound and live items, its "subtype". Unhandled kinds give null, so callers must check the
 * result.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GBItemFactory {
    private static final String TAG = GBItemFactory.class.getSimpleName();

    public static GBItem createItem(final JSONObject itemObject) {

        final String type = itemObject.optString("type", "");
        final String subtype = itemObject.optString("subtype", "");
        final GBItem item;

        if (type.equals("article")) {
            item = new GBArticle(itemObject);
        } else if (type.equals("photo")) {
            item = new GBPhoto(itemObject);
        } else if (type.equals("video")) {
            item = new GBVideo(itemObject);
        } else if (type.equals("twitter")) {
            item = new GBTwitter(itemObject);
        } else if (type.equals("event")) {
            item = new GBEvent(itemObject);
        } else if (type.equals("sound")) {
            // Sound items split on subtype: "soundcloud" gives GBSoundCloud, and anything else,
            // including no subtype, gives GBSound.
            if (subtype.equals("soundcloud")) {
                item = new GBSoundCloud(itemObject);
            } else {
                item = new GBSound(itemObject);
            }
        } else if (type.equals("comment")) {
            item = new GBComment(itemObject);
        } else if (type.equals("live")) {
            // Only the "liveplus" subtype is handled; other live items return null without a
            // warning.
            if (subtype.equals("liveplus")) {
                item = new GBLivePlus(itemObject);
            } else {
                item = null;
            }
        } else if (type.equals("maps")) {
            final GBMaps itemMaps = new GBMaps(itemObject);
            // When the JSON carries no distance text, the distance is computed from the item's own
            // latitude and longitude.
            if (!Utils.isStringValid(itemMaps.getDistanceString())) {
                final double latitude = itemMaps.getLatitude();
                final double longitude = itemMaps.getLongitude();
                itemMaps.setDistance(new LatLng(latitude, longitude));
            }
            item = itemMaps;
        } else if (type.equals("user")) {
            item = new GBUser(itemObject);
        } else {
            GBLog.w(TAG, "Item type not handled (" + type + ")");
            item = null;
        }

        if (item != null) {
            GBLog.d(TAG, item.toString());
        }

        return item;
    }

    /**
     * Overwrites any "type" already in the caller's object with "user" before dispatching, so the
     * result is always built by the user branch.
     */
    public static GBItem createUserItem(final JSONObject userObject) throws JSONException {
        userObject.put("type", "user");
        return createItem(userObject);
    }
}
