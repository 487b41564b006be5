package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WCommonBannerClassicCell;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

/**
 * Card of a classic horizontal banner for one video: square thumbnail above the title and infos line. The first card of the row (top border flag) gets the leading padding.
 */
public class GBWidgetVideoBannerClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public WCommonBannerClassicCell.WCommonBannerClassicCellUIParameters getUIParameters(String sectionId) {
        return new WCommonBannerClassicCell.WCommonBannerClassicCellUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCommonBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WCommonBannerClassicCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters, WCommonBannerClassicCell.THUMB_SQUARE);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int column) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, column);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);

        WCommonBannerClassicCell cell = (WCommonBannerClassicCell) holder.itemView;
        GBVideo item = getObjectData().getVideo();

        if (Utils.isStringNonNull(item.getTitle())) {
            cell.mTitle.setVisibility(View.VISIBLE);
            cell.mTitle.setText(item.getTitle());
        } else {
            cell.mTitle.setVisibility(View.GONE);
        }

        String infosText = item.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (parameters.mShowInfos && Utils.isStringNonNull(infosText)) {
            cell.mSubtitle.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(infosText);
        } else {
            cell.mSubtitle.setVisibility(View.GONE);
        }
        cell.mDistance.setVisibility(View.GONE);

        GBImageLoader.Companion.init()
                .url(item.getMediumThumbnailByDensity())
                .displayInto(cell.mImage)
                .defaultBitmap(parameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        int padding = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_margin_bt_items);
        cell.setWidgetPadding(widgetItem.showBorderTop() ? padding : 0, padding, padding, padding);
    }
}
