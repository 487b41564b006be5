package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.ads.AdsModuleManager;
import com.obvizo.v2.modules.ads.interfaces.AdsManagerListener;
import com.obvizo.v2.modules.ads.interfaces.IAdsBannerManager;
import com.obvizo.v2.modules.ads.interfaces.IAdsModuleInterface;

/**
 * Hosts the banner ad of a screen, at the bottom of it. The ad itself is requested by the ads
 * module (through its bridge), which hands the banner view back to this container; the
 * container shows it, keeps it above the bottom bars ({@link #setAdBottomMargin(int)}) and
 * declares its height to the {@link InsetsManager} so that the screen's content stays clear
 * of it.
 */
public class GBAdBannerContainerView extends FrameLayout implements AdsManagerListener {

	private String mSectionId;
	private String mInsetId;

	private IAdsBannerManager mBannerManager;
	/** Also told of the banner events, may be null. */
	private AdsManagerListener mAdsManagerListener;

	private View mAdView;
	private final OnLayoutChangeListener mAdLayoutListener = new OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			if (bottom - top != oldBottom - oldTop) {
				reportBannerState();
			}
		}
	};

	public GBAdBannerContainerView(Context context) {
		super(context);
		init();
	}

	public GBAdBannerContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GBAdBannerContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Nothing is shown until the module provides a banner.
		setVisibility(GONE);
		addOnLayoutChangeListener(mAdLayoutListener);
	}

	/**
	 * The id of the screen whose insets the banner adds to (see {@link InsetsManager}); the
	 * section id when none is set.
	 */
	public void setInsetId(String insetId) {
		mInsetId = insetId;
	}

	private String getInsetId() {
		return mInsetId != null ? mInsetId : mSectionId;
	}

	/**
	 * Keeps the banner above what covers the bottom of the screen (tab bar, player, toolbar).
	 */
	public void setAdBottomMargin(int bottomMargin) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params instanceof MarginLayoutParams && ((MarginLayoutParams) params).bottomMargin != bottomMargin) {
			((MarginLayoutParams) params).bottomMargin = bottomMargin;
			setLayoutParams(params);
		}
	}

	public void setAdsManagerListener(AdsManagerListener listener) {
		mAdsManagerListener = listener;
	}

	public void initializeAdBanner(String sectionId) {
		initializeAdBanner(sectionId, null);
	}

	/**
	 * Asks the ads module for the banner of the section, unless ads are disabled for it or the
	 * module is off. The first call builds the module's banner manager, later ones refresh it.
	 *
	 * @param listener also told of the banner events when not null
	 */
	public void initializeAdBanner(String sectionId, AdsManagerListener listener) {
		mSectionId = sectionId;
		if (listener != null) {
			mAdsManagerListener = listener;
		}

		Activity activity = getActivity();
		if (activity == null || Settings.getGbsettingsSectionsAdsDisabled(sectionId)
				|| !AdsModuleManager.getInstance().isModuleActivated()) {
			hideBanner();
			return;
		}

		if (mBannerManager == null) {
			// The section id is the banner's placement.
			mBannerManager = ((IAdsModuleInterface) AdsModuleManager.getInstance().getBridgeImplementation())
					.buildAdsBannerManager(activity, this, sectionId);
		} else {
			mBannerManager.refreshBanner(activity);
		}
	}

	/**
	 * Shows a fresh banner of the section, or hides the banner (a content the user cannot see
	 * fully, a user without ads).
	 */
	public void refreshAdBanner(String sectionId, boolean showAd) {
		if (showAd) {
			initializeAdBanner(sectionId);
		} else {
			mSectionId = sectionId;
			hideBanner();
		}
	}

	/**
	 * Refreshes the banner of the section given last.
	 */
	public void refreshAdBanner() {
		if (mSectionId != null) {
			initializeAdBanner(mSectionId);
		}
	}

	/* AdsManagerListener */

	@Override
	public void onAdExists(View view) {
		if (view != mAdView) {
			removeAllViews();
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mAdView = view;
			addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		}
		setVisibility(VISIBLE);
		reportBannerState();

		if (mAdsManagerListener != null) {
			mAdsManagerListener.onAdExists(view);
		}
	}

	@Override
	public void onAdFailed() {
		hideBanner();
		if (mAdsManagerListener != null) {
			mAdsManagerListener.onAdFailed();
		}
	}

	/**
	 * Removes the banner (closed by the user, or ads disabled for the user).
	 */
	@Override
	public void onCloseAd() {
		hideBanner();
		if (mAdsManagerListener != null) {
			mAdsManagerListener.onCloseAd();
		}
	}

	private void hideBanner() {
		removeAllViews();
		mAdView = null;
		setVisibility(GONE);
		reportBannerState();
	}

	/**
	 * The banner counts in the screen's bottom inset while it is shown. Its height is known once
	 * laid out: the layout listener reports it again then.
	 */
	private void reportBannerState() {
		if (getInsetId() == null) {
			return;
		}
		boolean shown = getVisibility() == VISIBLE && mAdView != null;
		InsetsManager.INSTANCE.setBannerAdState(getInsetId(),
				shown ? InsetsManager.OnScreenVisibility.VISIBLE : InsetsManager.OnScreenVisibility.GONE,
				shown ? getHeight() : 0);
	}

	private Activity getActivity() {
		Context context = getContext();
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity) {
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}
}
