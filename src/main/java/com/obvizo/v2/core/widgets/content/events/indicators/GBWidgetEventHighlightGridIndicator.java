/*
 * Binds a GBWidgetEvent into a highlight grid cell in one of two layouts chosen at construction.
 * getViewCell creates a WEventHighlightGridCell, initCell styles it, and refreshCell binds title,
 * date, time and image, then sets padding, alignment, date placement and image height. The grid
 * type decides which thumbnail is loaded, whether side padding depends on the column, and whether
 * the image is square or of fixed height. The BaseUIParameters overloads only cast and forward, so
 * parameters must be WEventHighlightGridUIParameters. Inherited manageMargins runs last, after the
 * padding set here.
 */
package com.obvizo.v2.core.widgets.content.events.indicators;

import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;
import com.obvizo.v2.core.widgets.content.events.views.WEventHighlightGridCell;
import com.obvizo.v2.data.SettingsConstants;

public class GBWidgetEventHighlightGridIndicator extends WidgetEventBaseIndicator {

    /**
     * GRID_CELL uses the medium thumbnail, a square image and column-based side padding; the other
     * value uses the extra-large thumbnail, a fixed image height and bottom padding only.
     */
    public enum EventHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }
    /**
     * Set only by the constructor and read on each refresh.
     */
    private EventHighlightGridType gridType;

    public GBWidgetEventHighlightGridIndicator(GBWidgetItem widgetItem, EventHighlightGridType gridType) {
        super(widgetItem);
        this.gridType = gridType;
    }

    @Override
    public GBWidgetEvent getObjectData() {
        return (GBWidgetEvent) super.getObjectData();
    }

    /**
     * Builds new parameters per call from the key and the event's widget id.
     */
    @Override
    public WEventHighlightGridCell.WEventHighlightGridUIParameters getUIParameters(String key) {
        return new WEventHighlightGridCell.WEventHighlightGridUIParameters().generateWidgetParameters(key, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WEventHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters baseParams){
        initCell(viewHolder, (CommonListCellBaseUIParameters) baseParams);
    }

    /**
     * Styling takes the common widget parameters; refreshCell later casts the same object to the
     * grid-specific type.
     */
    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters params) {
        WEventHighlightGridCell cell = (WEventHighlightGridCell) viewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseParams, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) baseParams, position, column);
    }

    /**
     * The base refresh runs first, since the date and time bindings read fields it inherits. The
     * title is configured in both branches and never hidden here.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters params, int position, int column) {
        super.refreshCell(viewHolder, adapter, params, position, column);

        WEventHighlightGridCell cell = (WEventHighlightGridCell) viewHolder.itemView;
        WEventHighlightGridCell.WEventHighlightGridUIParameters gridParams = (WEventHighlightGridCell.WEventHighlightGridUIParameters) params;

        /** ---- bind title data ---- */
        if (getObjectData().getGbEvent().isAvailableForSubscription()) {
            // Subscription titles use the title font size when positive, else 20; a size of 0
            // gives 20, 18 stays 18.
            int titleSize = params.mTitleFont.getSize() > 0 ? params.mTitleFont.getSize() : 20;
            cell.getItemTitleView().configurePremiumItem(titleSize, new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
        } else {
            cell.getItemTitleView().configurePremiumItem(new SpannableString(getObjectData().getGbEvent().getTitle()).toString());
        }
        /** ---- bind date data ---- */
        cell.setDateText(dayEvent, monthEvent, timeText, mBulletDisplay == SettingsConstants.BulletDisplayType.HOUR && getObjectData().getGbEvent().isAllDay());
        /** ---- bind time data ---- */
        if (Utils.isStringNonNull(eventTime)) {
            // An empty or null eventTime hides the subtitle that carries the time.
            cell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            cell.getViewTextSubtitle().setText(eventTime);
        } else {
            cell.getViewTextSubtitle().setVisibility(View.GONE);
        }
        /** ---- bind images data ---- */
        GBImageLoader.Companion.init()
                .url(gridType == EventHighlightGridType.GRID_CELL ? getObjectData().getGbEvent().getMediumThumbnailByDensity() : getObjectData().getGbEvent().getXLargeThumbnailByDensity())
                .displayInto(cell.getViewImageBackground())
                .defaultBitmap(gridParams.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        /** --- Add margins between elements --- */
        int verticalMargin = getObjectData().showBorderBottom() ? 0 : cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        // verticalMargin is 0 when the event shows a bottom border, else the bottom-margin
        // dimension. In GRID_CELL, column 0 gets elementMargin on its right and any other column
        // on its left, so with margin m, column 0 gets (0, 0, m, v) and column 1 gets (m, 0, 0,
        // v), leaving 2m between neighbours.
        if (gridType == EventHighlightGridType.GRID_CELL) {
            int elementMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            View v = cell.getWidgetContent();
            if(column == 0) {
                v.setPadding(0, 0, elementMargin, verticalMargin);
            }else{
                v.setPadding(elementMargin, 0, 0, verticalMargin);
            }
        } else {
            cell.getWidgetContent().setPadding(0, 0, 0, verticalMargin);
        }
        /** --- Configure data and elements layout with UI Params parameters gravity --- */
        cell.getViewLinearContainer().setGravity(gridParams.mContentAlignGravity);
        // Containers take the full gravity, while the title and subtitle text views keep only its
        // horizontal part; CENTER (0x11) masked with HORIZONTAL_GRAVITY_MASK (0x07) gives
        // CENTER_HORIZONTAL (0x01).
        cell.getTitleContainer().setGravity(gridParams.mContentAlignGravity);
        cell.getItemTitleView().getTitleView().setGravity(gridParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getViewTextSubtitle().setGravity(gridParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        // Text alignment is set in addition to gravity so the title and subtitle text itself
        // follows the chosen alignment.
        cell.getItemTitleView().getTitleView().setTextAlignment(gridParams.mTextAlign);
        cell.getViewTextSubtitle().setTextAlignment(gridParams.mTextAlign);
        //Just manage Gravity Centering. LEFT and RIGHT treatments are the same.
        if ((gridParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            // Only an exact horizontal centre shows the date above the content; any other
            // horizontal gravity keeps the side date container.
            cell.getViewContainerDateAbove().setVisibility(View.VISIBLE);
            cell.getViewContainerDate().setVisibility(View.GONE);
        } else {
            cell.getViewContainerDateAbove().setVisibility(View.GONE);
            cell.getViewContainerDate().setVisibility(View.VISIBLE);
        }
        /** --- Adjust image height depending on the grid type --- */
        ViewGroup.LayoutParams imageBackgroundParams;
        // GRID_CELL lets the image size itself square with WRAP_CONTENT height; the other type
        // fixes the height to a dimension. Both casts need the image's parent to be a FrameLayout.
        switch (gridType) {
            case GRID_CELL:
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                imageBackgroundParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                imageBackgroundParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                cell.getViewImageBackground().setSquareSizeEnabled(false);
                imageBackgroundParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                imageBackgroundParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                break;
        }
        // Applies whichever height the switch chose; manageMargins then runs with the column, the
        // literal 2 and false, after the padding set above.
        cell.getViewImageBackground().setLayoutParams(imageBackgroundParams);
        cell.invalidate();
        /** ---- Add margins between elements ---- */
        manageMargins(cell, params, column, 2, false);
        cell.invalidate();
    }
}
