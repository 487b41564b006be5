/*
 * Shows one radio entry: a cover image, a play button ringed by a progress circle, a loading
 * spinner and, when metadata is given, the track duration. initUI inflates the layout into the
 * view itself and tints the controls with the accent color. It also shrinks the player on displays
 * under 600 dp tall and loads the cover or the radio image through DataManager. refreshUI later
 * maps the playing and loading flags onto the button's selected and enabled state, the spinner's
 * visibility and the circle's spinning. initUI has to run first, since it assigns the fields the
 * other methods use.
 */
package com.obvizo.v2.core.live.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.utils.IceCastMetadata;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.live.adapters.LiveplusClassicInfosCellAdapter;
import com.obvizo.v2.data.Settings;

/**
 * This View defines a radio cell.
 *
 */
public class LivePlusClassicCell extends RelativeLayout {

    ProgressBar loadingIndicator;
    SCProgressCircle mProgressCircle;
    ImageButton playButton;
    
    public LivePlusClassicCell(Context context) {
        super(context);
    }

    public LivePlusClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePlusClassicCell(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Receives the display height in dp from initUI; below 600 the cover takes the small-screen
     * player size in both width and height.
     */
    private RoundedImageView getRoundedImageView(int screenHeight) {
    	
    	RoundedImageView mJacket = (RoundedImageView) findViewById(R.id.liveplus_cell_jacket_picture);
    	mJacket.setImageRadius(1f);
    	mJacket.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (screenHeight < 600) {
        	int playerSize = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);
            LayoutParams lp = (RelativeLayout.LayoutParams) mJacket.getLayoutParams();
            lp.height = playerSize;
            lp.width = playerSize;
            mJacket.setLayoutParams(lp);
            mJacket.invalidate();        	
        }

    	return mJacket;
    }
    
    public View getPlayButton() {
    	return playButton;
    }

    /**
     * Initialize the cell UI.
     */
    public void initUI(String sectionId, int sectionBackgroundColor, int accentColor, int infosTextColor, int infosTextSize, Typeface infosTypeface, IceCastMetadata metadata, LiveplusClassicInfosCellAdapter lpcicAdapter, String radioImageBitmapKey) {

		// Attaching to this view lets findViewById below reach the inflated children; each call to
		// initUI adds another copy of the layout.
		LayoutInflater.from(getContext()).inflate(R.layout.liveplus_cell, this, true);
    	
    	setBackgroundColor(sectionBackgroundColor);
    	setGravity(Gravity.CENTER);
    	
    	// Play button
        playButton = (ImageButton) findViewById(R.id.live_player_play_button);
        playButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        // Progress circle
        mProgressCircle = (SCProgressCircle) findViewById(R.id.live_progress_circle);
        loadingIndicator = (ProgressBar) findViewById(R.id.live_player_loading_indicator);
        // mutate keeps the tint from changing other views that share this drawable's state.
        Drawable indeterminateDrawable = loadingIndicator.getIndeterminateDrawable().mutate();
        indeterminateDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);

        // The circle gets the accent color at 15% and 40% opacity plus the full color, with the
        // stroke width taken from resources.
        mProgressCircle.initUI(UiUtils.addOpacity(accentColor, 0.15f), UiUtils.addOpacity(accentColor, 0.40f), accentColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        // Height in dp: 1280 px at density 2.0 gives 640 and keeps the normal size, while 1024 px
        // gives 512 and takes the small-screen size.
        int height = (int) (dm.heightPixels / density);
        
        if (height < 600) {
        	int playerSize = getResources().getDimensionPixelSize(R.dimen.liveplus_player_size_small_screens);
            // Only the circle's height changes here, while the cover changes in both dimensions.
            LayoutParams lp = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
            lp.height = playerSize;
            mProgressCircle.setLayoutParams(lp);
            mProgressCircle.invalidate();
            invalidate();
        }
        
        // Channel info
        String imageUrl = null;
        if (metadata != null) {
        	
        	TextView mDuration = (TextView) findViewById(R.id.liveplus_cell_duration);
        	mDuration.setText(Utils.milliSecondsToTimer(metadata.getDuration()));
        	mDuration.setTextColor(infosTextColor);
        	mDuration.setTypeface(infosTypeface);
        	mDuration.setTextSize(infosTextSize);
        	
            RoundedImageView mJacket = getRoundedImageView(height);
            
	        // The cover URL is used only when the section's settings show covers; otherwise only
	        // the radio bitmap key can supply an image.
	        if (Settings.getGbsettingsSectionsShowCovers(sectionId)) {
	            imageUrl = metadata.getCoverartUrl();
	        }
	        
	        // Either source is enough, and the stored bitmap for the key is passed along with the
	        // URL; with neither source the image is cleared.
	        if(Utils.isStringValid(imageUrl) || Utils.isStringValid(radioImageBitmapKey)) {
	        	DataManager.instance().loadItemImage(imageUrl, mJacket, DataManager.instance().getSettingsBitmap(radioImageBitmapKey), true, false, false);
	        }
	        else {
	        	mJacket.setImageDrawable(null);
	        }
        }
        else {
        	
            RoundedImageView mJacket = getRoundedImageView(height);

            // Without metadata, only a null key clears the image; any other key goes to
            // DataManager with no URL.
            if(radioImageBitmapKey != null) {
            	DataManager.instance().loadItemImage(null, mJacket, DataManager.instance().getSettingsBitmap(radioImageBitmapKey), true, false, false);
            }
            else {
                mJacket.setImageDrawable(null);
            }
        }
    }

    /**
     * Refresh the play state of the cell.
     */
    public void refreshUI(boolean isPlaying, boolean isLoading) {
        
    	if (isPlaying) {
            
        	// Checking first avoids restarting a circle that is already spinning when refreshes
        	// repeat.
        	if (!mProgressCircle.isSpinning()) {
                mProgressCircle.spin();
            }
            
        	// Selected marks the playing state, matching the pause description set below.
        	playButton.setSelected(true);
            playButton.setEnabled(true);
            loadingIndicator.setVisibility(View.INVISIBLE);
            playButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());        
            
        } else {
            
            mProgressCircle.stopSpinning();
            playButton.setSelected(false);
            playButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
            // While loading, the button is disabled and the spinner shown until a later refresh
            // reports playing or idle.
            if (isLoading) {
                playButton.setEnabled(false);
                loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                playButton.setEnabled(true);
                loadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    public void stopSpinning() {
        // Stops only the circle, leaving the button and the spinner as they are.
        mProgressCircle.stopSpinning();
    }
}
