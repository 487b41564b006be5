/*
 * Provides a base fragment that inflates a shared layout holding a navigation bar and a content
 * area. Subclasses must call super.onCreateView first, which assigns both fields, then inflate
 * their own layout into mContent and set up mNavbarView.
 */
package com.obvizo.redux.companionapp.core.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.views.CompanionAppNavBarView

abstract class CompanionBaseNavbarFragment : Fragment() {
    /**
     * Both are assigned only in onCreateView, so reading them earlier throws.
     */
    lateinit var mContent: RelativeLayout
    lateinit var mNavbarView: CompanionAppNavBarView

    companion object {
        private val LAYOUT_ID = R.layout.companion_navbar_base_fragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(LAYOUT_ID, null) as ViewGroup
        mContent = root.findViewById(R.id.main_content) as RelativeLayout
        mNavbarView = root.findViewById(R.id.navbar_container) as CompanionAppNavBarView
        return root
    }

}
