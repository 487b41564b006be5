/*
 * Binds one article to an ArticleListClassicUneCell inside the recycler adapter framework. The
 * adapter gets UI parameters parsed from a text description, then a new cell view, then calls
 * initCell to apply those parameters and refreshCell on each bind. refreshCell fills the title,
 * subtitle, thumbnail, borders, divider and corners from the article and the row's position. The
 * overloads that take BaseUIParameters cast to ArticleListClassicUneCellUIParams, so the
 * parameters passed in must be the ones getUIParameters produced.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell.ArticleListClassicUneCellUIParams;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Cell type classic uné headline
 */
public class ArticleListClassicUneHeadlineIndicator extends GBRecyclerViewIndicator {

    /**
     * Article shown by this cell. The constructor does not pass it to the base, so getObjectData
     * returns this field directly.
     */
    private GBArticle gbArticle;

    public ArticleListClassicUneHeadlineIndicator(GBArticle article) {
        gbArticle = article;
    }

    @Override
    public GBArticle getObjectData() {
        return gbArticle;
    }

    @Override
    public ArticleListClassicUneCellUIParams getUIParameters(String txt) {
        // A fresh params object parses the text. refreshCell later reads flags such as mShowInfos,
        // mShowSummary and mShowThumb, and the four margins, from the result.
        return new ArticleListClassicUneCellUIParams().generateParameters(txt);
    }

    @Override
    public ArticleListClassicUneCell getViewCell(Context context, ViewGroup parent) {
        return new ArticleListClassicUneCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (ArticleListClassicUneCellUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListClassicUneCellUIParams params) {
        ((ArticleListClassicUneCell) holder.getView()).initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int dataPosition, int idSubElement) {
        refreshCell(holder, adapter, (ArticleListClassicUneCellUIParams) parameters, dataPosition, idSubElement);
    }

    /**
     * Runs on every bind of a reused holder, so each branch sets visibility explicitly. Edges
     * depend on position: with 5 items, row 0 gets the top border (only if mMarginTop > 0) and the
     * top-corner flag, and row 4 gets the bottom border (only if mMarginBottom > 0) and the
     * bottom-corner flag. Rows 0 to 3 show the divider, and the left and right borders follow
     * their margins on every row.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneCellUIParams params, int dataPosition, int idSubElement) {
        final ArticleListClassicUneCell view = ((ArticleListClassicUneCell) holder.getView());

        // Subscription articles pass the Une title font size along with the title. Other articles
        // pass only the title.
        if (getObjectData().isAvailableForSubscription()) {
            view.getItemTitleView().configurePremiumItem(params.mUneTitleFont.getSize(), getObjectData().getTitle());
        } else {
            view.getItemTitleView().configurePremiumItem(getObjectData().getTitle());
        }

        // mShowInfos wins over mShowSummary: with infos on, the subtitle shows formatSubtitle for
        // mSectionId. Only with infos off does mShowSummary choose between the summary cut at
        // mCesureOffset and hiding the subtitle.
        if (params.mShowInfos) {
            view.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
            view.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            if (!params.mShowSummary) {
                view.getSubtitleView().setVisibility(View.GONE);
            } else {
                view.getSubtitleView().setText(getObjectData().getSummaryWithCesure(params.mCesureOffset));
                view.getSubtitleView().setVisibility(View.VISIBLE);
            }
        }

        // The call-to-action view is hidden for every article in this cell type.
        view.getCtaView().setVisibility(View.GONE);

        TextLinesLimiterBuilder builder = new TextLinesLimiterBuilder()
                .setObservedView(view)
                .addRule(view.getTitleView(), 0, 3);

        // This check reads the visibility set just above, so the subtitle rule is added only when
        // infos or the summary are shown. Moving it earlier would read the visibility left over
        // from the holder's previous bind.
        if (view.getSubtitleView().getVisibility() != View.GONE) {
            builder.addRule(view.getSubtitleView(), 1, 2);
        }

        // The maximum of 4 applies together with the title rule (0, 3) and the optional subtitle
        // rule (1, 2). build() must come last, after every rule is added.
        builder.setMaxLines(4);
        builder.build();

        // Image
        if(params.mShowThumb){
            // Loads the extra-large thumbnail with a null default bitmap. With mShowThumb off,
            // nothing is loaded or hidden here.
            DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), ((ArticleListClassicUneCell) holder.getView()).getThumbnail(), null);
        }

        // Borders
        ((ArticleListClassicUneCell) holder.getView()).showBorders(params.mMarginLeft > 0,
                params.mMarginTop > 0 && dataPosition == 0,
                params.mMarginRight > 0,
                params.mMarginBottom > 0 && dataPosition == (adapter.getGBItemsCount() - 1));

        // Divider
        ((ArticleListClassicUneCell) holder.getView()).showDivider(dataPosition != (adapter.getGBItemsCount() - 1));

        // Corner
        ((ArticleListClassicUneCell) holder.getView()).manageCorners(params.mBackgroundShape, dataPosition == 0, dataPosition == (adapter.getGBItemsCount() - 1));
    }
}
