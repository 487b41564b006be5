/*
 * Binds one video widget item into a card cell, with a card style fixed at construction.
 * getUIParameters builds WVideoListCardCell parameters from the widget id, and getViewCell creates
 * the cell view. initCell applies the shared parameters and the card style once, while refreshCell
 * fills in the title, subtitle, text and thumbnail on each bind and then applies margins and
 * borders. The refresh casts expect the view from getViewCell and the parameters from
 * getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoListCardCell;

public class GBWidgetVideoListCardIndicator extends WidgetBaseIndicator {

    /**
     * Applied only in initCell, so it is set on the view once rather than on each refresh.
     */
    private WVideoListCardCell.CardViewType cardViewType;

    public GBWidgetVideoListCardIndicator(GBWidgetItem widget, WVideoListCardCell.CardViewType cardViewType) {
        super(widget);
        this.cardViewType = cardViewType;
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String widgetGUID) {
        return new WVideoListCardCell.UIParameters().generateWidgetParameters(widgetGUID,widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WVideoListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder,BaseUIParameters baseUiParams) {
        initCell(gbViewHolder, (CommonListCellBaseUIParameters) baseUiParams);
    }

    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters basesUIParams) {

        WVideoListCardCell viewCell = (WVideoListCardCell) gbViewHolder.itemView;
        WidgetCommonBaseUIParameters uiParams = (WidgetCommonBaseUIParameters) basesUIParams;

        // for each cell we apply initial parameters
        viewCell.initUI(uiParams);
        viewCell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter,BaseUIParameters baseUiParams, int cellPosition, int rankInRow) {
        // Bridge from the generic adapter signature; other parameter types throw
        // ClassCastException.
        refreshCell(viewHolder, gbAdapter, (CommonListCellBaseUIParameters) baseUiParams, cellPosition, rankInRow);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, CommonListCellBaseUIParameters basesUIParams, int cellPosition, int rankInRow) {

        super.refreshCell(viewHolder, gbAdapter, basesUIParams, cellPosition, rankInRow);

        WVideoListCardCell viewCell = (WVideoListCardCell) viewHolder.itemView;
        // Only parameters built by getUIParameters pass this cast.
        WVideoListCardCell.UIParameters uiParams = (WVideoListCardCell.UIParameters) basesUIParams;

        //Title
        String videoTitle = getObjectData().getVideo().getTitle();
        if(getObjectData().getVideo().isAvailableForSubscription()) {
            // The default size is the dimension resource in pixels converted to dp and truncated
            // to int; it is used only when the "une" title font size is zero or below.
            int defaultSizeDP = (int)UiUtils.convertPixelsToDp(viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            int textSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : defaultSizeDP;
            viewCell.getItemTitleView().configurePremiumItem(textSize,videoTitle);
        } else {
            viewCell.getItemTitleView().configurePremiumItem(videoTitle);
        }

        //Infos
        String infosText = getObjectData().getVideo().formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));
        if (uiParams.mShowInfos ) {
            viewCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            viewCell.getViewTextSubtitle().setText(infosText);
        } else {
            // INVISIBLE, not GONE, so the subtitle keeps its space in the card when infos are off.
            viewCell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        //Text datas
        String textText = getObjectData().getVideo().formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
        if (uiParams.mShowText ) {
            viewCell.getViewTextInfos().setVisibility(View.VISIBLE);
            viewCell.getViewTextInfos().setText(textText);
        } else {
            // Unlike the subtitle, the text view collapses entirely when hidden.
            viewCell.getViewTextInfos().setVisibility(View.GONE);
        }

        // The extra-large thumbnail is always loaded, with no placeholder bitmap and regardless of
        // any show-thumbnail flag.
        GBImageLoader.Companion.init()
                .url(getObjectData().getVideo().getXLargeThumbnailByDensity())
                .displayInto(viewCell.getViewImageThumbnail())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // ##### Borders & Margins ######
        manageMargins(viewCell, basesUIParams, 0, 1, true);
        manageBorders(viewCell, basesUIParams);
    }
}
