/*
 * Shows one map point in detail: a collapsing header picture, title, address, distance, a route
 * button, website, phone and mail buttons, an HTML body in a plugin WebView and a Google Map with
 * one marker. onCreate looks the item up in the details cache, builds the whole HTML page from a
 * raw template and section settings, and collects the item's photos for the JavaScript gallery
 * bridge. onCreateView then builds the native views, and the fragment lifecycle runs it before
 * onStart, which installs the WebView client and settings on the view it created. Body images are
 * stripped from the HTML, fetched separately once the page finishes, and faded in through
 * JavaScript when imageRetrieved fires. Scrolling collapses the header, is forwarded to the host
 * activity and feeds scroll state into an activity-scoped DetailsViewModel, while MapView
 * lifecycle calls are forwarded by hand.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.GBTextView;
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
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.maps.detail.activities.MapsDetailClassicActivity;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the image listener so DataManager can report downloaded body photos, and the scroll
 * callback so the ObservableScrollView reports offsets to onScroll.
 */
public class MapsDetailFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = "MapsDetailFragment";
    /**
     * Layout resource inflated in onCreateView.
     */
    static final int ID = R.layout.maps_detail_fragment;

    /**
     * Right-to-left flag read from section settings in onCreate; it flips view gravity, CSS text
     * alignment, the blockquote format, the main div direction and the sticker alignment.
     */
    private boolean mIsRtl = false;
    private GBMaps mMapPoint;
    private String mSectionId;
    private int mNavbarHeight;

    private MapView mMapView;
    private GBButtonIcon mTravelButton;
    private PluginWebView mWebView;
    private PremiumStickerView mPremiumStickerView;

    /**
     * Horizontal and bottom padding of the HTML body, written into the template as pixels; the
     * left and right values are also converted from dp for the premium sticker.
     */
    private int mPaddingLeft = 12,
                mPaddingRight = 12,
                mPaddingBottom = 4;

    private String mHtmlContent;
    /**
     * Written into the template's [BORDER_WIDTH] placeholder as 1px.
     */
    private static int BORDER_WIDTH= 1;

    /**
     * Fade duration in milliseconds passed to the page's fadeIn JavaScript function for each
     * downloaded image.
     */
    private static int FADE_IN_TIME = 100;

    /**
     * Guards onPageFinished so body photos are requested once per onStart, even if the page
     * finishes more than once.
     */
    private boolean imagesRequested;
    private int adviewHeight;
    /**
     * Display density used to scale pin bitmaps; never zero after onCreate.
     */
    private float screenDensity;
    private ImageView imageHeader;
    /**
     * Full header picture height in pixels, replaced in onCreate by screen width divided by 1.5;
     * the header collapse in onScroll and the drag observer both measure against it.
     */
    private float imageHeight=1;
    private String mHeaderImageUrl = null;
    private String mLargeHeaderImageUrl = null;
    /**
     * Gallery key of the header picture; becomes "header" in onCreateView when the first photo's
     * id was not already a gallery key.
     */
    private String mHeaderImageId = null;
    /**
     * Cleared in formatHtml when the first photo has no valid URL and in onCreateView when no
     * header URL was found; it decides navbar padding, corner layout and whether scrolling
     * collapses a header.
     */
    private boolean hasHeaderImage = true;
    private RelativeLayout mImageContainer;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private boolean mHasAdView;


    /**
     * Runs the delayed iframe pass posted from imageRetrieved.
     */
    private Handler mHandler = new Handler();
    private ObservableScrollView scrollView;
    private RelativeLayout mScrollViewContent;
    private LinearLayout mContentLayout;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private GBSettingsShape mBackgroundShape;
    /**
     * Activity-scoped, so every detail page of the host activity shares the same model.
     */
    private DetailsViewModel mViewModel;
    /**
     * Created lazily on the first layout change after a page load and reset in onCreateView, so
     * each view lifecycle registers it only once.
     */
    private Observer<Integer> mPageIndexObserver = null;
    /**
     * Kept so that onPageFinished can remove the previous listener before adding a new one.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    /**
     * Single marker placed in onMapReady; its icon may be replaced later from an asynchronous
     * load.
     */
    private Marker mMarker;

    /**
     * Only the map item's id goes into the arguments; recoverBundle reloads the item from the
     * details cache, so the item must be cached before the fragment is created. pageIndex is
     * stored under "map_index_bundle" and compared with the view model's selected index to decide
     * whether this page publishes its scroll state.
     */
    public static MapsDetailFragment newInstance(String sectionId, GBMaps mapsPoint, boolean hasAdView, int pageIndex) {
        MapsDetailFragment fragment = new MapsDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_index", sectionId);
        args.putString("mapId", mapsPoint.getId());
        args.putInt("map_index_bundle", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    public String getSectionId(){
        return mSectionId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills mSectionId and mMapPoint first; every settings lookup and formatHtml below depend
        // on them.
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources res = getResources();
        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        adviewHeight = res.getDimensionPixelSize(R.dimen.ad_view_height);

        // A zero density would make createScaledPin produce zero-sized pins, so it falls back to
        // 1.
        screenDensity = getResources().getDisplayMetrics().density;
        if (screenDensity==0)
            screenDensity=1;

        // The header is two thirds of the screen width; for example a 1080 px wide screen gives a
        // 720 px tall header.
        imageHeight = (float)(UiUtils.getScreenWidth(getContext())/1.5);

        // formatHtml also sets the header image URL, large URL and id that onCreateView reads, so
        // it has to run here, before the view is built.
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG,new StringBuilder(mHtmlContent));

        // Gallery map from photo id to small and large URL in the item's order; null photos are
        // skipped, and a repeated id keeps its first position while taking the later URLs, as
        // LinkedHashMap does on re-insertion.
        LinkedHashMap<String, GBPhotoGalleryContent> list = new LinkedHashMap<>();
        if (mMapPoint != null && mMapPoint.getImages() != null && mMapPoint.getImages().size() != 0){
            int size = mMapPoint.getImages().size();
            for(int i = 0 ; i < size ; i++){
                if (mMapPoint.getImages().get(i) != null)
                    list.put(((GBItemPhoto) mMapPoint.getImages().get(i)).getId(), new GBPhotoGalleryContent(((GBItemPhoto) mMapPoint.getImages().get(i)).getUrl(), ((GBItemPhoto) mMapPoint.getImages().get(i)).getLargeUrl()));
            }
        }
        // The bridge gets this map and is exposed to the page as "GalleryPicture" in onStart;
        // onCreateView may rebuild the map to put the header entry first.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), list, this);

        // Shape setting that onCreateView uses to decide whether rounded content corners are
        // drawn.
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
    }

    @Override
    public void onStart() {

        // Reset so each start, including a return to this screen, requests the body photos again
        // after the page finishes.
        imagesRequested = false;
        // The screen width is used as the requested photo width.
        final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        // mWebView was assigned in onCreateView, which the fragment lifecycle always runs before
        // onStart.
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Matches the two interfaces the page is given: the plugin post bridge and the
                // gallery bridge added below.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),"GalleryPicture"};
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images = mMapPoint.getImages();
                // Iframe handling runs again on every page finish, not only the first.
                Utils.handleDetailIframes(mWebView, mSectionId);

                // Each photo with a valid URL is removed from mHtmlContent, which loadWV loads,
                // and DataManager is asked for it at screen width; results arrive in
                // imageRetrieved.
                if (images != null && !imagesRequested)
                {
                    for (GBItemPhoto image : images)
                    {
                        if (image != null && Utils.isStringValid(image.getUrl())) {
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), MapsDetailFragment.this, screenSizePixels.x, 10);
                        }
                    }

                    imagesRequested = true;
                }

                // Removing the old listener first keeps repeated page finishes from stacking
                // layout listeners on the scroll view.
                scrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // setting scroll position after the page finish loading
                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer integer) {
                                    // The bundle holds an Integer, so Objects.equals compares it
                                    // by value with the observed index.
                                    if (Objects.equals(integer, getArguments().get("map_index_bundle"))) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                    }
                                }
                            };
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        } else {
                            // On later layouts the current selection is checked directly, because
                            // the observer only fires when the index changes.
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("map_index_bundle"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                        }
                    }
                };
                scrollView.addOnLayoutChangeListener(mLayoutChangeListener);
                // Lets the plugin WebView run its own page-finished work before the base client's.
                mWebView.onPageFinish(MapsDetailFragment.this);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Null or empty URLs are swallowed: returning true stops the WebView from loading
                // them.
                if (url == null || url.length() <= 0) {
                    return true;
                }

                try {
                    // Internal app links are routed by the links manager and consumed.
                    if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                        return true;
                    }

                    // A video id found in the URL opens the native player; any other URL is left
                    // to the plugin WebView, whose answer is returned.
                    String youtubeVideoId = getYoutubeUrl(url);
                    if (youtubeVideoId == null) {
                        return mWebView.interpretUrl(url);
                    }

                    startYoutubeStandAlonePlayer(youtubeVideoId, url);
                } catch (Exception e) {
                    // A failure is logged and the URL is still consumed, so the WebView does not
                    // navigate after an error.
                    GBLog.w(TAG, e.getMessage());
                }

                return true;
            }
        });
        // JavaScript is needed for the fadeIn calls made in imageRetrieved and for both bridges.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface,"GalleryPicture");
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // White with alpha 1 of 255, so the page is nearly transparent over the native background.
        mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

        // Mixed content mode only exists from API 21.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().
                    setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset so the first layout after this new view registers a fresh observer tied to the new
        // view lifecycle.
        mPageIndexObserver = null;
        View rootView = inflater.inflate(ID, container, false);

        scrollView = rootView.findViewById(R.id.map_scrollview);
        mScrollViewContent = rootView.findViewById(R.id.map_scrollview_content);
        LinearLayout rootLayout = rootView.findViewById(R.id.maps_detail_root);

        mImageContainer = rootView.findViewById(R.id.map_picture_container);
        mContentLayout = rootView.findViewById(R.id.content_detail);
        mContentCornerBackgroundView = rootView.findViewById(R.id.content_corner_view);

        // Applies the header height computed in onCreate; the cast requires the picture container
        // to sit in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
        params.height = (int) imageHeight;
        mImageContainer.setLayoutParams(params);

        // Root background is the section's list color with its configured opacity.
        rootLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));

        scrollView.setDisallowChildFocus();
        scrollView.addOnScrollChangedCallback(this);
        scrollView.setClipToPadding(false);

        // Subscription items get a sticker; when only a partial version is available, the
        // obstructive overlay is shown with extra top padding equal to the collapsed navbar
        // height.
        if (mMapPoint != null && mMapPoint.isAvailableForSubscription()) {
            mPremiumStickerView = rootView.findViewById(R.id.map_premium_sticker);
            configurePremiumSticker();

            if(!mMapPoint.isFullVersion()){
                RestrictedObstrusiveView obs = rootView.findViewById(R.id.maps_obstrusive_view);
                obs.initUI(mSectionId);
                obs.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1f));
                obs.setPadding(obs.getPaddingLeft(), obs.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId), obs.getPaddingRight(), obs.getPaddingBottom());

                obs.setVisibility(View.VISIBLE);
            }
        }

        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);

        TextView title = rootView.findViewById(R.id.map_title);
        title.setText(mMapPoint.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // Extra top padding for the title on subscription items, which carry the sticker.
        if (mMapPoint != null && mMapPoint.isAvailableForSubscription()) {
            title.setPadding(title.getPaddingLeft(), UiUtils.convertDpToPixel(5), title.getPaddingRight(), title.getPaddingBottom());
        }

        // The subtitle style is shared by the address text and the tint of the location icon.
        int subTitleColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        int subTitleSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface subTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        ((GBRelativeLayout)rootView.findViewById(R.id.distance_container)).setIsRtl(mIsRtl);
        ((GBLinearLayout)rootView.findViewById(R.id.address_container)).setIsRtl(mIsRtl);

        TextView text = rootView.findViewById(R.id.map_adress);
        text.setText(mMapPoint.getAddress());
        text.setTextColor(subTitleColor);
        text.setTextSize(subTitleSize);
        text.setTypeface(subTitleTypeface);

        mWebView = rootView.findViewById(R.id.map_content);

        // The plugin WebView is initialised with all plugin methods allowed, then given the item
        // URL as its href and the page parameters, all before onStart installs its client.
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));

        mWebView.setGbHref(mMapPoint.getUrl());
        mWebView.setPageParams(getPageParams());

        ImageView kilIcon = rootView.findViewById(R.id.map_kilometer_icon);
        GBIcon icon = new GBIcon("location", subTitleColor);
        kilIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));
        kilIcon.setVisibility(View.VISIBLE);

        // Long presses are consumed and long clicking is turned off on the WebView.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayout buttonsContainer = rootView.findViewById(R.id.maps_buttons_container);
        mTravelButton = rootView.findViewById(R.id.travel_button);
        // Coordinates are turned into strings for the route URL; the route button is shown only
        // when it is not disabled for the section and neither string is empty or exactly "0".
        String latitude = String.valueOf(mMapPoint.getLatitude());
        String longitude = String.valueOf(mMapPoint.getLongitude());
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId) && latitude != null && longitude != null && latitude.length() > 0 && longitude.length() > 0 && !latitude.equals("0") && !longitude.equals("0") ) {
            initSeeRouteButton(latitude, longitude);
            mTravelButton.setVisibility(View.VISIBLE);
        }


        imageHeader =rootView.findViewById(R.id.map_picture);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With a header URL the picture is loaded and tapping it opens the gallery at the header
        // entry, unless the slideshow is disabled for the section.
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
            // When the header id is not a gallery key yet, the map is rebuilt with a "header"
            // entry first, so it comes before the other photos in LinkedHashMap iteration order.
            if(!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, GBPhotoGalleryContent> tmpListClone = new LinkedHashMap<String, GBPhotoGalleryContent>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", new GBPhotoGalleryContent(mHeaderImageUrl, mLargeHeaderImageUrl));
                mOpenPhotoJavascriptInterface.getmList().putAll(tmpListClone);
                mHeaderImageId= "header";
            }
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true,0,imageHeader.getHeight(), 0,0);
                    }
                }
            });
        } else {
            hasHeaderImage = false;
        }


        // Content is pushed below the navbar unless a header picture sits under a transparent or
        // hiding navbar; with no header the picture container is removed from layout entirely.
        if (!hasHeaderImage || !NavbarUtils.isNavbarTransparentOrHasHideEffect(mSectionId)) {
            rootLayout.setPadding(0, mNavbarHeight, 0, 0);

            if (!hasHeaderImage) {
                mImageContainer.setVisibility(View.GONE);
            }
        }

        // Adds the website, phone and mail buttons, at most two per row.
        addLocationButtons(buttonsContainer);

        mMapView = rootView.findViewById(R.id.mapview);
        // MapView needs its own lifecycle calls: onCreate is forwarded here, and onResume,
        // onPause, onLowMemory and onDestroy further down.
        mMapView.onCreate(savedInstanceState);

        // Distance is shown only when the item has a distance string and distance is not disabled
        // for the section, with START gravity for RTL sections and END otherwise.
        if(Utils.isStringValid((mMapPoint).getDistanceString())  && !Settings.getGbsettingsSectionDistancedisabled(mSectionId)){
            GBTextView distance = rootView.findViewById(R.id.map_kilometer);

            distance.setGBSettingsFont(Settings.getGbsettingsSectionDetailDistancefont(mSectionId));
            distance.setVisibility(View.VISIBLE);
            distance.setText(mMapPoint.getDistanceString());
            distance.setGravity(mIsRtl ? Gravity.START : Gravity.END);
        }

        if(mIsRtl){
            rootLayout.setGravity(Gravity.RIGHT);
            title.setGravity(Gravity.RIGHT);
            text.setGravity(Gravity.RIGHT);
        }

        initYoutubeErrorObserver();

        // Rounded content corners are drawn only for non-sharp shapes on a non-zero background
        // color with opacity exactly 1.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f) {
            mContentCornerBackgroundView.initUI(mSectionId);

            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            }

            // With a header, the picture grows by the corner height and the content is pulled up
            // by the same amount, so the rounded top overlaps the picture; a 720 px header with a
            // 24 px corner would give a 744 px container and a -24 px top margin.
            if (hasHeaderImage) {
                ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) mImageContainer.getLayoutParams();
                params2.height += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                mImageContainer.setLayoutParams(params2);
                ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) mContentLayout.getLayoutParams();
                params1.topMargin = -getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                mContentLayout.setLayoutParams(params1);
            } else {
                mContentCornerBackgroundView.displayBackground();
            }

            ViewOutlineProvider outlineProvider;


            // Without a header under a transparent navbar, the whole root is clipped to the shape;
            // otherwise the background moves from the root onto the content block, which is
            // clipped instead.
            if (!hasHeaderImage && NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                rootLayout.setClipToOutline(true);
                outlineProvider = GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(this.mBackgroundShape), true, true, true, false);
            } else {
                rootLayout.setBackgroundColor(Color.TRANSPARENT);


                mContentLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
                mContentLayout.setClipToOutline(true);
                // Reassigned so the shared setOutlineProvider call below targets the content
                // block.
                rootLayout = mContentLayout;
                outlineProvider = GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(this.mBackgroundShape), true, true, true, false);

            }
            rootLayout.setOutlineProvider(outlineProvider);

        }

        // Each time the screen state for this section's detail insets changes, the scroll
        // content's bottom padding is set to the recorded bottom inset.
        final String insetsId = mSectionId + "details";
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState state) {
                int newInsetBottom = InsetsManager.INSTANCE.getInsetValue(insetsId, false, true, true, true);
                mScrollViewContent.setPadding(mScrollViewContent.getPaddingLeft(), mScrollViewContent.getPaddingTop(), mScrollViewContent.getPaddingRight(), newInsetBottom);
            }
        });

        // Setup of the transition effect
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        // The corner background is hidden while the page is dragged or while part of the header is
        // still above the corner threshold, and shown otherwise.
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                if (dragType.getTranslationY() != 0 || (hasHeaderImage && !(scrollView.getScrollY() >= imageHeight - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height)))) {
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        });

        return rootView;
    }

    /**
     * Website and phone share the first row; checkAndManageFullLine adds that row only when it
     * holds both, so mail either fills the second slot or starts a new row. A row with one button
     * gets an invisible weight-1 spacer so the button keeps half the width. For example website,
     * phone and mail give a full first row and a second row of mail plus spacer; phone alone gives
     * one row of phone plus spacer.
     */
    private void addLocationButtons(LinearLayout container){
        LinearLayout line = createButtonLineContainer();

        // Process needed buttons
        if (Utils.isStringValid(mMapPoint.getWebsite())) {
            line.addView(createButton(ButtonType.WEBSITE));
        }
        if (Utils.isStringValid(mMapPoint.getPhoneNumber())) {
            line.addView(createButton(ButtonType.TEL));
        }

        line = checkAndManageFullLine(container, line);
        if (Utils.isStringValid(mMapPoint.getEmail())) {
            line.addView(createButton(ButtonType.MAIL));
        }

        // The button is alone on the line - we add an invisible view
        if(line.getChildCount() == 1) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1, 1f);
            lp.leftMargin = lp.rightMargin = getResources().getDimensionPixelOffset(R.dimen.common_padding_details);
            View v = new View(line.getContext());
            line.addView(v, lp);
        }

        if (line.getChildCount() > 0) {
            container.addView(line);
        }
    }

    /**
     * Each row has weightSum 2, matching the weight 1 given to every button and spacer, and a 7 dp
     * top margin.
     */
    private LinearLayout createButtonLineContainer() {
        LinearLayout line = new LinearLayout(getActivity());
        line.setWeightSum(2);
        line.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = UiUtils.convertDpToPixel(7, getActivity());
        line.setLayoutParams(params);
        return line;
    }

    /**
     * Returns the same row while it has room; a row with two children is added to the container
     * and replaced by a new empty row.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout container, LinearLayout line) {
        if (line.getChildCount() > 1) {
            container.addView(line);
            line = createButtonLineContainer();
        }
        return line;
    }

    /**
     * Every button gets level 2 styling from the section's action button settings and a one-line,
     * end-ellipsized label; phone shows the number itself, while mail and website show configured
     * labels.
     */
    private GBButtonIcon createButton(ButtonType buttonType) {
        GBButtonIcon button = new GBButtonIcon(getActivity());
        resizeButton(button);

        final GBSettingsButton buttonText = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);
        GBButtonGlobalStyleHelper buttonStyler = GBButtonGlobalStyleHelper.startHelperButton(button);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.map_detail_icon_w);

        View.OnClickListener listener;
        switch (buttonType) {
            case TEL:
                buttonStyler.styleButtonWithLevelAndIcon(2, buttonText, "phone", iconSize);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(mMapPoint.getPhoneNumber());
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dials the item's phone URL rather than the displayed number.
                        IntentUtils.dialNumber(getActivity(), mMapPoint.getPhoneNumberUrl());
                    }
                };
                break;
            case MAIL:
                buttonStyler.styleButtonWithLevelAndIcon(2, buttonText, "email", iconSize);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.sendMail(getActivity(), "", "", mMapPoint.getEmail());
                    }
                };
                break;
            case WEBSITE:
                buttonStyler.styleButtonWithLevelAndIcon(2, buttonText, "web", iconSize);
                button.getTextView().setMaxLines(1);
                button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Website links first try the internal link router and fall back to custom
                        // or external web handling.
                        if (!GBLinksManager.instance().processInternalLink(mMapPoint.getWebsite(),
                                GBLinkContextBundle.createWebviewContext(getActivity(), mMapPoint.getWebsite(), mSectionId))) {
                            GBLinksManager.instance().goToCustomOrExternalWeb(getActivity(), mMapPoint.getWebsite(), mSectionId);
                        }
                    }
                };
                break;
            default:
                return button;
        }

        button.setOnClickListener(listener);
        return button;
    }

    /**
     * The sticker gets 24 dp top padding and the same horizontal padding as the body, aligned
     * right for RTL sections.
     */
    private void configurePremiumSticker(){
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        int paddingTop = UiUtils.convertDpToPixel(24);

        this.mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, 0);
        this.mPremiumStickerView.setAlignment(mIsRtl ? "right" : "left");
    }

    @Override
    public void onResume() {
        // The map view is resumed before its asynchronous map callback is requested.
        mMapView.onResume();
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // Each resume clears the map and adds the marker again, so repeated resumes do not
                // pile up markers.
                if (googleMap != null) {
                    float longitude = Float.valueOf(mMapPoint.getLongitude());
                    float latitude = Float.valueOf(mMapPoint.getLatitude());

                    // Null title and address become empty strings for the marker's info window.
                    String markerTitle = mMapPoint.getTitle();
                    if (markerTitle == null) {
                        markerTitle = "";
                    }

                    String markerSnippet = mMapPoint.getAddress();
                    if (markerSnippet == null) {
                        markerSnippet = "";
                    }


                    LatLng location = new LatLng(latitude, longitude);
                    MarkerOptions marker = new MarkerOptions().position(location)
                                                              .title(markerTitle)
                                                              .snippet(markerSnippet);
                    googleMap.clear();
                    mMarker = googleMap.addMarker(marker);
                    // The icon is set after addMarker because setIconToMarker works on mMarker.
                    setIconToMarker();
                    mMarker.showInfoWindow();
                    // Centers the camera on the point at zoom 14; a failure leaves the camera
                    // where it was.
                    try {
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 14));
                    } catch (Exception e) {
                        // camera move failures are ignored
                    }
                } else {
                    GBLog.w(TAG, "Map is null");
                }
            }
        });

        mWebView.onResume();
        super.onResume();
    }

    /**
     * An item-specific pin URL is loaded asynchronously and applied on the main thread, where map
     * objects are updated; if the fragment has lost its activity by then the icon is dropped, and
     * a failed load keeps the default marker. Without an item pin, the section's default pin is
     * scaled and tinted with the section pin color, and with neither the default marker stays.
     */
    private void setIconToMarker() {
        String url = mMapPoint.getPinIconUrl();
        if (Utils.isStringValid(url)) {
            DataManager.instance().loadItemImageBitmap(url, new DataManager.OnLoadItemImageBitmapListener() {
                @Override
                public void onImageLoaded(String imageUrl, Bitmap bitmap) {

                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        updateMarkerIcon(bitmap);
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateMarkerIcon(bitmap);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onImageLoadFailed(String imageUrl) {
                }
            });
        } else {
            Bitmap bitmap;
            if (Utils.isStringValid(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId))) {
                bitmap = DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultpiniconImageurl(mSectionId));
            } else {
                bitmap = null;
            }

            if (bitmap != null) {
                Bitmap scaledBitmap = createScaledPin(bitmap);
                Bitmap tintedBitmap = UiUtils.createColoredBitmap(scaledBitmap, Settings.getGbsettingsSectionsDefaultpiniconcolor(mSectionId));
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(tintedBitmap);
                mMarker.setIcon(icon);
                // Anchor 0.5, 0.5 puts the center of the pin image on the coordinate.
                mMarker.setAnchor(0.5f, 0.5f);
            }
        }
    }


    /**
     * Applies the item's own pin color; a null marker or bitmap is ignored and errors while
     * building the icon are logged.
     */
    private void updateMarkerIcon(Bitmap bitmap) {
        if (mMarker != null && bitmap != null) {
            try {
                Bitmap tintedBitmap = UiUtils.createColoredBitmap(createScaledPin(bitmap), mMapPoint.getPinIconColor());
                mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(tintedBitmap));
                mMarker.setAnchor(0.5f, 0.5f);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Scales the pin bitmap to a third of its size, adjusted by the screen density
     */
    private Bitmap createScaledPin(Bitmap pinBitmap) {
        // For example a 90 x 120 pin becomes 60 x 80 on a density 2 screen and stays 90 x 120 on
        // density 3; the int cast truncates fractions.
        return Bitmap.createScaledBitmap(pinBitmap,
                (int) ((pinBitmap.getWidth() * screenDensity / 3f)),
                (int) ((pinBitmap.getHeight() * screenDensity / 3f)),
                false);
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed after the fragment's own onDestroy.
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mMapView.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Builds the whole page: the item body is wrapped in a content div, images get size
     * attributes, and iframes and video iframes are rewritten before the body replaces [CONTENT]
     * in the raw template; every other placeholder is filled from section settings.
     */
    private String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        String contentView = "";

        String content = "<div class=\"content\">" + Utils.formatNewLinesInContent((mMapPoint).getContent()) + "</div>";
        // Only the exact lowercase "<img " sequence is matched, and each match gets max-width and
        // height attributes.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = Utils.encapsulateIframes(content);
        content = Utils.handleYoutubeIframe(content, mSectionId);

        // The first photo with a valid URL becomes the header, and the first <img> tag carrying
        // its id attribute is removed from the body so the picture is not shown twice.
        if(mMapPoint.getImages().size()>0 && Utils.isStringValid(((GBItemPhoto)(mMapPoint).getImages().get(0)).getUrl())){
            mHeaderImageUrl = ((GBItemPhoto)(mMapPoint).getImages().get(0)).getUrl();
            mLargeHeaderImageUrl = ((GBItemPhoto)(mMapPoint).getImages().get(0)).getLargeUrl();
            mHeaderImageId = ((GBItemPhoto)(mMapPoint).getImages().get(0)).getId();
            //remove the first image from the content if the first image is the header image
            Pattern pattern = Pattern.compile("<img[^>]*id=\"" +((GBItemPhoto)(mMapPoint).getImages().get(0)).getId()+ "\"[^>]*>");
            Matcher matcher = pattern.matcher(content);
            String tag = "src not found";
            if (matcher.find()) {
                content = content.replace(matcher.group(0),"");
                tag = "id found = " +((GBItemPhoto)(mMapPoint).getImages().get(0)).getId();
            }
            GBLog.d(TAG, tag);
        } else {
            hasHeaderImage = false;
        }


        // Template read from the raw resource; its bracketed placeholders are replaced below.
        String formattingHtml = DataManager.instance().getStringFromResources(R.raw.map_html);

        String css = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (css != null) {
            // Custom CSS becomes its own style block after every closing style tag of the
            // template.
            formattingHtml = formattingHtml.replace("</style>", "</style><style type=\"text/css\">" + css + "</style>");
        }

        // Fixed device-width viewport with zooming disabled.
        formattingHtml = formattingHtml.replace("[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        // Margins are always zero; paddings come from the fields, so left 12 becomes 12px, while
        // top becomes 0.0px because a float is formatted.
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[MARGINLEFT]"), "0px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[MARGINRIGHT]"), "0px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[MARGINTOP]"), (0) + "px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "0px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[PADDINGTOP]"), 0f + "px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");
        String titleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String titleCss = Utils.fontCss(titleFont, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String titleFontCss = Utils.fontFaceCss(titleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));
        String subTitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subTitleCss = Utils.fontCss(subTitleFont, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), mIsRtl ? "right" : "left");
        String subTitleFontCss = Utils.fontFaceCss(subTitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));
        String textFontValue = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        int textSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        String textFontCss = Utils.fontCss(textFontValue, textSize, textColor, mIsRtl ? "right" : "left");
        String textFontFontFaceCss = Utils.fontFaceCss(textFontValue, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));
        // The three @font-face rules for title, subtitle and text fonts fill one placeholder, one
        // per line.
        formattingHtml = formattingHtml.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n",
                titleFontCss,
                subTitleFontCss,
                textFontFontFaceCss));
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleCss);
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[FONTSIZE]"), textSize + "px");

        // A zero link color falls back to the subtitle color.
        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        if (linkColor == 0)
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // Page background uses the same near-transparent white as the WebView, and border color is
        // 0.
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0));
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[SEPARATORSTYLE]"),UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        // With global margins disabled the placeholder becomes empty, otherwise it becomes "0
        // !important".
        formattingHtml = formattingHtml.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"),Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "" : "0 !important");
        formattingHtml = formattingHtml.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // RTL direction is added only when the template contains exactly this body and main div
        // sequence.
        if (mIsRtl) {
            formattingHtml = formattingHtml.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        formattingHtml = formattingHtml.replace("[CONTENT]", content);

        // Every photo's src attribute is emptied; onPageFinished downloads the photos and
        // imageRetrieved injects the cached files.
        List<GBItemPhoto> images = mMapPoint.getImages();
        if (images != null) {
            for (GBItemPhoto image : images) {
                if (image != null && image.getUrl() != null) {
                    formattingHtml = formattingHtml.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"" + "" + "\"");
                }
            }
        }

        // Per-image shape CSS goes before every closing style tag, including that of the custom
        // CSS block.
        String imagesStyle = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId));
        formattingHtml = formattingHtml.replaceAll("</style>", imagesStyle + "\n </style>");

        contentView = formattingHtml;

        return contentView;
    }

    /**
     * Returns the characters after the parameter named in the pattern up to the next '?' or '&',
     * or null when absent; a value of abc123&x=1 yields abc123.
     */
    private String getYoutubeUrl(String url) {
        Pattern youtube = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = youtube.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Loads the prepared HTML against the configured WebView base URL, so relative links and
     * resources resolve against it; a missing base or a lone "/" falls back to the app base URL.
     */
    @Override
    protected void loadWV() {
        String baseWebviewUrl = Settings.getGbsettingsWebviewbaseurl();
        if (!Utils.isStringValid(baseWebviewUrl) || baseWebviewUrl.trim().contentEquals("/")) {
            baseWebviewUrl = GBLinksManager.getAppBaseURL();
        }

        mWebView.loadDataWithBaseURL(baseWebviewUrl, mHtmlContent, "text/html", "UTF-8", null);
    }

    protected void recoverBundle(Bundle args){
        // With null arguments nothing is set, leaving the section and item null.
        if (args != null) {
            mHasAdView = args.getBoolean("hasAdView", false);
            mSectionId = args.getString("section_index");
            String mapsId = args.getString("mapId");
            // The item is fetched from the details cache by id and cast to a map item.
            mMapPoint = (GBMaps) DataManager.instance().getItemFromCacheForDetails(mapsId);
        }
    }

    /**
     * Sums the WebView's top within its parent, that parent's top and the scroll view's top; the
     * parent has to be a LinearLayout for the cast.
     */
    public int getWebViewTop()
    {
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop();
    }

    /**
     * Forwards the offset to whichever of the three detail host activities owns this fragment,
     * publishes scroll state for the drag layout, then collapses the header.
     */
    @Override
    public void onScroll(int x, int y) {
        if (getActivity() instanceof MapsDetailClassicActivity) {
            MapsDetailClassicActivity mdca = (MapsDetailClassicActivity) getActivity();
            mdca.onScroll(x, y);
        }

        if (getActivity() instanceof BookmarkDetailActivity) {
            BookmarkDetailActivity bda = (BookmarkDetailActivity) getActivity();
            bda.onScroll(x,y);
        }
        if (getActivity() instanceof SearchDetailActivity) {
            SearchDetailActivity sda = (SearchDetailActivity) getActivity();
            sda.onScroll(x,y);
        }

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));

        // Below the threshold the header shrinks and moves with the scroll: with imageHeight 720
        // and a 24 px corner the threshold is 696, so at y 200 the container is 520 px tall with a
        // 200 px top margin, and from y 696 on it is hidden and the corner background shown.
        if (hasHeaderImage) {
            if (y >= imageHeight - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height)) {
                mImageContainer.setVisibility(View.INVISIBLE);
                mContentCornerBackgroundView.displayBackground();
            }else{
                mImageContainer.setVisibility(View.VISIBLE);
                mContentCornerBackgroundView.hideBackground();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mImageContainer.getLayoutParams();
                params.height = (int)(imageHeight - y);
                params.topMargin = y;
                mImageContainer.setLayoutParams(params);
            }
        }
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    /**
     * Each button takes weight 1 with zero width, so two buttons in a row of weightSum 2 split it
     * evenly, with the common detail padding on every side.
     */
    private void resizeButton(GBButtonIcon button) {
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int margin = GBApplication.getAppResources()
                .getDimensionPixelOffset(R.dimen.common_padding_details);
        btnParams.leftMargin = margin;
        btnParams.topMargin = margin;
        btnParams.rightMargin = margin;
        btnParams.bottomMargin = margin;

        button.setLayoutParams(btnParams);
    }

    @Override
    public void imageRetrieved(String id, String url) {
        GBLog.i(TAG, "Image retrieved " + url);
        String urlTowardsCache = "file://" + url;
        if (mWebView != null) {

            String fadeInCall = "javascript:fadeIn(\'" + id + "\', \'" + urlTowardsCache + "\', " + FADE_IN_TIME + ", " + -1 + ", "+ (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0) +");";
            GBLog.d(TAG, "Load image in Webview : " + fadeInCall);

            mWebView.loadUrl(fadeInCall);
        }
        // One second later the iframes are processed again, whether or not the WebView existed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    private void initSeeRouteButton(final String latitude, final String longitude){
        final GBSettingsButton buttonText = Settings.getGbsettingsSectionDetailSeeroutebutton(mSectionId);
        GBButtonGlobalStyleHelper.startHelperButton(mTravelButton).styleButtonWithLevelAndIcon(1, buttonText, "map", getResources().getDimensionPixelSize(R.dimen.map_detail_lv1button_icon_w));
        mTravelButton.getTextView().setMaxLines(1);
        mTravelButton.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        mTravelButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
        mTravelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uri = "https://maps.google.com/maps?daddr="+latitude+","+longitude;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });
    }

    /**
     * Observes the video player's shared error LiveData for this view's lifetime: user-recoverable
     * errors show the library's error dialog, others are logged, and a video URL in the response
     * is opened with a view intent.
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
                    if(Utils.isStringValid(response.getVideoUrl())){
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * A null or empty id does nothing; otherwise the music service is stopped before the player
     * activity starts.
     */
    private void startYoutubeStandAlonePlayer(String youtubeId, String url){
        if(youtubeId == null || youtubeId.length() == 0) {
            return;
        }
        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), youtubeId, url);
    }

    /**
     * Kinds of contact button that createButton builds.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        WEBSITE,
    }
}
