/*
 * Shows one coupon in a minimal layout, on top of the redeem and API handling of
 * CouponingDetailBaseFragment. newInstance packs the section id, coupon, minimal type and item
 * index into the arguments. onCreate reads back the first three, and onCreateView inflates the
 * layout once, styles it in setupUISettings and fills it in refreshContentUI. The fragment shares
 * an activity-scoped DetailsViewModel with the hosting screen. When its index is the selected one,
 * or whenever its scroll view scrolls, it publishes that scroll view's state from DragLayoutUtils.
 * setupUISettings has to run before refreshContentUI, because refreshContentUI reads
 * btnRedeemSettings.
 */
package com.obvizo.v2.core.couponing.details.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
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

public class CouponingDetailMinimalFragment extends CouponingDetailBaseFragment implements View.OnClickListener {

    private static final int LAYOUT_ID = R.layout.couponing_detail_minimal_layout;
    private ViewGroup viewMainContainer;
    private ViewGroup viewBackgroundContainer;
    private ImageView viewBackgroundImageBg;
    /**
     * Loaded in setupUISettings and read by refreshContentUI for the button label, so it is null
     * until setupUISettings has run.
     */
    private GBSettingsButton btnRedeemSettings;
    /**
     * Chooses which family of font settings setupUISettings reads. It must be non-null by then,
     * because a switch on a null enum throws.
     */
    private CouponingMinimalType mCouponingMinimalType;

    /**
     * LIST_MINIMAL uses the section's minimal list fonts; DETAIL_MINIMAL uses its detail-minimal
     * fonts.
     */
    public enum CouponingMinimalType {
        LIST_MINIMAL,
        DETAIL_MINIMAL
    }

    private GBTextView viewTVTitle;

    private GBTextView viewTVPlaceTitle;
    private ViewGroup viewAddressContainer;
    private ImageView viewIVAddressIcon;
    private GBTextView viewTVPlaceSubtitle;

    private GBTextView viewTVPlaceInfos;
    private GBTextView viewTVSubtitle;
    private GBTextView viewTVInfos;
    private ImageView viewIVSeparator;
    private GBButton viewBtnRedeem;
    private ObservableScrollView viewScrollViewContainer;

    /*
     * Must use this method for creation
     */
    public static CouponingDetailMinimalFragment newInstance(Activity parentActivity, CouponingMinimalType minimalType, String sectionId, GBCoupon gbCoupon, int selectedItemIndex) {

        // Returns null for a null coupon or a section id rejected by Utils.isStringNonNull, so
        // callers must handle null. The type and index are not checked.
        if (gbCoupon == null || !Utils.isStringNonNull(sectionId))
            return null;

        CouponingDetailMinimalFragment fragment = new CouponingDetailMinimalFragment();
        Bundle b = new Bundle();
        b.putString("EXTRA_SECTION_ID", sectionId);
        // The coupon travels as a Serializable inside the arguments, and onCreate reads it back by
        // the same key.
        b.putSerializable("EXTRA_GB_COUPON_OBJ", gbCoupon);
        b.putSerializable("EXTRA_COUPONING_MINIMAL_TYPE", minimalType);
        // The index is not copied into a field; both selection checks in onCreateView read it from
        // the arguments each time.
        b.putInt("EXTRA_COUPONING_INDEX", selectedItemIndex);
        fragment.setArguments(b);
        // The parent activity is held in a field rather than in the arguments.
        fragment.setParentActivity(parentActivity);
        return fragment;
    }

    /*
     ************************************************************************************************************
     *
     *                                               LIFECYCLE
     *
     ************************************************************************************************************
    */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get arguments
        Bundle b = getArguments();
        // Without arguments the section id, coupon and minimal type stay null, and setupUISettings
        // would then fail on the null minimal type.
        if (b != null) {
            mSectionId = b.getString("EXTRA_SECTION_ID");
            mGBCoupon = (GBCoupon) b.getSerializable("EXTRA_GB_COUPON_OBJ");
            mCouponingMinimalType = (CouponingMinimalType) b.getSerializable("EXTRA_COUPONING_MINIMAL_TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewTopMargin;

        // The inflated tree is kept in a field and returned again if the view is recreated, so the
        // setup and view listeners below run once per fragment instance.
        if (viewMainContainer == null) {

            // Scoped to the activity, so every fragment of that activity shares one instance; this
            // is how the selected index and scroll state pass between them.
            mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);

            // Inflated without a parent; the framework attaches the returned view.
            viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID, null, false);

            viewBackgroundContainer = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalBackgroundContainer);
            viewBackgroundImageBg = viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalBackground);
            viewTVTitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalTitle);
            viewTVPlaceTitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalSubtitle);
            viewAddressContainer = viewMainContainer.findViewById(R.id.layoutCouponingDetailMinimalAddressContainer);
            viewIVAddressIcon = viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalAddressIcon);
            viewTVPlaceSubtitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalAddress);
            viewTVPlaceInfos = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDistanceLabel);
            viewTVSubtitle = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalDescription);
            viewTVInfos = viewMainContainer.findViewById(R.id.tvCouponingDetailMinimalInfos);
            viewBtnRedeem = viewMainContainer.findViewById(R.id.btnCouponingDetailMinimalRedeemButton);
            viewIVSeparator = viewMainContainer.findViewById(R.id.ivCouponingDetailMinimalSeparator);
            viewScrollViewContainer = viewMainContainer.findViewById(R.id.scrollViewCouponingDetailMinimalLayout);
            // Scroll changes of this view reach the onScroll override below.
            viewScrollViewContainer.addOnScrollChangedCallback(this);

            viewTopMargin = viewMainContainer.findViewById(R.id.frameCouponingDetailMinimalTopMargin);
            // Copied into the inherited field so that the base setupUISettings can show or hide
            // it.
            this.viewTopMargin = viewTopMargin;

            // Must come before refreshContentUI, since it loads btnRedeemSettings and the fonts
            // into the views found above.
            setupUISettings();

            refreshContentUI(mGBCoupon);


            // A relayout, for example after content changes height, republishes the scroll state
            // only when this fragment is the selected one. Example: with selected index 2, the
            // fragment created with index 2 publishes and the one with index 3 does nothing.
            viewScrollViewContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Checked for null first because the LiveData may have no value yet; the
                    // Integer is then unboxed and compared with the argument index.
                    if (mViewModel.getSelectedItemIndex().getValue() != null && mViewModel.getSelectedItemIndex().getValue() == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                    }
                }
            });
        }

        // Registered on every call, outside the once-only block, because the observer ends with
        // the view lifecycle owner of each view.
        mViewModel.getSelectedItemIndex().observe(this.getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                // When the selection moves to this fragment's index, the shared scroll state is
                // replaced with this page's, so it matches the page now selected.
                if (index == getArguments().getInt("EXTRA_COUPONING_INDEX")) {
                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
                }
            }
        });

        return viewMainContainer;
    }

    @Override
    public void onScroll(int y, int previous) {
        // Unlike the layout listener, scrolling publishes without checking the selected index, and
        // then hands on to the base class for forwarding to the activity.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(viewScrollViewContainer));
        super.onScroll(y, previous);
    }

    /*
     ************************************************************************************************************
     *
     *                                               UI CHANGES
     *
     ************************************************************************************************************
    */

    public void refreshContentUI(GBCoupon gbCoupon) {

        // Needs the views bound in onCreateView and btnRedeemSettings from setupUISettings. A null
        // coupon hides the whole layout; any other coupon makes it visible again.
        if (gbCoupon != null) {

            viewTVTitle.setText(gbCoupon.getTitle());

            // PlaceTitle
            if (Utils.isStringNonNull(gbCoupon.getShopName())) {
                viewTVPlaceTitle.setText(gbCoupon.getShopName());
                viewTVPlaceTitle.setVisibility(View.VISIBLE);
            }
            else {
                viewTVPlaceTitle.setVisibility(View.GONE);
            }

            // Place address
            if (Utils.isStringNonNull(gbCoupon.getAddress())) {
                viewTVPlaceSubtitle.setText(gbCoupon.getAddress());
                viewAddressContainer.setVisibility(View.VISIBLE);
            }
            else {
                viewAddressContainer.setVisibility(View.GONE);
            }

            // Distance
            if (gbCoupon.getDistanceMeters() >= 0 && Settings.getGbsettingsSectionsShowDistance(mSectionId)) {
                viewTVPlaceInfos.setText(Utils.getDistanceString(gbCoupon.getDistanceMeters()));
                viewTVPlaceInfos.setVisibility(View.VISIBLE);
            }
            else {
                viewTVPlaceInfos.setVisibility(View.GONE);
            }

            // Description
            if (Utils.isStringNonNull(gbCoupon.getDescription())) {
                viewTVSubtitle.setText(gbCoupon.getDescription());
                viewTVSubtitle.setVisibility(View.VISIBLE);
            }
            else {
                viewTVSubtitle.setVisibility(View.GONE);
            }

            // Infos
            String infos = gbCoupon.generateDetailInfos(false);
            if (Utils.isStringNonNull(infos)) {
                viewTVInfos.setText(infos);
                viewTVInfos.setVisibility(View.VISIBLE);
            }
            else {
                viewTVInfos.setVisibility(View.GONE);
            }

            // Background image and effect containers
            if (Utils.isStringNonNull(gbCoupon.getEffectBackgroundImage())) {
                // The background container stays hidden until the image loads, so neither a
                // pending nor a failed load shows an empty background.
                viewBackgroundContainer.setVisibility(View.GONE);
                DataManager.instance().loadItemImage(gbCoupon.getEffectBackgroundImage(), viewBackgroundImageBg, null, true, true, false, new DataManager.OnLoadItemImageListener() {
                    @Override
                    public void onImageLoadedSuccess() {
                        viewBackgroundContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onImageLoadedFailed() {
                        viewBackgroundContainer.setVisibility(View.GONE);
                    }
                });
            }
            else {
                viewBackgroundContainer.setVisibility(View.GONE);
            }

            // Redeem button
            final String btnRedeemLabel = btnRedeemSettings.getTitle();
            final boolean btnRedeemShowSettingsLabel = Utils.isStringValid(btnRedeemLabel);
            switch (gbCoupon.getValidationProcessModeType()) {

                case PROMO_CODE:
                    viewBtnRedeem.setText(btnRedeemShowSettingsLabel ? btnRedeemLabel : gbCoupon.getPromoCodeLabel());
                    break;
                default:
                viewBtnRedeem.setText(btnRedeemShowSettingsLabel ? btnRedeemLabel : gbCoupon.getRedeemButtonLabel());
                    break;
            }
            // Clicks come back to onClick, which passes them to the base redeem flow.
            viewBtnRedeem.setOnClickListener(this);

            // The button shows only when the coupon is both valid to use and set to display the
            // redeem button.
            if (gbCoupon.isValidToUse() && gbCoupon.isValidDisplayredeem())
                viewBtnRedeem.setVisibility(View.VISIBLE);
            else
                viewBtnRedeem.setVisibility(View.GONE);

            viewScrollViewContainer.invalidate();

            viewMainContainer.setVisibility(View.VISIBLE);
        }
        else {
            viewMainContainer.setVisibility(View.GONE);
        }

    }

    /**
     * The base class handles the top margin first; the fonts then come from settings for the
     * section and minimal type.
     */
    @Override
    public void setupUISettings() {
        super.setupUISettings();


        GBSettingsFont fontTitle = null;
        GBSettingsFont fontSubtitle = null;
        GBSettingsFont fontInfos = null;
        GBSettingsFont fontPlaceTitle = null;
        GBSettingsFont fontPlaceSubtitle = null;
        GBSettingsFont fontPlaceInfos = null;

        // No default branch: both enum values are handled, and each sets all six fonts.
        switch (mCouponingMinimalType) {

            case DETAIL_MINIMAL:

                // Getting fonts from settings
                fontTitle = Settings.getGbsettingsSectionsDetailMinimalTitleFont(mSectionId);
                fontSubtitle = Settings.getGbsettingsSectionsDetailMinimalSubtitleFont(mSectionId);
                fontInfos = Settings.getGbsettingsSectionsDetailMinimalInfosFont(mSectionId);
                fontPlaceTitle = Settings.getGbsettingsSectionsDetailMinimalPlaceTitleFont(mSectionId);
                fontPlaceSubtitle = Settings.getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(mSectionId);
                fontPlaceInfos = Settings.getGbsettingsSectionsDetailMinimalPlaceInfosFont(mSectionId);

                break;

            case LIST_MINIMAL:

                // Getting fonts from settings
                fontTitle = Settings.getGbsettingsSectionsMinimalTitlefont(mSectionId);
                fontSubtitle = Settings.getGbsettingsSectionsMinimalSubtitlefont(mSectionId);
                fontInfos = Settings.getGbsettingsSectionsMinimalInfosfont(mSectionId);
                fontPlaceTitle = Settings.getGbsettingsSectionsMinimalPlaceTitleFont(mSectionId);
                fontPlaceSubtitle = Settings.getGbsettingsSectionsMinimalPlaceSubtitleFont(mSectionId);
                fontPlaceInfos = Settings.getGbsettingsSectionsMinimalPlaceInfosFont(mSectionId);

                break;
        }

        // Settings fonts
        viewTVTitle.setGBSettingsFont(fontTitle);
        viewTVSubtitle.setGBSettingsFont(fontSubtitle);
        viewTVInfos.setGBSettingsFont(fontInfos);
        viewTVPlaceTitle.setGBSettingsFont(fontPlaceTitle);
        viewTVPlaceSubtitle.setGBSettingsFont(fontPlaceSubtitle);
        viewTVPlaceInfos.setGBSettingsFont(fontPlaceInfos);

        // Redeem button
        btnRedeemSettings = Settings.getGbsettingsSectionsDetailRedeembutton(mSectionId);
        // Applies the section's redeem button settings at style level 1.
        GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem).styleButtonWithLevel(1, btnRedeemSettings);

        // Location icon
        GBIcon icon = new GBIcon("location", fontPlaceInfos.getColor());
        viewIVAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(icon));

        // Separator
        final SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        final int color = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        final Drawable sep = UiUtils.getListSeparator(getActivity(), separatorType, color);
        viewIVSeparator.setImageDrawable(sep);
    }

    /*
     ************************************************************************************************************
     *
     *                                             CLICK LISTENER
     *
     ************************************************************************************************************
    */

    @Override
    public void onClick(View view) {

        int btId = view.getId();

        // Only the redeem button has this listener; the id check keeps other views from starting
        // the redeem flow.
        if (btId == R.id.btnCouponingDetailMinimalRedeemButton) {

            onRedeemButtonClick();
        }
    }

}
