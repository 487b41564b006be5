/*
 * Binds a photo item to the minimal banner cell: a background image, a title, two optional text
 * lines and an optional author avatar. getUIParameters builds WPhotoBannerMinimalUIParameters,
 * initCell applies them to the cell, and refreshCell fills in the current photo, deciding what to
 * show from those parameters and the widget's content-type settings. Each optional view is set to
 * VISIBLE or GONE in both branches of every bind, so a reused cell does not keep the previous
 * photo's state.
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
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerMinimalCell;

public class GBWidgetPhotoBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        return (GBWidgetPhoto) super.getObjectData();
    }

    @Override
    public WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters getUIParameters(String widgetName) {
        // Uses the _2 variant of the banner parameter builder with the widget item's id;
        // refreshCell casts the result back to WPhotoBannerMinimalUIParameters.
        return new WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters()
                .generateWidgetBannerParameters_2(widgetName, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters cellParameters) {
        // Generic entry point; casts the parameters and delegates to the typed overload.
        initCell(holder,(CommonListCellBaseUIParameters) cellParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        WPhotoBannerMinimalCell cell = (WPhotoBannerMinimalCell) holder.itemView;

        // Applies styling only; no photo data is bound until refreshCell.
        cell.initUI((WidgetCommonBaseUIParameters)uiParameters);

    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters cellParameters, int position, int type) {
        refreshCell(holder,adapter,(CommonListCellBaseUIParameters) cellParameters, position, type);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters rawCellParameters, int position, int type) {
        // The base indicator binds first, then this method sets the cell contents for the current
        // photo.
        super.refreshCell(holder, adapter, rawCellParameters, position, type);

        WPhotoBannerMinimalCell cell = (WPhotoBannerMinimalCell) holder.itemView;
        // Succeeds only for parameters produced by getUIParameters above.
        WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters cellParameters = (WPhotoBannerMinimalCell.WPhotoBannerMinimalUIParameters) rawCellParameters;

        // The title is set on every bind, with no visibility check.
        cell.getViewTextTitle().setText(getObjectData().getGbPhoto().getTitle());
        // The subtitle is formatted from the photo using the widget's info content type; the text
        // line below uses the same formatter with the text content type setting, so the two lines
        // differ only in which setting selects their content.
        String overlaySubtitleText = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Shown only when texts are enabled and the formatted string passes the non-null check;
        // with mShowTexts false both text lines are hidden whatever the photo contains.
        if (cellParameters.mShowTexts && Utils.isStringNonNull(overlaySubtitleText)) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(overlaySubtitleText);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }
        String overlayTextsText = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (cellParameters.mShowTexts && Utils.isStringNonNull(overlayTextsText)) {
            cell.getViewTextTexts().setVisibility(View.VISIBLE);
            cell.getViewTextTexts().setText(overlayTextsText);
        } else {
            cell.getViewTextTexts().setVisibility(View.GONE);
        }

        // The background image is loaded with no URL check, using the loader's cache and a
        // fade-in.
        GBImageLoader.Companion.init().url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                .displayInto(cell.getViewImageBackground()).useCache()
                .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();

        // Avatar visibility depends only on the parameter flag; when shown, it receives the
        // photo's avatar URL and author.
        if(cellParameters.mEnableAuthorAvatar) {
            cell.getViewImageAuthor().setVisibility(View.VISIBLE);
            cell.getViewImageAuthor().setAvatarUI(getObjectData().getGbPhoto().getAuthorAvatarUrl(), getObjectData().getGbPhoto().getAuthor());
        } else {
            cell.getViewImageAuthor().setVisibility(View.GONE);
        }

    }

}
