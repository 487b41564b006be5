/*
 * Binds one photo item into a banner-style cell inside a widget row. getUIParameters builds the
 * cell parameters from the resource key and the photo's widget id, and getViewCell creates the
 * WPhotoBannerVisualCell. initCell then applies those parameters to the view once, and refreshCell
 * fills in the image, title and optional subtitle before sizing and padding the cell. The
 * overloads that take BaseUIParameters cast and forward to the CommonListCellBaseUIParameters
 * versions, so the parameters passed in must be of that type.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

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
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;

public class GBWidgetPhotoBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        // Narrows the base item to GBWidgetPhoto; if the indicator holds any other data type, the
        // cast throws ClassCastException.
        return (GBWidgetPhoto) super.getObjectData();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String resKey) {
        return new WPhotoBannerVisualCell.WidgetPhotoBannerVisualCellUIParams().generateWidgetBannerParameters(resKey, ((GBWidgetPhoto)getObjectData()).getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerVisualCell(context);
    }

    // Do init of your views here
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
        initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        // The holder's itemView must be the WPhotoBannerVisualCell created by getViewCell, or this
        // cast throws.
        WPhotoBannerVisualCell cell = (WPhotoBannerVisualCell) viewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, column);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
        // The base refresh runs first, so the photo-specific settings below are applied on top of
        // whatever it sets on the cell.
        super.refreshCell(viewHolder, adapter, uiParameters, position, column);

        WPhotoBannerVisualCell cell = (WPhotoBannerVisualCell) viewHolder.itemView;

        // Set image
        GBImageLoader.Companion.init().url(getObjectData().getGbPhoto().getPhotoImage().getUrl()).displayInto(cell.getViewImage())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Set title
        cell.getViewTextTitle().setTextWithMaxAvailableLines(getObjectData().getGbPhoto().getTitle());

        // Set subtitle
        String subTitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle is shown only when the parameters enable infos and the formatted text
        // passes Utils.isStringNonNull. Otherwise the view is made INVISIBLE rather than GONE, so
        // it still takes up its layout space.
        if(uiParameters.mShowInfos && Utils.isStringNonNull(subTitle)){
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(subTitle);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        // Add margin and border
        int cellMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        // All three values are read in pixels from dimension resources; the first-item margin
        // serves as left padding and, in the full-width branch, as right padding too.
        int cellFirstMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int topBottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // Carousel width if necessary
        if(widgetItem.showBorderTop() && widgetItem.showBorderBottom()){
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            // Manage widths
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(layoutParams);
            cell.invalidate();

            FrameLayout.LayoutParams layoutParamsWidget = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            layoutParamsWidget.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(layoutParamsWidget);
            cell.invalidate();

            // showBorderTop() is already true in this branch, so the left padding is always
            // cellFirstMargin. The right padding also uses cellFirstMargin instead of the regular
            // item margin.
            cell.setWidgetPadding((widgetItem.showBorderTop()) ? cellFirstMargin : 0, topBottomMargin, cellFirstMargin, topBottomMargin);

        } else {
            // if not full screen for widget here
            cell.setWidgetPadding(widgetItem.showBorderTop() ? cellFirstMargin : 0, topBottomMargin, cellMargin, topBottomMargin);
        }

    }
}
