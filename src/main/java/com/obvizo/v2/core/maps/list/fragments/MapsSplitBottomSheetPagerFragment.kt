/*
 * Drives a bottom sheet laid over a map list, choosing between a two-level and a three-level sheet
 * from the on-screen insets and the sheet's measured height. configureBottomSheet sets content,
 * background and offsets, then half-expands the sheet on the next frame. updateViewInsets picks
 * the layout, waiting for a pre-draw pass if the sheet has no height yet. Both layouts hide the
 * map container and use a sharp shape while the sheet is expanded, and feed the sheet's visible
 * height into the map's bottom padding.
 */
package com.obvizo.v2.core.maps.list.fragments

import android.view.View
import android.widget.ImageView
import androidx.core.view.doOnPreDraw
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.InsetsManager
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.utils.ui.getPx
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants
import com.google.android.material.bottomsheet.BottomSheetBehavior

class MapsSplitBottomSheetPagerFragment : MapsBottomSheetPagerFragment() {

    companion object {
        /**
         * Starts from the base createBundle arguments and adds the template type under
         * "templateType".
         */
        fun newInstance(sectionId: String?, position: Int, templateType: SettingsConstants.TemplateType): MapsSplitBottomSheetPagerFragment {
            val fragment = MapsSplitBottomSheetPagerFragment()
            val args = fragment.createBundle(sectionId, position)
            args.putSerializable("templateType", templateType)
            fragment.arguments = args
            return fragment
        }
    }

    private fun configure2LevelsBottomSheet() {
        bottomSheet.run {
            onStateChange { state ->
                mapContainer.visibility = if (state == BottomSheetBehavior.STATE_EXPANDED) View.GONE else View.VISIBLE
                bottomSheet.enableCustomShadow(state != BottomSheetBehavior.STATE_EXPANDED)

                setShape(when (state) {
                    BottomSheetBehavior.STATE_EXPANDED -> GBUIShape(GBUIShape.ShapeType.SHARP)
                    else -> GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId))
                })
            }
            // The peek height is half the sheet, so a 1200 px sheet collapses to 600 px.
            setCollapsedHeight((this.height * 0.5F).toInt())
            if (isExpanded().not()) {
                collapse()
                mapListFragment.setMapPaddingBottom(bottomSheetBehavior.peekHeight)
            }

            setContentAlpha(1F)
            // Registers a no-op slide callback, with content alpha fixed at 1 just above.
            onSlideChange { _, _ -> }
        }
    }

    private fun configure3LevelsBottomSheet() {
        bottomSheet.run {
            if (isExpanded().not()) {
                expandHalf()
                mapListFragment.setMapPaddingBottom(halfExpandedHeight().toInt())
            }

            setHalfExpandedEnabled()
            setCollapsedHeight(this@MapsSplitBottomSheetPagerFragment.getCollapsedHeight())
            onSlideChange { view, slideOffset ->
                val fraction = 1 - halfExpandedHeight() / (view.height - bottomSheetBehavior.peekHeight)
                setContentAlpha((slideOffset / fraction * 0.5 + 0.5).toFloat())
                // Padding follows the drag only while the sheet's top is at or below the
                // half-expanded height.
                if (view.y >= halfExpandedHeight()) {
                    mapListFragment.setMapPaddingBottom(view.height - view.y.toInt())
                }
            }

            onStateChange { state ->
                mapContainer.visibility = if (state == BottomSheetBehavior.STATE_EXPANDED) View.GONE else View.VISIBLE
                bottomSheet.enableCustomShadow(state != BottomSheetBehavior.STATE_EXPANDED)

                setShape(when (state) {
                    BottomSheetBehavior.STATE_EXPANDED -> GBUIShape(GBUIShape.ShapeType.SHARP)
                    else -> GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(mSectionId))
                })
            }
        }
    }

    /**
     * Be careful : do not use any View height from circular reference loop
     */
    private fun getCollapsedHeight(): Int {
        // Built from a fixed getPx(90) handle plus the section's inset, so no measured view height
        // feeds back into it.
        val handleHeight = getPx(90)
        val inset = InsetsManager.getInsetValue(mSectionId)
        return handleHeight + inset
    }

    override fun configureBottomSheet() {
        bottomSheet.run {
            setHalfExpandedEnabled()
            init(mSectionId, 6)

            setContent(pager)
            setFadeEffectEnabled(false)
            setContentBelowGrapple(false)
            // The background bitmap is taken only after layout, once mBackground has a size to
            // draw.
            mBackground.doOnPreDraw {
                setBottomSheetBackground(UiUtils.getBitmapFromView(mBackground), ImageView.ScaleType.MATRIX, mUnderNavbarHeight, false)
            }
            setExpandedOffset(mUnderNavbarHeight, false)
            this@MapsSplitBottomSheetPagerFragment.bottomSheet.enableCustomShadow(true)

            // Posting defers half-expansion until the sheet has been attached and measured.
            post { expandHalf() }
        }
    }

    override fun isMapButtonEnabled(): Boolean {
        return false
    }

    override fun isMapSliderEnabled(): Boolean {
        return false
    }


    override fun updateViewInsets() {
        mapListFragment.setMapPaddingTop(mUnderNavbarHeight)
        // A zero height means the sheet is not laid out yet, so the check reruns after the next
        // pre-draw.
        if (bottomSheet.height == 0) {
            bottomSheet.doOnPreDraw { updateViewInsets() }
            return
        }

        val currentInsets = InsetsManager.getScreenState(mSectionId).value

        val isTranversalPlayerVisible = currentInsets?.transversalPlayerState == InsetsManager.OnScreenVisibility.VISIBLE
        val isBannerAdVisible = currentInsets?.bannerAdState == InsetsManager.OnScreenVisibility.VISIBLE
        // For a 1000 px sheet the threshold is 1000 * 0.5 * 0.8 = 400, so a collapsed height of
        // 450 makes the half stop too small.
        val isHalfExpandedTooSmall = (bottomSheet.height                      // Drawer height
                                      * 0.5F                                  // Half of the drawer height (50%)
                                      * 0.8                                   // 80% of that half
                                      < getCollapsedHeight())                 // Collapsed height
        // A visible transversal player or banner ad, or a cramped half stop, falls back to two
        // levels.
        if (isTranversalPlayerVisible || isBannerAdVisible || isHalfExpandedTooSmall)
            configure2LevelsBottomSheet()
        else
            configure3LevelsBottomSheet()
    }
}
