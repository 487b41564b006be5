/*
 * Renders an article search result with the classic article list cell. getUIParameters builds the
 * section's cell params and forces a wide thumbnail. initCell applies those params to the cell.
 * refreshCell then fills the title (using the premium variant when needed), the subtitle or
 * summary, the thumbnail, and the borders and divider that depend on the item's position in the
 * adapter. formatSubtitle turns the section's info template into text for this article.
 */
package com.obvizo.v2.core.searchv4.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SearchResultsArticleIndicator extends GBRecyclerViewIndicator{

    public SearchResultsArticleIndicator(GBArticle article) {
        super(article);
    }

    /**
     * Picks the section's article info template, or the language default when the section has
     * none. It turns "<br/>" into line breaks and strips the [CONTENT] and [AUTHOR_AVATAR] tokens
     * before the article fills its remaining tags. For example, "A<br/>[CONTENT]B" becomes "A\nB"
     * before the article's own tag replacement runs.
     */
    private String formatSubtitle(String sectionId){

        String params = Settings.getGbsettingsSectionsArticleinfoscontenttype(sectionId);

        if (params == null){
            params = Languages.getArticleSubtitle();
        }

        params = params.replace("<br/>", "\n");
        params = params.replace("[CONTENT]", "");
        params = params.replace("[AUTHOR_AVATAR]", "");
        params = ((GBArticle)getObjectData()).replaceTagsInString(params);

        return params;
    }

    @Override
    public ArticleListClassicCellUIParams getUIParameters(String sectionId) {
        ArticleListClassicCellUIParams params = new ArticleListClassicCellUIParams().generateParameters(sectionId);
        params.mThumbFormat = SettingsConstants.ThumbFormat.WIDE;
        return params;
    }

    @Override
    public ArticleListClassicCell getViewCell(Context context, ViewGroup viewGroup) {
        return new ArticleListClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (ArticleListClassicCellUIParams) params);
    }

    /**
     * Applies the params to the cell's views; refreshCell later fills in the item content.
     */
    public void initCell(GBRecyclerViewHolder holder, ArticleListClassicCellUIParams params){
        ArticleListClassicCell cell = (ArticleListClassicCell)holder.getView();
        cell.initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int position, int type) {
        refreshCell(holder, adapter, (ArticleListClassicCellUIParams) params, position, type);
    }

    /**
     * Borders: left and right are always shown, top only at position 0, bottom only at the last
     * position. With 5 items, position 0 gets a top border and position 4 gets a bottom border and
     * no divider. Positions 1 to 3 get dividers.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int position, int type){

        ArticleListClassicCell cell = (ArticleListClassicCell)holder.getView();

        //Premium items
        if (((GBArticle)getObjectData()).isAvailableForSubscription()){
            // Subscription items use the overload that also takes the title font size.
            cell.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), ((GBArticle) getObjectData()).getTitle());
        } else {
            cell.getItemTitleView().configurePremiumItem(((GBArticle) getObjectData()).getTitle());
        }

        // Subtitle
        if ( params.mShowInfos ) {
            // Infos take priority over the summary. Each of the three branches sets visibility, so
            // a reused cell never keeps the previous item's subtitle state.
            cell.getSubtitleView().setText(formatSubtitle(params.mSectionId));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else if ( params.mShowSummary ) {
            // mCesureOffset is passed through to the article, which produces the shortened
            // summary.
            cell.getSubtitleView().setText(((GBArticle) getObjectData()).getSummaryWithCesure(params.mCesureOffset));
            cell.getSubtitleView().setVisibility(View.VISIBLE);
        } else {
            cell.getSubtitleView().setVisibility(View.GONE);
        }

        // CTA view
        cell.getCtaView().setVisibility(View.GONE);

        // Loads the large thumbnail into the icon view, with mDefaultBitmap passed along as the
        // default image.
        if ( params.mShowThumb ) {
            cell.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(((GBArticle)getObjectData()).getLargeThumbnail(), cell.getIconView(), params.mDefaultBitmap);
        }

        ((ArticleListClassicCell)holder.getView()).showBorders(true, position == 0, true, position == adapter.getGBItemsCount() - 1);
        ((ArticleListClassicCell)holder.getView()).showDivider( position != adapter.getGBItemsCount() - 1 );

    }

}
