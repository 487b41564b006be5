/*
 * Renders one article into a WArticleListCardCell for the recycler adapter. getViewCell creates
 * the cell, initCell applies the UI parameters and fixes the card type given at construction, and
 * refreshCell fills the title, subtitle, text and thumbnail on every bind. Both initCell and
 * refreshCell cast the parameters to WArticleListCardCellUIParameters, the type getUIParameters
 * builds, so any other parameter type fails there. The infos and text formats are read from
 * WidgetsSettings by widget id, not taken from the UI parameters.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;
import com.obvizo.v2.core.widgets.content.articles.views.WArticleListCardCell;

/**
 * Card row for one article, as a card (thumbnail above the texts) or a split card (texts over the
 * thumbnail's lower part), chosen at construction.
 */
public class GBWidgetArticleListCardIndicator extends WidgetBaseIndicator {

    /**
     * Card layout handed to each cell in initCell; refreshCell itself never branches on it.
     */
    private WArticleListCardCell.CardViewType cardViewType;

    public GBWidgetArticleListCardIndicator(GBWidgetItem widget, WArticleListCardCell.CardViewType cardViewType) {
        super(widget);
        this.cardViewType = cardViewType;
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(final String widgetGUID) {
        // Parameters are built per widget from the given GUID and this item's widget id, as the
        // cell-specific type that initCell and refreshCell later cast back to.
        return new WArticleListCardCell.WArticleListCardCellUIParameters().generateWidgetParameters(widgetGUID, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WArticleListCardCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, BaseUIParameters baseUiParams) {
        // Bridges the adapter's generic call to the typed overload; the cast throws if the
        // parameters are not CommonListCellBaseUIParameters.
        initCell(gbViewHolder, (CommonListCellBaseUIParameters) baseUiParams);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, CommonListCellBaseUIParameters basesUIParams) {
        WArticleListCardCell viewCell = (WArticleListCardCell) gbViewHolder.itemView;
        // This cast holds only for parameters that came from getUIParameters above.
        viewCell.initUI((WArticleListCardCell.WArticleListCardCellUIParameters) basesUIParams);
        // The card type is set only here; a cell keeps the type it was created with.
        viewCell.setCurrentCardViewType(cardViewType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, BaseUIParameters baseUiParams, int cellPosition, int rankInRow) {
        refreshCell(viewHolder, gbAdapter, (CommonListCellBaseUIParameters) baseUiParams, cellPosition, rankInRow);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, CommonListCellBaseUIParameters basesUIParams, int cellPosition, int rankInRow) {
        // The base binding runs before any of this cell's own fields are filled.
        super.refreshCell(viewHolder, gbAdapter, basesUIParams, cellPosition, rankInRow);

        WArticleListCardCell viewCell = (WArticleListCardCell) viewHolder.itemView;
        WArticleListCardCell.WArticleListCardCellUIParameters uiParams = (WArticleListCardCell.WArticleListCardCellUIParameters) basesUIParams;
        GBArticle article = getObjectData().getGbArticle();

        //Title
        if (article.isAvailableForSubscription()) {
            // Without a configured size, the card title size of the dimension resource, in dp.
            int defaultSizeDP = (int) UiUtils.convertPixelsToDp(viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
            // Example: a une title font size of 18 gives 18, while a size of 0 or less gives
            // defaultSizeDP.
            int textSize = uiParams.mUneTitleFont.getSize() > 0 ? uiParams.mUneTitleFont.getSize() : defaultSizeDP;
            viewCell.getItemTitleView().configurePremiumItem(textSize, article.getTitle());
        } else {
            // Without a size argument, the title view keeps its own text size.
            viewCell.getItemTitleView().configurePremiumItem(article.getTitle());
        }

        //Infos
        if (uiParams.mShowInfos) {
            viewCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            // The infos content type comes from the per-widget settings, looked up on every bind.
            viewCell.getViewTextSubtitle().setText(article.formatSubtitleWithInfosContentType(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId())));
        } else {
            // INVISIBLE keeps the card's height the same with or without infos.
            viewCell.getViewTextSubtitle().setVisibility(View.INVISIBLE);
        }

        //Text
        if (uiParams.mShowText) {
            viewCell.getViewTextInfos().setVisibility(View.VISIBLE);
            // The text content type is read the same way, from the settings of this widget id.
            viewCell.getViewTextInfos().setText(article.formatTextWithTextContentType(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));
        } else {
            // GONE, unlike the subtitle, so the card shrinks when the text is off.
            viewCell.getViewTextInfos().setVisibility(View.GONE);
        }

        // The extra-large thumbnail is loaded on every bind, with no mShowThumb check and no
        // default bitmap.
        GBImageLoader.Companion.init()
                .url(article.getXLargeThumbnailByDensity())
                .displayInto(viewCell.getViewImageThumbnail())
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // ##### Borders & Margins ######
        manageMargins(viewCell, basesUIParams, 0, 1, true);
        // The margin call above passes column 0 and a count of 1, where the highlight grid passes
        // its column and 2, so each card is laid out as the only column of its row.
        manageBorders(viewCell, basesUIParams);
    }
}
