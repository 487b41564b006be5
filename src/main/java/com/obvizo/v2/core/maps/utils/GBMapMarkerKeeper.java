package com.obvizo.v2.core.maps.utils;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.google.android.gms.maps.model.Marker;

/**
 * Ties a marker drawn on a map to the place it stands for: the place id (to find the marker again
 * when the place's pin icon arrives), the place's position in the list shown beside the map (to
 * open the right detail page), and the pin icon and colour to apply. The item itself is optional.
 */
public class GBMapMarkerKeeper {

    private final Marker mMarker;
    private final String mPlaceId;
    private final int mItemPositionInList;
    private final String mPinIconUrl;
    private final int mPinIconColor;
    private final GBItem mItem;

    public GBMapMarkerKeeper(Marker marker, String placeId, int itemPositionInList, String pinIconUrl, int pinIconColor, GBItem item) {
        mMarker = marker;
        mPlaceId = placeId;
        mItemPositionInList = itemPositionInList;
        mPinIconUrl = pinIconUrl;
        mPinIconColor = pinIconColor;
        mItem = item;
    }

    public Marker getMarker() {
        return mMarker;
    }

    public String getPlaceId() {
        return mPlaceId;
    }

    public int getItemPositionInList() {
        return mItemPositionInList;
    }

    public String getPinIconUrl() {
        return mPinIconUrl;
    }

    public int getPinIconColor() {
        return mPinIconColor;
    }

    /**
     * Null when the keeper was built without its item.
     */
    public GBItem getItem() {
        return mItem;
    }
}
