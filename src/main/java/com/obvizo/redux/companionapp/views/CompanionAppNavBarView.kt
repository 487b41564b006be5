/*
 * A LinearLayout that inflates the companion nav bar layout into itself and exposes its back
 * button, flush-cache button and title as read-only properties. Each of the three constructors
 * repeats the same inflate-then-lookup steps. This means the lateinit fields are set whichever
 * constructor the framework or calling code uses. A getter read before its field is assigned would
 * throw UninitializedPropertyAccessException.
 */
package com.obvizo.redux.companionapp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.obvizo.redux.R

class CompanionAppNavBarView : LinearLayout {

    val ID = R.layout.companionapp_navbar

    private lateinit var mBackButton: ImageButton
    private lateinit var mFlushCacheButton: ImageButton
    private lateinit var mTitleView: TextView

    val backButton: ImageButton
        get() = mBackButton

    val cacheButton: ImageButton
        get() = mFlushCacheButton

    val titleView: TextView
        get() = mTitleView

    constructor(context: Context?) : super(context) {
        // Inflating with this as root attaches the layout's children to this view, which is why
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(ID, this)

        mBackButton = findViewById<ImageButton>(R.id.companionapp_back_button)
        mFlushCacheButton = findViewById<ImageButton>(R.id.companionapp_flush_cache)
        mTitleView = findViewById<TextView>(R.id.navbar_title)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(ID, this)

        mBackButton = findViewById<ImageButton>(R.id.companionapp_back_button)
        mFlushCacheButton = findViewById<ImageButton>(R.id.companionapp_flush_cache)
        mTitleView = findViewById<TextView>(R.id.navbar_title)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        LayoutInflater.from(context).inflate(ID, this)

        mBackButton = findViewById<ImageButton>(R.id.companionapp_back_button)
        mFlushCacheButton = findViewById<ImageButton>(R.id.companionapp_flush_cache)
        mTitleView = findViewById<TextView>(R.id.navbar_title)
    }

}
