/*
 * A LinearLayout that inflates companion_tab_layout into itself and hands out the inflated
 * TabLayout through getTabLayout(). Each of the three constructors repeats the same inflation and
 * lookup, so the field is set whichever one builds the view.
 */
package com.obvizo.redux.companionapp.core.main.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.obvizo.redux.R

/**
 * Tab bar of the companion app's main screen; the caller links its TabLayout to the pager.
 */
class CompanionTabLayout : LinearLayout {

    /**
     * This is lateinit and every constructor assigns it, so it is always set before getTabLayout()
     * can be called.
     */
    private lateinit var mTabLayout: TabLayout

    constructor(context: Context?) : super(context) {
        // Passing true attaches the layout's root to this view, so findViewById on the next line
        // searches the inflated tabs.
        LayoutInflater.from(getContext()).inflate(R.layout.companion_tab_layout, this, true)
        mTabLayout = findViewById(R.id.tab_layout)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_tab_layout, this, true)
        mTabLayout = findViewById(R.id.tab_layout)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(getContext()).inflate(R.layout.companion_tab_layout, this, true)
        mTabLayout = findViewById(R.id.tab_layout)
    }

    fun getTabLayout(): TabLayout {
        return mTabLayout
    }
}
