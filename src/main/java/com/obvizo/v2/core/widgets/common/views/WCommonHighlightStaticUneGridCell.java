/*
 * A highlight cell with a plain background image, a title and a subtitle, inflated into the base
 * cell's content area. initUI applies the base colours, then the two configured fonts, then an
 * image-effect overlay on the overlay container. Unlike the static grid cell, the subtitle gets no
 * width-based line limit. The nested parameters class reads the same per-widget highlight settings
 * as the static grid's parameters.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

public class WCommonHighlightStaticUneGridCell extends WidgetCommonCell {

	private static final int LAYOUT_ID = R.layout.widget_common_highlight_static_unegrid_cell_layout;
	
	private ImageView viewImageBackground;
	private GBTextView viewTextTitle, viewTextSubtitle;
	

	public WCommonHighlightStaticUneGridCell(Context context) {
		super(context);
		// Inflation happens here, but views are found only on the first initUI, so the getters
		// return null until it runs.
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WCommonHighlightStaticUneGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WCommonHighlightStaticUneGridCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonHighlightTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
		// A plain ImageView, not the SquareImageView used by the grid variants, so its height is
		// left to the layout.
		viewImageBackground = (ImageView) findViewById(R.id.ivWCommonHighlightUneGridBackgroundImage);
	}

	public ImageView getViewImageBackground() {
		return viewImageBackground;
	}
	
	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters parameters) {
		super.initUI(parameters);
		
		// Throws ClassCastException if the parameters were not built by
		// WCommonHighlightStaticUneGridUIParameters.
		WCommonHighlightStaticUneGridUIParameters uneParameters = (WCommonHighlightStaticUneGridUIParameters) parameters;

		viewTextTitle.setGBSettingsFont(uneParameters.mUneTitleFont);
		viewTextSubtitle.setGBSettingsFont(uneParameters.mUneSubtitleFont);
		// The overlay container is looked up on each call instead of being stored in findViews.
		UiUtils.generateEffectImageOverlay(uneParameters.mEffectImage, this.findViewById(R.id.layoutWCommonHighlightUneGridOverlayContainer));
	}

	/**
	 * Holds the same fields, read from the same settings keys, as
	 * WHighlightStaticGridUIParameters; only the fonts and effect are used by initUI here.
	 */
	public static class WCommonHighlightStaticUneGridUIParameters extends WidgetCommonBaseUIParameters{
		
		public String mDescription;
		public String mTitle;
		public String mCellBackgroundImage;
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public int mEffectImage = 0;

		@Override
		public WCommonHighlightStaticUneGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// The base parameters are generated before the highlight-specific values are read by
			// widget id.
			super.generateWidgetParameters(sectionId, widgetId);
			
			mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnetitlefont(widgetId);
			mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightUnesubtitlefont(widgetId);
			mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsHighlightCellBackgroundImageUrl(widgetId);
			mTitle = WidgetsSettings.getGbsettingsWidgetsHighlightTitle(widgetId);
			mDescription = WidgetsSettings.getGbsettingsWidgetsHighlightDescription(widgetId);
			mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
			
			return this;
		}
		
	}


}
