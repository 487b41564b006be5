package com.obvizo.v2.core.common.music.ui.transversal.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.data.Settings

/**
 * One title cell of the transversal (mini) player's title carousel: a single line holding the
 * sound (or live) title. Its width is set by the indicator to the carousel's width, so each page
 * shows one title.
 */
class TransversalPlayerSoundTitleView : LinearLayout {

    lateinit var titleView: GBTextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.transversal_player_sound_title_view, this, true)
        orientation = HORIZONTAL
        titleView = findViewById(R.id.transversal_player_sound_title)
    }

    fun initUI(uiParams: TransversalPlayerMusicViewUIParams) {
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER_VERTICAL

        titleView.setGBSettingsFont(uiParams.mTitleFont)
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.gravity = if (uiParams.mIsRtl) Gravity.RIGHT or Gravity.CENTER_VERTICAL
        else Gravity.LEFT or Gravity.CENTER_VERTICAL
    }

    /**
     * Display settings of the section playing; the title color is set per sound by the indicator.
     */
    class TransversalPlayerMusicViewUIParams : BaseUIParameters() {
        var mSectionId: String? = null
            private set

        var mTitleFont: GBSettingsFont = GBSettingsFont()
            private set

        var mIsRtl: Boolean = false
            private set

        fun generateParameters(sectionId: String?): TransversalPlayerMusicViewUIParams {
            mSectionId = sectionId
            mTitleFont = Settings.getGbsettingsSectionsTitlefont(sectionId)
            mIsRtl = Settings.getGbsettingsSectionsIsrtl(sectionId)
            return this
        }
    }
}
