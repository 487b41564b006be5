/*
 * Picks activity transition animations: a link context bundle maps to an animation type, each type
 * maps to an enter/exit resource pair for forward or back navigation, and the override methods
 * apply that pair with overridePendingTransition. The back animation comes from the type stored in
 * the intent extra "navigationAnimation", with a caller-supplied fallback.
 */
package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.DetailOpeningAnimationType;

public abstract class NavigationAnimationUtils {
	
	/**
	 * NONE means no override: the override methods skip overridePendingTransition, and the getters
	 * return a freshly constructed NavigationAnimation.
	 */
	public enum NavigationAnimationType {
		LATERAL,
		VERTICAL,
		NONE;
	}

	/**
	 * Defaults to LATERAL, including for a null bundle or scheme; it becomes VERTICAL only for
	 * scheme ordinals 2, 3 or 15 opened from browsing mode, or ordinal 24 opened from a detail.
	 * Because the switch uses ordinal positions, reordering the scheme type constants changes
	 * which links slide vertically.
	 */
	public static NavigationAnimationType getAnimationType(GBLinkContextBundle gbLinkContextBundle) {
		NavigationAnimationType viewAnimationType = NavigationAnimationType.LATERAL;

		if ( gbLinkContextBundle != null && gbLinkContextBundle.getGbLinkScheme() != null ) {
			// switch on the ordinal of the link scheme type
			switch (gbLinkContextBundle.getGbLinkScheme().getType().ordinal()) {
			case 2:
			case 3:
			case 15:
				if ( gbLinkContextBundle.isFromBrowsingMode() ) {
					viewAnimationType = NavigationAnimationType.VERTICAL;
				}
				break;
			case 24:
				if ( gbLinkContextBundle.isFromDetail() ) {
					viewAnimationType = NavigationAnimationType.VERTICAL;
				}
				break;
			default:
				break;
			}
		}
		return viewAnimationType;
	}

	public static NavigationAnimation getBackAnimation(NavigationAnimationType animationType) {
		NavigationAnimation navigationAnimation = new NavigationAnimation();
		// Unlike getAnimationType, a null animationType throws a NullPointerException here, as
		// switching on a null enum does.
		switch (animationType) {
		case LATERAL:
			navigationAnimation = getLateralBackNavigation();
			break;
		case VERTICAL:
			navigationAnimation = getVerticalBackNavigation();
			break;
		case NONE:
		default:
			break;
		}

		return navigationAnimation;
	}

	public static NavigationAnimation getForwardAnimation(NavigationAnimationType animationType) {
		NavigationAnimation navigationAnimation = new NavigationAnimation();
		switch (animationType) {
		case LATERAL:
			navigationAnimation = getLateralForwardNavigation();
			break;
		case VERTICAL:
			navigationAnimation = getVerticalForwardNavigation();
			break;
		case NONE:
		default:
			break;
		}

		return navigationAnimation;
	}

	public static NavigationAnimation getForwardAnimationFromContext(GBLinkContextBundle gbLinkContextBundle) {
		return getForwardAnimation(getAnimationType(gbLinkContextBundle));
	}

	public static NavigationAnimation getLateralBackNavigation() {
		NavigationAnimation navigationAnimation = new NavigationAnimation();
		navigationAnimation.setEnterAnimation(R.anim.activity_back_enter_lateral_animation);
		navigationAnimation.setExitAnimation(R.anim.activity_back_exit_lateral_animation);
		return navigationAnimation;
	}

	public static NavigationAnimation getLateralForwardNavigation() {
		NavigationAnimation navigationAnimation = new NavigationAnimation();
		navigationAnimation.setEnterAnimation(R.anim.activity_forward_enter_lateral_animation);
		navigationAnimation.setExitAnimation(R.anim.activity_forward_exit_lateral_animation);
		return navigationAnimation;
	}

	public static NavigationAnimation getVerticalBackNavigation() {
		NavigationAnimation navigationAnimation = new NavigationAnimation();
		// Enter resource 0 means the activity underneath appears with no animation while the
		// closing one swipes out.
		navigationAnimation.setEnterAnimation(0);
		navigationAnimation.setExitAnimation(R.anim.swipe_out_top_to_bottom);
		return navigationAnimation;
	}

	public static NavigationAnimation getVerticalForwardNavigation() {
		NavigationAnimation navigationAnimation = new NavigationAnimation();
		navigationAnimation.setEnterAnimation(R.anim.swipe_in_bottom_to_top);
		navigationAnimation.setExitAnimation(R.anim.stay_animation);
		return navigationAnimation;
	}

	/**
	 * With NONE as fallback, only an intent extra can trigger an override.
	 */
	public static void overrideBackAnimation(Activity activity) {
		overrideBackAnimation(activity, NavigationAnimationType.NONE);
	}

	/**
	 * If the extra is absent or NONE, fallbackAnimationType is used, and only if that is also NONE
	 * is the transition left alone. E.g. no extra with fallback LATERAL gives the lateral back
	 * pair.
	 */
	public static void overrideBackAnimation(Activity activity, NavigationAnimationType fallbackAnimationType) {
		NavigationAnimationType navigationAnimationType;

		if (activity.getIntent().hasExtra("navigationAnimation")) {
			navigationAnimationType = (NavigationAnimationType) activity.getIntent().getSerializableExtra("navigationAnimation");
		} else {
			navigationAnimationType = NavigationAnimationType.NONE;
		}

		if (navigationAnimationType == NavigationAnimationType.NONE) {
			navigationAnimationType = fallbackAnimationType;
		}

		if (navigationAnimationType != NavigationAnimationType.NONE) {
			NavigationAnimation navigationAnimation = getBackAnimation(navigationAnimationType);
			activity.overridePendingTransition(navigationAnimation.getEnterAnimation(), navigationAnimation.getExitAnimation());
		}
	}

	public static void overrideForwardAnimation(Activity activity, NavigationAnimationType navigationAnimationType) {
		if (navigationAnimationType != NavigationAnimationType.NONE) {
			NavigationAnimation navigationAnimation = getForwardAnimation(navigationAnimationType);
			activity.overridePendingTransition(navigationAnimation.getEnterAnimation(), navigationAnimation.getExitAnimation());
		}
	}

	public static void overrideForwardAnimation(Activity activity, String sid) {
		// The choice comes from the section settings for sid: HORIZONTAL gives the lateral forward
		// pair, and any other value, including null, uses stay_animation for both enter and exit.
		DetailOpeningAnimationType type = Settings.getGbsettingsSectionsDetailopeninganimation(sid);

		if(type == DetailOpeningAnimationType.HORIZONTAL) {
			activity.overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		} else {
			activity.overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
		}
	}
}
