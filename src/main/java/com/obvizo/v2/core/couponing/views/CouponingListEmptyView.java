/*
 * Shows the placeholder for an empty coupon list: a background, a title, a subtitle and an icon
 * inflated from one layout. Each constructor inflates the layout and looks up the child views, so
 * callers can use the setters and setupUI right after construction. setupUI applies the background
 * color, the fonts and an optional icon tint in one call.
 */
package com.obvizo.v2.core.couponing.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;

public class CouponingListEmptyView extends FrameLayout {
	
	private static final int LAYOUT_ID = R.layout.couponing_list_empty_layout;
	
	private ViewGroup viewBackground;
	private GBTextView viewTVTitle;
	private GBTextView viewTVSubtitle;
	private ImageView viewIVIcon;
	
	private boolean isActive = true;

    public CouponingListEmptyView(Context context) {
        super(context);
        initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initUI(context);
    }

    public CouponingListEmptyView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	initUI(context);
    }
    
    /**
     * Inflating with attach set to true places the layout's views under this FrameLayout, so the
     * findViewById calls below search this view's own children.
     */
    private void initUI(Context context){
    	// initialize the layout
    	LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
    	
    	// inject the views
		viewBackground = (ViewGroup) findViewById(R.id.frameCouponingListEmptyBackground);
		viewTVTitle = (GBTextView) findViewById(R.id.tvCouponingListEmptyTitle);
    	viewTVSubtitle = (GBTextView) findViewById(R.id.tvCouponingListEmptySubtitle);
    	viewIVIcon = (ImageView) findViewById(R.id.ivCouponingListEmptyIcon);
    }
    
    /**
     * A null text leaves the current subtitle unchanged, while an empty string clears it.
     */
    public void setSubtTitleText(String text){
    	if(text != null){
    		viewTVSubtitle.setText(text);
    	}
    }
    
    public void setTitleText(String text){
    	if(text != null){
    		viewTVTitle.setText(text);
    	}
    }
    
    /**
     * Both fonts have their size set to 0 before they are applied. This changes the caller's
     * objects, so a font instance used elsewhere afterwards also has size 0. Null fonts skip that
     * step but are still passed to the text views.
     */
    public void setupUI(GBSettingsFont titleFont, GBSettingsFont subtitleFont, Integer iconColor, int styleBackgroundColor){
    	
    	// initialize the colors of items
    	viewBackground.setBackgroundColor(styleBackgroundColor);
    	
    	// title
    	if(titleFont != null) titleFont.setSize(0);
    	viewTVTitle.setGBSettingsFont(titleFont);
    	
    	// subtitle
    	if(subtitleFont != null) subtitleFont.setSize(0);
    	viewTVSubtitle.setGBSettingsFont(subtitleFont);
    	
    	// icon
    	if(iconColor != null){
    		// SRC_IN keeps the icon's shape and paints its opaque pixels in iconColor. With a null
    		// color the icon keeps its own colors.
    		viewIVIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
    	}
    }

	
}
