/*
 * Lays out podcast entries as a rounded, full-width list of type 9 cells and opens a sound detail
 * screen on tap. The data list is truncated to mNbItems and mWidgetItems is cleared. One cell is
 * added for each GBSound, then notifyDataRefreshed is called. Edge flags depend only on the index:
 * the first cell takes the top corners, and also the top margin and border when the header is
 * hidden; the last cell takes the bottom corners, margin and border, and is flagged as the last
 * item.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastListClassic extends WidgetLoaderContent {

	public WidgetLoaderPodcastListClassic(Context context,
			String parentSectionWidget, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidget, listener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void createGBWidgetItemsFromDataList(List dataList) {
		
		// Holds at most mNbItems entries and is captured by the listeners.
		final ArrayList items = new ArrayList(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
	
		mWidgetItems.clear();

		boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

		// Indices count non-sound entries as well, so a skipped final entry leaves no cell with
		// the bottom flags.
		for (int i=0; i<items.size() && i<mNbItems; i++) {
			
			if (items.get(i) instanceof GBSound) {
				GBSound sound = (GBSound) items.get(i);
				final int itemPosition = i;
				// With one sound, index 0 is both first and last, so it gets top and bottom
				// corners together; left and right corners are set on every cell, giving a
				// continuous rounded column. With 4 sounds, only cell 0 gets top corners and only
				// cell 3 gets bottom corners.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 9)
				.setGBSound(sound)
				.setSpanWidth(1.0f)
				.setId(sound.getId())
				.setIsLastItem(i==items.size()-1)
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShoulApplyMarginTop(i==0 && !displayHeader)
				.setShoulApplyMarginBottom(i==items.size()-1)
				.setShowBorderTop(i==0 && !displayHeader)
				.setShowBorderBottom(i==items.size()-1)
		        .setShouldApplyTopCorners(i==0)
		        .setShouldApplyBottomCorners(i==items.size()-1)
		        .setShouldApplyLeftCorners(true)
		        .setShouldApplyRightCorners(true)
				.setClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsConstants.Service sectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
						// -1 stands in for the section id when the parent id is not all digits.
						int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1; 
						// The tapped index refers to the same captured list handed to the intent.
						Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition , mContext, sectionService, sectionId);
						startActivityWithAnim(intent,R.anim.activity_forward_enter_lateral_animation,R.anim.activity_forward_exit_lateral_animation);
					}
				})
				.build());
			}
		}
	
		// Notify the client
		notifyDataRefreshed();
	}

}
