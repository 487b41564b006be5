/*
 * Base indicator that describes one widget cell in a recycler list from its GBWidgetItem. The
 * constructor copies the item's width, rank, child position and group id into the indicator, then
 * derives the UI parameters id from the view type and widget id. Subclasses call the protected
 * helpers to apply borders, margins and corners to a WidgetCommonCell, based on the item's flags
 * and the widget's parameters. The overrides that take the library's BaseUIParameters cast them
 * down to typed overloads, so the parameters passed in must be CommonListCellBaseUIParameters, and
 * WidgetCommonBaseUIParameters for the helpers.
 */
package com.obvizo.v2.core.widgets;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.widgets.common.interfaces.IWidgetDynamicCell;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

/**
 * Common Widget indicator.
 */
public abstract class WidgetBaseIndicator extends GBRecyclerViewIndicator
{
    protected GBWidgetItem widgetItem;
    protected String uiParamId;

    public WidgetBaseIndicator(GBWidgetItem widgetItem)
    {
        this.widgetItem = widgetItem;
        setViewWidth(widgetItem.getSpanWidth());
        // Concatenates the view type and widget id, for example 3 and "w1" give "3w1", so each
        // widget and view type pair gets its own parameters id; setViewType recomputes it.
        uiParamId = getViewType() + widgetItem.getWidgetId();
        setRankPositionList(widgetItem.getWidgetRankPosition());
        setRankChildListPosition(widgetItem.getWidgetGroupChildPosition());
        setGroupId(widgetItem.getWidgetId());
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters)
    {
        // Defaults describe a lone cell: rank 0 in a row of 1.
        manageBorders(cell, uiParameters, 0, 1);
    }

    protected void manageBorders(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int rankInRow, int rowItemsCount)
    {
        WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) uiParameters;
        // Top and bottom borders come from the item's own flags, while left and right depend on
        // the widget's margins.
        cell.showBorders(showLeftBorder(params, rankInRow, rowItemsCount),
                         widgetItem.showBorderTop(),
                         showRightBorder(params, rankInRow, rowItemsCount),
                         widgetItem.showBorderBottom());
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters)
    {
        manageMargins(cell, uiParameters, 0, 1);
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int rankInRow, int rowItemsCount)
    {
        manageMargins(cell, uiParameters, rankInRow, rowItemsCount, false);
    }

    protected void manageMargins(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters, int rankInRow, int rowItemsCount, boolean ignoreHorizontalMargins)
    {
        WidgetCommonBaseUIParameters params = (WidgetCommonBaseUIParameters) uiParameters;

        // Vertical margins are applied only where the item asks for them; otherwise they are 0.
        int topMargin = widgetItem.shoudlApplyMarginTop()?params.mMarginTop:0;
        int bottomMargin = widgetItem.shouldApplyMarginBottom()?params.mMarginBottom:0;

        // An exact float comparison: only a span of exactly 1.0 counts as full width and gets both
        // horizontal margins.
        if(getObjectData().getSpanWidth() == 1.0F) //Full width cell
        {
            int leftMargin = ignoreHorizontalMargins ? 0 : params.mMarginLeft;
            int rightMargin = ignoreHorizontalMargins ? 0 : params.mMarginRight;
            cell.setWidgetMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
        else //Several cells in the row
        {
            //First child has margin left except if ignoreHorizontalMargins
            int leftMargin = ((rankInRow == 0) && !ignoreHorizontalMargins) ? params.mMarginLeft : 0;
            //Last child has margin right except if ignoreHorizontalMargins
            int rightMargin = ((rankInRow + 1) == rowItemsCount && !ignoreHorizontalMargins) ? params.mMarginRight : 0;

            // In a row of 3, rank 0 gets the left margin, rank 2 gets the right margin and rank 1
            // gets neither, so outer edges line up with full-width cells.
            cell.setWidgetMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }
    }

    protected void manageWidgetCorners(WidgetCommonCell cell, CommonListCellBaseUIParameters uiParameters)
    {
        // Uses the widget's background shape, and each corner side is rounded only where the item
        // allows it.
        cell.manageWidgetCorners(((WidgetCommonBaseUIParameters) uiParameters).mBackgroundShape,
                                 widgetItem.shouldApplyLeftCorners(),
                                 widgetItem.shouldApplyTopCorners(),
                                 widgetItem.shouldApplyRightCorners(),
                                 widgetItem.shouldApplyBottomCorners());
    }

    /**
     * Bridges the library signature to the typed overload, which does nothing unless a subclass
     * overrides it.
     */
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters)
    {
        // Bridges the base signature to the typed overload, like refreshCell below.
        initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
    }

    /**
     * Nothing to set up by default.
     */
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters)
    {
    }

    @Override
    public void onPostRefreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters params, int rankInRow, int rowItemsCount)
    {
        onPostRefreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) params, rankInRow, rowItemsCount);
    }

    public void onPostRefreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int rankInRow, int rowItemsCount)
    {
        // After the library's own post-refresh work, cells with their own dynamic content are told
        // to reload it.
        super.onPostRefreshCell(viewHolder, adapter, params, rankInRow, rowItemsCount);
        if(viewHolder.getView() instanceof IWidgetDynamicCell)
        {
            ((IWidgetDynamicCell) viewHolder.getView()).notifyDataSetChanged();
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow)
    {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, rankInRow);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int rankInRow)
    {
        // Set on every refresh because recycled views are reused for other items, and this
        // replaces the previous item's listener.
        viewHolder.itemView.setOnClickListener(widgetItem.getClickListener());

        if(viewHolder.itemView instanceof WidgetUnderNavbarCommonCell)
        {
            ((WidgetUnderNavbarCommonCell) viewHolder.itemView).initNavbarRules(getObjectData().shouldBeginUnderNavbar());
        }
    }

    @Override
    public void setViewType(int viewType)
    {
        super.setViewType(viewType);
        // Keeps uiParamId in step with the new view type.
        uiParamId = getViewType() + widgetItem.getWidgetId();
    }

    protected boolean showLeftBorder(WidgetCommonBaseUIParameters uiParameters, int rankInRow, int rowItemsCount)
    {
        // A left border is shown exactly when the widget has a non-zero left margin.
        return uiParameters.mMarginLeft != 0;
    }

    protected boolean showRightBorder(WidgetCommonBaseUIParameters uiParameters, int rankInRow, int rowItemsCount)
	{
        return uiParameters.mMarginRight != 0;
    }

    @Override
    public String getUIParamsId()
    {
        return uiParamId;
    }

    @Override
    public GBWidgetItem getObjectData()
    {
        return widgetItem;
    }
}
