/*
 * Binds one GBArticle to an ArticleListCheckboardLeftImage cell in a recycler list.
 * getUIParameters builds the section's parameter object and getViewCell creates the cell view. The
 * generic initCell and refreshCell overrides cast BaseUIParameters to that parameter type and
 * forward to typed overloads, so any other parameter type throws ClassCastException. refreshCell
 * sets the title, an optional subtitle and the line limits, loads the large thumbnail and shapes
 * the corners. Borders and divider are always turned off.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardLeftImage;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListCheckerboardLeftImageIndicator extends GBRecyclerViewIndicator {

    /**
     * The base class keeps the article, and refreshCell reads it back through getObjectData.
     */
    public ArticleListCheckerboardLeftImageIndicator(GBArticle itemsToShow) {
        super(itemsToShow);
    }

    @Override
    public ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams getUIParameters(String mSectionId) {
        return new ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams().generateParameters(mSectionId);
    }

    @Override
    public ArticleListCheckboardLeftImage getViewCell(Context context, ViewGroup group) {
        return new ArticleListCheckboardLeftImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams) params);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams uiParams) {
        ((ArticleListCheckboardLeftImage) holder.getView()).initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, BaseUIParameters uiParams, int position, int iconPosition) {
        refreshCell(holder, mAdapter, (ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams) uiParams, position, iconPosition);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, ArticleListCheckboardLeftImage.ArticleListCheckboardLeftImageUIParams uiParams, int position, int iconPosition) {

        // When the article is available for subscription, the title font size is passed to
        // configurePremiumItem with the title; otherwise only the title is passed.
        if (((GBArticle) getObjectData()).isAvailableForSubscription())
            ((ArticleListCheckboardLeftImage) holder.getView()).getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), ((GBArticle) getObjectData()).getTitle());
        else
            ((ArticleListCheckboardLeftImage) holder.getView()).getItemTitleView().configurePremiumItem(((GBArticle) getObjectData()).getTitle());

        // These line limits are fixed here and are not read from uiParams.
        int titleMaxLines = 3;
        int subtitleMaxLines = 2;
        int inter = 0;
        // Infos win when both flags are set. The summary comes from getSummaryWithCesure with
        // mCesureOffset, not from the plain summary.
        if (uiParams.mShowInfos) {
            ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setText(((GBArticle) getObjectData()).formatSubtitle(uiParams.mSectionId));
            ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setText(((GBArticle) getObjectData()).getSummaryWithCesure(uiParams.mCesureOffset));
            ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else {
            ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setVisibility(View.GONE);
        }

        // The title rule allows 3 lines, and setMaxLines gets 5, which is the title limit plus the
        // subtitle limit.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(holder.getView())
                .addRule(((ArticleListCheckboardLeftImage) holder.getView()).getTitle(), inter, titleMaxLines)
                .setMaxLines(5);

        // The 2-line subtitle rule is added only when infos or summary are shown, so a hidden
        // subtitle never takes part in the limiter.
        if (uiParams.mShowInfos || uiParams.mShowSummary) {
            ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle(), 1, subtitleMaxLines);

        } else ((ArticleListCheckboardLeftImage) holder.getView()).getSubtitle().setVisibility(View.GONE);

        // After the limiter is built, the large thumbnail goes into the icon and borders and
        // divider are switched off. Corners depend on position: with 5 items, position 0 counts as
        // first and 4 as last, and a lone item is both.
        builder.build();

        //Image
        DataManager.instance().loadItemImage(((GBArticle) this.getObjectData()).getLargeThumbnail(), ((ArticleListCheckboardLeftImage) holder.getView()).getIcon(), uiParams.mDefaultBitmap);

        //Borders
        ((ArticleListCheckboardLeftImage) holder.getView()).showBorders(false, false, false, false);
        //Divider
        ((ArticleListCheckboardLeftImage) holder.getView()).showDivider(false);
        //Corners
        ((ArticleListCheckboardLeftImage) holder.getView()).manageCorners(uiParams.mBackgroundShape, position == 0, position == mAdapter.getGBItemsCount() - 1);
    }

}
