/*
 * A widget cell that inflates the social link layout into its inherited content area and paints it
 * from widget settings. WSocialUIParameters reads, for one widget id, the background color with
 * its opacity, the border color and the top and bottom margins. initUI then applies those colors
 * to the content and to the four border views. getContainer exposes the LinearLayout that holds
 * the link views.
 */
package com.obvizo.v2.core.widgets.social.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.GBMargins;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WSocialCell extends WidgetCommonCell {
    private static final int LAYOUT_ID = R.layout.widget_social_layout;
    
    private LinearLayout mContainer;
	
    public WSocialCell(Context context) {
        super(context);
        // Each constructor inflates after the superclass constructor because mContent comes from
        // that superclass. Passing true for attachToRoot adds the inflated views straight into
        // mContent.
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(LAYOUT_ID, mContent, true);
    }
    
    public WSocialCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(LAYOUT_ID, mContent, true);
    }

    public WSocialCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(LAYOUT_ID, mContent, true);
    }
    
    @Override
    protected void findViews() {
        // Resolves the link container from the inflated layout, so getContainer returns null until
        // this has run.
        mContainer = (LinearLayout) this.findViewById(R.id.wsocial_link_container);
    }
    
    public LinearLayout getContainer(){
    	return mContainer;
    }
    
    @Override
	public void initUI(final WidgetCommonBaseUIParameters params) {
		super.initUI(params);
		// The cast requires callers to pass WSocialUIParameters. Any other parameters type throws
		// ClassCastException.
		WSocialUIParameters wsocialParams = (WSocialUIParameters) params;
		mContent.setBackgroundColor(wsocialParams.mCellBackgroundColor);
		mLeftBorder.setBackgroundColor(wsocialParams.mBorderColor);
		mTopBorder.setBackgroundColor(wsocialParams.mBorderColor);
		mRightBorder.setBackgroundColor(wsocialParams.mBorderColor);
		mBottomBorder.setBackgroundColor(wsocialParams.mBorderColor);
	}
    
    /**************************************************************/
    /****** UI Parameters class ***********************************/
    /**************************************************************/

	public static class WSocialUIParameters extends WidgetCommonBaseUIParameters{
		@Override
		public WSocialUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			// The configured opacity is folded into the background color, while the border color
			// is used as stored.
			mCellBackgroundColor = UiUtils.addOpacity(WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundcolor(widgetId), WidgetsSettings.getGbsettingsWidgetsWidgetbackgroundopacity(widgetId));
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
			
			GBMargins margins = WidgetsSettings.getGbsettingsWidgetsMargin(widgetId, true);
			mMarginTop = margins.getMarginTop();
			mMarginBottom = margins.getMarginBottom();
			
			// Returning this lets the caller generate the parameters and use them in one
			// expression.
			return this;
		}
	}
}
