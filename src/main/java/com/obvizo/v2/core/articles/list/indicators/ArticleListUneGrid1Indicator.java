/*
 * Binds one GBArticle into an ArticleListGridUneCell1 grid cell. getViewCell creates the cell,
 * initCell passes the typed parameters to its initUI, and refreshCell fills the content.
 * refreshCell sets a title that depends on subscription, hides the CTA, picks a subtitle from the
 * infos or the summary, and limits text lines. It then loads the large thumbnail if allowed, calls
 * the cell's own no-argument setPadding() and turns on all four borders. Nothing in refreshCell
 * reads sectionPosition, itemArrayPosition or adapter, so every cell of this kind is decorated the
 * same way wherever it sits.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

public class ArticleListUneGrid1Indicator extends GBRecyclerViewIndicator {

    public ArticleListUneGrid1Indicator(GBArticle mGbArticle) {
        super(mGbArticle);
    }

    @Override
    public GBArticle getObjectData() {
        // Casts the base class's object data to GBArticle; every refresh step reads the article
        // through this call.
        return (GBArticle) super.getObjectData();
    }

    @Override
    public ArticleListGridUneCell1.ArticleListGridUneCell1UIParams getUIParameters(String cacheKey) {
        // Builds a new ArticleListGridUneCell1UIParams on each call and returns what
        // generateParameters(cacheKey) produces.
        return new ArticleListGridUneCell1.ArticleListGridUneCell1UIParams().generateParameters(cacheKey);
    }

    @Override
    public ArticleListGridUneCell1 getViewCell(Context context, ViewGroup viewGroup) {
        return new ArticleListGridUneCell1(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
        // Adapter entry point; the cast throws ClassCastException for any other parameters type.
        initCell(viewHolder, (ArticleListGridUneCell1.ArticleListGridUneCell1UIParams) params);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams mUIParams) {
        ((ArticleListGridUneCell1) viewHolder.getView()).initUI(mUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int sectionPosition, int itemArrayPosition) {
        refreshCell(viewHolder, adapter, (ArticleListGridUneCell1.ArticleListGridUneCell1UIParams) params, sectionPosition, itemArrayPosition);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell1.ArticleListGridUneCell1UIParams mUIParams, int sectionPosition, int itemArrayPosition) {
        // Subscription articles give configurePremiumItem mUneTitleFont's size as well as the
        // title; others give only the title.
        if(getObjectData().isAvailableForSubscription()) {
            ((ArticleListGridUneCell1) viewHolder.getView()).getItemTitleView().configurePremiumItem(mUIParams.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            ((ArticleListGridUneCell1) viewHolder.getView()).getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }
        ((ArticleListGridUneCell1) viewHolder.getView()).getCtaView().setVisibility(View.GONE);

        // Infos win over the summary when both flags are set; with neither set, the subtitle is
        // hidden, so its visibility is written on every path.
        if(mUIParams.mShowInfos) {
            ((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle().setText(getObjectData().formatSubtitle(mUIParams.mSectionId));
            ((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else if(mUIParams.mShowSummary) {
            ((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle().setText(getObjectData().getSummary());
            ((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else {
            ((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle().setVisibility(View.GONE);
        }



        // The title rule is always added, with an overall cap of 4 lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                                                                    .setObservedView(viewHolder.getView())
                                                                    .addRule(((ArticleListGridUneCell1) viewHolder.getView()).getTitle(), 0, 3)
                                                                    .setMaxLines(4);

        // Depends on the visibility set above; only a shown subtitle is given a rule, here with 1
        // and 1 as its numbers.
        if(((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle().getVisibility()!= View.GONE) {
            builder.addRule(((ArticleListGridUneCell1) viewHolder.getView()).getSubtitle(), 1, 1);
        }

        builder.build();

        // With mShowThumb off, no image is loaded; otherwise the large thumbnail is loaded with
        // null as the third argument. The padding and borders set afterwards do not depend on
        // position.
        if(mUIParams.mShowThumb) {
            DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), ((ArticleListGridUneCell1) viewHolder.getView()).getThumbnail(),null);
        }

        ((ArticleListGridUneCell1) viewHolder.getView()).setPadding();
        ((ArticleListGridUneCell1) viewHolder.getView()).showBorders(true,true,true,true);
    }
}
