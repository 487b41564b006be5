/*
 * Binds one list-navigation item into a shortcut row that shows the link title, with borders,
 * margins and corners applied by the base class helpers. getUIParameters builds
 * WListNavigationShortcutsUIParameters, and the BaseUIParameters overloads cast back to the typed
 * overloads, so parameters from any other source throw ClassCastException. refreshCell runs the
 * base refresh first and ends by showing a separator under every row except the last.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationShortcutsCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationShortcutsCell.WListNavigationShortcutsUIParameters;

public class GBWidgetListNavigationShortcutsIndicator extends WidgetBaseIndicator{
    public GBWidgetListNavigationShortcutsIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);

    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    /**
     * Fresh parameters are generated on each call from the position string and this widget's id.
     */
    @Override
    public WListNavigationShortcutsUIParameters getUIParameters(String position){
        WListNavigationShortcutsUIParameters parameters = (new WListNavigationShortcutsUIParameters().generateWidgetParameters(position, this.getObjectData().getWidgetId()));

        return parameters;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationShortcutsCell(context);
    }

    /**
     * The downcast sends the call to the typed overload, which hands the parameters to the cell's
     * initUI.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        this.initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters){
        ((WListNavigationShortcutsCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            BaseUIParameters parameters, int position, int cols) {
        this.refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, cols);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters parameters,
                            int position,
                            int cols) {
        // The base refresh runs before the title and decorations are set, so the settings below
        // win wherever both touch the same views.
        super.refreshCell(holder, adapter, parameters, position, cols);
        WListNavigationShortcutsCell cell = (WListNavigationShortcutsCell) holder.itemView;
        // This cast requires the parameters produced by getUIParameters; the helpers below receive
        // the narrowed object.
        WListNavigationShortcutsUIParameters cetParameters = (WListNavigationShortcutsUIParameters) parameters;

        // The title is written only when valid. An empty or invalid title clears the text view.
        if (Utils.isStringValid(getObjectData().getGbLinkNavigation().getTitle()))
            cell.getTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        else
            cell.getTitle().setText("");

        // Borders, margins and corners all come from the base helpers. This class sets only the
        // text and the separator, and it passes the list position and a count of 1 to
        // manageMargins.
        manageBorders(cell, cetParameters);
        manageMargins(cell, cetParameters, position, 1, false);
        this.manageWidgetCorners(cell, cetParameters);

        // The separator is hidden only for the last item, so the list ends without a trailing
        // line.
        cell.showBottomSeparator(!getObjectData().isLastItem());
    }
}
