/*
 * Renders a remote navigation grid cell: link elements are placed into the cell's slots, which
 * form two lines of three. initCell shows the background image named in the parameters when one is
 * set. refreshCell shows the header only on the widget's first item, then walks every slot. Slots
 * beyond the element count are hidden and lose their listener. The others get the element's title,
 * an icon that is tinted or kept as is, separators by position, and a NavigationLinkClickListener.
 * The two line containers are then shown by count, and borders, margins and corners are applied
 * last.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.loaders.NavigationLinkClickListener;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell;
import com.obvizo.v2.core.widgets.navigation.views.WRemoteNavigationGridCell.WRemoteNavigationGridUIParameters;

import java.util.List;

/**
 * Fills a remote navigation grid cell: up to six link elements, each as a slot with its icon and
 * title that opens the link. Only the slots and lines holding an element are shown, and the grid's
 * header only on the widget's first cell.
 */
public class GBWidgetRemoteNavigationGridIndicator extends WidgetBaseIndicator {

    public GBWidgetRemoteNavigationGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    @Override
    public WRemoteNavigationGridUIParameters getUIParameters(String sectionId) {
        return new WRemoteNavigationGridUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WRemoteNavigationGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WRemoteNavigationGridCell cell = (WRemoteNavigationGridCell) holder.itemView;
        // The cast relies on getUIParameters returning a WRemoteNavigationGridUIParameters.
        WRemoteNavigationGridUIParameters uiParameters = (WRemoteNavigationGridUIParameters) parameters;
        cell.initUI(uiParameters);

        // The background is fetched as a bitmap from DataManager by the string in the parameters,
        // and only when isStringValid accepts that string.
        if (Utils.isStringValid(uiParameters.mCellBackgroundImage)) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(uiParameters.mCellBackgroundImage));
        } else {
            // GONE, so a cell without a background image gives the image no space.
            cell.getViewImageBackground().setVisibility(View.GONE);
        }
    }

    /**
     * Not reusable: initUI hides every slot, and each cell shows only its own ones.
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
        WRemoteNavigationGridCell cell = (WRemoteNavigationGridCell) holder.itemView;
        WRemoteNavigationGridUIParameters uiParameters = (WRemoteNavigationGridUIParameters) parameters;

        // The header of the grid shows above the first cell only.
        View header = (View) cell.getViewTextHeaderTitle().getParent();
        // The header needs both the setting and isFirstItem(), so a widget spread over several
        // cells shows a single header.
        header.setVisibility(uiParameters.mHeaderEnabled && widgetItem.isFirstItem() ? View.VISIBLE : View.GONE);

        // The open-external flag is read once per refresh and shared by every slot's listener.
        boolean openExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(widgetItem.getWidgetId());
        List elements = getObjectData().getGbLinkNavigationElements();
        List<ViewGroup> slots = cell.getListGridCells();
        // The count is capped by the number of slots. For example, 8 elements in 6 slots show the
        // first 6, and 2 elements show 2.
        int count = Math.min(elements.size(), slots.size());

        // The loop runs over every slot rather than over count, so leftover slots are hidden
        // explicitly.
        for (int i = 0; i < slots.size(); i++) {
            ViewGroup slot = slots.get(i);
            if (i >= count) {
                slot.setVisibility(View.GONE);
                // Drops any listener left from an element bound earlier.
                slot.setOnClickListener(null);
                continue;
            }
            // The list is raw, so this cast assumes each element is a GBLinkNavigationElement.
            GBLinkNavigationElement element = (GBLinkNavigationElement) elements.get(i);
            slot.setVisibility(View.VISIBLE);

            // The lookup is by id inside the slot, so each slot's own title and icon views are
            // found.
            GBTextView title = (GBTextView) slot.findViewById(R.id.tvWNavigationRemoteGridCellTitle);
            title.setText(element.getTitle());

            ImageView icon = (ImageView) slot.findViewById(R.id.ivWNavigationRemoteGridCellIcon);
            GBSettingsImage image = element.getIcon() != null ? element.getIcon().getImage() : null;
            if (image != null && Utils.isStringNonNull(image.getImageUrl())) {
                icon.setVisibility(View.VISIBLE);
                icon.setImageBitmap(DataManager.instance().getSettingsBitmap(image.getImageUrl()));
                // Coloured icons keep their colours; the others take the widget's icon colour.
                if (image.isColored()) {
                    icon.setColorFilter(Color.TRANSPARENT);
                } else {
                    icon.setColorFilter(uiParameters.mIconColor, PorterDuff.Mode.SRC_IN);
                }
            } else {
                icon.setVisibility(View.GONE);
            }

            // The last slot of a line and the slots of the last line have no separator.
            slot.findViewById(R.id.frameWNavigationRemoteGridCellRightSeparator).setVisibility(i % 3 == 2 || i == count - 1 ? View.INVISIBLE : View.VISIBLE);
            // The right separator is hidden on the last slot of a line and on the last element.
            // The bottom separator shows only on the first line, and only when a second line
            // exists. For example, with count 5, slots 2 and 4 hide the right separator and slots
            // 0–2 show the bottom one; with count 3, no slot shows a bottom separator.
            slot.findViewById(R.id.frameWNavigationRemoteGridCellBottomSeparator).setVisibility(i < 3 && count > 3 ? View.VISIBLE : View.INVISIBLE);

            // Each slot gets a new listener bound to its own element, with the context and
            // open-external flag.
            slot.setOnClickListener(new NavigationLinkClickListener(cell.getContext(), element, openExternal));
        }

        cell.getViewContainerLine1().setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        cell.getViewContainerLine2().setVisibility(count > 3 ? View.VISIBLE : View.GONE);

        // Borders, margins and corners are applied after the content is set, using this cell's
        // parameters.
        manageBorders(cell, parameters);
        manageMargins(cell, parameters);
        manageWidgetCorners(cell, parameters);
    }
}
