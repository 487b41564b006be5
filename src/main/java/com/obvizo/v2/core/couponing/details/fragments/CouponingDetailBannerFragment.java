/*
 * Shows a single coupon as a banner-style detail page: top image with an optional distance badge,
 * title, shop name, address, HTML description, extra info text and a redeem button. newInstance
 * packs the section id, coupon and page index into the arguments; onCreate reads them back, and
 * onCreateView inflates the layout once, applies the section's styling through setupUISettings and
 * then fills the views through refreshUIContent. That order is required because refreshUIContent
 * reads the redeem button settings that setupUISettings loads. The page shares an activity-scoped
 * DetailsViewModel with its sibling pages and pushes its scroll state to it on scroll, on layout
 * and when it becomes the selected page. Its bottom padding follows the inset state, and tapping
 * the address opens a map link.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingDetailBannerFragment extends CouponingDetailBaseFragment implements View.OnClickListener {


    /****** STATIC CONSTANTS ******/

    private static final int LAYOUT_ID = R.layout.couponing_detail_banner_layout;



    /****** PRIVATE ATTRIBUTES ******/

    // UI
    private ObservableScrollView    viewScrollViewContainer             = null;

    /**
     * Background frame whose color and opacity come from the section settings in setupUISettings.
     */
    private ViewGroup               viewFrameBackground                  = null;
    /**
     * Top image container, given a minimum height equal to the collapsed navbar height so the
     * navbar never covers it.
     */
    private ViewGroup               viewFrameTopImageContainer          = null;
    /**
     * Distance badge container, shown only when the coupon has a thumbnail, a non-negative
     * distance and the section enables distances.
     */
    private ViewGroup               viewFrameTopDistanceContainer       = null;
    private ImageView               viewIVTopImageView                  = null;

    private GBTextView              viewTVTitle                         = null;
    private GBTextView              viewTVSubtitle                      = null;

    private ViewGroup               viewLayoutAddressContainer          = null;
    private ImageView               viewIVAddressIcon                   = null;
    private GBTextView              viewTVAddress                       = null;
    private ImageView               viewIVSeparator                     = null;
    private GBTextView              viewTVDescription                   = null;
    private GBTextView              viewTVInfos                         = null;
    private ViewGroup               viewMainContainer                   = null;

    private GBButton viewBtnRedeem                                      = null;
    /**
     * Loaded in setupUISettings; refreshUIContent reads its title, so it must run after
     * setupUISettings.
     */
    private GBSettingsButton        btnRedeemSettings                   = null;


    /**** STATIC CONSTRUCTORS ****/

    public static CouponingDetailBannerFragment newInstance(Activity parentActivity, String sectionID, GBCoupon coupon, int index) {

        // Stays null when the coupon is null or Utils.isStringNonNull rejects sectionID, and the
        // caller receives null.
        CouponingDetailBannerFragment f = null;

        if (coupon != null && Utils.isStringNonNull(sectionID)) {

            f = new CouponingDetailBannerFragment();

            Bundle args = new Bundle();
            args.putString("EXTRA_SECTION_ID", sectionID);
            args.putSerializable("EXTRA_GB_COUPON_OBJ", coupon);
            // The page index is kept so the fragment can tell whether it is the selected page in
            // the shared view model.
            args.putInt("EXTRA_COUPONING_INDEX", index);

            f.setArguments(args);
            // The parent activity is set on the instance directly instead of going through the
            // arguments bundle.
            f.setParentActivity(parentActivity);
        }

        return f;
    }


    /****** INTERFACE METHODS ******/


    // VIEW.ONCLICKLISTENER METHODS


    @Override
    public void onClick(View v) {
        // Only the redeem button is routed here; the address container gets its own listener in
        // setupUISettings.
        if (v.getId() == R.id.btnCouponingDetailBannerRedeemButton)
            this.onRedeemButtonClick();
    }



    /****** OVERRIDDEN METHODS ******/

    // LIFECYCLE METHODS

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            // Both values must be set before onCreateView, which uses the section id for every
            // settings lookup and the coupon for the content.
            mSectionId = args.getString("EXTRA_SECTION_ID");
            mGBCoupon = (GBCoupon) args.getSerializable("EXTRA_GB_COUPON_OBJ");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built only once. A later onCreateView returns the cached container without
        // inflating again or adding its view listeners again.
        if (this.viewMainContainer == null)
        {
            // Scoped to the activity, so every page in the pager shares one selected index and one
            // scroll state.
            mViewModel = ((DetailsViewModel) ViewModelProviders.of(requireActivity()).get(DetailsViewModel.class));

            // Inflated with no parent and not attached, since the fragment hands the view back to
            // its container itself.
            this.viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID, null, false);

            // CONTAINER
            GBFrameLayout mainContainer = this.viewMainContainer.findViewById(R.id.coupaningDetailContainer);
            // Right-to-left layout is a per-section setting applied to the root frame.
            mainContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(mSectionId));

            this.viewFrameBackground                        = this.viewMainContainer.findViewById(R.id.frameCouponingDetailBannerBackgroundContainer);
            this.viewFrameTopImageContainer                 = this.viewMainContainer.findViewById(R.id.frameCouponingDetailBannerTopImageContainer);
            this.viewFrameTopDistanceContainer              = this.viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerDistanceContainer);
            this.viewIVTopImageView                         = this.viewMainContainer.findViewById(R.id.ivCouponingDetailBannerTopImageBanner);
            this.viewTVTitle                                = this.viewMainContainer.findViewById(R.id.tvCouponingDetailBannerTitle);
            this.viewTVSubtitle                             = this.viewMainContainer.findViewById(R.id.tvCouponingDetailBannerSubtitle);
            this.viewLayoutAddressContainer                 = this.viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer);
            this.viewIVAddressIcon                          = this.viewMainContainer.findViewById(R.id.ivCouponingDetailBannerAddressIcon);
            this.viewTVAddress                              = this.viewMainContainer.findViewById(R.id.tvCouponingDetailBannerAddress);
            this.viewIVSeparator                            = this.viewMainContainer.findViewById(R.id.ivCouponingDetailBannerSeparator);
            this.viewTVDescription                          = this.viewMainContainer.findViewById(R.id.tvCouponingDetailBannerDescription);
            this.viewTVInfos                                = this.viewMainContainer.findViewById(R.id.tvCouponingDetailBannerInfos);
            this.viewBtnRedeem                              = this.viewMainContainer.findViewById(R.id.btnCouponingDetailBannerRedeemButton);
            this.viewScrollViewContainer                    = this.viewMainContainer.findViewById(R.id.scrollViewCouponingDetailBannerLayout);
            // Registers this fragment for scroll callbacks, which arrive in onScroll.
            this.viewScrollViewContainer.addOnScrollChangedCallback(this);

            // retrieve the top margin view
            this.viewTopMargin = this.viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);

            // set the top margin height according to the collapsed navbar height
            viewFrameTopImageContainer.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            // findViewById returns null if the layout lacks this id, so the height is set only
            // when the view exists.
            if (viewTopMargin != null) {
                viewTopMargin.setMinimumHeight(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
            }

            // Setup UI Settings
            this.setupUISettings();

            // Refresh UI content
            this.refreshUIContent(mGBCoupon);

            // WE ADD THIS LAYOUT LISTENER TO UPDATE THE SCROLL STATE ONCE THE SCROLLVIEW CONTENT HAS BEEN LAID OUT
            viewScrollViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The selected index has no value until some page is selected, and nothing is
                    // reported then.
                    if (mViewModel.getSelectedItemIndex().getValue() != null) {
                        // Only the selected page reports, so off-screen pages that the pager lays
                        // out do not overwrite the shared scroll state.
                        if (mViewModel.getSelectedItemIndex().getValue() == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                            mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                        }
                    }
                }
            });
        }

        // Re-reports scroll state when this page becomes selected, because its scroll position
        // may differ from the previous page. Registered on every call, as the observer ends with
        // the view lifecycle owner.
        mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Compared with this page's stored index, so only the newly selected page pushes
                // its scroll position.
                if (integer == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                }
            }
        });

        // Each inset change resets only the bottom padding to this fragment's inset value and
        // keeps the other three paddings as they are.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState screenState) {
                int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
                viewScrollViewContainer.setPadding(viewScrollViewContainer.getPaddingLeft(), viewScrollViewContainer.getPaddingTop(), viewScrollViewContainer.getPaddingRight(), bottomInset);
            }
        });

        // The same cached container is returned on every call.
        return this.viewMainContainer;
    }

    @Override
    public void onScroll(int l, int t) {
        // Each scroll event pushes the current scroll state to the shared view model before the
        // base class handles the scroll.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
        super.onScroll(l, t);
    }
    /******* METHODS ******/

    public void refreshUIContent(GBCoupon coupon) {

        // A null coupon hides the whole container, and no field is touched.
        if (coupon != null) {

            this.viewMainContainer.setVisibility(View.VISIBLE);

            // TOP IMAGE VIEW
            if (Utils.isStringNonNull(coupon.getThumbnail())) {
                // DataManager loads the thumbnail into the top image; an empty thumbnail hides the
                // image view instead.
                DataManager.instance().loadItemImage(coupon.getThumbnail(), this.viewIVTopImageView, null);
                this.viewIVTopImageView.setVisibility(View.VISIBLE);
            }
            else
                this.viewIVTopImageView.setVisibility(View.GONE);

            // TOP DISTANCE LABEL
            if (Utils.isStringNonNull(coupon.getThumbnail()) && coupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId))
            {
                // Reached only with a thumbnail, a distance of at least zero and distances
                // enabled; a distance of -1, for example, hides the badge.
                GBTextView tvDistanceLabel = this.viewFrameTopDistanceContainer.findViewById(R.id.tvCouponingDistanceLabelLayoutDistanceLabel);

                // Utils.getDistanceString turns the meter value into the label text.
                tvDistanceLabel.setText(Utils.getDistanceString(coupon.getDistanceMeters()));

                this.viewFrameTopDistanceContainer.setVisibility(View.VISIBLE);
            }
            else
            {
                this.viewFrameTopDistanceContainer.setVisibility(View.GONE);
            }

            // TITLE
            this.viewTVTitle.setText(coupon.getTitle());

            // SUBTITLE
            if (Utils.isStringNonNull(coupon.getShopName())) {
                // The subtitle shows the shop name and is hidden when there is none.
                this.viewTVSubtitle.setText(coupon.getShopName());

                this.viewTVSubtitle.setVisibility(View.VISIBLE);
            }
            else
                this.viewTVSubtitle.setVisibility(View.GONE);

            // ADDRESS CONTAINER
            if (Utils.isStringNonNull(coupon.getAddress())) {
                this.viewTVAddress.setText(coupon.getAddress());

                // The address row shows or hides as a whole, icon included, based on the address
                // text.
                this.viewLayoutAddressContainer.setVisibility(View.VISIBLE);
            }
            else
                this.viewLayoutAddressContainer.setVisibility(View.GONE);

            // DESCRIPTION
            if (Utils.isStringNonNull(coupon.getDescription())) {
                // The description is rendered as HTML with section settings; its link color was
                // set in setupUISettings.
                Utils.setTextViewHTML(getContext(), this.viewTVDescription, coupon.getDescription(), mSectionId);

                this.viewTVDescription.setVisibility(View.VISIBLE);
            }
            else
                this.viewTVDescription.setVisibility(View.GONE);

            // INFOS
            String detailInfos = coupon.generateDetailInfos(false);
            // The info text comes from the coupon, and the view is hidden when that text is empty.
            if (Utils.isStringNonNull(detailInfos)) {
                this.viewTVInfos.setText(detailInfos);

                this.viewTVInfos.setVisibility(View.VISIBLE);
            }
            else
                this.viewTVInfos.setVisibility(View.GONE);

            // REDEEM BUTTON
            String redeemButtonTitle = btnRedeemSettings.getTitle();

            // A valid title from the section's button settings wins over the coupon's own labels.
            boolean isTitleValid = Utils.isStringValid(redeemButtonTitle);

            TextView buttonRef;
            // Both branches use the same button and differ only in the fallback label: with no
            // valid settings title, PROMO_CODE shows the promo code label and every other mode
            // shows the redeem label.
            switch (coupon.getValidationProcessModeType())
            {
                case PROMO_CODE:
                    buttonRef = this.viewBtnRedeem;
                    if (!isTitleValid)
                        redeemButtonTitle = coupon.getPromoCodeLabel();
                    break;
                default:
                    buttonRef = this.viewBtnRedeem;
                    if (!isTitleValid)
                        redeemButtonTitle = coupon.getRedeemButtonLabel();
                    break;
            }
            buttonRef.setText(redeemButtonTitle);

            // The button shows only when the coupon passes both isValidToUse and
            // isValidDisplayredeem; failing either hides it, whatever its label.
            if (coupon.isValidToUse() && coupon.isValidDisplayredeem())
                this.viewBtnRedeem.setVisibility(View.VISIBLE);
            else
                this.viewBtnRedeem.setVisibility(View.GONE);

        }
        else
            this.viewMainContainer.setVisibility(View.GONE);
    }



    // UI SETTINGS

    @Override
    public void setupUISettings() {
        super.setupUISettings();

        // Color and opacity are set separately, so the alpha applies to the whole background frame
        // and its children.
        this.viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsDetailListbackgroundColor(mSectionId));
        this.viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsDetailListbackgroundOpacity(mSectionId));

        GBSettingsFont titleFont, subtitleFont, infosFont, placeTitleFont, addressFont;

        // TITLE FONT SETTINGS
        titleFont = Settings.getGbsettingsSectionsDetailTitleFont(mSectionId);

        // SUBTITLE FONT SETTINGS
        subtitleFont = Settings.getGbsettingsSectionsDetailSubtitleFont(mSectionId);

        // INFOS FONT SETTINGS
        infosFont = Settings.getGbsettingsSectionsDetailInfosFont(mSectionId);

        // PLACE TITLE FONT SETTINGS
        placeTitleFont = Settings.getGbsettingsSectionsDetailPlaceTitleFont(mSectionId);
        // PLACE SUBTITLE FONT SETTINGS
        addressFont = Settings.getGbsettingsSectionsDetailPlaceSubtitleFont(mSectionId);

        //LINK COLOR
        int linkColor = Settings.getGbsettingsSectionsDetailLinkcolor(mSectionId);

        this.viewTVTitle.setGBSettingsFont(titleFont);

        // The shop-name subtitle uses the place title font, and the description below uses the
        // section's subtitle font.
        this.viewTVSubtitle.setGBSettingsFont(placeTitleFont);

        this.viewTVAddress.setGBSettingsFont(addressFont);

        this.viewTVDescription.setGBSettingsFont(subtitleFont);
        this.viewTVDescription.setLinkTextColor(linkColor);

        this.viewTVInfos.setGBSettingsFont(infosFont);

        // The location icon takes the address font's color, so it matches the address text beside
        // it.
        GBIcon mapIcon = new GBIcon("location", addressFont.getColor());
        this.viewIVAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(mapIcon));

        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        int separatorColor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        // The separator drawable is built from the section's separator type and color.
        Drawable separator = UiUtils.getListSeparator(getActivity(), separatorType, separatorColor);
        this.viewIVSeparator.setImageDrawable(separator);

        // BUTTON UI SETTINGS
        this.btnRedeemSettings = Settings.getGbsettingsSectionsDetailRedeembutton(mSectionId);

        // The redeem button gets the level-1 global button style driven by the section's redeem
        // button settings.
        GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem)
                .styleButtonWithLevel(1, btnRedeemSettings);

        // Clicks reach onClick, which checks the button id.
        this.viewBtnRedeem.setOnClickListener(this);

        //ITEM ADDRESS CONTAINER STYLE
        viewMainContainer.findViewById(R.id.layoutCouponingDetailBannerAddressContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The map opens only when the coupon has a location; the address text alone is not
                // enough.
                if (mGBCoupon != null && mGBCoupon.getLocation() != null) {

                    // Utils.getGMapLink builds the map link from the latitude and longitude as
                    // strings plus the address.
                    String addys = Utils.getGMapLink(String.valueOf(mGBCoupon.getLocation().getLat()),
                            String.valueOf(mGBCoupon.getLocation().getLng()),
                            mGBCoupon.getAddress());

                    Intent goToMap = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse(addys));

                    // An ACTION_VIEW intent on the parsed link lets the system pick an app that
                    // can display it.
                    startActivity(goToMap);
                }
            }
        });
    }
}
