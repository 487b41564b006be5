/*
 * A toolbar view that inflates a layout holding an item container plus a comment item and a
 * bookmark item, then sets them up from a cell's UI parameters. The constructor binds the three
 * views, so `initUI` and the setters can only run after it. `initUI` applies the RTL direction and
 * builds each item's icons only when settings enable that button for the section. Click handling
 * is passed straight through to the item views, and `setFavoriteSelected` and `showCommentButton`
 * change selection, visibility and badge state on those same items.
 */
package com.obvizo.v2.core.sounds.list.views.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.core.sounds.list.views.SoundListGrenadineCell
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class SoundListGrenadineToolbar : AbstractToolbar {
    private val ID = R.layout.sound_list_toolbar

    private lateinit var mItemsContainer : GBLinearLayout
    private lateinit var mCommentItemView : SoundListGrenadineToolbarItem
    private lateinit var mBookmarkItemView : SoundListGrenadineToolbarItem

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attaching to root adds the layout's children to this toolbar, so the `findViewById`
        // calls below find them; the `lateinit` fields stay unset until this constructor finishes.
        LayoutInflater.from(context).inflate(ID, this, true)

        mItemsContainer = findViewById(R.id.toolbar_items_list)
        mCommentItemView = findViewById(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById(R.id.toolbar_bookmark_item)
    }

    fun initUI(uiParams : SoundListGrenadineCell.SoundGrenadineCellUIParameters) {
        mItemsContainer.setIsRtl(uiParams.mIsRtl)
        val mSectionId = uiParams.mSectionId

        // The comment item gets its icons and type only if the section enables "iconComments";
        // otherwise it is left as the layout inflated it.
        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(mSectionId, "iconComments"))
            mCommentItemView.initUI("comment", "comment",
                    CommonToolbarItem.ItemType.COMMENT, uiParams.mActionIconColor.toInt(), uiParams.mActionIconSelectedColor.toInt())
        // The bookmark item needs both conditions: the bookmark module must be present and the
        // section must enable "iconFavoris".
        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(mSectionId, "iconFavoris"))
            mBookmarkItemView.initUI("bookmark_add", "bookmark_remove",
                    CommonToolbarItem.ItemType.FAVORITE, uiParams.mActionIconColor.toInt(), uiParams.mActionIconSelectedColor.toInt())
    }

    override fun setFavoriteSelected(isSelected : Boolean) {
        // Selection switches the bookmark item's state-list icon to the selected bitmap built in
        // its `initUI`.
        mBookmarkItemView.isSelected = isSelected
    }

    fun setBookmarkListener(listener : (SoundListGrenadineToolbarItem) -> Unit) {
        mBookmarkItemView.setToolbarListener(listener)
    }

    fun setCommentListener(listener: (SoundListGrenadineToolbarItem) -> Unit) {
        mCommentItemView.setToolbarListener(listener)
    }

    override fun showCommentButton(isShown : Boolean, commentBadge: Int) {
        mCommentItemView.apply {
            visibility = if (isShown) VISIBLE else GONE
            // Hiding the button also resets the badge to 0 and disables the item, so
            // `showCommentButton(false, 5)` leaves it GONE, badge 0 and not clickable.
            setBadgeNumber(if (isShown) commentBadge else 0)
            isEnabled = isShown
        }
    }
}
