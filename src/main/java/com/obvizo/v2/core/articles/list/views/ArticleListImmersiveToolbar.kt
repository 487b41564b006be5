/*
 * Builds a toolbar of up to three buttons for an article list section: comment, favorite and
 * share. Each button appears only when the section's settings enable it, and favorite also needs
 * the bookmark module. The constructor inflates the layout and finds the container, so initUI must
 * run afterwards. initUI rebuilds the buttons and registers them in the inherited itemsList, which
 * showCommentButton later walks.
 */
package com.obvizo.v2.core.articles.list.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ModuleType

class ArticleListImmersiveToolbar : AbstractToolbar {
    private val ID = R.layout.article_list_toolbar
    private val TAG = ArticleListImmersiveToolbar::class.java.simpleName

    private lateinit var itemsContainer: ViewGroup

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflating with attachToRoot true makes this view the parent, so the following lookup
        // finds the container inside it.
        LayoutInflater.from(context).inflate(ID, this, true)
        itemsContainer = findViewById(R.id.toolbar_items_list)
    }

    fun initUI(sectionId: String, foregroundColor: Int, backgroundColor: Int, listener: AbstractToolbar.CommonToolbarListener) {
        // Both the container and itemsList are emptied first, so calling initUI again replaces the
        // buttons instead of adding duplicates.
        itemsContainer.removeAllViews()
        itemsList.clear()
        var toolbarItem: ArticleListToolbarItem

        // Comments button
        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconComments")) {
            toolbarItem = ArticleListToolbarItem(context)
            toolbarItem.initUI("comment", CommonToolbarItem.ItemType.COMMENT, foregroundColor, backgroundColor, listener)
            itemsList.add(toolbarItem)
            itemsContainer.addView(toolbarItem)
        }

        // Favorites button
        if (Settings.isModulePresent(ModuleType.BOOKMARK) && Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconFavoris")) {
            toolbarItem = ArticleListToolbarItem(context)
            // The colors are passed in the reverse order of the other buttons. The selected state
            // is tinted with backgroundColor, and the plain state, which for a favorite uses the
            // add-bookmark icon, is tinted with foregroundColor.
            toolbarItem.initUI("bookmark_remove", CommonToolbarItem.ItemType.FAVORITE, backgroundColor, foregroundColor, listener)
            itemsList.add(toolbarItem)
            itemsContainer.addView(toolbarItem)
        }

        // Share button
        if (Settings.getGbsettingsSectionDetailsToolbarButtonEnabled(sectionId, "iconShare")) {
            toolbarItem = ArticleListToolbarItem(context)
            toolbarItem.initUI("share", CommonToolbarItem.ItemType.SHARE, foregroundColor, backgroundColor, listener)
            itemsList.add(toolbarItem)
            itemsContainer.addView(toolbarItem)
        }
    }

    override fun showCommentButton(visible: Boolean, num: Int) {
        for (item in itemsList as List<CommonToolbarItem>) {
            if (item.type != CommonToolbarItem.ItemType.COMMENT) {
                continue
            }
            item.visibility = if (visible) VISIBLE else GONE
            item.setBadgeNumber(if (visible) num else 0)
            item.isEnabled = visible
        }
    }
}
