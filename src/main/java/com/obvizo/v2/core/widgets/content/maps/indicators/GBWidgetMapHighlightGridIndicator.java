/*
 * Binds one map place into a WMapHighlightGridCell in one of two layouts, chosen by the
 * MapHighlightGridType given at construction. refreshCell fills the title, optional address,
 * distance and optional thumbnail. It then sets paddings, content gravity and text alignment,
 * image sizing and margins, and the grid type decides the thumbnail size, the side padding and the
 * image height. GRID_CELL cells pad by column index, and UNEGRID_CELL cells use a fixed image
 * height. The BaseUIParameters overloads only cast and forward to the typed ones.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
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
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapHighlightGridCell;

public class GBWidgetMapHighlightGridIndicator extends WidgetBaseIndicator {
    /**
     * GRID_CELL uses the medium thumbnail, square image sizing and side padding that depends on
     * yIndex; UNEGRID_CELL uses the extra-large thumbnail, a fixed image height and no side
     * padding.
     */
    public enum MapHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    /**
     * Set once in the constructor and read on every refresh; a null value passes the equality
     * checks but throws NullPointerException at the switch in refreshCell.
     */
    private MapHighlightGridType gridType;

    public GBWidgetMapHighlightGridIndicator(GBWidgetItem widgetItem, MapHighlightGridType gridType) {
        super(widgetItem);
        this.gridType = gridType;
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Throws ClassCastException unless the object data is a GBWidgetMap.
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WMapHighlightGridCell.WMapHighlightGridUIParameters getUIParameters(String widgetUuid) {
        // The widget id here comes from the object data rather than from widgetItem, while the
        // distance setting in refreshCell is looked up through widgetItem.
        return new WMapHighlightGridCell.WMapHighlightGridUIParameters().generateWidgetParameters(widgetUuid, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters) {
        // Forwards to the typed overload; a parameter object of another type fails the cast.
        initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
    }

    public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters widgetCommonUIParameters) {
        // Widens the parameters to the type that initUI accepts; the cell must be the one built by
        // getViewCell.
        WidgetCommonBaseUIParameters highlightVerticalUIParams = (WidgetCommonBaseUIParameters) widgetCommonUIParameters;
        ((WMapHighlightGridCell) cellHolder.itemView).initUI(highlightVerticalUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder,
                            GBBaseRecyclerAdapter adapter,
                            BaseUIParameters baseUIParameters,
                            int xIndex, int yIndex) {
        refreshCell(cellHolder, adapter, (CommonListCellBaseUIParameters) baseUIParameters, xIndex, yIndex);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder,
                            GBBaseRecyclerAdapter adapter,
                            CommonListCellBaseUIParameters widgetCommonUIParameters,
                            int xIndex, int yIndex) {
        // The base refresh runs before this cell's views are updated.
        super.refreshCell(cellHolder, adapter, widgetCommonUIParameters, xIndex, yIndex);
        WMapHighlightGridCell mapHighlightGridCell = (WMapHighlightGridCell) cellHolder.itemView;
        // Cast to the grid parameter type to reach mDefaultBitmap, mContentAlignGravity and
        // mTextAlign.
        WMapHighlightGridCell.WMapHighlightGridUIParameters gridUIParameters = (WMapHighlightGridCell.WMapHighlightGridUIParameters) widgetCommonUIParameters;

        // Title
        if (getObjectData().getPlace().isAvailableForSubscription()) {
            // Subscription titles take the font size from the parameters, falling back to 20 when
            // it is zero or negative: size 0 gives 20, size 14 stays 14.
            int textSize = widgetCommonUIParameters.mTitleFont.getSize() > 0 ? widgetCommonUIParameters.mTitleFont.getSize() : 20;
            mapHighlightGridCell.getItemTitleView().configurePremiumItem(textSize, getObjectData().getPlace().getTitle());
        } else {
            mapHighlightGridCell.getItemTitleView().configurePremiumItem(getObjectData().getPlace().getTitle());
        }

        // Infos
        if (widgetCommonUIParameters.mShowInfos && Utils.isStringNonNull(getObjectData().getPlace().getAddress())) {
            // The subtitle appears only when infos are enabled and the address passes
            // isStringNonNull; otherwise GONE removes it from the layout.
            mapHighlightGridCell.getViewTextSubtitle().setVisibility(View.VISIBLE);
            mapHighlightGridCell.getViewTextSubtitle().setText(getObjectData().getPlace().getAddress());
        } else {
            mapHighlightGridCell.getViewTextSubtitle().setVisibility(View.GONE);
        }

        // Distance
        if (Utils.isStringNonNull(getObjectData().getPlace().getDistanceString()) &&
                !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) &&
                (!getObjectData().getPlace().isAvailableForSubscription() || getObjectData().getPlace().isFullVersion())) {
            // The same three distance tests as the banner cells, but checked with isStringNonNull,
            // and the whole container is hidden with GONE, so no space is kept.
            mapHighlightGridCell.getViewContainerDistance().setVisibility(View.VISIBLE);
            mapHighlightGridCell.getViewTextDistanceTxt().setText(getObjectData().getPlace().getDistanceString());
        } else {
            mapHighlightGridCell.getViewContainerDistance().setVisibility(View.GONE);
        }

        // With thumbnails disabled, no image is requested at all.
        if (widgetCommonUIParameters.mShowThumb) {
            // Visibility is set back to VISIBLE because a recycled holder may carry GONE from a
            // cell without a thumbnail.
            mapHighlightGridCell.getViewImageBackground().setVisibility(View.VISIBLE);

            /////////////////// LOAD IMG ///////////////////
            GBImageLoader.Companion.init()
                    .url(gridType == MapHighlightGridType.GRID_CELL ? getObjectData().getPlace().getMediumThumbnailByDensity() : getObjectData().getPlace().getXLargeThumbnailByDensity())
                    .displayInto(mapHighlightGridCell.getViewImageBackground())
                    .defaultBitmap(gridUIParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
            /////////////////// LOAD IMG ///////////////////

        } else {
            // GONE removes the image space when thumbnails are off.
            mapHighlightGridCell.getViewImageBackground().setVisibility(View.GONE);
        }

        // Bottom padding is 0 when the bottom border is shown, otherwise the highlight cell's
        // bottom margin dimension.
        int paddingBottom = getObjectData().showBorderBottom() ? 0 :
                cellHolder.itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        int paddingSides = 0;

        // Manage Paddings
        if (gridType == MapHighlightGridType.GRID_CELL) {
            // Side padding is used only by GRID_CELL.
            paddingSides = cellHolder.itemView.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
            View root = mapHighlightGridCell.getWidgetContent();
            // yIndex 0 gets the side padding on its right and every other yIndex gets it on its
            // left, so neighbouring cells are padded on the edges that face each other.
            if (yIndex == 0) {
                root.setPadding(0, 0, paddingSides, paddingBottom);
            } else {
                root.setPadding(paddingSides, 0, 0, paddingBottom);
            }
        } else {
            // UNEGRID_CELL keeps the content flush at the sides and pads only the bottom.
            mapHighlightGridCell.getWidgetContent().setPadding(0, 0, 0, paddingBottom);
        }

        // Alignments
        mapHighlightGridCell.getViewLinearContainer().setGravity(gridUIParameters.mContentAlignGravity);
        // Masking with FILL_HORIZONTAL keeps only the horizontal gravity bits: CENTER gives
        // CENTER_HORIZONTAL, START gives LEFT, and vertical bits are dropped.
        mapHighlightGridCell.getItemTitleView().getTitleView().setGravity(gridUIParameters.mContentAlignGravity & Gravity.FILL_HORIZONTAL);
        mapHighlightGridCell.getViewTextSubtitle().setGravity(gridUIParameters.mContentAlignGravity & Gravity.FILL_HORIZONTAL);


        // Alignment X
        mapHighlightGridCell.getItemTitleView().getTitleView().setTextAlignment(gridUIParameters.mTextAlign);
        // The same text alignment is applied to title, subtitle and distance, so all three line up
        // the same way.
        mapHighlightGridCell.getViewTextSubtitle().setTextAlignment(gridUIParameters.mTextAlign);
        mapHighlightGridCell.getViewTextDistanceTxt().setTextAlignment(gridUIParameters.mTextAlign);


        FrameLayout.LayoutParams layoutParams;
        int height;
        // Each branch sets the image's square mode and picks the height applied after the switch.
        switch (gridType) {
            case UNEGRID_CELL:
                // Square sizing is turned off, and the height comes from a fixed dimension
                // resource.
                mapHighlightGridCell.getViewImageBackground().setSquareSizeEnabled(false);
                layoutParams = (FrameLayout.LayoutParams) mapHighlightGridCell.getViewImageBackground().getLayoutParams();
                height = mapHighlightGridCell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                break;
            case GRID_CELL:
            // Any value other than UNEGRID_CELL is treated as GRID_CELL.
            default:
                // Square sizing is turned on with a WRAP_CONTENT height.
                mapHighlightGridCell.getViewImageBackground().setSquareSizeEnabled(true);
                layoutParams = (FrameLayout.LayoutParams) mapHighlightGridCell.getViewImageBackground().getLayoutParams();
                height = FrameLayout.LayoutParams.WRAP_CONTENT;
                break;
        }
        // The params object is modified in place and must be set again with setLayoutParams for
        // the new height to apply.
        layoutParams.height = height;
        mapHighlightGridCell.getViewImageBackground().setLayoutParams(layoutParams);
        mapHighlightGridCell.invalidate();


        // Manage Margins
        manageMargins(mapHighlightGridCell, widgetCommonUIParameters, yIndex, 2, false);
        // A second invalidate follows the margin changes made by manageMargins.
        mapHighlightGridCell.invalidate();
    }

}
