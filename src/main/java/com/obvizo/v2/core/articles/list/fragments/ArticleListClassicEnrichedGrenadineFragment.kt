/*
 * Plugs the enriched and grenadine adapter into the automatic load-more list base, then applies
 * the section's four margins from Settings once the base has built the view. A cell click finds
 * the clicked article in the full items list, opens its detail screen with the section id and
 * subsection index, and applies the section's forward animation. Instances are built through
 * newInstance, which stores the section id and subsection index with createBundle.
 */
package com.obvizo.v2.core.articles.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.articles.list.adapters.ArticlesListClassicEnrichedGrenadineAdapter
import com.obvizo.v2.core.common.fragments.AbsAutomaticLoadMoreListFragment
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils
import com.obvizo.v2.data.Settings

/**
 * Fragment of the articles list for enriched and grenadine templates
 *
 */
class ArticleListClassicEnrichedGrenadineFragment : AbsAutomaticLoadMoreListFragment() {

    override fun generateAdapter(context: Context?, mSectionId: String?): GBBaseRecyclerAdapter {
        // The context argument is ignored; requireContext throws IllegalStateException if the
        // fragment is not attached.
        return ArticlesListClassicEnrichedGrenadineAdapter(requireContext(), mSectionId, subsectionIndex)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base view is built first, so the margins are applied to a view that already exists.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)
        val marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        // Margins are read top, bottom, left, right but passed in left, top, right, bottom order.
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true)
        return view
    }

    override fun processOnCellClick(view: View?, gbRecyclerViewIndicator: GBRecyclerViewIndicator?, pos: Int) {
        // The position is recomputed by looking up the indicator's data in the items list instead
        // of using pos; an article not in the list gives -1, and a null indicator throws on the
        // not-null assertion.
        val posInList = getItemsList().indexOf(gbRecyclerViewIndicator!!.objectData)
        val myIntent = NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, getItemsList(), posInList, context, subsectionIndex)
        startActivity(myIntent)
        // The animation override follows startActivity so it applies to the transition that just
        // started.
        NavigationAnimationUtils.overrideForwardAnimation(requireActivity(), mSectionId)
    }

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int): ArticleListClassicEnrichedGrenadineFragment {
            val listFragment = ArticleListClassicEnrichedGrenadineFragment()
            listFragment.createBundle(sectionId, subsectionIndex)
            return listFragment
        }
    }
}
