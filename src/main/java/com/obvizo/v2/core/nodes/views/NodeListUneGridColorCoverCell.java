/*
 * Shows one grid tile with a flat, semi-opaque colour background instead of an image, plus an
 * optional icon, title and subtitle inside mContent from CommonCell2. initUI chooses the title
 * view and visibility and stores the flags that refresh reads, so it must run first. Each refresh
 * call then writes the text, icon, background colour and top padding.
 */
package com.obvizo.v2.core.nodes.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.HorizontalAlign;
import com.obvizo.v2.data.SettingsConstants.VerticalAlign;

public class NodeListUneGridColorCoverCell extends CommonCell2 {
	
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mSubtitle;
	private boolean mShowTitle;
	private boolean mShowIcon;
	private boolean mDisplaySubtitle;
	
	private static final int ID = R.layout.node_list_une_grid_color_cover_cell;
	
		public NodeListUneGridColorCoverCell(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(ID, mContent, true);
		}
	
		public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs) {
			super(context, attrs);
			LayoutInflater.from(context).inflate(ID, mContent, true);
		}
	
		public NodeListUneGridColorCoverCell(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			LayoutInflater.from(context).inflate(ID, mContent, true);
		}
		
		/**
		 * Builds the same flag combination as the slideshow cell, but horizontally it uses
		 * absolute LEFT and RIGHT, which are not mirrored in right-to-left layouts. Unmatched
		 * values fall to BOTTOM and LEFT.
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
    		case RIGHT: align |= Gravity.RIGHT;
    			break;
    		case LEFT:
    			default: align |= Gravity.LEFT;
    			break;
    		}
    		
    		return align;
		}
		
		public void initUI(Typeface fontTitle, int fontSizeTitle, Typeface fontSubtitle, int fontSizeSubtitle, int color, int separationColor, boolean icon, boolean withTitle, boolean withSubtitle, VerticalAlign vAlign, HorizontalAlign hAlign, boolean edge_to_edge, int leftPadding, int rightPadding) {
			
			super.initUI(separationColor, SettingsConstants.SeparatorType.PLAIN, 0);
			
			showDivider(false);
			// With an icon, the title uses the with-icon view; otherwise it uses the plain title
			// view.
			mTitle = (TextView) findViewById(icon ? R.id.node_une_grid_titlewithicon : R.id.node_une_grid_title);
			mSubtitle = (TextView) findViewById(R.id.node_une_grid_subtitlewithicon);
			mIcon = (ImageView) findViewById(R.id.node_une_grid_icon);
	        mShowTitle = true;
	        // The title is hidden only when an icon is shown and withTitle is false; without an
	        // icon, the title shows even when withTitle is false.
	        if ((icon == true) && (withTitle == false)) mShowTitle = false;
	        mShowIcon = icon;
	        mDisplaySubtitle = withSubtitle;
	        if (mShowTitle) {
	        	mTitle.setTypeface(fontTitle);
	        	mTitle.setTextSize(fontSizeTitle);}
	        else mTitle.setVisibility(View.GONE);
	        // Gravity from vAlign and hAlign is applied only in the layout without an icon.
	        if (!mShowIcon) {
	        	mIcon.setVisibility(View.GONE);
	        	mTitle.setGravity(getTitleAlign(vAlign, hAlign));
	        }
	        
	        // The subtitle needs both withSubtitle and an icon; otherwise its visibility stays as
	        // the layout defines it.
	        if (mDisplaySubtitle) {
	        	if (mShowIcon) {
		        	mSubtitle.setVisibility(View.VISIBLE);
		        	mSubtitle.setTypeface(fontSubtitle);
		        	mSubtitle.setTextSize(fontSizeSubtitle);
		        	mSubtitle.setTextColor(color);
	        	}
	        }
	        
	        setPadding(leftPadding, 0, rightPadding, 0);
		}
		
		public void refresh(final String title, int color, String subtext, int overlayColor, float overlayAlpha, Drawable icon, int padding) {
			// Each call replaces the top padding with padding and forces the bottom padding to 0,
			// keeping the left and right padding from initUI.
			setPadding(getPaddingLeft(), padding, getPaddingRight(), 0);
			
			if (mShowTitle) {
            	mTitle.setText(title);
            	mTitle.setTextColor(color);
            }
            
            // A null icon leaves the icon view's current drawable in place.
            if (mShowIcon && icon != null) {
            	mIcon.setImageDrawable(icon);
            }
            if (mDisplaySubtitle && mShowIcon) {
            	mSubtitle.setText(subtext);
            }
            
            // The background is set on mContent, as overlayColor combined with overlayAlpha.
            mContent.setBackgroundColor(UiUtils.addOpacity(overlayColor, overlayAlpha)); 
		}
		
		/**
		 * Always resizes the plain title view, even when the with-icon title is in use. The new
		 * params are MATCH_PARENT wide and carry no rules, so any layout-file rules on that view
		 * are dropped.
		 */
		public void setCustomCellHeight(int height) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			findViewById(R.id.node_une_grid_title).setLayoutParams(params);
	    }
}
