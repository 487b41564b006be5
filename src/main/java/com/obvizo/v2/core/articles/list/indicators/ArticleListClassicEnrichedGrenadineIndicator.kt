/*
 * Binds one GBArticle to an ArticleListClassicEnrichedGrenadineCell in a recycler list. The
 * nullable-typed initCell and refreshCell overrides cast their arguments and forward to typed
 * overloads. initCell hands the section's UI parameters to the cell, and refreshCell fills the
 * thumbnail, title, info lines, author row and toolbar from the article and per-section Settings
 * templates, then wires clicks, spacing and the separator. Each block reads the article through
 * getObjectData() cast to GBArticle and mostly sets the view's visibility in both branches, so
 * content, or its absence, decides what is shown.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicEnrichedGrenadineAdapter
import com.obvizo.v2.core.articles.list.views.ArticleListClassicEnrichedGrenadineCell
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.images.ImageFileListener
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

/**
 * The item passed to the base class is what getObjectData() returns; every block below casts it
 * back to GBArticle.
 */
class ArticleListClassicEnrichedGrenadineIndicator(item: GBArticle) : GBRecyclerViewIndicator(item) {

    /**
     * Builds one styled string from the author and second-info parts. Example: author "Ann" and
     * info " 3 min" give "Ann 3 min"; the author spans cover 0..9 and the info spans cover 3..9.
     * The info spans are attached later over that range, so they are applied after the author
     * spans there.
     */
    private fun formatAuthorAndInfosBottom2Font(authorStr: String, infosBottom2Str: String, uiParameters : ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters) : SpannableStringBuilder {
        val finalString = authorStr + infosBottom2Str

        // -1 marks "no info part". When the info string is not valid, the whole text keeps only
        // the author styling.
        var infosBottom2PosStart = -1
        if (Utils.isStringValid(infosBottom2Str)) {
            infosBottom2PosStart = authorStr.length
        }

        // The true flag makes AbsoluteSizeSpan read the size as dip rather than raw pixels.
        val authorPartSpan1 = AbsoluteSizeSpan(uiParameters.mAuthorFont.getSize(), true)
        // DataManager resolves the typeface from the font's URL.
        val authorPartSpan2 = CustomTypefaceSpan(DataManager.instance().getTypeface(uiParameters.mAuthorFont.getUrlFont()))
        val authorPartSpan3 = ForegroundColorSpan(uiParameters.mAuthorFont.getColor())
        val infosPartSpan1 = AbsoluteSizeSpan(uiParameters.mTextFont.getSize(), true)
        val infosPartSpan2 = CustomTypefaceSpan(DataManager.instance().getTypeface(uiParameters.mTextFont.getUrlFont()))
        val infosPartSpan3 = ForegroundColorSpan(uiParameters.mTextFont.getColor())

        val spannableStringBuilder = SpannableStringBuilder(finalString)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a span's edges out of that span. The
        // builder is returned without further edits.
        spannableStringBuilder.setSpan(authorPartSpan1, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(authorPartSpan2, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(authorPartSpan3, 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        if (infosBottom2PosStart != -1) {
            spannableStringBuilder.setSpan(infosPartSpan1, infosBottom2PosStart, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(infosPartSpan2, infosBottom2PosStart, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.setSpan(infosPartSpan3, infosBottom2PosStart, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannableStringBuilder
    }

    /**
     * Each call builds a fresh parameter object for the given section.
     */
    override fun getUIParameters(sectionId: String): ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters {
        return ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters().generateParameters(sectionId)
    }

    /**
     * Only the context is used to build the cell; parent is not consulted.
     */
    override fun getViewCell(context: Context, parent: ViewGroup): ArticleListClassicEnrichedGrenadineCell {
        return ArticleListClassicEnrichedGrenadineCell(context)
    }

    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        // The !! and the non-null cast throw when the holder is null or the parameters are null or
        // of another type.
        initCell(holder!!, uiParameters as ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        // The framework's position becomes rowNumber and rankInRow becomes columnNumber in the
        // typed overload.
        refreshCell(holder!!, adapter!!, uiParameters as ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters, position, rankInRow)
    }

    fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder, uiParameters: ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters) {
        val cellUIParameters = uiParameters
        // The cast assumes the holder's view was created by getViewCell.
        val cellView = gbRecyclerViewHolder.view as ArticleListClassicEnrichedGrenadineCell
        cellView.initUI(cellUIParameters)
    }

    fun refreshCell(viewHolder: GBRecyclerViewHolder, adapter: GBBaseRecyclerAdapter, uiParameters: ArticleListClassicEnrichedGrenadineCell.ArticleClassicEnrichedGrenadineCellUIParameters, rowNumber: Int, columnNumber: Int) {
        val cellUIParameters = uiParameters
        val cellView = viewHolder.view as ArticleListClassicEnrichedGrenadineCell

        // Thumbnail
        run {
            if (cellUIParameters.mShowThumb) {
                // Any position other than LEFT selects the right-hand thumb and shadow. When
                // mShowThumb is false, this block changes no visibility.
                val thumbView = if (cellUIParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) cellView.mLeftThumbView else cellView.mRightThumbView
                val shadowContainer = if (cellUIParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT) cellView.mLeftThumbShadowContainer else cellView.mRightThumbShadowContainer
                val imageUrl = (getObjectData() as GBArticle).getLargeThumbnailByDensity()
                if (Utils.isStringValid(imageUrl)) {
                    // hideViewIfFails covers the thumb view itself. The listener below toggles the
                    // shadow container, which is shown only after a successful load.
                    GBImageLoader.init()
                        .url(imageUrl)
                        .displayInto(thumbView)
                        .useCache()
                        .hideViewIfFails()
                        .noResize()
                        .listener(object : ImageFileListener {
                            override fun onImageFileLoadStarted() {

                                // Nothing to do yet
                            }

                            override fun onImageFileLoadSuccess(response: GBImageResponse) {
                                shadowContainer.visibility = View.VISIBLE
                            }

                            override fun onImageFileLoadFailed(response: GBImageResponse) {
                                shadowContainer.visibility = View.GONE
                            }
                        })
                        .loadImage()

                }
                else {
                    // With no usable URL, only the shadow container is hidden here; this branch
                    // leaves the thumb view's visibility unchanged.
                    shadowContainer.visibility = View.GONE
                }
            }
        }

        // Title
        run {
            val titleView = cellView.mTitleView
            // This check uses isStringNonNull, unlike the isStringValid checks used elsewhere in
            // this method.
            if (Utils.isStringNonNull((getObjectData() as GBArticle).getTitle())) {
                titleView.visibility = View.VISIBLE
                // Subscription items pass the title font size to configurePremiumItem; other items
                // use the overload that takes only the title.
                if ((getObjectData() as GBArticle).isAvailableForSubscription()) {
                    titleView.configurePremiumItem(cellUIParameters.mTitleFont.getSize(), (getObjectData() as GBArticle).getTitle())
                } else {
                    titleView.configurePremiumItem((getObjectData() as GBArticle).getTitle())
                }
            } else {
                titleView.visibility = View.GONE
            }
        }

        // Infos Top
        run {
            // The template comes from Settings for this section. The line is hidden if it is
            // disabled, if the template is invalid, or if the tag-replaced result is invalid.
            val infosTopTemplate = Settings.getGbsettingsSectionsInfostopTemplate(cellUIParameters.mSectionId)
            val infosTopView = cellView.mInfosTopView
            if (cellUIParameters.mShowInfosTop && Utils.isStringValid(infosTopTemplate)) {
                val infosTopStr = (getObjectData() as GBArticle).replaceTagsInString(infosTopTemplate)
                if (Utils.isStringValid(infosTopStr)) {
                    infosTopView.visibility = View.VISIBLE
                    infosTopView.setText(infosTopStr)
                } else {
                    infosTopView.visibility = View.GONE
                }
            } else {
                infosTopView.visibility = View.GONE
            }
        }

        // Infos Bottom
        run {
            // Same three-way rule as the top info line, using the bottom template.
            val infosBottomTemplate = Settings.getGbsettingsSectionsInfosBottomtemplate(cellUIParameters.mSectionId)
            val infosBottomView = cellView.mInfosBottomView
            if (cellUIParameters.mShowInfosBottom && Utils.isStringValid(infosBottomTemplate)) {
                val infosBottomStr = (getObjectData() as GBArticle).replaceTagsInString(infosBottomTemplate)
                if (Utils.isStringValid(infosBottomStr)) {
                    infosBottomView.visibility = View.VISIBLE
                    infosBottomView.setText(infosBottomStr)
                } else {
                    infosBottomView.visibility = View.GONE
                }
            } else {
                infosBottomView.visibility = View.GONE
            }
        }

        // Author and Infos Bottom 2
        run {

            // Both parts default to empty, so the concatenation and the offset logic below work
            // when either part is switched off.
            var authorStr = ""
            var infosBottom2Str = ""
            val infosBottom2Template = Settings.getGbsettingsSectionsInfosBottom2template(cellUIParameters.mSectionId, "")

            if (cellUIParameters.mShowInfosBottom2 && Utils.isStringValid(infosBottom2Template)) {
                infosBottom2Str = (getObjectData() as GBArticle).replaceTagsInString(infosBottom2Template)
            }

            if (cellUIParameters.mShowAuthor) {
                // The author text is read only when the author is enabled, so a disabled author
                // never reaches the avatar or the text view.
                authorStr = (getObjectData()as GBArticle).getAuthor()
            }

            val authorView = cellView.mAvatarView
            // The avatar needs the author enabled, avatars enabled and a valid author name.
            // Otherwise it is hidden even if the text row shows.
            if (cellUIParameters.mShowAuthor && cellUIParameters.mAuthorAvatarEnabled && Utils.isStringValid(authorStr)) {
                authorView.setAvatarUI((getObjectData() as GBArticle).getAuthorAvatarUrl(), authorStr)
                authorView.visibility = View.VISIBLE
            } else {
                authorView.visibility = View.GONE
            }

            val infosBottom2View = cellView.mAuthorNameAndInfosBottom2View
            // Example: author "" and info "" hide the row; author "Ann" and info "" show "Ann" in
            // the author font only.
            if (Utils.isStringValid(authorStr + infosBottom2Str)) {
                infosBottom2View.visibility = View.VISIBLE
                infosBottom2View.text = formatAuthorAndInfosBottom2Font(authorStr, infosBottom2Str, cellUIParameters)
            } else {
                infosBottom2View.visibility = View.GONE
            }
        }

        // Toolbar
        run {
            val toolbarView = cellView.mToolbarView
            if (cellUIParameters.mShowToolbar) {
                // The listener acts only when the toolbar's context is an Activity, which the
                // comment screens need to be started from. Otherwise a tap does nothing.
                toolbarView.setCommentListener { view ->
                    if (toolbarView.context is Activity) {
                        if (Settings.getGbsettingsSectionsDisqusenabled(cellUIParameters.mSectionId)) {
                            val url: String
                            // Disqus threads use the article's Disqus URL when it is valid and
                            // fall back to the article URL.
                            if (Utils.isStringValid((getObjectData() as GBArticle).getDisqusUrl())) {
                                url = (getObjectData() as GBArticle).getDisqusUrl()
                            } else {
                                url = (getObjectData() as GBArticle).getUrl()
                            }
                            DisqusCommentsActivity.startActivity(toolbarView.context as Activity, cellUIParameters.mSectionId, Settings.getGbsettingsSectionsDisqusshortname(cellUIParameters.mSectionId), url, (getObjectData() as GBArticle).getTitle(), (getObjectData() as GBArticle).getDisqusIdentifier())
                        } else {
                            // Without Disqus, the built-in comment list gets the read and post
                            // URLs plus the article id.
                            CommentListActivity.startActivity(toolbarView.context as Activity, cellUIParameters.mSectionId, (getObjectData() as GBArticle).getCommentsUrl(), (getObjectData() as GBArticle).getCommentsPostUrl(), (getObjectData() as GBArticle).getId(), (getObjectData() as GBArticle).getTitle())
                        }
                    }
                }
                // The button's selected state before the tap decides the action. After adding or
                // deleting, the state is re-read from DataManager, so it matches storage rather
                // than being flipped blindly. A stats event is tracked only on add.
                toolbarView.setBookmarkListener { view ->
                    if (view!!.isSelected()) {
                        DataManager.instance().deleteFavorite((getObjectData() as GBArticle))
                    } else {
                        DataManager.instance().addFavorite((getObjectData() as GBArticle), cellUIParameters.mSectionId)
                        StatsManager.getInstance().trackItemFavorite((getObjectData() as GBArticle), cellUIParameters.mSectionId, (getObjectData() as GBArticle).getThumbnail())
                    }
                    view.setSelected(DataManager.instance().isFavorite((getObjectData() as GBArticle)))
                }
                // The starting bookmark state comes from DataManager at bind time.
                toolbarView.setFavoriteSelected(DataManager.instance().isFavorite((getObjectData() as GBArticle)))
                // The comment button is shown only for full-version articles with comments enabled
                // and a valid comments URL; the comment count is passed with it.
                toolbarView.showCommentButton((getObjectData() as GBArticle).isFullVersion() && (getObjectData() as GBArticle).isCommentsEnabled() && Utils.isStringValid((getObjectData()as GBArticle).getCommentsUrl()), (getObjectData() as GBArticle).getNbComments())
            }
        }

        // Only the cell content handles clicks
        cellView.setOnClickListener(null)
        // The outer cell is made non-clickable so that taps go to mCellContent's listener instead.
        cellView.setClickable(false)

        // Cell content
        val adapterArticleList = adapter as ArticlesListClassicEnrichedGrenadineAdapter
        // The adapter supplies a click listener for this row, so the cast requires this exact
        // adapter type.
        cellView.mCellContent.setOnClickListener(adapterArticleList.getOnCellClickListener(rowNumber))

        // Configure cell spacing
        if (cellUIParameters.hasHorizontalMargins()) {
            // Add horizontal margin
            val margin: Int
            // Example: with a minimum dimension of 8 and mMarginLeft 4, the margin is 8; with
            // mMarginLeft 12, it is 12. Row 0 always gets 0.
            if (rowNumber != 0) {
                // Use the margin defined in parameters if the value >= minimum margin, use only the minimum margin else
                margin = Math.max(cellView.getResources().getDimensionPixelSize(R.dimen.article_list_classic_enriched_grenadine_cell_spacing_minimum), cellUIParameters.mMarginLeft)
            }
            else {
                // First element: no margin
                margin = 0
            }
            cellView.applyCellSpacing(margin)
        }

        // Show separator IF required
        val showSeparator = !cellUIParameters.hasHorizontalMargins() && rowNumber != (adapter as ArticlesListClassicEnrichedGrenadineAdapter).getGBItemsCount() - 1

        // The separator shows only without horizontal margins and not on the last item. Example:
        // with 5 items, rows 0 to 3 show it and row 4 does not.
        cellView.showSeparator(showSeparator)
    }
}
