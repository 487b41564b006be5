/*
 * Binds one GBArticle to a full-bleed immersive list cell inside a recycler list. The list
 * framework calls getViewCell to create the cell and getUIParameters to build section-specific
 * settings. It then calls initCell to apply those settings, and refreshCell each time the cell is
 * bound to this article. The nullable overrides cast their arguments and forward to typed
 * overloads. The toolbar callback set up in refreshCell acts on the bound article: it shares it,
 * opens its comments screen, or toggles it as a favorite through DataManager.
 */
package com.obvizo.v2.core.articles.list.indicators

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.obvizo.gbuikit.utils.Utils
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell
import com.obvizo.v2.core.articles.list.views.ArticleListImmersiveCell.ArticleListImmersiveCellUIParameters
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity
import com.obvizo.v2.core.common.utils.IntentUtils
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.images.GBImageLoader
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.core.data.stats.StatsManager
import com.obvizo.v2.data.Settings

class ArticleListImmersiveIndicator(item: GBArticle) :
        GBRecyclerViewIndicator(item) {

    /**
     * Narrows the base class's stored item to GBArticle, so the rest of the class reads article
     * fields through objectData without further casts.
     */
    override fun getObjectData(): GBArticle = super.getObjectData() as GBArticle

    override fun getViewCell(context: Context, parent: ViewGroup): ArticleListImmersiveCell {
        return ArticleListImmersiveCell(context)
    }

    override fun getUIParameters(sectionId: String): ArticleListImmersiveCellUIParameters {
        return ArticleListImmersiveCellUIParameters().generateParameters(sectionId)
    }

    /**
     * The !! throws if the framework passes a null holder, and the cast requires parameters
     * produced by this class's getUIParameters.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        initCell(holder!!, uiParameters as ArticleListImmersiveCellUIParameters)
    }

    /**
     * Forwards with the same checks; the base's rankInRow value is passed into the overload's
     * listSize parameter.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        refreshCell(holder!!, adapter!!, uiParameters as ArticleListImmersiveCellUIParameters, position, rankInRow)
    }

    fun initCell(gbRecyclerViewHolder: GBRecyclerViewHolder, uiParameters: ArticleListImmersiveCellUIParameters) {
        val cell: ArticleListImmersiveCell = gbRecyclerViewHolder.view as ArticleListImmersiveCell
        cell.initUI(uiParameters)
    }

    /**
     * Runs on every bind, so each optional view gets an explicit VISIBLE or GONE; otherwise a
     * recycled cell would keep the previous article's visibility.
     */
    fun refreshCell(viewHolder: GBRecyclerViewHolder, adapter: GBBaseRecyclerAdapter, uiParameters: ArticleListImmersiveCellUIParameters, position: Int, listSize: Int) {

        val view = viewHolder.view as ArticleListImmersiveCell

        // Shows the default bitmap in the background image until the density-matched extra-large
        // thumbnail loads, and draws it without resizing.
        GBImageLoader.init().url(objectData.xxLargeThumbnailByDensity)
                .displayInto(view.mBackgroundImage)
                .defaultBitmap(uiParameters.mDefaultBitmap)
                .useCache()
                .noResize()
                .loadImage()

        if (Utils.isStringNonNull(objectData.title)) {
            view.mItemTitleView.visibility = View.VISIBLE
            // Subscription-available articles use the overload that also takes the title font
            // size; other articles pass only the title.
            if (objectData.isAvailableForSubscription) {
                view.mItemTitleView.configurePremiumItem(uiParameters.mTitleFont.size, objectData.title)
            } else {
                view.mItemTitleView.configurePremiumItem(objectData.title)
            }
        } else {
            view.mItemTitleView.visibility = View.GONE
        }

        // The section's bottom template has its tags filled from the article; the line is hidden
        // if the flag is off, the template is invalid, or the filled text comes out invalid.
        val articleInfosBottom: String = Settings.getGbsettingsSectionsImmersiveinfosBottomtemplate(uiParameters.mSectionId)
        if (uiParameters.mShowInfosBottom && Utils.isStringValid(articleInfosBottom)) {
            val infosBottom = objectData.replaceTagsInString(articleInfosBottom)
            if (Utils.isStringValid(infosBottom)) {
                view.mSubtitleView.visibility = View.VISIBLE
                view.mSubtitleView.text = infosBottom
            } else {
                view.mSubtitleView.visibility = View.GONE
            }
        } else {
            view.mSubtitleView.visibility = View.GONE
        }

        // Same three-way check as the bottom line, using the section's top template and the top
        // text view.
        val articleInfosTop: String = Settings.getGbsettingsSectionsImmersiveinfosToptemplate(uiParameters.mSectionId)
        if (uiParameters.mShowInfosTop && Utils.isStringValid(articleInfosTop)) {
            val textTop = objectData.replaceTagsInString(articleInfosTop)
            if (Utils.isStringValid(textTop)) {
                view.mTopInfoTextView.visibility = View.VISIBLE
                view.mTopInfoTextView.text = textTop
            } else {
                view.mTopInfoTextView.visibility = View.GONE
            }
        } else {
            view.mTopInfoTextView.visibility = View.GONE
        }

        if (uiParameters.mShowAuthor) {
            view.mAuthorContainer.visibility = View.VISIBLE
            // When avatars are disabled, the avatar view is left untouched here and only the name
            // is set.
            if (uiParameters.mAuthorAvatarEnabled) {
                view.mAuthorAvatar.setAvatarUI(objectData.authorAvatarUrl,
                        objectData.author)
            }
            view.mAuthorNameView.text = objectData.author
        } else {
            view.mAuthorContainer.visibility = View.GONE
        }

        // Shares the cell's available lines between the title and the visible info views
        val mBuilder = TextLinesLimiterHandler.TextLinesLimiterBuilder()
        mBuilder.setObservedView(view)
        // The title rule is always registered, while each other rule is added only when its
        // section flag is on, so views the section never shows take no part in the split.
        mBuilder.addRule(view.mItemTitleView.titleView, 0, 4)

        mBuilder.setMaxLines(7)

        if (uiParameters.mShowInfosBottom) mBuilder.addRule(view.mSubtitleView, 1, 2)
        if (uiParameters.mShowInfosTop) mBuilder.addRule(view.mTopInfoTextView, 2, 1)
        if (uiParameters.mShowAuthor) mBuilder.addRule(view.mAuthorNameView, 3, 1)
        mBuilder.build()

        // Without the toolbar flag, the icon container is not configured at all during this bind.
        if (uiParameters.mShowToolbar) {
            // The callback is registered again on each bind and captures this indicator's
            // objectData, so taps act on the article currently shown.
            view.mIconContainer.initUI(uiParameters.mSectionId, uiParameters.mIconColor.toInt(), uiParameters.mSelectedIconColor.toInt()) { item: CommonToolbarItem ->
                when (item.type) {
                    CommonToolbarItem.ItemType.SHARE -> {
                        // Share and both comment screens need an Activity; if the cell's context
                        // is not one, the tap does nothing.
                        if ((viewHolder.view as ArticleListImmersiveCell).context is Activity) {
                            IntentUtils.share((viewHolder.view as ArticleListImmersiveCell).context as Activity, objectData.title,
                                    objectData.url, objectData.id, uiParameters.mSectionId)
                        }
                    }
                    CommonToolbarItem.ItemType.COMMENT -> {

                        if ((viewHolder.view as ArticleListImmersiveCell).context is Activity) {

                            // With Disqus enabled for the section, the thread URL falls back to
                            // the article URL; for example, an empty disqusUrl makes the thread
                            // open on objectData.url.
                            if (Settings.getGbsettingsSectionsDisqusenabled(uiParameters.mSectionId)) {
                                val disqusUrl: String = if (Utils.isStringValid(objectData.disqusUrl)) {
                                    objectData.disqusUrl
                                } else {
                                    objectData.url
                                }
                                DisqusCommentsActivity.startActivity(
                                        (viewHolder.view as ArticleListImmersiveCell).context as Activity,
                                        uiParameters.mSectionId,
                                        Settings.getGbsettingsSectionsDisqusshortname(uiParameters.mSectionId),
                                        disqusUrl,
                                        objectData.title,
                                        objectData.disqusIdentifier
                                )
                            } else {
                                // Without Disqus, the standard comment list gets the article's
                                // read and post comment URLs along with its id and title.
                                CommentListActivity.startActivity(
                                        (viewHolder.view as ArticleListImmersiveCell).context as Activity,
                                        uiParameters.mSectionId,
                                        objectData.commentsUrl,
                                        objectData.commentsPostUrl,
                                        objectData.id,
                                        objectData.title
                                )
                            }
                        }
                    }
                    CommonToolbarItem.ItemType.FAVORITE -> {
                        // isSelected holds the current favorite state: a selected icon means
                        // remove; otherwise the article is added and a favorite stat is tracked.
                        if (item.isSelected) {
                            DataManager.instance().deleteFavorite(objectData)
                        } else {
                            DataManager.instance().addFavorite(objectData, uiParameters.mSectionId)
                            StatsManager.getInstance().trackItemFavorite(objectData, uiParameters.mSectionId, objectData.thumbnail)
                        }
                        // Re-reads the stored state rather than flipping the flag, so the icon
                        // matches DataManager even if the add or delete had no effect.
                        item.isSelected = DataManager.instance().isFavorite(objectData)
                    }
                    else -> {}
                }
            }
            // Sets the favorite icon from stored data on every bind, because a recycled cell may
            // still show the previous article's state.
            view.mIconContainer.setFavoriteSelected(DataManager.instance().isFavorite(objectData))
            // The comment button needs all three conditions; for example, a full-version article
            // with comments enabled but an invalid commentsUrl gets no button, and nbComments is
            // passed as the count.
            view.mIconContainer.showCommentButton((objectData.isFullVersion && objectData.isCommentsEnabled && Utils.isStringValid(objectData.commentsUrl)), objectData.nbComments)
        }
    }

}
