/*
 * Supplies the separator widget's cell for the recycler. It builds per-widget parameters holding a
 * colour and a height, creates a WSeparatorView, and applies the colour and height to its
 * container in initCell. refreshCell runs the base refresh and then applies margins. Each
 * BaseUIParameters overload casts its argument and forwards to the typed overload, so the
 * parameters handed in must be the UIParams built by getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.separator.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.separator.views.WSeparatorView;

public class GBWidgetSeparatorIndicator extends WidgetBaseIndicator {
	
    public GBWidgetSeparatorIndicator(GBWidgetItem params) {
        super(params);
    }

	@Override
	public CommonListCellBaseUIParameters getUIParameters(String symbol) {
		// The symbol is passed as the widget-file argument, and the widget id comes from the bound
		// object data.
		return new UIParams().generateWidgetParameters(symbol, getObjectData().getWidgetId());
	}

	@Override
	public View getViewCell(Context context, ViewGroup parent) {
		return new WSeparatorView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
		initCell(holder, (CommonListCellBaseUIParameters) parameters);
	}

	public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {

		WSeparatorView view = (WSeparatorView) holder.getView();
		// The cast only succeeds for parameters created by getUIParameters; any other type throws.
		UIParams params = (UIParams) parameters;
		view.getSeparatorContainer().setBackgroundColor(params.separatorColor);
		// The existing LayoutParams are modified and set again, because changing the height field
		// alone does not trigger a new layout pass.
		ViewGroup.LayoutParams layoutParams = view.getSeparatorContainer().getLayoutParams();
		// The stored height is treated as density-independent units and converted to pixels before
		// it is applied.
		layoutParams.height = UiUtils.convertDpToPixel(params.separatorHeight);
		view.getSeparatorContainer().setLayoutParams(layoutParams);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, BaseUIParameters parameters, int numberOfCell, int position) {
		refreshCell(holder, recyclerAdapter, (CommonListCellBaseUIParameters) parameters, numberOfCell, position);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter recyclerAdapter, CommonListCellBaseUIParameters parameters, int position, int spanCount) {
		// The base refresh runs before margins are applied to the same view.
		super.refreshCell(holder, recyclerAdapter, parameters, position, spanCount);

		WSeparatorView wSeparatorView = (WSeparatorView) holder.itemView;

		manageMargins(wSeparatorView, parameters);

	}

	/**
	 * An inner class whose two fields are read from the widget settings for the given widgetId on
	 * each generateWidgetParameters call.
	 */
	private class UIParams extends WidgetCommonBaseUIParameters {

		public int separatorColor;
		public int separatorHeight;

		@Override
		public WidgetCommonBaseUIParameters generateWidgetParameters(String widgetFile, String widgetId) {
			super.generateWidgetParameters(widgetFile, widgetId);

			separatorColor = WidgetsSettings.getGbsettingsWidgetsSeparatorcolor(widgetId);

			separatorHeight = WidgetsSettings.getGbsettingsWidgetsSeparatorHeight(widgetId);

			return this;
		}
	}
}
