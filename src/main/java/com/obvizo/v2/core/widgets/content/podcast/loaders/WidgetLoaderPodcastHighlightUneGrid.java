/*
 * Turns a podcast data list into a grid, with one leading row that opens the parent section, then
 * podcast cells placed two to a row, and a full-width final cell when the count is odd. The list
 * is first cut to at most mNbItems entries. The inherited mWidgetItems list is then rebuilt from
 * empty, and notifyDataRefreshed runs once at the end, so the listener sees the complete set. Each
 * podcast cell, when tapped, opens a sound detail screen that receives the whole truncated list
 * and that cell's index.
 */
package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WidgetLoaderPodcastHighlightUneGrid extends WidgetLoaderContent {

	public WidgetLoaderPodcastHighlightUneGrid(Context context,
			String parentSectionWidget, WidgetLoader.WidgetLoaderListener listener) {
		super(context, parentSectionWidget, listener);
	}

	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void createGBWidgetItemsFromDataList(List dataList) {
		
		// Copies the first min(size, mNbItems) entries, so a list of 8 with mNbItems 5 keeps 5 and
		// a list of 3 keeps 3; the click listeners capture this copy.
		final ArrayList items = new ArrayList(dataList.subList(0, Math.min(dataList.size(), mNbItems)));
	
		// Clearing first makes each call replace the previous items instead of appending to them.
		mWidgetItems.clear();

		boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
		int itemsCount = items.size();
		
		// The section row is added only when there is content, so an empty list produces no items
		// at all.
		if (itemsCount>0) {
			mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
			.setId(mWidgetId)
			.setSpanWidth(1f)
			.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
			.setShoulApplyMarginTop(!displayHeader)
			.setShoulApplyMarginBottom(items.isEmpty())
			.setClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The sub-category index goes both into the deep link's cat value and into the
					// navigation call, next to the parent section id.
					String subIndex = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
					GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
							CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section="
							+ mParentSectionWidgetId + "&cat=" + subIndex, null)
        			, mParentSectionWidgetId, subIndex);
					
				}
			})
			.build());
		}

		// Indices run over every entry, including ones that are not GBSound, so the parity and
		// last-row checks count those entries too.
		for (int i=0; i<items.size(); i++) {
			
			if (items.get(i) instanceof GBSound) {
				GBSound sound = (GBSound) items.get(i);
				// The last item of an odd count takes the full width, the others share a row
				final int itemType = (i+1 == items.size() && items.size()%2!=0) ? 54 : 53;
				final int itemPosition = i;
				// With 5 entries, indices 0 to 3 get type 53 at half width and index 4 gets type
				// 54 at full width. The bottom margin goes to the last row: only index 4 when
				// there are 5 entries, and both indices 2 and 3 when there are 4.
				mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, itemType)
				.setGBSound(sound)
				.setId(sound.getId())
				.setSpanWidth(itemType == 53 ? 0.5f : 1.0f)
				.setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
				.setShoulApplyMarginTop(false)
				.setShoulApplyMarginBottom(((i == itemsCount-1) || ((itemsCount%2 == 0) && (i==itemsCount-2))))
				.setClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsConstants.Service sectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
						// Falls back to -1 when the parent section id is not made only of digits.
						int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1; 
						// itemPosition indexes the same truncated list given to the intent, so the
						// detail screen can start at the tapped sound.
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
