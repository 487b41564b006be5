/*
 * Builds a toolbar with a comment item and a bookmark item taken from its inflated layout. initUI
 * reads the section's settings to set the text direction and to configure each item only when it
 * is enabled. The setters wire click listeners and reflect the bookmark and comment state. An item
 * that initUI skips, or one used before initUI runs, gets no icons from this class.
 */
package com.obvizo.v2.core.common.views.grenadine.toolbars

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.obvizo.v2.R
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants

class CommonGrenadineListToolbar: AbstractToolbar {

    private val ID = R.layout.common_grenadine_list_toolbar
    private var mItemsContainer: GBLinearLayout
    private var mCommentItemView: CommonGrenadineListToolbarItem
    private var mBookmarkItemView: CommonGrenadineListToolbarItem

    /**
     * Runs after the superclass constructor and before any secondary constructor body, so the
     * views exist whichever constructor is used.
     */
    init {
        LayoutInflater.from(context).inflate(ID, this, true)
        mItemsContainer = findViewById(R.id.toolbar_items_list)
        mCommentItemView = findViewById(R.id.toolbar_comment_item)
        mBookmarkItemView = findViewById(R.id.toolbar_bookmark_item)
    }

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle)

    fun initUI(sectionId: String) {
        mItemsContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId))

        // Both items share the same normal and selected colors.
        val bookmarkNormalColor = Settings.getGbsettingsSectionsActionIconColor(sectionId)
        val bookmarkSelectedColor =
            Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId)

        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(
                sectionId,
                "iconComments"
            )
        ) {
            mCommentItemView.initUI(
                "comment",
                "comment",
                CommonToolbarItem.ItemType.COMMENT,
                bookmarkNormalColor,
                bookmarkSelectedColor
            )
        }

        // The bookmark item also needs the bookmark module to be present, while the comment item
        // depends only on its toolbar button setting.
        if (Settings.isModulePresent(SettingsConstants.ModuleType.BOOKMARK) &&
            Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(
                sectionId,
                "iconFavoris"
            )
        ) {
            mBookmarkItemView.initUI(
                "bookmark_add",
                "bookmark_remove",
                CommonToolbarItem.ItemType.FAVORITE,
                bookmarkNormalColor,
                bookmarkSelectedColor
            )
        }
    }

    fun setBookmarkListener(listener: (view: View?) -> Unit) {
        mBookmarkItemView.setToolbarListener(listener)
    }

    fun setCommentListener(listener: (view: View?) -> Unit) {
        mCommentItemView.setToolbarListener(listener)
    }

    override fun setFavoriteSelected(selected: Boolean) {
        // The selected state makes the item's StateListDrawable show its selected icon.
        mBookmarkItemView.setSelected(selected)
    }

    override fun showCommentButton(show: Boolean, badgeCount: Int) {
        mCommentItemView.apply {
            visibility = if (show) View.VISIBLE else View.GONE
            // A hidden button gets a zero badge and is disabled. For example, show false with
            // badgeCount 5 leaves the badge at 0 and the button gone and not clickable.
            setBadgeNumber(if (!show) 0 else badgeCount)
            isEnabled = show
        }
    }

}
