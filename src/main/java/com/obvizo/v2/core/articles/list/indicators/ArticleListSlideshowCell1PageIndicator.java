/*
 * Binds one GBArticle into an ArticleListSlideshowCell1Page for a recycler list, and carries a
 * ContentPosition supplied at construction. The adapter-facing initCell and refreshCell take
 * BaseUIParameters, cast them to ArticleListSlideshowCell1PageUIParameters and delegate to typed
 * overloads. getViewCell creates the cell, and initCell passes the parameters and the position to
 * the cell's initUI. refreshCell then fills the title, the optional subtitle, the line limits, the
 * image and the padding from the article. Every refresh step casts viewHolder.getView() to
 * ArticleListSlideshowCell1Page, so the holder must hold a view of that type, such as the one
 * getViewCell returns.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell1PageIndicator extends GBRecyclerViewIndicator {

    /**
     * Set only by the constructor and read only in initCell, where it is handed to initUI next to
     * the UI parameters.
     */
    private SettingsConstants.ContentPosition contentPosition;

    public ArticleListSlideshowCell1PageIndicator(GBArticle mGbArticle, SettingsConstants.ContentPosition contentPosition) {
        super(mGbArticle);
        this.contentPosition=contentPosition;
    }

    @Override
    public GBArticle getObjectData() {
        // Casts the base class's object data to GBArticle; the refresh steps call article methods
        // on it without further checks.
        return (GBArticle) super.getObjectData();
    }

    @Override
    public ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters getUIParameters(String cacheKey) {
        // A new parameters object is built on every call, and its generateParameters(cacheKey)
        // supplies the returned instance.
        return new ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters().generateParameters(cacheKey);
    }

    @Override
    public ArticleListSlideshowCell1Page getViewCell(Context context, ViewGroup viewGroup) {
        return new ArticleListSlideshowCell1Page(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters params) {
        // The cast throws ClassCastException if params is not an
        // ArticleListSlideshowCell1PageUIParameters.
        initCell(viewHolder, (ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters) params);
    }
    public void initCell(GBRecyclerViewHolder viewHolder, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters mUIParams) {
        ((ArticleListSlideshowCell1Page) viewHolder.getView()).initUI(mUIParams,contentPosition);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int sectionPosition, int itemArrayPosition) {
        refreshCell(viewHolder, adapter, (ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters) params, sectionPosition, itemArrayPosition);
    }
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters mUIParams, int sectionPosition, int itemArrayPosition) {

        // Subscription articles pass mUneTitleFont's size together with the title to
        // configurePremiumItem; other articles pass the title alone.
        if(getObjectData().isAvailableForSubscription()) {
            ((ArticleListSlideshowCell1Page) viewHolder.getView()).getItemTitleView().configurePremiumItem(mUIParams.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            ((ArticleListSlideshowCell1Page) viewHolder.getView()).getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // Both branches set the subtitle's visibility, so the line-limit check below reads a value
        // written during this refresh and not one left on the view earlier.
        if(mUIParams.mShowInfos) {
            ((ArticleListSlideshowCell1Page) viewHolder.getView()).getSubtitleTextView().setText(getObjectData().formatSubtitle(mUIParams.mSectionId));
            ((ArticleListSlideshowCell1Page) viewHolder.getView()).getSubtitleTextView().setVisibility(View.VISIBLE);
        } else {
            ((ArticleListSlideshowCell1Page) viewHolder.getView()).getSubtitleTextView().setVisibility(View.GONE);
        }

        // The title rule is always registered and the overall limit is 4 lines; a subtitle rule is
        // added below only when the subtitle is shown.
        TextLinesLimiterHandler.TextLinesLimiterBuilder textLinesLimiterBuilder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(viewHolder.getView())
                .addRule(((ArticleListSlideshowCell1Page) viewHolder.getView()).getTitleTextView(), 0, 3)
                .setMaxLines(4);

        // Must stay after the visibility step above: a hidden subtitle gets no rule, so only the
        // title is handed to the limiter.
        if(((ArticleListSlideshowCell1Page) viewHolder.getView()).getSubtitleTextView().getVisibility()!=View.GONE)
        {
            textLinesLimiterBuilder.addRule(((ArticleListSlideshowCell1Page) viewHolder.getView()).getSubtitleTextView(), 1, 1);
        }

                // The limiter is built once all rules are in place; right after, the CTA view is
                // hidden for every article, whatever the parameters say.
                textLinesLimiterBuilder.build();
        ((ArticleListSlideshowCell1Page) viewHolder.getView()).getCtaView().setVisibility(View.GONE);
        // Loads the large thumbnail into the slideshow image with null as the third argument, then
        // sets horizontal padding from mMarginLeft and mMarginRight with zero top and bottom.
        DataManager.instance().loadItemImage(getObjectData().getLargeThumbnail(), ((ArticleListSlideshowCell1Page) viewHolder.getView()).getSlideshowImage(), null);
        ((ArticleListSlideshowCell1Page) viewHolder.getView()).setPadding(mUIParams.mMarginLeft,0,mUIParams.mMarginRight,0);

    }
}
