package com.obvizo.v2.core.widgets.content.videos.indicators;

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
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerVisualCell;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

/**
 * Card of a horizontal banner for one video: picture with title and infos line (the visual banner cell shared with photos). The first and last cards of the row (top and bottom border flags) get the outer padding.
 */
public class GBWidgetVideoBannerVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        return new WPhotoBannerVisualCell.WidgetPhotoBannerVisualCellUIParams().generateWidgetBannerParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WPhotoBannerVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int column) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, column);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);

        WPhotoBannerVisualCell cell = (WPhotoBannerVisualCell) holder.itemView;
        GBVideo item = getObjectData().getVideo();

        GBImageLoader.Companion.init().url(item.getLargeThumbnailByDensity())
                .displayInto(cell.getViewImage())
                .defaultBitmap(parameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        cell.getViewTextTitle().setTextWithMaxAvailableLines(item.getTitle());

        String infosText = item.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // INVISIBLE keeps every card of the row at the same height.
        if (parameters.mShowInfos && Utils.isStringNonNull(infosText)) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(infosText);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        int cellMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_right_margin);
        int cellFirstMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_first_item_left_margin);
        int topBottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_item_top_bottom_padding);

        // A single card (first and last at once) takes the screen width.
        if (widgetItem.showBorderTop() && widgetItem.showBorderBottom()) {
            int screenWidth = UiUtils.getScreenDimensions(cell.getContext()).x;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cell.getContent().setLayoutParams(layoutParams);

            FrameLayout.LayoutParams layoutParamsWidget = (FrameLayout.LayoutParams) cell.getWidgetContent().getLayoutParams();
            layoutParamsWidget.width = screenWidth;
            cell.getWidgetContent().setLayoutParams(layoutParamsWidget);
            cell.invalidate();

            cell.setWidgetPadding(cellFirstMargin, topBottomMargin, cellFirstMargin, topBottomMargin);
        } else {
            cell.setWidgetPadding(widgetItem.showBorderTop() ? cellFirstMargin : 0, topBottomMargin, cellMargin, topBottomMargin);
        }
    }
}
