/*
 * Shows one event's detail page: title, dates, address, an HTML description in a web view, action
 * buttons, an optional map and premium or restricted overlays, all styled from per-section
 * settings. onCreate finds the event in the data cache using the fragment arguments and builds the
 * description HTML from a raw template. onCreateView inflates the layout, applies the styling and
 * loads that HTML. Once the page has loaded, each event photo is downloaded, and imageRetrieved
 * pushes every finished file into the page through a JavaScript fadeIn call. Scroll positions go
 * to an activity-scoped DetailsViewModel shared by sibling pages and also show or hide the corner
 * background view.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.events.detail.activities.EventDetailActivity;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ImageListener so DataManager can deliver downloaded photo paths to imageRetrieved,
 * and the scroll callback so the scroll view reports its offsets to onScroll.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EventDetailClassicFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
	final static String TAG = EventDetailClassicFragment.class.getSimpleName();

	/**
	 * Layout resource inflated by onCreateView.
	 */
	final static int ID = R.layout.event_detail_classic_fragment;

	/**
	 * Read per section in onCreate; when true it forces right alignment for the text, the CSS and
	 * the premium sticker, and selects the RTL blockquote format.
	 */
	private boolean mIsRtl = false;


	/**
	 * Passed as the third argument of the page's fadeIn function for every injected photo.
	 */
	private static int FADE_IN_TIME = 100;
	private GBEvent mEvent;
	private String mSectionId, mEventId;
	private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
	/**
	 * Recovered from the arguments; in this class it is only written to the log.
	 */
	private boolean mHasAdView;
	/**
	 * Guards onPageFinished so photo downloads start only once per fragment instance, even if the
	 * page reports completion several times.
	 */
	private boolean imagesRequested;
	/**
	 * Built in onCreate and loaded in onCreateView; it must be ready before the view is created.
	 */
	private String htmlContent;
	private PluginWebView mDescriptionWebview;
	private PremiumStickerView mPremiumStickerView;
	private ObservableScrollView scrollView;
	private ContentCornerBackgroundView mContentCornerBackgroundView;
	private GBSettingsShape mBackgroundShape;
	/**
	 * Activity-scoped, so every detail page of the same activity shares it; assigned near the end
	 * of onCreateView and read only by later callbacks.
	 */
	private DetailsViewModel mViewModel;

	/**
	 * Filled in onCreateView from the section settings read with the true flag; formatHtml reads
	 * the same settings with false into locals for the CSS values.
	 */
	private int marginLeft, marginTop, marginRight, marginBottom;
	/**
	 * Collapsed navbar height, used for the scroll view's top padding and for the scroll threshold
	 * that toggles the corner background.
	 */
	private int navbarHeight;
	/**
	 * Created lazily on the first layout change after the page loads; onCreateView resets it to
	 * null so a recreated view registers a new observer tied to the new view lifecycle.
	 */
	private Observer mPageIndexObserver = null;
	/**
	 * Kept so the previous listener can be removed before a new one is added on each page finish,
	 * which stops listeners from stacking up on the scroll view.
	 */
	private View.OnLayoutChangeListener mLayoutChangeListener = null;

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the fragment; it
	 * delays the iframe pass after each image.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Arguments are attached by newInstance only after construction, so onCreate runs
	 * recoverBundle again to fill the fields.
	 */
	public EventDetailClassicFragment() {
		recoverBundle(getArguments());
	}

	/**
	 * Stores only the event id, not the event itself; recoverBundle looks the id up in
	 * DataManager's detail cache, so the event must already be cached there. event_index is later
	 * compared with the view model's selected index.
	 */
	public static EventDetailClassicFragment newInstance(String sectionId, GBEvent event, boolean adView, int eventIndex) {
		EventDetailClassicFragment f = new EventDetailClassicFragment();

		Bundle args = new Bundle();
		args.putBoolean("hasAdView", adView);
		args.putString("section_id", sectionId);
		args.putString("event_id", event.getId());
		args.putInt("event_index", eventIndex);
		f.setArguments(args);

		return f;
	}

	/**
	 * A null bundle leaves every field unchanged; otherwise the cached item is cast to GBEvent.
	 */
	protected void recoverBundle(Bundle bundle) {
		if (bundle != null) {
			mHasAdView = bundle.getBoolean("hasAdView", false);
			mSectionId = bundle.getString("section_id");
			mEventId = bundle.getString("event_id");
			mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
		}
	}

	/**
	 * Section settings are loaded before formatHtml runs because it reads mIsRtl for the text
	 * alignment and the blockquote format.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recoverBundle(getArguments());

		mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
		navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
		mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

		// Plain newlines become <br /> so line breaks survive HTML rendering; null content becomes
		// an empty description.
		String description = this.mEvent.getContent() != null ? this.mEvent.getContent().replace("\n", "<br />") : "";

		// The content goes into the [CONTENT] placeholder before the iframe and YouTube passes
		// run, so iframes embedded in the event text are processed too.
		htmlContent = formatHtml();
		htmlContent = htmlContent.replace("[CONTENT]", description);
		htmlContent = Utils.encapsulateIframes(htmlContent);
		htmlContent = Utils.handleYoutubeIframe(htmlContent, mSectionId);

		// A LinkedHashMap keyed by photo id keeps list order and maps each id to its normal and
		// large URL; a duplicate id replaces the value but keeps its first position. The map feeds
		// the GalleryPicture bridge.
		LinkedHashMap<String, GBPhotoGalleryContent> images = new LinkedHashMap<String, GBPhotoGalleryContent>();
		if (this.mEvent != null && this.mEvent.getImages() != null && this.mEvent.getImages().size() != 0) {

			for (int i = 0, n = this.mEvent.getImages().size(); i < n; i++) {
				if (this.mEvent.getImages().get(i) != null) {
					images.put(((GBItemPhoto) this.mEvent.getImages().get(i)).getId(),
							new GBPhotoGalleryContent(((GBItemPhoto) this.mEvent.getImages().get(i)).getUrl(), ((GBItemPhoto) this.mEvent.getImages().get(i)).getLargeUrl()));
				}
			}
		}

		if (mEvent != null) {
			List<GBItemPhoto> images_ = mEvent.getImages();
			if (images_ != null) {
				for (GBItemPhoto item : images_) {
					if (!Utils.isStringValid(item.getUrl())) continue;
					htmlContent = htmlContent.replaceAll(Pattern.quote("src=\""+item.getUrl()+"\""), "src=\"\"");
				}
			}

			// replaceAll hits every </style>; when formatHtml has added a custom CSS block there
			// are two, and the shape CSS is inserted before each of them.
			htmlContent = htmlContent.replaceAll("</style>", Utils.generateDetailImagesShapeCss(mEvent.getImages(), Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");
		}

		mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), images, this);

	}

	/**
	 * Observes process-wide YouTube player results for as long as the view exists. Recoverable
	 * errors show the library's error dialog, and other errors are only logged. In every case, a
	 * response carrying a valid video URL is opened with a view intent.
	 */
	private void initYoutubeErrorObserver() {
		YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
			@Override
			public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
				if (response != null) {
					if (response.getErrorReason() != null) {
						if (response.getErrorReason().isUserRecoverableError()) {
							response.getErrorReason().getErrorDialog(getActivity(), 0).show();
						} else {
							String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
							GBLog.w(TAG, errorMessage);
						}
					}

					if (Utils.isStringValid(response.getVideoUrl())) {
						IntentUtils.doActionView(getActivity(), response.getVideoUrl());
					}
				}
			}
		});
	}

	/**
	 * Fills the raw template's placeholders. Each margin is the section margin plus common_padding
	 * passed through convertPixelsToDp, written as CSS px. For example, a converted default of 16
	 * and a section left margin of 10 turn [MARGINLEFT] into 26px.
	 */
	private String formatHtml() {
		String html = null;
		String css = null;

		int default_margin = (int) UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));
		int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false) + default_margin;
		int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + default_margin;
		int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + default_margin;
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false) + default_margin;

		html = DataManager.instance().getStringFromResources(R.raw.event_description_html);

		String ww = "device-width";
		// device-width is substituted into %s, and the scale is locked at 1 with user zoom off.
		String viewport = "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1";
		html = html.replace("[VIEWPORT]", String.format(viewport, ww));

		css = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
		// String.replace replaces every occurrence, so the custom CSS becomes its own style block
		// after each </style> in the template and can override its rules.
		if (css != null) html = html.replace("</style>", "</style><style type=\"text/css\">"+css+"</style>");

		// Pattern.quote is needed because the square brackets are regex metacharacters; unquoted,
		// "[MARGINLEFT]" would be a character class matching single letters.
		html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft+"px");
		html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight+"px");
		html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop+"px");
		html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom+"px");

		String font = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
		int color = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
		// RTL sections always align right, whatever the alignment setting says.
		String align = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
		html = html.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(font, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
		html = html.replaceAll(Pattern.quote("[TEXTFONT]"), Utils.fontCss(font, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), color, align));
		html = html.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

		// A link color of 0 counts as unset and falls back to the subtitle font color.
		int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
		if (linkColor == 0)
			linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);

		html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

		// A true setting writes an empty value into the placeholder; false writes "0 !important".
		boolean shouldMargin = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
		html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), shouldMargin ? "" : "0 !important");

		html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

		return html;
	}

	/**
	 * Returns the first value of the query parameter named in the pattern, stopping at the next ?
	 * or &, or null when it is absent. For a URL that carries that parameter as abc123 followed by
	 * &y=2, the result is abc123.
	 */
	private String getYoutubeUrl(String url) {

		Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
		Matcher m = p.matcher(url);
		String videoId = null;
		if (m.find()) {
			videoId = m.group(1);
		}
		return videoId;
	}

	/**
	 * A null or empty id does nothing; music playback is stopped before the player activity
	 * starts.
	 */
	private void startYoutubeStandAlonePlayer(String videoId, String videoUrl) {

		if (videoId == null || videoId.length() == 0)
			return;

		Utils.stopMusicService();
		YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, videoUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Cleared so the next page-finished layout pass registers a fresh observer on the new view
		// lifecycle.
		mPageIndexObserver = null;
		final View rootView = inflater.inflate(ID, container, false);

		marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
		marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		mContentCornerBackgroundView = rootView.findViewById(R.id.content_corner_view);

		scrollView = (ObservableScrollView) rootView.findViewById(R.id.event_scrollview);
		scrollView.setDisallowChildFocus();
		scrollView.addOnScrollChangedCallback(this);
		scrollView.setClipToPadding(false);

		Resources res = getResources();

		GBLog.d(TAG, "!!! onCreateView mHasAdView = " + mHasAdView);

		// The top padding pushes the content below the collapsed navbar plus the top margin; with
		// clipToPadding off, the content stays drawn while it scrolls through the padding.
		scrollView.setPadding(0, navbarHeight + marginTop, 0, marginBottom);
		scrollView.setClipToPadding(false);

		FrameLayout eventContentBackground = (FrameLayout) rootView.findViewById(R.id.event_content_background);
		// Background color with the section's list opacity applied.
		int color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
		int bordercolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);

		// A border color of 0 removes the background's padding so the content reaches its edges.
		if (bordercolor == 0) eventContentBackground.setPadding(0, 0, 0, 0);
		GBUiUtils uiUtils = GBUiUtils.INSTANCE;
		GBUISettingsHelper helper = GBUISettingsHelper.INSTANCE;
		float radius = uiUtils.getRadiusForShape(getContext(), helper.buildGBUIShape(mBackgroundShape));

		// With no side margins, only the top two corners are rounded: setCornerRadii takes x/y
		// pairs in the order top-left, top-right, bottom-right, bottom-left. With side margins,
		// the drawable keeps the uniform radius from createRectangleBackground.
		GradientDrawable drawable = UiUtils.createRectangleBackground(color, (int) UiUtils.convertPixelsToDp(radius), bordercolor);
		if (marginLeft > 0 || marginRight > 0) {
		} else {
			drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
		}
		eventContentBackground.setBackground(drawable);

		// The cast requires the parent layout to use MarginLayoutParams; only the side margins are
		// applied.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) eventContentBackground.getLayoutParams();
		params.setMargins(marginLeft, 0, marginRight, 0);

		eventContentBackground.setLayoutParams(params);
		LinearLayout containerView = (LinearLayout) rootView.findViewById(R.id.event_content_container);
		// Clips the content to the section shape; the last flag tells the outline provider whether
		// side margins exist.
		containerView.setClipToOutline(true);
		containerView.setOutlineProvider(
				uiUtils.createShapeOutlineProvider(
						getContext(),
						helper.buildGBUIShape(mBackgroundShape),
						true,
						true,
						true,
						(marginLeft > 0 || marginRight > 0)));

		TextView title = (TextView) rootView.findViewById(R.id.event_title);
		title.setText(mEvent.getTitle());
		title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
		title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
		title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

		int subtitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
		int subtitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
		Typeface subtitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
		int dateColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);

		// The address row is made visible only when the address is a valid string; its text and
		// style are applied either way.
		GBLinearLayout addresslayout = (GBLinearLayout) rootView.findViewById(R.id.event_detail_classic_fragment_address_container);
		addresslayout.setIsRtl(mIsRtl);
		TextView address = (TextView) rootView.findViewById(R.id.event_address);
		ImageView addressIcon = (ImageView) rootView.findViewById(R.id.event_address_icon);
		if (Utils.isStringValid(mEvent.getAddress())) {
			addresslayout.setVisibility(View.VISIBLE);
		}
		address.setText(this.mEvent.getAddress());
		address.setTextColor(subtitleColor);
		address.setTextSize(subtitleSize);
		address.setTypeface(subtitleTypeface);
		// Location icon tinted with the subtitle color, while the clock icon below uses the date
		// color.
		GBIcon addressIconGB = new GBIcon();
		addressIconGB.setIconKey("location");
		addressIconGB.setColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
		addressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIconGB));


		GBLinearLayout subtitlelayout = (GBLinearLayout) rootView.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
		subtitlelayout.setIsRtl(mIsRtl);
		TextView subtitle = (TextView) rootView.findViewById(R.id.event_subtitle);
		ImageView subtitleIcon = (ImageView) rootView.findViewById(R.id.event_subtitle_icon);
		if (Utils.isStringValid(mEvent.getDates())) {
			subtitlelayout.setVisibility(View.VISIBLE);
		}
		subtitle.setText(this.mEvent.getDates());
		subtitle.setTextColor(dateColor);
		subtitle.setTextSize(subtitleSize);
		subtitle.setTypeface(subtitleTypeface);
		GBIcon subtitleIconGB = new GBIcon();
		subtitleIconGB.setIconKey("clock");
		subtitleIconGB.setColor(dateColor);
		subtitleIcon.setImageBitmap(DataManager.instance().getSettingsIcon(subtitleIconGB));

		// The buy button is styled and wired only when the event has a shop URL; it uses style
		// level 1, while the action buttons use level 2.
		if (Utils.isStringValid(mEvent.getShopUrl())) {
			GBButtonIcon buttonIcon = (GBButtonIcon) rootView.findViewById(R.id.event_buybutton);
			buttonIcon.setIsRtl(mIsRtl);
			GBButtonGlobalStyleHelper.startHelperButton(buttonIcon).styleButtonWithLevelAndIcon(1, Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), "ticket", res.getDimensionPixelSize(R.dimen.event_detail_button_icon_h));
			buttonIcon.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
			buttonIcon.setOnClickListener(ticketOnClickListener);
		}

		mDescriptionWebview = (PluginWebView) rootView.findViewById(R.id.event_description_text);
		PluginParams pluginParams = new PluginParams();
		pluginParams.setAllMethodsAccess(true);
		mDescriptionWebview.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
		mDescriptionWebview.setGbHref(mEvent.getUrl());
		// Query parameters from the launching intent's link scheme are handed to the page only
		// when that extra exists and its parameters are not empty.
		if (getActivity().getIntent().getExtras() != null) {
			GBLinkScheme link = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
			if (link != null && !link.getqFullparams().isEmpty()) mDescriptionWebview.setPageParams(link.getqFullparams());
		}


		// Everything in this block runs only for valid content. Otherwise no HTML is loaded, so
		// onPageFinished never runs and no photos are requested.
		if (Utils.isStringValid(mEvent.getContent())) {
			// The color string is ARGB hex with alpha 01, nearly transparent, so the card
			// background shows through the page.
			mDescriptionWebview.setBackgroundColor(Color.parseColor("#01FFFFFF"));
			mDescriptionWebview.setVisibility(View.VISIBLE);
			mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
			mDescriptionWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
			// The screen width in pixels becomes the requested width for every photo download.
			final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
			if (Utils.hasLollipop_API21()) {
				// Allows passive http resources such as images inside a page whose base URL may be https.
				mDescriptionWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			mDescriptionWebview.setWebViewClient(new CustomWebViewClient() {

				@Override
				protected String[] getJavascriptInterfaceNames() {
					return new String[]{
							PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
							"GalleryPicture",
							"VideoHTML5",
					};
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Reapplies the iframe handling, then requests every photo with a valid URL
					// once. Each result arrives in imageRetrieved.
					List<GBItemPhoto> images = mEvent.getImages();
					Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
					if (images != null && !imagesRequested) {
						for (GBItemPhoto item : images) {
							if (!Utils.isStringValid(item.getUrl())) continue;
							htmlContent = htmlContent.replaceAll(Pattern.quote(item.getUrl()), "");
							DataManager.instance().getItemPhoto(item.getId(), item.getUrl(), EventDetailClassicFragment.this, screenSizePixels.x, 10);
						}
						imagesRequested = true;
					}
					// Replaces the previous layout listener instead of adding another, so repeated
					// page finishes leave exactly one listener.
					scrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
					mLayoutChangeListener = new View.OnLayoutChangeListener() {
						@Override
						public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
							// Scroll state is reported only while this page's event_index equals
							// the selected index, so pages that are not shown never overwrite the
							// shared state. Objects.equals compares the boxed Integers by value
							// and handles nulls.
							if (mPageIndexObserver == null) {
								mPageIndexObserver = new Observer<Integer>() {
									@Override
									public void onChanged(Integer integer) {
										if (Objects.equals(integer, getArguments().get("event_index")))
											mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
									}
								};
								mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
							} else if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("event_index"))) {
								mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
							}
						}
					};
					scrollView.addOnLayoutChangeListener(mLayoutChangeListener);
					// The plugin web view is notified before the base class finishes its own
					// handling.
					mDescriptionWebview.onPageFinish(EventDetailClassicFragment.this);
					super.onPageFinished(view, url);
				}

				// Returning true stops the web view from navigating. The order is: the internal
				// link manager first, then the YouTube parameter check, then the plugin's own
				// interpretation. Null or empty URLs and any thrown exception are also treated as
				// handled.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url == null || url.length() <= 0)
						return true;

					GBLog.d(TAG, "override url: " + url);

					try {
						boolean isLinkManaged = GBLinksManager.instance().processInternalLink(
								url,
								GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));

						if (isLinkManaged)
							return true;

						String videoId = getYoutubeUrl(url);
						if (videoId == null) {
							return mDescriptionWebview.interpretUrl(url);
						} else {
							startYoutubeStandAlonePlayer(videoId, url);
						}


					} catch (Exception e) {
						String message = e.getMessage();
						GBLog.w(TAG, message);
					}

					return true;
				}

			});

			// Falls back to the app base URL when the setting is empty or just "/"; relative links
			// and resources in the HTML resolve against this base.
			String baseUrl = Settings.getGbsettingsWebviewbaseurl();
			if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) baseUrl = GBLinksManager.getAppBaseURL();
			mDescriptionWebview.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "utf-8", null);

			mDescriptionWebview.getSettings().setJavaScriptEnabled(true);
			mDescriptionWebview.getSettings().setDomStorageEnabled(true);
			mDescriptionWebview.getSettings().setAllowFileAccess(true);
			mDescriptionWebview.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
		}

		LinearLayout botLayout = rootView.findViewById(R.id.maps_buttons_container);
		addButtons(botLayout);

		// Coordinates are strings, and the map is shown only when both are non-empty and neither
		// is exactly "0", so "0.0" still passes. The map is square: on a 1080-pixel screen with
		// 16-pixel side margins, it is 1048 by 1048.
		String latitude = mEvent.getLatitude();
		String longitude = mEvent.getLongitude();

		if (latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0")) {
			RelativeLayout mapFrameLayout = (RelativeLayout) rootView.findViewById(R.id.map_container);
			mapFrameLayout.setVisibility(View.VISIBLE);
			int width = getResources().getDisplayMetrics().widthPixels - marginLeft - marginRight;
			int height = width;

			mapFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
			addMap(mapFrameLayout);
		}

		if (mIsRtl) {
			title.setGravity(Gravity.RIGHT);
			address.setGravity(Gravity.RIGHT);
			subtitle.setGravity(Gravity.RIGHT);
		}

		// Subscription content shows the premium sticker. When the content is not the full
		// version, an opaque restricted overlay is shown, padded down by the navbar height.
		if (mEvent != null && mEvent.isAvailableForSubscription()) {
			mPremiumStickerView = (PremiumStickerView) rootView.findViewById(R.id.event_premium_sticker);
			configurePremiumSticker();
			// Obstrusive
			if (mEvent.isFullVersion()) {
			} else {
				RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) rootView.findViewById(R.id.event_obstrusive_view);
				obstrusiveView.initUI(mSectionId);
				int restrictedColor = UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1f);
				obstrusiveView.setBackgroundColor(restrictedColor);
				obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
				obstrusiveView.setVisibility(View.VISIBLE);
			}
		}


		// The corner view is used only for a non-sharp shape with a non-zero, fully opaque
		// background. With an opaque navbar it sits just below the navbar and appears at once only
		// when there is no top margin.
		if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
			if (Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
				mContentCornerBackgroundView.initUI(mSectionId, marginLeft, marginRight, true);
				if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
					mContentCornerBackgroundView.setY(navbarHeight);
					if (marginTop == 0) mContentCornerBackgroundView.displayBackground();
				}
			}
		}

		initYoutubeErrorObserver();

		// Each time the screen state for this id changes, the content's bottom padding is set to
		// the current inset value and the other paddings are kept.
		final String insetsId = mSectionId + "details";

		InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
			@Override
			public void onChanged(InsetsManager.OnScreenState onScreenState) {
				int padding = InsetsManager.INSTANCE.getInsetValue(insetsId, false, true, true, true);
				eventContentBackground.setPadding(
						eventContentBackground.getPaddingLeft(),
						eventContentBackground.getPaddingTop(),
						eventContentBackground.getPaddingRight(),
						padding
				);
			}
		});

		mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
		// Hides the corner background while the page is being dragged or has not scrolled past the
		// threshold: marginTop, plus navbarHeight when the navbar is transparent. For example, 20
		// plus 56 gives 76, so a scroll of 50 hides it. onScroll uses the same threshold.
		mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
			@Override
			public void onChanged(VerticalDragLayout.DragType dragType) {
				if (dragType.getTranslationY() != 0f || scrollView.getScrollY() < marginTop + ((NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) ? navbarHeight : 0)) {
					mContentCornerBackgroundView.hideBackground();
				} else {
					mContentCornerBackgroundView.displayBackground();
				}
			}
		});

		return rootView;
	}

	@Override
	public void imageRetrieved(String itemId, final String path) {
		GBLog.i(TAG, "Image retrieved " + path);
		if (mDescriptionWebview != null) {
			String urlCall = String.format(Locale.US,"javascript:fadeIn('%s', '%s', %d, %d, %d);", itemId, "file://" + path, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
			GBLog.d(TAG, "Load image in Webview : " + urlCall);
			mDescriptionWebview.loadUrl(urlCall);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.handleDetailIframes(mDescriptionWebview, mSectionId);
			}
		}, 1000);
	}

	@UiThread
	public void onAdRetrieved() {

	}

	@UiThread
	public void onAdNotRetrieved() {

	}

	/**
	 * The tag includes this fragment's hash code so each page's map gets its own tag.
	 * commitAllowingStateLoss lets the commit go through even after state has been saved.
	 */
	private void addMap(RelativeLayout frameLayout) {
		EventDetailMapFragment fragment = EventDetailMapFragment.newInstance(mEvent);
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(frameLayout.getId(), fragment, "map" + this.hashCode());
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Fills rows of two buttons in this order: website, phone, route, mail. After each optional
	 * button, a row holding two buttons is flushed. With website, phone and route only, row one
	 * holds website and phone, and route sits alone in a final half-width row. The route test
	 * mirrors the map test, plus a settings switch.
	 */
	private void addButtons(LinearLayout baseLayout) {
		String latitude = Objects.toString(mEvent.getLatitude(), "");
		String longitude = Objects.toString(mEvent.getLongitude(), "");

		LinearLayout buttonLineContainer = createButtonLineContainer();
		if (Utils.isStringValid(mEvent.getEventUrl())) {
			buttonLineContainer.addView(createButton(ButtonType.WEBSITE));
		}
		buttonLineContainer = checkAndManageFullLine(baseLayout, buttonLineContainer);
		if (Utils.isStringValid(mEvent.getPhoneNumber())) {
			buttonLineContainer.addView(createButton(ButtonType.TEL));
		}
		buttonLineContainer = checkAndManageFullLine(baseLayout, buttonLineContainer);
		if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId)
				&& latitude.length() > 0
				&& longitude.length() > 0
				&& !latitude.equals("0")
				&& !longitude.equals("0")) {
			buttonLineContainer.addView(createButton(ButtonType.TRAVEL));
		}
		buttonLineContainer = checkAndManageFullLine(baseLayout, buttonLineContainer);
		if (Utils.isStringValid(mEvent.getEmail())) {
			buttonLineContainer.addView(createButton(ButtonType.MAIL));
		}
		if (buttonLineContainer.getChildCount() > 0) {
			baseLayout.addView(buttonLineContainer);
		}

	}

	/**
	 * Adds the tops of the web view, its LinearLayout parent and the scroll view; the scroll
	 * offset is not subtracted.
	 */
	public int getWebViewTop() {
		return mDescriptionWebview.getTop() + ((LinearLayout) mDescriptionWebview.getParent()).getTop() + scrollView.getTop();
	}

	/**
	 * Reads the web view's left margin; the cast requires LinearLayout params.
	 */
	public int getPaddingLeftOfWebView() {
		return ((LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams()).leftMargin;
	}

	public int getPaddingRightOfWebView() {
		return ((LinearLayout.LayoutParams) mDescriptionWebview.getLayoutParams()).rightMargin;
	}

	/**
	 * A row counts as full at two children; it is then added to the base layout and replaced by a
	 * new empty row.
	 */
	private LinearLayout checkAndManageFullLine(LinearLayout baseLayout, LinearLayout line) {
		if (line.getChildCount() > 1) {
			baseLayout.addView(line);
			line = createButtonLineContainer();
		}
		return line;
	}

	/**
	 * A weight sum of 2, with each button at weight 1, gives every button half the row, so a lone
	 * button still takes only half the width.
	 */
	private LinearLayout createButtonLineContainer() {
		GBLinearLayout linearLayout = new GBLinearLayout(getActivity());
		linearLayout.setIsRtl(mIsRtl);
		linearLayout.setWeightSum(2f);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = UiUtils.convertDpToPixel(7, getActivity());
		linearLayout.setLayoutParams(layoutParams);
		return linearLayout;
	}

	/**
	 * Each button is wrapped in a FrameLayout with zero width and weight 1 so it fills its half of
	 * the row. Text is cut to one line with an ellipsis at the end.
	 */
	private View createButton(ButtonType buttonType) {
		View.OnClickListener listener = null;

		FrameLayout frameLayout = new FrameLayout(this.getContext());

		Resources res = getResources();
		GBButtonIcon button = new GBButtonIcon(getActivity());
		button.setIsRtl(mIsRtl);
		button.getTextView().setMaxLines(1);
		button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
		GBSettingsButton bg = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
		resizeButton(button);
		int icon_h = res.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
		GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);
		switch (buttonType) {
			case TEL:
				helper.styleButtonWithLevelAndIcon(2, bg, "phone", icon_h);
				button.setText(mEvent.getPhoneNumber());
				listener = telOnClickListener;
				break;
			case TICKET:
				break;
			case MAIL:
				helper.styleButtonWithLevelAndIcon(2, bg, "email", icon_h);
				button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
				listener = mailOnClickListener;
				break;
			case TRAVEL:
				helper.styleButtonWithLevelAndIcon(2, bg, "map", icon_h);
				button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
				listener = travelOnClickListener;
				break;
			case WEBSITE:
				helper.styleButtonWithLevelAndIcon(2, bg, "web", icon_h);
				button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
				listener = websiteOnClickListener;
				break;
		}

		// Add View
		frameLayout.addView(button);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
		frameLayout.setLayoutParams(params);
		button.setOnClickListener(listener);
		return frameLayout;
	}

	/**
	 * Margins come from common_padding_details, and the minimum height from map_detail_button_h.
	 */
	private void resizeButton(GBButtonIcon button) {
		Resources res = GBApplication.getAppResources();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int padding = res.getDimensionPixelOffset(R.dimen.common_padding_details);
		params.setMargins(padding, padding, padding, padding);
		button.setLayoutParams(params);
		int height = res.getDimensionPixelSize(R.dimen.map_detail_button_h);
		button.setMinimumHeight(height);
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in but does not place the call.
	 */
	private View.OnClickListener telOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
			startActivity(intent);
		}
	};

	private View.OnClickListener mailOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
		}
	};

	private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			GBLinksManager.instance().processLink(getActivity(), mEvent.getShopUrl(), mSectionId, false);
		}
	};

	/**
	 * Opens a maps web URL with the event's coordinates as the destination; for example, 48.85 and
	 * 2.35 give ?daddr=48.85,2.35. ACTION_VIEW lets any handler of that URL open it.
	 */
	private View.OnClickListener travelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String geouriString = "https://maps.google.com/maps" + "?daddr=" + mEvent.getLatitude() + "," + mEvent.getLongitude();
			Uri geouri = Uri.parse(geouriString);
			Intent intent = new Intent(Intent.ACTION_VIEW, geouri);
			startActivity(intent);
		}
	};

	/**
	 * The URL is checked again at click time before the view intent is built.
	 */
	private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Utils.isStringValid(mEvent.getEventUrl())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
				startActivity(intent);
			}
		}
	};

	public String getSectionId() {
		return mSectionId;
	}

	/**
	 * Must be called only after mPremiumStickerView has been looked up; RTL sections always align
	 * it right.
	 */
	public void configurePremiumSticker() {
		mPremiumStickerView.setVisibility(View.VISIBLE);
		mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);
		mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
	}

	/**
	 * Forwards the offset to whichever of the four known host activities owns this fragment, then
	 * shares the scroll state. It shows the corner background once y reaches the same threshold
	 * the drag observer uses.
	 */
	@Override
	public void onScroll(int x, int y) {
		if (getActivity() instanceof MapsDetailClassicActivity) {
			((MapsDetailClassicActivity) getActivity()).onScroll(x, y);
		}
		if (getActivity() instanceof BookmarkDetailActivity) {
			((BookmarkDetailActivity) getActivity()).onScroll(x, y);
		}
		if (getActivity() instanceof EventDetailActivity) {
			((EventDetailActivity) getActivity()).onScroll(x, y);
		}
		if (getActivity() instanceof SearchDetailActivity) {
			((SearchDetailActivity) getActivity()).onScroll(x, y);
		}
		mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
		if (y >= marginTop + ((NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) ? navbarHeight : 0)) {
			mContentCornerBackgroundView.displayBackground();
		} else {
			mContentCornerBackgroundView.hideBackground();
		}
	}

	/**
	 * onResume and onPause are forwarded so the web view pauses and resumes with the fragment.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mDescriptionWebview.onResume();
	}

	public int getScrollViewScrollY() {
		return scrollView.getScrollY();
	}

	public void onPause() {
		super.onPause();
		mDescriptionWebview.onPause();
	}

	/**
	 * Kinds of action button that createButton can build.
	 */
	private enum ButtonType {
		TEL,
		MAIL,
		TRAVEL,
		TICKET,
		WEBSITE
	}
}
