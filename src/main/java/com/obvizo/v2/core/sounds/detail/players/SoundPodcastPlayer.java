package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;

/**
 * Player bar of a sound detail: previous / play-pause / next buttons, a loading indicator over the
 * play button, and a seek bar between the elapsed and total time labels. The hosting fragment
 * looks the controls up by id (player_play, player_seekbar, player_progress, player_start,
 * player_end, player_rewind, player_forward) and drives them.
 *
 * initUI inflates the layout and colors everything with the section's player tint; subclasses
 * restyle the buttons by overriding setButtonsColor, or inflate their own layout in initUI.
 */
public class SoundPodcastPlayer extends LinearLayout {

    public SoundPodcastPlayer(Context context) {
        super(context);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoundPodcastPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the player into this view and applies the tint color to the time labels, the
     * loading indicator and the buttons. Called once, before the controls are looked up.
     */
    public void initUI(Context context, int color) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.sound_podcast_player, this, true);

        ((TextView) findViewById(R.id.player_start)).setTextColor(color);
        ((TextView) findViewById(R.id.player_end)).setTextColor(color);
        ProgressBar progressBar = findViewById(R.id.player_progress);
        progressBar.getIndeterminateDrawable().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        setButtonsColor(context, color);
    }

    /**
     * Play shows the play icon, and the pause icon while selected (playing); each button is drawn
     * at half opacity while pressed or disabled. The seek bar track and thumb take the color too.
     */
    public void setButtonsColor(Context context, int color) {
        Resources res = context.getResources();

        // Play / pause button: the selected entries come first, so a selected button shows pause
        Drawable pause = DataManager.getVectorDrawableFromResource(R.drawable.ic_pause_circle_24dp);
        Drawable play = DataManager.getVectorDrawableFromResource(R.drawable.ic_play_circle_24dp);
        StateListDrawable playPauseDrawable = new StateListDrawable();
        playPauseDrawable.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_pressed},
                UiUtils.addOpacity(new BitmapDrawable(res, UiUtils.drawableToBitmap(pause)), 0.5f));
        playPauseDrawable.addState(new int[]{android.R.attr.state_selected}, pause);
        playPauseDrawable.addState(new int[]{android.R.attr.state_pressed},
                UiUtils.addOpacity(new BitmapDrawable(res, UiUtils.drawableToBitmap(play)), 0.5f));
        // While loading the play button is disabled and the loading indicator is drawn instead.
        playPauseDrawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.TRANSPARENT));
        playPauseDrawable.addState(new int[]{}, play);

        ImageButton playButton = findViewById(R.id.player_play);
        playButton.setImageDrawable(playPauseDrawable);
        playButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        styleSkipButton((ImageButton) findViewById(R.id.player_forward), R.drawable.ic_skip_next_white_24dp, res, color);
        styleSkipButton((ImageButton) findViewById(R.id.player_rewind), R.drawable.ic_skip_previous_white_24dp, res, color);

        // Seek bar: the progress layers and the thumb in the tint color
        SeekBar seekBar = findViewById(R.id.player_seekbar);
        Drawable thumb = res.getDrawable(R.drawable.sound_podcast_player_thumb).mutate();
        thumb.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        seekBar.setThumb(thumb);
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            progressDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    private void styleSkipButton(ImageButton button, int iconRes, Resources res, int color) {
        Drawable icon = DataManager.getVectorDrawableFromResource(iconRes);
        Drawable faded = UiUtils.addOpacity(new BitmapDrawable(res, UiUtils.drawableToBitmap(icon)), 0.5f);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, faded);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, faded);
        drawable.addState(new int[]{}, icon);
        button.setImageDrawable(drawable);
        button.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
