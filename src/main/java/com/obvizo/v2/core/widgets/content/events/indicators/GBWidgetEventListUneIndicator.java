/*
 * Binds an event into the "une" list cell, which can show a background image behind the texts.
 * getViewCell creates a WEventListUneCell, initCell applies the common widget styling, and
 * refreshCell fills in the title, address, date texts and time. refreshCell also loads the
 * thumbnail with its overlay, sets borders, margins and corners, and controls the bottom divider.
 * Title, address, time and image views are hidden with GONE when they have no content. Date
 * strings and the bullet mode come from WidgetEventBaseIndicator's constructor.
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
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventListUneCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Indicator For displaying a cell from the EventUneList Type widget
 *
 */
public class GBWidgetEventListUneIndicator extends WidgetEventBaseIndicator {

	public GBWidgetEventListUneIndicator(GBWidgetItem gbWidgetItem) {
		super(gbWidgetItem);
	}

	/**
	 * Narrows the base item to GBWidgetEvent.
	 */
	@Override
	public GBWidgetEvent getObjectData() {
		return (GBWidgetEvent) super.getObjectData();
	}

	/**
	 * Creates new une parameters for the settings group and widget id; refreshCell relies on this
	 * type in its cast.
	 */
	@Override
	public WEventListUneCell.WEventListUneUIParameters getUIParameters(String settingsGroup) {
		return new WEventListUneCell.WEventListUneUIParameters().generateWidgetParameters(settingsGroup, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListUneCell(context);
	}

	/**
	 * Casts to CommonListCellBaseUIParameters and delegates; a wrong parameter type throws here.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
		initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
	}

	public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
		// The view must be the WEventListUneCell from getViewCell.
		WEventListUneCell eventCell = (WEventListUneCell) viewHolder.itemView;
		eventCell.initUI((WidgetCommonBaseUIParameters) uiParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int widgetPageId) {
		refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, widgetPageId);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int widgetPageId) {
		super.refreshCell(viewHolder, adapter, uiParameters, position, widgetPageId);

		WEventListUneCell eventCell = (WEventListUneCell) viewHolder.itemView;
		// This cast only works for parameters created by getUIParameters, which carry
		// mUneTitleFont.
		WEventListUneCell.WEventListUneUIParameters eventParameters = (WEventListUneCell.WEventListUneUIParameters) uiParameters;

		// Texts
		if (Utils.isStringNonNull(getObjectData().getGbEvent().getTitle())) {
			// Shown only for titles passing Utils.isStringNonNull; otherwise GONE.
			eventCell.getItemTitleView().setVisibility(View.VISIBLE);
			if (getObjectData().getGbEvent().isAvailableForSubscription()) {
				// The fallback title size is 30 when the configured size is 0 or negative: 0 gives
				// 30, 24 gives 24.
				int fontSizeTitle = eventParameters.mUneTitleFont.getSize() > 0 ? eventParameters.mUneTitleFont.getSize() : 30;
				eventCell.getItemTitleView().configurePremiumItem(fontSizeTitle, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
			} else {
				eventCell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
			}
		} else {
			eventCell.getItemTitleView().setVisibility(View.GONE);
		}

		// Address
		if(Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiParameters.mShowInfos) {
			// The address is shown only when present and infos are enabled; otherwise the
			// container collapses.
			eventCell.getViewAddressContainer().setVisibility(View.VISIBLE);
			eventCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		} else {
			eventCell.getViewAddressContainer().setVisibility(View.GONE);
		}

		// Date part
		boolean isGmt = SettingsConstants.BulletDisplayType.HOUR == mBulletDisplay && getObjectData().getGbEvent().isAllDay();
		// isGmt combines HOUR bullet mode with all-day events; the three texts may be null
		// depending on mode.
		eventCell.setDateText(dayEvent, monthEvent, timeText, isGmt);

		// Time
		if(Utils.isStringNonNull(eventTime)) {
			// Shows eventTime, or collapses the line when it is empty.
			eventCell.getViewTextTexts().setVisibility(View.VISIBLE);
			eventCell.getViewTextTexts().setText(eventTime);
		} else {
			eventCell.getViewTextTexts().setVisibility(View.GONE);
		}

		// Thumbnail
		String thumbUrl = getObjectData().getGbEvent().getXLargeThumbnailByDensity();
		// The overlay and background image are shown together only when a URL exists. The loader
		// also receives uiParameters.mDefaultBitmap as its default bitmap.
		if (Utils.isStringNonNull(thumbUrl)) {
			eventCell.getViewFrameImageOverlay().setVisibility(View.VISIBLE);
			eventCell.getViewImageBackground().setVisibility(View.VISIBLE);
			GBImageLoader.Companion.init().url(thumbUrl).displayInto(eventCell.getViewImageBackground()).defaultBitmap(uiParameters.mDefaultBitmap).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();
		} else {
			// Both views are hidden so a reused cell does not keep a previous event's image.
			eventCell.getViewFrameImageOverlay().setVisibility(View.GONE);
			eventCell.getViewImageBackground().setVisibility(View.GONE);
		}

		// Margins and borders
		manageBorders(eventCell,uiParameters);
		manageMargins(eventCell,uiParameters);
		manageWidgetCorners(eventCell,uiParameters);
		// The first item never has a divider, and the last item loses it when the shape is not
		// SHARP; every other item gets one. The else branch restores it for reused cells.
		if(widgetItem.isFirstItem() || (widgetItem.isLastItem() && uiParameters.mBackgroundShape.getType()!= GBUIShape.ShapeType.SHARP)) {
			eventCell.showBottomDivider(false);
		} else {
			eventCell.showBottomDivider(true);
		}
	}
}
