/*
 * Turns each article into one indicator for a single-column linear list and keeps the articles
 * themselves in mListData. The click listeners use an index into mListData to build the article
 * detail intent and then apply the section's forward animation.
 */
package com.obvizo.v2.core.articles.list.adapters

import android.app.Activity
import android.content.Context
import android.view.View
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicEnrichedGrenadineIndicator
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.data.models.content.GBArticle

/**
 * Adapter of the articles list for enriched and grenadine templates
 *
 */
class ArticlesListClassicEnrichedGrenadineAdapter(c: Context, mSectionId: String?, private val subsectionIndex: Int) : GBBaseRecyclerAdapter(c, mSectionId) {
    /**
     * Replaced by each non-null list passed to addListData, so it holds the most recent batch that
     * the listener indices refer to.
     */
    private var mListData = ArrayList<GBArticle>()

    override fun getGBColumnsCount(): Int {
        return 1
    }

    override fun getLayoutManagerType(): GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType {
        return GBBaseRecyclerAdapter.GBRecyclerLayoutManagerType.LINEAR_LAYOUT
    }


    override fun addListData(list: List<*>?, append: Boolean) {
        val data = ArrayList<ArticleListClassicEnrichedGrenadineIndicator>()
        // A null list still reaches addGBListIndicators with no indicators, and mListData keeps
        // its previous contents.
        if (list != null) {
            for (`object` in list) {
                // Every element is cast to GBArticle, so any other type throws ClassCastException.
                data.add(ArticleListClassicEnrichedGrenadineIndicator(`object` as GBArticle))
            }
            mListData.clear()
            mListData.addAll(list as Collection<GBArticle>)
        }
        addGBListIndicators(data, append)
    }

    fun getOnCellClickListener(i: Int): View.OnClickListener {
        return View.OnClickListener { view ->
            if (i >= 0) {
                val myIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, mListData, i, mContext, subsectionIndex)
                mContext.startActivity(myIntent)
                if (mContext != null)
                    NavigationAnimationUtils.overrideForwardAnimation(mContext as Activity, mSectionId)
            }
        }
    }
}
