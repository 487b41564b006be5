/*
 * Builds and runs the banner-style detail page for one event: a header image that shrinks as the
 * user scrolls, the title, address and dates, action buttons, an optional map, and the event body
 * shown in a WebView. onCreate reads the event from the detail cache and turns its content into a
 * full HTML page: it fills the template placeholders, takes the first image out as the header, and
 * clears the other images' sources. onCreateView builds the views and loads that HTML. Once the
 * page has loaded, each event photo is fetched and injected through JavaScript. Scroll positions
 * go to the host activity and to a DetailsViewModel scoped to the activity, and drag-state changes
 * come back from it to show or hide the rounded corner background.
 */
package com.obvizo.v2.core.events.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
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
 * Acts as its own image listener, receiving the photos requested after page load, and as the
 * scroll callback of the ObservableScrollView.
 */
public class EventDetailBannerFragment
        extends Fragment
        implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = EventDetailBannerFragment.class.getSimpleName();

    /**
     * Layout inflated in onCreateView.
     */
    static final int ID = R.layout.event_detail_banner_fragment;

    /**
     * Passed as the third argument of the page's fadeIn script call for every retrieved image.
     */
    private static int FADE_IN_TIME = 100;
    private boolean mHasAdView;
    private String mEventId;
    private String mSectionId;

    private boolean mIsRtl = false;

    private GBEvent mEvent;
    private String mHtmlContent;
    private PluginWebView mWebView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Set by getFirstImageAndReplaceInHTML in onCreate; onCreateView shows the header only when
     * this holds a valid string other than "null".
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    private ImageView imageHeader;
    private ObservableScrollView scrollView;
    private PremiumStickerView mPremiumStickerView;
    /**
     * Placeholder until onCreate replaces it with screen width divided by 1.5, e.g. 1080 px wide
     * gives 720 px; every header and corner offset is measured from this value.
     */
    private float imageContainerInitialHeight = 1;
    /**
     * Cleared in onCreateView when there is no usable header URL; onScroll, the drag observer and
     * the corner view then use the navbar height as reference instead of the image height.
     */
    private boolean hasHeaderImage = true;
    /**
     * Keeps onPageFinished from requesting the photos more than once; onStop clears it so the next
     * page load requests them again.
     */
    private boolean imagesRequested;
    private GBSettingsShape mBackgroundShape;
    /**
     * Created lazily by the layout listener the first time the page lays out after loading, and
     * reset to null each time the view is rebuilt.
     */
    private Observer<Integer> mPageIndexObserver = null;
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    private DetailsViewModel mViewModel;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    /**
     * Stays 0, leaving the corner view hidden, unless the section shape is not sharp and the
     * detail background colour is non-zero and fully opaque.
     */
    private int cornerViewHeight = 0;
    private int navbarHeight;
    private float screenDensity;

    /**
     * Posts the delayed iframe passes on the thread that created the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * onClickListeners
     */
    private View.OnClickListener telOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Dial intent only fills in the dialer; no call is placed without the user.
            Intent phoneIntent = new Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse(mEvent.getPhoneNumberUrl())
            );

            startActivity(phoneIntent);
        }
    };

    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The two empty strings fill the helper's other parameters; only the event's e-mail
            // address is passed.
            IntentUtils.sendMail(
                    getActivity(),
                    "",
                    "",
                    mEvent.getEmail()
            );
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Lets the app link manager decide how to open the shop URL, giving it this section as
            // context.
            GBLinksManager.instance().processLink(
                    getActivity(),
                    mEvent.getShopUrl(),
                    mSectionId,
                    false
            );
        }
    };

    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two %s placeholders take latitude then longitude, exactly as the event's strings
            // hold them.
            String urlFmt = "https://maps.google.com/maps?daddr=%s,%s";
            String url = String.format(urlFmt, mEvent.getLatitude(), mEvent.getLongitude());
            Intent intent = new Intent (
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
            );

            startActivity(intent);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is only created when the URL is valid; the check is repeated here before
            // parsing.
            if (Utils.isStringValid(mEvent.getEventUrl())) {
                Intent intent = new Intent (
                        Intent.ACTION_VIEW,
                        Uri.parse(mEvent.getEventUrl())
                );
                startActivity(intent);
            }
        }
    };

    /**
     * Arguments are not yet attached at construction, so recoverBundle usually sees null and does
     * nothing; onCreate calls it again once they are.
     */
    public EventDetailBannerFragment() {
        recoverBundle(getArguments());
    }


    /**
     * Méthode statique permettant de construire une nouvelle instance du EventDetailBannerFragment
     * grâce aux paramètres passés en arguments
     *
     * @param sectionId
     *     l'id de la section
     * @param event
     *     l'évènement à afficher dans le fragment
     * @param hasAdView
     *     true si la publicité est activée
     * @return
     *      une nouvelle instance du EventDetailBannerFragment
     */
    public static EventDetailBannerFragment newInstance(
            String sectionId,
            GBEvent event,
            boolean hasAdView,
            int index) {

        // Only the event id is stored; recoverBundle later looks the event up again in the detail
        // cache. "event_index" is read directly from the arguments by the page index observer.
        EventDetailBannerFragment fr = new EventDetailBannerFragment();

        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        args.putInt("event_index", index);

        fr.setArguments(args);
        return fr;
    }


    /**
     * Surcharge de onCreate. Ajout des paddings à la chaîne HTML. Récupération des images.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first: every setting below is looked up by mSectionId, and the HTML is built
        // from mEvent.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // Guards against a zero density so later division by it cannot fail.
        screenDensity = screenDensity == 0 ? 1 : screenDensity;
        imageContainerInitialHeight = (float) (UiUtils.getScreenWidth(getContext()) / 1.5);

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP &&
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1)
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);

        // Newlines become <br /> because the WebView would otherwise fold them into spaces.
        String nl2brWebvieWContent =  mEvent.getContent() != null ? mEvent.getContent().replace("\n", "<br />") : "";
        // The order matters: the template is filled first, then the content goes in, then iframes
        // are wrapped and YouTube iframes handled, and the header image is extracted last, so that
        // the header fields are set before the gallery map below is built.
        mHtmlContent   = formatHtml().replace("[CONTENT]", nl2brWebvieWContent);
        mHtmlContent = Utils.encapsulateIframes(mHtmlContent);
        mHtmlContent = Utils.handleYoutubeIframe(mHtmlContent, mSectionId);
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
        // Logs the whole page through the helper for very long strings.
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));

        // Maps photo id to its normal and large URL for the gallery; the insertion order sets the
        // gallery order, and a repeated id overwrites the value but keeps its first position.
        LinkedHashMap<String,GBPhotoGalleryContent> imageListUrl = new LinkedHashMap<>();

        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {
            for (int i = 0, l = mEvent.getImages().size(); i < l; i++) {
                if (mEvent.getImages().get(i) != null) {
                    imageListUrl.put(((GBItemPhoto) mEvent.getImages().get(i)).getId(), new GBPhotoGalleryContent(((GBItemPhoto) mEvent.getImages().get(i)).getUrl(),
                            ((GBItemPhoto) mEvent.getImages().get(i)).getLargeUrl()));
                }
            }
        } else if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)){
            imageListUrl.put(mHeaderImageId, new GBPhotoGalleryContent(mHeaderImageUrl, ""));
        }

        if (mEvent != null) {
            List<GBItemPhoto> images = mEvent.getImages();

            if (images != null) {
                for (GBItemPhoto photo : images) {

                    if (Utils.isStringValid(photo.getUrl())) {
                        // Empties each photo's src so the WebView does not fetch it itself;
                        // imageRetrieved later supplies the local file through fadeIn.
                        mHtmlContent = mHtmlContent.replaceAll(Pattern.quote("src=\"" + photo.getUrl() + "\""), "src=\"\"");
                    }
                }
            }


            String shapeSection = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId));
            // Inserts the shape CSS before every closing style tag in the page, custom CSS blocks
            // included.
            mHtmlContent = mHtmlContent.replaceAll("</style>", shapeSection + "\n </style>");
        }

        // Bridge used both by the header tap and by the page under the name "GalleryPicture"; it
        // receives the gallery map built above.
        mOpenPhotoJavascriptInterface =
                new OpenPhotoJavascriptInterface(
                        getActivity(),
                        imageListUrl,
                        this
                );
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // A rebuilt view needs a fresh observer bound to the new view lifecycle.
        mPageIndexObserver = null;
        View v = inflater.inflate(ID, container, false);

        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        RelativeLayout eventRoot = (RelativeLayout) v.findViewById(R.id.event_detail_root);
        imageHeader = (ImageView) v.findViewById(R.id.event_detail_banner_image_header);

        // Stops child views such as the WebView from taking focus and scrolling the page on their
        // own.
        scrollView.setDisallowChildFocus();
        scrollView.addOnScrollChangedCallback(this);
        Resources r = getResources();
        scrollView.setClipToPadding(false);

        LinearLayout background = (LinearLayout) v.findViewById(R.id.event_detail_background);
        // Combines the section's list background colour with its opacity setting into one colour
        // value.
        int processedColorBackground = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        background.setBackgroundColor(processedColorBackground);
        background.setClipToOutline(true);
        // Clips the content card to the section shape; the four booleans are passed to the outline
        // helper as given.
        background.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));

        // print photo in header
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        }

        // Also treats the literal text "null" as no image, so a missing value that was turned into
        // a string hides the header.
        if (!Utils.isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")) {
            imageHeader.setVisibility(View.GONE);
            hasHeaderImage = false;
        }
        else {

            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
            imageParams.height = (int) imageContainerInitialHeight;
            imageHeader.setLayoutParams(imageParams);
            // Pins the header under an opaque navbar, or at the top when the navbar is transparent
            // or hides itself; adding scrollY keeps it in place while the content scrolls.
            imageHeader.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + scrollView.getScrollY());
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the gallery at the header's id with the image height; the diaporama
                    // setting can turn this off.
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId))
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                }
            });
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) background.getLayoutParams();
        // The card starts where the header ends, pulled up by the corner height. With a 720 px
        // header, 48 px corners and a 168 px navbar, that is 672 with a transparent or hiding
        // navbar and 840 otherwise; with no header it is just the navbar height.
        params.topMargin = hasHeaderImage ? NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? (int) imageContainerInitialHeight - cornerViewHeight : (int) imageContainerInitialHeight - cornerViewHeight + navbarHeight : navbarHeight;
        background.setLayoutParams(params);

        TextView title = (TextView) v.findViewById(R.id.event_title);
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        int subTextFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subTextFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface fontAuthorAndDate = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        int subtitleDateColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);

        TextView address = (TextView) v.findViewById(R.id.event_address);
        ImageView addressIcon = (ImageView) v.findViewById(R.id.event_address_icon);
        GBLinearLayout addressLayout = v.findViewById(R.id.event_detail_classic_fragment_address_container);
        addressLayout.setIsRtl(mIsRtl);

        // The address row shows only when there is an address; the text and style are still
        // applied either way.
        if (Utils.isStringValid(mEvent.getAddress())) {
            addressLayout.setVisibility(View.VISIBLE);
        }
        address.setText(mEvent.getAddress());
        address.setTextColor(subTextFontColor);
        address.setTextSize(subTextFontSize);
        address.setTypeface(fontAuthorAndDate);

        GBIcon gbIcon = new GBIcon();
        gbIcon.setIconKey("location");
        gbIcon.setColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        addressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

        TextView date = (TextView) v.findViewById(R.id.event_subtitle);
        ImageView dateIcon = (ImageView) v.findViewById(R.id.event_subtitle_icon);
        GBLinearLayout dateLayout = v.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        dateLayout.setIsRtl(mIsRtl);
        if (Utils.isStringValid(mEvent.getDates()))
            dateLayout.setVisibility(View.VISIBLE);
        date.setText(mEvent.getDates());

        date.setTextColor(subtitleDateColor);
        date.setTextSize(subTextFontSize);
        date.setTypeface(fontAuthorAndDate);

        GBIcon gbIconDate = new GBIcon();
        gbIconDate.setIconKey("clock");
        gbIconDate.setColor(subtitleDateColor);
        dateIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIconDate));

        // Buy button
        if (Utils.isStringValid(mEvent.getShopUrl())) {
            // The buy button is styled and wired only when a shop URL exists; otherwise it keeps
            // its layout defaults.
            GBButtonIcon button = (GBButtonIcon) v.findViewById(R.id.event_buybutton);

            GBButtonGlobalStyleHelper.startHelperButton(button).styleButtonWithLevelAndIcon(
                    1,
                    Settings.getGbsettingsSectionDetaiBuybutton(mSectionId),
                    "ticket",
                    r.getDimensionPixelSize(R.dimen.event_detail_button_icon_h)
            );

            button.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
            button.setOnClickListener(ticketOnClickListener);
        }

        mWebView = (PluginWebView) v.findViewById(R.id.event_description_text);

        PluginParams pluginParams = new PluginParams();
        // Gives the page's plugin bridge access to every method.
        pluginParams.setAllMethodsAccess(true);

        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
        mWebView.setGbHref(mEvent.getUrl());

        // Passes the parameters of the link that opened the activity on to the page, when there
        // are any.
        if (getActivity().getIntent().getExtras() != null) {
            GBLinkScheme linkScheme = (GBLinkScheme)getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme != null && !linkScheme.getqFullparams().isEmpty())
                mWebView.setPageParams(linkScheme.getqFullparams());
        }

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        // Without content the WebView keeps its layout visibility and no HTML is loaded.
        if (Utils.isStringValid(mEvent.getContent())) {

            // An almost fully transparent colour lets the card background show through the page.
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

            mWebView.setVisibility(View.VISIBLE);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.addJavascriptInterface(
                    new HTML5VideoInterface(
                            getActivity(),
                            mSectionId),
                    "VideoHTML5"
            );

            // The screen width is passed as the requested size of every photo fetched after load.
            final Point screenPx = UiUtils.getScreenDimensions(GBApplication.getAppContext());

            if (Utils.hasLollipop_API21()) {
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            mWebView.setWebViewClient(new CustomWebViewClient() {

                @Override
                protected String[] getJavascriptInterfaceNames() {
                    // Names of the script bridges registered on this WebView, handed to the custom
                    // client.
                    return new String[]{
                            PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                            "GalleryPicture",
                            "VideoHTML5",
                    };
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // Runs on every page load; the photo requests below are guarded so they happen
                    // once until onStop.
                    List<GBItemPhoto> plistImage = mEvent.getImages();

                    Utils.handleDetailIframes(mWebView, mSectionId);

                    // Participate in diaporama
                    if (plistImage != null && !imagesRequested) {

                        for (GBItemPhoto photo : plistImage) {

                            if (Utils.isStringValid(photo.getUrl())) {
                                // The page is already loaded, so this only changes the stored HTML
                                // string, not what is on screen.
                                mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(photo.getUrl()), "");

                                // Each result comes back through imageRetrieved with the same
                                // photo id.
                                DataManager.instance().getItemPhoto(photo.getId(), photo.getUrl(), EventDetailBannerFragment.this, screenPx.x, 10);
                            }
                        }

                        imagesRequested = true;
                    }

                    mWebView.onPageFinish(EventDetailBannerFragment.this);

                    // Removing the previous listener first keeps just one listener per scroll view
                    // even if the page finishes several times.
                    scrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    mLayoutChangeListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                            if (mPageIndexObserver == null) {
                                mPageIndexObserver = new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer newIndex) {
                                        // The view model is shared by all pages of the activity,
                                        // so only the page whose "event_index" matches the
                                        // selected index reports its scroll state.
                                        if (Objects.equals(newIndex, getArguments().get("event_index"))) {
                                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                        }
                                    }
                                };
                                mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                            } else if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("event_index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                        }
                    };
                    scrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A null or empty URL falls through to return true, so the WebView never
                    // navigates on its own.
                    if (url != null && url.length() > 0) {
                        GBLog.d(TAG, "override url: " + url);
                        try {

                            // Process inside app links
                            boolean isInside = GBLinksManager
                                    .instance()
                                    .processInternalLink(
                                            url,
                                            GBLinkContextBundle.createWebviewContext(
                                                    getActivity(),
                                                    url,
                                                    mSectionId
                                            )
                                    );

                            if (isInside) {
                                // Links the app handled internally are consumed here.
                                return true;

                            } else {

                                // Check YouTube links for standalone player   goodbarberyoutube=([^?&]+)
                                String youtubeVideoId = getYoutubeUrl(url);
                                if (youtubeVideoId != null) {

                                    // The player is started and the method still returns true
                                    // below, so the WebView does not load the link.
                                    startYoutubeStandAlonePlayer(youtubeVideoId, url);

                                } else {
                                    // Alternatively open the link in the embedded webview
                                    return mWebView.interpretUrl(url);
                                }
                            }

                        } catch (Exception e) {
                            // Any failure while handling the link is logged and the link is
                            // consumed.
                            GBLog.w(TAG, e.getMessage());
                        }
                    }

                    return true;
                }
            });

            String baseUrl = Settings.getGbsettingsWebviewbaseurl();
            // An empty base URL or a bare "/" is replaced by the app's base URL, so relative
            // resources in the page resolve.
            if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
                baseUrl = GBLinksManager.getAppBaseURL();
            }
            mWebView.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "utf-8", null);

            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            // Registers the gallery bridge under the name listed in getJavascriptInterfaceNames.
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        }

        LinearLayout buttonsContainer = (LinearLayout) v.findViewById(R.id.maps_buttons_container);
        addButtons(buttonsContainer);

        String latitude = mEvent.getLatitude();
        String longitude = mEvent.getLongitude();

        // The map appears only when both coordinates are non-null and neither is exactly "0"; it
        // is a square as wide as the screen.
        if (Utils.isStringNonNull(mEvent.getLatitude()) && Utils.isStringNonNull(mEvent.getLongitude())) {
            if (!latitude.equals("0") && !longitude.equals("0")) {
                RelativeLayout mapContainer = (RelativeLayout) v.findViewById(R.id.map_container);
                mapContainer.setVisibility(View.VISIBLE);
                int screenWidth = r.getDisplayMetrics().widthPixels;
                LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
                mapContainer.setLayoutParams(mapParams);
                addMap(mapContainer);
            }
        }

        // Right gravity is set by hand on the root and on each text view, since the section's RTL
        // flag is separate from the system layout direction.
        if(mIsRtl) {
            eventRoot.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            address.setGravity(Gravity.RIGHT);
            date.setGravity(Gravity.RIGHT);
        }

        if (mEvent != null && mEvent.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.event_premium_sticker);
            configurePremiumSticker();

            // replace the cover with obstrusive view if necessary
            if (!mEvent.isFullVersion()) {

                RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) v.findViewById(R.id.event_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                int colorViewWithOpacity = UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1f);
                obstrusiveView.setBackgroundColor(colorViewWithOpacity);
                // Adds the collapsed navbar height to the top padding so the restricted view's
                // content starts below the navbar.
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        initYoutubeErrorObserver();

        mContentCornerBackgroundView = v.findViewById(R.id.content_corner_view);

        if (cornerViewHeight > 0)
            initCornerView();

        // Insets are tracked per section under this derived key.
        String insetsId = mSectionId + "details";

        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {

                int bottom = InsetsManager.INSTANCE.getInsetValue(insetsId);
                // Only the bottom padding follows the inset; the other sides keep their values.
                eventRoot.setPadding(eventRoot.getPaddingLeft(), eventRoot.getPaddingTop(), eventRoot.getPaddingRight(), bottom);
            }
        });

        // Scoped to the activity, so every page of the detail pager shares this instance.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {

                // Only a layout that is not being dragged may show the corner background; any
                // vertical translation hides it.
                if (dragType.getTranslationY() == 0) {

                    if (hasHeaderImage) {
                        // Shows the background once the header has scrolled away. With a 720 px
                        // header, 48 px corners and a 168 px opaque navbar the threshold is 504;
                        // with a transparent navbar it is 672.
                        if (scrollView.getScrollY() >= imageContainerInitialHeight - cornerViewHeight - (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
                            mContentCornerBackgroundView.displayBackground();
                            return;
                        }
                        imageHeader.setVisibility(View.VISIBLE);
                    } else {
                        // With no header and an opaque navbar, the visibility set in
                        // configureCornerView is left as it is.
                        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
                            return;

                        if (scrollView.getScrollY() >= navbarHeight) {
                            mContentCornerBackgroundView.displayBackground();
                            return;
                        }
                    }
                }
                mContentCornerBackgroundView.hideBackground();
            }
        });

        return v;
    }

    @Override
    public void onScroll(int x, int y) {

        // Scroll callbacks can still arrive after the fragment is detached.
        if (getActivity() == null)
            return;

        // Shifts the scroll so the host sees 0 until the content reaches the navbar. With a 720 px
        // header and a 168 px navbar, y = 600 gives 48, while y = 500 gives -52 and the host is
        // sent (0, 0).
        int _y = hasHeaderImage ? (int) (y - imageContainerInitialHeight + navbarHeight) : y;
        int _x = hasHeaderImage ? (int) (x - imageContainerInitialHeight + navbarHeight) : x;

        // Each of the three known host activities is sent the offset; any other host gets nothing.
        if (getActivity() instanceof EventDetailActivity) {
            if (_y > 0) {
                ((EventDetailActivity) getActivity()).onScroll(_x, _y);
            } else {
                ((EventDetailActivity) getActivity()).onScroll(0, 0);
            }

        } else if (getActivity() instanceof BookmarkDetailActivity) {
            if (_y > 0) {
                ((BookmarkDetailActivity) getActivity()).onScroll(_x, _y);
            } else {
                ((BookmarkDetailActivity) getActivity()).onScroll(0, 0);
            }

        } else if (getActivity() instanceof SearchDetailActivity) {
            if (_y > 0) {
                ((SearchDetailActivity) getActivity()).onScroll(_x, _y);
            } else {
                ((SearchDetailActivity) getActivity()).onScroll(0, 0);
            }
        }
        // Keeps the shared drag logic aware of whether this page can still scroll.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));

        if (hasHeaderImage) {

            // Past the header minus the corner height the image is hidden and the corner
            // background stands in for it; above that the image shrinks, e.g. y = 300 gives 720 -
            // 300 = 420 px tall.
            if (y >= imageContainerInitialHeight - cornerViewHeight) {
                mContentCornerBackgroundView.displayBackground();
                imageHeader.setVisibility(View.INVISIBLE);

            } else {
                imageHeader.setVisibility(View.VISIBLE);
                mContentCornerBackgroundView.hideBackground();
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageHeader.getLayoutParams();
                imageParams.height = (int) (imageContainerInitialHeight - y);
                imageHeader.setLayoutParams(imageParams);
            }

            imageHeader.setY((NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId) ? 0 : navbarHeight) + scrollView.getScrollY());
            // Keeps the corner strip at the lower edge of the header. When scrollY equals y it
            // stays at 720 - 48 = 672.
            mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight - y + scrollView.getScrollY());

        } else {
            // With an opaque navbar and no header, the background is neither shown nor hidden
            // here.
            if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                if (y >= navbarHeight) {
                    mContentCornerBackgroundView.displayBackground();

                } else {
                    mContentCornerBackgroundView.hideBackground();
                }
            }

            mContentCornerBackgroundView.setY(navbarHeight - y + scrollView.getScrollY());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the next page load request the photos again.
        imagesRequested = false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle to the WebView so its scripts and media resume; this needs
        // onCreateView to have run.
        mWebView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * Surcharge de la classe IDataManager.ImageListener
     */
    @Override
    public void imageRetrieved(String photoId,String path) {

        // Runs once for each photo requested in onPageFinished.
        GBLog.i(TAG, "Image retrieved " + path);

        if (mWebView != null) {
            // Calls the page's fadeIn script with the photo id, the local file URL, the fade
            // value, -1, and 1 when the diaporama is disabled or 0 otherwise; Locale.US keeps the
            // numbers in ASCII digits.
            String urlFmt = "javascript:fadeIn('%s', '%s', %d, %d, %d);";
            String url = String.format(Locale.US, urlFmt,
                    photoId,
                    "file://" + path,
                    FADE_IN_TIME,
                    -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0
            );

            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }

        // Each retrieved image schedules its own pass, so n images give n iframe passes.
        handleDetailIframesDelayed1000();
    }

    private void handleDetailIframesDelayed1000() {
        // Waits 1000 ms so the injected images have time to change the layout before the iframes
        // are adjusted again.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    protected String formatHtml() {
        // Turns the common padding from pixels into dp; the section margins are added to it and
        // the sums are written with a px suffix in the CSS.
        int dpMinimalContentMargin = (int) UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));

        int bottomMargin = dpMinimalContentMargin + Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int leftMargin = dpMinimalContentMargin + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int rightMargin = dpMinimalContentMargin + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int topMargin = dpMinimalContentMargin + Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // Template HTML holding the bracketed placeholders replaced below.
        String htmlContent = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        // Fixes the viewport to the device width and turns off zooming.
        String viewPortCSS = String.format(Locale.US, "width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");
        htmlContent = htmlContent.replace("[VIEWPORT]", viewPortCSS);
        // Load custom bundle
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

        if (customCss != null) {
            customCss = "<style type=\"text/css\">" + customCss + "</style>";

            // The custom CSS goes after every closing style tag, so its rules come after the
            // template's and win ties.
            htmlContent = htmlContent.replace("</style>", "</style>" + customCss);
        }

        // Replace margins
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINLEFT]"), leftMargin + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINRIGHT]"), rightMargin + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINTOP]"), topMargin + "px");
        htmlContent = htmlContent.replaceAll(Pattern.quote("[MARGINBOTTOM]"), bottomMargin + "px");

        // Replace font and alignment
        String fontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int fontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String fontAlign = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);

        // RTL sections always align text to the right, whatever alignment is set.
        if (mIsRtl) {
            fontAlign = "right";
        }

        String textFont =
                Utils.fontCss(
                        fontType,
                        Settings.getGbsettingsSectionDetailTextfontSize(mSectionId),
                        fontColor,
                        fontAlign
                );

        String htmlFontFace = Utils.fontFaceCss(
                fontType,
                DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId))
        );

        // The font-face rule points at the absolute URL of the section's text font.
        htmlContent = htmlContent.replace("[FONT-FACE]", String.format("%s\n", htmlFontFace));
        htmlContent = htmlContent.replaceAll(Pattern.quote("[TEXTFONT]"), textFont);
        htmlContent = htmlContent.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // Use subtitle field font color if the link color ... is not defined (i.e 0)
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }

        htmlContent = htmlContent.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));


        // Construct the margins settings
        boolean disableGlobalMargins = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        String htmlMargin = "";
        // Disabling global margins leaves the placeholder empty; otherwise it becomes "0
        // !important".
        if (disableGlobalMargins) {
            htmlMargin = "";
        } else {
            htmlMargin = "0 !important";
        }

        htmlContent = htmlContent.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), htmlMargin);

        // Add Content BlockQuote Style Tag
        String blockQuoteStyle = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        htmlContent = htmlContent.replace("[BLOCKQUOTE]", blockQuoteStyle);
        return htmlContent;
    }

    /**
     * retourne le SectionId du fragment
     */
    public String getSectionId() {
        return mSectionId;
    }

    /**
     * A null bundle leaves every field as it was; the event itself comes from the detail cache by
     * id, not from the bundle.
     */
    protected void recoverBundle(Bundle b) {
        if (b != null) {
            mHasAdView = b.getBoolean("hasAdView", false);
            mSectionId = b.getString("section_id");
            mEventId = b.getString("event_id");
            mEvent = (GBEvent) DataManager.instance().getItemFromCacheForDetails(mEventId);
        }
    }

    public int getPaddingLeftOfWebView() {
        // Returns the WebView's left layout margin; the cast only works while its parent is a
        // LinearLayout.
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView() {
        return ((LinearLayout.LayoutParams) mWebView.getLayoutParams()).rightMargin;
    }

    private void addMap(RelativeLayout layout) {
        // The map is a child fragment keyed by this fragment's hash code, and state loss is
        // allowed so the commit cannot fail after state is saved.
        EventDetailMapFragment map = EventDetailMapFragment.newInstance(mEvent);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(layout.getId(), map, "map" + this.hashCode());
        transaction.commitAllowingStateLoss();
    }


    /**
     * Fills rows of at most two buttons in the order website, phone, route, mail. With all four,
     * the rows are website+phone and route+mail; with only phone and mail, they share one row.
     */
    private void addButtons(LinearLayout fragmentContainer) {

        String latitude = String.valueOf(mEvent.getLatitude());
        String longitude = String.valueOf(mEvent.getLongitude());

        LinearLayout buttonsContainer = createButtonLineContainer();

        // Website button
        if (Utils.isStringValid(mEvent.getEventUrl())) {
            buttonsContainer.addView((createButton(ButtonType.WEBSITE)));
        }

        // Called after each candidate so a row is flushed as soon as it holds two buttons.
        buttonsContainer = checkAndManageFullLine(fragmentContainer, buttonsContainer);

        // Phone button
        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            buttonsContainer.addView((createButton(ButtonType.TEL)));
        }
        buttonsContainer = checkAndManageFullLine(fragmentContainer, buttonsContainer);


        // The route button needs the setting to allow it and both coordinates present, non-empty
        // and not "0".
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId)) {
            // Travel button
            if (mEvent.getLatitude() != null && mEvent.getLongitude() != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0")) {
                buttonsContainer.addView((createButton(ButtonType.TRAVEL)));
            }
        }

        buttonsContainer = checkAndManageFullLine(fragmentContainer, buttonsContainer);

        // Mail button
        if (Utils.isStringValid(mEvent.getEmail())) {
            buttonsContainer.addView((createButton(ButtonType.MAIL)));
        }

        // A last row holding one button is still added; an empty one is dropped.
        if (buttonsContainer.getChildCount() > 0)
            fragmentContainer.addView(buttonsContainer);
    }

    private LinearLayout checkAndManageFullLine(LinearLayout fragmentContainer, LinearLayout buttonLine) {

        // Any row with more than one child is full, which matches the weight sum of 2 set on each
        // row.
        if (buttonLine.getChildCount() > 1) {
            fragmentContainer.addView(buttonLine);
            buttonLine = createButtonLineContainer();
        }

        return buttonLine;
    }


    private LinearLayout createButtonLineContainer() {
        GBLinearLayout buttonsLine = new GBLinearLayout(getActivity());
        buttonsLine.setIsRtl(mIsRtl);
        // With a weight sum of 2 and a weight of 1 per button, each button takes half the row,
        // even when it is alone.
        buttonsLine.setWeightSum(2);
        buttonsLine.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams paramsLinear = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        paramsLinear.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        buttonsLine.setLayoutParams(paramsLinear);

        return buttonsLine;
    }


    private View createButton(ButtonType type) {

        // Wrapping the button in a FrameLayout lets it keep its margins while the wrapper carries
        // the row weight.
        FrameLayout container = new FrameLayout(getContext());
        Resources resources = getResources();

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(mIsRtl);
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);

        // All row buttons share the section's action button settings; the ticket button in
        // onCreateView uses the buy button settings and level 1 instead.
        GBSettingsButton settingsButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        View.OnClickListener onClickListener = null;

        resizeButton(button);
        int btnIconHeight = resources.getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);

        GBButtonGlobalStyleHelper buttonHelper = GBButtonGlobalStyleHelper.startHelperButton(button);

        // Only four types get an icon, text and listener; any other type leaves a plain button
        // whose listener is null.
        switch (type) {

            case TEL:
                buttonHelper.styleButtonWithLevelAndIcon(
                        2,
                        settingsButton,
                        "phone",
                        btnIconHeight
                );

                button.setText(mEvent.getPhoneNumber());
                onClickListener = telOnClickListener;
                break;

            case MAIL:
                buttonHelper.styleButtonWithLevelAndIcon(
                        2,
                        settingsButton,
                        "email",
                        btnIconHeight
                );

                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                onClickListener = mailOnClickListener;
                break;

            case TRAVEL:
                buttonHelper.styleButtonWithLevelAndIcon(
                        2,
                        settingsButton,
                        "map",
                        btnIconHeight
                );

                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                onClickListener = travelOnClickListener;
                break;

            case WEBSITE:
                buttonHelper.styleButtonWithLevelAndIcon(
                        2,
                        settingsButton,
                        "web",
                        btnIconHeight
                );

                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                onClickListener = websiteOnClickListener;
                break;

            default:
                break;
        }

        container.addView(button);
        // Width 0 with weight 1 makes the row split its width among its buttons.
        container.setLayoutParams(
                new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1f
                )
        );

        button.setOnClickListener(onClickListener);

        return container;
    }

    private void resizeButton(GBButtonIcon button) {
        Resources resources = GBApplication.getAppResources();
        // The same padding is set as margin on all four sides; the minimum height comes from the
        // map button dimension.
        FrameLayout.MarginLayoutParams paramsBtn = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int padding = resources.getDimensionPixelOffset(R.dimen.common_padding_details);
        paramsBtn.setMargins(padding, padding, padding, padding);
        button.setLayoutParams(paramsBtn);
        button.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    /**
     * Sets the header image. Preferred is the event's first photo, whose id is used to strip its
     * img tags from the HTML. Otherwise the first img src in the content is used and kept in the
     * page but hidden. For example, content holding an img with id "p1" and src "a.jpg" gives the
     * header URL "a.jpg" and the id "p1".
     */
    private String getFirstImageAndReplaceInHTML(String htmlContent) {
        //get all photo in listImage
        if (mEvent.getImages().size() > 0 && Utils.isStringValid(((GBItemPhoto) mEvent.getImages().get(0)).getUrl())) {
            mHeaderImageUrl = ((GBItemPhoto) mEvent.getImages().get(0)).getUrl();
            mHeaderImageId = ((GBItemPhoto) mEvent.getImages().get(0)).getId();
            htmlContent = removeImageInHTMLWithID(htmlContent, ((GBItemPhoto) mEvent.getImages().get(0)).getId());
        } else if (htmlContent.contains("<img")) {
            Pattern p = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
            Matcher m = p.matcher(htmlContent);
            if (m.find()) {
                mHeaderImageUrl = m.group(1);
                // Every occurrence of the URL followed by a quote gets an inline style that hides
                // it.
                htmlContent = htmlContent.replace(mHeaderImageUrl + "\"", mHeaderImageUrl + "\" style=\"display:none;\"");
                GBLog.d(TAG, "src found = " + m.group(1));
                //find id tag
                Pattern figcaption = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                m = figcaption.matcher(htmlContent);
                // The id comes from the first img tag that has an id attribute; without one, a
                // fixed fallback id is used.
                if (m.find()) {
                    mHeaderImageId = m.group(1);
                    GBLog.d(TAG, "id found = " + m.group(1));
                } else {
                    mHeaderImageId = "gbbanner";
                }
            }
        }
        return htmlContent;
    }

    private String removeImageInHTMLWithID(String htmlContent, String idToReplace) {
        // Matches a whole img tag whose id attribute equals the given id, and each match is
        // removed from the string.
        Pattern p = Pattern.compile("<img[^>]*id=\"" + idToReplace + "\"[^>]*>");
        Matcher m = p.matcher(htmlContent);
        while (m.find()) {
            htmlContent = htmlContent.replace(m.group(), "");
            GBLog.d(TAG, "id found = " + idToReplace);
        }
        return htmlContent;
    }

    private String getYoutubeUrl(String url) {
        // Captures the value of the query parameter named in the pattern, up to the next ? or &.
        // For a URL ending in that name followed by "=abc123&x=1", the result is "abc123"; with no
        // match it returns null.
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");

        Matcher m = p.matcher(url);

        String videoId = null;

        if (m.find()) {
            videoId = m.group(1);
        }

        return videoId;
    }

    private void startYoutubeStandAlonePlayer(String videoId, String originalUrl) {

        if (videoId != null && videoId.length() != 0) {

            // Stops the music service before the video player starts.
            Utils.stopMusicService();

            YoutubePlayerActivity.Companion.startActivity(
                    getActivity(),
                    videoId,
                    originalUrl
            );
        }
    }

    public void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);
        // RTL forces right alignment; otherwise the section's title and info alignment is used.
        mPremiumStickerView.setAlignment(mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        mPremiumStickerView.setPadding(
                mPremiumStickerView.getPaddingLeft(),
                mPremiumStickerView.getPaddingTop(),
                mPremiumStickerView.getPaddingRight(),
                mPremiumStickerView.getPaddingBottom()
        );
    }

    public int getWebViewTop() {
        // Sums the tops of the WebView, its LinearLayout parent and the scroll view, giving the
        // WebView's offset in the scroll view's parent; valid only after onCreateView.
        return mWebView.getTop() + ((LinearLayout) mWebView.getParent()).getTop() + scrollView.getTop();
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Observe YouTube player initialization errors: show the recovery dialog when possible,
     * and open the video URL externally when one is provided
     */
    private void initYoutubeErrorObserver() {

        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {

                // A recoverable error shows the platform dialog with request code 0, and any other
                // error is only logged; a valid video URL in the response is then opened
                // externally in either case.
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
     * Called from onCreateView only when cornerViewHeight is positive.
     */
    private void initCornerView() {

        mContentCornerBackgroundView.initUI(mSectionId);
        mContentCornerBackgroundView.setVisibility(View.VISIBLE);

        configureCornerView();
    }

    private void configureCornerView() {

        // With a header the strip starts at the header's lower edge minus its height, e.g. 720 -
        // 48 = 672; without one it starts under the navbar and is shown at once if the navbar is
        // opaque.
        if (hasHeaderImage) {
            mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight);

        } else {
            mContentCornerBackgroundView.setY(navbarHeight);

            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
                mContentCornerBackgroundView.displayBackground();
        }
    }

    /**
     * Button kinds for the action rows; createButton only matches TEL, MAIL, TRAVEL and WEBSITE.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        TRAVEL,
        TICKET,
        WEBSITE
    }
}
