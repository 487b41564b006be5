/*
 * Binds a FloatingTabBarBrowsingElementClassicLink to a cell in the floating tab bar's fullscreen
 * menu. The adapter calls the generic initCell and refreshCell with BaseUIParameters. These cast
 * to FloatingTabBarBaseElementUIParams and forward to typed open overloads, which subclasses such
 * as the Bag indicator override. getUIParameters builds fresh parameters from the mode type, and
 * getViewCell creates a new view on each call and keeps the latest one in viewCell.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * The indicator for Browsing Element in Floating Tab Bar : simple link version.
 */
open class FloatingTabBarFullscreenClassicLinkIndicator(link: FloatingTabBarBrowsingElementClassicLink) :
        GBBaseBrowsingElementIndicator<FloatingTabBarBrowsingElementClassicLink, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters, FloatingTabBarFullscreenElementView>(link, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR) {
    /*
     ************************************** Private attr  **************************************
     */
    var viewCell: FloatingTabBarFullscreenElementView? = null
        /**
         * Set only by getViewCell, so it always holds the most recently created view, or null
         * before the first call.
         */
        private set

    /*
     ************************************** Public method  *************************************
     */
    override fun getUIParameters(type: BrowsingSettings.GBBrowsingModeType?): FloatingTabBarBaseElementUIParams {
        // A new parameters object is built on every call, with nothing cached. The element
        // location is passed but not used by generateParameters.
        return FloatingTabBarBaseElementUIParams().generateParameters(type,
                (getObjectData() as FloatingTabBarBrowsingElementClassicLink).getBrowsingElementLocation())
    }

    /**
     * Returns false, so the base adapter is told that views made by this indicator are not to be
     * reused.
     */
    override fun isViewAllowedReuse(): Boolean {
        return false
    }

    override fun getViewCell(context: Context?, parent: ViewGroup?): FloatingTabBarFullscreenElementView {
        // A new view is created on each call, replacing any earlier one stored in viewCell.
        viewCell = FloatingTabBarFullscreenElementView(context)
        return viewCell as FloatingTabBarFullscreenElementView
    }

    override fun initCell(holder: GBRecyclerViewHolder?, uiParameters: BaseUIParameters?) {
        // A non-null argument of another parameters type throws ClassCastException here, while
        // null passes through the nullable cast.
        initCell(holder, uiParameters as FloatingTabBarBaseElementUIParams?)
    }

    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, uiParameters: BaseUIParameters?, position: Int, rankInRow: Int) {
        // The rankInRow argument reaches the typed overload as subPosition.
        refreshCell(holder, adapter, uiParameters as FloatingTabBarBaseElementUIParams?, position, rankInRow)
    }

    open fun initCell(holder: GBRecyclerViewHolder?, params: FloatingTabBarBaseElementUIParams?) {
        // A null holder is skipped, and the nullable cast with ?. also skips a null view.
        if (holder != null) {
            (holder.view as FloatingTabBarFullscreenElementView?)?.initUI()
        }
    }

    /**
     * Unlike initCell, this needs non-null holder and params, because both are dereferenced with
     * !!.
     */
    open fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?,
                             params: FloatingTabBarBaseElementUIParams?, position: Int, subPosition: Int) {
        // The base refresh runs first; isSelectedItem, read further down, is provided by the base
        // class.
        super.refreshCell(holder, adapter, params, position, subPosition)
        val viewImageIcon = (holder!!.view as FloatingTabBarFullscreenElementView).viewImageIcon
        val viewTextTitle = (holder.view as FloatingTabBarFullscreenElementView).viewTextTitle
        // The params title font is the default; overridable links replace it a few lines down with
        // their own font.
        viewTextTitle.setGBSettingsFont(params!!.otherOverridableTitleFont)
        // Icon and Color
        val iconImage: GBSettingsImage?
        val iconColor: Int
        // Both branches take the icon from the link, and that icon may be null. Only the tint
        // changes: the link's own normal color if overridable, else the params color.
        if ((getObjectData() as FloatingTabBarBrowsingElementClassicLink).isOverridable()) {
            viewTextTitle.setGBSettingsFont((getObjectData() as FloatingTabBarBrowsingElementClassicLink).overridableTitlefont)
            iconImage = (getObjectData() as FloatingTabBarBrowsingElementClassicLink).icon?.image
            iconColor = (getObjectData() as FloatingTabBarBrowsingElementClassicLink).overridableIconNormalColor
        } else {
            iconImage = (getObjectData() as FloatingTabBarBrowsingElementClassicLink).icon?.image
            // Later steps: the cell background uses the link's own selected or normal background
            // color whether or not it is overridable. The info container color and icon visibility
            // come from params, and GONE makes a hidden icon take no layout space.
            iconColor = params.otherOverridableIconNormalColor
        }
        //Apply Icon
        viewImageIcon.setImageBitmap(UiUtils.generateSettingsImageBitmap(iconImage, iconColor))
        //Background color
        (holder.view as FloatingTabBarFullscreenElementView).setBackgroundColor(
                if (isSelectedItem)
                    (getObjectData() as FloatingTabBarBrowsingElementClassicLink).overridableSelectedBackgroundColor
                else
                    (getObjectData() as FloatingTabBarBrowsingElementClassicLink).overridableBackgroundColor)
        //Title
        viewTextTitle.text = (getObjectData() as FloatingTabBarBrowsingElementClassicLink).titleText
        //Selected color
        viewTextTitle.useSelectedColor(isSelectedItem)
        (holder.view as FloatingTabBarFullscreenElementView).viewInfosContainer.setBackgroundColor(params.otherCellBackgroundColor)
        (holder.view as FloatingTabBarFullscreenElementView).viewImageIcon.visibility = if (params.otherShowIcon) View.VISIBLE else View.GONE
    }
}
