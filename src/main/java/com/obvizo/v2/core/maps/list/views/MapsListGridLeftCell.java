/*
 * A map list cell view built on CommonCell2 that inflates maps_list_grid_left_cell into the
 * inherited content container. initUI stores the section id, forces the content height and looks
 * up the title, distance, subtitle, info and icon views. It then styles them from raw typefaces,
 * sizes and colors. refresh fills those views from a GBMaps item: title, section subtitle,
 * upper-cased filtering type, distance, headline marker and remote thumbnail. refresh depends on
 * the views and section id that initUI sets, so initUI must be called first.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.data.SettingsConstants.SeparatorType;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;
import com.obvizo.v2.data.SettingsConstants.ThumbPosition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cell that diplays a Map list item. It contains the map icon on the left,
 * and the title and intro text on the right.
 */
public class MapsListGridLeftCell extends CommonCell2 {

/**
 * Layout inflated into the cell content
 */
private static final int ID = R.layout.maps_list_grid_left_cell;

/**
 * Tag
 */
private static final String TAG = MapsListGridLeftCell.class.getSimpleName();

/**
 * Map's Icon
 */
public ImageView mIcon;
/**
 * Distance label
 */
private TextView mDistance;
/**
 * Map filtering type label
 */
protected TextView mMapInfos;
/**
 * Map Subtitle
 */
protected TextView mSubtitle;
/**
 * Map Title
 */
protected TextView mTitle;

/**
 * Set by initUI and used by refresh to format the subtitle for the section.
 */
private String mSectionId;

/**
 * Each constructor inflates the layout into mContent, which exists only after the super call.
 */
public MapsListGridLeftCell(Context context) {

    super(context);
    LayoutInflater.from(context).inflate(ID, mContent, true);
}

public MapsListGridLeftCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(ID, mContent, true);
}

public MapsListGridLeftCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(ID, mContent, true);
}

/**
 * Initializes the cell with all general informations received.
 */
public void initUI(final int itemHeight, final Typeface titleFont, int titleSize,
                   int titleColor, final Typeface subtitleFont, int subtitleSize, int subtitleColor,
                   final Typeface infosFont, int infosSize, int infosColor, int cellJumps,
                   final ThumbFormat thumbFormat, ThumbPosition thumbPosition, int cellPadding,
                   final boolean showInfos, final boolean showSep,
                   final SeparatorType separatorType, final int separatorColor, final String sectionId, boolean isRtl) {

    // Shared setup for padding, separator and cell jumps runs before the content is resized.
    super.initUI(cellPadding, separatorType, separatorColor, sectionId, cellJumps);

    mSectionId = sectionId;

    // The cast requires mContent's layout params to be FrameLayout params; every cell then gets
    // the same fixed height.
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
    params.height = itemHeight;
    mContent.setLayoutParams(params);

    // initalize texts
    mTitle = (TextView) findViewById(R.id.map_title);
    mDistance = (TextView) findViewById(R.id.map_distance);
    mSubtitle = (TextView) findViewById(R.id.map_subtitle);
    mMapInfos = (TextView) findViewById(R.id.map_infos);

    // RTL only right-aligns the four labels and leaves the icon in place.
    if (isRtl) {
        mTitle.setGravity(Gravity.RIGHT);
        mSubtitle.setGravity(Gravity.RIGHT);
        mMapInfos.setGravity(Gravity.RIGHT);
        mDistance.setGravity(Gravity.RIGHT);
    }

    // The info label starts visible and is made INVISIBLE below when infos are off, which keeps
    // its space in the layout.
    mMapInfos.setVisibility(View.VISIBLE);

    // initalize thumb
    mIcon = (ImageView) findViewById(R.id.map_icon);

    // set style
    mTitle.setTextColor(titleColor);
    mTitle.setTypeface(titleFont);
    // setTextSize with one argument reads the value as scaled pixels (sp).
    mTitle.setTextSize(titleSize);


    // The distance and info labels share the infos typeface, size and color.
    mDistance.setTextColor(infosColor);
    mDistance.setTypeface(infosFont);
    mDistance.setTextSize(infosSize);

    mSubtitle.setTextColor(subtitleColor);
    mSubtitle.setTypeface(subtitleFont);
    mSubtitle.setTextSize(subtitleSize);

    mMapInfos.setTextColor(infosColor);
    mMapInfos.setTypeface(infosFont);
    mMapInfos.setTextSize(infosSize);
    if (!showInfos) {
        mMapInfos.setVisibility(View.INVISIBLE);
    }
}

/**
 * Refreshes the cell with the value of the received map item.
 *
 * @param gbItem        The information object to show on the cell
 * @param defaultBitmap The bitmap shown while the icon is loading
 * @param position      Position in the list
 */
public void refresh(GBItem gbItem, Bitmap defaultBitmap, int position) {
    // The item must be a GBMaps, or this cast throws a ClassCastException.
    GBMaps map = (GBMaps) (gbItem);
    mTitle.setText(map.getTitle());
    mSubtitle.setText(map.formatSubtitle(mSectionId));
    JSONObject filtering = map.getFiltering();
    String info = null;
    if (filtering != null) {
        // getString throws JSONException when "type" is missing; the error is logged and info
        // stays null.
        try {
            info = filtering.getString("type");
        } catch (JSONException e) {
            GBLog.e("error parsing filtering", e.toString());
        }
    }
    // Null, empty or the literal text "null" all clear the label; otherwise a type of "park" shows
    // as "PARK".
    if (info == null || info.equals("") || info.equals("null")) {
        mMapInfos.setText("");
    } else {
        mMapInfos.setText(info.toUpperCase());
    }
    // Distance text that fails Utils.isStringValid hides the label entirely with GONE.
    if (!Utils.isStringValid(map.getDistanceString())) {
        GBLog.d(TAG, "NO GEOLOC");
        mDistance.setVisibility(View.GONE);
    } else {
        GBLog.d(TAG, map.getDistanceString());
        mDistance.setVisibility(View.VISIBLE);
        mDistance.setText(map.getDistanceString());
    }
    // The headline marker is looked up by id on each refresh rather than kept in a field.
    if (map.isHeadLine()) {
        findViewById(R.id.map_headline).setVisibility(View.VISIBLE);
    } else {
        findViewById(R.id.map_headline).setVisibility(View.GONE);
    }
    // retrieve remote image
    DataManager.instance().loadItemImage(map.getThumbnail(), mIcon, defaultBitmap);
}
}
