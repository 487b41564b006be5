/*
 * Shows the details of one loyalty gift and lets the user redeem it. onCreate reads the fragment
 * arguments, and initConfigs then picks the style settings for the opened type. onCreateView
 * inflates and styles the views once. It fills them from the gift passed in, or, when only an id
 * was passed, fetches the gift through LoyaltyManager and fills them in onRequestSuccess.
 * Redeeming goes through a confirmation dialog, a LoyaltyManager request and an overlay dialog,
 * whose finish callback either refreshes the host list or closes the activity. The scroll state is
 * published to an activity-scoped DetailsViewModel whenever this page's index is the selected one.
 */
package com.obvizo.v2.core.loyalty.gifts.fragments;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.GiftRedeemConfirmationDialog;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.text.DateFormat;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is itself the callback for LoyaltyManager requests, for its own button and link
 * clicks, and for the overlay dialog shown after a redeem.
 */
public class LoyaltyGiftDetailsFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, View.OnClickListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private static final String TAG = LoyaltyGiftDetailsFragment.class.getSimpleName();

    /**
     * The opened type picks the Settings group used for styling, whether the "not now" link is
     * shown, and what happens once the redeem overlay finishes.
     */
    public enum LoyaltyGiftDetailOpenedType {
        GIFT_MINIMAL_DETAILS, GIFT_FULL_PUNCH_REWARD, GIFT_LIST_CLASSIC_DETAILS
    }

    /**
     * Called only in GIFT_MINIMAL_DETAILS mode, after the redeem overlay animation finishes, and
     * only if a listener was set.
     */
    public interface OnGiftDetailListener {
        void onRefreshList();
    }

    public static final String EXTRA_GIFT_DETAIL_OBJ = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_OBJ;
    public static final String EXTRA_GIFT_DETAIL_ID = LoyaltyGiftDetailActivity.EXTRA_GIFT_DETAIL_ID;
    /**
     * The key is the fully qualified class name plus a suffix.
     */
    public static final String EXTRA_GIFT_OPENED_TYPE = LoyaltyGiftDetailsFragment.class.getName() + ".EXTRA_GIFT_OPENED_TYPE";

    private String mSectionId;

    /**
     * Comes from the arguments, or stays null until a successful detail request; refreshUIContent
     * replaces it with whatever detail it displays.
     */
    private GBGiftDetail mGbGiftDetail = null;

    private boolean mOpenedFromNotif;

    private LoyaltyGiftDetailOpenedType mFragmentOpenedType;
    private String mGiftId;

    /**
     * Built in onCreate and used by refreshUIContent to format the expiry date.
     */
    private DateFormat mExpireDateFormat;

    /**
     * Kept across onCreateView calls so the layout is inflated and styled only once; the view
     * fields below are valid only after the first onCreateView.
     */
    private ViewGroup mRootView;
    private ImageView viewIvBackground;
    private FrameLayout viewFrameBackground;
    private FrameLayout viewFrameOverlay;
    private ImageView viewIvGiftIcon;
    private GBTextView viewTvTitle;
    private GBTextView viewTvSubTitle;
    private FrameLayout viewFrameSeparator;
    private GBTextView viewTvRewardDescription;
    private GBTextView viewTvRewardSubtitle;
    private GBButton viewBtnRedeem;
    private GBTextView viewTvNotNow;

    /**
     * These style fields are set only by initConfigs and read when the views are first styled.
     */
    private int configListBackgroundColor;
    private float configListBackgroundAlpha;

    private GBSettingsFont fontTitle;

    private GBSettingsFont fontText;

    private int configSeparatorColor;

    private GBSettingsFont fontGift;

    private GBSettingsFont fontGiftInfosTitle;

    private String configRedeemBtnText;

    private GBSettingsButton redeemSettingsButton;

    private int configIconColor;

    private GBSettingsFont fontLinkTextFont;

    private OnGiftDetailListener mOnGiftDetailListener;

    private DetailsViewModel mViewModel;

    /**
     * Created lazily on the first layout pass and reset to null in each onCreateView, so every new
     * view lifecycle registers its own observer.
     */
    private Observer mPageIndexObserver = null;
    /**
     * Kept so the previous listener can be removed from the scroll view before a new one is added.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    private LinearLayout viewLayoutContainer;


    /**
     * Loads every style value for mSectionId from the detail-specific settings (full punch and
     * classic) or the list-level settings (minimal). It must run before onCreateView, which
     * applies these values. A null type falls back to GIFT_LIST_CLASSIC_DETAILS.
     */
    private void initConfigs() {
        if (mFragmentOpenedType == null)
            mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;

        switch (mFragmentOpenedType) {
            case GIFT_FULL_PUNCH_REWARD:
            case GIFT_LIST_CLASSIC_DETAILS:
                configListBackgroundColor = Settings.getGbsettingsSectionsRewardsDetailListbackgroundcolor(mSectionId);
                configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsDetailListbackgroundopacity(mSectionId);

                configIconColor = Settings.getGbsettingsSectionsRewardsDetailIconcolor(mSectionId);

                fontTitle = Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId);
                fontText = Settings.getGbsettingsSectionsRewardsDetailTextfont(mSectionId);

                configSeparatorColor = Settings.getGbsettingsSectionsRewardsDetailSeparatorcolor(mSectionId);
                fontGift = Settings.getGbsettingsSectionsRewardsDetailGiftfont(mSectionId);
                fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsDetailInfosfont(mSectionId);

                configRedeemBtnText = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonText(mSectionId);
                redeemSettingsButton = Settings.getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton(mSectionId);

                // The link font combines the configured link color with the title's URL font, so
                // fontTitle must already be assigned here.
                fontLinkTextFont = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsDetailLinkcolor(mSectionId)).setDefaultUrlFont(fontTitle.getUrlFont()).build();
                break;
            case GIFT_MINIMAL_DETAILS:
                configListBackgroundColor = Settings.getGbsettingsSectionsRewardsListbackgroundcolor(mSectionId);
                configListBackgroundAlpha = Settings.getGbsettingsSectionsRewardsListbackgroundopacity(mSectionId);

                configIconColor = Settings.getGbsettingsSectionsRewardsIconcolor(mSectionId);

                fontTitle = Settings.getGbsettingsSectionsRewardsTitlefont(mSectionId);
                // Minimal mode takes the list title font but the size of the detail title font.
                fontTitle.setSize(Settings.getGbsettingsSectionsRewardsDetailTitlefont(mSectionId).getSize());
                fontText = Settings.getGbsettingsSectionsRewardsTextfont(mSectionId);

                configSeparatorColor = Settings.getGbsettingsSectionsRewardsSeparatorcolor(mSectionId);
                fontGift = Settings.getGbsettingsSectionsRewardsGiftfont(mSectionId);
                fontGiftInfosTitle = Settings.getGbsettingsSectionsRewardsInfosfont(mSectionId);

                configRedeemBtnText = Settings.getGbsettingsSectionsRewardsRedeembuttonText(mSectionId);
                redeemSettingsButton = Settings.getGbsettingsSectionsRewardsRedeembuttonSettingsButton(mSectionId);

                fontLinkTextFont = GBSettingsFont.Builder().setDefaultColor(Settings.getGbsettingsSectionsRewardsLinkcolor(mSectionId)).setDefaultUrlFont(fontTitle.getUrlFont()).build();
                break;
        }
    }


    /**
     * Returns null when neither a gift object nor a gift id is given, so callers must handle a
     * null fragment. The position is stored as EXTRA_GIFT_INDEX and later compared with the view
     * model's selected index.
     */
    public static LoyaltyGiftDetailsFragment newInstance(String sectionId, GBGiftDetail giftDetail, boolean isOpenFromNotification, String giftid, LoyaltyGiftDetailOpenedType fragmentOpenedType, int position) {
        if (giftDetail == null && giftid == null)
            return null;

        LoyaltyGiftDetailsFragment giftDetailResult = new LoyaltyGiftDetailsFragment();

        Bundle extras = new Bundle();
        // These literal keys must match the ones read back in onCreate and in the scroll observer.
        extras.putString("sectionId", sectionId);
        extras.putSerializable(LoyaltyGiftDetailsFragment.EXTRA_GIFT_DETAIL_OBJ, giftDetail);
        extras.putBoolean("isNotification", isOpenFromNotification);
        extras.putString(LoyaltyGiftDetailsFragment.EXTRA_GIFT_DETAIL_ID, giftid);
        extras.putSerializable(LoyaltyGiftDetailsFragment.EXTRA_GIFT_OPENED_TYPE, fragmentOpenedType);
        extras.putInt("EXTRA_GIFT_INDEX", position);

        giftDetailResult.setArguments(extras);

        return giftDetailResult;
    }

    /**
     * With refresh true, also reloads the background and icon images; with false, it only rewrites
     * the texts and visibilities, as after a redeem. Nothing happens for a null gift, and any
     * other gift becomes the current one.
     */
    private void refreshUIContent(GBGiftDetail giftDetail, boolean refresh) {
        if (giftDetail == null)
            return;

        mGbGiftDetail = giftDetail;

        if (refresh) {
            // The background and its overlay stay hidden until the image loads; a failed load
            // hides them again and clears the drawable so no stale image remains.
            if (Utils.isStringValid(mGbGiftDetail.getReward().getDetailBackgroundImageUrl())) {
                viewIvBackground.setVisibility(View.GONE);
                viewFrameOverlay.setVisibility(View.GONE);
                DataManager.instance().loadItemImage(mGbGiftDetail.getReward().getDetailBackgroundImageUrl(), viewIvBackground, null, true, true, false, new DataManager.OnLoadItemImageListener() {
                    @Override
                    public void onImageLoadedFailed() {
                        viewIvBackground.setVisibility(View.GONE);
                        viewFrameOverlay.setVisibility(View.GONE);
                        viewIvBackground.setImageDrawable(null);
                    }

                    @Override
                    public void onImageLoadedSuccess() {
                        viewIvBackground.setVisibility(View.VISIBLE);
                        viewFrameOverlay.setVisibility(View.VISIBLE);
                    }

                });
            } else {
                viewIvBackground.setVisibility(View.GONE);
                viewFrameOverlay.setVisibility(View.GONE);
            }

            viewIvGiftIcon.setVisibility(View.GONE);
            if (mGbGiftDetail.getReward().isIconEnabled()) {
                String iconUrl = mGbGiftDetail.getReward().getIconUrl();
                // A relative icon path is prefixed with the app base URL, so "/img/a.png" becomes
                // the base URL followed by "/img/a.png". Values starting with "http", which covers
                // https, are kept as they are, and a null URL is passed through unchanged.
                if (iconUrl != null && !iconUrl.startsWith("http")) {
                    iconUrl = GBApplication.getAppBaseUrl() + iconUrl;
                }
                DataManager.instance().loadItemImage(iconUrl, viewIvGiftIcon, null);

                // Icons not flagged as colored are tinted with the configured icon color; clearing
                // the filter removes a tint left from an earlier gift.
                if (!mGbGiftDetail.getReward().isIconColored()) {
                    viewIvGiftIcon.setColorFilter(configIconColor, PorterDuff.Mode.SRC_IN);
                } else {
                    viewIvGiftIcon.setColorFilter(null);
                }
            }
        }

        viewTvTitle.setText(mGbGiftDetail.getReward().getTitle());
        viewTvSubTitle.setText(mGbGiftDetail.getReward().getDescription());

        viewTvRewardDescription.setText(mGbGiftDetail.getReward().getReward());

        // An invalid gift hides the redeem button but keeps its layout space, and removes the "not
        // now" link; nothing in this method makes them visible again.
        if (!mGbGiftDetail.isGiftValid()) {
            viewBtnRedeem.setVisibility(View.INVISIBLE);
            viewTvNotNow.setVisibility(View.GONE);
        }

        // The expiry string is parsed with the shared formatters, formatted with mExpireDateFormat
        // and put in place of "[DATE]" in the localized text. With no expiry the subtitle turns
        // INVISIBLE, so the layout keeps its height.
        if (mGbGiftDetail.getReward().getWillExpireAt() != null && !mGbGiftDetail.getReward().getWillExpireAt().isEmpty()) {
            String textExpires = mExpireDateFormat.format(Utils.parseDate(mGbGiftDetail.getReward().getWillExpireAt(), CommonConstants.FORMATERS));
            textExpires = Languages.getExpiresOnDate().replace("[DATE]", textExpires);
            viewTvRewardSubtitle.setText(textExpires);
            viewTvRewardSubtitle.setVisibility(View.VISIBLE);
        } else {
            viewTvRewardSubtitle.setVisibility(View.INVISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset so the first layout pass of this view registers a fresh observer tied to the new
        // view lifecycle owner.
        mPageIndexObserver = null;
        // Only the first call inflates and styles the views; later calls reuse the existing root
        // and only refill the content and listeners.
        if (mRootView == null) {
            mRootView = (ViewGroup) inflater.inflate(R.layout.loyalty_gift_details_fragment, null, false);

            viewIvBackground = mRootView.findViewById(R.id.ivLoyaltyGiftDetailBackground);
            viewFrameBackground = mRootView.findViewById(R.id.frameLoyaltyGiftDetailBackground);
            viewFrameOverlay = mRootView.findViewById(R.id.frameLoyaltyGiftDetailOverlayContainer);

            viewIvGiftIcon = mRootView.findViewById(R.id.ivLoyaltyGiftDetailGiftIcon);

            viewTvTitle = mRootView.findViewById(R.id.tvLoyaltyGiftDetailTitle);
            viewTvSubTitle = mRootView.findViewById(R.id.tvLoyaltyGiftDetailSubTitle);

            viewFrameSeparator = mRootView.findViewById(R.id.frameLoyaltyGiftDetailSeparator);

            viewTvRewardDescription = mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardDescription);
            viewTvRewardSubtitle = mRootView.findViewById(R.id.tvLoyaltyGiftDetailRewardSubtitle);

            viewBtnRedeem = mRootView.findViewById(R.id.btnLoyaltyGiftDetailRedeem);
            viewTvNotNow = mRootView.findViewById(R.id.tvLoyaltyGiftDetailNotNow);
            viewLayoutContainer = mRootView.findViewById(R.id.loyaltyGiftDetailContainer);


            // Apply style
            viewFrameBackground.setBackgroundColor(configListBackgroundColor);
            viewFrameBackground.setAlpha(configListBackgroundAlpha);

            viewTvTitle.setGBSettingsFont(fontTitle);
            viewTvSubTitle.setGBSettingsFont(fontText);

            viewFrameSeparator.setBackgroundColor(configSeparatorColor);

            viewTvRewardDescription.setGBSettingsFont(fontGift);
            // Made visible here; refreshUIContent later hides it if the gift has no expiry date.
            viewTvRewardSubtitle.setVisibility(View.VISIBLE);
            viewTvRewardSubtitle.setGBSettingsFont(fontGiftInfosTitle);

            viewBtnRedeem.setText(configRedeemBtnText);
            // A styling failure is only logged, so the screen still shows with an unstyled button.
            try {
                GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(viewBtnRedeem);
                helper.styleButtonWithLevel(1, redeemSettingsButton);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage());
            }

            // The underlined "not now" link appears only for full punch rewards or when opened
            // from a notification; otherwise it is removed from the layout.
            if (mFragmentOpenedType == LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD || mOpenedFromNotif) {
                viewTvNotNow.setPaintFlags(viewTvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                viewTvNotNow.setText(Languages.getNotRightNow());
                viewTvNotNow.setGBSettingsFont(fontLinkTextFont);
            } else {
                viewTvNotNow.setVisibility(View.GONE);
            }

        }

        // Fill content
        if (mGbGiftDetail != null) {
            // The root stays invisible while the gift is fetched by id; onRequestSuccess makes it
            // visible and fills it.
            refreshUIContent(mGbGiftDetail, true);
        } else {
            // Show empty screen and ask the server for the informations, then fill the fragment content
            mRootView.setVisibility(View.INVISIBLE);
            LoyaltyManager.instance().getUserRewardDetails(getActivity(), this, mGiftId);
        }

        // Click listeners are set on every call, including when the root view is reused.
        viewTvNotNow.setOnClickListener(this);
        viewBtnRedeem.setOnClickListener(this);

        // init ViewModel
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);

        // init scroll view
        final ScrollView scrollView = mRootView.findViewById(R.id.loyalty_details_scroll_view);
        // Removing the old listener first keeps listeners from piling up when onCreateView runs
        // again on the same scroll view.
        scrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
        // On the first layout this registers an observer of the selected index, and later layouts
        // publish directly. The scroll state is published only while this page is the selected
        // one. For example, when index 2 is selected, the page created with position 2 publishes
        // and the page at position 3 does nothing. A null selected index never equals the stored
        // int.
        mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mPageIndexObserver == null) {
                    mPageIndexObserver = new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable Integer index) {
                            if (Objects.equals(index, getArguments().get("EXTRA_GIFT_INDEX"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
                            }
                        }
                    };
                    // The observer is bound to the view lifecycle, so it stops receiving updates
                    // when this view is destroyed.
                    mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                } else if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("EXTRA_GIFT_INDEX")))
                    mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(scrollView));
            }
        };
        scrollView.addOnLayoutChangeListener(mLayoutChangeListener);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Whenever the screen state for the key made of the section id plus "details" changes, the
        // container's bottom margin is set to that section's inset value.
        final String screenKey = mSectionId + "details";
        InsetsManager.INSTANCE.getScreenState(screenKey).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {

            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int margin = InsetsManager.INSTANCE.getInsetValue(mSectionId);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewLayoutContainer.getLayoutParams();
                layoutParams.bottomMargin = margin;
                viewLayoutContainer.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments come from newInstance; getArguments() is dereferenced without a null
        // check, so the fragment must be created with arguments.
        mExpireDateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat();

        mSectionId = getArguments().getString("sectionId", null);
        mGbGiftDetail = (GBGiftDetail) getArguments().getSerializable(LoyaltyGiftDetailsFragment.EXTRA_GIFT_DETAIL_OBJ);
        mOpenedFromNotif = getArguments().getBoolean("isNotification", false);
        mGiftId = getArguments().getString(EXTRA_GIFT_DETAIL_ID, null);
        mFragmentOpenedType = (LoyaltyGiftDetailOpenedType) getArguments().getSerializable(EXTRA_GIFT_OPENED_TYPE);
        if (mFragmentOpenedType == null) {
            mFragmentOpenedType = LoyaltyGiftDetailOpenedType.GIFT_LIST_CLASSIC_DETAILS;
        }

        initConfigs();
    }

    /**
     * The "not now" link closes the host activity. The redeem button opens a confirmation dialog,
     * and confirming sends the redeem request for the current gift, whose result comes back to
     * onRequestSuccess or onRequestFailed.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tvLoyaltyGiftDetailNotNow) {
            getActivity().finish();
        } else if (viewId == R.id.btnLoyaltyGiftDetailRedeem) {
            GiftRedeemConfirmationDialog confirmationDialog = new GiftRedeemConfirmationDialog(getActivity());
            confirmationDialog.initUI(getActivity(), mSectionId, new GiftRedeemConfirmationDialog.OnGiftRedeemClick() {
                @Override
                public void onPositiveClick() {
                    LoyaltyManager.instance().doUserRewardRedeem(getActivity(), LoyaltyGiftDetailsFragment.this, mGbGiftDetail);
                }

                @Override
                public void onNegativeClick() {
                    // Nothing to do
                }
            });
            confirmationDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel result, boolean isListingRequest) {
        // A fetched gift makes the hidden root visible and fills it with images loaded.
        if (type == LoyaltyManager.GBLoyaltyApiRequestType.GET_USERREWARD_DETAILS && result != null && result instanceof GBGiftDetail) {
            if (mRootView != null)
                mRootView.setVisibility(View.VISIBLE);
            refreshUIContent((GBGiftDetail) result, true);
        } else if (type == LoyaltyManager.GBLoyaltyApiRequestType.DO_USERREWARD_REDEEM) {
            if (result != null && result instanceof GBGiftDetail) {
                mGbGiftDetail = (GBGiftDetail) result;
            } else {
                mGbGiftDetail.setRedeemedOn("redeemed");
            }
            refreshUIContent(mGbGiftDetail, false);
            LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getRewardRedeemed(), mSectionId, this);
        }
    }

    /**
     * Both a failed fetch and a failed redeem show the same generic toast, and the error message
     * is not displayed; after a failed fetch the root stays invisible.
     */
    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
        Toast.makeText(getActivity(), Languages.getSomethingWrongHappened(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List results, boolean isListingRequest) {

    }

    /**
     * The listener is consulted only in GIFT_MINIMAL_DETAILS mode, after the redeem overlay
     * animation finishes.
     */
    public void setOnGiftDetailListener(OnGiftDetailListener listener) {
        mOnGiftDetailListener = listener;
    }

    @Override
    public void onDialogAnimFinished(boolean redeem) {
        // In minimal mode the fragment stays open and asks its listener to refresh the list; in
        // every other mode the host activity is closed.
        switch (mFragmentOpenedType) {
            case GIFT_MINIMAL_DETAILS:
                if (mOnGiftDetailListener != null)
                    mOnGiftDetailListener.onRefreshList();
                break;

            default:
                getActivity().finish();
                break;
        }
    }
}
