/*
 * Shows one row of a navigation shortcuts list as a title with an optional separator below it. The
 * constructors inflate the row layout into mContent, and findViews caches the title and separator.
 * initUI colours the row and separator and sets the title font. Callers use showBottomSeparator to
 * hide the line on rows that should not show it.
 */
package com.obvizo.v2.core.widgets.navigation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WListNavigationShortcutsCell extends WidgetCommonCell {

	private static final int LAYOUT_ID = R.layout.widget_navigation_list_shortcuts_cell;

	private GBTextView mTitle;
	private View mSeparator;

	public WListNavigationShortcutsCell(Context context) {
		super(context);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WListNavigationShortcutsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	public WListNavigationShortcutsCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater layInflater = LayoutInflater.from(context);
		layInflater.inflate(LAYOUT_ID, mContent, true);
	}

	@Override
	protected void findViews() {
		mTitle = (GBTextView) findViewById(R.id.tvWNavigationShortcutsTitle);
		mSeparator = findViewById(R.id.wNavigationShortcutsSeparator);
	}

	public GBTextView getTitle() {
		return mTitle;
	}

	@Override
	public void initUI(WidgetCommonBaseUIParameters baseData) {
		super.initUI(baseData);
		WListNavigationShortcutsUIParameters data = (WListNavigationShortcutsUIParameters) baseData;

		// The whole content container takes the widget background colour from the parameters.
		mContent.setBackgroundColor(data.mWidgetBackgroundColor);
		// The row title deliberately uses the subtitle font, not the title font.
		mTitle.setGBSettingsFont(data.mSubtitleFont);
		// The separator is a plain view whose background colour makes it act as the divider line.
		mSeparator.setBackgroundColor(data.mDividerColor);
	}

	public void showBottomSeparator(boolean visible) {
		// GONE removes the separator from layout so it takes no space; INVISIBLE would keep its
		// space.
		mSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * This type adds no fields, but initUI casts to it, so callers must create this type for its
	 * generateWidgetParameters to return the right object.
	 */
	public static class WListNavigationShortcutsUIParameters extends WidgetCommonBaseUIParameters {

		@Override
		public WListNavigationShortcutsUIParameters generateWidgetParameters(String sectionId, String widgetId) {
			super.generateWidgetParameters(sectionId, widgetId);

			return this;
		}

	}

}
