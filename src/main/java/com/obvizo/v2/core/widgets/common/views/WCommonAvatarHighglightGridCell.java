/*
 * A highlight grid cell that shows a background image, two avatar views, a profile-name text and a
 * title, all inflated into the base cell's content area. Views are looked up on the first initUI
 * call, so the getters return null until then. initUI first applies the base colours and borders,
 * then styles the title (at most two lines, end ellipsis, size 20, bold, configured font) and the
 * profile-name font, and adds an image-effect overlay on the info container. The nested parameters
 * class loads these values from per-widget settings, and initUI casts its argument to that class.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonAvatarHighglightGridCell extends WidgetCommonCell {

	/**
	 * Inflated into mContent, which the base constructor has already found, so the cell's own
	 * views sit inside the shared frame of borders and dividers.
	 */
	private static final int LAYOUT_ID = R.layout.widget_common_avatar_highlight_grid_cell_layout;
	private SquareImageView viewImageBackground;
	private AuthorDefaultAvatarView viewImageAvatar, viewImageAvatarAbove;
	private LinearLayout viewLinearContainer;
	private GBTextView viewTextProfileName;
	private ItemTitleView mItemTitleView;
	
	public WCommonAvatarHighglightGridCell(Context context) {
		super(context);
		// Only inflation happens here; the child views are looked up later, in findViews.
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WCommonAvatarHighglightGridCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonAvatarHighlightTitle);
		viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonAvatarHighlightGridBackgroundImage);
		viewImageAvatar = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhoto);
		viewImageAvatarAbove = (AuthorDefaultAvatarView) findViewById(R.id.ivWCommonAvatarHighlightAvatarPhotoAbove);
		viewTextProfileName = (GBTextView) findViewById(R.id.tvWCommonAvatarHighlightProfileName);
		viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonAvatarHighlightGridInfosContainer);
	}
	
	public GBTextView getInfosTextView() {
		return viewTextProfileName;
	}

	public ItemTitleView getItemTitleView() {
		return mItemTitleView;
	}

	public AuthorDefaultAvatarView getViewImageAvatar() {
		return viewImageAvatar;
	}
	
	public AuthorDefaultAvatarView getViewImageAvatarAbove() {
		return viewImageAvatarAbove;
	}

	public SquareImageView getViewImageBackground() {
		return viewImageBackground;
	}

	public LinearLayout getViewLinearContainer() {
		return viewLinearContainer;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters) {
		super.initUI(parameters);
		
		// Throws ClassCastException if the caller passes parameters not built by
		// WCommonAvatarHighlightGridUIParameters.
		WCommonAvatarHighlightGridUIParameters gridParameters = (WCommonAvatarHighlightGridUIParameters) parameters;
		
		// Binds the title view to this widget's id before the title's own line, size and font
		// settings below are applied.
		mItemTitleView.initWidgetUI(gridParameters.mWidgetId);
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextSize(20);
		mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
		mItemTitleView.getTitleView().setGBSettingsFont(gridParameters.mTitleFont);
		viewTextProfileName.setGBSettingsFont(gridParameters.mSubtitleFont);
		
		
		// The overlay kind comes from the widget setting, and mEffectImage is 0 when the
		// parameters were not generated.
		UiUtils.generateEffectImageOverlay(gridParameters.mEffectImage, viewLinearContainer);
		
		// Both avatar views get the same text size, so either one can be shown without a size
		// change.
		viewImageAvatarAbove.setTextSize(13);
		viewImageAvatar.setTextSize(13);
	}
	
	public static class WCommonAvatarHighlightGridUIParameters extends WidgetCommonBaseUIParameters{

		public boolean mEnableAuthorAvatar;
		public int mContentAlignGravity;
		public int mTextAlign;
		public int mEffectImage = 0;

		@Override
		public WCommonAvatarHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// The base call runs first, so the title and subtitle fonts read below replace
			// whatever inherited values it set.
			super.generateWidgetParameters(sectionId, widgetId);
			
			mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
			
			// Falls back to START | TOP when the widget has no alignment setting.
			mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.START | Gravity.TOP);
			
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
			mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
			
			// Falls back to Gravity.RIGHT when no text alignment is configured.
			mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, Gravity.RIGHT);
			
			return this;
		}
		
	}

}
