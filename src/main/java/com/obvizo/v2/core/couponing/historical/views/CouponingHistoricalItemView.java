/*
 * Draws a coupon in the historical list as a classic list item whose left and right thumbnail
 * overlays are tinted and show a centered check icon. initUI adds this overlay content after the
 * classic setup has run. setupThumbFormat clips both overlays to the thumbnail's outline, so the
 * tint takes the thumbnail's shape. The nested parameters class swaps the classic section settings
 * for the historical ones.
 */
package com.obvizo.v2.core.couponing.historical.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.couponing.list.views.CouponingListClassicItemView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CouponingHistoricalItemView extends CouponingListClassicItemView {
	
	public CouponingHistoricalItemView(Context context) {
		super(context);
	}
	
	public CouponingHistoricalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CouponingHistoricalItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Exposes the overlay containers inherited from the classic view.
	 */
	public ViewGroup getViewLeftThumbnailOverlay() {
		return viewLeftThumbnailOverlay;
	}
	
	public ViewGroup getViewRightThumbnailOverlay() {
		return viewRightThumbnailOverlay;
	}
	
	@Override
	public void initUI(CouponingListClassicItemUIParameters uiParams) {
		super.initUI(uiParams);
		
		// Each overlay gets its own ImageView, because an Android view can have only one parent.
		ImageView leftCheckImageView = new ImageView(getContext());
		leftCheckImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
		// The dimension resource is converted to pixels once and used for the width and height of
		// both icons.
		int checkIconSize = getResources().getDimensionPixelSize(R.dimen.couponing_list_historical_check_icon_size);
		FrameLayout.LayoutParams leftlayoutParams = new FrameLayout.LayoutParams(checkIconSize, checkIconSize);
		// Center gravity places the icon in the middle of the overlay, over the thumbnail.
		leftlayoutParams.gravity = Gravity.CENTER;
		leftCheckImageView.setLayoutParams(leftlayoutParams);
		viewLeftThumbnailOverlay.addView(leftCheckImageView);
		
		ImageView rightCheckImageView = new ImageView(getContext());
		rightCheckImageView.setImageDrawable(DataManager.getVectorDrawableFromResource(R.drawable.loyalty_punch_overlay_check_icon));
		FrameLayout.LayoutParams rightlayoutParams = new FrameLayout.LayoutParams(checkIconSize, checkIconSize);
		rightlayoutParams.gravity = Gravity.CENTER;
		rightCheckImageView.setLayoutParams(rightlayoutParams);
		viewRightThumbnailOverlay.addView(rightCheckImageView);
		
		// The ARGB value has alpha 0x80 (128 of 255, about half opacity) over a dark gray, so the
		// thumbnail stays visible but dimmed.
		viewLeftThumbnailOverlay.setBackgroundColor(0x80333333);
		viewRightThumbnailOverlay.setBackgroundColor(0x80333333);

		// Requests a redraw so the new background and children show without waiting for another
		// layout pass.
		viewLeftThumbnailOverlay.invalidate();
		viewRightThumbnailOverlay.invalidate();
	}
	
	@Override
	public void setupThumbFormat(boolean showThumb, SettingsConstants.ThumbPosition thumbPosition, SettingsConstants.ThumbFormat thumbFormat) {
		// The outline provider is copied after the classic setup has run, so the overlays take
		// whatever outline the thumbnail has at that point.
		super.setupThumbFormat(showThumb, thumbPosition, thumbFormat);
		
		// Clipping to the outline keeps the tint and icon inside the thumbnail's shape instead of
		// filling the overlay's full rectangle.
		viewLeftThumbnailOverlay.setClipToOutline(true);
		viewRightThumbnailOverlay.setClipToOutline(true);

		viewLeftThumbnailOverlay.setOutlineProvider(getViewIvThumbnail().getOutlineProvider());
		viewRightThumbnailOverlay.setOutlineProvider(getViewIvThumbnail().getOutlineProvider());
	}
	
	/**
	 * UI Parameters class
	 */
	public static class CouponingHistoricalItemUIParams extends CouponingListClassicItemUIParameters {
		
		/**
		 * Starts from the classic parameters and overrides only fonts, thumbnail options, infos
		 * visibility and cell background with their historical settings. Any field that is not
		 * reassigned keeps its classic value.
		 */
		@Override
		public CouponingHistoricalItemUIParams generateParameters(final String sectionId) {
			// The classic values must be filled first; the assignments below then overwrite them.
			super.generateParameters(sectionId);
			
			mTitleFont = Settings.getGbsettingsSectionsHistoricalTitleFont(sectionId);
			mSubtitleFont = Settings.getGbsettingsSectionsHistoricalSubtitleFont(sectionId);
			mInfosFont = Settings.getGbsettingsSectionsHistoricalInfosFont(sectionId);
			mThumbFormat = Settings.getGbsettingsSectionsHistoricalThumbFormat(sectionId);
			mThumbPosition = Settings.getGbsettingsSectionsHistoricalThumbPosition(sectionId);
			mShowThumb = Settings.getGbsettingsSectionsHistoricalShowThumb(sectionId);
			mShowInfos = Settings.getGbsettingsSectionsHistoricalShowInfos(sectionId);
			mCellBackgroundOpacity = Settings.getGbsettingsSectionsHistoricalListbackgroundOpacity(sectionId);
			mCellBackgroundColor = Settings.getGbsettingsSectionsHistoricalListbackgroundColor(sectionId);
			
			// Returning this lets callers create and fill the object in one expression, as the
			// historical indicator does.
			return this;
		}
	}
}
