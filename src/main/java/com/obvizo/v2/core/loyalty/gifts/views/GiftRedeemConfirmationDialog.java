/*
 * Shows a yes/no confirmation overlay before a gift is redeemed, built on
 * BaseLoyaltyOverlayDialog. The caller invokes initUI with a section id and a listener, and initUI
 * hands the section's confirmation background colour to the base class. Android runs onCreate when
 * the dialog is first shown, and onCreate inflates the content, sets the section's confirmation
 * text and font, and styles both buttons. onClick passes each button tap to the matching listener
 * method and then dismisses the dialog.
 */
package com.obvizo.v2.core.loyalty.gifts.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

public class GiftRedeemConfirmationDialog extends BaseLoyaltyOverlayDialog {

    private static final String TAG = "GiftRedeemConfirmationDialog";
    private static final int ID = R.layout.loyalty_gift_redeem_confirmation;
    /**
     * This holds the listener passed to initUI and may be null, in which case taps only dismiss
     * the dialog.
     */
    private OnGiftRedeemClick onGiftRedeemClickListener;

    public GiftRedeemConfirmationDialog(Context context) {
        super(context);
    }

    public Dialog initUI(Activity activity, String sectionId, OnGiftRedeemClick onGiftRedeemClickListener) {
        // The listener is stored before the call is delegated, so it is already set by the time
        // the returned dialog is shown.
        this.onGiftRedeemClickListener = onGiftRedeemClickListener;
        return initUI(activity, sectionId, Settings.getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(sectionId), null);
    }

    @Override
    public void onClick(View v) {

        // The view id decides which branch runs.
        int id = v.getId();
        if (id == R.id.btnLoyaltyGiftsConfirmationPositive) {
            if (onGiftRedeemClickListener != null) {
                onGiftRedeemClickListener.onPositiveClick();
            }
        } else if (id == R.id.btnLoyaltyGiftsConfirmationNegative) {
            if (onGiftRedeemClickListener != null) {
                onGiftRedeemClickListener.onNegativeClick();
            }
        } else {
            // Clicks on any other view are handled by the base dialog, and the return skips the
            // dismiss below so the base class decides what happens.
            super.onClick(v);
            return;
        }

        // Both the positive and the negative button close the dialog after the listener has run.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is placed in the base dialog's centre area. The findViewById calls below
        // depend on this having happened first.
        setCenterContent((ViewGroup) LayoutInflater.from(getContext()).inflate(ID, null));

        GBTextView tvRedeemSubtitle = findViewById(R.id.tvLoyaltyGiftRedeemDescription);
        tvRedeemSubtitle.setText(Settings.getGbsettingsSectionsActionscreensConfirmationText(getSectionId()));
        tvRedeemSubtitle.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensConfirmationTextfont(getSectionId()));

        GBSettingsButton confirmationButtonStyle = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(getSectionId());

        GBButton btnValidatePositive = findViewById(R.id.btnLoyaltyGiftsConfirmationPositive);
        btnValidatePositive.setText(Languages.getYes());
        // A failure while styling a button is only logged, so the button keeps its text and still
        // gets its click listener.
        try {
            GBButtonGlobalStyleHelper.startHelperButton(btnValidatePositive)
                    .styleButtonWithLevel(1, confirmationButtonStyle);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        btnValidatePositive.setOnClickListener(this);

        GBButton btnValidateNegative = findViewById(R.id.btnLoyaltyGiftsConfirmationNegative);
        btnValidateNegative.setText(Languages.getNo());
        try {
            GBButtonGlobalStyleHelper.startHelperButton(btnValidateNegative)
                    .styleButtonWithLevel(1, confirmationButtonStyle);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage());
        }
        btnValidateNegative.setOnClickListener(this);
    }

    /**
     * Callback for the two confirmation choices; the dialog dismisses itself after either one.
     */
    public interface OnGiftRedeemClick {
        void onPositiveClick();

        void onNegativeClick();
    }
}
