/*
 * Shows one map place as a visual banner cell in a horizontally arranged widget. initCell styles
 * the cell and then sets its widths and paddings from dimension resources, using the widget's top
 * and bottom border flags. refreshCell binds the title, the address as subtitle, and the distance,
 * then loads the extra-large thumbnail with the parameters' default bitmap. As in the other
 * indicators, the BaseUIParameters overloads only cast and forward, and the casts assume objects
 * from getUIParameters and getViewCell.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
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
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerVisualCell;

public class GBWidgetMapBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Throws ClassCastException unless the object data is a GBWidgetMap.
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetUuid) {
        // Uses the banner variant of the parameter generator, keyed by the widget uuid and the
        // widget id from widgetItem.
        return new WMapBannerVisualCell.UIParameters().generateWidgetBannerParameters(widgetUuid, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters) {
        // Forwards to the typed overload; a parameter object of another type fails the cast.
        initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
    }

    public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters widgetCommonUIParameters) {

        WMapBannerVisualCell cell = (WMapBannerVisualCell) cellHolder.itemView;
        // Styling from the parameters is applied before the width and padding changes below.
        cell.initUI((WMapBannerVisualCell.UIParameters) widgetCommonUIParameters);

        // All three values are read in pixels: the right margin between items, the left margin of
        // the first item, and the top and bottom padding.
        int horizPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int horizPaddingForFirstItem = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int vertPadding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // When both top and bottom borders are shown, the cell is laid out at full screen width
        // instead of as a narrower banner item.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            // x of the screen dimensions is the width in pixels and becomes the fixed width of the
            // widget content below.
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            // The cast requires the content's parent to use FrameLayout params; setLayoutParams is
            // needed so the MATCH_PARENT width takes effect.
            FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            contentParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(contentParams);
            cell.invalidate();

            // The widget content is pinned to the screen width measured above.
            FrameLayout.LayoutParams widgetContentParams = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            widgetContentParams.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(widgetContentParams);
            cell.invalidate();

            // showBorderTop is already true in this branch, so left is always the first-item
            // padding, and the right side gets the same value, giving equal side padding.
            int left = widgetItem.showBorderTop() ? horizPaddingForFirstItem : 0;
            cell.setWidgetPadding(left, vertPadding, horizPaddingForFirstItem, vertPadding);
        } else {
            // Left is the first-item padding only when the top border is shown, otherwise 0, and
            // right is the regular item margin: with no top border, padding is (0, vert,
            // itemRight, vert).
            int left = widgetItem.showBorderTop() ? horizPaddingForFirstItem : 0;
            cell.setWidgetPadding(left, vertPadding, horizPadding, vertPadding);
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseUIParameters, int xIndex, int yIndex) {
        refreshCell(cellHolder, adapter, (CommonListCellBaseUIParameters) baseUIParameters, xIndex, yIndex);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters widgetCommonUIParameters, int xIndex, int yIndex) {
        // The base refresh runs before the place data is bound.
        super.refreshCell(cellHolder, adapter, widgetCommonUIParameters, xIndex, yIndex);

        WMapBannerVisualCell visualCell = (WMapBannerVisualCell) cellHolder.itemView;
        GBMaps place = getObjectData().getPlace();

        // Title
        if (place.isAvailableForSubscription()) {
            // The title font size is passed with no fallback for a zero size.
            visualCell.mItemTitleView.configurePremiumItem(widgetCommonUIParameters.mTitleFont.getSize(), place.getTitle());
        } else {
            // Non-subscription titles use the overload that takes no size.
            visualCell.mItemTitleView.configurePremiumItem(place.getTitle());
        }
        // Infos
        visualCell.mSubtitle.setText(place.getAddress());

        // Distance
        if (Utils.isStringValid(place.getDistanceString()) &&
                !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) &&
                (!place.isAvailableForSubscription() || place.isFullVersion())) {
            // Shown only for a valid distance string, with distance not disabled for this widget
            // id, and for a place that is not subscription-gated or is the full version.
            visualCell.mDistance.setVisibility(View.VISIBLE);
            visualCell.mDistance.setText(place.getDistanceString());
        } else {
            // INVISIBLE keeps the distance slot's space so the banner does not reflow.
            visualCell.mDistance.setVisibility(View.INVISIBLE);
        }

        // Image
        GBImageLoader.Companion.init()
                .url(place.getXLargeThumbnailByDensity())
                .displayInto(visualCell.mImage)
                .defaultBitmap(widgetCommonUIParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();
    }
}
