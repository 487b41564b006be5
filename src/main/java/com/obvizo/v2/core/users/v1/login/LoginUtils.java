/*
 * Builds two pieces of the login screen and answers one settings question. The first is a checkbox
 * drawable: when checked it shows a scaled image tinted with a given color, and otherwise a white
 * rounded square with a thin border. The second is a terms sentence whose [TOS] and [PRIVACY]
 * placeholders become localized, clickable links to the policy screen. All helpers are static and
 * share no state.
 */
package com.obvizo.v2.core.users.v1.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.data.Settings;

public abstract class LoginUtils {

	/**
	 * Get a StateListDrawable to display a checkbox with selected state of the deactivated one
	 * @param pContext (Context)
	 * @param pColor (int) color applied when checked
	 * @param pIndicatorColor (int) border color when unchecked
	 * @param pIconSize (int)
	 * @return switch as StateListDrawable
	 */
	public static StateListDrawable createCheckboxDrawable(Context pContext, int pColor, int pIndicatorColor, int pIconSize) {
		// Order matters because StateListDrawable uses the first state set that matches. The empty
		// set matches every state, so it must come last to act as the unchecked fallback; added
		// first, it would hide the checked image.
		StateListDrawable switchStateListDrawable = new CheckBoxStateDrawable(pColor);
		switchStateListDrawable.addState(new int[]{android.R.attr.state_checked}, createFieldCheckboxOnStateDrawable(pContext, pIconSize));
		switchStateListDrawable.addState(new int[]{}, createFieldCheckboxOffStateDrawable(pContext, pIndicatorColor, pIconSize));
		return switchStateListDrawable;
	}
	
	private static class CheckBoxStateDrawable extends StateListDrawable {
		/**
		 * Applied with SRC_ATOP while checked, so the color covers only the opaque pixels of the
		 * checked image.
		 */
		private int mOnColor;

		public CheckBoxStateDrawable(int pOnColor) {
			mOnColor = pOnColor;
		}

		@Override
		public boolean isStateful() {
			return true;
		}

		@Override
		protected boolean onStateChange(int[] states) {
			// Each entry in the state array sets the tint when it is state_checked and clears it
			// otherwise. The superclass call below then picks which child drawable to show.
			if (states != null) {
				for (int state : states) {
					if(state == android.R.attr.state_checked) {
						super.setColorFilter(mOnColor, PorterDuff.Mode.SRC_ATOP);
					} else {
						super.clearColorFilter();
					}
				}
			}
			// The superclass chooses the child for the new states and reports whether the drawable
			// changed.
			return super.onStateChange(states);
		}
	}
	
	private static GradientDrawable createFieldCheckboxOffStateDrawable(Context pContext, int pColor, int pIconSize) {
		// Unchecked look: a 2 dp corner radius, a 1 dp stroke in the indicator color and a white
		// fill. setSize fixes the intrinsic size at pIconSize pixels square.
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.RECTANGLE);
		d.setCornerRadius(UiUtils.convertDpToPixel(2, pContext));
		d.setStroke(UiUtils.convertDpToPixel(1, pContext), pColor);
		d.setColor(Color.WHITE);
		d.setSize(pIconSize, pIconSize);
		return d;
	}
	
	@SuppressWarnings("deprecation")
	private static Drawable createFieldCheckboxOnStateDrawable(Context pContext, int pIconSize) {
		// The cast requires the resource to be a bitmap; any other drawable type throws
		// ClassCastException. DENSITY_NONE stops the new BitmapDrawable from rescaling for screen
		// density, so the image stays exactly pIconSize pixels.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) pContext.getResources().getDrawable(R.drawable.form_checkbox_on);
		Bitmap th = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), pIconSize, pIconSize, true);
		th.setDensity(Bitmap.DENSITY_NONE);
		Drawable d = new BitmapDrawable(pContext.getResources(), th);
		return d;
	}
	
	/**
	 * Build a spannable string with localized TOS & Privacy strings.
	 * @param pText (String) with placeHolders 
	 * @return styled string
	 */
	public static SpannableStringBuilder getSpannableTerms(String pText) {
		
		String tos = Languages.getLoginV3TOS();
		String privacy = Languages.getLoginV3Privacy();
		
		// Placeholder presence is recorded before replacement, because afterwards the markers are
		// gone and only the localized words remain to be searched.
		boolean cgus = pText.contains("[TOS]");
		boolean privacyContains = pText.contains("[PRIVACY]");
		
		pText = pText.replace("[TOS]", tos);
		pText = pText.replace("[PRIVACY]", privacy);
		
		SpannableStringBuilder str =  new SpannableStringBuilder(pText);
		
		if(cgus){
			// The span covers the first occurrence of the localized word. For "Accept [TOS]" with
			// tos "Terms", the text becomes "Accept Terms", so tosStart is 7 and tosEnd is 12.
			int tosStart = pText.indexOf(tos);
			if(tosStart >= 0){
				int tosEnd = tosStart + tos.length();
				str.setSpan(new ClickableSpan() {             
					@Override
					public void onClick(View textView) {
						// TOS fragment clicked callback
						RootPrivacyActivity.Companion.startActivity(
								textView.getContext(),
								RootPrivacyActivity.PolicyFragmentType.TOS,
								false,
								false
						);
					}
				}, tosStart, tosEnd, 0);
			}
		}
		
		if(privacyContains){
			// Same search as for the terms link, using the localized privacy label. A click opens
			// the privacy page instead of the terms page.
			int privacyStart = pText.indexOf(privacy);
			if(privacyStart >= 0){
				int privacyEnd = privacyStart + privacy.length();
				str.setSpan(new ClickableSpan() {             
					@Override
					public void onClick(View textView) {
						// Privacy fragment clicked callback
						RootPrivacyActivity.Companion.startActivity(
								textView.getContext(),
								RootPrivacyActivity.PolicyFragmentType.PRIVACY,
								false,
								false
						);
					}
				}, privacyStart, privacyEnd, 0);
			}
		}

		// The spans only receive clicks if the TextView showing this text has a movement method
		// such as LinkMovementMethod.
		return str;
	}
	
	/**
	 * Check if user must accept TOS before signing up
	 * @return true if the terms must be accepted
	 */
	public static boolean mustAcceptTerms() {
		// Read directly from settings on each call, with nothing cached.
		return Settings.getGbsettingsLoginShouldacceptterms();
	}
}
