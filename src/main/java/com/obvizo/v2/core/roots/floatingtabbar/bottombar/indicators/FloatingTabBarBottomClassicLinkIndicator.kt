/*
 * Binds a floating tab bar classic link element to a bottom menu item view inside a recycler list.
 * getUIParameters builds the style parameters, getViewCell creates the view, and initCell prepares
 * it once. Each refreshCell overload casts its parameters and forwards to the typed refreshCell,
 * which does all the drawing. That method takes its styling from one of two sources: the element's
 * own overridable fields when isOverride is set, or the passed parameters otherwise. In both cases
 * the selection state reported by isSelectedItem() decides which icon, colors and background are
 * shown.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIconImage
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType
import com.obvizo.v2.core.roots.BrowsingSettingsConstants.ShowTitleType
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * The indicator's element type is fixed to the classic link, so the many casts of objectData below
 * assume the base class was given that element in the constructor.
 */
open class FloatingTabBarBottomClassicLinkIndicator : GBBaseBrowsingElementIndicator<FloatingTabBarBrowsingElementClassicLink, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters, FloatingTabBarBottomMenuItemView> {

    /**
     * Secondary constructor that defaults the browsing mode to the floating tab bar.
     */
    constructor(pElement: FloatingTabBarBrowsingElementClassicLink) : this(
        pElement,
        GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)

    constructor(pElement: FloatingTabBarBrowsingElementClassicLink,
                pType: GBBrowsingModeType) : super(pElement,
        pType)

    /**
     * Creates new parameters on every call, built from the browsing mode and the element's
     * browsingElementLocation.
     */
    override fun getUIParameters(pType: GBBrowsingModeType): FloatingTabBarBaseElementUIParams? {
        return FloatingTabBarBaseElementUIParams().generateParameters(
                pType,
                (objectData as FloatingTabBarBrowsingElementClassicLink)
                    .browsingElementLocation)
    }

    /**
     * The parent is not used. A new bottom menu item view is returned on each call.
     */
    override fun getViewCell(context: Context, parent: ViewGroup?): FloatingTabBarBottomMenuItemView {
        return FloatingTabBarBottomMenuItemView(context)
    }

    /**
     * Bridges the base signature to the typed overload. A non-null parameter of another class
     * makes the cast throw ClassCastException, while null passes through as null.
     */
    override fun initCell(holder: GBRecyclerViewHolder?, parameters: BaseUIParameters?) {
        initCell(holder, parameters as FloatingTabBarBaseElementUIParams?)
    }

    /**
     * Only runs the view's own initUI, and params is not read here. Nothing happens if the holder
     * or its view is null.
     */
    open fun initCell(holder: GBRecyclerViewHolder?, params: FloatingTabBarBaseElementUIParams?) {
        val view = holder?.getView() as FloatingTabBarBottomMenuItemView?
        view?.initUI()
    }

    /**
     * Same cast-and-forward as initCell: all refresh work lives in the typed overload below.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?,
                             adapter: GBBaseRecyclerAdapter?,
                             parameters: BaseUIParameters?,
                             position: Int,
                             totalCount: Int) {
        refreshCell(holder, adapter, parameters as FloatingTabBarBaseElementUIParams?, position, totalCount)

    }

    /**
     * The base refresh runs first, and every setting below is then applied on top of it. The title
     * text is always taken from the element, and the title color always follows the selection
     * state.
     */
    open fun refreshCell(holder: GBRecyclerViewHolder?,
                         adapter: GBBaseRecyclerAdapter?,
                         params: FloatingTabBarBaseElementUIParams?,
                         position: Int,
                         totalCount: Int) {
        super.refreshCell(holder, adapter, params, position, totalCount)
        (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.text = (objectData as FloatingTabBarBrowsingElementClassicLink).titleText

        // Override branch: the font, icons, background image and cell color come from the
        // element's overridable fields, and params is not used for them. Only the title visibility
        // at the end reads params.
        if ((objectData as FloatingTabBarBrowsingElementClassicLink).isOverride) {
            (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setGBSettingsFont((objectData as FloatingTabBarBrowsingElementClassicLink).overridableTitlefont)

            if (isSelectedItem()) {
                // A selected texture is used only when it exists and isValid. Otherwise the
                // element's generic icon is rendered with overridableIconSelectedColor.
                if ((objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconSelectedTexture != null &&
                    (objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconSelectedTexture!!.isValid) {
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageIcon?.setImageBitmap(
                        DataManager.instance()
                            .getSettingsBitmap((objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconSelectedTexture?.image?.imageUrl))
                } else {
                    val iconImage: GBIconImage? =
                        (objectData as FloatingTabBarBrowsingElementClassicLink).icon
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageIcon?.setImageBitmap(
                        UiUtils.generateSettingsImageBitmap(
                            iconImage?.image,
                            (objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconSelectedColor))
                }
                // A valid selected background image makes the background view visible and loads
                // its bitmap. Otherwise the background is cleared and the view is set to GONE, so
                // no space is reserved for it.
                if ((objectData as FloatingTabBarBrowsingElementClassicLink).overridableSelectedBackgroundImage != null && (objectData as FloatingTabBarBrowsingElementClassicLink).overridableSelectedBackgroundImage!!.isValid) {
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground?.setVisibility(
                            View.VISIBLE)
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground?.setImageBitmap(
                        DataManager.instance()
                            .getSettingsBitmap((objectData as FloatingTabBarBrowsingElementClassicLink).overridableSelectedBackgroundImage?.imageUrl))
                } else {
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground?.background =
                        null
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground?.setVisibility(
                            View.GONE)
                }
            }
            else {
                // Unselected state mirrors the selected icon logic, using the normal texture and
                // normal color. The background view is always hidden in this state.
                if ((objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconNormalTexture != null &&
                    (objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconNormalTexture!!.isValid) {
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageIcon?.setImageBitmap(
                        DataManager.instance()
                            .getSettingsBitmap((objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconNormalTexture?.image?.imageUrl))
                }
                else {
                    val iconImage: GBIconImage? =
                        (objectData as FloatingTabBarBrowsingElementClassicLink).icon
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageIcon?.setImageBitmap(
                        UiUtils.generateSettingsImageBitmap(
                            iconImage?.image,
                            (objectData as FloatingTabBarBrowsingElementClassicLink).overridableIconNormalColor))
                }
                (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground?.background =
                    null
                (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground?.setVisibility(
                        View.GONE)
            }
            (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.setBackgroundColor(if (isSelectedItem()) (objectData as FloatingTabBarBrowsingElementClassicLink).overridableSelectedBackgroundColor else (objectData as FloatingTabBarBrowsingElementClassicLink).overridableBackgroundColor)

        }
        else {
            // Non-override branch: the icon tint comes from params by selection state. It falls
            // back to 0 when params or the chosen color is null.
            val iconImage: GBIconImage? =
                    (objectData as FloatingTabBarBrowsingElementClassicLink).icon
            (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageIcon?.setImageBitmap(
                UiUtils.generateSettingsImageBitmap(
                    iconImage?.image,
                    (if (isSelectedItem()) params?.overridableIconSelectedColor else params?.overridableIconNormalColor) ?: 0))

            (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setGBSettingsFont(params?.overridableTitleFont)

            // The background view is the only element styled in the selected state, as a rounded
            // highlight behind the item.
            val backgroundImageview: ImageView? =
                (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewImageBackground
            // All three conditions are required. An unselected item, or a refresh with null
            // params, goes to the else branch and hides the background.
            if (backgroundImageview != null && isSelectedItem() && params != null) {
                backgroundImageview.visibility = View.VISIBLE
                backgroundImageview.setBackgroundColor(params.overridableSelectedBackgroundColor)
                backgroundImageview.clipToOutline = true

                // The corner size is half the bottom bar height, which rounds the highlight's ends
                // into pill shapes.
                val shape: GBUIShape =
                    GBUIShape(
                        GBUIShape.ShapeType.CUSTOM,
                        backgroundImageview.resources
                            .getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height) / 2)
                // The element's place is looked up in the configured root order for the floating
                // tab bar mode. indexOf gives -1 when the elementId is absent, which leaves both
                // flags below false.
                val browsingElements: Array<String> =
                    BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(
                        GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)

                val item_position: Int =
                        browsingElements.indexOf((objectData as FloatingTabBarBrowsingElementClassicLink).elementId)

                // With exactly two elements, the rounded corners depend on the item's position
                var isRTLAll: Boolean =
                        item_position == 1 && browsingElements.size < 3 && browsingElements.size != 1
                // Example: with order ["a","b"], item "b" (index 1) sets isRTLAll and item "a"
                // (index 0) sets isLTRAll. With one element, or three or more, both stay false.
                var isLTRAll: Boolean =
                        item_position == 0 && browsingElements.size < 3 && browsingElements.size != 1
                // The flags are passed negated, as the first and third arguments. The matching
                // item therefore gets those two set to false, while the second and fourth
                // arguments are always true.
                backgroundImageview.outlineProvider =
                    GBUiUtils.createShapeOutlineProvider(
                        backgroundImageview.context,
                        shape,
                        !isRTLAll,
                        true,
                        !isLTRAll,
                        true)
                // The selected background image is loaded only when params carries one. The
                // selected background color has already been applied in either case.
                if (params.overridableSelectedBackgroundImage != null) {
                    backgroundImageview.setImageBitmap(
                        DataManager.instance()
                            .getSettingsBitmap(
                                params.overridableSelectedBackgroundImage!!.imageUrl))
                }
            }
            else {
                // Safe-call because this branch is also reached when the background view itself is
                // null.
                backgroundImageview?.background = null
                backgroundImageview?.visibility = View.GONE
            }
        }

        // Runs for both the override and non-override branches, so the title color always tracks
        // the selection.
        if (isSelectedItem()) {
            (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setSelectedColor()
        }
        else {
            (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setNormalColor()
        }

        // Title visibility is applied only when params is present. With null params, or any other
        // showTitleType value, the view keeps its current visibility.
        if (params != null) {
            when (params.showTitleType) {
                ShowTitleType.ALWAYS -> (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setVisibility(View.VISIBLE)
                ShowTitleType.NEVER -> (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setVisibility(View.GONE)
                // SELECTED shows the title only on the selected item and removes it with GONE on
                // the others.
                ShowTitleType.SELECTED -> if (isSelectedItem()) {
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setVisibility(View.VISIBLE)
                }
                else {
                    (holder?.getView() as FloatingTabBarBottomMenuItemView?)?.viewTextTitle?.setVisibility(View.GONE)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Third entry point, for the base class's AbsBrowsingIndicatorUIParameters type. It uses the
     * same cast, and so the same throw on a mismatched non-null argument, before forwarding to the
     * typed overload.
     */
    override fun refreshCell(holder: GBRecyclerViewHolder?,
                             adapter: GBBaseRecyclerAdapter?,
                             parameters: GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters?,
                             position: Int,
                             totalCount: Int) {
        refreshCell(holder, adapter, parameters as FloatingTabBarBaseElementUIParams?, position, totalCount)
    }
}
