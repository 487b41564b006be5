/*
 * Builds a layered backdrop for a podcast detail screen. The layers are a solid color view, a
 * blurred image, a gradient overlay tinted with that color, and a color layer given 0.5 opacity,
 * all inflated from one layout. Each constructor inflates the layout into this view and looks up
 * the five child views, so every field is set before any method runs. Callers then call initUI
 * with a section id to size the image area and color the layers from that section's settings. They
 * pass a bitmap to setBackgroundImage, and can show or hide the image layers together with
 * setBackgroundImageEffectEnabled.
 */
package com.obvizo.v2.core.sounds.detail.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.blur
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.data.Settings

class SoundPodcastDetailGrenadineBackground : RelativeLayout {

    /**
     * Solid color layer set in initUI; it is the one field that setBackgroundImageEffectEnabled
     * never hides.
     */
    val backgroundView: FrameLayout
    val backgroundImageView: GBImageView
    val imageViewGradient: FrameLayout
    val opacityView: FrameLayout
    val backgroundImageContainer: RelativeLayout

    /**
     * All three constructors repeat the same inflate and lookup steps, so a changed view id in the
     * layout has to be updated in each of them.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)

        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)

        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_detail_grenadine_background, this, true)

        backgroundView = findViewById(R.id.background)
        backgroundImageView = findViewById(R.id.backgroundImage)
        imageViewGradient = findViewById(R.id.gradientView)
        opacityView = findViewById(R.id.opacityView)
        backgroundImageContainer = findViewById(R.id.background_image_container)
    }

    fun initUI(sectionId: String) {
        // The image area is 70% of the screen height, for example 1920 px gives 1344 px after
        // truncation; this edits the layout params the container got from inflation.
        backgroundImageContainer.layoutParams.height = (UiUtils.getScreenDimensions(context).y * 0.70).toInt()

        // First choice is the section's list background color with the section's list opacity
        // applied; only a fully transparent result moves on to the fallbacks.
        var color = UiUtils.addOpacity(
            Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId),
            Settings.getGbsettingsSectionDetailListbackgroundopacity(sectionId)
        )
        // Fall back to the detail background color, then to white
        if (color == Color.TRANSPARENT) {
            color = Settings.getGbsettingsSectionDetailBackgroundcolor(sectionId, Settings.getGbsettingsBackgroundcolor())
            if (color == Color.TRANSPARENT) {
                color = Color.WHITE
            }
        }

        backgroundView.setBackgroundColor(color)

        val gradient = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay)
        // The gradient is tinted with the same resolved color as the solid layer, so the overlay
        // and the backdrop match, fallbacks included.
        imageViewGradient.background = UiUtils.createColoredDrawable(gradient, color)
        // This layer uses the raw list color at 0.5 opacity and skips the fallbacks used above.
        opacityView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(sectionId), 0.5f))
    }

    fun setBackgroundImage(bitmap: Bitmap?) {
        // A null bitmap is passed straight through to the image view; otherwise the image view
        // shows the copy returned by blur(30).
        backgroundImageView.setImageBitmap(bitmap?.blur(30))
    }


    /**
     * GONE rather than INVISIBLE, so the hidden container also gives up its layout space.
     */
    fun setBackgroundImageEffectEnabled(enabled: Boolean) {
        val visibility = if (enabled) View.VISIBLE else View.GONE
        backgroundImageView.visibility = visibility
        imageViewGradient.visibility = visibility
        opacityView.visibility = visibility
        backgroundImageContainer.visibility = visibility
    }
}
