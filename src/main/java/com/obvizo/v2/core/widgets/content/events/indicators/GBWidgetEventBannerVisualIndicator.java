/*
 * Fills a visual event banner cell from a GBWidgetEvent and sets its padding and widths from the
 * widget item's border flags. getViewCell creates a WEventBannerVisualCell, initCell styles it
 * with its UIParameters, and refreshCell binds image, title, address, date and time, then applies
 * spacing. The BaseUIParameters overloads only cast and forward, so callers must pass
 * WEventBannerVisualCell.UIParameters. The thumbnail is requested on each bind without a URL
 * check, with params.mDefaultBitmap passed as the default.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventBannerVisualCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventBannerVisualIndicator extends WidgetEventBaseIndicator {


    public GBWidgetEventBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }

    /**
     * Keyed by the given key and widgetItem's widget id; the declared return type is the common
     * base, but initCell casts the result back to WEventBannerVisualCell.UIParameters.
     */
    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String key) {
        return new WEventBannerVisualCell.UIParameters().generateWidgetParameters(key, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters baseParams){
        initCell(viewHolder, (CommonListCellBaseUIParameters) baseParams);
    }

    /**
     * The casts depend on the view from getViewCell and the parameters from getUIParameters.
     */
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters params) {
        WEventBannerVisualCell cell = (WEventBannerVisualCell) viewHolder.itemView;
        cell.initUI((WEventBannerVisualCell.UIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseParams, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) baseParams, position, column);
    }

    /**
     * The base refresh runs first; the date and time binding below reads fields inherited from it.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(viewHolder, adapter, params, position, column);

        WEventBannerVisualCell cell = (WEventBannerVisualCell) viewHolder.itemView;

        /** ---- bind images data ---- */
        GBItem gbItem = getObjectData().getGbEvent();
        // No emptiness check on the URL here, so the cell relies on the default bitmap when there
        // is no thumbnail.
        GBImageLoader.Companion.init()
                .url(gbItem.getXLargeThumbnailByDensity())
                .displayInto(cell.mImage)
                .defaultBitmap(params.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();
        /** ---- bind title data ---- */
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
            // The title is configured only when non-empty, otherwise hidden.
            cell.getItemTitleView().setVisibility(View.VISIBLE);
            if (getObjectData().getGbEvent().isAvailableForSubscription()) {
                // Uses the common mTitleFont size for subscription titles, falling back to 18 when
                // it is 0 or less; a size of 16 stays 16.
                int titleSize = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 18;
                cell.getItemTitleView().configurePremiumItem(titleSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            } else {
                cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
            }
        } else {
            cell.getItemTitleView().setVisibility(View.GONE);
        }
        /** ---- bind address data ---- */
        if (Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && params.mShowInfos) {
            // Needs both a non-empty address and mShowInfos; otherwise the whole address container
            // is hidden.
            cell.getViewAddressContainer().setVisibility(View.VISIBLE);
            cell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
        } else {
            cell.getViewAddressContainer().setVisibility(View.GONE);
        }
        /** ---- bind date data ---- */
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        /** ---- bind time data ---- */
        if (Utils.isStringNonNull(eventTime)) {
            // The time goes into getViewTextTexts, hidden when eventTime is null or empty.
            cell.getViewTextTexts().setVisibility(View.VISIBLE);
            cell.getViewTextTexts().setText(eventTime);
        } else {
            cell.getViewTextTexts().setVisibility(View.GONE);
        }
        /** ---- Add margins between elements ---- */
        int elementMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        // These dimensions are read from resources in pixels on every bind.
        int firstItemLeftMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int elementMarginTop = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // With both borders shown, the content fills its parent, the widget content takes the full
        // screen width, and padding is start = end = firstItemLeftMargin. Otherwise end padding is
        // elementMargin, and start is firstItemLeftMargin only when the top border shows, else 0;
        // top and bottom always use elementMarginTop. For example, top shown and bottom hidden
        // gives (firstItemLeftMargin, top, elementMargin, top).
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {

            // Only the x component, the screen width in pixels, is used, as an absolute width
            // below.
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // setLayoutParams is what applies the changed width; editing the params object alone
            // would not be applied to the view.
            cell.getContent().setLayoutParams(layoutParams);
            cell.invalidate();

            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            layoutParams2.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(layoutParams2);
            cell.invalidate();

            //manage layout end padding
            cell.setWidgetPadding(widgetItem.showBorderTop() ? firstItemLeftMargin : 0, elementMarginTop, firstItemLeftMargin, elementMarginTop);
        } else {
            //manage layout end padding
            cell.setWidgetPadding(widgetItem.showBorderTop() ? firstItemLeftMargin : 0, elementMarginTop, elementMargin, elementMarginTop);
        }
    }
}
