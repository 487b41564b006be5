/*
 * Builds and fills the card-style event cell for one widget item, in a layout chosen by a
 * CardViewType fixed at construction. getViewCell creates a WEventListCardCell. initCell styles it
 * from the widget parameters and, in SPLIT mode, gives each cell the widget background shape.
 * refreshCell writes the event's title, address, date texts, time and thumbnail into the cell,
 * then sets borders and margins. The day, month and time strings it shows were worked out once by
 * the base constructor. The overloads that take BaseUIParameters only cast the parameters and hand
 * them to the typed versions.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.events.views.WEventListCardCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Indicator For displaying a cell from the CardEventList Type widget
 *
 */
public class GBWidgetEventListCardIndicator extends WidgetEventBaseIndicator {

	/**
	 * Set once in the constructor and never reassigned. Besides the layout, it decides whether
	 * initCell applies the background shape to each cell and whether refreshCell adds a bottom gap
	 * between cards.
	 */
	private WEventListCardCell.CardViewType cardViewType; // the cell layout depends on this view type
	
	public GBWidgetEventListCardIndicator(GBWidgetItem gbWidgetItem, WEventListCardCell.CardViewType cardViewType) {
		super(gbWidgetItem);

		this.cardViewType = cardViewType;
	}


	/**
	 * Narrows the base item to GBWidgetEvent so the event getters below can be called without a
	 * cast at each use.
	 */
	@Override
	public GBWidgetEvent getObjectData() {
		return (GBWidgetEvent) super.getObjectData();
	}


	/**
	 * Returns a new parameters object on each call, built from the settings group and this item's
	 * widget id. refreshCell later casts its parameters back to this exact type.
	 */
	@Override
	public WEventListCardCell.WEventListCardUIParameters getUIParameters(String settingsGroup) {
		return new WEventListCardCell.WEventListCardUIParameters().generateWidgetParameters(settingsGroup, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WEventListCardCell(context);
	}

	/**
	 * Accepts only parameters that are CommonListCellBaseUIParameters. The typed overload then
	 * needs WidgetCommonBaseUIParameters, so any other type throws ClassCastException.
	 */
	@Override
	public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
		initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
	}

	public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
		// The holder's view must be the WEventListCardCell made by getViewCell, or this cast
		// fails.
		WEventListCardCell eventCell = (WEventListCardCell) viewHolder.itemView;
		WidgetCommonBaseUIParameters commonParameters = (WidgetCommonBaseUIParameters) uiParameters;

		eventCell.initUI(commonParameters);
		// The view type is set after initUI has applied the common styling.
		eventCell.setCurrentCardViewType(cardViewType);

		// Only SPLIT cells get the widget background shape here; the other view types leave the
		// cell's background as initUI set it.
		if(cardViewType == WEventListCardCell.CardViewType.SPLIT) {
			eventCell.applyWidgetBackgroundShape(commonParameters);
		}
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int widgetPageId) {
		refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, widgetPageId);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int widgetPageId) {
		// The base refresh runs before any event-specific binding below.
		super.refreshCell(viewHolder, adapter, uiParameters, position, widgetPageId);

		WEventListCardCell eventCell = (WEventListCardCell) viewHolder.itemView;
		// This cast holds only for parameters produced by getUIParameters above; mUneTitleFont is
		// read from them.
		WEventListCardCell.WEventListCardUIParameters widgetParameters = (WEventListCardCell.WEventListCardUIParameters) uiParameters;

		// Texts
		eventCell.getItemTitleView().setVisibility(View.VISIBLE);
		// Here the title is always made visible, even when empty. Events open for subscription use
		// the configured title font size, falling back to 26 when that size is 0 or negative: a
		// size of 0 gives 26, a size of 22 gives 22.
		if(getObjectData().getGbEvent().isAvailableForSubscription()) {
			int fontSizeTitle = widgetParameters.mUneTitleFont.getSize() > 0 ? widgetParameters.mUneTitleFont.getSize() : 26;
			eventCell.getItemTitleView().configurePremiumItem(fontSizeTitle, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
		} else {
			// Events not open for subscription get the title view's default premium styling.
			// Wrapping the title in a SpannableString and calling toString yields plain text.
			eventCell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
		}

		// Address
		if(Utils.isStringNonNull(getObjectData().getGbEvent().getAddress()) && uiParameters.mShowInfos) {
			// The address appears only when it passes Utils.isStringNonNull and the parameters
			// allow infos.
			eventCell.getViewAddressContainer().setVisibility(View.VISIBLE);
			eventCell.getViewTextAddress().setText(getObjectData().getGbEvent().getAddress());
		} else {
			// The text is cleared and the container made INVISIBLE, not GONE, so the address row
			// keeps its space and every card keeps the same height.
			eventCell.getViewTextAddress().setText("");
			eventCell.getViewAddressContainer().setVisibility(View.INVISIBLE);
		}

		// Date part
		boolean isGmt = SettingsConstants.BulletDisplayType.HOUR == mBulletDisplay && getObjectData().getGbEvent().isAllDay();
		// isGmt is true only in HOUR bullet mode for all-day events. Depending on the bullet mode,
		// some of dayEvent, monthEvent and timeText can still be null here.
		eventCell.setDateText(dayEvent, monthEvent, timeText, isGmt);

		// Time
		if(Utils.isStringNonNull(eventTime)) {
			// eventTime comes from the base constructor. GONE collapses the hours line when it is
			// empty.
			eventCell.getViewTextDateHours().setVisibility(View.VISIBLE);
			eventCell.getViewTextDateHours().setText(eventTime);
		} else {
			eventCell.getViewTextDateHours().setVisibility(View.GONE);
		}

		// Thumbnail
		GBImageLoader.Companion.init().url(getObjectData().getGbEvent().getXLargeThumbnailByDensity()).displayInto(eventCell.getViewImageThumbnail()).useCache().addImagePlugin(new FadeDisplayImagePlugin()).loadImage();

		// Margins and borders
		manageBorders(eventCell, uiParameters);
		// Borders and margins come from the shared parameters before the SPLIT-specific margin
		// below overrides the bottom.
		manageMargins(eventCell, uiParameters);

		// Adds a margin between each items in the case of a SPLIT view (there is no margin between items in others view types)
		if(!widgetItem.isLastItem() && cardViewType == WEventListCardCell.CardViewType.SPLIT) {
			// Keeps the current left, top and right padding and sets the bottom to mMarginLeft.
			// With mMarginLeft at 12, every card except the last gets a 12 gap below it.
			eventCell.setWidgetMargins(eventCell.getPaddingLeft(), eventCell.getPaddingTop(), eventCell.getPaddingRight(), uiParameters.mMarginLeft);
		}
	}

}
