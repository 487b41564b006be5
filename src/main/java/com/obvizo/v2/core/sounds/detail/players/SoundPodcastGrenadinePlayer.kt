/*
 * Draws a podcast player in one visual style. initUI inflates its layout, tints the time labels
 * and the loading spinner with one color, then calls setButtonsColor. That method sizes the button
 * row and the play container, and builds state-dependent images for play/pause, next and previous.
 * It tints those images, the seek bar thumb and the seek bar track with the same color through
 * MULTIPLY filters. The play/pause image follows the button's selected, pressed and enabled
 * states, so whatever sets those states decides what is shown, and the player swallows every touch
 * that reaches it directly.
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
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.languages.Languages

/**
 * Sound player of Grenadine style
 * Seek bar and buttons styles are modified
 */
class SoundPodcastGrenadinePlayer : SoundPodcastPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun initUI(context: Context, color: Int) {
        // attachToRoot is true, so the lookups below find views inside this player;
        // setButtonsColor depends on this inflation having happened.
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_grenadine_player, this, true)

        findViewById<TextView>(R.id.player_start).setTextColor(color)
        findViewById<TextView>(R.id.player_end).setTextColor(color)
        with(findViewById<ProgressBar>(R.id.player_progress)) {
            // mutate gives this bar its own drawable state, so the color filter does not spread to
            // other views built from the same resource.
            indeterminateDrawable
                .mutate()
                .setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }

        setButtonsColor(context, color)
    }

    /**
     * Consumes every touch event on the player
     */
    override fun onTouchEvent(event: MotionEvent?) = true

    override fun setButtonsColor(context: Context, color: Int) {
        val res = context.resources

        // Top container
        with(findViewById<LinearLayout>(R.id.buttons_container)) {
            layoutParams.height = res.getDimensionPixelSize(R.dimen.sound_podcast_buttons_container_height)
        }

        // Play / pause button
        run {
            val pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp)
            // The vector is rasterized into a bitmap so UiUtils.addOpacity can make the pressed
            // variant half transparent, while the plain selected state keeps the original vector.
            val pauseBitmap = UiUtils.drawableToBitmap(pause)
            val pauseProcessed = BitmapDrawable(res, pauseBitmap)

            // StateListDrawable shows the first entry, in the order added, whose listed states are
            // all present. The empty set added last matches any state and serves as the fallback,
            // so it has to stay last.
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
                // A minus sign means the state must be absent. A disabled button draws nothing,
                // unless it is also selected, because the selected entry was added earlier and
                // wins.
                addState(intArrayOf(-android.R.attr.state_enabled), ColorDrawable(Color.TRANSPARENT))
                // Trace: a button that is enabled, not selected and not pressed falls through
                // every earlier entry and shows the play icon; a selected one shows pause.
                addState(intArrayOf(), play)
            }

            findViewById<ImageButton>(R.id.player_play)
                .run {
                    setImageDrawable(playPauseButtonDrawable)
                    // MULTIPLY multiplies each pixel by the color, so white parts of the icon take
                    // the color exactly and transparent parts stay transparent.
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
                // Pressed and disabled both use a half-opacity version of the same bitmap.
                addState(intArrayOf(android.R.attr.state_pressed), UiUtils.addOpacity(drawable, 0.5f))
                addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    UiUtils.addOpacity(drawable, 0.5f)
                )

                addState(intArrayOf(), next)
            }

            findViewById<ImageButton>(R.id.player_forward).run {
                contentDescription = Languages.getAccessibilitySoundNextButton()
                setImageDrawable(nextButton)
                // CENTER_CROP scales the image to fill the button and crops whichever side
                // overflows.
                scaleType = ImageView.ScaleType.CENTER_CROP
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

            findViewById<ImageButton>(R.id.player_rewind).run {
                // contentDescription is the label screen readers announce for this image-only
                // button.
                contentDescription = Languages.getAccessibilitySoundPreviousButton()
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
