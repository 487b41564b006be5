/*
 * Binds one GBArticle into an ArticleListVisuelsCell that has separate subtitle and summary views
 * and an author block. Like ArticleListUneGrid2Indicator, it keeps the article in its own field
 * and returns that field from getObjectData. refreshCell sets a title that depends on subscription
 * and shows the subtitle or the summary. It hides the CTA, always loads the large thumbnail into
 * the icon view, and shows the author only when asked. Top padding and borders then come from the
 * margin parameters and the row's section position.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListVisuelsCell;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListVisuelsIndicator extends GBRecyclerViewIndicator {

    /**
     * Written only by the constructor, which does not call super with it; read only through
     * getObjectData.
     */
    private GBArticle gbArticle;

    public ArticleListVisuelsIndicator(GBArticle mGbArticle) {
        gbArticle = mGbArticle;
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }

    @Override
    public ArticleListVisuelsCell.ArticleListVisuelsCellUIParams getUIParameters(String cacheKey) {
        return new ArticleListVisuelsCell.ArticleListVisuelsCellUIParams().generateParameters(cacheKey);
    }

    @Override
    public ArticleListVisuelsCell getViewCell(Context context, ViewGroup viewGroup) {
        return new ArticleListVisuelsCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
        initCell(viewHolder, (ArticleListVisuelsCell.ArticleListVisuelsCellUIParams) params);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams mUIParams) {
        ((ArticleListVisuelsCell) viewHolder.getView()).initUI(mUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int sectionPosition, int itemArrayPosition) {
        refreshCell(viewHolder, adapter, (ArticleListVisuelsCell.ArticleListVisuelsCellUIParams) params, sectionPosition, itemArrayPosition);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, ArticleListVisuelsCell.ArticleListVisuelsCellUIParams mUIParams, int sectionPosition, int itemArrayPosition) {
        // The view and the article are taken once and reused by the steps below.
        final ArticleListVisuelsCell view = (ArticleListVisuelsCell) viewHolder.getView();
        final GBArticle item = (GBArticle) getObjectData();

        // Subscription articles pass mTitleFont's size with the title; others pass the title
        // alone.
        if(item.isAvailableForSubscription()) {
            view.getItemTitleView().configurePremiumItem(mUIParams.mTitleFont.getSize(),  item.getTitle());
        } else {
            view.getItemTitleView().configurePremiumItem( item.getTitle());
        }

        // The subtitle and the summary never both show: with mShowInfos the subtitle is shown and
        // the summary hidden. Otherwise the subtitle is hidden and the summary is shown only if
        // mShowSummary is set. Both views get a visibility on every path.
        if(mUIParams.mShowInfos) {
            view.getSubtitleView().setText(getObjectData().formatSubtitle(mUIParams.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
            view.getSummaryView().setVisibility(View.GONE);
        } else {
            if(mUIParams.mShowSummary) {
                view.getSummaryView().setText(getObjectData().getSummary());
                view.getSummaryView().setVisibility(View.VISIBLE);
            } else {
                view.getSummaryView().setVisibility(View.GONE);
            }

            view.getSubtitleView().setVisibility(View.GONE);
        }

        view.getCtaView().setVisibility(View.GONE);

        // Loaded on every refresh with no mShowThumb check, using mDefaultBitmap as the third
        // argument.
        DataManager.instance().loadItemImage(item.getLargeThumbnail(), view.getIconView(), mUIParams.mDefaultBitmap);

        // The author container, avatar and name are filled only when mShowAuthor is set; otherwise
        // the whole container is hidden. After this block, top padding is mMarginBottom for every
        // row but the first; for example, sectionPosition 0 gets 0 and sectionPosition 3 gets
        // mMarginBottom. The bottom border shows when either mMarginBottom or mMarginTop is
        // positive.
        if(mUIParams.mShowAuthor) {
            view.getAuthorContainer().setVisibility(View.VISIBLE);
            view.getAuthorAvatar().setAvatarUI(getObjectData().getAuthorAvatarUrl(), getObjectData().getAuthor());
            view.getAuthorText().setText(getObjectData().getAuthor());
        } else {
            view.getAuthorContainer().setVisibility(View.GONE);
        }

        ((ArticleListVisuelsCell) viewHolder.getView()).setPadding(0,sectionPosition>0? mUIParams.mMarginBottom:0,0,0);
        ((ArticleListVisuelsCell) viewHolder.getView()).showBorders(mUIParams.mMarginLeft>0,mUIParams.mMarginTop>0,mUIParams.mMarginRight>0,mUIParams.mMarginBottom>0||mUIParams.mMarginTop>0);
    }

}
