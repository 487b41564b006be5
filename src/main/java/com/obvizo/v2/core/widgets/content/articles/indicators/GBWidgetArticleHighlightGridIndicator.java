/*
 * Binds an article widget item into the avatar highlight grid cell shared with photos, varying
 * thumbnail size, padding and image ratio by the grid type fixed at construction. The recycler
 * framework creates the cell through getViewCell, applies UI parameters once through initCell,
 * then calls refreshCell on every bind. Both BaseUIParameters overloads cast to
 * CommonListCellBaseUIParameters and forward to their typed overloads. refreshCell fills the
 * title, infos, avatar and thumbnail first, then sets padding, text alignment and image layout,
 * and ends with the shared two-column margin logic.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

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
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WCommonAvatarHighglightGridCell;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

/**
 * Binds a GBWidgetArticle into a highlight cell (the avatar highlight cell shared with photos).
 * GRID_CELL lays out two columns with square images.
 * UNEGRID_CELL lays out a single cell with a fixed image height.
 */
public class GBWidgetArticleHighlightGridIndicator extends WidgetBaseIndicator {

    /**
     * GRID_CELL uses the medium thumbnail, padding that depends on the column, and a square image;
     * UNEGRID_CELL uses the extra-large thumbnail, bottom padding only, and a fixed image height.
     */
    public enum ArticleHighlightGridType {
        GRID_CELL,
        UNEGRID_CELL
    }

    private ArticleHighlightGridType gridType;

    public GBWidgetArticleHighlightGridIndicator(GBWidgetItem widgetItem, ArticleHighlightGridType gridType) {
        super(widgetItem);
        this.gridType = gridType;
    }

    @Override
    public GBWidgetArticle getObjectData() {
        return (GBWidgetArticle) super.getObjectData();
    }

    @Override
    public WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters getUIParameters(String resKey) {
        // Parameters are generated from the resource key and this item's widget id, so each widget
        // gets its own settings; the cast fails unless the item is a GBWidgetArticle.
        return new WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters().generateWidgetParameters(resKey, ((GBWidgetArticle)getObjectData()).getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WCommonAvatarHighglightGridCell(context);
    }

    // Do init of your views here
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
        // Forwarding needs uiParameters to be a CommonListCellBaseUIParameters; any other subtype
        // throws ClassCastException here, and the overload below narrows it further to
        // WidgetCommonBaseUIParameters.
        initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) viewHolder.itemView;
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, column);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, column);

        WCommonAvatarHighglightGridCell cell = (WCommonAvatarHighglightGridCell) viewHolder.itemView;
        // The cast relies on the parameters having been built by getUIParameters, which returns
        // exactly this type.
        WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters cellUiParameters = (WCommonAvatarHighglightGridCell.WCommonAvatarHighlightGridUIParameters) uiParameters;
        // Title part
        cell.getItemTitleView().configurePremiumItem(getObjectData().getGbArticle().getTitle());

        // Infos part
        if (uiParameters.mShowInfos) {
            cell.getInfosTextView().setVisibility(View.VISIBLE);
            // The infos text is formatted by the article from the widget's infos content type, a
            // field that only exists on WidgetCommonBaseUIParameters.
            cell.getInfosTextView().setText(getObjectData().getGbArticle().formatSubtitleWithInfosContentType(((WidgetCommonBaseUIParameters) uiParameters).mInfosContentType));
        } else {
            cell.getInfosTextView().setVisibility(View.GONE);
        }

        //Avatar part
        int contentAlignMode = (cellUiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) ;
        // The mask keeps only the horizontal bits, so Gravity.CENTER (both axes centred) counts as
        // centred, while START, LEFT or CENTER_VERTICAL alone do not.
        boolean isContentCenter = (contentAlignMode == Gravity.CENTER_HORIZONTAL);

        if (cellUiParameters.mEnableAuthorAvatar) {
            // Display avatar
            cell.getViewImageAvatar().setVisibility(View.VISIBLE);
            // Only one avatar view is visible at a time: the one above the text when content is
            // centred, otherwise the inline one. The line below overrides the VISIBLE just set on
            // the inline view.
            AuthorDefaultAvatarView shownAvatarView = (isContentCenter ? cell.getViewImageAvatarAbove() : cell.getViewImageAvatar());
            cell.getViewImageAvatar().setVisibility(isContentCenter ? View.GONE : View.VISIBLE);
            cell.getViewImageAvatarAbove().setVisibility(isContentCenter ? View.VISIBLE : View.GONE);
            shownAvatarView.setAvatarUI(getObjectData().getGbArticle().getAuthorAvatarUrl(), getObjectData().getGbArticle().getAuthor());

        } else {
            // Hide avatar
            cell.getViewImageAvatar().setVisibility(View.GONE);
            cell.getViewImageAvatarAbove().setVisibility(View.GONE);
        }

        // Set the image view
        if (uiParameters.mShowThumb) {
            cell.getViewImageBackground().setVisibility(View.VISIBLE);
            // Smaller medium thumbnails fill the two-column grid; the single full-width cell uses
            // the extra-large one.
            GBImageLoader.Companion.init().url(gridType == ArticleHighlightGridType.GRID_CELL ? getObjectData().getGbArticle().getMediumThumbnailByDensity() : getObjectData().getGbArticle().getXLargeThumbnailByDensity()).displayInto(cell.getViewImageBackground())
                    .defaultBitmap(cellUiParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getViewImageBackground().setVisibility(View.GONE);
        }
        // Set the cell margins
        int bottomMargin = 0;
        // An item without the bottom-border flag gets the bottom margin dimension as bottom
        // padding; a flagged item gets zero.
        if (!getObjectData().showBorderBottom()) {
            bottomMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_bottom);
        }
        if (gridType == ArticleHighlightGridType.GRID_CELL) {
            int sideMargin = cell.getResources().getDimensionPixelSize(R.dimen.widget_common_highlight_cell_margin_sides);

            View mainCell = cell.getWidgetContent();

            // left side
            if (column == 0) {
                // Column 0 is the left tile and is padded only on its right, and any other column
                // only on its left, so the gap between the two tiles is twice the side margin.
                mainCell.setPadding(0, 0, sideMargin, bottomMargin);
            // right side
            } else {
                mainCell.setPadding(sideMargin, 0, 0, bottomMargin);
            }
        // unegrid
        } else {
            cell.getWidgetContent().setPadding(0, 0, 0, bottomMargin);
        }

        // Set the text alignment
        cell.getViewLinearContainer().setGravity(cellUiParameters.mContentAlignGravity);
        cell.getItemTitleView().getTitleView().setGravity(cellUiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        cell.getInfosTextView().setGravity(cellUiParameters.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        cell.getItemTitleView().getTitleView().setTextAlignment(cellUiParameters.mTextAlign);
        cell.getInfosTextView().setTextAlignment(cellUiParameters.mTextAlign);

        // Unegrid cell
        FrameLayout.LayoutParams layoutParams;
        switch (gridType) {
            case UNEGRID_CELL:
                // Set the specific ratio
                cell.getViewImageBackground().setSquareSizeEnabled(false);
                layoutParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                layoutParams.height = cell.getResources().getDimensionPixelSize(R.dimen.widget_podcast_highlight_unegrid_cell_height);
                break;
            // Grid cell
            default:
                // Set the square ratio
                cell.getViewImageBackground().setSquareSizeEnabled(true);
                layoutParams = (FrameLayout.LayoutParams) cell.getViewImageBackground().getLayoutParams();
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
                break;
        }
        // Both branches set the square flag and the height, so a reused view carries nothing over
        // from an earlier binding of the other type; writing the params back applies the new
        // height.
        cell.getViewImageBackground().setLayoutParams(layoutParams);

        cell.invalidate();

        // Set margins
        manageMargins(cell, uiParameters, column, 2, false);
        cell.invalidate();
    }
}
