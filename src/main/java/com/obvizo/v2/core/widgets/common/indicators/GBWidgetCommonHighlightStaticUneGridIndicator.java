/*
 * Binds a highlight grid cell with title, subtitle and background image to its widget item, like
 * the static grid indicator but without any span handling. The padding depends only on whether a
 * bottom border is shown, and the image's size is never touched here. The BaseUIParameters
 * overloads cast and delegate to the typed ones, and the parameters must be the
 * WCommonHighlightStaticUneGridUIParameters that getUIParameters builds.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonHighlightStaticUneGridCell;

public class GBWidgetCommonHighlightStaticUneGridIndicator extends WidgetBaseIndicator
{
	public GBWidgetCommonHighlightStaticUneGridIndicator(GBWidgetItem pGBwidgetItem)
	{
		super(pGBwidgetItem);
	}

	@Override
	public WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters getUIParameters(String customColorsId)
	{
		return new WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters().generateWidgetParameters(
				customColorsId,
				getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent)
	{
		return new WCommonHighlightStaticUneGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters)
	{
		initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
	}

	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters)
	{
		WCommonHighlightStaticUneGridCell cell = (WCommonHighlightStaticUneGridCell) cellHolder.itemView;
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
		super.refreshCell(cellHolder, adapter, commonListCellBaseUIParameters, pos, section);

		WCommonHighlightStaticUneGridCell cell = (WCommonHighlightStaticUneGridCell) cellHolder.itemView;

		/*-- Data on UI */
		WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters parameters = (WCommonHighlightStaticUneGridCell.WCommonHighlightStaticUneGridUIParameters) commonListCellBaseUIParameters;
		cell.getViewTextTitle().setText(parameters.mTitle);
		cell.getViewTextSubtitle().setText(parameters.mDescription);

		// The image key is turned into a bitmap through DataManager's settings bitmaps.
		final String img = parameters.mCellBackgroundImage;
		cell
				.getViewImageBackground()
				.setImageBitmap(DataManager.instance().getSettingsBitmap(img));

		// Zero when the item shows a bottom border, otherwise the highlight bottom dimension.
		int bottom = getObjectData().showBorderBottom()
				? 0
				: cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
		View cellContent = ((WCommonHighlightStaticUneGridCell) cellHolder.itemView).getWidgetContent();

		// Side padding is always zero here, whatever the section, so the horizontal spacing comes
		// only from manageMargins below.
		cellContent.setPadding(0, 0, 0, bottom);

		// Called with the section and the value 2 with vertical-only off, matching the static grid
		// indicator.
		manageMargins(cell, commonListCellBaseUIParameters, section, 2, false);
	}
}
