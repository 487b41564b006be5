package com.obvizo.v2.core.restricted.views

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

/**
 * Cover laid over the media of a restricted item (video player, sound cover, event image): it
 * hides the media behind the restricted "obstrusive" background colour and shows a lock with the
 * restricted content title. It takes every touch, so the media under it cannot be started.
 * Detail screens make it visible only for items that are not in full version.
 */
class RestrictedObstrusiveView : RelativeLayout {

    private lateinit var mIcon: ImageView
    private lateinit var mTitle: GBTextView

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.restricted_obstrusive_view, this, true)
        mIcon = findViewById(R.id.view_restricted_obstrusive_icon)
        mTitle = findViewById(R.id.view_restricted_obstrusive_title)
        // Touches stop here instead of reaching the player below.
        isClickable = true
        isFocusable = true
    }

    /**
     * Applies the restricted settings. Callers may set another background colour afterwards.
     */
    fun initUI(sectionId: String?) {
        setBackgroundColor(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor())

        val titleFont = Settings.getGbsettingsRestrictedContentTitleFont()
        mTitle.setGBSettingsFont(titleFont)
        mTitle.text = Settings.getGbsettingsRestrictedContentTitleText()

        mIcon.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.restricted_lock))
        mIcon.setColorFilter(titleFont.color, PorterDuff.Mode.SRC_IN)

        contentDescription = Settings.getGbsettingsRestrictedContentTitleText()
    }
}
