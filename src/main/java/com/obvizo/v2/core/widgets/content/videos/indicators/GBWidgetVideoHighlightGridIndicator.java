/*
 * Binds one video widget item into a highlight grid cell, in one of two layouts chosen by the grid
 * type given at construction. getUIParameters builds the parameters for the widget, getViewCell
 * creates a fresh WVideoHighlightGridCell, initCell applies the shared parameters to it, and
 * refreshCell fills it from the item's GBVideo on each bind. The grid type is the only state kept
 * between calls, and it selects the thumbnail size, the padding scheme and whether the background
 * image is square or has a fixed height. Both cell methods cast the holder's itemView and the
 * parameters, so they expect the view from getViewCell and the parameters from getUIParameters.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;
import com.obvizo.v2.core.widgets.content.videos.views.WVideoHighlightGridCell;

/**
 * Video indicator
 *
 */
public class GBWidgetVideoHighlightGridIndicator extends WidgetBaseIndicator {


    /**
     * GRID_CELL uses the medium thumbnail, side padding that depends on the cell's position and a
     * square background; UNEGRID_CELL uses the large thumbnail, bottom padding only and a fixed
     * background height.
     */
    public enum VideoHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }
    private VideoHighlightGridType gridType;

    public GBWidgetVideoHighlightGridIndicator(GBWidgetItem widget, VideoHighlightGridType gridType) {
        super(widget);
        this.gridType = gridType;
    }

    @Override
    public GBWidgetVideo getObjectData() {
        return (GBWidgetVideo) super.getObjectData();
    }


    @Override
    public WVideoHighlightGridCell.WVideoHighlightGridUIParameters getUIParameters(final String widgetGUID) {
        // The widget id comes from the bound data object rather than from widgetItem, as the other
        // video indicators do.
        return new WVideoHighlightGridCell.WVideoHighlightGridUIParameters().generateWidgetParameters(widgetGUID,getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(final Context context, final ViewGroup viewGroupParent) {
        return new WVideoHighlightGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder gbViewHolder, BaseUIParameters baseUiParams) {
        // Bridge from the generic adapter signature; a parameters object that is not a
        // CommonListCellBaseUIParameters throws ClassCastException here.
        initCell(gbViewHolder, (CommonListCellBaseUIParameters) baseUiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters basesUIParams) {
        WidgetCommonBaseUIParameters uiParams = (WidgetCommonBaseUIParameters) basesUIParams;
        WVideoHighlightGridCell viewCell = (WVideoHighlightGridCell) viewHolder.itemView;
        // for each cell we apply initial parameters
        viewCell.initUI(uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, BaseUIParameters baseUiParams, int cellPosition, int positionInGrid) {
        refreshCell(viewHolder, gbAdapter, (CommonListCellBaseUIParameters) baseUiParams, cellPosition, positionInGrid);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter gbAdapter, CommonListCellBaseUIParameters basesUIParams, int cellPosition, int positionInGrid) {

        // The base refresh runs first, and all cell-specific binding below comes after it.
        super.refreshCell(viewHolder, gbAdapter, basesUIParams, cellPosition, positionInGrid);
        WVideoHighlightGridCell viewCell = (WVideoHighlightGridCell) viewHolder.itemView;
        // This cast only succeeds for parameters built by getUIParameters; any other subclass
        // throws ClassCastException.
        WVideoHighlightGridCell.WVideoHighlightGridUIParameters uiParams = (WVideoHighlightGridCell.WVideoHighlightGridUIParameters) basesUIParams;

        //Title

        if(getObjectData().getVideo().isAvailableForSubscription()) {
            // A title font size of zero or below falls back to 20, so a size of 0 gives 20 and a
            // size of 16 stays 16.
            int textSize = uiParams.mTitleFont.getSize() > 0 ? uiParams.mTitleFont.getSize() : 20;
            viewCell.getItemTitleView().configurePremiumItem(textSize,getObjectData().getVideo().getTitle());
        } else {
            viewCell.getItemTitleView().configurePremiumItem(getObjectData().getVideo().getTitle());
        }

        //Infos
        if (uiParams.mShowInfos && getObjectData().getVideo().getNbViews() > -1) {
            viewCell.getViewTextInfos().setVisibility(View.VISIBLE);
            viewCell.getViewTextInfos().setText(getObjectData().getVideo().formatSubtitleWithInfosContentType(uiParams.mInfosContentType));
        } else {
            viewCell.getViewTextInfos().setVisibility(View.GONE);
        }

        //Duration
        if(getObjectData().getVideo().getLength() > 0 && Utils.isStringNonNull(getObjectData().getVideo().getDuration())) {
            viewCell.getViewTextDuration().setVisibility(View.VISIBLE);
            viewCell.getViewTextDuration().setText(getObjectData().getVideo().getDuration());
        } else {
            viewCell.getViewTextDuration().setVisibility(View.GONE);
        }

        //Avatar
        final boolean isContentAlignmentCenter = (uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
        // Update the content alignment of the image:
        if (uiParams.mEnableAuthorAvatar) {
            // Exactly one avatar view is made visible: the one above the content when centered,
            // the inline one otherwise, and only that one receives the URL and author.
            AuthorDefaultAvatarView viewAvatar = isContentAlignmentCenter ? viewCell.getViewImageAvatarAbove() : viewCell.getViewImageAvatar();
            viewCell.getViewImageAvatar().setVisibility(isContentAlignmentCenter ? View.GONE : View.VISIBLE);
            viewCell.getViewImageAvatarAbove().setVisibility(isContentAlignmentCenter ? View.VISIBLE : View.GONE);
            viewAvatar.setAvatarUI(getObjectData().getVideo().getAuthorAvatarUrl(), getObjectData().getVideo().getAuthor());
        } else {
            viewCell.getViewImageAvatar().setVisibility(View.GONE);
            viewCell.getViewImageAvatarAbove().setVisibility(View.GONE);
        }
        //Background of the video

        if(uiParams.mShowThumb) {
            viewCell.getViewImageBackground().setVisibility(View.VISIBLE);
            Bitmap placeholder = uiParams.mDefaultBitmap;
            String url = gridType == VideoHighlightGridType.GRID_CELL ? getObjectData().getVideo().getMediumThumbnailByDensity(): getObjectData().getVideo().getLargeThumbnailByDensity();

            GBImageLoader.Companion.init()
                    .url(url)
                    .displayInto(viewCell.getViewImageBackground())
                    .defaultBitmap(placeholder)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();

        } else {
            viewCell.getViewImageBackground().setVisibility(View.GONE);
        }
        // ##### Borders & Margins ######

        // Set the margins:
        int marginBottom = getObjectData().showBorderBottom() ? 0 : viewCell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        switch (gridType){
            case GRID_CELL:
                int marginSide = viewCell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);
                View viewWidgetContent = viewCell.getWidgetContent();
                // Position 0 gets its side margin on the right and every other position gets it on
                // the left; with a 8px marginSide, two neighbouring cells leave 8 + 8 = 16px
                // between their contents.
                if (positionInGrid==0) {
                    viewWidgetContent.setPadding(0, 0, marginSide, marginBottom);
                } else {
                    viewWidgetContent.setPadding(marginSide, 0, 0, marginBottom);
                }
                break;
            case UNEGRID_CELL:
                // Single-layout cells get no side padding, only the bottom margin.
                viewCell.getWidgetContent().setPadding(0, 0, 0, marginBottom);
                break;
        }

        //Content alignment
        viewCell.getViewLinearContainer().setGravity(uiParams.mContentAlignGravity);
        // The container receives the full gravity, but the title and infos only its horizontal
        // part, so a vertical component affects the container alone.
        viewCell.getItemTitleView().getTitleView().setGravity((uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK));
        viewCell.getViewTextInfos().setGravity((uiParams.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK));

        //Text alignment
        viewCell.getItemTitleView().getTitleView().setTextAlignment(uiParams.mTextAlign);
        viewCell.getViewTextInfos().setTextAlignment(uiParams.mTextAlign);

        // Each branch sets both the square flag and the height, so nothing from a previous bind of
        // this view carries over.
        switch (gridType){
            case UNEGRID_CELL:
                viewCell.getViewImageBackground().setSquareSizeEnabled(false);
                // The cast assumes the background image sits in a FrameLayout; other parent params
                // would throw ClassCastException.
                FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) viewCell.getViewImageBackground().getLayoutParams();
                bgParams.height = viewCell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                viewCell.getViewImageBackground().setLayoutParams(bgParams);
                break;
            // GRID_CELL falls here: square sizing is turned on and the height is reset to
            // WRAP_CONTENT.
            default:
                viewCell.getViewImageBackground().setSquareSizeEnabled(true);
                bgParams = (FrameLayout.LayoutParams) viewCell.getViewImageBackground().getLayoutParams();
                bgParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                viewCell.getViewImageBackground().setLayoutParams(bgParams);
                break;
        }

        viewCell.invalidate();

        // Called with this cell's positionInGrid after the padding above has been set.
        manageMargins(viewCell, basesUIParams, positionInGrid, 2, false);
        viewCell.invalidate();
    }
}
