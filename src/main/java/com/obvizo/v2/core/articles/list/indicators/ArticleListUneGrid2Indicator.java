/*
 * Binds one GBArticle into an ArticleListGridUneCell2 grid cell and reports 0.5f as its view
 * width. The article lives in this class's own gbArticle field, set by a constructor that passes
 * nothing to super, and getObjectData returns that field. refreshCell hides the CTA, sets a title
 * that depends on subscription, picks a subtitle from the infos or the summary, limits text lines,
 * and loads the thumbnail when allowed. Padding comes from setPaddingByPosition, using the row's
 * section position, its array position and the adapter's item count.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell2;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListUneGrid2Indicator extends GBRecyclerViewIndicator {

    /**
     * The article shown by this cell; written only by the constructor and read only through
     * getObjectData.
     */
    private GBArticle gbArticle;

    public ArticleListUneGrid2Indicator(GBArticle mGbArticle) {
        gbArticle = mGbArticle;
    }

    @Override
    public GBArticle getObjectData() {
        // Returns the field directly; this class does not read the base class's object data.
        return gbArticle;
    }

    @Override
    public ArticleListGridUneCell2.ArticleListGridUne2UIParams getUIParameters(String cacheKey) {
        return new ArticleListGridUneCell2.ArticleListGridUne2UIParams().generateParameters(cacheKey);
    }

    @Override
    public ArticleListGridUneCell2 getViewCell(Context context, ViewGroup viewGroup) {
        return new ArticleListGridUneCell2(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
        initCell(viewHolder, (ArticleListGridUneCell2.ArticleListGridUne2UIParams) params);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, ArticleListGridUneCell2.ArticleListGridUne2UIParams mUIParams) {
        ((ArticleListGridUneCell2) viewHolder.getView()).initUI(mUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int sectionPosition, int itemArrayPosition) {
        refreshCell(viewHolder, adapter, (ArticleListGridUneCell2.ArticleListGridUne2UIParams) params, sectionPosition, itemArrayPosition);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell2.ArticleListGridUne2UIParams mUIParams, int sectionPosition, int itemArrayPosition) {
        // The view and the article are taken once and reused by every step below.
        final ArticleListGridUneCell2 view = (ArticleListGridUneCell2) viewHolder.getView();

        final GBArticle item = (GBArticle) getObjectData();

        // The CTA is hidden first, on every refresh, before any content is set.
        view.getCtaView().setVisibility(View.GONE);

        // Subscription articles pass mTitleFont's size along with the title; others pass only the
        // title.
        if(item.isAvailableForSubscription()) {
            view.getItemTitleView().configurePremiumItem(mUIParams.mTitleFont.getSize(),  item.getTitle());
        } else {
            view.getItemTitleView().configurePremiumItem( item.getTitle());
        }


        // Infos take priority over the summary; with neither flag set, the subtitle is hidden, so
        // the check below always sees a value written now.
        if(mUIParams.mShowInfos) {
            view.getSubtitle().setText(getObjectData().formatSubtitle(mUIParams.mSectionId));
            view.getSubtitle().setVisibility(View.VISIBLE);
        } else if(mUIParams.mShowSummary) {
            view.getSubtitle().setText(getObjectData().getSummary());
            view.getSubtitle().setVisibility(View.VISIBLE);
        } else {
            view.getSubtitle().setVisibility(View.GONE);
        }



        // The title rule is always registered, with an overall cap of 4 lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitle(), 0, 3)
                .setMaxLines(4);

        // Must come after the subtitle branch; a visible subtitle is given a rule with 1 and 3 as
        // its numbers.
        if(view.getSubtitle().getVisibility()!= View.GONE) {
            builder.addRule(view.getSubtitle(), 1, 3);
        }

        builder.build();

        // When mShowThumb is set, the regular thumbnail is loaded with mDefaultBitmap as the third
        // argument.
        if(mUIParams.mShowThumb) {
            DataManager.instance().loadItemImage(item.getThumbnail(), view.getThumbnail(), mUIParams.mDefaultBitmap);
        }

        // The cell works out its own padding from section position, array position and
        // getGBItemsCount(); all four borders are then shown whatever the position.
        view.setPaddingByPosition(sectionPosition, itemArrayPosition, adapter.getGBItemsCount());
        ((ArticleListGridUneCell2) viewHolder.getView()).showBorders(true,true,true,true);
    }

    /**
     * Replaces the base class's width value with a constant 0.5f for every article.
     */
    @Override
    public float getViewWidth() {
        return 0.5f;
    }
}
