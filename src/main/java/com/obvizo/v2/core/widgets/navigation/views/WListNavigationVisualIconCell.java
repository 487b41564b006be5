/*
 * Shows a navigation list cell with an icon in a square container, a title, a subtitle and an
 * action button. The constructors inflate the layout into mContent, and findViews stores the
 * children that the getters and initUI use. initUI casts the parameters to the nested class,
 * applies the two fonts, limits the title to one line and styles the button. The nested parameter
 * class loads the icon colour and button settings for a widget id, and it replaces the inherited
 * border colour with the separator colour.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.SquareFrameLayout;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationVisualIconCell extends WidgetCommonCell
{
	private static final int LAYOUT_ID = R.layout.widget_navigation_list_visual_icon_cell;
			
	private SquareFrameLayout viewSquareLayoutContainer;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private GBImageView viewImageIcon;
	private GBButtonIcon viewButton;
	
	public WListNavigationVisualIconCell(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WListNavigationVisualIconCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WListNavigationVisualIconCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	@Override
	protected void findViews() 
	{
		viewImageIcon = (GBImageView)findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView)findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView)findViewById(R.id.tvWNavigationListSubtitle);
		viewSquareLayoutContainer = (SquareFrameLayout)findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = (GBButtonIcon)findViewById(R.id.tvWListNavigationCellButton);
	}
	
	public GBButtonIcon getViewButton() {
		return viewButton;
	}
	
	public GBImageView getViewImageIcon() 
	{
		return viewImageIcon;
	}

	public SquareFrameLayout getViewSquareLayoutContainer() 
	{
		return viewSquareLayoutContainer;
	}

	public GBTextView getViewTextSubtitle() 
	{
		return viewTextSubtitle;
	}

	public GBTextView getViewTextTitle() 
	{
		return viewTextTitle;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters params)
	{
		super.initUI(params);
		
		// The cast throws ClassCastException if params is not a WNavigationVisualIconUIParameters.
		WNavigationVisualIconUIParameters myParams = (WNavigationVisualIconUIParameters)params;
		
		viewTextTitle.setGBSettingsFont(myParams.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(myParams.mSubtitleFont);
		
		// The title is cut to a single line whatever the font settings, which keeps the row height
		// steady.
		viewTextTitle.setMaxLines(1);
		
		// The button is styled directly at level 1, with settings loaded from the plain
		// action-button setting rather than a level-specific one.
		viewButton.styleButtonWithLevel(1, myParams.actionButtonSettings);
	}
	
	public static class WNavigationVisualIconUIParameters extends WidgetCommonBaseUIParameters
	{
		public int mIconColor;
		public GBSettingsButton actionButtonSettings;
		
		@Override
		public WNavigationVisualIconUIParameters generateWidgetParameters(String menuId, String widgetId) 
		{
			// The base fields must be loaded first, because the border colour assignment below
			// overwrites one of them.
			super.generateWidgetParameters(menuId, widgetId);
			
			
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
			
			// This runs after the super call, so the separator colour setting replaces any value
			// the base loaded into the inherited mBorderColor.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
			return this;
		}
	}
}
