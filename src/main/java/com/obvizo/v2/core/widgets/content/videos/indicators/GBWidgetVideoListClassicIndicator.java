/*
 * Binds one video widget item into a classic list row built from the common widget parameters.
 * getViewCell creates the row view and initCell applies the shared parameters, while refreshCell
 * fills in the title, subtitle, duration and an optional thumbnail on each bind. It then applies
 * borders, margins and corners, and decides whether the bottom divider shows. The refresh casts
 * expect the view from getViewCell.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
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
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListClassicCell;

public class GBWidgetVideoListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetVideoListClassicIndicator(GBWidgetItem widget) {
        super(widget);
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String widgetGUID) {
        // Plain common parameters are enough here, since refreshCell reads only fields of
        // CommonListCellBaseUIParameters.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(widgetGUID,widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(final Context context, final ViewGroup parent) {
        return new WVideoListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters basesUIParams) {
        // Bridge from the generic adapter signature; other parameter types throw
        // ClassCastException.
        initCell(viewHolder, (CommonListCellBaseUIParameters) basesUIParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters basesUIParams) {

        WVideoListClassicCell viewCell = (WVideoListClassicCell) viewHolder.itemView;
        WidgetCommonBaseUIParameters uiParams = (WidgetCommonBaseUIParameters) basesUIParams;

        // for each cell we apply initial parameters
        viewCell.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder,GBBaseRecyclerAdapter gbAdapter, BaseUIParameters baseUiParams,int cellPosition,int rankInRow) {
        refreshCell(viewHolder, gbAdapter, (CommonListCellBaseUIParameters) baseUiParams, cellPosition, rankInRow);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder,GBBaseRecyclerAdapter gbAdapter, CommonListCellBaseUIParameters basesUIParams,int cellPosition,int rankInRow) {

        super.refreshCell(viewHolder, gbAdapter, basesUIParams, cellPosition, rankInRow);
        WVideoListClassicCell viewCell = (WVideoListClassicCell) viewHolder.itemView;

        GBVideo video = getObjectData().getVideo();

        //Title
        if(video.isAvailableForSubscription()) {
            // A title font size of zero or below falls back to 20.
            int textSize = basesUIParams.mTitleFont.getSize() > 0 ? basesUIParams.mTitleFont.getSize() : 20;
            viewCell.mItemTitleView.configurePremiumItem(textSize,video.getTitle());
        } else {
            viewCell.mItemTitleView.configurePremiumItem(video.getTitle());
        }

        //Infos
        String infosText = video.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        // The subtitle also hides when the formatted text fails Utils.isStringNonNull, even with
        // infos enabled.
        if (basesUIParams.mShowInfos && Utils.isStringNonNull(infosText)) {
            viewCell.mSubtitle.setVisibility(View.VISIBLE);
            viewCell.mSubtitle.setText(infosText);
        } else {
            viewCell.mSubtitle.setVisibility(View.GONE);
        }

        //Duration
        if(video.getLength() > 0 && Utils.isStringNonNull(video.getDuration())) {
            viewCell.mDuration.setVisibility(View.VISIBLE);
            viewCell.mDuration.setText(video.getDuration());
        } else {
            viewCell.mDuration.setVisibility(View.GONE);
        }

        //Image
        if (basesUIParams.mShowThumb) {
            GBImageLoader.Companion.init()
                    .url(video.getMediumThumbnailByDensity())
                    .displayInto(viewCell.mImage)
                    .defaultBitmap(basesUIParams.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        }

        // ##### Borders & Margins ######

        manageBorders(viewCell, basesUIParams);
        // Borders are applied before margins, and margins before corners.
        manageMargins(viewCell, basesUIParams);
        manageWidgetCorners(viewCell, basesUIParams);

        // The divider is hidden only for the last item on a non-SHARP background; for example, a
        // last item with a SHARP shape or any middle item keeps it.
        if(widgetItem.isLastItem()
                && basesUIParams.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP){
            viewCell.showBottomDivider(false);

        } else {
            viewCell.showBottomDivider(true);
        }
    }
}
