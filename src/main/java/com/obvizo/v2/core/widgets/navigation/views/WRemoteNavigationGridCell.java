/*
 * Shows a remote navigation grid of six cells, laid out as two rows of three, under an optional
 * header. findViews gathers the six cell containers, in row order, into listGridCells. initUI
 * gives every cell the title font and border-coloured separators, and then hides every cell and
 * both rows. Whatever fills the grid through getListGridCells has to make the cells and their rows
 * visible again. The header gets its colour, text and alignment, and is shown only when
 * mHeaderEnabled is true. The nested parameter class maps the header alignment setting to a
 * Gravity constant and forces a transparent cell background.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.WidgetsSettingsConstants;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WRemoteNavigationGridCell extends WidgetCommonCell 
{
	private static final int LAYOUT_ID = R.layout.widget_navigation_remote_grid_layout;
	
	private ViewGroup viewContainerLine1;
	private ViewGroup viewContainerLine2;
	private GBTextView viewTextHeaderTitle;
	private RelativeLayout viewContainerHeader;
	private FrameLayout viewFrameHeaderSeparator;
	private GBImageView viewImageBackground;
	
	/**
	 * Holds the six cell containers: indexes 0 to 2 are cells 1 to 3 of row 1, and indexes 3 to 5
	 * are cells 1 to 3 of row 2.
	 */
	private List listGridCells;
	
	public WRemoteNavigationGridCell(Context context, AttributeSet attrs, int defStyleAttr) 
	{
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WRemoteNavigationGridCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	public WRemoteNavigationGridCell(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
	}
	
	@Override
	protected void findViews() 
	{
		viewImageBackground = (GBImageView)findViewById(R.id.ivWNavigationRemoteGridBackgroundImage);
		viewTextHeaderTitle = (GBTextView)findViewById(R.id.tvWNavigationRemoteGridTitle);
		viewContainerLine1 = (ViewGroup)findViewById(R.id.layoutWNavigationRemoteGridLine1Container);
		viewContainerLine2 = (ViewGroup)findViewById(R.id.layoutWNavigationRemoteGridLine2Container);
		viewFrameHeaderSeparator = (FrameLayout)findViewById(R.id.frameWNavigationRemoteGridSeparator);
		viewContainerHeader = (RelativeLayout)findViewById(R.id.layoutWNavigationRemoteGridHeaderContainer);
		
		// A new list is created on each findViews call, so calling it again replaces the cells
		// rather than appending duplicates.
		listGridCells = new ArrayList<ViewGroup>();
		// Both rows reuse the same cell ids, so each lookup is scoped to its row container. A
		// lookup on the whole view would return only the first match and could not reach row 2.
		listGridCells.add((ViewGroup)viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell1));
		listGridCells.add((ViewGroup)viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell2));
		listGridCells.add((ViewGroup)viewContainerLine1.findViewById(R.id.layoutWNavigationRemoteGridCell3));
		listGridCells.add((ViewGroup)viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell1));
		listGridCells.add((ViewGroup)viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell2));
		listGridCells.add((ViewGroup)viewContainerLine2.findViewById(R.id.layoutWNavigationRemoteGridCell3));		
	}
	
	/**
	 * Returns the live list, not a copy, so callers work on the same six containers that initUI
	 * styles.
	 */
	public List<ViewGroup> getListGridCells()
	{
		return listGridCells;
	}

	public ViewGroup getViewContainerLine1() 
	{
		return viewContainerLine1;
	}

	public ViewGroup getViewContainerLine2() 
	{
		return viewContainerLine2;
	}

	public GBImageView getViewImageBackground() 
	{
		return viewImageBackground;
	}

	public GBTextView getViewTextHeaderTitle() 
	{
		return viewTextHeaderTitle;
	}
	
	@Override
	public void initUI(WidgetCommonBaseUIParameters params)
	{
		super.initUI(params);
		
		WRemoteNavigationGridUIParameters myParams = (WRemoteNavigationGridUIParameters)params;
		
		viewTextHeaderTitle.setGBSettingsFont(myParams.mHeaderTitleFont);
		viewTextHeaderTitle.setText(myParams.mHeaderTitle);
		viewTextHeaderTitle.setGravity(myParams.mHeaderAlignGravity);
		
		// Each cell is searched for the same child ids, which works because the lookup is scoped
		// to that cell's container.
		for (Iterator iterator = listGridCells.iterator(); iterator.hasNext();) 
		{
			ViewGroup cellContainer = (ViewGroup) iterator.next();
			GBTextView viewTextTitle = (GBTextView)cellContainer.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
			FrameLayout viewSeparatorRight = (FrameLayout)cellContainer.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator);
			FrameLayout viewSeparatorBottom = (FrameLayout)cellContainer.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator);
			viewTextTitle.setGBSettingsFont(myParams.mTitleFont);
			// Every cell starts hidden, whatever its content.
			cellContainer.setVisibility(View.GONE);
			
			// Both cell separators use the border colour, while the header separator below uses
			// the separate mSeparatorColor.
			viewSeparatorRight.setBackgroundColor(myParams.mBorderColor);
			viewSeparatorBottom.setBackgroundColor(myParams.mBorderColor);
		}

		// The rows are hidden as well, so revealing a cell alone leaves it invisible until its row
		// is shown.
		viewContainerLine1.setVisibility(View.GONE);
		viewContainerLine2.setVisibility(View.GONE);
		
		viewContainerHeader.setBackgroundColor(myParams.mHeaderBackgroundcolor);
		viewFrameHeaderSeparator.setBackgroundColor(myParams.mSeparatorColor);
		// Colour and separator are applied even when the header is disabled, so enabling it later
		// needs no restyling.
		viewContainerHeader.setVisibility(myParams.mHeaderEnabled ? View.VISIBLE : View.GONE);
		
	}
	
	public static class WRemoteNavigationGridUIParameters extends WidgetCommonBaseUIParameters
	{
		public String mCellBackgroundImage;
		public boolean mHeaderEnabled;
		public int mHeaderBackgroundcolor;
		public GBSettingsFont mHeaderTitleFont;
		/**
		 * Holds a Gravity constant derived from the header alignment setting in
		 * generateWidgetParameters and passed directly to setGravity.
		 */
		public int mHeaderAlignGravity;
		public int mSeparatorColor;
		public int mIconColor;
		public String mHeaderTitle;
		public GBSettingsFont mTitleFont;
				
		@Override
		public WRemoteNavigationGridUIParameters generateWidgetParameters(String menuId, String widgetId) 
		{
			super.generateWidgetParameters(menuId, widgetId);
						
			mCellBackgroundImage = WidgetsSettings.getGbsettingsWidgetsCellBackgroundImageUrl(widgetId);
			mHeaderTitleFont = WidgetsSettings.getGbsettingsWidgetsHeaderFont(widgetId);
			mHeaderTitle = WidgetsSettings.getGbsettingsWidgetsHeaderTitle(widgetId);
			
			WidgetsSettingsConstants.HorizontalAlign headerAlign = WidgetsSettings.getGbsettingsWidgetsHeaderAlign(widgetId);
			// A missing alignment defaults to CENTER, which becomes Gravity.CENTER. Without this
			// default, switching on a null enum would throw NullPointerException.
			if (headerAlign == null)
			{
				headerAlign = WidgetsSettingsConstants.HorizontalAlign.CENTER;
			}
			
			// An enum value other than LEFT, CENTER or RIGHT matches no case and leaves
			// mHeaderAlignGravity at its previous value.
			switch (headerAlign)
			{
				case LEFT:
					mHeaderAlignGravity = Gravity.LEFT;
					break;
				case CENTER:
					mHeaderAlignGravity = Gravity.CENTER;
					break;
				case RIGHT:
					mHeaderAlignGravity = Gravity.RIGHT;
					break;
			}
			
			mTitleFont = WidgetsSettings.getGbsettingsWidgetsTitlefont(widgetId);
			
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			mSeparatorColor = WidgetsSettings.getGbsettingsWidgetsHeaderSeparatorcolor(widgetId);
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsBordercolor(widgetId);
			
			mHeaderEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(widgetId);
			mHeaderBackgroundcolor = WidgetsSettings.getGbsettingsWidgetsHeaderBackgroundcolor(widgetId);
			
			// This is set after the super call, so cells are always transparent whatever
			// background colour the base loaded.
			mCellBackgroundColor = Color.TRANSPARENT;
			
			return this;
		}
	}
}
