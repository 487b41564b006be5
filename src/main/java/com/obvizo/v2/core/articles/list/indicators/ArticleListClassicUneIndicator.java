/*
 * Binds one article to an ArticleListClassicCell and follows the same adapter sequence: parameters
 * from text, then a new cell, then initCell, then refreshCell on each bind. The article is handed
 * to the base indicator and read back through a cast in getObjectData. refreshCell sets the title,
 * the subtitle or summary, the line limits, the icon thumbnail, borders, divider and corners from
 * the parameters and the row position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Cell type classic uné
 */
public class ArticleListClassicUneIndicator extends GBRecyclerViewIndicator {

    public ArticleListClassicUneIndicator(GBArticle article) {
        super(article);
    }

    @Override
    public GBArticle getObjectData() {
        // The cast holds because the only constructor passes a GBArticle to super.
        return (GBArticle) super.getObjectData();
    }

    @Override
    public ArticleListClassicCellUIParams getUIParameters(String txt) {
        return new ArticleListClassicCellUIParams().generateParameters(txt);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        // The parameters must be the ArticleListClassicCellUIParams built by getUIParameters, or
        // this cast fails.
        initCell(holder, (ArticleListClassicCellUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListClassicCellUIParams params) {
        ((ArticleListClassicCell) holder.getView()).initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int dataPosition, int idSubElement) {
        refreshCell(holder, adapter, (ArticleListClassicCellUIParams) parameters, dataPosition, idSubElement);
    }

    /**
     * Runs on every bind of a reused holder. The top-corner flag is always false here, so only the
     * last row gets a corner flag: with 7 items, that is row 6. The top border needs row 0 and
     * mMarginTop > 0, and the bottom border needs the last row and mMarginBottom > 0. Every row
     * except the last shows the divider.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int dataPosition, int idSubElement) {
        final ArticleListClassicCell view = ((ArticleListClassicCell) holder.getView());

        if (getObjectData().isAvailableForSubscription()) {
            // Subscription articles pass mTitleFont's size together with the title. Other articles
            // pass only the title.
            view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            view.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // With mShowInfos on, the formatted subtitle for mSectionId is shown whatever mShowSummary
        // says. Otherwise mShowSummary chooses between the plain summary and hiding the view.
        if (params.mShowInfos) {
            view.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            if (!params.mShowSummary) {
                view.getSubtitleView().setVisibility(View.GONE);
            } else {
                view.getSubtitleView().setText(getObjectData().getSummary());
                view.getSubtitleView().setVisibility(View.VISIBLE);
            }
        }

        TextLinesLimiterBuilder builder = new TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitleView(), 0, 3);

        // Depends on the visibility set by the branch above, so the subtitle rule (1, 2) exists
        // only when a subtitle or summary is shown. Reordering would read stale visibility from a
        // recycled view.
        if (view.getSubtitleView().getVisibility() != View.GONE) {
            builder.addRule(view.getSubtitleView(), 1, 2);
        }

        builder.setMaxLines(4);
        builder.build();

        // Hidden after build(), so the call-to-action view is never part of the line-limiter
        // rules.
        view.getCtaView().setVisibility(View.GONE);

        // Image
        if(params.mShowThumb){
            // The icon is made visible before the large thumbnail loads, with mDefaultBitmap
            // passed as the default. With mShowThumb off, the icon's visibility is left unchanged.
            view.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnailByDensity(),((ArticleListClassicCell) holder.getView()).getIconView(), params.mDefaultBitmap);
        }

        // Borders
        ((ArticleListClassicCell) holder.getView()).showBorders(params.mMarginLeft > 0,
                params.mMarginTop > 0 && dataPosition == 0,
                params.mMarginRight > 0,
                params.mMarginBottom > 0 && dataPosition == (adapter.getGBItemsCount() - 1));

        // Divider
        ((ArticleListClassicCell) holder.getView()).showDivider(dataPosition != (adapter.getGBItemsCount() - 1));

        // Corner
        ((ArticleListClassicCell) holder.getView()).manageCorners(params.mBackgroundShape, false, dataPosition == (adapter.getGBItemsCount() - 1));
    }
}
