/*
 * A list cell view for one map item, built on CommonCell2. Each constructor inflates
 * maps_list_classic_cell into the inherited content container. initUI then looks up the title,
 * subtitle, icon and distance views and styles them from a MapsListClassicCellUIParams. The layout
 * holds a left and a right icon/distance pair plus a standalone distance label. initUI picks a
 * pair from the thumb position and RTL flag, and switches to the standalone label when thumbnails
 * are off. The view fields stay null until initUI has run, so every getter depends on it.
 */
package com.obvizo.v2.core.maps.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * A cell that displays a map item.
 */
public class MapsListClassicCell extends CommonCell2 {

/**
 * Layout inflated into the cell content
 */
private static final int ID = R.layout.maps_list_classic_cell;


/**
 * Section parameters for this cell: the base list-cell parameters plus the section text font.
 */
public static class MapsListClassicCellUIParams extends CommonListCellBaseUIParameters {
    /**
     * Text font of the section
     */
    public GBSettingsFont mTextFont;

    public MapsListClassicCellUIParams() {
        super();
    }

    /**
     * Fills the base fields for the section first, then the text font, and returns this so
     * creation and filling chain in one expression.
     */
    @Override
    public MapsListClassicCellUIParams generateParameters(String sectionId) {
        super.generateParameters(sectionId);
        mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId);
        return this;
    }
}


/**
 * Distance label
 */
private GBTextView mDistance;
/**
 * Map's Icon
 */
public GBImageView mIcon;
/**
 * Map Title
 */
protected ItemTitleView mItemTitleView;
/**
 * Map Subtitle
 */
protected GBTextView mSubtitle;

/* ------------------------------ */
//region - LifeCycle
/* ------------------------------ */

public MapsListClassicCell(Context context) {
    // The super call must come first because it provides mContent, the container the layout is
    // inflated and attached into.
    super(context);
    LayoutInflater.from(context).inflate(ID, mContent, true);
}

/**
 * Same inflation as the one-argument constructor, for creation from XML attributes.
 */
public MapsListClassicCell(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(ID, mContent, true);
}

/**
 * Same inflation again, with a default style.
 */
public MapsListClassicCell(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LayoutInflater.from(context).inflate(ID, mContent, true);
}
//endregion


/**
 * Retrieves the Distance label of the cell.
 *
 * @return Distance
 */

public GBTextView getDistance() {
    // Returns whichever distance label initUI chose: left, right or the standalone one when
    // thumbnails are off.
    return mDistance;
}

/**
 * Retrieves the icon view of the cell.
 *
 * @return mIcon
 */
public ImageView getIcon() {
    // The left or the right icon view, as chosen by initUI from thumb position and RTL.
    return mIcon;
}

public ItemTitleView getItemTitleView() {
    return mItemTitleView;
}

/**
 * Retrieves the subtitle view of the cell.
 *
 * @return mSubtitle
 */
public GBTextView getSubtitle() {
    return mSubtitle;
}

/**
 * Retrieves the Title label of the cell.
 *
 * @return title view
 */
public GBTextView getTitle() {
    // The text view inside the title container; this throws a NullPointerException if called
    // before initUI.
    return mItemTitleView.getTitleView();
}

/* ------------------------------ */
//region - Initializations
/* ------------------------------ */

/**
 * Initializes the cell with all general informations received.
 *
 * @param parameters Class which contains all params of the cell
 */


public void initUI(MapsListClassicCellUIParams parameters) {
    // The shared cell setup runs before any child view is looked up.
    super.initUI(parameters);

    addCommonPadding();

    // initalize texts
    mItemTitleView = (ItemTitleView) findViewById(R.id.map_title);
    // The title container is set up for the section before fonts are applied to its text view.
    mItemTitleView.initUI(parameters.mSectionId);
    mSubtitle = (GBTextView) findViewById(R.id.map_infos);

    // RTL only right-aligns the texts; the icon side is decided below.
    if (parameters.mIsRtl) {
        mItemTitleView.setGravity(Gravity.RIGHT);
        mSubtitle.setGravity(Gravity.RIGHT);
    }

    // The subtitle uses GONE rather than INVISIBLE, so a hidden subtitle takes no space and is
    // left out of the indicator's line limit.
    if (parameters.mShowInfos) {
        mSubtitle.setVisibility(View.VISIBLE);
    } else {
        mSubtitle.setVisibility(View.GONE);
    }

    // The configured side is mirrored in RTL. For example, LEFT without RTL or RIGHT with RTL both
    // use the left views, while RIGHT without RTL or LEFT with RTL use the right ones.
    if ((parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !parameters.mIsRtl) ||
            (parameters.mIsRtl && parameters.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT)) {
        // LEFT IMAGE

        mIcon = (GBImageView) findViewById(R.id.map_icon_left);
        mDistance = (GBTextView) findViewById(R.id.map_distance_left);

        // In RTL the distance label's right edge is tied to the left icon in place of its
        // left-edge rule.
        if (parameters.mIsRtl) {
            //Manage RTL

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDistance.getLayoutParams();
            int leftImg = R.id.map_icon_left;

            params.addRule(RelativeLayout.ALIGN_RIGHT, leftImg);
            params.removeRule(RelativeLayout.ALIGN_LEFT);
            mDistance.setLayoutParams(params);
        }

    } else {
        // RIGHT IMAGE

        mIcon = (GBImageView) findViewById(R.id.map_icon_right);
        mDistance = (GBTextView) findViewById(R.id.map_distance_right);
        // Same RTL realignment as above, tied to the right icon.
        if (parameters.mIsRtl) {
            //Manage RTL

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mDistance.getLayoutParams();
            int rightImg = R.id.map_icon_right;

            params.addRule(RelativeLayout.ALIGN_RIGHT, rightImg);
            params.removeRule(RelativeLayout.ALIGN_LEFT);
            mDistance.setLayoutParams(params);
        }

    }


    //Manage Shape
    mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(parameters.mSectionId));
    // The shape is applied even when the icon ends up hidden.
    if (parameters.mShowThumb) {
        mIcon.setVisibility(View.VISIBLE);

    } else {
        mIcon.setVisibility(View.GONE);
        // Without a thumbnail the distance reference moves to the standalone label, so getDistance
        // and the indicator's distance text target it instead of the side label.
        mDistance = (GBTextView) findViewById(R.id.map_distance);
        mDistance.setGBSettingsFont(parameters.mSubtitleFont);
        // The content gets a minimum height from resources and is aligned to the top, so short
        // text-only cells keep a fixed size.
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.map_classic_minimum_height));
        alignContentTop();

    }

    //General
    mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
    // Titles too long for their lines end with an ellipsis.
    mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
    mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
}
//endregion
}
