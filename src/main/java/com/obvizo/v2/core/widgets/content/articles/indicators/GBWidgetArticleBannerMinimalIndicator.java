package com.obvizo.v2.core.widgets.content.articles.indicators;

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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerMinimalCell;

/**
 * Full-screen banner page for one article: its extra-large thumbnail as background, with title, infos and texts lines and the author avatar over it (the minimal banner cell shared with photos).
 */
public class GBWidgetArticleBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetArticleBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }

    @Override
    public WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters getUIParameters(String sectionId) {
        return new WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters().generateWidgetBannerParameters_2(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WPhotoBannerMinimalCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int column) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, column);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int column) {
        super.refreshCell(holder, adapter, parameters, position, column);

        WPhotoBannerMinimalCell cell = (WPhotoBannerMinimalCell) holder.itemView;
        WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters cellParameters = (WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters) parameters;
        GBArticle item = getObjectData().getGbArticle();

        cell.getViewTextTitle().setText(item.getTitle());
        String infosText = item.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        String textsText = item.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        // Both lines are reset on every bind, since cells are recycled.
        if (cellParameters.mShowInfos && Utils.isStringNonNull(infosText)) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(infosText);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }
        if (cellParameters.mShowTexts && Utils.isStringNonNull(textsText)) {
            cell.getViewTextTexts().setVisibility(View.VISIBLE);
            cell.getViewTextTexts().setText(textsText);
        } else {
            cell.getViewTextTexts().setVisibility(View.GONE);
        }

        GBImageLoader.Companion.init().url(item.getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageBackground())
                .defaultBitmap(cellParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();

        if (cellParameters.mEnableAuthorAvatar) {
            cell.getViewImageAuthor().setVisibility(View.VISIBLE);
            cell.getViewImageAuthor().setAvatarUI(item.getAuthorAvatarUrl(), item.getAuthor());
        } else {
            cell.getViewImageAuthor().setVisibility(View.GONE);
        }
    }
}
