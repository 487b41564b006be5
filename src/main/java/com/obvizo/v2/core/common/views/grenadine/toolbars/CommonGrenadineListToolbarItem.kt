/*
 * Represents one toolbar button, made of an image and a numeric badge inflated from its own
 * layout. initUI colors two icons from settings keys and combines them into a state list, so the
 * button's selected state picks which icon is shown. It then records the item type.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class CommonGrenadineListToolbarItem : CommonToolbarItem {

    private val ID = R.layout.common_grenadine_list_toolbar_item

    /**
     * Fills the inherited mImageButton and mNumBadge before any constructor body runs, so initUI
     * can use them.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun initUI(
        normalIconKey: String,
        selectedIconKey: String,
        itemType: CommonToolbarItem.ItemType,
        normalColor: Int,
        selectedColor: Int,
    ) {
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalColor)
        val normalBDrawable = BitmapDrawable(
            resources, UiUtils.generateSettingsColoredIconBitmap(
                normalIconKey, normalColor
            )
        )
        val selectedBDrawable = BitmapDrawable(
            resources, UiUtils.generateSettingsColoredIconBitmap(
                selectedIconKey, selectedColor
            )
        )
        val drawableList = StateListDrawable()
        // Order matters because the first matching state wins. A pressed button shows the normal
        // icon even while selected, and the empty state set is the fallback for every other state.
        drawableList.addState(intArrayOf(android.R.attr.state_pressed), normalBDrawable)
        drawableList.addState(intArrayOf(android.R.attr.state_selected), selectedBDrawable)
        drawableList.addState(intArrayOf(), normalBDrawable)
        setType(itemType)
        mImageButton.setImageDrawable(drawableList)
    }

    fun setToolbarListener(listener: (view: View) -> Unit) {
        // The listener receives this toolbar item, not the clicked button
        mImageButton.setOnClickListener { listener(this) }
    }

}
