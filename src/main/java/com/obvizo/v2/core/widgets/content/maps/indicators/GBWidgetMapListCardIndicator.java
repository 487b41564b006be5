/*
 * Fills one card-style list cell with a map place taken from a GBWidgetMap. getViewCell creates
 * the WMapListCardCell. initCell styles it from the parameters and sets the card view type given
 * to the constructor. refreshCell then fills the title, subtitle, address, distance and thumbnail
 * from the GBMaps place on each bind. The untyped overloads only cast the parameters and forward
 * to the typed ones, so the parameters must really be WMapListCardCell.UIParameters, which is what
 * getUIParameters builds.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListCardCell;

/**
 * Widget map (list card) indicator
 */
public class GBWidgetMapListCardIndicator extends WidgetBaseIndicator {
    /**
     * Card layout variant, fixed at construction and applied to the cell on each initCell.
     */
    private WMapListCardCell.CardViewType cardViewType;

    public GBWidgetMapListCardIndicator(GBWidgetItem item, WMapListCardCell.CardViewType cardViewType) {
        super(item);
        this.cardViewType = cardViewType;
    }

    @Override
    public GBWidgetMap getObjectData() {
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetId) {
        // Combines the passed id with this item's widget id, so the parameters follow the settings
        // of this widget instance.
        return new WMapListCardCell.UIParameters().generateWidgetParameters(widgetId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context parent, ViewGroup root) {
        return (new WMapListCardCell(parent));
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters param) {
        // Only casts and forwards; a parameter object of another type fails here or in the typed
        // overload with a ClassCastException.
        initCell(holder, (CommonListCellBaseUIParameters) param);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        WMapListCardCell cell = ((WMapListCardCell) holder.itemView);
        // This cast succeeds only for parameters built by getUIParameters above.
        cell.initUI((WMapListCardCell.UIParameters) param);
        cell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters param,
            int position, int itemsCount) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) param, position, itemsCount);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter parentAdapter,
            CommonListCellBaseUIParameters param, int position, int itemsCount) {
        // The base refresh runs first, and then this method sets the cell's own fields.
        super.refreshCell(holder, parentAdapter, param, position, itemsCount);

        WMapListCardCell cell = (WMapListCardCell) holder.itemView;

        GBMaps object = getObjectData().getPlace();

        // The title is always made visible, whatever state a recycled cell was left in.
        cell.getItemTitleView().setVisibility(View.VISIBLE);
        if (object.isAvailableForSubscription()) {
            // The default size is the title dimension resource, read in pixels and converted to
            // dp; a configured title font size above zero replaces it, so a size of 0 keeps the
            // resource value and a size of 16 gives 16.
            int size = (int) UiUtils.convertPixelsToDp(holder.itemView.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));

            if (param.mTitleFont.getSize() > 0) {
                size = param.mTitleFont.getSize();
            }

            cell.getItemTitleView().configurePremiumItem(size, object.getTitle());
        } else {
            // Places that are not subscription-only use the overload without an explicit size.
            cell.getItemTitleView().configurePremiumItem(object.getTitle());
        }

        // The widget's text-content setting is passed through the place's replaceTagsInString, and
        // the result becomes the subtitle text.
        String textContent = object.replaceTagsInString(WidgetsSettings
                .getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));

        if (((WMapListCardCell.UIParameters) param).mShowText) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(textContent);
        } else {
            // INVISIBLE rather than GONE keeps the subtitle's space, so the card's layout does not
            // shift when the text is hidden.
            cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        // The address shows only when infos are enabled and the address passes
        // Utils.isStringNonNull.
        if (param.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())) {
            cell.viewContainerAddress.setVisibility(View.VISIBLE);
            cell.viewTextAddress.setText(getObjectData().getPlace().getAddress());
        } else {
            // The text is cleared as well as hidden, so a recycled cell never keeps a previous
            // place's address.
            cell.viewTextAddress.setText("");
            cell.viewContainerAddress.setVisibility(View.INVISIBLE);
        }

        // The distance shows only when all three checks pass, for example a subscription-only
        // place that is not a full version hides its distance even when the string is set.
        if (Utils.isStringValid(object.getDistanceString()) // String not empty
                && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) // && Show Distance
                && (!object.isAvailableForSubscription() || object.isFullVersion()) // && MapFullVersion
        ) {
            cell.viewTextDistance.setVisibility(View.VISIBLE);
            cell.viewTextDistance.setText(object.getDistanceString());
        } else {
            cell.viewTextDistance.setVisibility(View.INVISIBLE);
        }

        // Thumbnail
        GBImageLoader.Companion.init()
                .url(object.getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageThumbnail())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Borders and margins are applied after the content is bound.
        manageBorders(cell, param);
        manageMargins(cell, param);
    }
}
