/*
 * Binds a photo item to the polaroid banner cell, where the photo, two text lines and the author
 * avatar can each be hidden. getViewCell creates the cell, getUIParameters builds
 * WPhotoBannerPolaroidCellUIParameters from the widget settings, initCell applies them, and
 * refreshCell binds the current photo. refreshCell sets each optional view to VISIBLE or GONE in
 * both branches, so a reused cell does not carry over the previous photo's layout.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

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
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerPolaroidCell;

public class GBWidgetPhotoBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        // Narrows the stored object; the cast throws ClassCastException unless the widget item
        // holds a GBWidgetPhoto.
        return (GBWidgetPhoto) super.getObjectData();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String widgetName) {
        WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters cellParameters =
                new WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters();

        // Builds with the _2 parameter variant, keyed by the photo data's widget id; refreshCell
        // later casts the result back to the polaroid parameter type.
        return cellParameters.generateWidgetBannerParameters_2(widgetName, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters cellParameters) {
        // Casts the generic parameters and delegates to the typed overload.
        initCell(holder,(CommonListCellBaseUIParameters) cellParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellParameters) {
        // The holder's view must be the cell created by getViewCell, or this cast throws.
        WPhotoBannerPolaroidCell cell = (WPhotoBannerPolaroidCell) holder.itemView;

        // Styling only; no photo data is bound until refreshCell.
        cell.initUI((WidgetCommonBaseUIParameters)cellParameters);

    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters cellParameters, int position, int type) {
        refreshCell(holder,adapter,(CommonListCellBaseUIParameters) cellParameters, position, type);
    }
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters rawCellParameters, int position, int type) {
        // Base binding first, then the polaroid-specific contents.
        super.refreshCell(holder, adapter, rawCellParameters, position, type);

        WPhotoBannerPolaroidCell cell = (WPhotoBannerPolaroidCell) holder.itemView;
        // Requires the parameters built by getUIParameters; any other type throws
        // ClassCastException here.
        WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters cellParameter = (WPhotoBannerPolaroidCell.WPhotoBannerPolaroidCellUIParameters) rawCellParameters;

        cell.getViewTextTitle().setText(getObjectData().getGbPhoto().getTitle());
        // Subtitle content is chosen by the widget's info content type setting, while the infos
        // line below uses the text content type setting with the same formatter.
        String overlaySubtitleText = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Both text lines depend on mShowText: when it is false they are hidden even if the
        // formatted text exists, and when it is true each appears only if its own string passes
        // the non-null check.
        if (cellParameter.mShowText && Utils.isStringNonNull(overlaySubtitleText)) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(overlaySubtitleText);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }
        String overlayTextsText = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (cellParameter.mShowText && Utils.isStringNonNull(overlayTextsText)) {
            cell.getViewTextInfos().setVisibility(View.VISIBLE);
            cell.getViewTextInfos().setText(overlayTextsText);
        } else {
            cell.getViewTextInfos().setVisibility(View.GONE);
        }

        // The view is made visible before loading, so a cell that was hidden for an earlier photo
        // without an image shows again when rebound to one that has a URL.
        if(Utils.isStringNonNull(getObjectData().getGbPhoto().getPhotoImage().getUrl())) {
          cell.getViewImagePhoto().setVisibility(View.VISIBLE);
          GBImageLoader.Companion.init().url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                    .displayInto(cell.getViewImagePhoto()).useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
        } else {
            // Image is facultative
            cell.getViewImagePhoto().setVisibility(View.GONE);
        }

        // Avatar shown purely by the parameter flag, with the photo's avatar URL and author.
        if(cellParameter.mEnableAuthorAvatar) {
            cell.getViewImageAuthor().setVisibility(View.VISIBLE);
            cell.getViewImageAuthor().setAvatarUI(getObjectData().getGbPhoto().getAuthorAvatarUrl(), getObjectData().getGbPhoto().getAuthor());
        } else {
            cell.getViewImageAuthor().setVisibility(View.GONE);
        }
    }
}
