/*
 * Binds one list-navigation item into a fixed-height row with a title, a subtitle and an optional
 * icon. The icon bitmap is fetched from DataManager by the image URL and tinted with the
 * parameters' icon color unless the image is marked colored. The cell's square container is
 * switched to the height dimension, and its button is always hidden. As in the other navigation
 * indicators, the BaseUIParameters overloads cast and delegate to the typed overloads, so the
 * parameters must be the WNavigationVisualIconUIParameters built by getUIParameters.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualIconCell.WNavigationVisualIconUIParameters;

public class GBWidgetListNavigationVisualIconIndicator extends WidgetBaseIndicator {
    public GBWidgetListNavigationVisualIconIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    /**
     * Each call creates new parameters from the position string and this widget's id.
     */
    @Override
    public WNavigationVisualIconUIParameters getUIParameters(String position) {
        return new WNavigationVisualIconUIParameters()
                .generateWidgetParameters(position, getObjectData().getWidgetId());
    }

    /**
     * The covariant return type gives callers the concrete cell without a cast.
     */
    @Override
    public WListNavigationVisualIconCell getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationVisualIconCell(context);
    }

    /**
     * The cast routes to the typed overload, which passes the parameters to initUI.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WListNavigationVisualIconCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            BaseUIParameters parameters,
                            int position,
                            int cols) {
        this.refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, cols);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters parameters,
                            int position,
                            int cols) {
        // The base refresh must run first, because the visibility, size, dividers and corners set
        // below overwrite its settings on the same views.
        super.refreshCell(holder, adapter, parameters, position, cols);

        WListNavigationVisualIconCell cell = (WListNavigationVisualIconCell) holder.itemView;
        // The icon tint mIconColor is read from this narrowed parameters object.
        WNavigationVisualIconUIParameters iconParameters = (WNavigationVisualIconUIParameters) parameters;


        // Text is set only in the visible branch, so a hidden title view keeps whatever text it
        // last held.
        if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getTitle())) {
            cell.getViewTextTitle().setVisibility(View.VISIBLE);
            cell.getViewTextTitle().setText(getObjectData().getGbLinkNavigation().getTitle());
        } else
            cell.getViewTextTitle().setVisibility(View.GONE);


        if (Utils.isStringNonNull(getObjectData().getGbLinkNavigation().getDescription())) {
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(getObjectData().getGbLinkNavigation().getDescription());
        } else
            cell.getViewTextSubtitle().setVisibility(View.GONE);


        // getIcon() is dereferenced directly, so the icon wrapper must exist; only its image may
        // be null, and that case hides the icon.
        GBSettingsImage icon = getObjectData().getGbLinkNavigation().getIcon().getImage();
        if (icon != null && Utils.isStringNonNull(icon.getImageUrl())) {
            cell.getViewImageIcon().setVisibility(View.VISIBLE);

            Bitmap bm = DataManager.instance().getSettingsBitmap(icon.getImageUrl());
            cell.getViewImageIcon().setImageBitmap(bm);

            // A colored image gets a transparent filter, which leaves its pixels as drawn. Any
            // other image is tinted with SRC_IN, which keeps the icon's shape and replaces its
            // colors with mIconColor.
            if (icon.isColored())
                cell.getViewImageIcon().setColorFilter(Color.TRANSPARENT);
            else
                cell.getViewImageIcon().setColorFilter(iconParameters.mIconColor, PorterDuff.Mode.SRC_IN);

        } else
            cell.getViewImageIcon().setVisibility(View.GONE);

        //setup button
        cell.getViewButton().setVisibility(View.GONE);

        // Square sizing is turned off so that the fixed height from the dimension resource
        // applies. The layout params must be set back on the view for the new height to take
        // effect.
        cell.getViewSquareLayoutContainer().setSquareSizeEnabled(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cell.getViewSquareLayoutContainer().getLayoutParams();

        layoutParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_list_navigation_visual_cell_height);

        cell.getViewSquareLayoutContainer().setLayoutParams(layoutParams);

        // Requests a redraw after the size and visibility changes above.
        cell.invalidate();

        manageMargins(cell, parameters);

        // The right divider is always off, while the bottom divider shows on every item except the
        // last.
        cell.showRightDivider(false);

        // Corner treatment comes from the base helper with the icon parameters.
        this.manageWidgetCorners(cell, iconParameters);

        cell.showBottomDivider(!this.widgetItem.isLastItem());
    }
}
