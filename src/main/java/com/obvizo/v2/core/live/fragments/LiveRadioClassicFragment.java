/*
 * Shows one live radio section: while live, a title and a circular play button whose spinner,
 * loading indicator and equalizer follow the shared sound player's state; while off, a background
 * image and an HTML description in a plugin web view. Per-section settings are read by
 * loadSettings, written into the fragment arguments by saveBundle and read back by recoverBundle,
 * so newInstance runs those steps in that order. onCreateView builds and styles the views from
 * these fields, loads the page produced by formatOffDescription and subscribes to the player state
 * LiveData. Images found in the description are fetched asynchronously and swapped into the page
 * by imageRetrieved.
 */
package com.obvizo.v2.core.live.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.live.views.SCProgressCircle;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class LiveRadioClassicFragment extends LiveClassicFragment implements IDataManager.ImageListener {

	private static final String TAG = LiveRadioClassicFragment.class.getSimpleName();

    /**
     * Disabled while the player is loading and re-enabled for every other status by
     * updatePlayerStatus.
     */
    protected ImageButton mPlayButton;
	protected ProgressBar mLoadingIndicator;

	//Global part
	private int mMarginLeft;
	private int mMarginTop;
	private int mMarginRight;
	private int mMarginBottom;
	/**
	 * Only carried through the arguments bundle under the key "isLivePLus"; it is never read from
	 * settings here.
	 */
	protected boolean mIsLivePlus;

	/**
	 * Kept as a field so onScreenStateChanged can later change its bottom margin.
	 */
	private RelativeLayout borderContainer;

	// Settings for containers
	private int mListBackgroundColor;
	private float mListBackgroundOpacity;
	private int mBorderColor;

	// settings for title
	protected String mTitlefont;
	protected int mTitleSize;
	protected int mTitleColor;
	/**
	 * Font family name used in the generated CSS, while mTitlefont is the font file reference
	 * resolved into a typeface or an absolute URL.
	 */
	protected String mTitleFontName;
	private String mLiveTitle;
	/**
	 * Raw off-air text; formatOffDescription escapes it as HTML unless the inherited
	 * mLiveOffDescriptionEnabled flag is set.
	 */
	private String mLiveOffDescription;
	private String mLiveOffBackgroundImage;
	private int mPlayerTintColor;

	private View mLivePlayer;
	private TextView mTitle;
	private ImageView mOffImage;

	/**
	 * Used both for the off description page and as the target of the JavaScript image fade-in
	 * calls.
	 */
	private PluginWebView mLiveDescription;
	private SCProgressCircle mProgressCircle;

	private EqualizatorLayout mEqualizatorLayout;

    public LiveRadioClassicFragment() {
		super();
        // When no arguments are set, recoverBundle's null check skips every read, so fields keep
        // their Java defaults until loadSettings or a later recovery fills them.
        recoverBundle(getArguments());
    }

	/**
	 * Builds the full HTML page for the off state by filling placeholders in the raw live_html
	 * template, adding custom CSS and rewriting image tags so their pictures can be loaded from
	 * the local cache.
	 */
	private String formatOffDescription() {
	    String body = mLiveOffDescription;
		// Escaping happens before the null check, so a null description still yields an empty
		// string whichever branch runs.
		if(!mLiveOffDescriptionEnabled) {
			body = StringEscapeUtils.escapeHtml4(body);
		}

		if(body == null)
			return "";
	    final String pageCss = DataManager.instance().getStringFromResources(R.raw.live_html)
				.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
	    String cleanPage = pageCss;
	    String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
	    // String.replace hits every closing style tag, so the custom CSS block is appended after
	    // each one in the template.
	    if (customCss != null) {
	        cleanPage = pageCss.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
	    }

	    String titleCSS = Utils.fontCss(mTitleFontName, mTitleSize, mTitleColor);
	    cleanPage = cleanPage.replace("[FONT-FACE]",String.format("%s\n", Utils.fontFaceCss(mTitleFontName, DataManager.instance().getItemsAbsoluteUrl(mTitlefont)))).replaceAll(Pattern.quote("[TITLEFONT]"), titleCSS);

	    // Group 1 is the tag up to and including src=", group 2 the image URL, group 3 the closing
	    // quote.
	    final Pattern HTML_LINK_PATTERN = Pattern.compile("(<img.*?src=\")(.+?)(\")", Pattern.DOTALL | Pattern.MULTILINE);
	    // The matcher scans the original body text, so the rewrites below never change which tags
	    // are found.
	    Matcher foundImgTags = HTML_LINK_PATTERN.matcher(body);
	    while (foundImgTags.find()) {
	        String linkID = foundImgTags.group(0); // get the matched string
	        String linkText = foundImgTags.group(2);
            // The MD5 of the URL becomes both the element id and the key the image request reports
            // back to imageRetrieved.
            String newLink = CryptoHelper.toMD5(linkText);
            DataManager.instance().getItemPhoto(newLink, linkText, this,-1,-1);
            // Tag the image with its hash id and point its source at the cached file
            body = body.replaceFirst(Pattern.quote(linkID), Matcher.quoteReplacement(linkID+" id=\"" + newLink +"\"")).replaceFirst(Pattern.quote(linkText), newLink);
	    }

        //Put the body in the style
		if(Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
			// With global margins disabled the placeholder is emptied; otherwise it is forced to
			// zero with !important.
			cleanPage = cleanPage.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
		}
		else {
			cleanPage = cleanPage.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
		}

	    // The body is inserted last, so placeholder-like text inside the description is left as
	    // written.
	    cleanPage = cleanPage.replace("[CONTENT]", body);

	    return cleanPage;
	}
	
	/**
	 * Settings are loaded and saved into the arguments here, because the constructor's
	 * recoverBundle call has nothing to read yet.
	 */
	public static LiveRadioClassicFragment newInstance(final String sectionId) {
		LiveRadioClassicFragment liveFragment = new LiveRadioClassicFragment();
		liveFragment.createBundle(sectionId, -1);
		liveFragment.loadSettings();
        liveFragment.saveBundle();
		
		return liveFragment;
	}

    /**
     * Maps the shared player status onto the button, spinner, loading indicator and equalizer.
     */
    private void updatePlayerStatus(PlayerStatus playerStatus) {
        if (playerStatus == PlayerStatus.PLAYING) {
            // The spin call is skipped when the circle is already spinning, so repeated PLAYING
            // updates do not restart it.
            if (!mProgressCircle.isSpinning()) {
                mProgressCircle.spin();
            }
            mPlayButton.setSelected(true);
            mPlayButton.setEnabled(true);
            mLoadingIndicator.setVisibility(View.INVISIBLE);
            // The equalizer is only started or stopped when enabled for the section; otherwise
            // onCreateView has hidden it.
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.start();
            }
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
        } else {
            mProgressCircle.stopSpinning();
            mPlayButton.setSelected(false);
            if (Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) {
                mEqualizatorLayout.stop();
            }
            mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
            // Any status other than PLAYING and LOADING, such as STOPPED, re-enables the button
            // and hides the indicator.
            if (playerStatus == PlayerStatus.LOADING) {
                GBLog.d(TAG, "Is loading");
                mPlayButton.setEnabled(false);
                mLoadingIndicator.setVisibility(View.VISIBLE);
            }
            else {
                GBLog.d(TAG, "Not loading");
                mPlayButton.setEnabled(true);
                mLoadingIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

	@Override
	public void imageRetrieved(String myId, String filePath) {
		GBLog.i(TAG, "Image retrieved " + filePath);
        // Skipped when the web view has not been created yet.
        if(mLiveDescription != null) {
		String url = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", myId, "file://" + filePath, LiveClassicFragment.FADE_IN_TIME, -1);
        GBLog.d(TAG, "Load image in Webview : " + url);
        mLiveDescription.loadUrl(url);
        }
	}

	@Override
	public void loadSettings() {
		super.loadSettings();
		//margins
		mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		
		mPlayerTintColor = Settings.getGbsettingsSectionsPlayertintcolor(mSectionId);
		
		mListBackgroundColor = Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId);
		mListBackgroundOpacity = Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId);
		mBorderColor = Settings.getGbsettingsSectionsBordercolor(mSectionId);
		
		mTitleColor = Settings.getGbsettingsSectionsTitlefontColor(mSectionId);
		mTitleSize = Settings.getGbsettingsSectionsTitlefontSize(mSectionId);
		mTitlefont = Settings.getGbsettingsSectionsTitlefontUrl(mSectionId);
        mTitleFontName = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
		
		mLiveTitle = Settings.getGbsettingsSectionsLivetitle(mSectionId);
		mLiveOffDescription = Settings.getGbsettingsSectionsLiveoffdescription(mSectionId);
		mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(mSectionId);
	}

	@Override
	protected void manageIsLiveUI(boolean isLive) {
		// INVISIBLE rather than GONE keeps both layouts' space reserved, so switching state does
		// not move the other views.
		if(isLive) {
			mLivePlayer.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.VISIBLE);
			mLiveDescription.setVisibility(View.INVISIBLE);
			mOffImage.setVisibility(View.INVISIBLE);
		}
		else {
			mLivePlayer.setVisibility(View.INVISIBLE);
			mTitle.setVisibility(View.INVISIBLE);
			mLiveDescription.setVisibility(View.VISIBLE);
			mOffImage.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

		// The navbar height is added to the top margin and applied as the content view's top
		// padding so the inflated layout starts below the bar.
		mMarginTop = mMarginTop + mNavbar.getNavBarHeight();
		getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
        inflater.inflate(R.layout.live_radio_classic_fragment, getContentView());

        // Ad view
        mAdView = view.findViewById(R.id.ad_view_top);
        // The banner is only initialized when ads are not disabled for the current user.
        if (! GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        borderContainer = view.findViewById(R.id.border_container);
        borderContainer.setBackgroundColor(mListBackgroundColor);
		
		//The borders
		view.findViewById(R.id.cell_border_top).setBackgroundColor(mBorderColor);
		view.findViewById(R.id.cell_border_left).setBackgroundColor(mBorderColor);
		view.findViewById(R.id.cell_border_right).setBackgroundColor(mBorderColor);
		view.findViewById(R.id.cell_border_bottom).setBackgroundColor(mBorderColor);
		
		//The Title
		mTitle = view.findViewById(R.id.live_title);
		mTitle.setTextColor(mTitleColor);
		// TextView.setTextSize(float) takes scaled pixels, so the configured size follows the
		// user's font scale.
		mTitle.setTextSize(mTitleSize);
		mTitle.setTypeface(DataManager.instance().getTypeface(mTitlefont));
		mTitle.setText(mLiveTitle);
		
		//The OFF image
		mOffImage = view.findViewById(R.id.live_off_image);
		Drawable drawable = DataManager.instance().getSettingsDrawable(mLiveOffBackgroundImage);
		mOffImage.setImageDrawable(drawable);
		
		//The player
		mPlayButton = view.findViewById(R.id.live_player_play_button);
		mPlayButton.setColorFilter(mPlayerTintColor, android.graphics.PorterDuff.Mode.SRC_IN);

		mProgressCircle = view.findViewById(R.id.live_progress_circle);
		mLoadingIndicator = view.findViewById(R.id.live_player_loading_indicator);
		// mutate() gives this indicator its own drawable state, so the tint does not leak to other
		// views sharing the same drawable.
		mLoadingIndicator.getIndeterminateDrawable().mutate()
				.setColorFilter(mPlayerTintColor, android.graphics.PorterDuff.Mode.SRC_IN);
		
		//The OFF description
		mLiveDescription = view.findViewById(R.id.live_off_description);
		PluginParams pluginParams = new PluginParams();
		pluginParams.setAllMethodsAccess(true);
		mLiveDescription.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
		
		// Query parameters of a link scheme passed in the launching intent are forwarded to the
		// page.
		if(getActivity().getIntent().getExtras() != null) {
			GBLinkScheme scheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
			if(scheme != null && !scheme.getqFullparams().isEmpty()) {
				mLiveDescription.setPageParams(scheme.getqFullparams());
			}
		}
		
		mLiveDescription.getSettings().setJavaScriptEnabled(true);
		mLiveDescription.getSettings().setAllowFileAccess(true);
		mLiveDescription.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mLiveDescription.setBackgroundColor(Color.TRANSPARENT);
		mLiveDescription.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "VideoHTML5"};
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                // The plugin view is told the page finished before the base client's handling
                // runs.
                mLiveDescription.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                final boolean urlCached;
                // Non-empty URLs go to the plugin view's interpreter, whose result is returned as
                // whether the load was handled; empty or null URLs fall back to the base client.
                if (url != null && url.length() > 0) {
                    urlCached = mLiveDescription.interpretUrl(url);
                } else {
                    urlCached =  super.shouldOverrideUrlLoading(view, url);
                }

                return urlCached;
            }
        });
		
		// Track, progress and main colors come from the tint at 15%, 40% and full opacity.
		mProgressCircle.initUI(UiUtils.addOpacity(mPlayerTintColor, .15f), UiUtils.addOpacity(mPlayerTintColor, .4f), mPlayerTintColor, getResources().getDimensionPixelSize(R.dimen.live_progress_width));
		mLiveDescription.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Mixed content mode only exists from API 21, so older devices skip this call.
        if (Utils.hasLollipop_API21()) {
        	mLiveDescription.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
        
        mLivePlayer = view.findViewById(R.id.live_player);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiveRadioClassicFragment.this.handlePlayButton(mSectionId);
            }
        });
        // The app base URL is used as the page origin, so relative links in the description
        // resolve against it.
        mLiveDescription.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), formatOffDescription(), "text/html", "UTF-8",
                null);
		
		//Equalizator
		mEqualizatorLayout = view.findViewById(R.id.equalizator_layout);
		mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(Settings.getGbsettingsSectionsEqualizerColor(mSectionId), Settings.getGbsettingsSectionsEqualizerOpacity(mSectionId)));
		if(!Settings.getGbsettingsSectionsEqualizerEnabled(mSectionId)) mEqualizatorLayout.setVisibility(View.INVISIBLE);
		
		// A density of zero would make the division below fail, so it falls back to 1.
		float scale = getResources().getDisplayMetrics().density;
	    if (scale == 0) {
	        scale = 1;
	    }
	    Point screenDimens = UiUtils.getScreenDimensions(getActivity());
		// Pixels divided by density give dp: 1280 px at density 2.0 is 640 dp and keeps the normal
		// size, while 960 px is 480 dp and takes the small-screen size below.
		int heightDp = (int)(screenDimens.y / scale);
		// Shrink the player on small screens
		if(heightDp < 530) {
			int size = getResources().getDimensionPixelOffset(R.dimen.liveplus_player_size_small_screens);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mProgressCircle.getLayoutParams();
			params.height = size;
			params.width = size;
			mProgressCircle.setLayoutParams(params);
		}

        // The observer is bound to the fragment view lifecycle. A null state, or a state for another
        // section's playlist, is shown as STOPPED.
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(getViewLifecycleOwner(), new Observer<PlayerState>() {
            @Override
            public void onChanged(final PlayerState playerState) {
                if (playerState != null && GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId)) {
                    updatePlayerStatus(playerState.getStatus());
                }
                else {
                    updatePlayerStatus(PlayerStatus.STOPPED);
                }
            }
        });
		
		return view;
	}

	@Override
	public void onPause() {
		// The web view is paused before the fragment and resumed after it in onResume.
		mLiveDescription.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mLiveDescription.onResume();
	}


    @Override
    protected void onScreenStateChanged(final InsetsManager.OnScreenState onScreenState) {
        final int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true,
                false, true);
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                borderContainer.getLayoutParams();
        layoutParams.bottomMargin = bottomInset;
        borderContainer.setLayoutParams(layoutParams);
    }

    @Override
	protected void recoverBundle(Bundle bundle) {
		// Keys and defaults here must match saveBundle; a missing title size falls back to 16,
		// title color to black, list opacity to 1, and playerTintColor to 0 since it has no
		// explicit default.
		super.recoverBundle(bundle);
		if(bundle != null) {
			mMarginBottom = bundle.getInt("margin-bottom");
			mMarginTop = bundle.getInt("margin-top");
			mMarginRight = bundle.getInt("margin-right");
			mMarginLeft = bundle.getInt("margin-left");
			mIsLivePlus = bundle.getBoolean("isLivePLus", false);
			mListBackgroundColor = bundle.getInt("listBackgroundColor", Color.TRANSPARENT);
			mListBackgroundOpacity = bundle.getFloat("listBackgroundOpacity", 1f);
			mBorderColor = bundle.getInt("borderColor", Color.TRANSPARENT);
			mTitlefont = bundle.getString("titleFont");
			mTitleSize = bundle.getInt("titleSize", 16);
			mTitleColor = bundle.getInt("titleColor", Color.BLACK);
            mTitleFontName = bundle.getString("titleFontName");
			mLiveTitle = bundle.getString("liveTitle");
			mLiveOffDescription = bundle.getString("liveOffDescription");
			mPlayerTintColor = bundle.getInt("playerTintColor");
			mLiveOffBackgroundImage = bundle.getString("liveOffBackgroundImage");
		}
	}

	@Override
	protected void saveBundle() {
		super.saveBundle();
		Bundle bundle = createOrGetBundle();

		bundle.putInt("margin-bottom", mMarginBottom);
		bundle.putInt("margin-top", mMarginTop);
		bundle.putInt("margin-left", mMarginLeft);
		bundle.putInt("margin-right", mMarginRight);

		bundle.putBoolean("isLivePLus", mIsLivePlus);
		
		bundle.putInt("listBackgroundColor", mListBackgroundColor);
		bundle.putFloat("listBackgroundOpacity", mListBackgroundOpacity);
		bundle.putInt("borderColor", mBorderColor);
		
		bundle.putString("titleFont", mTitlefont);
		bundle.putInt("titleSize", mTitleSize);
		bundle.putInt("titleColor", mTitleColor);
        bundle.putString("titleFontName", mTitleFontName);

		bundle.putString("liveTitle", mLiveTitle);
		bundle.putString("liveOffDescription", mLiveOffDescription);
		bundle.putInt("playerTintColor", mPlayerTintColor);
		bundle.putString("liveOffBackgroundImage", mLiveOffBackgroundImage);
		
		setArguments(bundle);
	}
}
