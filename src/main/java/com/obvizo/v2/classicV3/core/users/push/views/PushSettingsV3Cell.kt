/*
 * A settings row for one section or subsection, with a title, an on/off switch for push and a
 * separator. The constructor inflates the layout. initUI must then run before isSwitchEnabled,
 * because the views are lateinit. initUI applies the section's RTL and title font, indents
 * subsection rows, and sets the title from the parent section or subsection settings.
 * configureSwitch tints the switch with the section's selected color. The switch is either checked
 * from isPushEnabled or hidden.
 */
package com.obvizo.v2.classicV3.core.users.push.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch
import androidx.core.graphics.drawable.DrawableCompat
import com.obvizo.v2.GBApplication
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBSeparator
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.data.Settings

class PushSettingsV3Cell : GBLinearLayout {
    val LAYOUT_ID = R.layout.push_settings_v3_cell

    private lateinit var mTitle: GBTextView
    private lateinit var mSwitch: Switch
    private lateinit var mSeparator: GBSeparator
    var mPushId: String? = null
    var mIsRtl = false

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)
    }

    /**
     * Returns the switch's current checked state, including when the switch is hidden.
     */
    fun isSwitchEnabled(): Boolean {
        return mSwitch.isChecked
    }

    fun initUI(sectionId: String, pushId: String?, parentSectionId: String?, subsectionId: String?, showSwitch: Boolean, isPushEnabled: Boolean) {
        mTitle = findViewById(R.id.push_settings_v3_title)
        mSwitch = findViewById(R.id.push_settings_v3_switch)
        mSeparator = findViewById(R.id.push_settings_v3_separator)

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
        mPushId = pushId
        setIsRtl(mIsRtl)

        findViewById<GBLinearLayout>(R.id.push_settings_v3_infos).setIsRtl(mIsRtl)

        // Subsection rows are indented by an extra start padding, and the separator's start margin
        // matches the title's new padding. For example, a start padding of 16px plus a 24px
        // dimension gives 40px for both.
        if(Utils.isStringValid(subsectionId)) {
            val leftPadding = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.push_settings_cell_additional_padding)

            mTitle.setPaddingRelative(mTitle.paddingStart + leftPadding, mTitle.paddingTop, mTitle.paddingEnd, mTitle.paddingBottom)

            val params = mSeparator.layoutParams as MarginLayoutParams
            params.marginStart = mTitle.paddingStart
            mSeparator.layoutParams = params
        }

        mTitle.setGBSettingsFont(Settings.getGbsettingsSectionsPushSettingsTitlefont(sectionId))

        // Both branches read titles keyed by parentSectionId, not sectionId; sectionId only drives
        // styling.
        val text = if(Utils.isStringValid(subsectionId)) {
            Settings.getGbsettingsSectionsSubsectionsTitle(parentSectionId, subsectionId)
        } else {
            Settings.getGbsettingsSectionsTitle(parentSectionId)
        }

        mTitle.text = text

        configureSwitch(sectionId)

        // When showSwitch is false, the checked state is not set from isPushEnabled.
        if(showSwitch) {
            mSwitch.isChecked = isPushEnabled
        }else{
            mSwitch.visibility = View.GONE
        }

        mSeparator.setColor(Settings.getGbsettingsSeparatorcolor())
    }

    /**
     * Each color array lines up with the states array by index: index 0 is unchecked and index 1
     * is checked. The thumb is black when off and the selected color when on. The track uses the
     * same two colors passed through UiUtils.addOpacity with 0.5f.
     */
    fun configureSwitch(sectionId: String) {
        val selectedColor = Settings.getGbsettingsSectionsPushSettingsToggleSelectedColor(sectionId)

        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked),
        )

        val thumbColors = intArrayOf(
            Color.BLACK,
            selectedColor
        )

        val trackColors = intArrayOf(
            UiUtils.addOpacity(Color.BLACK, 0.5f),
            UiUtils.addOpacity(selectedColor, 0.5f)
        )

        DrawableCompat.setTintList(
            DrawableCompat.wrap(mSwitch.thumbDrawable),
            ColorStateList(states, thumbColors)
        )

        DrawableCompat.setTintList(
            DrawableCompat.wrap(mSwitch.trackDrawable),
            ColorStateList(states, trackColors)
        )
    }
}
