/*
 * Shows one event's detail page: a cover image header or a layout without a cover, the title,
 * address and date lines, action buttons, an HTML description in a plugin WebView, and an optional
 * map. onCreate reads the event from the detail cache using the fragment arguments. It then fills
 * a raw HTML template from section settings, takes the first image out to serve as the header, and
 * builds the gallery JavaScript interface. onCreateView binds either the cover or the no-cover set
 * of views, loads the HTML and registers the inset, drag and page-index observers. Description
 * images start with empty sources; they are fetched after the page finishes and pushed in through
 * a JavaScript fadeIn call in imageRetrieved. Scrolling shrinks and pins the header, moves the
 * corner background, and reports offsets to the hosting activity and to the shared
 * DetailsViewModel.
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
import android.util.DisplayMetrics;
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
import androidx.fragment.app.FragmentManager;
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
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ImageListener so that DataManager.getItemPhoto can call imageRetrieved with each
 * fetched photo. Implements OnScrollChangedCallback so that the ObservableScrollView drives
 * onScroll.
 */
public class EventDetailCoverFragment extends Fragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = EventDetailCoverFragment.class.getSimpleName();
    /**
     * Layout resource inflated in onCreateView; every view id looked up there must exist in it.
     */
    static final int ID = R.layout.event_detail_cover_fragment;

    private RelativeLayout mImageHeaderContainer;
    /**
     * Set in onCreateView when no usable header URL exists. It decides which set of views is bound
     * and which offset formula onScroll and the drag observer use.
     */
    private boolean noCover = false;
    /**
     * Read from section settings in onCreate, before formatHtml runs, because formatHtml, the
     * sticker and the buttons use it to force right alignment.
     */
    private boolean mIsRtl = false;
    private ImageView imageHeader;
    /**
     * Filled by getFirstImageAndReplaceInHTML, either from the event's first photo or from the
     * first img src found in the HTML; null means no header.
     */
    private String mHeaderImageUrl = null;
    private String mHeaderImageId = null;
    private ObservableScrollView scrollView;
    /**
     * Collapsed navbar height, used as an offset in every scroll threshold so the header ends
     * where the navbar begins.
     */
    private int navbarHeight;
    private int screenWidth; // in pixel (not dp)
    private float screenDensity;
    /**
     * Starts at 1 and is set in onCreate to the banner dimension plus any classic offset.
     * onCreateView adds cornerViewHeight when rounded corners are drawn. onScroll subtracts the
     * scroll offset from it to shrink the header.
     */
    private float imageContainerInitialHeight = 1;
    /**
     * Stays 0 unless the section shape is not sharp and the list background is an opaque non-zero
     * colour; it is the vertical overlap between the header and the content.
     */
    private int cornerViewHeight = 0;
    private RelativeLayout mScrollViewContent;
    /**
     * Reset to null on each onCreateView, so the observer is created again for the new view
     * lifecycle on the first layout change after the page loads.
     */
    private Observer<Integer> mPageIndexObserver = null;
    /**
     * Kept so onPageFinished can remove the previous listener before adding a new one; otherwise
     * repeated page finishes would stack listeners on the scroll view.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private DetailsViewModel mViewModel;
    private PremiumStickerView mPremiumStickerView;

    private GBSettingsShape mBackgroundShape;
    /**
     * Bound in onCreateView to the cover or the no-cover button; addCoverButton restyles this one
     * view instead of creating a new one.
     */
    private GBButtonIcon coverButton;

    private String mEventId;
    private GBEvent mEvent;
    private String mHtmlContent;
    private PluginWebView mWebView;
    /**
     * Shared by the WebView, where it is exposed as GalleryPicture, and by the header image click,
     * so both open the same gallery map.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    private String mSectionId;
    /**
     * Posts the delayed iframe pass that follows each retrieved image.
     */
    private Handler mHandler = new Handler();
    /**
     * Passed as the third argument of the fadeIn JavaScript call.
     */
    private static int FADE_IN_TIME = 100;
    private boolean mHasAdView;
    /**
     * Used as extra top offset for the header padding and the content margin whenever mHasAdView
     * is true.
     */
    private int adviewHeight;
    /**
     * Makes onPageFinished request the photos only once per start; onStop clears it so the next
     * page finish fetches them again.
     */
    private boolean imagesRequested;

    /**
     * getArguments() is still null at construction, so recoverBundle leaves the fields untouched
     * here; the real state is read by the call in onCreate.
     */
    public EventDetailCoverFragment() {
        super();
        recoverBundle(getArguments());
    }

    /**
     * Chooses style, label and click listener in createButton and addCoverButton. TICKET is styled
     * only as the cover button; createButton leaves it blank with no listener.
     */
    private enum ButtonType {
        TEL,
        MAIL,
        TRAVEL,
        TICKET,
        WEBSITE
    }

    /**
     * Gives the cover button the first action that is present, in the order ticket, phone, route,
     * mail; the website button always goes into a row. The other buttons fill two-slot rows, which
     * checkAndManageFullLine commits once full. Example with every field set: the cover gets
     * ticket, row one is website and phone, row two is route and mail.
     */
    private void addButtons(LinearLayout mapsButtonContainer){
        LinearLayout phoneButtonContainer = null;
        LinearLayout secondButtonContainer = createButtonLineContainer();;
        LinearLayout thirdButtonContainer = null;
        LinearLayout emailButtonContainer = null;

        // String.valueOf turns a null coordinate into the text "null", which is why the route test
        // below also checks the raw getters for null.
        String lat = String.valueOf(mEvent.getLatitude());
        String lon = String.valueOf(mEvent.getLongitude());

        boolean hasCover = false;

        // hasCover starts false, so a valid shop URL always takes the cover slot and pushes every
        // other action into rows.
        boolean hasShopUrl = Utils.isStringValid(mEvent.getShopUrl());
        if (hasShopUrl) {
            addCoverButton(ButtonType.TICKET);
            hasCover = true;
        }
        if (Utils.isStringValid(mEvent.getEventUrl())) {
            View websiteButton = createButton(ButtonType.WEBSITE);
            secondButtonContainer.addView(websiteButton);
        }

        // A row that already holds two buttons is attached here and an empty one is returned; a
        // row holding one button is passed on to receive the phone button.
        phoneButtonContainer = checkAndManageFullLine(mapsButtonContainer, secondButtonContainer);

        if (Utils.isStringValid(mEvent.getPhoneNumber())) {
            // The phone number takes the cover only when there is no ticket; otherwise it fills
            // the next free row slot.
            if (!hasCover) {
                addCoverButton(ButtonType.TEL);
                hasCover = true;
            }
            else {
                View phoneButton = createButton(ButtonType.TEL);
                phoneButtonContainer.addView(phoneButton);
            }
        }

        thirdButtonContainer = checkAndManageFullLine(mapsButtonContainer, phoneButtonContainer);


        /* add the "show route" button */
        if (!Settings.getGbsettingsSectionDetailSeeRouteButtonDisabled(mSectionId)
                && mEvent.getLatitude() != null
                && mEvent.getLongitude() != null
                && lat.length() > 0
                && lon.length() > 0
                && !lat.equals("0")
                && !lon.equals("0")) {
            // Reached only when the section allows the route button and both coordinates are
            // non-empty and not exactly "0". A value such as "0.0" passes this text test.
            ButtonType type = ButtonType.TRAVEL;
            if(!hasCover){
                addCoverButton(type);
                hasCover = true;
            }else{
                View travelButton = createButton(type);
                thirdButtonContainer.addView(travelButton);
            }
        }

        // Same hand-off as before: the route row is committed if full, otherwise it is reused for
        // mail.
        emailButtonContainer = checkAndManageFullLine(mapsButtonContainer, thirdButtonContainer);
        /* add the "send mail" button */
        if (Utils.isStringValid(mEvent.getEmail())) {
            ButtonType type = ButtonType.MAIL;
            final View mailButton = createButton(type);
            if(!hasCover){
                addCoverButton(type);
                hasCover = true;
            }else{
                emailButtonContainer.addView(mailButton);
            }
        }

        // The last row is attached only if it has buttons. A full row was already attached by
        // checkAndManageFullLine and replaced by an empty one, so no row is added twice.
        if(emailButtonContainer.getChildCount() > 0){
            mapsButtonContainer.addView(emailButtonContainer);
        }
    }

    /**
     * Returns the row that the next button should go into. A row with two or more children is
     * attached to mapsButtonContainer and a new empty row is returned; a row with zero or one
     * child comes back unchanged and is not yet attached.
     */
    private LinearLayout checkAndManageFullLine(LinearLayout mapsButtonContainer, LinearLayout buttonContainer){

        LinearLayout secondButtonContainer = buttonContainer;
        if(buttonContainer.getChildCount() > 1){
            mapsButtonContainer.addView(buttonContainer);
            secondButtonContainer = createButtonLineContainer();
        }

        return secondButtonContainer;
    }

    /**
     * Horizontal row with weight sum 2; each button from createButton has weight 1, so two buttons
     * split the width and a single button takes the start half. A 7 dp top margin separates rows.
     */
    private LinearLayout createButtonLineContainer(){

        GBLinearLayout linearLayout = new GBLinearLayout(getActivity());
        linearLayout.setIsRtl(mIsRtl);
        linearLayout.setWeightSum(2);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.topMargin = UiUtils.convertDpToPixel( 7, getActivity());

        linearLayout.setLayoutParams(linearLayoutParams);

        return linearLayout;
    }


    /**
     * Wraps a GBButtonIcon in a FrameLayout with zero width and weight 1, so it fills one half of
     * a row. The text is one line with an end ellipsis, styled at level 2 with the section
     * action-button settings and the small icon size.
     */
    private View createButton(ButtonType type){
        View.OnClickListener linkListener = null;
        FrameLayout linearLayout = new FrameLayout(getContext());

        GBButtonIcon button = new GBButtonIcon(getActivity());
        button.setIsRtl(mIsRtl);
        button.getTextView().setMaxLines(1);
        button.getTextView().setEllipsize(TextUtils.TruncateAt.END);
        // The same action-button settings style every row button; only the icon key and label
        // differ by type.
        GBSettingsButton buttonSettings = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        resizeButton(button);

        int iconSize = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(button);

        switch (type) {
            case TEL:
                helper.styleButtonWithLevelAndIcon(2, buttonSettings, "phone", iconSize);
                // The visible label is the raw phone number, while the dial intent uses
                // getPhoneNumberUrl.
                button.setText(mEvent.getPhoneNumber());
                linkListener = telOnClickListener;
                break;

            case MAIL:
                helper.styleButtonWithLevelAndIcon(2, buttonSettings, "email", iconSize);
                button.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                linkListener = mailOnClickListener;
                break;

            case TRAVEL:
                helper.styleButtonWithLevelAndIcon(2, buttonSettings, "map", iconSize);
                button.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                linkListener = travelOnClickListener;
                break;

            case WEBSITE:
                helper.styleButtonWithLevelAndIcon(2, buttonSettings, "web", iconSize);
                button.setText(Settings.getGbsettingsSectionDetailBrowsewebsite(mSectionId));
                linkListener = websiteOnClickListener;
                break;

            case TICKET:
                break;
        }

        linearLayout.addView(button);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        // For TICKET the listener stays null, so such a button would do nothing on click.
        button.setOnClickListener(linkListener);
        return linearLayout;
    }

    /**
     * The ticket uses level 1 with the buy-button settings; phone, route and mail use level 2 with
     * the action-button settings and the larger event icon size. The button becomes visible only
     * when a case matches. WEBSITE hits default and returns, leaving the cover button as the
     * layout set it.
     */
    private void addCoverButton(ButtonType type){

        View.OnClickListener linkListener = null;
        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(coverButton);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.event_detail_button_icon_h);

        switch(type) {
            case TICKET:
                helper.styleButtonWithLevelAndIcon(1,
                    Settings.getGbsettingsSectionDetaiBuybutton(mSectionId), "ticket", iconSize);
                coverButton.setText(Settings.getGbsettingsSectionsInfosticketing(mSectionId));
                linkListener = ticketOnClickListener;
                break;
            case TEL:
                helper.styleButtonWithLevelAndIcon(2,
                    Settings.getGbsettingsSectionDetailActionbutton(mSectionId), "phone", iconSize);
                coverButton.setText(mEvent.getPhoneNumber());
                linkListener = telOnClickListener;
                break;
            case TRAVEL:
                helper.styleButtonWithLevelAndIcon(2,
                    Settings.getGbsettingsSectionDetailActionbutton(mSectionId), "map", iconSize);
                coverButton.setText(Settings.getGbsettingsSectionsInfostrip(mSectionId));
                linkListener = travelOnClickListener;
                break;
            case MAIL:
                helper.styleButtonWithLevelAndIcon(2,
                    Settings.getGbsettingsSectionDetailActionbutton(mSectionId), "email", iconSize);
                coverButton.setText(Settings.getGbsettingsSectionsSendMail(mSectionId));
                linkListener = mailOnClickListener;
                break;
            default:
                return;
        }

        coverButton.setOnClickListener(linkListener);
        coverButton.setVisibility(View.VISIBLE);
    }

    /**
     * Full width inside its FrameLayout, with the common detail padding on all four sides and a
     * minimum height from map_detail_button_h. It reads dimensions through the application
     * resources rather than the fragment's.
     */
    private void resizeButton(GBButtonIcon button) {
        Resources resources = GBApplication.getAppResources();
        final FrameLayout.LayoutParams matchParent = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = resources.getDimensionPixelOffset(R.dimen.common_padding_details);
        matchParent.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(matchParent);
        button.setMinimumHeight(resources.getDimensionPixelSize(R.dimen.map_detail_button_h));
    }

    private View.OnClickListener telOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(mEvent.getPhoneNumberUrl()));
            startActivity(callIntent);
        }
    };


    private View.OnClickListener mailOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens a mail composer addressed to the event email, with the two other text
            // arguments empty.
            IntentUtils.sendMail(getActivity(), "", "", mEvent.getEmail());
        }
    };

    private View.OnClickListener ticketOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Goes through GBLinksManager with the section id, so links the app handles itself
            // open inside the app rather than in a browser.
            GBLinksManager.instance().processLink(getActivity(), mEvent.getShopUrl(), mSectionId, false);
        }
    };


    private View.OnClickListener travelOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Coordinates are inserted as text, so latitude "48.85" and longitude "2.35" give a
            // directions URL whose destination is 48.85,2.35.
            String url = String.format("https://maps.google.com/maps?daddr=%s,%s", mEvent.getLatitude(), mEvent.getLongitude());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    };

    private View.OnClickListener websiteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Re-checks the URL at click time, so the handler does nothing if the event URL is not
            // valid.
            if (Utils.isStringValid(mEvent.getEventUrl())) {
                Intent websiteIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mEvent.getEventUrl()));
                startActivity(websiteIntent);
            }
        }
    };

    /**
     * Uses the child fragment manager so the map fragment lives and dies with this fragment.
     * Adding hashCode to the tag keeps tags distinct when several cover fragments exist at once.
     * commit is asynchronous, so the map appears after the current pass.
     */
    private void addMap(RelativeLayout holder) {

        // Map fragment
        EventDetailMapFragment eventMapFragment = EventDetailMapFragment.newInstance(mEvent);
        final FragmentManager childFM = getChildFragmentManager();
        final FragmentTransaction fragmentTransaction = childFM.beginTransaction();
        fragmentTransaction.add(holder.getId(), eventMapFragment, "map" + this.hashCode());
        fragmentTransaction.commit();
    }

    /**
     * Requires mPremiumStickerView, which only onCreateView binds. With no cover the sticker
     * follows the section title alignment, or "right" for RTL; over a cover it is always centred.
     */
    public void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        if (noCover) {
            String stickerDirection;
            if (mIsRtl) {
                stickerDirection = "right";
            } else {
                stickerDirection = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            }
            mPremiumStickerView.setAlignment(stickerDirection);
        } else {
            mPremiumStickerView.setAlignment("center");
        }
    }

    /**
     * Loads the raw event description template and replaces its bracketed placeholders with
     * section settings. Margins are the common padding converted to dp plus the per-section
     * margin. Example: if the conversion yields 16 and the section left margin is 10, [MARGINLEFT]
     * becomes "26px".
     */
    protected String formatHtml() {

        String html = DataManager.instance().getStringFromResources(R.raw.event_description_html);

        int marginLeft, marginTop, marginRight, marginBottom, commonMargin;

        commonMargin = (int) UiUtils.convertPixelsToDp(getResources().getDimensionPixelSize(R.dimen.common_padding));

        marginBottom = commonMargin + Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        marginLeft = commonMargin + Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        marginRight = commonMargin + Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        marginTop = commonMargin + Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // The viewport fixes the page to device width and turns off zoom by pinning every scale to
        // 1.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");

        html = html.replace("[VIEWPORT]", viewport);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace acts on every closing style tag, so each one is followed by a copy of the
        // custom CSS block. Those later rules come after the template rules in the cascade.
        if (customCss != null) {
            html = html.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        // Pattern.quote is needed because replaceAll reads its first argument as a regex, in which
        // square brackets form a character class.
        html = html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        html = html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        html = html.replaceAll(Pattern.quote("[MARGINTOP]"), marginTop + "px");
        html = html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), marginBottom + "px");

        String typeface = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);

        String alignment;
        if (mIsRtl) {
            alignment = "right";
        } else {
            alignment = Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        }

        // Builds the @font-face rule from the section font type and the absolute URL of its font
        // file.
        html = html.replace("[FONT-FACE]", String.format("%s\n", Utils.fontFaceCss(typeface, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)))));
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), Utils.fontCss(typeface, Settings.getGbsettingsSectionDetailTextfontSize(mSectionId), textColor, alignment));
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), Settings.getGbsettingsSectionDetailTextfontSize(mSectionId) + "px");

        // A stored value of 0 counts as unset, so a colour whose ARGB value is exactly 0 cannot be
        // chosen and always falls back to the subtitle colour.
        int mLinkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        if (mLinkColor == 0) {    // If the link color is not set use the subtitle color by default
            mLinkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(mLinkColor));

        // When global margins are disabled the placeholder becomes empty; otherwise it is forced
        // to "0 !important".
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        // Blockquote
        String blockquote = mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat();
        // The blockquote CSS is chosen by text direction, so its border and indent sit on the
        // reading start side.
        html = html.replace("[BLOCKQUOTE]", blockquote);

        return html;
    }

    /**
     * Stores only the event id, not the event, so recoverBundle can find the event only if
     * DataManager's detail cache still holds that id. event_index is later compared with the
     * ViewModel's selected index, so only the visible page reports its scroll state.
     */
    public static EventDetailCoverFragment newInstance(String sectionId, GBEvent event, boolean hasAdView, int index) {
        EventDetailCoverFragment fragment = new EventDetailCoverFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_id", sectionId);
        args.putString("event_id", event.getId());
        args.putInt("event_index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        Resources res = getResources();
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenDensity = getResources().getDisplayMetrics().density;
        if (screenDensity == 0) screenDensity = 1;

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        // We take content corner view only if we have something opaque/corner to display
        if ((mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP)
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1){
            // So there is a sort of view to draw over the image, calculate its height for imageCoverHeader.
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
        }

        int classicCoverOffset = 0;
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            // On the classic template the header grows by 40 dp. Example: a 300 px banner plus 120
            // px at density 3 gives 420.
            classicCoverOffset = UiUtils.convertDpToPixel(40);
        }
        imageContainerInitialHeight = getResources().getDimension(R.dimen.event_detail_banner_image_header_height) + classicCoverOffset;

        //Format the HTML string
        mHtmlContent = formatHtml();
        // Line breaks in the content become <br /> before insertion; null content inserts an empty
        // string.
        mHtmlContent = mHtmlContent.replace("[CONTENT]", this.mEvent.getContent() != null ? this.mEvent.getContent().replace("\n","<br />") : "");
        mHtmlContent = Utils.encapsulateIframes(mHtmlContent);
        mHtmlContent = Utils.handleYoutubeIframe(mHtmlContent, mSectionId);

        //Get the first image to act as the header, remove it from the text
        mHtmlContent = getFirstImageAndReplaceInHTML(mHtmlContent);
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        // Keyed by image id. LinkedHashMap keeps the event order for the gallery, and a repeated
        // id keeps its first position while taking the later value.
        LinkedHashMap<String, GBPhotoGalleryContent> galleryResourceImages = new LinkedHashMap<>();
        if (mEvent != null && mEvent.getImages() != null && mEvent.getImages().size() != 0) {

            for (int imgIndex = 0; imgIndex < mEvent.getImages().size(); imgIndex++) {
                if (mEvent.getImages().get(imgIndex) != null) {
                    String imgId = ((GBItemPhoto) mEvent.getImages().get(imgIndex)).getId();
                    String imgUrl = ((GBItemPhoto) mEvent.getImages().get(imgIndex)).getUrl();
                    String imgLargeUrl = ((GBItemPhoto) mEvent.getImages().get(imgIndex)).getLargeUrl();
                    GBPhotoGalleryContent pdg = new GBPhotoGalleryContent(imgUrl, imgLargeUrl);
                    galleryResourceImages.put(imgId, pdg);
                }
            }
        } else {
            // Used only when the event has no photo list. The header taken from the HTML becomes
            // the single gallery entry, with an empty large URL; its id may be the "gbbanner"
            // fallback.
            if (Utils.areStringValid(mHeaderImageId, mHeaderImageUrl)) {
                GBPhotoGalleryContent photoDetailGallery = new GBPhotoGalleryContent(mHeaderImageUrl, "");
                galleryResourceImages.put(mHeaderImageId, photoDetailGallery);
            }
        }

        List<GBItemPhoto> images;
        if (mEvent != null) {
            images = mEvent.getImages();

            // Empty the src attribute of each event image: the images are loaded later through fadeIn
            if (images != null) {
                for (GBItemPhoto image : images) {
                    if (Utils.isStringValid(image.getUrl())) {
                        // Matches only a double-quoted src equal to the photo URL and empties
                        // every such match, so the WebView does not fetch it at load time.
                        mHtmlContent = mHtmlContent.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"\"");
                    }
                }
            }

            // Create CSS for images shapes and insert it before the end of style tags
            String cssStyles = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId));
            // Adds the per-image shape rules before every closing style tag in the page.
            mHtmlContent = mHtmlContent.replaceAll("</style>", cssStyles+"\n </style>");
        }

        // The fragment itself is passed so the interface can call back into it.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), galleryResourceImages, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so the layout listener creates a fresh observer bound to this view's lifecycle.
        mPageIndexObserver = null;

        View v = inflater.inflate(ID, container, false);

        mScrollViewContent = (RelativeLayout) v.findViewById(R.id.event_scrollview_content);

        mImageHeaderContainer = (RelativeLayout) v.findViewById(R.id.event_detail_banner_image_cover_container);
        scrollView = (ObservableScrollView) v.findViewById(R.id.event_scrollview);
        scrollView.setDisallowChildFocus();
        LinearLayout rootLayout = (LinearLayout) v.findViewById(R.id.event_detail_root);
        // Background colour combines the list colour with its opacity setting; the outline clips
        // the root to the section shape.
        rootLayout.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId)));
        rootLayout.setClipToOutline(true);
        rootLayout.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        scrollView.addOnScrollChangedCallback(this);
        Resources res = getResources();
        GBLog.d(TAG,"!!! onCreateView mHasAdView = "+mHasAdView);
        // Pushes the header image down by the ad height when an ad view is shown.
        int padding = mHasAdView ? adviewHeight : 0;
        mImageHeaderContainer.setPadding(0, padding, 0, 0);
        scrollView.setClipToPadding(false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        // Fixes the header to its starting height; onScroll later shrinks it by the scroll offset.
        params.height = (int) imageContainerInitialHeight;
        mImageHeaderContainer.setLayoutParams(params);

        View coverFragmentParent = v.findViewById(R.id.event_rl_parent);
        coverFragmentParent.setPadding(0, 0, 0, 0);

        // Header image
        imageHeader = (ImageView) v.findViewById(R.id.event_detail_banner_image_header);
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
        } else {
            mImageHeaderContainer.setVisibility(View.GONE);
        }

        // Also treats the literal text "null" as no header. Such a URL is still passed to
        // loadItemImage above, but the container is hidden here.
        if (!Utils.isStringValid(mHeaderImageUrl) || mHeaderImageUrl.equals("null")) {
            noCover = true;
            mImageHeaderContainer.setVisibility(View.GONE);
            rootLayout.setPadding(0, 0, 0, 0);
        }

        if (!noCover) {
            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        // Opens the gallery at the header's id unless the section disables the
                        // slideshow.
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        }

        View titleContainer = v.findViewById(R.id.event_title_container);
        RelativeLayout.LayoutParams titleContainerParams = (RelativeLayout.LayoutParams) titleContainer.getLayoutParams();
        // The title sits just below the collapsed navbar and keeps cornerViewHeight of space above
        // the content corners.
        titleContainerParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        titleContainerParams.bottomMargin = cornerViewHeight;
        titleContainer.setLayoutParams(titleContainerParams);

        final View gradient = v.findViewById(R.id.event_detail_cover_image_gradient);
        // The no-cover containers are looked up first; in cover mode they are swapped for the
        // classic ones below, so later code uses a single pair of variables.
        GBLinearLayout ticketingAddressContainer = (GBLinearLayout) v.findViewById(R.id.event_detail_no_cover_fragment_address_container);
        ticketingAddressContainer.setIsRtl(mIsRtl);
        GBLinearLayout topDetailsLayoutAddressContainer = (GBLinearLayout) v.findViewById(R.id.event_detail_classic_fragment_address_container);
        topDetailsLayoutAddressContainer.setIsRtl(mIsRtl);
        GBLinearLayout dateTimeAddressContainer = (GBLinearLayout) v.findViewById(R.id.event_detail_no_cover_fragment_subtitle_container);
        dateTimeAddressContainer.setIsRtl(mIsRtl);
        GBLinearLayout topDetailsLayoutSubtitleContainer = (GBLinearLayout) v.findViewById(R.id.event_detail_classic_fragment_subtitle_container);
        topDetailsLayoutSubtitleContainer.setIsRtl(mIsRtl);

        TextView title = null;
        TextView addressTextView = null;
        ImageView addressIcon = null;
        TextView subtitleTextView = null;
        ImageView subtitleIcon = null;

        // Both branches bind coverButton and mPremiumStickerView, which addButtons and
        // configurePremiumSticker need, so these branches must run before those calls.
        if (noCover) {
            mImageHeaderContainer.setVisibility(View.GONE);
            title = (TextView) v.findViewById(R.id.event_detail_no_cover_event_title);
            title.setTextAlignment(mIsRtl ? View.TEXT_ALIGNMENT_VIEW_END : View.TEXT_ALIGNMENT_TEXT_START);
            title.setVisibility(View.VISIBLE);
            addressTextView = (TextView) v.findViewById(R.id.event_detail_no_cover_event_address);
            addressTextView.setVisibility(View.VISIBLE);
            addressIcon = (ImageView) v.findViewById(R.id.event_detail_no_cover_event_address_icon);
            addressIcon.setVisibility(View.VISIBLE);
            subtitleTextView = (TextView) v.findViewById(R.id.event_detail_no_cover_event_subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleIcon = (ImageView) v.findViewById(R.id.event_detail_no_cover_event_subtitle_icon);
            subtitleIcon.setVisibility(View.VISIBLE);

            coverButton = (GBButtonIcon) v.findViewById(R.id.event_detail_no_cover_event_button);
            coverButton.setIsRtl(mIsRtl);
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.event_no_cover_premium_sticker);
        }
        else {
            title = (TextView) v.findViewById(R.id.event_detail_cover_event_title);
            title.setVisibility(View.VISIBLE);
            addressTextView = (TextView) v.findViewById(R.id.event_detail_cover_event_address);
            addressTextView.setVisibility(View.VISIBLE);
            addressIcon = (ImageView) v.findViewById(R.id.event_detail_cover_event_address_icon);
            addressIcon.setVisibility(View.VISIBLE);
            subtitleTextView = (TextView) v.findViewById(R.id.event_detail_cover_event_subtitle);
            subtitleTextView.setVisibility(View.VISIBLE);
            subtitleIcon = (ImageView) v.findViewById(R.id.event_detail_cover_event_subtitle_icon);
            subtitleIcon.setVisibility(View.VISIBLE);

            coverButton = (GBButtonIcon) v.findViewById(R.id.event_detail_cover_event_button);
            coverButton.setIsRtl(mIsRtl);
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.event_cover_premium_sticker);

            // for classic template, we just need to bind the right views
            ticketingAddressContainer = topDetailsLayoutAddressContainer;
            dateTimeAddressContainer = topDetailsLayoutSubtitleContainer;
        }

        // Hide gradient if needed
        if (Settings.getGbsettingsSectionDetailHidegradient(mSectionId)) {
            gradient.setVisibility(View.GONE);
        }

        // Title
        title.setText(mEvent.getTitle());
        title.setTextColor(Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId));
        title.setTextSize(Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId));
        title.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        // second line text
        int secondLineColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        // The address reuses the second-line colour, size and typeface. The date uses its own
        // colour but the address size and typeface.
        int secondLineSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        Typeface secondLineTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));

        // Address
        int addressColor = secondLineColor;
        int addressSize = secondLineSize;
        Typeface addressTypeface = secondLineTypeface;

        // Subtitle (date)
        int subtitleColor = Settings.getGbsettingsSectionDetailDatefontColor(mSectionId);

        if (Utils.isStringValid(mEvent.getAddress())) {
            // Containers are shown only when the text is valid, but the text views are filled in
            // every case.
            ticketingAddressContainer.setVisibility(View.VISIBLE);
        }
        addressTextView.setText(mEvent.getAddress());
        addressTextView.setTextColor(addressColor);
        addressTextView.setTextSize(addressSize);
        addressTextView.setTypeface(addressTypeface);
        GBIcon gbIcon = new GBIcon();
        gbIcon.setIconKey("location");
        // The location icon takes the subtitle colour; the clock icon below takes the date colour,
        // so each icon matches its line.
        gbIcon.setColor(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        addressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

        if (Utils.isStringValid(mEvent.getDates())) {
            dateTimeAddressContainer.setVisibility(View.VISIBLE);
        }
        subtitleTextView.setText(mEvent.getDates());
        subtitleTextView.setTextColor(subtitleColor);
        subtitleTextView.setTextSize(addressSize);
        subtitleTextView.setTypeface(addressTypeface);

        gbIcon = new GBIcon();
        gbIcon.setIconKey("clock");
        gbIcon.setColor(subtitleColor);
        subtitleIcon.setImageBitmap(DataManager.instance().getSettingsIcon(gbIcon));

        mWebView = (PluginWebView) v.findViewById(R.id.event_description_text);
        PluginParams pm=new PluginParams();
        // Grants the plugin WebView access to all of its plugin methods for this section.
        pm.setAllMethodsAccess(true);
        PluginWebView.PluginSettings ps=new PluginWebView.PluginSettings(mSectionId,-1,pm);
        mWebView.init(ps);
        mWebView.setGbHref(mEvent.getUrl());
        Bundle b = getActivity().getIntent().getExtras();
        if (b != null) {
            // A link scheme passed in the host activity's intent forwards its query parameters to
            // the page.
            GBLinkScheme scheme = (GBLinkScheme)getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (scheme != null && !scheme.getqFullparams().isEmpty()) {
                mWebView.setPageParams(scheme.getqFullparams());
            }
        }
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The WebView is set up and loaded only when the event has content; otherwise it stays as
        // the layout defines it.
        if(Utils.isStringValid(mEvent.getContent())){
            final String baseUrl;
            // A near-transparent background lets the section background show through the page.
            mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.getSettings().setAllowFileAccess(true);
            mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
            // The names given here must match the list in getJavascriptInterfaceNames below, which
            // also includes the plugin post interface.
            mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
            if (Utils.hasLollipop_API21()) {
                // On API 21 and later, compatibility mode lets the page load some insecure
                // resources inside a secure page.
                mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The screen width in pixels is the requested width for every photo fetched after the
            // page loads.
            final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
            mWebView.setWebViewClient(new CustomWebViewClient(){
                @Override
                protected String[] getJavascriptInterfaceNames() {
                    return new String[] { PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
                }

                @Override
                public void onPageFinished(final WebView view, String url){

                    // for each image of the event we load the bitmap, imageRetrieved then calls fadeIn in the webview to show it
                    final List<GBItemPhoto> images = mEvent.getImages();
                    // Iframes are processed again on every page finish, even when the images were
                    // already requested.
                    Utils.handleDetailIframes(mWebView, mSectionId);

                    if (images != null && !imagesRequested) {

                        for (GBItemPhoto image : images) {

                            if (Utils.isStringValid(image.getUrl())) {
                                // Removes every occurrence of the URL from the stored HTML string
                                // only; the page already loaded is not changed.
                                mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                                // Each valid photo URL is requested at screen width; the result
                                // arrives in imageRetrieved, which injects it into the page.
                                DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), EventDetailCoverFragment.this, screenSizePixels.x, 10);
                            }
                        }
                        imagesRequested = true;
                    }

                    // Only one layout listener is kept on the scroll view; the old one is removed
                    // before the new one is added.
                    scrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                    mLayoutChangeListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // The first layout change creates an observer that sends the scroll
                            // state whenever the selected page index equals this fragment's
                            // event_index. Later layout changes send it directly while this page
                            // is selected. The page finishes loading after onCreateView has set
                            // mViewModel.
                            if (mPageIndexObserver == null) {
                                mPageIndexObserver = new Observer<Integer>() {
                                    @Override
                                    public void onChanged(Integer index) {
                                        // Objects.equals compares the boxed selected index with
                                        // the Integer stored in the arguments, so equal int values
                                        // match.
                                        if (Objects.equals(index, getArguments().get("event_index"))) {
                                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                        }
                                    }
                                };
                                mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                            } else {
                                if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("event_index"))) {
                                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                                }
                            }
                        }
                    };
                    scrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                    // Lets the plugin WebView run its own end-of-load steps with this fragment
                    // before the base client finishes.
                    mWebView.onPageFinish(EventDetailCoverFragment.this);
                    super.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Always returns true, so the WebView never navigates by itself, except when
                    // interpretUrl decides otherwise. A link the app handles itself ends there, a
                    // tagged video opens the player, and anything else goes to interpretUrl. An
                    // exception is logged and the load is still blocked.
                    if (url != null && url.length() > 0){
                        GBLog.d(TAG, "override url: " + url);
                        try {
                            if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            } else {
                                String video = getYoutubeUrl(url);
                                if (video == null) {
                                    return mWebView.interpretUrl(url);
                                } else {
                                    startYoutubeStandAlonePlayer(video, url);
                                }
                            }
                            return true;
                        } catch (Exception e) {
                            GBLog.w(TAG, e.getMessage());
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            });

            String webviewBaseUrl = Settings.getGbsettingsWebviewbaseurl();
            // Uses the configured WebView base URL unless it is empty or just "/", in which case
            // the app base URL is used; relative links in the HTML resolve against it.
            baseUrl = !Utils.isStringValid(webviewBaseUrl)|| webviewBaseUrl.trim().contentEquals("/")? GBLinksManager.getAppBaseURL():webviewBaseUrl;
            mWebView.loadDataWithBaseURL(baseUrl, mHtmlContent, "text/html", "utf-8", null);

        }

        LinearLayout mapsButtonContainer = (LinearLayout)v.findViewById(R.id.event_detail_cover_maps_buttons_container);
        // Must come after coverButton is bound above, since addCoverButton writes to it.
        addButtons(mapsButtonContainer);

        String lat = mEvent.getLatitude();
        String lon = mEvent.getLongitude();

        // The same coordinate test as the route button, without the section setting, so the map
        // can appear while the route button is off.
        if (lat != null &&
                lon != null &&
                lat.length() > 0 &&
                lon.length() > 0 &&
                !lat.equals("0") &&
                !lon.equals("0")){

            // Put the map in a container + manage the layout params
            RelativeLayout mapHolder = (RelativeLayout) v.findViewById(R.id.event_detail_cover_map_container);
            mapHolder.setVisibility(View.VISIBLE);
            // A square map as wide as the screen, placed below the root layout at the bottom of
            // its parent.
            int width = res.getDisplayMetrics().widthPixels;
            int height = width;
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, height);
            params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            params2.addRule(RelativeLayout.BELOW, rootLayout.getId());

            mapHolder.setLayoutParams(params2);

            addMap(mapHolder);
        }

        // Adjust for RTL
        if (mIsRtl) {
            if (noCover) {
                title.setGravity(Gravity.RIGHT);
            }
            rootLayout.setGravity(Gravity.RIGHT);
        }

        // Premium Sticker
        if (mEvent != null && mEvent.isAvailableForSubscription()) {
            // Only subscription content shows the sticker. The blocking overlay appears only when
            // the user lacks the full version, and its top padding grows by the navbar height so
            // its content clears the navbar.
            configurePremiumSticker();
            // Obstrusive view
            if (!mEvent.isFullVersion()) {
                RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) v.findViewById(R.id.event_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor(), 1f));
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(),
                        obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        obstrusiveView.getPaddingRight(),
                        obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        // Bound to the view lifecycle, so it is registered again for each new view.
        initYoutubeErrorObserver();

        mContentCornerBackgroundView = (ContentCornerBackgroundView) v.findViewById(R.id.content_corner_view);

        // Now that we have rootLayout inflated, we can adjust its position over the cover image
        // and position the contentView corners
        RelativeLayout.LayoutParams rootLayoutParams;
        // With a cover, the header grows by the corner height and the content's top margin is
        // header height plus ad height minus corner height. Example: header 420, corner 24, no ad
        // gives a 444 header, corner view at Y 420 and a root top margin of 420.
        if ((mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP)
        && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {

            mContentCornerBackgroundView.initUI(mSectionId);
            mContentCornerBackgroundView.setVisibility(View.VISIBLE);
            rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();

            if(!noCover){

                imageContainerInitialHeight += cornerViewHeight;
                RelativeLayout.LayoutParams imageHeaderParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                imageHeaderParams.height = (int) imageContainerInitialHeight;
                mImageHeaderContainer.setLayoutParams(imageHeaderParams);

                mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight);
                rootLayoutParams.topMargin = (int) imageContainerInitialHeight + (mHasAdView ? adviewHeight : 0) - cornerViewHeight;

            } else {

                // Without a cover, the content starts below the navbar plus any ad. The corner
                // background is shown at once when the navbar is opaque, since nothing scrolls
                // beneath it.
                rootLayoutParams.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (mHasAdView ? adviewHeight : 0);
                mContentCornerBackgroundView.setY(navbarHeight);

                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }

        } else {
            rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            // Without drawn corners, the content is simply placed below the header container.
            rootLayoutParams.addRule(RelativeLayout.BELOW, mImageHeaderContainer.getId());
        }
        rootLayout.setLayoutParams(rootLayoutParams);

        String insetsId = mSectionId + "details";
        // Keeps the scroll content's bottom padding equal to the current inset value for this
        // section's detail screen.
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int padding = InsetsManager.INSTANCE.getInsetValue(insetsId, false, true, true, true);
                mScrollViewContent.setPadding(
                        mScrollViewContent.getPaddingLeft(),
                        mScrollViewContent.getPaddingTop(),
                        mScrollViewContent.getPaddingRight(),
                        padding
                );
            }
        });

        // Scoped to the activity, so the drag state, selected index and scroll state are shared
        // with the activity and the other pages.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // While the page is dragged, the corner background is hidden. At rest, it is shown
                // once the scroll passes the header threshold, for example 444 minus 24 minus a 56
                // px opaque navbar gives 364. With no cover and an opaque navbar, the state is
                // left as it is.
                boolean display = false;
                if (dragType.getTranslationY() == 0f) {
                    if (!noCover) {
                        if (scrollView.getScrollY() >= imageContainerInitialHeight - cornerViewHeight - (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? 0 : navbarHeight)) {
                            mContentCornerBackgroundView.displayBackground();
                        } else {
                            display = true;
                        }
                    } else if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                        if (scrollView.getScrollY() >= navbarHeight) {
                            mContentCornerBackgroundView.displayBackground();
                        } else {
                            display = true;
                        }
                    }
                } else {
                    display = true;
                }
                if (display) {
                    mContentCornerBackgroundView.hideBackground();
                }
            }
        });

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView with the fragment; mWebView is bound in every onCreateView, even when
        // it stays empty.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * With a cover, deltaH is how far the scroll has gone past the point where the header bottom
     * meets the navbar. For example t 400, header 444, navbar 56 gives 12. Host activities receive
     * (0, 0) until deltaH is positive, and only the three listed types receive any call.
     */
    @Override
    public void onScroll(int l, int t) {
        // The activity might be null once the fragment is detached
        if(getActivity() == null) {
            return;
        }

        int deltaH = noCover ? t : (int) (t - imageContainerInitialHeight + navbarHeight);
        if (!noCover) {
            l = (int) (l - imageContainerInitialHeight + navbarHeight);
        }
        if (getActivity() instanceof EventDetailActivity) {
            if (deltaH > 0) {
                ((EventDetailActivity) getActivity()).onScroll(l, deltaH);
            } else {
                ((EventDetailActivity) getActivity()).onScroll(0, 0);
            }
        }
        // BookmarkDetailActivity
        else if (getActivity() instanceof BookmarkDetailActivity) {
            if (deltaH > 0) {
                ((BookmarkDetailActivity)getActivity()).onScroll(l, deltaH);
            } else {
                ((BookmarkDetailActivity)getActivity()).onScroll(0, 0);
            }
        }
        // SearchDetailActivity
        else if (getActivity() instanceof SearchDetailActivity) {
            if (deltaH > 0) {
                ((SearchDetailActivity)getActivity()).onScroll(l, deltaH);
            } else {
                ((SearchDetailActivity)getActivity()).onScroll(0, 0);
            }
        }

        // The shared scroll state is updated on every scroll event, whichever page is selected.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
        if (!noCover) {
            // Past the threshold, the header is hidden and the corner background is shown. Before
            // it, the header shrinks to its initial height minus t, so t 100 gives 344.
            if(t >= imageContainerInitialHeight - cornerViewHeight - (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? 0 : navbarHeight)) {
                mImageHeaderContainer.setVisibility(View.INVISIBLE);
                mContentCornerBackgroundView.displayBackground();
            } else {
                mImageHeaderContainer.setVisibility(View.VISIBLE);
                mContentCornerBackgroundView.hideBackground();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                params.height = (int) (imageContainerInitialHeight - t);

                mImageHeaderContainer.setLayoutParams(params);
            }
            // Adding scrollY cancels the scroll, so the corners stay at the header overlap in the
            // visible area while the header is pinned to the top.
            mContentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight - t + scrollView.getScrollY());
            mImageHeaderContainer.setY(scrollView.getScrollY());
        }
        else {
            if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                if(t >= navbarHeight) {
                    mContentCornerBackgroundView.displayBackground();
                } else {
                    mContentCornerBackgroundView.hideBackground();
                }
            }
            // Without a cover, the corner view stays at navbar height in the visible area.
            mContentCornerBackgroundView.setY(navbarHeight - t + scrollView.getScrollY());
        }
    }

    /**
     * Reads the ad flag, section and event id, then takes the event from the detail cache.
     * event_index is not copied here; the observers read it from the arguments.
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
     * Uses the event's first photo when its URL is valid and removes every img tag that carries
     * that photo id. Otherwise the first img src in the HTML becomes the header and is hidden with
     * inline style. Example: <img id="a1" src="x.jpg"> becomes <img id="a1" src="x.jpg"
     * style="display:none;">, with id a1.
     */
    private String getFirstImageAndReplaceInHTML(String content) {

        // Remove the first image (it's the header image) and save it
        if (mEvent.getImages().size() > 0 && Utils.isStringValid(((GBItemPhoto) mEvent.getImages().get(0)).getUrl())) {
            mHeaderImageUrl = ((GBItemPhoto) mEvent.getImages().get(0)).getUrl();
            mHeaderImageId = ((GBItemPhoto) mEvent.getImages().get(0)).getId();
            content = removeImageInHTMLWithID(content, ((GBItemPhoto) mEvent.getImages().get(0)).getId());
        } else {
            if (content.contains("<img")) {
                Pattern pattern = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
                Matcher matcher = pattern.matcher(content);
                if (matcher.find()) {
                    mHeaderImageUrl = matcher.group(1);

                    // Hide the image in the content, it is shown as the header
                    content = content.replace(mHeaderImageUrl + "\"", mHeaderImageUrl + "\" style=\"display:none;\"");
                    GBLog.d(TAG, "src found = " + matcher.group(1));
                    // Get id
                    pattern = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                    matcher = pattern.matcher(content);
                    if (matcher.find()) {
                        mHeaderImageId = matcher.group(1);
                        GBLog.d(TAG, "id found = " + matcher.group(1));
                    } else {
                        // Used when no img tag carries an id attribute, so the gallery still has a
                        // key for the header.
                        mHeaderImageId = "gbbanner";
                    }
                }
            }
        }
        return content;
    }

    /**
     * Matches whole img tags whose id attribute equals the given id and deletes each matched text
     * from the content. Matching runs on the original string, so removing a repeated tag again
     * changes nothing.
     */
    private String removeImageInHTMLWithID(String content, String id) {
        Pattern pattern = Pattern.compile("<img[^>]*id=\"" + id + "\"[^>]*>");
        Matcher finder = pattern.matcher(content);
        while (finder.find()) {
            content = content.replace(finder.group(), "");
            GBLog.d(TAG, "id found = " + id);
        }
        return content;
    }

    public int getScrollViewScrollY() {
        return scrollView.getScrollY();
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getPaddingLeftOfWebView(){
        // Returns the WebView's left margin, which requires its layout params to be LinearLayout
        // params.
        return ((LinearLayout.LayoutParams)mWebView.getLayoutParams()).leftMargin;
    }

    public int getPaddingRightOfWebView(){
        return ((LinearLayout.LayoutParams)mWebView.getLayoutParams()).rightMargin;
    }

    public int getWebViewTop() {
        // Adds the tops of the WebView, its LinearLayout parent and the scroll view. The result is
        // relative to the scroll view's parent and ignores the scroll offset.
        return mWebView.getTop() + ((LinearLayout)mWebView.getParent()).getTop() + scrollView.getTop();
    }

    @Override
    public void imageRetrieved(String url, String filePath) {
        GBLog.i(TAG, "Image retrieved " + filePath);
        if (mWebView != null) {
            final String formattedUrl = "javascript:fadeIn('%s', '%s', %d, %d, %d);";
            // Locale.US keeps the %d values in ASCII digits whatever the device language is.
            String call = String.format(Locale.US, formattedUrl, url, "file://" + filePath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + call);
            mWebView.loadUrl(call);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Lets the next page finish request the photos again after the fragment returns.
        imagesRequested = false;
    }

    /**
     * Returns the value of the video tag parameter, up to the next ? or &, or null when the URL
     * has none. Example: the tag followed by abc123&autoplay=1 yields abc123.
     */
    private String getYoutubeUrl(String html) {

        // Pattern used to identified video url containing GB specific tag
        String VIDEO_URL_REGEX = "goodbarberyoutube=([^?&]+)";

        // Compile the pattern
        Pattern p = Pattern.compile(VIDEO_URL_REGEX);
        Matcher m = p.matcher(html);

        String url = null;
        if (m.find()) {
            url = m.group(1);
        }

        return url;
    }

    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        // An empty or null id is ignored; otherwise music playback stops before the player
        // activity opens.
        if(videoId != null && videoId.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, url);
        }
    }

    /**
     * A recoverable player error shows its dialog; any other error is only logged. In both cases,
     * a response that carries a video URL opens that URL through a view action.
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
                            final String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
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
}
