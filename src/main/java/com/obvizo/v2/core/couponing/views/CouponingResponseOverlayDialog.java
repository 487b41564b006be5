/*
 * Shows the result popup after a coupon action: an optional thumbnail, a check icon tinted with
 * the section color, and a message chosen by the coupon's validation mode, which is also announced
 * for accessibility after a redeem. Every showDialog overload ends in the five-argument version,
 * which shows the dialog at once or after a delay. onCreate starts a 4000 ms timer that dismisses
 * the dialog, and onStop cancels that timer. The two share the handler/runnable pair, and
 * whichever runs first clears it.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Unlike the confirmation dialog, it passes the caller's finish listener straight to the base.
 */
public class CouponingResponseOverlayDialog extends BaseLoyaltyOverlayDialog{
	private static final String TAG = CouponingResponseOverlayDialog.class.getSimpleName();
	private static final int ID = R.layout.couponing_popup_response_overlay;
	
	private String sectionId;
	private GBCoupon gbCoupon;
	
	private ImageView viewIVThumbnail;
	private ImageView viewIVIcon;
	private GBTextView viewTVResponseMessage;
	
	/**
	 * The handler and runnable are set together in onCreate and cleared together. Null means the
	 * timer has fired or been cancelled.
	 */
	private Handler mAutoDismissHandler;
	private Runnable mAutoDismissRunnable;
	

	public CouponingResponseOverlayDialog(Context context) {
		super(context);
	}
	
	/**
	 * Delay 0 means the dialog is shown immediately, with no finish listener.
	 */
	public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId){
		return showDialog(activity, gbCoupon, sectionId, 0, null);
	}
	
	public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish onDialogFinishListener){
		return showDialog(activity, gbCoupon, sectionId, 0, onDialogFinishListener);
	}
	
	public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, long timeDelayMillis,
			final OnLoyaltyOverlayDialogFinish onDialogFinishListener){
		if(activity == null){
			GBLog.e(TAG, "Impossible to show dialog: no activity attached");
			return null;
		}
		
		final CouponingResponseOverlayDialog resultDialog = new CouponingResponseOverlayDialog(activity);
		resultDialog.initUI(activity, gbCoupon, sectionId, onDialogFinishListener);
		
		// Any delay of zero or less, including negative values, shows the dialog right away.
		if(timeDelayMillis <= 0){
			resultDialog.show();
		} else {
			final Activity parentActivity = activity;
			// The no-argument Handler posts to the looper of the calling thread, so the delayed
			// show runs on that thread.
			Handler delayHandler = new Handler();
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// After the delay the dialog is shown only if it isn't already showing and the
					// activity isn't finishing. For example, if the user leaves during a 1500 ms
					// delay, it is never shown, even though the caller has already received it.
					if(resultDialog != null && !resultDialog.isShowing() && !parentActivity.isFinishing()){
						resultDialog.show();
					}
				}
			}, timeDelayMillis);
		}
		
		return resultDialog;
	}
	
	public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, OnLoyaltyOverlayDialogFinish onDialogFinishListener){
		
		initUI(activity, sectionId, 
				Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), 
						onDialogFinishListener);
		this.sectionId = sectionId;
		this.gbCoupon = gbCoupon;
		
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	ViewGroup viewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(ID, null);
    	setCenterContent(viewContainer);
    	
    	viewIVThumbnail = (ImageView) viewContainer.findViewById(R.id.ivCouponingOverlayResponseThumbnail);
		viewIVIcon = (ImageView) viewContainer.findViewById(R.id.ivCouponingOverlayResponseIcon);
		viewTVResponseMessage = (GBTextView) viewContainer.findViewById(R.id.tvCouponingOverlayResponseMessage);
		
		GBSettingsFont responseFont = Settings.getGbsettingsSectionsActionScreensResultTextFont(sectionId);
		viewTVResponseMessage.setGBSettingsFont(responseFont);
		// Keeps the typeface family from the section font but forces a normal style, so any bold
		// or italic from the settings is dropped.
		viewTVResponseMessage.setTypeface(viewTVResponseMessage.getTypeface(), Typeface.NORMAL);
		
		if(gbCoupon != null) {
			
			// initialize data of the dialog
			if(Utils.isStringNonNull(gbCoupon.getThumbnail())){
				viewIVThumbnail.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), viewIVThumbnail, null);
			} else {
				viewIVThumbnail.setVisibility(View.GONE);
			}
			
			switch(gbCoupon.getValidationProcessModeType()){
			case REDEEM:
				// message "The coupon [TITLE] had been redeemed"				
				String response = Languages.getTheCouponHadBeenRedeemed();
				SpannableStringBuilder message = getSpannableRedeemText(response, gbCoupon.getTitle());
				viewTVResponseMessage.setText(message, TextView.BufferType.SPANNABLE);
				// For "The coupon [TITLE] had been redeemed" and the title "Spring Sale", the
				// announcement is "The coupon Spring Sale had been redeemed". If the text has no
				// placeholder, only the title is announced.
				String toAnnounce = response.contains("[TITLE]") ? 
								response.replace("[TITLE]", gbCoupon.getTitle()) 
								: gbCoupon.getTitle();
				AccessibilityUtils.Companion.announceAccessibilityEvent(getContext(), toAnnounce);
				break;
				
			case PROMO_CODE:
				// message "the code had been added to the clipboard"
				viewTVResponseMessage.setText(Languages.getCodeAddedToClipboard());
				break;
				
			// Other modes leave the message view with whatever its layout sets.
			default:
				break;
					
			}
			
			
			
		}else{
			// hide the elements
			viewTVResponseMessage.setVisibility(View.GONE);
			viewIVThumbnail.setVisibility(View.GONE);
		}
		
		// initialize the icon
		Drawable icon = DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon);
		viewIVIcon.setImageDrawable(icon);
		
		viewIVIcon.setColorFilter(Settings.getGbsettingsSectionsActionscreensResultIconcolor(getSectionId()), 
				PorterDuff.Mode.SRC_IN);
		
		// initialize the auto-dismiss
		mAutoDismissHandler = new Handler();
		mAutoDismissRunnable = new Runnable() {
			@Override
			public void run() {
				// The guard makes the timer act at most once. If onStop has already cleared the
				// pair, or the dialog is no longer showing, nothing happens. The pair is cleared
				// before dismiss() so that a later onStop finds nothing to remove.
				if(isShowing() && mAutoDismissHandler != null && mAutoDismissRunnable != null){
					mAutoDismissRunnable = null;
					mAutoDismissHandler = null;
					dismiss();
				}
			}
		};
		// The 4000 ms count starts in onCreate, which runs when the dialog is first shown.
		mAutoDismissHandler.postDelayed(mAutoDismissRunnable, 4000);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Removes a pending auto-dismiss when the dialog stops earlier. Clearing the pair makes a
		// second onStop a no-op, and since onCreate runs only once per dialog, showing the same
		// dialog again starts no new timer.
		if(mAutoDismissHandler != null && mAutoDismissRunnable != null){
			mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
			mAutoDismissHandler = null;
			mAutoDismissRunnable = null;
		}
		
	}
	
	
}
