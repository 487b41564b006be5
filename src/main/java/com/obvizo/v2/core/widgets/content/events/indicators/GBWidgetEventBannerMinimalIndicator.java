/*
 * Fills a minimal event banner cell from a GBWidgetEvent for a recycler list. getViewCell creates
 * a WEventBannerMinimalCell, initCell styles it with that cell's UIParameters, and refreshCell
 * binds the event's title, address, date, time and thumbnail on each bind. The overloads taking
 * BaseUIParameters only cast and forward, so the parameters passed in must be the cell's own
 * UIParameters type, as built by getUIParameters. Each optional part is made visible when its data
 * is non-empty and set to GONE otherwise, which resets views reused from an earlier bind.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerMinimalCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerMinimalIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * Narrows the inherited data object to GBWidgetEvent; every getGbEvent call below goes through
     * this cast, so the held item must be of that type.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }

    /**
     * Creates new parameters on each call, built from the given key and the event's widget id.
     */
    @Override
    public WEventBannerMinimalCell.UIParameters getUIParameters(String key) {
        return new WEventBannerMinimalCell.UIParameters().generateWidgetParameters(key, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters baseParams){
        initCell(viewHolder, (CommonListCellBaseUIParameters) baseParams);
    }

    /**
     * The view cast matches what getViewCell creates; the params cast needs parameters produced by
     * getUIParameters.
     */
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters params) {
        WEventBannerMinimalCell cell = (WEventBannerMinimalCell) viewHolder.itemView;
        cell.initUI((WEventBannerMinimalCell.UIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseParams, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) baseParams, position, column);
    }

    /**
     * The base refresh runs first, and only then are the inherited dayEvent, monthEvent, timeText,
     * eventTime and mBulletDisplay fields read. The date is handed to the cell on every bind, with
     * its last flag true only when bullets show the hour and the event is all-day: an all-day
     * event under HOUR passes true, a timed one passes false.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(viewHolder, adapter, params, position, column);

        WEventBannerMinimalCell cell = (WEventBannerMinimalCell) viewHolder.itemView;
        WEventBannerMinimalCell.UIParameters cellParams = (WEventBannerMinimalCell.UIParameters) params;

        /** ---- bind title data ---- */
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // Subscription titles get an explicit size: the title font size when positive,
                // otherwise 30. A size of 0 gives 30; a size of 22 stays 22.
                int titleSize = cellParams.mUneTitleFont.getSize() > 0 ? cellParams.mUneTitleFont.getSize() : 30;
                cell.getItemTitleView().configurePremiumItem(titleSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            cell.getItemTitleView().setVisibility(View.GONE);
        }
        /** ---- bind address data ---- */
        if (params.mShowInfos && Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && params.mShowInfos) {
            // Reached only with mShowInfos on and a non-empty address; otherwise the whole address
            // container is hidden, not just its text.
            cell.getAddressContainer().setVisibility(View.VISIBLE);
            cell.getAddressText().setText(getObjectData().getGbEvent().getAddress());
        } else {
            cell.getAddressContainer().setVisibility(View.GONE);
        }
        /** ---- bind date data ---- */
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        /** ---- bind time data ---- */
        if (Utils.isStringNonNull(eventTime)) {
            // An empty or null eventTime hides the time view instead of showing blank text.
            cell.getTime().setVisibility(View.VISIBLE);
            cell.getTime().setText(eventTime);
        } else {
            cell.getTime().setVisibility(View.GONE);
        }
        /** ---- bind images data ---- */
        String imageUrl = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
        if (Utils.isStringNonNull(imageUrl)) {
            // The overlay is toggled together with the image, so an event without an extra-large
            // thumbnail hides both. The load uses caching and a fade plugin and sets no default
            // bitmap.
            cell.getImageOverlay().setVisibility(View.VISIBLE);
            cell.getImage().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(imageUrl)
                    .displayInto(cell.getImage())
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getImageOverlay().setVisibility(View.GONE);
            cell.getImage().setVisibility(View.GONE);
        }
    }
}
