/*
 * A highlight grid cell with a square background image, a title and a subtitle; initUI applies
 * fonts and an effect overlay. Subtitle line count depends on the measured width of the background
 * image, so it is decided just before drawing rather than in initUI. initUI registers the cell as
 * a pre-draw listener on the title's tree observer. The listener does nothing until
 * notifyDataSetChanged sets isDataChanged. On the next pre-draw it sets the subtitle limit, then
 * unregisters itself, so a later change needs another initUI before it is measured again.
 */
package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;

public class WCommonHighlightStaticGridCell extends WidgetCommonCell implements ViewTreeObserver.OnPreDrawListener, IWidgetDynamicCell {

	private static final int LAYOUT_ID = R.layout.widget_common_highlight_static_grid_cell_layout;
	
	private SquareImageView viewImageBackground;
	private GBTextView viewTextTitle, viewTextSubtitle;
	
	/**
	 * Set by notifyDataSetChanged and cleared in onPreDraw once the subtitle limit has been
	 * applied; it gates the only work the listener does.
	 */
	private boolean isDataChanged = false;

	public WCommonHighlightStaticGridCell(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WCommonHighlightStaticGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	public WCommonHighlightStaticGridCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		viewTextTitle = (GBTextView) findViewById(R.id.tvWCommonHighlightTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
		viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
	}

	public SquareImageView getViewImageBackground() {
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
		
		WHighlightStaticGridUIParameters gridParameters = (WHighlightStaticGridUIParameters) parameters;

		viewTextTitle.setGBSettingsFont(gridParameters.mUneTitleFont);
		viewTextSubtitle.setGBSettingsFont(gridParameters.mUneSubtitleFont);
	
		// The listener stays registered through draws that happen before notifyDataSetChanged and
		// is removed only after it has acted.
		viewTextTitle.getViewTreeObserver().addOnPreDrawListener(this);
		UiUtils.generateEffectImageOverlay(gridParameters.mEffectImage, this.findViewById(R.id.layoutWCommonHighlightGridInfosContainer));

	}

	/**
	 * The title, description and background image URL are kept here, but initUI in this class
	 * applies only the two fonts and the effect overlay.
	 */
	public static class WHighlightStaticGridUIParameters extends WidgetCommonBaseUIParameters{
		
		public String mDescription;
		public String mTitle;
		public String mCellBackgroundImage;
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;
		public int mEffectImage = 0;
		
		
		@Override
		public WHighlightStaticGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			// Base fields are filled first; then the highlight fonts, image URL, texts and effect
			// are read by widget id.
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


	@Override
	public boolean onPreDraw() {
		if (isDataChanged){
			// Compares pixels with 170 dp converted for this device; if that converts to 340 px, a
			// 300 px wide image gives one subtitle line and a 400 px one gives two.
			if (viewImageBackground.getWidth() < UiUtils.convertDpToPixel(170, GBApplication.getAppContext()))
				viewTextSubtitle.setMaxLines(1);
			else
				viewTextSubtitle.setMaxLines(2);
				
			// Removed so later frames skip the width check; the flag is also cleared so another
			// registration waits for the next notifyDataSetChanged.
			viewTextTitle.getViewTreeObserver().removeOnPreDrawListener(this);
			isDataChanged = false;
		}
		// Returning true lets the current draw go ahead; false would cancel this frame.
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		isDataChanged = true;
	}

	
}
