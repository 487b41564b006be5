/*
 * Builds the classic podcast-style detail screen for one sound: it reads the section and sound ids
 * from the arguments and styles the info panel, cover, title, date and equalizer from that
 * section's settings. It also hosts the sound's HTML content in a plugin web view. Playback
 * controls follow LiveData from the shared player manager for state, position and events, and they
 * take full state only when this screen's sound is the one playing. Margins read in onCreate feed
 * the content padding and the player page height, which are recomputed whenever window insets
 * change. Whether the corner background shows depends on both the scroll offset and the drag state
 * from an activity-scoped view model.
 */
package com.obvizo.v2.core.sounds.detail.fragments;

import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;

/**
 * Sound player, classic version.
 */
public class SoundPodcastDetailFragment extends BaseSoundDetailFragment {

	/**
	 * Panel that holds the cover, title, date and player; its background and outline follow the
	 * section's shape and colors.
	 */
	private LinearLayout mSoundInfosView;
	private LinearLayout mSoundContentView;
	private EqualizatorLayout mEqualizatorLayout;
	private PremiumStickerView mPremiumStickerView;
	/**
	 * Found in every onCreateView whether or not it is initialised, so the scroll and drag
	 * callbacks can always call show or hide on it.
	 */
	private ContentCornerBackgroundView mContentCornerBackgroundView;

	/**
	 * Section margins, read once in onCreate and reused for content padding, player page height
	 * and the corner background threshold.
	 */
	private int marginLeft;
	private int marginTop;
	private int marginRight;
	private int marginBottom;

	/**
	 * Default empty constructor
	 */
	public SoundPodcastDetailFragment() {
		super();
		// Arguments are attached only after construction in newInstance, so the reading that takes
		// effect happens again in onCreate.
		recoverBundle(getArguments());
	}

	/**
	 * create and setup the layout of a {@link PremiumStickerView}.
	 */
	private void configurePremiumSticker() {
		mPremiumStickerView.setVisibility(View.VISIBLE);

		float backgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(this.mSectionId);
		// The sticker background is color 0 with the section list opacity applied.
		mPremiumStickerView.setBackgroundColor(UiUtils.addOpacity(0, backgroundOpacity));

		int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		// The top padding is a fixed 10dp converted to pixels, while the sides and bottom use the
		// common padding dimension.
		int topPadding = UiUtils.convertDpToPixel(10.0f);
		int bottomPadding = getResources().getDimensionPixelSize(R.dimen.common_padding);
		mPremiumStickerView.setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding);
		mPremiumStickerView.setAlignment("center");
	}

	/**
	 * Creates a new instance of this fragment.
	 * 
	 * @param sectionId
	 *            id of the current section
	 * @param gbSound
	 *            sound to display
	 * @param textSize
	 *            the size of the text
	 * @param subsectionIndex
	 *            index of the subsection
	 * @param soundIndex
	 *            index of the sound
	 * @return new fragment.
	 */
	public static SoundPodcastDetailFragment newInstance(String sectionId, GBSound gbSound, int textSize,
			int subsectionIndex, int soundIndex) {

		// Only the sound id is stored; the sound object is fetched back from the DataManager
		// details cache in recoverBundle, so the bundle keys must match the ones read there.
		SoundPodcastDetailFragment fragment = new SoundPodcastDetailFragment();
		Bundle args = new Bundle();
		args.putString("section_id", sectionId);
		args.putString("sound_id", gbSound.getId());
		args.putInt("text_size", textSize);
		args.putInt("subsection_index", subsectionIndex);
		args.putInt("sound_index", soundIndex);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Recovers the bundle.
	 * 
	 * @param bundle
	 */
	private void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mSectionId = bundle.getString("section_id");
			mSoundId = bundle.getString("sound_id");
			mTextFontSize = bundle.getInt("text_size");
			mSubsectionIndex = bundle.getInt("subsection_index");
			// The sound comes from the details cache by id, so the screen relies on the cache
			// still holding it when the fragment is created or recreated.
			mSound = (GBSound) DataManager.instance().getItemFromCacheForDetails(mSoundId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The arguments are read again here because, unlike in the constructor, they are available
		// at this point.
		recoverBundle(getArguments());
		configureOpenPhotoInterface();

		// Kept in the inherited field and reused in onCreateView for the panel radius, the outline
		// and the corner background check.
		mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

		marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.sound_podcast_detail_classic_fragment, container, false);

		final Resources appResources = GBApplication.getAppResources();

		// Retrieves player base layout
		final RelativeLayout playerPage = (RelativeLayout) rootView.findViewById(R.id.player_page);

		// /////////////////////////////////////////////////////////
		// /////////////////////SET UI SETTINGS///////////////////////
		// /////////////////////////////////////////////////////////

		// Retrieves the base layout
		mSoundInfosView = (LinearLayout) rootView.findViewById(R.id.sound_infos_view);
		mSoundInfosView.setBackgroundColor(UiUtils.addOpacity(
				Settings.getGbsettingsSectionDetailListbackgroundcolor(this.mSectionId),
				Settings.getGbsettingsSectionDetailListbackgroundopacity(this.mSectionId)));

		// Set background
		int backgroundColor = UiUtils.addOpacity(
				Settings.getGbsettingsSectionDetailListbackgroundcolor(this.mSectionId),
				Settings.getGbsettingsSectionDetailListbackgroundopacity(this.mSectionId));

		int borderColor = Settings.getGbsettingsSectionDetailBordercolor(this.mSectionId);

		GBUiUtils gbuiUtils = GBUiUtils.INSTANCE;
		// The radius is computed in pixels from the section shape; the rectangle background
		// receives it converted to dp, while setCornerRadii below uses the raw pixel value.
		float backgroundRadius = gbuiUtils.getRadiusForShape(getContext(),
				GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape));
		GradientDrawable finalDrawable = UiUtils.createRectangleBackground(backgroundColor,
				(int) UiUtils.convertPixelsToDp(backgroundRadius), borderColor);

		// With no side margins the panel spans the screen width, so only the top corners are
		// rounded; the array holds x/y pairs for top-left, top-right, bottom-right and
		// bottom-left, so the trailing zeros keep the bottom corners square.
		if (marginLeft <= 0 && marginRight <= 0) {
			finalDrawable
					.setCornerRadii(new float[] { backgroundRadius, backgroundRadius, backgroundRadius, backgroundRadius, 0, 0, 0, 0 });
		}

		mSoundInfosView.setBackground(finalDrawable);

		mSoundContentView = (LinearLayout) rootView.findViewById(R.id.sound_content_view);

		// Set margin
		int topPadding = marginTop + NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		// The top padding adds the collapsed navbar height so the content starts below the navbar.
		mSoundContentView.setPadding(marginLeft, topPadding, marginRight, marginBottom);

		mScrollView = (ObservableScrollView) rootView.findViewById(R.id.sound_scrollview);
		mScrollView.setDisallowChildFocus();

		// The bottom margin counts against the page height only when the sound has no text
		// content; for example, 2000px of display height, an 80px status bar, 150px of top padding
		// and a 20px margin with empty content give a 1750px page.
		final int bottomPadding = (mSound.getContent().length() == 0) ? marginBottom : 0;
		// Set height
		playerPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appResources
				.getDisplayMetrics().heightPixels
				- UiUtils.getStatusBarHeight(getContext()) - topPadding - bottomPadding));

		// Retrieves the thumb
		final LinearLayout thumbContainer = (LinearLayout) rootView.findViewById(R.id.thumb_container);
		final RelativeLayout soundThumbContainer = (RelativeLayout) rootView.findViewById(R.id.sound_thumb_container);
		final GBImageView soundThumb = (GBImageView) rootView.findViewById(R.id.sound_thumb);
		
		// The cover shape starts from the section shape and can be overridden below.
		GBSettingsShape soundThumbShape = Settings.getGbsettingsSectionsShape(mSectionId);
		// With the cover radius option on, the radius is half of the thumb size plus its border,
		// which makes it a circle: a 100px thumb with a 4px border gives a 52px radius.
		if (Settings.getGbsettingsSectionDetailCoverRadius(mSectionId)) {
			soundThumbShape.setType(GBUIShape.ShapeType.CUSTOM);
			int width = getResources().getDimensionPixelSize(R.dimen.soundcloud_detail_thumb_size);
			int border = getResources().getDimensionPixelSize(R.dimen.sound_classic_cover_border_w);
			int radius = (width + border) / 2;
			soundThumbShape.setRadius(radius);
		}

		// The inner radius uses an inset of 4 and is converted to dp, so the image corners sit
		// inside the container outline that the border color shows around.
		int soundThumbRadius = (int) UiUtils.convertPixelsToDp((int) GBUiUtils.INSTANCE.getInnerRadiusForShape(
				getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(soundThumbShape), 4.0f));

		GBSettingsShape gbSettingsShape = new GBSettingsShape();
		gbSettingsShape.setType(GBUIShape.ShapeType.CUSTOM);
		gbSettingsShape.setRadius(soundThumbRadius);
		soundThumb.setGBSettingsShape(gbSettingsShape);

		// Clipping to the outline makes the container, and its tinted border background, follow
		// the cover shape on all four corners.
		soundThumbContainer.setClipToOutline(true);

		soundThumbContainer.setOutlineProvider(gbuiUtils.createShapeOutlineProvider(getContext(),
				GBUISettingsHelper.INSTANCE.buildGBUIShape(soundThumbShape), true, true, true, true));

		// Apply the thumbnail
		DataManager.instance().loadItemImage(
				mSound.getOriginalThumbnail(),
				soundThumb,
				DataManager.instance().getSettingsBitmap(
						Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

		// A tap opens the gallery only when the sound has an original thumbnail URL and the
		// section does not disable the slideshow.
		if (mSound.getOriginalThumbnail() != null && !mSound.getOriginalThumbnail().isEmpty()) {
			soundThumb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
						float density = getResources().getDisplayMetrics().density;
						// The top position is the sum of the nested container tops converted to
						// dp; for example, offsets of 10, 20, 0, 0 and 150px at density 2 give 90.
						mOpenPhotoJavascriptInterface.showDetailGalleryImage(
								mHeaderImageId,
								true,
								Math.round((v.getTop() + thumbContainer.getTop() + playerPage.getTop() + mSoundInfosView
										.getTop() + mSoundContentView.getTop()) / density), Math.round(v.getHeight()
										/ density), 0, 0);
					}
				}
			});
		}

		// With cover borders enabled, the container gets the player tint at 25% opacity, which
		// shows around the clipped image as a border.
		if (Settings.getGbsettingsSectionDetailCoverbordersenabled(mSectionId)) {
			soundThumbContainer.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailPlayertintcolor(this.mSectionId),0.25f));
		}

		// Text title
		final TextView title = (TextView) rootView.findViewById(R.id.sound_title);
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(
				Settings.getGbsettingsSectionDetailTitlefontUrl(this.mSectionId)));
		title.setText(mSound.getTitle());

		// Text date
		if (Settings.getGbsettingsSectionsDetailShowInfo(this.mSectionId)) {
			final TextView date = (TextView) rootView.findViewById(R.id.sound_date);
			date.setTextColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
			date.setTextSize(Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId));
			date.setTypeface(DataManager.instance().getTypeface(
					Settings.getGbsettingsSectionDetailSubtitlefontUrl(this.mSectionId)));
			date.setText(mSound.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT4,
					mSound.getDate()));
		}

		// Equalizator
		LinearLayout equalizator = (LinearLayout) rootView.findViewById(R.id.llMainContainerEqualizator);
		// The equalizer is always created because updatePlayerStatus calls start and stop on it,
		// but it is added to the view only when enabled.
		mEqualizatorLayout = new EqualizatorLayout(getActivity());

		int color = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
		float alpha = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);

		mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(color, alpha));

		if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId)) {
			equalizator.addView(mEqualizatorLayout);
		}

		// Retrieves the player view
		setupPlayer(rootView);

		mWebView = (PluginWebView) rootView.findViewById(R.id.sound_webview);
		PluginParams pluginParams = new PluginParams();
		// The web view is given access to every plugin method for this section and subsection.
		pluginParams.setAllMethodsAccess(true);
		PluginWebView.PluginSettings pluginSettings =
				new PluginWebView.PluginSettings(mSectionId, mSubsectionIndex, pluginParams);
		mWebView.init(pluginSettings);
		mWebView.setGbHref(mSound.getUrl());
		mWebView.setPageParams(getPageParams());

		// Controls start in the stopped state until the player LiveData delivers a value.
		updatePlayerStatus(PlayerStatus.STOPPED);

		GBSoundPlayerManager gbSoundPlayerManager = GBSoundPlayerManager.INSTANCE;

		gbSoundPlayerManager.getPlayerStateLiveData().observe(this.getViewLifecycleOwner(),
				new Observer<PlayerState>() {
					@Override
					public void onChanged(PlayerState playerState) {
						// Full state is applied only for this screen's sound; for any other sound
						// only STOPPED is mirrored, so another sound's play or pause does not
						// change these controls.
						if (isSongCurrentlyPlayed()) {
							updatePlayerState(playerState);
						} else if (playerState.getStatus() == PlayerStatus.STOPPED) {
							updatePlayerStatus(playerState.getStatus());
						}
					}
				});

		gbSoundPlayerManager.getCurrentSoundPositionMillis().observe(this.getViewLifecycleOwner(),
				new Observer<Long>() {
					@Override
					public void onChanged(Long songTime) {
						// Position updates from another sound are ignored, so this seek bar tracks
						// only its own sound.
						if (isSongCurrentlyPlayed()) {
							updateProgress(songTime);
						}
					}
				});

		gbSoundPlayerManager.getSoundEventDispatcherLiveData().observe(this.getViewLifecycleOwner(),
				new Observer<SoundEventData>() {
					@Override
					public void onChanged(SoundEventData soundEventData) {
						// A finished event resets the controls to stopped without checking which
						// sound finished.
						if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_FINISHED) {
							updatePlayerStatus(PlayerStatus.STOPPED);
						}
					}
				});

		// The premium sticker shows for subscription sounds, and the restricted overlay is added
		// only when the sound is not the full version.
		if (mSound != null && mSound.isAvailableForSubscription()) {

			mPremiumStickerView = (PremiumStickerView) rootView.findViewById(R.id.sound_premium_sticker);
			configurePremiumSticker();

			if (!mSound.isFullVersion()) {
				RestrictedObstrusiveView restrictedObstrusiveView = (RestrictedObstrusiveView) rootView
						.findViewById(R.id.sound_obstrusive_view);
				restrictedObstrusiveView.initUI(mSectionId);

				// The overlay's top padding grows by the collapsed navbar height so its content
				// starts below the navbar.
				restrictedObstrusiveView.setPadding(restrictedObstrusiveView.getPaddingLeft(),
						restrictedObstrusiveView.getPaddingTop()
								+ NavbarUtils.getCollapsedNavbarHeight(mSectionId),
						restrictedObstrusiveView.getPaddingRight(), restrictedObstrusiveView.getPaddingBottom());
				restrictedObstrusiveView.setVisibility(View.VISIBLE);
			}
		}

		this.mContentCornerBackgroundView = (ContentCornerBackgroundView) rootView.findViewById(R.id.content_corner_view);

		// The corner background is initialised only for a non-sharp shape with a non-zero list
		// color at full opacity, and it is shown at once only when there is no top margin.
		if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
				&& Settings.getGbsettingsSectionDetailListbackgroundcolor(this.mSectionId) != 0
				&& Settings.getGbsettingsSectionDetailListbackgroundopacity(this.mSectionId) == 1.0f) {
			mContentCornerBackgroundView.initUI(this.mSectionId,
					Settings.getGbsettingsSectionsMarginLeft(this.mSectionId, true),
					Settings.getGbsettingsSectionsMarginRight(this.mSectionId, true));
			if (marginTop == 0) {
				mContentCornerBackgroundView.displayBackground();
			}

			if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
				// When the navbar is opaque, the corner view is moved down by the collapsed navbar
				// height to sit just below it.
				mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(this.mSectionId));
			}

			// The last flag rounds the bottom corners only when there is a side margin, matching
			// the top-only corner radii set on the drawable above.
			mSoundInfosView.setClipToOutline(true);
			/* Check if we have a specific margin */
			mSoundInfosView.setOutlineProvider(gbuiUtils.createShapeOutlineProvider(getContext(),
					GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true,
					marginLeft > 0 || marginRight > 0));

		}

		// Get dragging value
		mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
		// The view model is scoped to the activity, so the drag state comes from the hosting
		// activity rather than from this fragment.
		mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
			@Override
			public void onChanged(VerticalDragLayout.DragType dragTop) {
				// The corner background is hidden while the layout is dragged or before the scroll
				// passes the top margin; for example, with a 40px marginTop and a scrollY of 30 it
				// stays hidden.
				if (dragTop.getTranslationY() != 0 || mScrollView.getScrollY() < marginTop) {
					mContentCornerBackgroundView.hideBackground();
				} else {
					mContentCornerBackgroundView.displayBackground();
				}
			}
		});

		setScrollViewClipPadding();

		InsetsManager.INSTANCE.getScreenState(this.getInsetsId()).observe(this.getViewLifecycleOwner(),
				new Observer<InsetsManager.OnScreenState>() {
					@Override
					public void onChanged(InsetsManager.OnScreenState onScreenState) {
						// The bottom padding becomes the bottom margin plus the current inset,
						// replacing the bare marginBottom set earlier.
						int contentInsets = marginBottom + InsetsManager.INSTANCE.getInsetValue(getInsetsId());
						mSoundContentView.setPadding(mSoundContentView.getPaddingLeft(), mSoundContentView.getPaddingTop(), mSoundContentView.getPaddingRight(), contentInsets);
						int insetValue = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
						final int bottomPadding = (mSound.getContent().length() == 0) ? marginBottom : 0;
						// The height is recomputed from the status bar dimension resource instead
						// of the measured status bar, subtracting the collapsed navbar, the inset,
						// the conditional bottom margin and the top margin.
						playerPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, appResources
								.getDisplayMetrics().heightPixels
								- appResources.getDimensionPixelSize(R.dimen.statusbar_height) - NavbarUtils.getCollapsedNavbarHeight(mSectionId) - insetValue - bottomPadding - marginTop));
						}
				});

		return rootView;
	}

	/**
	 * Updates the UI with the given player state when a sound is currently
	 * playing.
	 * 
	 * @param playerState
	 *            The new player state.
	 */
	private void updatePlayerState(PlayerState playerState) {
		// A null state is ignored, and duration and status are applied only when the manager
		// reports a sound currently playing.
		if (playerState != null) {
			PlayerSound playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
			if (playerSound != null) {
				updateDuration(playerSound);
				updatePlayerStatus(playerState.getStatus());
			}
		}
	}

	/**
	 * Initialize the UI with the player state received
	 * 
	 * @param newPlayerStatus
	 *            new player state
	 */
	private void updatePlayerStatus(PlayerStatus newPlayerStatus) {
		// Each case sets the play button's selected and enabled states, the seek bar, the progress
		// spinner and the equalizer together. LOADING disables both controls and leaves the
		// content description unchanged. STOPPED also resets the seek bar to 0 and disables it.
		switch (newPlayerStatus) {
		case PAUSED:
			mPlayButton.setSelected(false);
			mPlayButton.setEnabled(true);
			mSeekBar.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
			mEqualizatorLayout.stop();
			mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
			break;
		case LOADING:
			mPlayButton.setEnabled(false);
			mPlayButton.setSelected(false);
			mSeekBar.setEnabled(false);
			mProgressBar.setVisibility(View.VISIBLE);
			mEqualizatorLayout.stop();
			break;
		case PLAYING:
			mPlayButton.setSelected(true);
			mPlayButton.setEnabled(true);
			mSeekBar.setEnabled(true);
			mProgressBar.setVisibility(View.GONE);
			mEqualizatorLayout.start();
			mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
			break;
		case STOPPED:
			mPlayButton.setSelected(false);
			mPlayButton.setEnabled(true);
			mSeekBar.setEnabled(false);
			mProgressBar.setVisibility(View.GONE);
			mSeekBar.setProgress(0);
			mEqualizatorLayout.stop();
			mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
			break;
		}
	}

	/**
	 * Retrieves the player view and configures it.
	 */
	private void setupPlayer(View rootView) {
		// The cast requires the sound_player view in this layout to be a SoundPodcastPlayer.
		mPlayer = (SoundPodcastPlayer) rootView.findViewById(R.id.sound_player);
		configureSoundPlayerView();
	}

	@Override
	public void onScroll(int offset, int totalHeight) {
		super.onScroll(offset, totalHeight);
		// The corner background appears once the scrolled height reaches the top margin and hides
		// below it.
		if (totalHeight >= marginTop) {
			mContentCornerBackgroundView.displayBackground();
		} else {
			mContentCornerBackgroundView.hideBackground();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The scroll listener is attached only after the view hierarchy exists.
		setOnScrollCallListener();
	}

	@Override
	public void onStart() {
		// The web view is configured before the base onStart runs.
		configureWebView();
		super.onStart();
	}
}
