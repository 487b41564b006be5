/*
 * Binds one GBArticle to an ArticleListCheckboardRightImage cell in a recycler list.
 * getUIParameters creates the section's parameter object and getViewCell creates the view. The
 * generic initCell and refreshCell overrides cast BaseUIParameters to
 * ArticleListCheckerboardRightImageUIParameters and forward to typed overloads, so a different
 * parameter type throws ClassCastException. refreshCell fills the title and an optional subtitle,
 * registers line limits, loads the large thumbnail and shapes the corners by position. Borders and
 * divider stay off for every row.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListCheckboardRightImage;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListCheckerboardRightImageIndicator extends GBRecyclerViewIndicator {

    /**
     * The article handed in here is what getObjectData returns later, during refreshCell.
     */
    public ArticleListCheckerboardRightImageIndicator(GBArticle itemsToShow) {
        super(itemsToShow);
    }

    @Override
    public ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters getUIParameters(String mSectionId) {
        return new ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters().generateParameters(mSectionId);
    }

    @Override
    public ArticleListCheckboardRightImage getViewCell(Context context, ViewGroup group) {
        return new ArticleListCheckboardRightImage(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters) params);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters uiParams) {
        ((ArticleListCheckboardRightImage) holder.getView()).initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, BaseUIParameters uiParams, int position, int iconPosition) {
        refreshCell(holder, mAdapter, (ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters) uiParams, position, iconPosition);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, ArticleListCheckboardRightImage.ArticleListCheckerboardRightImageUIParameters uiParams, int position, int iconPosition) {

        // For subscription-available articles, configurePremiumItem also receives the title font
        // size; other articles pass only the title.
        if (((GBArticle) getObjectData()).isAvailableForSubscription())
            ((ArticleListCheckboardRightImage) holder.getView()).getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), ((GBArticle) getObjectData()).getTitle());
        else
            ((ArticleListCheckboardRightImage) holder.getView()).getItemTitleView().configurePremiumItem(((GBArticle) getObjectData()).getTitle());

        // The title, subtitle and total limits are constants in this method, not values from
        // uiParams.
        int titleMaxLines = 3;
        int subtitleMaxLines = 2;
        int inter = 0;
        // mShowInfos takes precedence over mShowSummary. The summary text is taken from
        // getSummaryWithCesure using mCesureOffset.
        if (uiParams.mShowInfos) {
            ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setText(((GBArticle) getObjectData()).formatSubtitle(uiParams.mSectionId));
            ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setText(((GBArticle) getObjectData()).getSummaryWithCesure(uiParams.mCesureOffset));
            ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else {
            ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setVisibility(View.GONE);
        }

        // The title may take 3 lines, and the total handed to setMaxLines is 5, matching 3 title
        // lines plus 2 subtitle lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(holder.getView())
                .addRule(((ArticleListCheckboardRightImage) holder.getView()).getTitle(), inter, titleMaxLines)
                .setMaxLines(5);

        // The subtitle gets its 2-line rule only when infos or summary are enabled; otherwise it
        // is hidden and left out of the limiter.
        if (uiParams.mShowInfos || uiParams.mShowSummary) {
            ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setVisibility(View.VISIBLE);
            builder.addRule(((ArticleListCheckboardRightImage) holder.getView()).getSubtitle(), 1, subtitleMaxLines);

        } else ((ArticleListCheckboardRightImage) holder.getView()).getSubtitle().setVisibility(View.GONE);

        // After build, the thumbnail is loaded with mDefaultBitmap as fallback, and borders and
        // divider are turned off. Corner flags mark position 0 as first and getGBItemsCount()
        // minus 1 as last: with 4 items, position 3 is last, and a single item gets both flags.
        builder.build();

        //Image
        DataManager.instance().loadItemImage(((GBArticle) this.getObjectData()).getLargeThumbnail(), ((ArticleListCheckboardRightImage) holder.getView()).getIcon(), uiParams.mDefaultBitmap);

        //Borders
        ((ArticleListCheckboardRightImage) holder.getView()).showBorders(false, false, false, false);
        //Divider
        ((ArticleListCheckboardRightImage) holder.getView()).showDivider(false);
        //Corners
        ((ArticleListCheckboardRightImage) holder.getView()).manageCorners(uiParams.mBackgroundShape, position == 0, position == mAdapter.getGBItemsCount() - 1);
    }

}
