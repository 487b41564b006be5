/*
 * A single toolbar button with a numeric badge. The constructor inflates the layout and binds the
 * inherited `mImageButton` and `mNumBadge`. `initUI` colours the badge, builds a state-dependent
 * icon from two coloured bitmaps and records the item type. `setToolbarListener` forwards clicks
 * on the inner button. `initUI` relies on the bound views, so it must follow construction.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.NumericBadge
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem

class SoundListGrenadineToolbarItem : CommonToolbarItem {
    private val ID = R.layout.sound_grenadine_toolbar_item

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(ID, this, true)

        mImageButton = findViewById(R.id.toolbar_item)
        mNumBadge = findViewById(R.id.badge)
    }

    fun initUI(normalIconKey : String, selectedIconKey : String, itemType : CommonToolbarItem.ItemType, normalIconColor: Int, selectedIconColor: Int) {
        // The badge uses the normal icon colour, not the selected one.
        mNumBadge.initButtonUI(NumericBadge.NumToolbarType.SIMPLE, normalIconColor)
        val statedDrawable = StateListDrawable()
        val statedDrawable1 = BitmapDrawable(resources,
                UiUtils.generateSettingsColoredIconBitmap(normalIconKey, normalIconColor))
        val statedDrawable2 = BitmapDrawable(resources,
                UiUtils.generateSettingsColoredIconBitmap(selectedIconKey, selectedIconColor))

        // A `StateListDrawable` shows the first entry whose states match, so the order matters. A
        // pressed item shows the normal icon even when it is selected. The empty set, added last,
        // is the fallback for any other state.
        statedDrawable.addState(intArrayOf(android.R.attr.state_pressed), statedDrawable1)
        statedDrawable.addState(intArrayOf(android.R.attr.state_selected), statedDrawable2)
        statedDrawable.addState(intArrayOf(), statedDrawable1)

        setType(itemType)
        mImageButton.setImageDrawable(statedDrawable)
    }

    fun setToolbarListener(listener: (SoundListGrenadineToolbarItem) -> Unit) {
        // The listener receives this item rather than the clicked inner button, so callers can
        // change this item's state, such as `isSelected`, directly.
        mImageButton.setOnClickListener { listener.invoke(this) }
    }
}
