/*
 * Sets up the podcast sound list screen. It turns on automatic load-more, supplies the list
 * adapter built with this fragment's subsection index, and applies per-section margins from
 * settings once the base view exists. Instances come from newInstance, which passes the section id
 * and subsection index to createBundle.
 */
package com.obvizo.v2.core.sounds.list.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.v2.core.sounds.list.adapters.SoundListGrenadineAdapter
import com.obvizo.v2.data.Settings

class SoundListGrenadineFragment : SoundBaseListFragment() {
    init {
        setAutomaticLoadMoreEnabled(true)
    }

    override fun generateAdapter(context: Context?, sectionId: String?): GBBaseRecyclerAdapter {
        return SoundListGrenadineAdapter(requireContext(), sectionId, mSubsectionIndex)
    }

    /**
     * Does nothing here; the adapter exposes its own cell click listener.
     */
    override fun processOnCellClick(view: View?, indicator: GBRecyclerViewIndicator?, position: Int) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState);

        val marginTop =  Settings.getGbsettingsSectionsMarginTop(mSectionId, true)
        val marginBottom =  Settings.getGbsettingsSectionsMarginBottom(mSectionId, true)
        val marginRight =  Settings.getGbsettingsSectionsMarginRight(mSectionId, true)
        val marginLeft =   Settings.getGbsettingsSectionsMarginLeft(mSectionId, true)

        // The arguments go in left, top, right, bottom order, unlike the order they are read
        // above.
        setTemplateMargins(marginLeft, marginTop, marginRight, marginBottom, true);

        return rootView;
    }

    companion object {
        fun newInstance(sectionId: String, subsectionIndex: Int) =
            SoundListGrenadineFragment().apply { createBundle(sectionId, subsectionIndex) }
    }
}
