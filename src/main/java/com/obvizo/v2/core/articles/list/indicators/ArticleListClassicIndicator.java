/*
 * Binds one GBArticle to an ArticleListClassicCell in a recycler list. The generic initCell and
 * refreshCell overrides cast BaseUIParameters to ArticleListClassicCellUIParams and forward to
 * typed overloads, so any other type throws ClassCastException. refreshCell fills the title and
 * optional subtitle, sets line limits, hides the CTA and optionally loads the thumbnail. It then
 * sets borders, divider and corners from the row position and the margins in uiParams, so the
 * first and last rows are drawn differently from the middle ones.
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
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListClassicIndicator extends GBRecyclerViewIndicator {

    public ArticleListClassicIndicator(GBArticle itemsToShow) {
        super(itemsToShow);
    }

    @Override
    public ArticleListClassicCell.ArticleListClassicCellUIParams getUIParameters(String mSectionId) {
        return new ArticleListClassicCell.ArticleListClassicCellUIParams().generateParameters(mSectionId);
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (ArticleListClassicCell.ArticleListClassicCellUIParams) params);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams) {
        ((ArticleListClassicCell) holder.getView()).initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, BaseUIParameters uiParams, int position, int iconPosition) {
        refreshCell(holder, mAdapter, (ArticleListClassicCell.ArticleListClassicCellUIParams) uiParams, position, iconPosition);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter mAdapter, ArticleListClassicCell.ArticleListClassicCellUIParams uiParams, int position, int iconPosition) {

        ArticleListClassicCell mUIHolder = (ArticleListClassicCell) holder.getView();

        // Articles available for subscription send the title font size to configurePremiumItem
        // along with the title.
        if (((GBArticle) getObjectData()).isAvailableForSubscription())
            mUIHolder.getItemTitleView().configurePremiumItem(uiParams.mTitleFont.getSize(), ((GBArticle) getObjectData()).getTitle());
        else
            mUIHolder.getItemTitleView().configurePremiumItem(((GBArticle) getObjectData()).getTitle());

        // Infos take precedence over summary. The summary here is the full getSummary text, with
        // no offset applied.
        if (uiParams.mShowInfos) {
            mUIHolder.getSubtitleView().setText(((GBArticle) getObjectData()).formatSubtitle(uiParams.mSectionId));
            mUIHolder.getSubtitleView().setVisibility(View.VISIBLE);
        } else if (uiParams.mShowSummary) {
            mUIHolder.getSubtitleView().setText(((GBArticle) getObjectData()).getSummary());
            mUIHolder.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            mUIHolder.getSubtitleView().setVisibility(View.GONE);
        }

        // The title rule allows 3 lines, and setMaxLines is given 4.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(mUIHolder)
                .addRule(mUIHolder.getTitleView(), 0,  3)
                .setMaxLines(4);
        // The check reads the visibility set just above, so the 2-line subtitle rule is added only
        // when infos or summary is shown.
        if(mUIHolder.getSubtitleView().getVisibility() != View.GONE){
            builder
                    .addRule(mUIHolder.getSubtitleView(), 1, 2);
        }
        // After the limiter is built, the CTA view is always hidden for article cells.
        builder.build();

        //CTA
        mUIHolder.getCtaView().setVisibility(View.GONE);

        //Image
        if (uiParams.mShowThumb) {
            // The icon is made visible and loaded only when mShowThumb is set; otherwise this
            // method leaves the icon view untouched.
            mUIHolder.getIconView().setVisibility(View.VISIBLE);
            // After the image, left and right borders show whenever their margin is above 0. The
            // top border shows only on position 0 and the bottom only on the last position. With 3
            // items, the divider shows under positions 0 and 1 but not 2, and corners mark 0 as
            // first and 2 as last.
            DataManager.instance().loadItemImage(((GBArticle) this.getObjectData()).getLargeThumbnail(), mUIHolder.getIconView(),
                    uiParams.mDefaultBitmap);
        }


        //Borders
        ((ArticleListClassicCell) holder.getView()).showBorders(uiParams.mMarginLeft > 0, uiParams.mMarginTop > 0 && position == 0, uiParams.mMarginRight > 0, uiParams.mMarginBottom > 0 && position == mAdapter.getGBItemsCount() - 1);
        //Divider
        ((ArticleListClassicCell) holder.getView()).showDivider(position != mAdapter.getGBItemsCount() - 1);
        //corners
        ((ArticleListClassicCell) holder.getView()).manageCorners(uiParams.mBackgroundShape, position == 0, position == mAdapter.getGBItemsCount() - 1);
    }

}
