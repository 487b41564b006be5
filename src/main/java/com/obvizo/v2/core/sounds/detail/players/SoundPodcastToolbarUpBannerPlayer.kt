/*
 * Podcast player variant that runs the base class's initUI, then sets the start and end time
 * labels to a toolbar text size. Its setButtonsColor sizes the button row and the play container,
 * and builds pressed, disabled and selected images for play/pause, next and previous. It tints
 * those images and the seek bar with one color through MULTIPLY filters. Both methods need a
 * non-null context, because a null one throws at the first access to resources.
 */
package com.obvizo.v2.core.sounds.detail.players

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

class SoundPodcastToolbarUpBannerPlayer : SoundPodcastPlayer {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun initUI(context: Context?, color: Int) {
        // The base setup runs first, so the labels looked up below must exist by the time it
        // returns.
        super.initUI(context, color)

        val res = context?.resources

        // getDimensionPixelSize already yields pixels, rounded (12.6 becomes 13), so
        // COMPLEX_UNIT_PX applies that size without scaling it a second time.
        findViewById<TextView>(R.id.player_start)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, res!!.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())

        findViewById<TextView>(R.id.player_end)
            .setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.sound_podcast_toolbar_duration_text_size).toFloat())
    }

    override fun setButtonsColor(context: Context?, color: Int) {
        // res is null when context is null, and the !! below then throws NullPointerException
        // before anything is changed.
        val res = context?.resources
        findViewById<LinearLayout>(R.id.buttons_container).layoutParams.height =
            res!!.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)

        // Play / pause button
        run {
            val pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
            val pauseBitmap = UiUtils.drawableToBitmap(pause)
            // Rasterizing the vector gives a bitmap copy that UiUtils.addOpacity turns into the
            // half-opacity pressed image, while unpressed states use the vector itself.
            val pauseProcessed = BitmapDrawable(res, pauseBitmap)

            // Entries are tried in the order added and the first whose states are all present
            // wins. The selected entry therefore beats every later entry, and the empty set at the
            // end is the catch-all.
            val playPauseButtonDrawable = StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_selected), pause)

                addState(
                    intArrayOf(
                        android.R.attr.state_selected,
                        android.R.attr.state_pressed
                    ),
                    UiUtils.addOpacity(pauseProcessed, 0.5f)
                )
            }

            val play = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp)
            val playBitmap = UiUtils.drawableToBitmap(play)
            val playProcessed = BitmapDrawable(res, playBitmap)

            playPauseButtonDrawable.apply {
                addState(
                    intArrayOf(android.R.attr.state_pressed),
                    UiUtils.addOpacity(playProcessed, 0.5f)
                )
                // A disabled, unselected button shows a transparent drawable, which hides the icon
                // while the button keeps its space.
                addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
                addState(intArrayOf(), play)
            }

            findViewById<ImageButton>(R.id.player_play)
                .run {
                    setImageDrawable(playPauseButtonDrawable)
                    // Set once on the ImageButton, the MULTIPLY filter tints whichever state image
                    // is drawn; pure white pixels become exactly the given color.
                    setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                }
        }

        // Play / pause container
        findViewById<RelativeLayout>(R.id.play_button_container)
            .run {
                // The cast below throws ClassCastException unless the parent supplies margin-type
                // layout params.
                layoutParams.width = res.getDimensionPixelSize(R.dimen.sound_podcast_play_button_width)
                (layoutParams as ViewGroup.MarginLayoutParams)
                    .leftMargin = res.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
            }

        // Next button
        run {
            val nextButton = StateListDrawable()

            val next = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_next_white_24dp)
            val bitmap = UiUtils.drawableToBitmap(next)
            val drawable = BitmapDrawable(res, bitmap)

            nextButton.apply {
                // Example: a pressed next button matches this first entry and draws at half
                // opacity, while an idle, enabled one skips both entries and uses the vector from
                // the catch-all.
                addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(drawable, 0.5f))
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    UiUtils.addOpacity(drawable, 0.5f)
                )

                addState(intArrayOf(), next)
            }

            findViewById<ImageButton>(R.id.player_forward)
                .run {
                    contentDescription = Languages.getAccessibilitySoundNextButton()
                    setImageDrawable(nextButton)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    // Only the forward button gets this left margin here; the rewind button keeps
                    // whatever margins its layout gives it.
                    setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                    (layoutParams as ViewGroup.MarginLayoutParams)
                        .leftMargin = res.getDimensionPixelSize(R.dimen.sound_podcast_buttons_margin)
                }
        }

        // Previous button
        run {
            val previousButton = StateListDrawable()

            val previous = DataManager.getVectorDrawableFromResource(R.drawable.ic_skip_previous_white_24dp)
            val bitmap = UiUtils.drawableToBitmap(previous)
            val drawable = BitmapDrawable(res, bitmap)

            previousButton.apply {
                addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(drawable, 0.5f))
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    UiUtils.addOpacity(drawable, 0.5f)
                )

                addState(intArrayOf(), previous)
            }

            findViewById<ImageButton>(R.id.player_rewind)
                .run {
                    contentDescription = Languages.getAccessibilitySoundPreviousButton()
                    // contentDescription is the label screen readers announce for this image-only
                    // button.
                    setImageDrawable(previousButton)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                }
        }

        // Seek bar custom drawable
        val thumbDrawable = res.getDrawable(R.drawable.sound_podcast_player_thumb)
        thumbDrawable?.setColorFilter(color, PorterDuff.Mode.MULTIPLY)

        // A LayerDrawable passes its color filter on to each layer, so the whole track is tinted.
        // The cast throws if the layout gives the bar any other kind of progress drawable.
        with(findViewById<SeekBar>(R.id.player_seekbar)) {
            thumb = thumbDrawable
            (progressDrawable as LayerDrawable)
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }
}
