/*
 * Builds the companion app's main screen on top of the base navbar fragment. onCreateView calls
 * the base class first, because that assigns mContent and mNavbarView. It then inflates this
 * screen's layout into mContent and sets the navbar to show only a title and a cache button.
 * onViewCreated later finds the pager and tabs in that tree and fills them with two pages, Actions
 * and Stores.
 */
package com.obvizo.redux.companionapp.core.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.CompanionAppController
import com.obvizo.redux.companionapp.core.actions.list.fragments.ActionsListFragment
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.main.adapter.CompanionMainPagerAdapter
import com.obvizo.redux.companionapp.core.main.views.CompanionTabLayout
import com.obvizo.redux.companionapp.core.stores.list.fragment.StoreListFragment

class CompanionAppFragment : CompanionBaseNavbarFragment()  {


    companion object {
        fun newInstance(): CompanionAppFragment {
            return CompanionAppFragment()
        }
        private val LAYOUT_ID = R.layout.companion_app_main_fragment
    }

    private fun initPagerAdapter(rootView: View) {
        val viewPager = rootView.findViewById<ViewPager>(R.id.companion_view_pager)
        val tabLayout = rootView.findViewById<CompanionTabLayout>(R.id.companion_tab_layout)
        // Throws if the fragment is not attached to a host.
        val fragmentManager = childFragmentManager
        // Using the child manager ties the page fragments' lifecycle to this fragment rather than
        // to the activity.
        val pagerAdapter = CompanionMainPagerAdapter(fragmentManager)
        pagerAdapter.addFragment(ActionsListFragment.newInstance(), "Actions")
        pagerAdapter.addFragment(StoreListFragment.newInstance(), "Stores")
        viewPager.setAdapter(pagerAdapter)
        // setupWithViewPager reads the adapter that is set at that moment, so the adapter must be
        // set on the pager first.
        tabLayout.getTabLayout().setupWithViewPager(viewPager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is true, so the screen layout is added inside mContent, and the call
        // returns mContent itself.
        val root = inflater.inflate(LAYOUT_ID,mContent,true) as ViewGroup

        mNavbarView.backButton.visibility = View.GONE

        mNavbarView.titleView.text = "GBeedux Companion App"

        mNavbarView.cacheButton.setOnClickListener() {
           CompanionAppController.clearCompanionAppCache()
        }

        // Returns the base root, so the view passed to onViewCreated holds both the navbar and the
        // pager.
        return view;
    }






    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPagerAdapter(view)
    }




}
