package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerPolaroidCell;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

/**
 * Full-screen polaroid page for one video: its picture framed above the title, infos and texts lines and the author avatar (the polaroid banner cell shared with photos).
 */
public class GBWidgetVideoBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters getUIParameters(String sectionId) {
        return new WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters().generateWidgetBannerParameters_2(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WPhotoBannerPolaroidCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int column) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, column);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);

        WPhotoBannerPolaroidCell cell = (WPhotoBannerPolaroidCell) holder.itemView;
        WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters cellParameters = (WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) parameters;
        GBVideo item = getObjectData().getVideo();

        cell.getViewTextTitle().setText(item.getTitle());
        String infosText = item.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        String textsText = item.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (cellParameters.mShowInfos && Utils.isStringNonNull(infosText)) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(infosText);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }
        if (cellParameters.mShowText && Utils.isStringNonNull(textsText)) {
            cell.getViewTextInfos().setVisibility(View.VISIBLE);
            cell.getViewTextInfos().setText(textsText);
        } else {
            cell.getViewTextInfos().setVisibility(View.GONE);
        }

        // The picture is optional: without one the view is hidden.
        String imageUrl = item.getXLargeThumbnailByDensity();
        if (Utils.isStringNonNull(imageUrl)) {
            cell.getViewImagePhoto().setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init().url(imageUrl)
                    .displayInto(cell.getViewImagePhoto()).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        } else {
            cell.getViewImagePhoto().setVisibility(View.GONE);
        }

        if (cellParameters.mEnableAuthorAvatar) {
            cell.getViewImageAuthor().setVisibility(View.VISIBLE);
            cell.getViewImageAuthor().setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
        } else {
            cell.getViewImageAuthor().setVisibility(View.GONE);
        }
    }
}
