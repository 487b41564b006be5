/*
 * Shows one navigation entry in an icon grid as an icon inside a square frame, a title, a subtitle
 * and an action button. The constructors inflate the icon layout into mContent, and findViews
 * caches the children. initUI then applies fonts, caps the title at two lines and styles the
 * button from a WNavigationGridIconUIParameters. That parameters type reads the icon colour and
 * the action button settings, and replaces the border colour with the separator colour.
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

public class WListNavigationGridIconCell extends WidgetCommonCell {
	private static final int LAYOUT_ID = R.layout.widget_navigation_list_grid_icon_cell;

	private GBImageView viewImageIcon;
	private GBTextView viewTextTitle;
	private GBTextView viewTextSubtitle;
	private GBButtonIcon viewButton;
	private SquareFrameLayout viewSquareLayoutContainer;

	public WListNavigationGridIconCell(Context context) {
		super(context);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WListNavigationGridIconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WListNavigationGridIconCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		viewImageIcon = (GBImageView) findViewById(R.id.ivWNavigationListIcon);
		viewTextTitle = (GBTextView) findViewById(R.id.tvWNavigationListTitle);
		viewTextSubtitle = (GBTextView) findViewById(R.id.tvWNavigationListSubtitle);
		// The id spelling matches the layout resource and must stay as written.
		viewSquareLayoutContainer = (SquareFrameLayout) findViewById(R.id.frameWNavigationListIconSquareContianer);
		viewButton = (GBButtonIcon) findViewById(R.id.tvWListNavigationCellButton);
	}

	public GBButtonIcon getViewButton() {
		return viewButton;
	}

	public GBImageView getViewImageIcon() {
		return viewImageIcon;
	}

	public SquareFrameLayout getViewSquareLayoutContainer() {
		return viewSquareLayoutContainer;
	}

	public GBTextView getViewTextSubtitle() {
		return viewTextSubtitle;
	}

	public GBTextView getViewTextTitle() {
		return viewTextTitle;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters baseData) {
		super.initUI(baseData);
		// The parameters class here is WNavigationGridIconUIParameters, not a WList-prefixed name;
		// any other type makes the cast throw.
		WNavigationGridIconUIParameters data = (WNavigationGridIconUIParameters) baseData;

		viewTextTitle.setGBSettingsFont(data.mTitleFont);
		viewTextSubtitle.setGBSettingsFont(data.mSubtitleFont);
		// The title wraps to at most two lines, whatever the layout sets.
		viewTextTitle.setMaxLines(2);
		// The button is styled directly at level 1 with the generic action button settings, not
		// through GBButtonGlobalStyleHelper as in the other navigation cells.
		viewButton.styleButtonWithLevel(1, data.actionButtonSettings);
	}

	public static class WNavigationGridIconUIParameters extends WidgetCommonBaseUIParameters {
		public int mIconColor;
		public GBSettingsButton actionButtonSettings;

		@Override
		public WNavigationGridIconUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);
			mIconColor = WidgetsSettings.getGbsettingsWidgetsIconColor(widgetId);
			actionButtonSettings = WidgetsSettings.getGbsettingsWidgetsActionbutton(widgetId);
			// This assignment runs after super, so the separator colour replaces any border colour
			// the base class loaded.
			mBorderColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);
			return this;
		}

	}

}
