/*
 * Shows the user's club card state for one loyalty section. newInstance stores the section id in
 * the arguments and onCreate reads it back. onCreateView inflates the layout, styles the no-card
 * message and asks LoyaltyManager for the user's club card details, with this fragment as
 * listener. The answer arrives either in onRequestSuccess, which keeps the GBUserClubCard and lets
 * refreshUI pick one of three states, or in onRequestFailed, which shows a toast or the
 * gone-fishing cell. From the first onResume until onDestroy, a local broadcast receiver repeats
 * the request after each successful punch.
 */
package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBClubCard;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.punch.views.LoyaltyUserClubCardView;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class LoyaltyClubCardFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener {
    /**
     * The argument key is prefixed with the class name to keep it apart from other keys in the
     * same bundle.
     */
    private final static String EXTRA_SECTION_ID = LoyaltyClubCardFragment.class.getName() + ".EXTRA_SECTION_ID";
    private final static String TAG = LoyaltyClubCardFragment.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.loyalty_club_card_layout;

    private BroadcastReceiver mBroadcastReceiver;

    private String mSectionId;
    /**
     * Club card details from the last successful request. The field is null until the first answer
     * arrives, and refreshUI treats null as having no card data.
     */
    private GBUserClubCard mCurrentUserClubCard;

    private ViewGroup viewMainContainer, viewClubCardContainer, viewNoClubCardContainer, viewFrameBackground;
    private LoyaltyUserClubCardView viewUserClubCardView;
    private ScrollView viewScrollContainer;

    public static LoyaltyClubCardFragment newInstance(String sectionID) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString(EXTRA_SECTION_ID, sectionID);
        LoyaltyClubCardFragment clubCardFragment = new LoyaltyClubCardFragment();
        clubCardFragment.setArguments(fragmentBundle);
        return clubCardFragment;
    }

    /**
     * Chooses one of three states from mCurrentUserClubCard and relies on the views bound in
     * onCreateView. With neither a club card nor a next card, all content is hidden over the list
     * background.
     */
    private void refreshUI() {
        if (mCurrentUserClubCard == null || (mCurrentUserClubCard.getClubCard() == null && mCurrentUserClubCard.getPunchesNextClubCard() == null)) {
            viewNoClubCardContainer.setVisibility(View.GONE);
            viewClubCardContainer.setVisibility(View.GONE);
            viewScrollContainer.setVisibility(View.GONE);
            viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
            return;
        }
        // When there is no card yet but a next one exists, this branch shows how many punches
        // remain to join it. The [PUNCHES] and [STATE] placeholders in the localized text become
        // the remaining count and the next card's name.
        if (mCurrentUserClubCard.getClubCard() == null) {
            viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
            viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));

            String yourPunchesText = Languages.getClubCardYouMustHavePunchesToBecomeMember();
            GBClubCard nextClubCard = mCurrentUserClubCard.getPunchesNextClubCard();

            String formattedText = yourPunchesText.replace("[PUNCHES]", String.valueOf(mCurrentUserClubCard.getRemainingPunchesBecomeMember()))
                    .replace("[STATE]", nextClubCard.getName());
            ((TextView) viewNoClubCardContainer.findViewById(R.id.tvLoyaltyClubCardNoCardText)).setText(formattedText);
            viewNoClubCardContainer.setVisibility(View.VISIBLE);
            viewClubCardContainer.setVisibility(View.GONE);
            viewScrollContainer.setVisibility(View.GONE);
        } else {
            // When the user holds a card, the card view is filled and the section background is
            // shown fully opaque, replacing the list background and its opacity.
            viewNoClubCardContainer.setVisibility(View.GONE);
            viewClubCardContainer.setVisibility(View.VISIBLE);
            viewUserClubCardView.setVisibility(View.VISIBLE);
            viewScrollContainer.setVisibility(View.VISIBLE);
            viewUserClubCardView.initUI(mSectionId, mCurrentUserClubCard);
            viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsBackgroundcolor(mSectionId));
            viewFrameBackground.setAlpha(1f);
        }
    }

    private void manageBroadcastReceiver(boolean addBroadcastListener) {
        if (addBroadcastListener) {
            // The null check keeps repeated onResume calls from creating or registering a second
            // receiver.
            if (mBroadcastReceiver == null) {
                mBroadcastReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent != null && intent.getAction() != null && (intent.getAction().equalsIgnoreCase(LoyaltyManager.BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS))) {
                            // reload the club card details after a successful punch
                            LoyaltyManager.instance().getUserClubCardDetails(getActivity(), LoyaltyClubCardFragment.this, true);
                        }
                    }
                };

                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(LoyaltyManager.BROADCAST_MESSAGE_DO_PUNCH_REQUEST_SUCESS);
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);

            }
        } else {
            if (mBroadcastReceiver != null) {
                // Clearing the field lets a later call with true register a new receiver.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance. A missing section id is only logged, and the screen still loads.
        mSectionId = this.getArguments().getString(EXTRA_SECTION_ID);
        if (mSectionId == null) {
            GBLog.e(TAG, "LoyaltyClubCardFragment can't be open because mSectionId is null!");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMainContainer = (ViewGroup) inflater.inflate(LAYOUT_ID, container, false);
        viewFrameBackground = (ViewGroup) viewMainContainer.findViewById(R.id.frameLoyaltyClubCardBackground);
        viewScrollContainer = (ScrollView) viewMainContainer.findViewById(R.id.scrollLoyaltyClubCardLayoutContainer);
        viewClubCardContainer = (ViewGroup) viewMainContainer.findViewById(R.id.frameLoyaltyClubCardInfoContainer);
        viewNoClubCardContainer = (ViewGroup) viewMainContainer.findViewById(R.id.layoutLoyaltyClubCardNoCardContainer);
        viewUserClubCardView = (LoyaltyUserClubCardView) viewMainContainer.findViewById(R.id.viewLoyaltyUserClubCardView);

        // Init No club card view
        viewFrameBackground.setBackgroundColor(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId));
        viewFrameBackground.setAlpha(Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        final ImageView ivNoClubCardIcon = (ImageView) viewNoClubCardContainer.findViewById(R.id.ivLoyaltyClubCardNoCardIcon);
        // SRC_IN keeps the icon's shape and replaces its colours with the configured tint.
        ivNoClubCardIcon.setColorFilter(Settings.getGbsettingsSectionsClubCardNoCardIconColor(mSectionId), PorterDuff.Mode.SRC_IN);
        final GBTextView tvNoClubCardText = (GBTextView) viewNoClubCardContainer.findViewById(R.id.tvLoyaltyClubCardNoCardText);
        GBSettingsFont gbFont = Settings.getGbsettingsSectionsClubCardTitlefont(mSectionId);
        // The no-card text uses the club card title font but the no-card text colour.
        gbFont.setColor(Settings.getGbsettingsSectionsClubCardNoCardTextColor(mSectionId));
        tvNoClubCardText.setGBSettingsFont(gbFont);

        // Both content areas start hidden until the details request answers and refreshUI decides
        // what to show.
        viewNoClubCardContainer.setVisibility(View.GONE);
        viewClubCardContainer.setVisibility(View.GONE);
        // Get Club Card Details
        LoyaltyManager.instance().getUserClubCardDetails(getActivity(), this, true);

        return viewMainContainer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        manageBroadcastReceiver(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root stays referenced by viewMainContainer after the view is destroyed, and its
        // children are dropped here.
        if (viewMainContainer != null) {
            viewMainContainer.removeAllViews();
        }
    }

    @Override
    public void onRequestFailed(final LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMsg) {
        // When the add-on is active, refreshUI redraws from whatever card is held, possibly none,
        // and the error is shown as a toast. When it is deactivated, the gone-fishing cell
        // replaces the main layout instead.
        if (!LoyaltyManager.instance().isAddonDeactivated()) {
            refreshUI();
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        } else {
            GoneFishingCell viewGoneFishingCell = (GoneFishingCell) viewMainContainer.findViewById(R.id.viewGoneFishingCell);
            View viewMainLayout = viewMainContainer.findViewById(R.id.layoutMainContainer);
            processGoneFishingLayout(viewGoneFishingCell, viewMainLayout);
        }
        GBLog.e(TAG, "Request failed: " + requestType.name() + " Message Error: " + errorMsg);
    }

    @Override
    public void onRequestListSuccess(final LoyaltyManager.GBLoyaltyApiRequestType requestType, final List response, boolean isResultFromCache) {
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel response, boolean isResultFromCache) {
        switch (requestType) {
            case GET_USER_CLUBCARD_DETAILS:
                // Only GET_USER_CLUBCARD_DETAILS is handled, and only when the response is a
                // GBUserClubCard. Any other answer leaves the screen unchanged.
                if (response instanceof GBUserClubCard) {
                    mCurrentUserClubCard = (GBUserClubCard) response;
                    refreshUI();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration starts here and lasts until onDestroy.
        manageBroadcastReceiver(true);
    }

    protected void processGoneFishingLayout(GoneFishingCell viewGoneFishingCell, View viewMainLayout) {
        // Checks the deactivation flag again along with both views, so nothing changes when either
        // view is missing from the layout.
        if (LoyaltyManager.instance().isAddonDeactivated() && (viewGoneFishingCell != null) && (viewMainLayout != null)) {
            viewGoneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
            viewGoneFishingCell.setVisibility(View.VISIBLE);
            viewMainLayout.setVisibility(View.GONE);
        }
    }
}
