/*
 * Fills a polaroid-style event banner cell from a GBWidgetEvent for a recycler list. getViewCell
 * creates a WEventBannerPolaroidCell, initCell styles it once with its UIParameters, and
 * refreshCell binds title, address, date, time and thumbnail on each bind. The BaseUIParameters
 * overloads only cast and forward, so callers must pass WEventBannerPolaroidCell.UIParameters.
 * Each optional part is shown only when its data is non-empty and set to GONE otherwise.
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
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerPolaroidCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerPolaroidIndicator extends WidgetEventBaseIndicator {

    public GBWidgetEventBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * Every event lookup below depends on this cast to GBWidgetEvent succeeding.
     */
    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }

    /**
     * Builds new parameters on each call from the key and the event's widget id.
     */
    @Override
    public WEventBannerPolaroidCell.UIParameters getUIParameters(String key) {
        return new WEventBannerPolaroidCell.UIParameters().generateWidgetParameters(key, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters baseParams){
        initCell(viewHolder, (CommonListCellBaseUIParameters) baseParams);
    }

    /**
     * Both casts rely on getViewCell and getUIParameters having produced the matching cell and
     * parameter types.
     */
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters params) {
        WEventBannerPolaroidCell cell = (WEventBannerPolaroidCell) viewHolder.itemView;
        cell.initUI((WEventBannerPolaroidCell.UIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseParams, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) baseParams, position, column);
    }

    /**
     * The base refresh must run before this body, which reads the inherited date and time fields.
     * The date flag is true only for an all-day event while bullets display the hour; any other
     * combination passes false.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(viewHolder, adapter, params, position, column);

        WEventBannerPolaroidCell cell = (WEventBannerPolaroidCell) viewHolder.itemView;
        WEventBannerPolaroidCell.UIParameters cellParams = (WEventBannerPolaroidCell.UIParameters) params;

        /** ---- bind title data ---- */
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // Size for subscription titles: the configured title font size if above 0, else
                // 30; for example 0 becomes 30 and 26 stays 26.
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
            // Shown only with mShowInfos enabled and a non-empty address; otherwise the container
            // is hidden.
            cell.getAddressContainer().setVisibility(View.VISIBLE);
            cell.getAddressText().setText(getObjectData().getGbEvent().getAddress());
        } else {
            cell.getAddressContainer().setVisibility(View.GONE);
        }
        /** ---- bind date data ---- */
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        /** ---- bind time data ---- */
        if (Utils.isStringNonNull(eventTime)) {
            // A null or empty eventTime hides the time view.
            cell.getTime().setVisibility(View.VISIBLE);
            cell.getTime().setText(eventTime);
        } else {
            cell.getTime().setVisibility(View.GONE);
        }
        /** ---- bind images data ---- */
        String imageUrl = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
        if (Utils.isStringNonNull(imageUrl)) {
            // Unlike the minimal banner, this load passes params.mDefaultBitmap as the default
            // image; an empty thumbnail URL hides the image view instead of loading.
            cell.getImage().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(imageUrl)
                    .displayInto(cell.getImage())
                    .defaultBitmap(params.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getImage().setVisibility(View.GONE);
        }
    }
}
