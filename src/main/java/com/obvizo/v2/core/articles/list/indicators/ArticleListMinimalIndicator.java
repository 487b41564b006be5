/*
 * Binds one article to an ArticleListMinimalCell whose layout depends on a MinimalMode given at
 * construction. The mode is passed to the cell constructor in getViewCell and, in refreshCell,
 * chooses between loading a picture and colouring the cell from a palette indexed by row position.
 * refreshCell also sets the optional uppercase title, the info subtitle and the author line. It
 * then registers the line-limit rules for the visible texts and sets horizontal padding from the
 * margins. The adapter calls getUIParameters, getViewCell, initCell and then refreshCell in that
 * order.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell;
import com.obvizo.v2.core.articles.list.views.ArticleListMinimalCell.ArticleListMinimalCellUIParams;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler.TextLinesLimiterBuilder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;

/**
 * Cell type minimal 1
 */
public class ArticleListMinimalIndicator extends GBRecyclerViewIndicator {

    /**
     * Fixed for the life of the indicator. It shapes both the view built in getViewCell and the
     * PICTURE or COLOR branch of refreshCell.
     */
    private CommonConstants.MinimalMode mMinimalMode;

    public ArticleListMinimalIndicator(GBArticle article, CommonConstants.MinimalMode minimalMode) {
        super(article);
        mMinimalMode = minimalMode;
    }

    @Override
    public GBArticle getObjectData() {
        return (GBArticle) super.getObjectData();
    }

    @Override
    public ArticleListMinimalCellUIParams getUIParameters(String txt) {
        return new ArticleListMinimalCellUIParams().generateParameters(txt);
    }

    @Override
    public ArticleListMinimalCell getViewCell(Context context, ViewGroup parent) {
        // The cell receives the same mode that refreshCell later branches on, so both agree for a
        // given indicator.
        return new ArticleListMinimalCell(context, mMinimalMode);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (ArticleListMinimalCellUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, ArticleListMinimalCellUIParams params) {
        ((ArticleListMinimalCell) holder.getView()).initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int dataPosition, int idSubElement) {
        refreshCell(holder, adapter, (ArticleListMinimalCellUIParams) parameters, dataPosition, idSubElement);
    }

    /**
     * Runs on every bind of a reused holder. It ends by setting left and right padding to
     * mMarginLeft and mMarginRight, with top and bottom padding forced to 0.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, ArticleListMinimalCellUIParams params, int dataPosition, int idSubElement) {
        final ArticleListMinimalCell view = ((ArticleListMinimalCell) holder.getView());
        final GBArticle article = getObjectData();

        // Any title that Utils.isStringNonNull rejects hides the title view entirely, so no
        // subscription styling is applied.
        if (Utils.isStringNonNull(article.getTitle())) {

            // toUpperCase() without arguments uses the default locale. The uppercased text is what
            // configurePremiumItem receives in both branches.
            final String title = params.mShowUppercase ? article.getTitle().toUpperCase() : article.getTitle();
            view.getItemTitleView().setVisibility(View.VISIBLE);
            if (article.isAvailableForSubscription()) {
                view.getItemTitleView().configurePremiumItem(params.mTitleFont.getSize(), title);
            } else {
                view.getItemTitleView().configurePremiumItem(title);
            }
        } else {
            view.getItemTitleView().setVisibility(View.GONE);
        }

        // Only mShowInfos controls the subtitle here; unlike the other cells, there is no summary
        // fallback.
        if (params.mShowInfos) {
            view.mSubtitle.setText(getObjectData().formatSubtitle(params.mSectionId));
            view.mSubtitle.setVisibility(View.VISIBLE);
        } else {
            view.mSubtitle.setVisibility(View.GONE);
        }

        // When mShowAuthor is off, the author text and avatar are not reset here; the author
        // container is hidden further down instead.
        if (params.mShowAuthor) {
            view.mAuthor.setText(article.getAuthor());
            view.mAuthorAvatarView.setVisibility(View.VISIBLE);
            view.mAuthorAvatarView.setAvatarUI(article.getAuthorAvatarUrl(), article.getAuthor());

        }

        // In a mode other than PICTURE or COLOR, neither an image nor palette colours are applied.
        if (mMinimalMode == CommonConstants.MinimalMode.PICTURE) {
            view.getIconView().setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(getObjectData().getXLargeThumbnailByDensity(), view.getIconView(), params.mDefaultBitmap);
        } else if (mMinimalMode == CommonConstants.MinimalMode.COLOR) {
            // The palette entry is picked by dataPosition modulo the palette length: with 3
            // entries, row 4 uses entry 1. mMinimalParams must be non-empty in COLOR mode. All
            // three colours come from the same entry.
            view.setBackgroundColor(params.mMinimalParams[dataPosition %  params.mMinimalParams.length].mBackgroundColor);
            view.getTitleView().setTextColor(params.mMinimalParams[dataPosition %  params.mMinimalParams.length].mTitleColor);
            view.mSubtitle.setTextColor(params.mMinimalParams[dataPosition %  params.mMinimalParams.length].mSubtitleColor);
        }

        // Manage ellipsize
        final TextLinesLimiterBuilder textLinesLimiterBuilder = new TextLinesLimiterBuilder();
        // The builder watches the whole cell. Rules are added only for the texts left visible
        // below.
        textLinesLimiterBuilder.setObservedView(view);
        textLinesLimiterBuilder.addRule(view.getTitleView(), 0, 3);
        // The maximum here is 6, where the other cells use 4, leaving room for the author rule (2,
        // 2).
        textLinesLimiterBuilder.setMaxLines(6);

        // The subtitle visibility is set again through getSubtitleView so that it matches the rule
        // being added. The subtitle rule (1, 1) exists only when infos are shown.
        if (params.mShowInfos) {
            view.getSubtitleView().setVisibility(View.VISIBLE);
            textLinesLimiterBuilder.addRule(view.getSubtitleView(), 1, 1);
        }
        else {
            view.getSubtitleView().setVisibility(View.GONE);
        }

        if (params.mShowAuthor) {
            view.getAuthorContainer().setVisibility(View.VISIBLE);
            // The author rule targets the author text view, while visibility is toggled on its
            // container.
            textLinesLimiterBuilder.addRule(view.getAuthorView(), 2, 2);
        }
        else {
            view.getAuthorContainer().setVisibility(View.GONE);
        }

        // Must run after every addRule call. Rules added later would not be part of the built
        // limiter.
        textLinesLimiterBuilder.build();

        // Set the padding
        ((ArticleListMinimalCell) holder.getView()).setPadding(params.mMarginLeft,0, params.mMarginRight, 0);
    }
}
