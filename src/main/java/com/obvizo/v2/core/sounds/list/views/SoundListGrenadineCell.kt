/*
 * A list cell for one sound: it inflates its layout into this vertical LinearLayout, keeps
 * references to the child views, and styles them from per-section settings. The constructor
 * inflates and looks up the views, and initUI must then be called with a
 * SoundGrenadineCellUIParameters filled by generateParameters(sectionId). After that,
 * applyCellSpacing, showSeparator, setSoundControlEnabled and updateSoundControlIcon adjust the
 * styled cell. The play/pause button uses state-list drawables, so updateSoundControlIcon only
 * flips the button's selected and enabled flags and the icon and background follow.
 */
package com.obvizo.v2.core.sounds.list.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.lifecycle.Observer

import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters
import com.obvizo.v2.core.common.music.PlayerState
import com.obvizo.v2.core.common.music.PlayerStatus
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.ItemTitleView
import com.obvizo.v2.core.common.views.shadow.GBExternalShadow
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.core.sounds.list.views.toolbar.SoundListGrenadineToolbar
import com.obvizo.v2.data.Settings

class SoundListGrenadineCell : LinearLayout {
    /**
     * Layout resource inflated into this cell by the constructor.
     */
    private val ID = R.layout.sound_list_grenadine_cell

    lateinit var mCellShadow: GBExternalShadow
    lateinit var mCellContent: GBLinearLayout

    lateinit var mThumbShadowContainer: FrameLayout
    lateinit var mThumbShadow: GBExternalShadow
    lateinit var mThumbView: GBImageView

    lateinit var mTitleView: ItemTitleView

    lateinit var mInfosBottomView: GBTextView
    lateinit var mInfosBottom2View: GBTextView

    lateinit var mTimerView: GBTextView
    lateinit var mSoundControlView: ImageButton

    lateinit var mToolbarView: SoundListGrenadineToolbar
    lateinit var mCellSeparator: View

    // The player observers of the last bind, which the next bind removes before adding its own.
    var mPlayerStateObserver: Observer<PlayerState>? = null
    var mSoundPositionObserver: Observer<Long>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Both shorter constructors end here. The layout is inflated with attachToRoot true, so its
     * views become children of this cell, and only then can findViews look them up. Every lateinit
     * view field is unset until findViews returns.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(ID, this, true)
        orientation = VERTICAL

        findViews()
    }

    /**
     * Looks up ids of the layout inflated in the constructor, so it must not run before that
     * inflation.
     */
    fun findViews() {
        mCellShadow = findViewById(R.id.sound_grenadine_cell_shadow)
        mCellContent = findViewById(R.id.sound_grenadine_cell_layout)
        mThumbShadowContainer = findViewById(R.id.sound_grenadine_cell_thumb_shadow_container)
        mThumbShadow = findViewById(R.id.sound_grenadine_cell_thumb_shadow)
        mThumbView = findViewById(R.id.sound_grenadine_cell_thumb)
        mTitleView = findViewById(R.id.sound_grenadine_cell_title)
        mInfosBottomView = findViewById(R.id.sound_grenadine_cell_infosBottom)
        mInfosBottom2View = findViewById(R.id.sound_grenadine_cell_infosBottom2)
        mSoundControlView = findViewById(R.id.sound_grenadine_cell_sound_control_v2)
        mTimerView = findViewById(R.id.sound_grenadine_cell_sound_timer)
        mToolbarView = findViewById(R.id.sound_grenadine_cell_toolbar)
        mCellSeparator = findViewById(R.id.sound_grenadine_cell_separator)
    }

    /**
     * Replaces this cell's layout params with full width and wrapped height. Turning off child and
     * padding clipping lets children, such as the shadow views, draw outside their bounds. Call
     * once per cell after construction and before the cell is shown.
     */
    fun initUI(uiParams: SoundGrenadineCellUIParameters) {
        val linearLayout = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams = linearLayout
        clipChildren = false
        clipToPadding = false

        mToolbarView.initUI(uiParams)

        val cellGutterSize = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
        // The same gutter size pads all four sides of the content layout.
        mCellContent.setPadding(cellGutterSize, cellGutterSize, cellGutterSize, cellGutterSize)
        mCellContent.setIsRtl(uiParams.mIsRtl)

        mTitleView.initUI(uiParams.mSectionId)

        // In RTL the info texts align right and the thumbnail's gutter margin moves from its right
        // side to its left. The margin params are changed in place, before any layout pass.
        if (uiParams.mIsRtl) {
            mInfosBottomView.gravity = Gravity.RIGHT
            mInfosBottom2View.gravity = Gravity.RIGHT
            val marginParams = mThumbShadowContainer.layoutParams as MarginLayoutParams
            marginParams.rightMargin = 0
            marginParams.leftMargin = resources.getDimensionPixelSize(R.dimen.sound_list_grenadine_cell_gutter)
        }

        mTitleView.titleView.setGBSettingsFont(uiParams.mTitleFont)
        mInfosBottomView.setGBSettingsFont(uiParams.mSubtitleFont)
        mInfosBottom2View.setGBSettingsFont(uiParams.mTextFont)
        mTimerView.setGBSettingsFont(uiParams.mTimerFont)

        mThumbView.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParams.mSectionId))

        // Set cell components (background or borders) if cell has horizontal margins depending on shape
        if (uiParams.hasHorizontalMargins()) {
            mCellShadow.setViewLayoutParams(layoutParams)
            mCellShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            setBackgroundColor(Color.TRANSPARENT)
            applyBorderColor(uiParams)
            applyComponentShape(uiParams)
        } else {
            mThumbShadow.setViewLayoutParams(mThumbShadowContainer.layoutParams)
            mThumbShadow.setGBSettingsShadow(uiParams.mShadow, uiParams.mBackgroundShape)
            setBackgroundColor(uiParams.mCellBackgroundColor)
            mCellSeparator.setBackgroundColor(uiParams.mDividerColor)
        }

        //region Sound control
        // Cell sound control icon background & color
        val playBackgroundDrawable = UiUtils.createOvalBackground(uiParams.mPlayIconBackgroundColor.toInt())
        val pauseBackgroundDrawable = UiUtils.createOvalBackground(uiParams.mPauseIconBackgroundColor.toInt())
        val playDrawable: Drawable = UiUtils.createColoredDrawable(
            DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_play_button),
            uiParams.mPlayIconColor.toInt()
        )
        val pauseDrawable: Drawable = UiUtils.createColoredDrawable(
            DataManager.getVectorDrawableFromResource(R.drawable.transversal_player_pause_button),
            uiParams.mPauseIconColor.toInt()
        )
        // A StateListDrawable shows the first entry whose states all match, so selected is listed
        // before enabled. Selected and enabled (PLAYING) shows pause, and selected and disabled
        // (LOADING) also shows pause. Not selected and enabled shows play. Not selected and
        // disabled matches no entry and shows nothing.
        val stateDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), pauseDrawable)
            addState(intArrayOf(android.R.attr.state_enabled), playDrawable)
        }
        // The backgrounds follow the same state order as the icons, so icon and background always
        // switch together.
        val stateBackgroundDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), pauseBackgroundDrawable)
            addState(intArrayOf(android.R.attr.state_enabled), playBackgroundDrawable)
        }
        mSoundControlView.setImageDrawable(stateDrawable)
        mSoundControlView.background = stateBackgroundDrawable

        //endregion
    }

    /**
     * Does nothing when the background color is 0, the fully transparent ARGB value. Otherwise the
     * shape's corner radius is converted from pixels to dp and truncated to an Int. It then builds
     * a rectangle background with that radius and the border color.
     */
    private fun applyBorderColor(uiParams: SoundGrenadineCellUIParameters) {
        if (uiParams.mCellBackgroundColor != 0) {
            val borderRadius = UiUtils.convertPixelsToDp(GBUiUtils.getRadiusForShape(
                    context,
                    GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))).toInt()
            mCellContent.background = UiUtils.createRectangleBackground(uiParams.mCellBackgroundColor, borderRadius, uiParams.mBorderColor)
        }
    }

    /**
     * Clips everything this cell draws to the outline of the background shape, which makes the
     * corners match the border drawn by applyBorderColor.
     */
    private fun applyComponentShape(uiParams: SoundGrenadineCellUIParameters) {
        clipToOutline = true
        this.outlineProvider = GBUiUtils.createShapeOutlineProvider(context, GBUISettingsHelper.buildGBUIShape(uiParams.mBackgroundShape))
    }

    /**
     * setPadding sets all four sides, so this also resets any left, right or bottom padding of the
     * cell to 0.
     */
    fun applyCellSpacing(cellSpacing: Int) {
        this.setPadding(0, cellSpacing, 0, 0)
    }

    /**
     * Settings holder read by initUI. Values stay at their defaults (true flags, default fonts and
     * colors) until generateParameters runs. Setters are private, so only this class's own code
     * changes them.
     */
    open class SoundGrenadineCellUIParameters : CommonListCellBaseUIParameters() {
        var mShowInfosBottom: Boolean = true
            private set

        var mShowInfosBottom2: Boolean = true
            private set

        var mShowToolbar: Boolean = true
            private set

        var mTextFont: GBSettingsFont = GBSettingsFont()
            private set

        var mTimerFont: GBSettingsFont = GBSettingsFont()
            private set

        var mPlayIconColor: GBUIColor = GBUIColor()
            private set

        var mPlayIconBackgroundColor: GBUIColor = GBUIColor()
            private set

        var mPauseIconColor: GBUIColor = GBUIColor()
            private set

        var mPauseIconBackgroundColor: GBUIColor = GBUIColor()
            private set

        var mActionIconSelectedColor: GBUIColor = GBUIColor()
            private set

        var mActionIconColor: GBUIColor = GBUIColor()
            private set

        /**
         * Calls the base first so its fields are filled, then overwrites mDividerColor with the
         * section's separator color. It returns this, so construction and generation can be
         * chained into one expression.
         */
        override fun generateParameters(sectionId: String): SoundGrenadineCellUIParameters {
            super.generateParameters(sectionId)

            mDividerColor = Settings.getGbsettingsSectionsSeparatorColor(sectionId)

            mShowInfosBottom = Settings.getGbsettingsSectionsInfosBottomenabled(sectionId)
            mShowInfosBottom2 = Settings.getGbsettingsSectionsInfosBottom2enabled(sectionId)
            mShowToolbar = Settings.getGbsettingsSectionsShowToolbar(sectionId)
            mTextFont = Settings.getGbsettingsSectionsTextfont(sectionId)
            mTimerFont = Settings.getGbsettingsSectionsTimerFont(sectionId)

            mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconColor(sectionId))
            // A transparent play icon color falls back to the section background color. The pause
            // icon below does the same, but neither background color has a fallback.
            if (mPlayIconColor.isTransparent()) {
                mPlayIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }

            mPlayIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPlayIconBackgroundColor(sectionId))

            mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconColor(sectionId))
            if (mPauseIconColor.isTransparent()) {
                mPauseIconColor = GBUIColor(Settings.getGbsettingsSectionsBackgroundcolor(sectionId))
            }

            mPauseIconBackgroundColor = GBUIColor(Settings.getGbsettingsSectionsPauseIconBackgroundColor(sectionId))

            mActionIconSelectedColor = GBUIColor(Settings.getGbsettingsSectionsActionIconSelectedColor(sectionId))

            mActionIconColor = GBUIColor(Settings.getGbsettingsSectionsActionIconColor(sectionId))

            return this
        }
    }

    /**
     * Only changes opacity, to 20% when disabled. The button's isEnabled and click handling are
     * left as they are.
     */
    fun setSoundControlEnabled(isEnabled: Boolean) {
        mSoundControlView.alpha = if (isEnabled) 1.0f else 0.2f
        mTimerView.alpha = if (isEnabled) 1.0f else 0.2f
    }

    fun showSeparator(isVisible: Boolean) {
        // GONE removes the separator from layout, so the cell gets shorter, unlike INVISIBLE.
        mCellSeparator.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Maps a player status onto the selected and enabled flags that pick the state-list drawables
     * set in initUI. For example, PAUSED gives not selected and enabled, which shows the play icon
     * and play background. LOADING sets no contentDescription, so the previous one stays, and any
     * other status changes nothing.
     */
    fun updateSoundControlIcon(playerStatus: PlayerStatus) {
        when (playerStatus) {
            PlayerStatus.PLAYING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPauseButton()
            }
            PlayerStatus.PAUSED, PlayerStatus.STOPPED -> {
                mSoundControlView.isSelected = false
                mSoundControlView.isEnabled = true
                mSoundControlView.contentDescription = Languages.getAccessibilitySoundPlayButton()
            }
            PlayerStatus.LOADING -> {
                mSoundControlView.isSelected = true
                mSoundControlView.isEnabled = false
            }
            else -> Unit
        }
    }
}
