package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridIconCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridIconCell.WNavigationGridIconUIParameters;

/**
 * Shows one navigation link as a square grid cell, two per row, with its icon, title, subtitle and
 * optional button. The empty filler cell of an odd count (the last item) keeps its space but shows
 * nothing.
 */
public class GBWidgetListNavigationGridIconIndicator extends WidgetBaseIndicator {

    public GBWidgetListNavigationGridIconIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    @Override
    public WNavigationGridIconUIParameters getUIParameters(String position) {
        return new WNavigationGridIconUIParameters().generateWidgetParameters(position, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationGridIconCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WListNavigationGridIconCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    /**
     * Not reusable: the filler cell hides its content and nothing shows it again.
     */
    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int col) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, col);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int col) {
        super.refreshCell(holder, adapter, parameters, position, col);

        WListNavigationGridIconCell cell = (WListNavigationGridIconCell) holder.itemView;
        WNavigationGridIconUIParameters iconParameters = (WNavigationGridIconUIParameters) parameters;

        String title = getObjectData().getGbLinkNavigation().getTitle();
        cell.getViewTextTitle().setText(title);
        cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);

        String description = getObjectData().getGbLinkNavigation().getDescription();
        cell.getViewTextSubtitle().setText(description);
        cell.getViewTextSubtitle().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);

        // The icon is shown only when the element has one with a URL.
        GBSettingsImage icon = getObjectData().getGbLinkNavigation().getIcon() != null ? getObjectData().getGbLinkNavigation().getIcon().getImage() : null;
        if (icon != null && Utils.isStringNonNull(icon.getImageUrl())) {
            cell.getViewImageIcon().setVisibility(View.VISIBLE);
            Bitmap bm = DataManager.instance().getSettingsBitmap(icon.getImageUrl());
            cell.getViewImageIcon().setImageBitmap(bm);
            // Coloured icons keep their colours; the others are tinted with the widget's icon
            // colour.
            if (icon.isColored())
                cell.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
            else
                cell.getViewImageIcon().setColorFilter(iconParameters.mIconColor, PorterDuff.Mode.SRC_IN);
        } else {
            cell.getViewImageIcon().setVisibility(View.GONE);
        }

        // The button shares the item's click listener.
        if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());
            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());
        } else {
            cell.getViewButton().setVisibility(View.GONE);
        }

        // Square cells, the height following the width.
        cell.getViewSquareLayoutContainer().setSquareSizeEnabled(true);

        manageBorders(cell, parameters, col, 2);
        manageMargins(cell, parameters, col, 2, false);
        manageWidgetCorners(cell, parameters);

        // A divider between the two columns and under every row but the last.
        cell.showRightDivider(col == 0);
        cell.showBottomDivider(!getObjectData().showBorderBottom());

        if (widgetItem.isLastItem()) {
            cell.getContent().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Left border only on column 0, and only when the base rule allows one.
     */
    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters parameters, int col, int cols) {
        return super.showLeftBorder(parameters, col, cols) && col == 0;
    }

    /**
     * Right border only on the last column, and only when the base rule allows one.
     */
    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters parameters, int col, int cols) {
        return super.showRightBorder(parameters, col, cols) && col == cols - 1;
    }
}
