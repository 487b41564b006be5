/*
 * Shows articles as full-page items in one column, with a PagerSnapHelper so the list settles on
 * one item at a time. Each retrieved batch has its large thumbnails preloaded before the base
 * fragment handles the items. Clicking opens the article detail for a result under request code
 * 555, and on return a result code other than OK or CANCELED is treated as a position to scroll to
 * and to trigger load-more from. The top margin depends on the category template, navbar
 * transparency, section margin and subsection count.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.SnapHelper
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.R
import com.obvizo.v2.core.articles.list.adapters.ArticleListImmersiveRecyclerAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.handlers.GBRecyclerViewImagePreloadingHandler
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.core.common.views.categories.CategoryUtils
import com.obvizo.v2.core.data.content.IDataManager
import com.obvizo.v2.core.data.models.content.GBArticle
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.CategoryTemplate

class ArticleListImmersiveFragment : AbsAutomaticLoadMoreListFragment() {

    /**
     * Created in onCreateView; itemsRetrieved asserts it is not null, so items must not arrive
     * before the view is built.
     */
    private var preloadingHandler: GBRecyclerViewImagePreloadingHandler? = null

    override fun generateAdapter(context: Context, sectionId: String): GBBaseRecyclerAdapter {
        return ArticleListImmersiveRecyclerAdapter(context, sectionId)
    }

    override fun itemsRetrieved(container: IDataManager.ItemsContainer) {
        val imagesUrlList = ArrayList<String>()
        // Every item is cast to GBArticle, and its URL matches the one the preloading handler
        // reads per item.
        for (gbItem in container.items) {
            imagesUrlList.add((gbItem as GBArticle).xxLargeThumbnailByDensity)
        }
        // Preloading is started before the base fragment processes the items.
        preloadingHandler!!.preloadInitialImages(imagesUrlList)
        super.itemsRetrieved(container)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 555 is the request code used when opening the article detail
        if (requestCode == 555) {
            // RESULT_OK is -1 and RESULT_CANCELED is 0, so those leave the list where it is; a
            // result code of 7 scrolls to position 7 and triggers load-more from 7.
            if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
                // -555 means the detail returned without a page to scroll to
                val pos = if (resultCode == -555) 0 else resultCode
                recyclerView.scrollToPosition(pos)
                triggerAutomaticLoadMore(pos, false)
            }
        }
        // Runs for every activity result, whatever the request code.
        recyclerAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        // The handler is tied to this fragment's recyclerView and returns the same thumbnail URL
        // used in itemsRetrieved.
        preloadingHandler = object : GBRecyclerViewImagePreloadingHandler(recyclerView) {
            override fun getItemImageUrl(item: Any): String {
                return (item as GBArticle).xxLargeThumbnailByDensity
            }
        }
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerView)
        // TAGS and LABELS templates take the tag padding with false as the second argument. For
        // others, the extra padding is the collapsed navbar height only if the navbar is
        // transparent and the section top margin is above zero, plus the circle band height when
        // subsections are enabled and more than one exists; for example a transparent navbar, top
        // margin 10 and two subsections give navbar height plus band height, and a top margin of 0
        // gives 0.
        if (mCategoryTemplate === CategoryTemplate.TAGS || mCategoryTemplate === CategoryTemplate.LABELS) setRecyclerViewTopMargin(CategoryUtils.getImmersiveMinimalTagTopPadding(requireContext(), mCategoryTemplate, mSectionId), false) else {
            val contentTopPadding = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
            var otherTopPadding = 0
            if (NavbarUtils.isNavbarTransparent(sectionId) && contentTopPadding > 0) {
                otherTopPadding += NavbarUtils.getCollapsedNavbarHeight(sectionId)
                if (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) > 1) {
                    otherTopPadding += resources.getDimensionPixelSize(R.dimen.circleband_height)
                }
            }
            val backgroundResId = NavbarUtils.isNavbarTransparent(sectionId)
            // The second argument is true only when the navbar is not transparent.
            setRecyclerViewTopMargin(otherTopPadding, !backgroundResId)
        }
        return view
    }

    override fun processOnCellClick(view: View?, indicator: GBRecyclerViewIndicator?, position: Int) {
        val itemPos = getItemsList().indexOf(indicator!!.objectData)
        val myIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getItemsList(), itemPos, context, subsectionIndex)
        // The extra is set together with request code 555, whose result onActivityResult reads
        // back as a position.
        myIntent.putExtra("pageNumberReturn", true)
        startActivityForResult(myIntent, 555)
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    override fun recyclerViewScrollToTop() {
        // Jumps straight to the first item without a smooth scroll.
        recyclerView.scrollToPosition(0)
    }

    companion object {
        /**
         * Builds the fragment and stores the section id and subsection index with createBundle.
         */
        fun newInstance(pSectionId: String, subsectionIndex: Int): ArticleListImmersiveFragment {
            val articleListImmersiveFragment = ArticleListImmersiveFragment()
            articleListImmersiveFragment.createBundle(pSectionId, subsectionIndex)
            return articleListImmersiveFragment
        }
    }
}
