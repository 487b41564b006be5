/*
 * Binds a highlight grid cell, showing a title, a subtitle and a background image, to its widget
 * item. refreshCell fills in the text and the bitmap from the UI parameters. It then sets padding
 * from the section and span width, and sizes the image: a full-width item gets a fixed height of
 * half the screen width, any other span gets a square, wrap-content image.
 */
package com.obvizo.v2.core.widgets.common.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonHighlightStaticGridCell;

public class GBWidgetCommonHighlightStaticGridIndicator extends WidgetBaseIndicator
{
	public GBWidgetCommonHighlightStaticGridIndicator(GBWidgetItem pGBwidgetItem)
	{
		super(pGBwidgetItem);
	}

	@Override
	public WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters getUIParameters(String customColorsId)
	{
		// The returned parameters carry the title, description and image key that refreshCell
		// later casts back and displays.
		return new WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters().generateWidgetParameters(
				customColorsId,
				getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent)
	{
		return new WCommonHighlightStaticGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters)
	{
		initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
	}

	public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters commonListCellBaseUIParameters)
	{
		WCommonHighlightStaticGridCell cell = (WCommonHighlightStaticGridCell) cellHolder.itemView;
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

		WCommonHighlightStaticGridCell cell = (WCommonHighlightStaticGridCell) cellHolder.itemView;

		/*-- Data on UI */
		WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters parameters = (WCommonHighlightStaticGridCell.WHighlightStaticGridUIParameters) commonListCellBaseUIParameters;
		cell.getViewTextTitle().setText(parameters.mTitle);
		cell.getViewTextSubtitle().setText(parameters.mDescription);
		// The image key is resolved to a bitmap through DataManager's settings bitmaps rather than
		// loaded here.
		final String img = parameters.mCellBackgroundImage;
		cell
				.getViewImageBackground()
				.setImageBitmap(
						DataManager.instance().getSettingsBitmap(
								img));

		/*-- Full/Half cell */
		int fourSides = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

		// Bottom padding is zero when the item shows a bottom border, otherwise the highlight
		// bottom dimension.
		int bottom = getObjectData().showBorderBottom()
				? 0
				: cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

		View cellContent = ((WCommonHighlightStaticGridCell) cellHolder.itemView).getWidgetContent();
		// Section 0 pads only on the right, and not at all for a full-width item; every other
		// section pads only on the left. For example, a half-width item in section 0 gets (0, 0,
		// fourSides, bottom), while the same item in section 1 gets (fourSides, 0, 0, bottom).
		if (section == 0)
		{
			cellContent.setPadding(
					0, 0,
					getObjectData().getSpanWidth() == 1.0F
						? 0
						: fourSides,
					bottom);
		}
		else
		{
			cellContent.setPadding(fourSides, 0, 0,
									bottom);
		}

		/*-- Ratio of half/full cell */
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
		int screenWidth = UiUtils.getScreenWidth(GBApplication
				.getAppContext());
		// Exact float comparison: only a span of exactly 1.0F counts as full width.
		if (getObjectData().getSpanWidth() == 1.0F)
		{
			cell.getViewImageBackground().setSquareSizeEnabled(false);
			// Layout params are reassigned only when the height actually changes, which avoids an
			// extra layout request on every rebind. On a 1080 px wide screen the image height
			// becomes 540.
			if (params.height != screenWidth / 2)
			{
				params.height = screenWidth / 2;
				cell.getViewImageBackground().setLayoutParams(params);
			}
		}
		else
		{
			// In this method, square mode is switched off only together with setting a fixed
			// height. A height already at WRAP_CONTENT therefore means this code has not turned
			// square mode off, and it is re-enabled only when the height must change.
			if (params.height != RelativeLayout.LayoutParams.WRAP_CONTENT)
			{
				cell.getViewImageBackground().setSquareSizeEnabled(true);
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				cell.getViewImageBackground().setLayoutParams(params);
			}
		}

		// Margins are applied last, after padding and image sizing, using the section and the
		// value 2 with vertical-only off.
		manageMargins(cell, commonListCellBaseUIParameters, section, 2, false);
	}
}
