/*
 * Binds a GBWidgetHeader item to a WHeaderCell row in a recycler list. getViewCell creates the
 * view, initCell applies the style parameters produced by getUIParameters, and refreshCell writes
 * the title and adjusts borders and margins on every bind. Each BaseUIParameters overload casts
 * and delegates to its CommonListCellBaseUIParameters twin. The parameters passed in must be the
 * WidgetHeaderUIParameters built here, because the cell casts them to that type in initUI.
 */
package com.obvizo.v2.core.widgets.common.header.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.header.data.GBWidgetHeader;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;

public class GBWidgetHeaderListIndicator extends WidgetBaseIndicator
{
	public GBWidgetHeaderListIndicator(GBWidgetItem pGBwidgetItem)
	{
		super(pGBwidgetItem);
	}

	@Override
	public WidgetCommonBaseUIParameters getUIParameters(String customColorsId)
	{
		// Parameters are generated per widget, keyed by the custom colors id together with this
		// item's widget id.
		return new WidgetHeaderUIParameters().generateWidgetParameters(customColorsId, widgetItem.getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent)
	{
		return new WHeaderCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters)
	{
		// Passing parameters of another type throws ClassCastException here or in the cell's own
		// cast.
		initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
	}

	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters)
	{
		WHeaderCell cell = (WHeaderCell) cellHolder.itemView;
		cell.initUI((WidgetCommonBaseUIParameters) commonListCellBaseUIParameters);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseUIParameters, int pos, int section)
	{
		refreshCell(cellHolder, adapter, (CommonListCellBaseUIParameters) baseUIParameters, pos, section);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters commonListCellBaseUIParameters,
							int pos, int section)
	{
		// The base refresh runs first, so the header-specific title, border and margin settings
		// below are applied on top of it.
		super.refreshCell(cellHolder, adapter, commonListCellBaseUIParameters, pos, section);
		WHeaderCell cell = (WHeaderCell) cellHolder.itemView;
		cell.mTitle.setText(getObjectData().getTitle());
		manageBorders(cell, commonListCellBaseUIParameters);
		// The same flag drives both the margin variant here and the border hiding below, so a
		// vertical-only header gets both.
		manageMargins(cell, commonListCellBaseUIParameters, 0, 1, getObjectData().isOnlyVerticalMargins());

		// Runs after manageBorders so that hiding the side borders overrides whatever
		// manageBorders just set.
		if (getObjectData().isOnlyVerticalMargins())
		{
			((WHeaderCell) cellHolder.getView()).hideSideBorders();
		}
	}

	@Override
	public GBWidgetHeader getObjectData()
	{
		// The cast holds only when this indicator was constructed with a GBWidgetHeader item.
		return (GBWidgetHeader) widgetItem;
	}
}
