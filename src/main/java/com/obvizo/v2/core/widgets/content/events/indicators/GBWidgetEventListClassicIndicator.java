/*
 * Binds event data into the classic list row for an event widget. getViewCell creates a
 * WEventListClassicCell, initCell applies the common widget styling, and refreshCell fills in the
 * title, address, date texts and time. It then sets borders, margins and corners, and shows or
 * hides the row's bottom divider based on the row's position and the background shape. Unlike the
 * card cell, empty titles and addresses are collapsed with GONE. The date strings and bullet mode
 * come precomputed from WidgetEventBaseIndicator.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListClassicCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Indicator For displaying a cell from the EventList Type widget
 *
 */
public class GBWidgetEventListClassicIndicator extends WidgetEventBaseIndicator {

	/**
	 * The base constructor works out the date and time texts from the event and this widget's
	 * bullet setting.
	 */
	public GBWidgetEventListClassicIndicator(GBWidgetItem gbWidgetItem) {
		super(gbWidgetItem);
	}

	/**
	 * Narrows the base item to GBWidgetEvent for direct event access.
	 */
	@Override
	public GBWidgetEvent getObjectData() {
		return (GBWidgetEvent) super.getObjectData();
	}


	/**
	 * Returns a fresh classic parameters object for the settings group and this item's widget id.
	 */
	@Override
	public WEventListClassicCell.WEventListClassicUIParameters getUIParameters(String settingsGroup) {
		return new WEventListClassicCell.WEventListClassicUIParameters().generateWidgetParameters(settingsGroup, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListClassicCell(context);
	}

	/**
	 * Casts and delegates. The typed overload needs WidgetCommonBaseUIParameters, so any other
	 * type fails there.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
		initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
	}

	public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
		// The holder's view must be the cell built by getViewCell.
		WEventListClassicCell eventCell = (WEventListClassicCell) viewHolder.itemView;
		eventCell.initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int widgetPageId) {
		refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, widgetPageId);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int widgetPageId) {
		// The base refresh runs before the event-specific binding.
		super.refreshCell(viewHolder, adapter, uiParameters, position, widgetPageId);

		WEventListClassicCell eventCell = (WEventListClassicCell) viewHolder.itemView;

		// Texts
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			// A title that fails Utils.isStringNonNull hides the title view with GONE, and the row
			// shrinks.
			eventCell.getItemTitleView().setVisibility(View.VISIBLE);

			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
				// The fallback size is 18 when the configured title font size is 0 or negative; a
				// configured 16 is used as is.
				int fontSizeTitle = uiParameters.mTitleFont.getSize() > 0 ? uiParameters.mTitleFont.getSize() : 18;
				eventCell.getItemTitleView().configurePremiumItem(fontSizeTitle, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
			} else {
				eventCell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
			}
		} else {
			eventCell.getItemTitleView().setVisibility(View.GONE);
		}

		// Address
		if(Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiParameters.mShowInfos) {
			// When the address is hidden, only the container goes GONE and the old text stays in
			// the hidden view, so the container state must be set on every refresh.
			eventCell.getViewAddressContainer().setVisibility(View.VISIBLE);
			eventCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		} else {
			eventCell.getViewAddressContainer().setVisibility(View.GONE);
		}

		// Date part
		boolean isGmt = SettingsConstants.BulletDisplayType.HOUR == mBulletDisplay && getObjectData().getGbEvent().isAllDay();
		// isGmt is set only for all-day events in HOUR bullet mode.
		eventCell.setDateText(dayEvent, monthEvent, timeText, isGmt);

		// Event time
		if(Utils.isStringNonNull(eventTime)) {
			// eventTime goes into the secondary text line, which is collapsed when empty.
			eventCell.getViewTextTexts().setVisibility(View.VISIBLE);
			eventCell.getViewTextTexts().setText(eventTime);
		} else {
			eventCell.getViewTextTexts().setVisibility(View.GONE);
		}

		// Margins and borders
		manageBorders(eventCell,uiParameters);
		manageMargins(eventCell,uiParameters);
		// Corner handling comes after borders and margins so it sees the final cell setup.
		manageWidgetCorners(eventCell,uiParameters);
		// Hides the bottom divider of the last item when the list is rounded on the bottom
		if(widgetItem.isLastItem() && uiParameters.mBackgroundShape.getType()!= GBUIShape.ShapeType.SHARP) {
			// Only the last row with a background shape other than SHARP loses its divider.
			eventCell.showBottomDivider(false);
		} else {
			// The divider is shown again explicitly because cells are reused, and a reused row may
			// have had it hidden for an earlier last item.
			eventCell.showBottomDivider(true);
		}
	}
}
