package com.obvizo.v2.core.loyalty.punch.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.NativeShareManager;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.fragments.LoyaltyGiftDetailsFragment;
import com.obvizo.v2.core.loyalty.punch.activities.LoyaltyQRCodeReaderActivity;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.core.loyalty.views.LoyaltyResponseOverlayDialog;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * Fragment de base pour l'affichage des punch cards et de leur bouton de validation
 *
 */
public class LoyaltyListPunchBaseFragment extends Fragment implements LoyaltyManager.GBLoyaltyApiListener, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish {

    private static final String TAG = LoyaltyListPunchBaseFragment.class.getSimpleName();

    /**
     * Building the action from the class name keeps it distinct from other apps' actions.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION";
    /**
     * The string differs in spelling from the field name. Senders must use this constant rather
     * than typing the key again.
     */
    public static final String BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT = LoyaltyListPunchBaseFragment.class.getName() + ".BROADCAST_LOAYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT";

    private GBPunchCard currentGBPunchCard;

    private String mSectionId;

    private boolean isDataFromCache;

    /**
     * Gift qu'on a reçu en remplissant le punchCard. Utilisé dans la méthode onDialogAnimFinished
     */
    private GBGiftDetail     mGiftPunchReceived;

    /** brodcast receiver */
    private BroadcastReceiver mResultReceiver;

    /**
     * Indique si l'écran a été ouvert depuis une notification de punch card
     * Dans refreshUI on vérifie si on doit afficher le popup d'information qui annonce à l'user qu'il a été checked in
     */
    boolean hasPendingnOverlaySuccessResponse = false;

    /*
     * BROADCAST RECEIVER
     */

    /**
     * Enregistrement du Broadcast Receiver Qui va nous permettre de rafraichir les Data
     */
    private void registerResulReceiver() {
        // The null check prevents a second registration of the same receiver when onCreate runs
        // again.
        if(mResultReceiver == null) {
            mResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION)) {
                        // 2 par défaut, seul le résultat 3 est traité
                        int receiverResultCode = intent.getIntExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_KEY, 2);
                        // A missing extra defaults to 2, so only a broadcast that explicitly
                        // carries result 3 goes on to count as a punch.
                        if(receiverResultCode != 3) {
                            return;
                        }

                        GBPunchCard punch = (GBPunchCard) intent.getSerializableExtra(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_EXTRA_PUNCH_CARD_OBJ);
                        if(punch == null){
                            // When the broadcast carries no card, the card already shown is
                            // treated as the punched one.
                            punch = getCurrentGBPunchCard();
                        }
                        onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, punch, false);
                    } else if (intent.getAction().equalsIgnoreCase(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION)) {
                        GBPunchCard punch = (GBPunchCard) intent.getSerializableExtra(BROADCAST_LOYALTY_REFRESH_DATA_EXTRA_PUNCH_OBJECT);
                        // A card without a reward cannot be routed by validation type, so the
                        // broadcast is dropped.
                        if(punch == null || punch.getGBReward() == null) {
                            return;
                        }

                        switch (punch.getGBReward().getValidationType()) {
                            case QRCODE_VALIDATION:
                            case SOCIAL_SHARING_VALIDATION:
                                break;
                            // Only auto check-in shows its overlay here, because onRequestSuccess
                            // shows nothing for that type. QR code and manual check-in get their
                            // overlay from onRequestSuccess below, so adding one here would show
                            // it twice.
                            case AUTO_CHECK_IN_VALIDATION:
                                // On prévient l'user que le check in a marché
                                LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, LoyaltyListPunchBaseFragment.this);
                                break;
                            case MANUAL_CHECK_IN_VALIDATION:
                                break;
                        }

                        onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType.DO_PUNCHCARD_PUNCH, punch, false);
                    }
                }
            };

            IntentFilter ttf = new IntentFilter();
            ttf.addAction(LoyaltyQRCodeReaderActivity.RECEIVER_RESULT_QRCODE_ACTION);
            ttf.addAction(BROADCAST_LOYALTY_REFRESH_DATA_INTENT_ACTION);
            // The receiver is registered on both the local broadcast manager and the activity
            // context, so a broadcast sent through either channel reaches it. onDestroy
            // unregisters from both, so the two registrations must be added or removed together.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mResultReceiver, ttf);
            getActivity().registerReceiver(mResultReceiver, ttf, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /*
     * VALIDATION BUTTON I18N & STYLE
     */

    /**
     * Ce methode doit être appelé quand on démarre l'action du bouton !!!
     *
     * @param punch
     *            le punchCard sur lequel on a appuyé le button de validation
     */
    protected void doValidationButtonAction(GBPunchCard punch) {
        if (punch != null) {
            // The punch must carry a reward. The QR scanner receives the tapped card, while manual
            // check-in and sharing act on the current card. Auto check-in has no action, since its
            // button is hidden.
            switch (punch.getGBReward().getValidationType()) {
                case QRCODE_VALIDATION:
                    LoyaltyQRCodeReaderActivity.startActivity(getActivity(), mSectionId, punch);
                    break;
                case MANUAL_CHECK_IN_VALIDATION:
                    LoyaltyManager.instance().doPunchManualCheckIn(getActivity(), this, getCurrentGBPunchCard(), mSectionId);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                    LoyaltyManager.instance().doPunchRequest(getActivity(), this, getCurrentGBPunchCard(), null, mSectionId);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * GETTERS & SETTERS
     */

    public GBPunchCard getCurrentGBPunchCard() {
        return currentGBPunchCard;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String mSectionId) {
        this.mSectionId = mSectionId;
    }

    /*
     * FRAGMENT LIFECYCLE
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerResulReceiver();

        //On regarde si on à un Push Notification en Attend qui annonce à l'user qu'il a été Check IN
        final Intent intent = getActivity().getIntent();
        // Both extras must be present: isNotification true and notifType 104. Missing extras
        // default to false and -1, which leaves no overlay pending.
        hasPendingnOverlaySuccessResponse = intent.getBooleanExtra("isNotification", false) &&
                (intent.getIntExtra("notifType", -1) == 104);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sharing shows no overlay, so onDialogAnimFinished never fires for it. The gift detail is
        // opened here instead, when the fragment resumes after the share screen.
        if (currentGBPunchCard != null && currentGBPunchCard.getGBGiftDetail() != null) {
            //On ouvre le détail du gift reçu
            if (currentGBPunchCard.getGBReward().getValidationType() == GBReward.GBRewardValidationType.SOCIAL_SHARING_VALIDATION) {
                LoyaltyGiftDetailActivity.startActivity(getActivity(), mSectionId, String.valueOf(getCurrentGBPunchCard().getGBGiftDetail().getId()), false,
                        LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            }

            //On refresh les détails du punchcard
            LoyaltyManager.instance().getPunchcardDetails(getActivity(), this, true, false);
        }
    }

    @Override
    public void onDestroy() {
        if (mResultReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mResultReceiver);
            getActivity().unregisterReceiver(mResultReceiver);
            // Clearing the field lets registerResulReceiver register again later.
            mResultReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Placer un goneFishingCell si l'AddOns est désacvtivée
     *
     * @param goneFishingCell
     * @param goneFishingCellLayout
     */
    protected void processGoneFishingLayout(GoneFishingCell goneFishingCell, View goneFishingCellLayout) {
        // When the add-on is active, nothing changes, and the caller's visibility settings stay as
        // they are.
        if (LoyaltyManager.instance().isAddonDeactivated() && goneFishingCell != null && goneFishingCellLayout != null) {
            goneFishingCell.initUI(getActivity(), 0, 0, mSectionId);
            goneFishingCell.setVisibility(View.VISIBLE);
            goneFishingCellLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Redessinner le UI Suite à un Notification
     * Permet de savoir si l'on à un message d'information à afficher à la fin du chargement d'un nouveau Fragment.
     * C'est le scénario qui ce passe lors d'un clic sur un Notification qui annonce que l'on a était CheckedIn
     */
    protected void refreshUI() {
        // The flag is cleared only once a card is loaded, so a pending notification overlay waits
        // until the first data arrives. For sharing, the flag is cleared without any dialog.
        if (hasPendingnOverlaySuccessResponse && getCurrentGBPunchCard() != null) {
            // Le message affiché dépend du type de validation
            switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {

                case AUTO_CHECK_IN_VALIDATION:
                case MANUAL_CHECK_IN_VALIDATION:
                    // On prévient l'user que le check in a marché
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, LoyaltyListPunchBaseFragment.this);
                    break;
                case QRCODE_VALIDATION:
                    LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, LoyaltyListPunchBaseFragment.this);
                    break;
                case SOCIAL_SHARING_VALIDATION:
                default:
                    break;
            }
            //Une fois l'user informé on revient a j'etat initial
            hasPendingnOverlaySuccessResponse = false;
        }
    }


    /*
     * INTERFACE THAT LISTEN OVERLAYS CLOSING
     */

    @Override
    public void onDialogAnimFinished(boolean success) {
        //On ouvre le détail du Gift si on vient d'en recevoir un en remplissant le punchCard
        if (mGiftPunchReceived != null) {
            LoyaltyGiftDetailActivity.startActivity(getActivity(), mSectionId,  String.valueOf(mGiftPunchReceived.getId()), false,
                    LoyaltyGiftDetailsFragment.LoyaltyGiftDetailOpenedType.GIFT_FULL_PUNCH_REWARD);
            // Cleared so that the next overlay close does not open the same gift again.
            mGiftPunchReceived = null;
        }
    }

    /*
     * GB LOYALTY API LISTENER
     */

    @Override
    public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType requestType, String errorMessage) {
        // While the add-on is deactivated, errors are not logged or toasted. The gone-fishing cell
        // takes the place of the content.
        if(LoyaltyManager.instance().isAddonDeactivated()){
            return;
        }

        GBLog.e(TAG, "On Request Failed - MessageError:" + errorMessage);

        switch (requestType) {
            case GET_PUNCHCARD_DETAILS:
                // A failed details refresh is silent while a card is already on screen. A toast
                // appears only when there is nothing to show.
                if (getCurrentGBPunchCard() != null) {
                    return;
                }
                break;
            default:
                // Failures of other requests that carry no message raise no toast.
                if (errorMessage == null) {
                    return;
                }
                break;
        }
        showToastError(errorMessage);
    }

    protected void showToastError(String errorMessage)
    {
        // The application context lets the toast show even when the fragment is no longer
        // attached.
        Toast.makeText(GBApplication.getAppContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, List object, boolean isResponseFromCache) {
        // Do Nothing
    }

    @Override
    public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType requestType, GBBaseModel object, boolean isResponseFromCache) {
        if (object != null && (object instanceof GBPunchCard)) {
            //Reporter de memoire la reward si la response ne la contient pas
            GBPunchCard resp = (GBPunchCard) object;
            // The response may come back without its reward. The reward is copied from the card
            // already shown, so that the validation-type switch further down does not meet a null
            // reward.
            if (resp.getGBReward() == null && getCurrentGBPunchCard() != null) {
                resp.setGBReward(getCurrentGBPunchCard().getGBReward());
            }

            //On renseigne le PunchCard Actuel et s'il vient du cache
            currentGBPunchCard = resp;
            isDataFromCache = isResponseFromCache;
        }

        switch (requestType) {
            case DO_PUNCHCARD_PUNCH:
                //En fonction du Type de validation le UI va être différent, dans le cas du socialSharing on lance le partage
                GBPunchCard punch = (GBPunchCard) object;
                //Si il y a une gift alors le nouveau Gift à déblokées
                if (punch.getGBGiftDetail() != null) {
                    // The gift is kept until the overlay closes. onDialogAnimFinished then opens
                    // its detail screen once and clears it.
                    mGiftPunchReceived = punch.getGBGiftDetail();
                }

                switch (getCurrentGBPunchCard().getGBReward().getValidationType()) {
                    case QRCODE_VALIDATION:
                        // The flag is cleared so that a later refreshUI does not show a second
                        // overlay for the same punch.
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getScanSuccessful(), mSectionId, this);
                        break;
                    case MANUAL_CHECK_IN_VALIDATION:
                        hasPendingnOverlaySuccessResponse = false;
                        LoyaltyResponseOverlayDialog.showDialog(getActivity(), Languages.getYoureChekdedin(), mSectionId, this);
                        break;
                    case SOCIAL_SHARING_VALIDATION:
                        NativeShareManager.doNativeShareURL(getActivity(), Languages.getShare(), getCurrentGBPunchCard().getGBReward().getSocialSharingUrl(), getCurrentGBPunchCard().getGBReward().getSocialSharingTitle(), null);
                        break;
                    case AUTO_CHECK_IN_VALIDATION:
                    default:
                        break;
                }
                break;
        }
    }

    /*
     * BUTTON VALIDATION & JSON CONFIG
     */

    /**
     * Ajout du style et de la Label au Button Action
     *
     * @param validationActionBtn
     *            le button de Validation
     */
    protected void setupValidationButtonUI(GBButtonIcon validationActionBtn) {
        boolean showButton = false;
        if (validationActionBtn != null && currentGBPunchCard != null && currentGBPunchCard.getGBReward() != null) {
            try {
                final int buttonIconSize = getResources().getDimensionPixelSize(R.dimen.loyalty_list_punch_icon_size);
                GBSettingsButton jsonSetupValisa = Settings.getGbsettingsSectionsValidationbuttonSettingsButton(mSectionId);
                GBButtonGlobalStyleHelper helperButton = GBButtonGlobalStyleHelper.startHelperButton(validationActionBtn);
                String iconName;

                switch (currentGBPunchCard.getGBReward().getValidationType()) {
                    case AUTO_CHECK_IN_VALIDATION:
                        validationActionBtn.setVisibility(View.INVISIBLE);
                        // This early return leaves the button invisible and skips the visibility
                        // block at the end.
                        return;
                    case QRCODE_VALIDATION:
                        iconName = "qrcode";
                        validationActionBtn.setText(Languages.getScanQrcode());
                        helperButton.styleButtonWithLevelAndIcon(1, jsonSetupValisa, iconName, buttonIconSize);
                        break;
                    case MANUAL_CHECK_IN_VALIDATION:
                        iconName = "location";
                        validationActionBtn.setText(Languages.getCheckin());
                        helperButton.styleButtonWithLevelAndIcon(1, jsonSetupValisa, iconName, buttonIconSize);
                        break;
                    case SOCIAL_SHARING_VALIDATION:
                        iconName = "share";
                        validationActionBtn.setText(Languages.getShare());
                        helperButton.styleButtonWithLevelAndIcon(1, jsonSetupValisa, iconName, buttonIconSize);
                        break;
                    default:
                        break;
                }

                //Le number de ligne du Button
                validationActionBtn.getTextView().setMaxLines(1);
                validationActionBtn.getTextView().setEllipsize(TextUtils.TruncateAt.END);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage());
            }
            // This is reached even when styling threw, so a card with a reward still shows its
            // button, possibly unstyled.
            showButton = true;
        }

        if (validationActionBtn != null) {
            validationActionBtn.setVisibility(showButton ? View.VISIBLE : View.INVISIBLE);
            validationActionBtn.invalidate();
        }
    }

}
