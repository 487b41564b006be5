/*
 * Shows one live video section in two states. The section's settings are read by section id in
 * loadSettings, stored in the fragment arguments by saveBundle, and read back by recoverBundle.
 * onCreateView builds both states at once: the title and thumbnail player for on-air, and the
 * image and description for off-air. manageIsLiveUI then switches between them. A tap on the
 * player opens the stream in VideoPlayerActivity.
 */
package com.obvizo.v2.core.live.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

/**
 * Live video section: while the live is on, the section's live thumbnail with a play button that
 * opens the stream (streamUrlAndroid) in the full-screen video player; while it is off, the off-air
 * image and description.
 */
public class LiveVideoClassicFragment extends LiveClassicFragment {

	private static final String TAG = LiveVideoClassicFragment.class.getSimpleName();

	private String mLiveTitle;
	private String mLiveOffDescription;
	private String mLiveOffBackgroundImage;
	private String mLiveThumb;
	private String mStreamUrl;
	/**
	 * Tints the play button with SRC_IN. When it is absent from the arguments, recoverBundle reads
	 * it as 0.
	 */
	private int mPlayerTintColor;
	/**
	 * Also colours the off-air description, where 0 falls back to black.
	 */
	private int mTitleColor;
	private int mTitleSize;
	private String mTitlefont;

	/**
	 * These four views are assigned only in onCreateView, so manageIsLiveUI must not run before
	 * the view exists.
	 */
	private View mLivePlayer;
	private TextView mTitle;
	private ImageView mOffImage;
	private TextView mLiveDescription;

	public LiveVideoClassicFragment() {
		super();
		recoverBundle(getArguments());
	}

	/**
	 * The section id must be in the bundle before loadSettings reads the section settings, and
	 * saveBundle stores them as arguments so they survive recreation.
	 */
	public static LiveVideoClassicFragment newInstance(final String sectionId) {
		LiveVideoClassicFragment liveFragment = new LiveVideoClassicFragment();
		liveFragment.createBundle(sectionId, -1);
		liveFragment.loadSettings();
		liveFragment.saveBundle();

		return liveFragment;
	}

	@Override
	public void loadSettings() {
		super.loadSettings();
		mLiveTitle = Settings.getGbsettingsSectionsLivetitle(mSectionId);
		mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
		mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
		mLiveThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(mSectionId);
		mStreamUrl = Settings.getGbsettingsSectionsStreamurlandroid(mSectionId);
		mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
	}

	/**
	 * Stops any sound playing and opens the live stream in the full-screen player.
	 */
	private void openLiveVideo() {
		// With no valid URL the tap only logs a warning: the music service keeps playing and no
		// player opens.
		if (!Utils.isStringValid(mStreamUrl)) {
			GBLog.w(TAG, "No stream url for the live video section " + mSectionId);
			return;
		}
		// The music service is stopped before the player activity starts, so the two don't play at
		// once.
		Utils.stopMusicService();
		Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
		intent.putExtra("player_url", mStreamUrl);
		intent.putExtra("is_live", true);
		// Live streams (HLS, DASH) need ExoPlayer.
		intent.putExtra("exoplayer_enabled", true);
		startActivity(intent);
	}

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		// INVISIBLE rather than GONE keeps the layout space, so switching does not reflow.
		mLivePlayer.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
		mTitle.setVisibility(isLive ? View.VISIBLE : View.INVISIBLE);
		mLiveDescription.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
		mOffImage.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The top padding equals the nav bar height, so the live content starts below the bar.
		getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
		// The layout is inflated into the content view, which is why the lookups below go through
		// the root view returned by super.
		inflater.inflate(R.layout.live_video_classic_fragment, getContentView());

		mTitle = view.findViewById(R.id.live_title);
		mTitle.setTextColor(mTitleColor);
		mTitle.setTextSize(mTitleSize);
		mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
		mTitle.setText(mLiveTitle);

		mLivePlayer = view.findViewById(R.id.live_player);
		ImageView thumb = view.findViewById(R.id.live_video_thumb);
		thumb.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveThumb));

		ImageButton playButton = view.findViewById(R.id.live_player_play_button);
		playButton.setColorFilter(mPlayerTintColor, android.graphics.PorterDuff.Mode.SRC_IN);
		playButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
		View.OnClickListener playListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLiveVideo();
			}
		};
		// One listener serves both the button and the whole player area, so a tap on either opens
		// the stream.
		playButton.setOnClickListener(playListener);
		mLivePlayer.setOnClickListener(playListener);

		mOffImage = view.findViewById(R.id.live_off_image);
		mOffImage.setImageDrawable(DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage));

		// The off-air description is HTML only when the section says so.
		mLiveDescription = view.findViewById(R.id.live_off_description);
		// A title colour of 0 (fully transparent) would hide the text, so black replaces it. Any
		// other colour is used as is.
		mLiveDescription.setTextColor(mTitleColor == 0 ? Color.BLACK : mTitleColor);
		// A null description leaves the layout's own text untouched.
		if (mLiveOffDescription != null) {
			mLiveDescription.setText(mLiveOffDescriptionEnabled
					? Html.fromHtml(mLiveOffDescription, Html.FROM_HTML_MODE_LEGACY) : mLiveOffDescription);
		}

		return view;
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mLiveTitle = bundle.getString("liveTitle");
			mLiveOffDescription = bundle.getString("liveOffDescription");
			mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
			mLiveThumb = bundle.getString("liveThumb");
			mStreamUrl = bundle.getString("streamUrl");
			mPlayerTintColor = bundle.getInt("playerTintColor");
			// Defaults apply only when a key is missing: black for the title colour and 16 for the
			// title size. Missing strings read as null.
			mTitleColor = bundle.getInt("titleColor", Color.BLACK);
			mTitleSize = bundle.getInt("titleSize", 16);
			mTitlefont = bundle.getString("titleFont");
		}
	}

	@Override
	protected void saveBundle() {
		// Super's values go in first. Then these keys are added to the bundle from
		// createOrGetBundle, which setArguments stores as the fragment arguments.
		super.saveBundle();
		// Every value written here has a matching read in recoverBundle.
		Bundle bundle = createOrGetBundle();
		bundle.putString("liveTitle", mLiveTitle);
		bundle.putString("liveOffDescription", mLiveOffDescription);
		bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
		bundle.putString("liveThumb", mLiveThumb);
		bundle.putString("streamUrl", mStreamUrl);
		bundle.putInt("playerTintColor", mPlayerTintColor);
		bundle.putInt("titleColor", mTitleColor);
		bundle.putInt("titleSize", mTitleSize);
		bundle.putString("titleFont", mTitlefont);
		setArguments(bundle);
	}
}
