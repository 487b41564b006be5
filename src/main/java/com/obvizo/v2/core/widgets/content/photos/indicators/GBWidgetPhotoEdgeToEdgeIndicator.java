/*
 * Binds a photo item into an edge-to-edge list cell. The parameters come from
 * WPhotoListEdgeToEdgeUIParameters for the photo's widget id, and initCell applies them to a
 * WPhotoListEdgeToEdgeCell. refreshCell fills in the subtitle, title and image, then applies
 * margins and borders through the base indicator. The BaseUIParameters overloads cast and forward,
 * so callers must pass the parameters returned by getUIParameters.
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
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListEdgeToEdgeCell;

public class GBWidgetPhotoEdgeToEdgeIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoEdgeToEdgeIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        // The cast throws ClassCastException if the item data is not a GBWidgetPhoto.
        return (GBWidgetPhoto) super.getObjectData();
    }

    @Override
    public WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters getUIParameters(String resKey) {
        return new WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters().generateWidgetParameters(resKey, ((GBWidgetPhoto)getObjectData()).getWidgetId());
    }

    @Override
    public WPhotoListEdgeToEdgeCell getViewCell(Context context, ViewGroup parent) {
        return new WPhotoListEdgeToEdgeCell(context);
    }

    // Do init of your views here
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
        initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        WPhotoListEdgeToEdgeCell cell = (WPhotoListEdgeToEdgeCell) viewHolder.itemView;
        // The parameters must be the WPhotoListEdgeToEdgeUIParameters returned by getUIParameters;
        // a plain CommonListCellBaseUIParameters would fail this cast.
        cell.initUI((WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters) uiParameters);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, column);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
        // The base refresh runs first, and everything below overrides what it set on this cell.
        super.refreshCell(viewHolder, adapter, uiParameters, position, column);

        WPhotoListEdgeToEdgeCell cell = (WPhotoListEdgeToEdgeCell) viewHolder.itemView;

        // The subtitle format depends on the info content type that WidgetsSettings stores for
        // this widget id, so two widgets showing the same photo can show different subtitles.
        String formattedSubtitle = getObjectData().getGbPhoto().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // Subtitle part
        if (Utils.isStringNonNull(formattedSubtitle)) {
            cell.getViewTvSubtitle().setText(formattedSubtitle);
            cell.getViewTvSubtitle().setVisibility(View.VISIBLE);
        } else {
            cell.getViewTvSubtitle().setText("");
            cell.getViewTvSubtitle().setVisibility(View.GONE);
        }

        // Title part
        String fullTitle = getObjectData().getGbPhoto().getTitle();
        // The title is hidden when it is null or empty. Its text is cleared too, so a reused view
        // never shows the previous photo's title.
        if ((fullTitle == null) || fullTitle.isEmpty()) {
            cell.getViewTvTitle().setText("");
            cell.getViewTvTitle().setVisibility(View.GONE);

        } else {
            cell.getViewTvTitle().setText(fullTitle);
            cell.getViewTvTitle().setVisibility(View.VISIBLE);
        }

        // Image part
        GBImageLoader.Companion.init().url(getObjectData().getGbPhoto().getPhotoImage().getUrl()).displayInto(cell.getViewIvImage())
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Apply margins and borders
        manageMargins(cell, uiParameters, 0, 1, true);
        // Margins are applied as column 0 of a one-column layout, and borders come from the same
        // parameters; both run after the content is set.
        manageBorders(cell, uiParameters);
    }
}
