/*
 * Binds a GBMaps item to a MapsListClassicCell inside the recycler indicator framework.
 * getUIParameters builds the section's parameters, getViewCell creates the cell, initCell sets it
 * up and refreshCell fills it. The base-typed initCell and refreshCell overrides cast the generic
 * parameters to MapsListClassicCellUIParams and hand them to typed overloads, so they need
 * parameters from getUIParameters. refreshCell writes the title, subtitle and distance, limits the
 * combined text lines and loads the thumbnail. It then sets the borders, divider and corners from
 * the item's position in the adapter.
 */
package com.obvizo.v2.core.maps.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.GraphRequest;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.maps.list.views.MapsListClassicCell;
import com.obvizo.v2.data.Settings;

public class MapsListClassicCellIndicator extends GBRecyclerViewIndicator {

/**
 * The item is kept by the base class and read back through getObjectData, which refreshCell casts
 * to GBMaps on every access.
 */
public MapsListClassicCellIndicator(GBMaps item) {
    super(item);
}

@Override
public MapsListClassicCell.MapsListClassicCellUIParams getUIParameters(String sectionId) {
    // Each call builds a new parameter object filled from the section's settings, including the
    // text font, which is the type the typed overloads below expect.
    return new MapsListClassicCell.MapsListClassicCellUIParams().generateParameters(sectionId);
}

@Override
public MapsListClassicCell getViewCell(Context context, ViewGroup parent) {
    // The new cell inflates its layout here, but its child views stay null until initCell runs
    // initUI, so refreshCell must not be called first.
    return new MapsListClassicCell(context);
}

@Override
public void initCell(GBRecyclerViewHolder holder, BaseUIParameters commonListCellBaseUIParameters) {
    // Parameters built for another cell type fail this cast with a ClassCastException.
    initCell(holder, (MapsListClassicCell.MapsListClassicCellUIParams) commonListCellBaseUIParameters);
}

public void initCell(GBRecyclerViewHolder holder, MapsListClassicCell.MapsListClassicCellUIParams parameters) {
    ((MapsListClassicCell) holder.getView()).initUI(parameters);
}

@Override
public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters commonListCellBaseUIParameters, int position, int sectionColumnsNb) {
    // Same cast as in initCell: the adapter must hand over the parameters produced by
    // getUIParameters.
    refreshCell(holder, adapter, (MapsListClassicCell.MapsListClassicCellUIParams) commonListCellBaseUIParameters, position, sectionColumnsNb);
}

/**
 * Title: subscription items use the premium form with the section title font size, other items the
 * plain form. Spacing example: with 5 items and all margins positive, position 0 gets left, top
 * and right borders and the first-corner shape. Position 4 gets left, right and bottom borders,
 * the last-corner shape and no divider. Positions 1 to 3 get only side borders and a divider.
 */
public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, MapsListClassicCell.MapsListClassicCellUIParams parameters, int position, int sectionColumnsNb) {
    //Title
    if (((GBMaps) getObjectData()).isAvailableForSubscription()) {
        ((MapsListClassicCell) holder.getView()).getItemTitleView().configurePremiumItem(parameters.mTitleFont.getSize(), ((GBMaps) getObjectData()).getTitle());
    } else {
        ((MapsListClassicCell) holder.getView()).getItemTitleView().configurePremiumItem(((GBMaps) getObjectData()).getTitle());
    }
    //Subtitle
    ((MapsListClassicCell) holder.getView()).getSubtitle().setText(((GBMaps) getObjectData()).formatSubtitle(parameters.mSectionId));

    //Distance
    if (!Utils.isStringValid(((GBMaps) getObjectData()).getDistanceString())
            || Settings.getGbsettingsSectionDistancedisabled(parameters.mSectionId)) {
        // The distance is hidden when the item has no valid distance text or the section turns
        // distances off; the log tag is taken from the Facebook GraphRequest class.
        GBLog.d(GraphRequest.TAG, "NO GEOLOC");
        ((MapsListClassicCell) holder.getView()).getDistance().setVisibility(View.GONE);
    } else {
        // A subscription item that is not the full version also hides its distance, even when one
        // is known.
        if (((GBMaps) getObjectData()).isAvailableForSubscription() && !((GBMaps) getObjectData()).isFullVersion()) {
            ((MapsListClassicCell) holder.getView()).getDistance().setVisibility(View.GONE);
        } else {
            GBLog.d(GraphRequest.TAG, ((GBMaps) getObjectData()).getDistanceString());
            ((MapsListClassicCell) holder.getView()).getDistance().setVisibility(View.VISIBLE);
            ((MapsListClassicCell) holder.getView()).getDistance().setText(((GBMaps) getObjectData()).getDistanceString());
        }
    }
    // Caps the text in the observed cell at 4 lines in total, with a rule for the title holding
    // the values 0 and 3.
    TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
            .setObservedView(holder.getView())
            .addRule(((MapsListClassicCell) holder.getView()).getTitle(), 0, 3)
            .setMaxLines(4);

    // The subtitle joins the limit only while visible; initUI sets it to GONE when the section
    // does not show infos.
    if (((MapsListClassicCell) holder.getView()).getSubtitle().getVisibility() != View.GONE) {
        builder.addRule(((MapsListClassicCell) holder.getView()).getSubtitle(), 1, 2);
    }
    builder.build();

    //Image
    if (parameters.mShowThumb) {
        // With thumbnails off the icon stays hidden by initUI, so no image is requested.
        DataManager.instance().loadItemImage(((GBMaps) getObjectData()).getThumbnail(),
                ((MapsListClassicCell) holder.getView()).getIcon(),
                parameters.mDefaultBitmap);
    }

    //Spacings
    ((MapsListClassicCell) holder.getView()).showBorders(parameters.mMarginLeft > 0,
            parameters.mMarginTop > 0 && position == 0,
            parameters.mMarginRight > 0,
            parameters.mMarginBottom > 0 && position == adapter.getGBItemsCount() - 1);
    ((MapsListClassicCell) holder.getView()).showDivider(position != adapter.getGBItemsCount() - 1);
    //Corner
    ((MapsListClassicCell) holder.getView()).manageCorners(parameters.mBackgroundShape, position == 0, position == adapter.getGBItemsCount() - 1);
}
}
