/*
 * Binds one list-navigation item into a cell of a grid list, with the column index deciding its
 * padding and its side borders. getViewCell creates the cell view and initCell applies the
 * parameters to it. refreshCell then fills the title, description, background image and button,
 * sizes and pads the content, and picks a corner treatment, each time the holder is bound. The
 * BaseUIParameters overloads only cast and delegate to the typed overloads, so the parameters
 * passed in must be WListNavigationGridUIParameters built by getUIParameters, or the casts throw
 * ClassCastException.
 */
package com.obvizo.v2.core.widgets.navigation.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell;
import com.obvizo.v2.core.widgets.navigation.views.WListNavigationGridCell.WListNavigationGridUIParameters;

public class GBWidgetListNavigationGridIndicator extends WidgetBaseIndicator {

    public GBWidgetListNavigationGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * Every data access in this class goes through this cast, so object data of any other type
     * fails with ClassCastException on the first refresh.
     */
    @Override
    public GBWidgetListNavigation getObjectData() {
        return (GBWidgetListNavigation) super.getObjectData();
    }

    /**
     * A new parameters object is generated on each call, keyed by the position string and this
     * widget's id.
     */
    @Override
    public WListNavigationGridUIParameters getUIParameters(String position) {
        return new WListNavigationGridUIParameters()
                .generateWidgetParameters(position, this.getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WListNavigationGridCell(context);
    }

    /**
     * The cast to CommonListCellBaseUIParameters routes the call to the typed overload below.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        this.initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        ((WListNavigationGridCell) holder.itemView).initUI((WidgetCommonBaseUIParameters) parameters);
    }

    @Override
    public boolean isViewAllowedReuse() {
        return false;
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            BaseUIParameters parameters, int position, int col) {
        this.refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, col);
    }

    /**
     * Order matters: the base refresh runs first, so the padding, visibility and outline set
     * afterwards overwrite anything it applied to the same views.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters parameters, int position, int col) {
        WListNavigationGridCell cell = (WListNavigationGridCell) holder.itemView;

        super.refreshCell(holder, adapter, parameters, position, col);

        String title = this.getObjectData().getGbLinkNavigation().getTitle();
        cell.getViewTextTitle().setText(title);
        // The text is always set, but a title rejected by Utils.isStringNonNull makes the view
        // GONE, so it takes no space.
        cell.getViewTextTitle().setVisibility(Utils.isStringNonNull(title) ? View.VISIBLE : View.GONE);

        String description = getObjectData().getGbLinkNavigation().getDescription();
        cell.getViewTextDescription().setText(description);
        cell.getViewTextDescription().setVisibility(Utils.isStringNonNull(description) ? View.VISIBLE : View.GONE);

        // With a bottom border the gap is 0; without one it is the highlight-cell bottom
        // dimension, used below as bottom padding.
        int margin_bottom = getObjectData().showBorderBottom()
                ? 0
                : holder.itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);

        // The cast assumes grid parameters; mSpacingEnabled chooses the padding branch when the
        // item is not unique.
        boolean enableSpacing = ((WListNavigationGridUIParameters) parameters).mSpacingEnabled;
        // Three layout cases, checked in this order. A unique item becomes a square half the
        // screen width with no padding, so a 1080 px wide screen gives a 540 x 540 px content
        // square. A non-unique item with spacing gets inner-side padding. Any other item gets no
        // padding.
        if (this.getObjectData().isUnique()) {

            //set the size of the square
            FrameLayout.LayoutParams vglContent = (FrameLayout.LayoutParams) cell.getContent().getLayoutParams();
            vglContent.width = vglContent.height = UiUtils.getScreenWidth(cell.getContext()) / 2;
            cell.getContent().setLayoutParams(vglContent);

            //no padding
            cell.getWidgetContent().setPadding(0, 0, 0, 0);

        } else if (enableSpacing) {
            // Column 0 pads only its right side and any other column pads only its left side, so
            // the spacing falls between the columns and the outer edges stay flush. Bottom padding
            // is added only when widgetItem shows no bottom border.
            int margin_left_right = holder.itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            if (col == 0) { //left cell
                cell.getWidgetContent().setPadding(0, 0, margin_left_right, widgetItem.showBorderBottom() ? 0 : margin_bottom);
            } else { //right cell
                cell.getWidgetContent().setPadding(margin_left_right, 0, 0, widgetItem.showBorderBottom() ? 0 : margin_bottom);
            }
        } else
            cell.getWidgetContent().setPadding(0, 0, 0, 0);

        manageMargins(cell, parameters, col, 2, false);

        // Titles here may wrap to two lines, where the visual list indicator allows one.
        cell.getViewTextTitle().setMaxLines(2);

        // The background shows only when an image is present and isValid(). Otherwise it is
        // INVISIBLE rather than GONE, so the image view keeps its place in the layout.
        if (getObjectData().getGbLinkNavigation().getCellBackgroundImage() != null
                && getObjectData().getGbLinkNavigation().getCellBackgroundImage().isValid()) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            cell.getViewImageBackground().setGBSettingsImage(getObjectData().getGbLinkNavigation().getCellBackgroundImage(), false);
        } else
            cell.getViewImageBackground().setVisibility(View.INVISIBLE);

        // An enabled button gets its configured title and the item's click listener. A disabled
        // one is GONE.
        if (getObjectData().getGbLinkNavigation().isButtonEnabled()) {
            cell.getViewButton().setVisibility(View.VISIBLE);
            cell.getViewButton().setText(getObjectData().getGbLinkNavigation().getButtonTitle());

            cell.getViewButton().setOnClickListener(getObjectData().getClickListener());

        } else
            cell.getViewButton().setVisibility(View.GONE);

        //hide the content of the last item
        if (widgetItem.isLastItem())
            ((WListNavigationGridCell) cell).getContent().setVisibility(View.INVISIBLE);

        // Corner radius
        if (widgetItem instanceof GBWidgetListNavigation) {
            // A widget background color of 0 clips the image container to an outline built from
            // the background shape with all four corner flags true. With any other color, a unique
            // item rounds all four content corners and other items use the base widget corner
            // handling.
            if (((WListNavigationGridUIParameters) parameters).mWidgetBackgroundColor == 0) {
                cell.getImageContainer().setClipToOutline(true);
                cell.getImageContainer().setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(cell.getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(parameters.mBackgroundShape), true, true, true, true));
            } else {
                if(((GBWidgetListNavigation) widgetItem).isUnique()) {
                    cell.manageContentCorners(parameters.mBackgroundShape, true, true, true, true);

                } else {
                    this.manageWidgetCorners(cell, parameters);
                }
            }

        }
    }

    /**
     * A left border is kept only when the base allows it and the cell is in column 0, so inner
     * column edges never get a left border.
     */
    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters parameters, int col, int cols) {
        if (super.showLeftBorder(parameters, col, cols)) {
            if (col == 0)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * A right border is kept only when the base allows it and the cell is in the last column, col
     * == cols - 1; with cols = 2 that is column 1.
     */
    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters parameters, int col, int cols) {
        if (super.showRightBorder(parameters, col, cols)) {
            if (col == (cols - 1))
                return true;
            else
                return false;
        } else
            return false;
    }
}
