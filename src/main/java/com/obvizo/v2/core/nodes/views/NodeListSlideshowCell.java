/*
 * Builds one full-width slideshow page with a background image, an optional icon and a section
 * title, shown over a gradient, over a tinted band, or over neither. initUI has to run before
 * instantiateCell. initUI looks up the child views and stores the section id, alignment,
 * visibility flags and image effect that instantiateCell later reads, so calling instantiateCell
 * first would reach null views. initUI also places the title and band using the collapsed navbar
 * height. instantiateCell loads the text and bitmaps, then switches on the stored effect.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListSlideshowCell extends RelativeLayout {

	protected ImageView mBackground;
	protected ImageView mIcon;
	protected TextView mTitle;
	private TextView mBandOverlay;
	private View mGradient;
	
	private String mSectionId;
	private SettingsConstants.EffectImage mEffectImage;
	
	private boolean mShowTitle;
	private boolean mShowIcon;
	private SettingsConstants.VerticalAlign mVerticalAlign;
	private SettingsConstants.HorizontalAlign mHorizontalAlign;
	
	//Blur Overlay params
	private double blurYInitPerc; //Y init bitmap crop
	private double blurXInitPerc; //X init bitmap crop
	private double blurHeightPerc; //bitmap height crop
	private double blurWidthPerc; //bitmap width crop
	private int radiusBlur;
	
		/**
		 * Each constructor inflates the same layout into this view; the child view fields stay
		 * null until initUI runs.
		 */
		public NodeListSlideshowCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
		}
	
		public NodeListSlideshowCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
		}
	
		public NodeListSlideshowCell(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			LayoutInflater.from(context).inflate(R.layout.node_list_slideshow_cell, this, true);
		}
		
		/**
		 * Combines one vertical and one horizontal Gravity flag with bitwise OR, so TOP with RIGHT
		 * gives Gravity.TOP | Gravity.END. Unmatched values fall to BOTTOM and START, and a null
		 * argument throws NullPointerException at the switch.
		 */
		private int getTitleAlign(SettingsConstants.VerticalAlign vertical, SettingsConstants.HorizontalAlign horizontal) {
			int align = 0;
			switch (vertical) {
    		case TOP: align |= Gravity.TOP;
    			break;
    		case CENTER: align |= Gravity.CENTER_VERTICAL;
    			break;
    		case BOTTOM: 
    			default: align |= Gravity.BOTTOM;
    			break;
    		}
    		
    		switch (horizontal) {
    		case CENTER: align |= Gravity.CENTER_HORIZONTAL;
    			break;
    		case RIGHT: align |= Gravity.END;
    			break;
    		case LEFT:
    			default: align |= Gravity.START;
    			break;
    		}
    		
    		return align;
		}
		
		/**
		 * Anchors the band to the top, centre or bottom of this layout and records the matching
		 * crop start. The start is 0, 0.375 or 0.75 with a height of 0.25, so for CENTER the band
		 * spans 0.375 to 0.625 and is centred on 0.5.
		 */
		private void setBlurParams(SettingsConstants.VerticalAlign vAlign, int bgColor, float alpha) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBandOverlay.getLayoutParams();
    		
    		switch (vAlign) {
    		case TOP: 
    					blurYInitPerc = 0;
    					params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); 
    			break;
    		case CENTER: 
    						blurYInitPerc = 0.375f;
    					params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE); 
    			break;
    		case BOTTOM: 
    		default: 	
    					blurYInitPerc = 0.75f;
    					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE); 
    			break;
    		}
    		
    			blurXInitPerc = 0;
    			blurWidthPerc =  1.0f;
    			blurHeightPerc =  0.25f;
    			radiusBlur = 20;
    		
    		mBandOverlay.setLayoutParams(params);
    		
    		// The band colour is bgColor combined with the alpha argument through
    		// UiUtils.addOpacity.
    		mBandOverlay.setBackgroundColor(UiUtils.addOpacity(bgColor, alpha));
		}
		
		public void initUI(String sectionId, Boolean showIcon, Boolean showTitle, SettingsConstants.VerticalAlign vAlign, SettingsConstants.HorizontalAlign hAlign, Typeface typeface, int color, int textSizePx, SettingsConstants.EffectImage effect) {
			mSectionId = sectionId;
			mEffectImage = effect;
			mVerticalAlign = vAlign;
			mHorizontalAlign = hAlign;
			mShowIcon = showIcon;
			mShowTitle = showTitle;
			mBackground = (ImageView) findViewById(R.id.node_list_slideshow_cell_background);
			mIcon = (ImageView) findViewById(R.id.node_list_slideshow_cell_icon);
			mTitle = (TextView) findViewById(R.id.node_list_slideshow_cell_title);
			mBandOverlay = (TextView) findViewById(R.id.node_list_slideshow_band);
			mGradient = (View) findViewById(R.id.node_list_slideshow_gradient);
			mTitle.setTextColor(color);
			mTitle.setTypeface(typeface);
			mTitle.setTextSize(textSizePx);
			// Replaces the top padding with this section's collapsed navbar height and keeps the
			// other three paddings.
			setPadding(getPaddingLeft(), NavbarUtils.getCollapsedNavbarHeight(mSectionId), getPaddingRight(), getPaddingBottom());
    		mTitle.setGravity(getTitleAlign(vAlign, hAlign));
    		mBandOverlay.setGravity(getTitleAlign(vAlign, hAlign));
    		
    		String template = Settings.getGbsettingsSectionsTemplateString(mSectionId);
    		Boolean showPager = Settings.getGbsettingsSectionsTemplatetokenShowpager(mSectionId, template);
    		
    		if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.TOP)) {
    			// For a top band, a top margin equal to the navbar height keeps the band out from
    			// under the bar.
    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mBandOverlay.getLayoutParams());
    	  		params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
    	  		mBandOverlay.setLayoutParams(params);
    		}
    		else if (mVerticalAlign.equals(SettingsConstants.VerticalAlign.BOTTOM)) {
    			if (showPager) {
    				//The cell is separated from the pager by the NavBar height
	    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mTitle.getLayoutParams());
	      			params.setMargins(0, 0, 0, NavbarUtils.getCollapsedNavbarHeight(mSectionId));
	      			mTitle.setLayoutParams(params);
    			}
    		}
    		
		// INVISIBLE keeps the title's space in the layout, and hiding the title also hides the
		// band; a hidden icon uses GONE and frees its space.
		if (mShowTitle) mTitle.setVisibility(View.VISIBLE);
        else {
        	mTitle.setVisibility(View.INVISIBLE);
        	mBandOverlay.setVisibility(View.INVISIBLE);
        }
        if (mShowIcon) mIcon.setVisibility(View.VISIBLE);
        else mIcon.setVisibility(View.GONE);	
		}
		
		public void instantiateCell(String sectionId, Context context, String imageKey, String iconKey, int overlayColor, float overlayAlpha) {
			
			mTitle.setText(Settings.getGbsettingsSectionsPrettytitle(sectionId));
			mBackground.setImageBitmap(DataManager.instance().getSettingsBitmap(imageKey));
			mIcon.setImageBitmap(DataManager.instance().getSettingsBitmap(iconKey));
			
          	// GRADIENT hides the band and clips the gradient to the background's outline so both
          	// share one shape. BLUR hides the gradient and sets up the band, whose visibility
          	// stays as initUI left it. Any other effect hides both.
          	switch (mEffectImage) {
    		case GRADIENT:
    			mBandOverlay.setVisibility(View.INVISIBLE);
    			mGradient.setVisibility(View.VISIBLE);
    			mGradient.setClipToOutline(true);
    			mGradient.setOutlineProvider(mBackground.getOutlineProvider());
    				
    			break;
    		case BLUR:
    			mGradient.setVisibility(View.INVISIBLE);
    			setBlurParams(mVerticalAlign, overlayColor, overlayAlpha);
    				
    			break;
    		default:
    			mBandOverlay.setVisibility(View.INVISIBLE);
    			mGradient.setVisibility(View.INVISIBLE);
    			
    			break;
    		}
		}
}
