/*
 * Shows a short-lived confirmation overlay on the blurred base dialog: a message and a recoloured
 * check icon, styled from per-section settings. showDialog creates the dialog and runs initUI at
 * once, so the blur captures the screen now. It then shows the dialog immediately or after
 * timeToShow milliseconds. onCreate fills the centre content and schedules an automatic dismiss
 * after 4 seconds, which onStop cancels if the dialog closes earlier.
 */
package com.obvizo.v2.core.loyalty.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

public class LoyaltyResponseOverlayDialog extends BaseLoyaltyOverlayDialog {
    private static final String TAG = LoyaltyResponseOverlayDialog.class.getSimpleName();
    /**
     * The layout inflated as the centre content.
     */
    private static final int ID  = R.layout.loyalty_punch_response_overlay;

    private Handler  mAutoDismissHandler;
    private Runnable mAutoDismissRunnable;
    private String   mMessage;

    public LoyaltyResponseOverlayDialog(Context context) {
        super(context);
    }

    /**
     * Returns null only when activity is null. With a positive timeToShow, show() runs later, and
     * only if the dialog is not already showing and the activity is not finishing. The dialog is
     * returned before it is visible, so the caller can dismiss it early.
     */
    public static Dialog showDialog(final Activity activity, String message,final String sectionId, long timeToShow, OnLoyaltyOverlayDialogFinish onDialogFinish) {
        if(activity == null) {
            GBLog.e(TAG, "Impossible to show dialog: no activity attached");
            return null;
        }

        final LoyaltyResponseOverlayDialog dialog = new LoyaltyResponseOverlayDialog(activity);
        dialog.initUI(activity, message,sectionId, onDialogFinish);
        if(timeToShow<=0){
            dialog.show();
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(dialog!=null && !dialog.isShowing() && !activity.isFinishing()){
                        dialog.show();
                    }
                }
            }, timeToShow);
        }
        return dialog;
    }
    public static Dialog showDialog(Activity activity, String message,String sectionId, OnLoyaltyOverlayDialogFinish onDialogFinish) {
        return showDialog(activity,message,sectionId, 0,onDialogFinish);
    }

    /**
     * The background tint is looked up by section. The message is kept for onCreate, which runs on
     * the first show.
     */
    public Dialog initUI(Activity activity, String message,final String sectionId, OnLoyaltyOverlayDialogFinish onDialogFinish){
        super.initUI(activity, sectionId,Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId) ,onDialogFinish);
        mMessage = message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view is inflated with no parent, so the layout_ attributes on its root are ignored
        // when it is added to the centre container.
        ViewGroup centerContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(ID, null);
        setCenterContent(centerContainer);

        GBTextView textView = (GBTextView) centerContainer.findViewById(R.id.tvLoyaltyPunchResponseOverlayMessage);

        // A null message keeps the layout's default text.
        if (mMessage != null) {
            textView.setText(mMessage);
        }

        textView.setGBSettingsFont(Settings.getGbsettingsSectionsActionscreensResultTextfont(getSectionId()));

        // initialize the loyalty icon for section
        Bitmap loyaltyIcon = UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
        // The vector check icon is turned into a bitmap and recoloured with the section's icon
        // colour.
        Bitmap coloredLoyaltyIcon = UiUtils.createColoredBitmap(loyaltyIcon, Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()));
        ((ImageView) findViewById(R.id.ivLoyaltyPunchResponseIcon)).setImageBitmap(coloredLoyaltyIcon);

        // dismiss the dialog automatically after a delay
        mAutoDismissHandler = new Handler();
        // The runnable clears both fields before dismiss(), so onStop, which dismissal triggers,
        // finds them null and skips removal. The isShowing check drops the call if the dialog is
        // already closed.
        mAutoDismissRunnable = new Runnable() {
            @Override
            public void run() {
                if(isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null) {
                    mAutoDismissRunnable = null;
                    mAutoDismissHandler  = null;
                    dismiss();
                }
            }
        };

        mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending auto-dismiss when the dialog stops first, for example after a tap.
        // Nulling the fields also makes the runnable's own check fail.
        if(mAutoDismissHandler != null && mAutoDismissRunnable != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
            mAutoDismissHandler  = null;
            mAutoDismissRunnable = null;
        }
    }

}
