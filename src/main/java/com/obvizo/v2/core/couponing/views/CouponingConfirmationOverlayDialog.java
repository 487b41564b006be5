/*
 * Shows a popup asking the user to confirm redeeming one coupon, with the coupon thumbnail, a
 * spannable prompt containing its title, and Yes/No buttons. showDialog builds the dialog and
 * calls initUI before show(), because onCreate, which runs when the dialog is first shown, reads
 * the section id and coupon stored there. initUI registers the dialog itself as the base's finish
 * listener, so onDialogAnimFinished relays to the caller's listener as onCancelled. Tapping Yes
 * only calls onClickYes on that listener, while tapping No dismisses.
 */
package com.obvizo.v2.core.couponing.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.couponing.GBCoupon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.loyalty.views.BaseLoyaltyOverlayDialog;
import com.obvizo.v2.data.Settings;

/**
 * Implements the base finish callback itself so that it can sit between the base dialog and the
 * caller's OnCouponingConfirmationListener.
 */
public class CouponingConfirmationOverlayDialog extends BaseLoyaltyOverlayDialog implements BaseLoyaltyOverlayDialog.OnLoyaltyOverlayDialogFinish{
	private static final String TAG = CouponingConfirmationOverlayDialog.class.getSimpleName();
	/**
	 * Layout inflated in onCreate and placed in the base's center area through setCenterContent.
	 */
	private static final int ID = R.layout.couponing_popup_confirmation_overlay;
	
	/**
	 * These three fields are set by initUI and read later in onCreate and onClick, so they must be
	 * assigned before show().
	 */
	private String sectionId;
	private GBCoupon gbCoupon;
	private OnCouponingConfirmationListener listener;
	
	public CouponingConfirmationOverlayDialog(Context context) {
		super(context);
	}
	
	/**
	 * Returns null when there is no activity. Otherwise it returns the dialog already shown, and
	 * the caller keeps it so it can close it after Yes.
	 */
	public static Dialog showDialog(Activity activity, GBCoupon gbCoupon, String sectionId, OnCouponingConfirmationListener listener){
		if(activity == null){
			GBLog.e(TAG, "Impossible to show dialog: no activity attached");
			return null;
		}
		
		CouponingConfirmationOverlayDialog resultDialog = new CouponingConfirmationOverlayDialog(activity);
		resultDialog.initUI(activity, gbCoupon, sectionId, listener);
		resultDialog.show();
		return resultDialog;
	}
	
	public Dialog initUI(Activity activity, GBCoupon gbCoupon, String sectionId, OnCouponingConfirmationListener listener){
		
		// The section's result background color and this dialog, as finish listener, go to the
		// base. The fields are assigned afterwards, which works because nothing reads them until
		// onCreate.
		initUI(activity, sectionId, 
				Settings.getGbsettingsSectionsActionscreensResultBackgroundcolor(sectionId), this);
		this.sectionId = sectionId;
		this.gbCoupon = gbCoupon;
		this.listener = listener;
		
		return this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	ViewGroup viewContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(ID, null);
    	setCenterContent(viewContainer);
    	
    	ImageView ivCouponingOverlayConfirmationThumbnail = (ImageView) viewContainer.findViewById(R.id.ivCouponingOverlayConfirmationThumbnail);
		GBTextView tvCouponingOverlayConfirmationMessage = (GBTextView) viewContainer.findViewById(R.id.tvCouponingOverlayConfirmationMessage);
		GBButton btnCouponingOverlayConfirmationYes = (GBButton) viewContainer.findViewById(R.id.btnCouponingOverlayConfirmationYes);
		GBButton btnCouponingOverlayConfirmationNo = (GBButton) viewContainer.findViewById(R.id.btnCouponingOverlayConfirmationNo);
		
		// The section font is applied before the coupon check, so the message view gets it even
		// when there is no coupon.
		tvCouponingOverlayConfirmationMessage.setGBSettingsFont(Settings.getGbsettingsSectionsActionScreensConfirmationTextFont(sectionId));
		
		// With a null coupon only the message and thumbnail are hidden. The buttons keep their
		// layout defaults and get neither text nor click listeners, so they do nothing when
		// tapped.
		if(gbCoupon != null){
			// 1. Image for coupon
			Bitmap defaultBitmap = DataManager.instance().getSettingsBitmap(
					Settings.getGbsettingsSectionsDefaultthumbImageUrl(sectionId));
			// The thumbnail stays visible if either the coupon has a thumbnail URL or the section
			// has a default bitmap. For example, with an empty URL and a default bitmap present,
			// the view is shown and loadItemImage receives the default as its fallback.
			if(Utils.isStringNonNull(gbCoupon.getThumbnail()) || defaultBitmap != null){
				ivCouponingOverlayConfirmationThumbnail.setVisibility(View.VISIBLE);
				DataManager.instance().loadItemImage(gbCoupon.getThumbnail(), 
						ivCouponingOverlayConfirmationThumbnail, defaultBitmap);
			}else{
				ivCouponingOverlayConfirmationThumbnail.setVisibility(View.GONE);
			}
			
			// 2. title and message
			tvCouponingOverlayConfirmationMessage.setText(
					getSpannableRedeemText(Languages.getRedeemNow(), gbCoupon.getTitle()), TextView.BufferType.SPANNABLE);
			
			// 3. buttons
			btnCouponingOverlayConfirmationYes.setText(Languages.getYes());
			btnCouponingOverlayConfirmationNo.setText(Languages.getNo());
			// Styling errors are only logged. The localized texts are already set and the
			// listeners are attached after the try, so the buttons stay usable without styling.
			try {
				GBSettingsButton buttonSettings = Settings.getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(sectionId);
				// Both buttons get the same confirmation-button settings at level 1, so Yes and No
				// look alike.
				GBButtonGlobalStyleHelper.startHelperButton(btnCouponingOverlayConfirmationYes).styleButtonWithLevel(
						1, buttonSettings);
				GBButtonGlobalStyleHelper.startHelperButton(btnCouponingOverlayConfirmationNo).styleButtonWithLevel(
						1, buttonSettings);
			} catch (Exception e) {
				GBLog.e(TAG, e.getMessage());
			}
			btnCouponingOverlayConfirmationYes.setOnClickListener(this);
			btnCouponingOverlayConfirmationNo.setOnClickListener(this);
			
		} else {
			// hide the elements
			tvCouponingOverlayConfirmationMessage.setVisibility(View.GONE);
			ivCouponingOverlayConfirmationThumbnail.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The base handles the click first; this method then checks whether the click came from
		// one of its own buttons.
		super.onClick(v);
		
		int viewId = v.getId();
		// Yes does not dismiss the dialog; closing it is left to the listener. No dismisses, which
		// leads to onCancelled through onDialogAnimFinished once the base's delay has passed.
		if (viewId == R.id.btnCouponingOverlayConfirmationYes) {
			// A null listener turns Yes into a no-op, and the dialog stays open.
			if(listener != null) listener.onClickYes();
		} else if (viewId == R.id.btnCouponingOverlayConfirmationNo) {
			dismiss();
		}
		
	}
	
	@Override
	public void onDialogAnimFinished(boolean isAnimShow) {
		// The isAnimShow flag is ignored here. The base calls this once, after each dismissal, so
		// one closing reaches the listener once.
		if(listener != null) listener.onCancelled();
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	// LISTENERS
	
	/**
	 * Listener for custom dialog
	 */
	public interface OnCouponingConfirmationListener{
		/**
		 * Called on every Yes tap. The dialog is not closed or disabled here, so repeated taps
		 * call it again.
		 */
		public void onClickYes();
		/**
		 * Called from the base's animation-finished callback, 400 ms after the dialog is dismissed.
		 */
		public void onCancelled();
	}
}
