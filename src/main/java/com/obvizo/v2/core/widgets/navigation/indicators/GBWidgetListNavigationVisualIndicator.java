/*
 * Binds one list-navigation item into a full-width row with a one-line title, a description, an
 * optional background image and an optional button. refreshCell runs the base refresh, applies
 * base borders and margins, then adds bottom padding between items when spacing is enabled.
 * Corners are handled by clipping the image container when no widget background color is set, and
 * by the base helper otherwise. Left and right borders are always off, and the typed parameters
 * must be WListNavigationVisualUIParameters or the casts throw ClassCastException.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationVisualCell.WListNavigationVisualUIParameters;

public class GBWidgetListNavigationVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetListNavigationVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * This cast is used by each data access below, so any other data type fails at refresh time.
     */
    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    /**
     * New parameters are generated on every call from the position string and this widget's id.
     */
    @Override
    public WListNavigationVisualUIParameters getUIParameters(String position) {
        return new WListNavigationVisualUIParameters()
                .generateWidgetParameters(position, this.getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationVisualCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        this.initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WListNavigationVisualCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    /**
     * The downcast routes to the typed overload that follows.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            BaseUIParameters parameters, int position, int cols) {
        this.refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, cols);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters parameters, int position, int cols) {
        WListNavigationVisualCell cell = (WListNavigationVisualCell) holder.itemView;

        // The base refresh goes first, and everything set afterwards overwrites what it set on the
        // same views.
        super.refreshCell(holder, adapter, parameters, position, cols);

        String title = this.getObjectData().getGbLinkNavigation().getTitle();
        cell.getViewTextTitle().setText(title);
        // The text is always assigned; a title rejected by Utils.isStringNonNull hides the view
        // with GONE.
        cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);

        String description = getObjectData().getGbLinkNavigation().getDescription();
        cell.getViewTextDescription().setText(description);
        cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);

        // The gap is 0 when the item shows a bottom border, so a bordered item gets no extra
        // bottom padding even in spacing mode.
        int margin_bottom = getObjectData().showBorderBottom()
                ? 0
                : holder.itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        // Reading mSpacingEnabled requires the visual parameters type; other parameter types throw
        // here.
        boolean enableSpacing = ((WListNavigationVisualUIParameters) parameters).mSpacingEnabled;
        this.manageBorders(cell, parameters);
        this.manageMargins(cell, parameters);
        // Row titles are limited to one line, while the grid cells allow two.
        cell.getViewTextTitle().setMaxLines(1);

        // With spacing on, every item except the last gets margin_bottom below its content, so the
        // gap sits only between rows. The last item and any non-spacing list get zero padding.
        if (enableSpacing && !this.widgetItem.isLastItem())
            cell.getWidgetContent().setPadding(0, 0, 0, margin_bottom);
        else
            cell.getWidgetContent().setPadding(0, 0, 0, 0);

        // A missing or invalid background image leaves the view INVISIBLE, which still reserves
        // its space in the layout.
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
                && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid()) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        } else
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);

        // An enabled button shows the configured title and forwards clicks to the item's listener.
        // Otherwise it is GONE.
        if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());

            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());

        } else
            cell.getViewButton().setVisibility(View.GONE);

        // Corner radius
        if (((WListNavigationVisualUIParameters) parameters).mWidgetBackgroundColor == 0) {
            // A widget background color of 0 clips the image container to an outline built from
            // the background shape with all four corner flags true.
            cell.getImageContainer().setClipToOutline(true);
            cell.getImageContainer().setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(cell.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mBackgroundShape), true, true, true, true));
        } else {
            // With a background color set, the base helper applies the corners to the cell
            // instead.
            this.manageWidgetCorners(cell, parameters);
        }
    }

    /**
     * The base decision is ignored, so no right border is drawn on these rows.
     */
    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters parameters, int col, int cols) {
        return false;
    }

    /**
     * The base decision is ignored, so no left border is drawn either.
     */
    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters parameters, int col, int cols) {
        return false;
    }

}
