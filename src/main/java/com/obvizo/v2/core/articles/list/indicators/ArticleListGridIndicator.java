/*
 * Binds one article to an ArticleListGridCell for a grid layout. It reports a view width of 0.5 to
 * the base indicator. Like the list indicators, the adapter gets parameters from text, creates the
 * cell, calls initCell and then refreshCell on each bind. refreshCell hides the call-to-action
 * container and sets the title, the subtitle or summary, the line limits and the thumbnail. It
 * then delegates padding to the cell based on position, sub-element and item count.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell.ArticleListGridCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * Cell type grid
 */
public class ArticleListGridIndicator extends GBRecyclerViewIndicator {

    /**
     * Article held directly by this indicator. It is not passed to the base constructor, so
     * getObjectData returns this field.
     */
    private GBArticle gbArticle;

    public ArticleListGridIndicator(GBArticle article) {
        gbArticle = article;
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }

    @Override
    public float getViewWidth() {
        return 0.5f;
    }

    @Override
    public ArticleListGridCellUIParams getUIParameters(String txt) {
        return new ArticleListGridCellUIParams().generateParameters(txt);
    }

    @Override
    public ArticleListGridCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (ArticleListGridCellUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListGridCellUIParams params) {
        ((ArticleListGridCell) holder.getView()).initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int dataPosition, int idSubElement) {
        refreshCell(holder, adapter, (ArticleListGridCellUIParams) parameters, dataPosition, idSubElement);
    }

    /**
     * Runs on every bind. All four borders are requested on every row regardless of margins or
     * position, and this cell makes no divider or corner calls.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, ArticleListGridCellUIParams params, int dataPosition, int idSubElement) {
        final ArticleListGridCell view = ((ArticleListGridCell) holder.getView());
        // Held as the wider GBItem type for the subscription check and the plain thumbnail, while
        // getObjectData still supplies the GBArticle-specific calls.
        final GBItem item = getObjectData();

        // Hidden first, before any text is set, on every bind.
        view.getCtaContainerView().setVisibility(View.GONE);

        if (item.isAvailableForSubscription()) {
            view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            view.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // mShowInfos takes priority. Only when infos are off does mShowSummary decide between the
        // summary and a hidden subtitle.
        if (params.mShowInfos) {
            view.getSubtitle().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            if (!params.mShowSummary) {
                view.getSubtitle().setVisibility(View.GONE);
            } else {
                view.getSubtitle().setText(getObjectData().getSummary());
                view.getSubtitle().setVisibility(View.VISIBLE);
            }
        }

        TextLinesLimiterBuilder builder = new TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitle(), 0, 3);

        // Reads the visibility chosen just above. Here the subtitle rule uses 1, 1, where the
        // classic cells use 1, 2.
        if (view.getSubtitle().getVisibility() != View.GONE) {
            builder.addRule(view.getSubtitle(), 1, 1);
        }

        builder.setMaxLines(4);
        builder.build();

        // Image
        if(params.mShowThumb){
            // Uses the item's plain thumbnail with mDefaultBitmap as the default bitmap. With
            // mShowThumb off, nothing is loaded.
            DataManager.instance().loadItemImage(item.getThumbnail(), ((ArticleListGridCell) holder.getView()).getThumbnail(), params.mDefaultBitmap);
        }

        // Padding is decided by the cell from the row index, the sub-element index and the total
        // item count. Any change to grid spacing belongs there.
        view.setPaddingByPosition(dataPosition, idSubElement, adapter.getGBItemsCount());

        // Borders
        ((ArticleListGridCell) holder.getView()).showBorders(true,
                true,
                true,
                true);
    }
}
