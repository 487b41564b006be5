/*
 * Binds one GBArticle into an ArticleListSlideshowCell2 row whose borders, divider and corners
 * depend on whether the row is the adapter's last item. getViewCell creates the cell, and initCell
 * passes the ArticleListClassicCellUIParams to its initUI. refreshCell fills a title that depends
 * on subscription, a subtitle chosen from the infos or the summary, and the line limits. It also
 * loads an optional thumbnail and applies the position-dependent decoration. The BaseUIParameters
 * overrides cast to the typed overloads, so the parameters must be of the type that
 * getUIParameters returns.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListSlideshowCell2Indicator extends GBRecyclerViewIndicator {

    public ArticleListSlideshowCell2Indicator(GBArticle mGbArticle) {
        super(mGbArticle);
    }

    @Override
    public GBArticle getObjectData() {
        // Casts the base class's object data to GBArticle for the refresh steps below.
        return (GBArticle) super.getObjectData();
    }

    @Override
    public ArticleListSlideshowCell2.ArticleListClassicCellUIParams getUIParameters(String cacheKey) {
        return new ArticleListSlideshowCell2.ArticleListClassicCellUIParams().generateParameters(cacheKey);
    }

    @Override
    public ArticleListSlideshowCell2 getViewCell(Context context, ViewGroup viewGroup) {
        return new ArticleListSlideshowCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
        // The cast throws ClassCastException if the adapter passes another parameters type.
        initCell(viewHolder, (ArticleListSlideshowCell2.ArticleListClassicCellUIParams) params);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, ArticleListSlideshowCell2.ArticleListClassicCellUIParams mUIParams) {
        ((ArticleListSlideshowCell2) viewHolder.getView()).initUI(mUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int sectionPosition, int itemArrayPosition) {
        refreshCell(viewHolder, adapter, (ArticleListSlideshowCell2.ArticleListClassicCellUIParams) params, sectionPosition, itemArrayPosition);
    }


    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell2.ArticleListClassicCellUIParams mUIParams, int sectionPosition, int itemArrayPosition) {
        // Cast once here for most steps; the decoration calls at the end cast the holder's view
        // again to the same type.
        ArticleListSlideshowCell2 view = (ArticleListSlideshowCell2) viewHolder.getView();
        // Subscription articles pass mTitleFont's size along with the title; others pass only the
        // title.
        if(getObjectData().isAvailableForSubscription()) {
            view.getItemTitleView().configurePremiumItem(mUIParams.mTitleFont.getSize(), getObjectData().getTitle());
        } else {
            view.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Infos take priority: with both mShowInfos and mShowSummary set, the subtitle shows
        // formatSubtitle(mSectionId) and the summary is not used. With neither set, the subtitle
        // is hidden.
        if(mUIParams.mShowInfos) {
            view.getSubtitleView().setText(getObjectData().formatSubtitle(mUIParams.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else if(mUIParams.mShowSummary) {
            view.getSubtitleView().setText(getObjectData().getSummary());
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            view.getSubtitleView().setVisibility(View.GONE);
        }


        TextLinesLimiterHandler.TextLinesLimiterBuilder mBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder();

        // The title rule is always present, and the limit set next caps the cell at 4 lines.
        mBuilder.setObservedView(viewHolder.getView()).addRule(view.getTitleView(), 0, 3);

        mBuilder.setMaxLines(4);
        // Reads the visibility chosen just above, so this must follow the subtitle branch; a
        // hidden subtitle gets no rule.
        if(view.getSubtitleView().getVisibility()!= View.GONE) {
            mBuilder.addRule(view.getSubtitleView(), 1, 3);
        }
        mBuilder.build();

        view.getCtaView().setVisibility(View.GONE);

        // The thumbnail is made visible and loaded with mDefaultBitmap only when mShowThumb is
        // set. After that, borders, divider and corners come from the position. For example, with
        // getGBItemsCount() of 5, sectionPosition 4 is the last row. That row gets no divider, a
        // bottom border only if mMarginBottom is positive, and true as the third manageCorners
        // flag. Rows 0 to 3 get a divider and no bottom border.
        if(mUIParams.mShowThumb) {
            view.mThumbnail.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getThumbnail(), view.getThumbnail(), mUIParams.mDefaultBitmap);
        }
        ((ArticleListSlideshowCell2) viewHolder.getView()).showBorders(mUIParams.mMarginLeft>0,false,mUIParams.mMarginRight>0,mUIParams.mMarginBottom>0&&sectionPosition==(adapter.getGBItemsCount()-1));
        ((ArticleListSlideshowCell2) viewHolder.getView()).showDivider(sectionPosition!=(adapter.getGBItemsCount()-1));
        ((ArticleListSlideshowCell2) viewHolder.getView()).manageCorners(mUIParams.mBackgroundShape,false,sectionPosition==(adapter.getGBItemsCount()-1),true);
        ((ArticleListSlideshowCell2) viewHolder.getView()).setPadding(mUIParams.mMarginLeft,0,mUIParams.mMarginRight,0);

    }

}
