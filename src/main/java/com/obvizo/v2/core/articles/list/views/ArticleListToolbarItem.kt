package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

/**
 * A single toolbar item.
 */

class ArticleListToolbarItem : CommonToolbarItem {
    private val ID = R.layout.article_list_immersive_toolbar_item    // Layout id

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)
    }

    /**
     * UI init.
     *
     * @param iconKey The default image state (setting key) of the current button, and the default image for the
     * 'unselected' button state.
     * @param type The button type.
     * @param selectedTintColor Selected state color, according to the current color scheme.
     * @param unSelectedTintColor Unselected state color, according to the current color scheme.
     * @param listener Toolbar listener.
     */
    fun initUI(iconKey: String, type: CommonToolbarItem.ItemType, selectedTintColor: Int, unSelectedTintColor: Int, listener: AbstractToolbar.CommonToolbarListener) {
        mImageButton = findViewById<View>(R.id.toolbar_item) as ImageButton?
        mNumBadge = findViewById<View>(R.id.badge) as NumericBadge?
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.BADGE, -1)
        // Two tints of the same icon key: one for the selected state, one for the disabled state.
        val defaultDrawableColored: Drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconKey, selectedTintColor))
        val unselectedDrawableColored: Drawable = BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap(iconKey, unSelectedTintColor))

        //Producing the selector
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first state that matches, so the order matters. Selected
        // comes first, then disabled, and the empty catch-all is added last so it can't hide the
        // other two.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected), defaultDrawableColored)
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_enabled), unselectedDrawableColored)
        // The stored type is what the toolbar filters on, for example in showCommentButton.
        setType(type)
        when (type) {
            CommonToolbarItem.ItemType.FAVORITE -> {
                // A favorite shows "bookmark_add" by default and its iconKey image,
                // "bookmark_remove" from the toolbar, only when selected.
                stateListDrawable.addState(intArrayOf(), BitmapDrawable(resources, UiUtils.generateSettingsColoredIconBitmap("bookmark_add", unSelectedTintColor)))
            }
            else -> {
                stateListDrawable.addState(intArrayOf(), defaultDrawableColored)
            }
        }
        mImageButton.setImageDrawable(stateListDrawable)
        // Weight 1 gives every item an equal share of the container's free space.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        // The listener receives the whole item rather than the inner button, so it can read the
        // item's type.
        mImageButton.setOnClickListener { listener.notifyToolbarButtonClicked(this@ArticleListToolbarItem) }
    }
}
