/*
 * Builds a maps list cell by inflating a split layout into the base cell's content container, then
 * styling it from per-section settings. Each constructor inflates the layout and binds the title,
 * info, address container and address views. initUI then chooses the left or right icon and
 * distance pair from the thumb position and RTL flag, applies the section shape and fonts, and
 * falls back to a text-only layout when the thumb is hidden. MapsListSplitCellUIParams reads the
 * section settings, so generateParameters must run before initUI.
 */
package com.obvizo.v2.core.maps.list.views

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.cells.CommonCell2
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings
import com.obvizo.v2.data.SettingsConstants.ThumbPosition

class MapsListSplitCell : CommonCell2 {

    /**
     * Layout resource that every constructor inflates into mContent, the content container
     * inherited from CommonCell2.
     */
    private val ID = R.layout.maps_split_cell

    /**
     * These four views are bound in the constructors, but icon and distance are bound only in
     * initUI, so reading those two before initUI throws UninitializedPropertyAccessException.
     */
    lateinit var itemTitleView: ItemTitleView
    lateinit var subtitle: GBTextView
    lateinit var addressContainer: RelativeLayout
    lateinit var address: ItemTitleView
    lateinit var icon: GBImageView
    lateinit var distance: GBTextView


    /**
     * All three constructors repeat the same inflate-and-bind steps, so a change to a view id must
     * be made in each of them.
     */
    constructor(context: Context):super(context){
        LayoutInflater.from(context).inflate(ID, mContent, true)

        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)
    }

    constructor(context: Context, attrs: AttributeSet?):super(context, attrs){
        LayoutInflater.from(context).inflate(ID, mContent, true)

        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr){
        LayoutInflater.from(context).inflate(ID, mContent, true)

        itemTitleView = findViewById(R.id.map_title)
        subtitle = findViewById(R.id.map_infos)
        addressContainer = findViewById(R.id.map_address_container)
        address = findViewById(R.id.map_address)

    }

    /**
     * Runs the base setup first, then overrides the background to transparent, so anything the
     * base class set as a background is replaced.
     */
    fun initUI(uiParams: MapsListSplitCellUIParams) {
        super.initUI(uiParams)
        addCommonPadding()
        setBackgroundColor(Color.TRANSPARENT)

        itemTitleView.initUI(uiParams.mSectionId)
        // RTL right-aligns only the title and the subtitle; the address view keeps the gravity it
        // has after its own initUI.
        if(uiParams.mIsRtl) {
            itemTitleView.gravity = Gravity.RIGHT
            subtitle.gravity = Gravity.RIGHT
        }

        subtitle.visibility = if(uiParams.mShowInfos) View.VISIBLE else View.GONE

        // If Thumb is displayed on the left side, or Thumb is displayed on the right side and UI is in RTL mode
        if((uiParams.mThumbPosition == ThumbPosition.LEFT && !uiParams.mIsRtl)
            || (uiParams.mIsRtl && uiParams.mThumbPosition == ThumbPosition.RIGHT)) {
            icon = findViewById(R.id.map_icon_left)
            distance = findViewById(R.id.map_distance_left)


            // In RTL the distance badge is anchored to the icon's right edge. ALIGN_LEFT is
            // removed so that the two rules do not apply together, and the params are reassigned
            // so the view is laid out again.
            if(uiParams.mIsRtl){
                val layoutParams = distance.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_left)
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                distance.layoutParams = layoutParams
            }

        }
        else{
            // This branch covers LEFT in RTL and RIGHT in LTR. For example, thumb LEFT with RTL on
            // uses the right-hand icon and distance views.
            icon = findViewById(R.id.map_icon_right)
            distance = findViewById(R.id.map_distance_right)


            if(uiParams.mIsRtl){
                val layoutParams = distance.layoutParams as RelativeLayout.LayoutParams
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.map_icon_right)
                layoutParams.removeRule(RelativeLayout.ALIGN_LEFT)
                distance.layoutParams = layoutParams
            }
        }

        // Clips the distance badge to the section's configured shape through its outline.
        distance.clipToOutline = true
        distance.outlineProvider = GBUiUtils.createShapeOutlineProvider(distance.context, GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId)))

        icon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        if(uiParams.mShowThumb){
            icon.visibility = View.VISIBLE
        }
        else{
            icon.visibility = View.GONE
            // With the thumb hidden, distance is rebound to a separate map_distance view. The
            // outline clipping above stays on the side badge, and only this view gets the text
            // font.
            distance = findViewById(R.id.map_distance)

            distance.setGBSettingsFont(uiParams.mTextFont)

            // The text-only layout gets a fixed minimum height, and its content is aligned to the
            // top instead of following the thumb's height.
            mContent.minimumHeight = resources.getDimensionPixelSize(R.dimen.map_classic_minimum_height)
            alignContentTop()
        }

        itemTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        itemTitleView.titleView.ellipsize = TextUtils.TruncateAt.END
        subtitle.setGBSettingsFont(uiParams.mSubtitleFont)

        address.initUI(uiParams.mSectionId)
        address.titleView.setGBSettingsFont(uiParams.mTextFont)
        address.titleView.ellipsize = TextUtils.TruncateAt.END


    }

    /**
     * Extends the base list parameters with section flags for infos and address and with a text
     * font. generateParameters fills the base fields first and returns this, so it can be chained.
     */
    class MapsListSplitCellUIParams : CommonListCellBaseUIParameters(){

        var mShowAddress: Boolean = true
            private set

        /**
         * Set only in generateParameters, and read by initUI for both the address and the no-thumb
         * distance view.
         */
        lateinit var mTextFont: GBSettingsFont

        override fun generateParameters(sectionId: String): MapsListSplitCellUIParams {

            super.generateParameters(sectionId)

            mShowInfos = Settings.getGbsettingsSectionsInfosEnabled(sectionId)
            mShowAddress = Settings.getGbsettingsSectionsShowAddress(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)

            return this
        }
    }
}
