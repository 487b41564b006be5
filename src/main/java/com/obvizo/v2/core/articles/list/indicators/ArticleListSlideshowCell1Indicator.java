/*
 * Binds a list of articles to a single CommonListSlideshowCell that shows them as pages. The
 * constructor keeps a click listener and derives a content position from the dots position.
 * initCell wires the listener and clears the cell background. refreshCell builds one page
 * indicator per article, then sets borders, margins, the divider and the dots' side margins from
 * the parameters and the row position. The adapter calls getUIParameters, getViewCell, initCell
 * and then refreshCell in that order.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell.CommonSlideshowCellUIParameters;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicator for the general cell type of the slideshow
 */
public class ArticleListSlideshowCell1Indicator extends GBRecyclerViewIndicator {

    /**
     * Handed to the cell in initCell; it is not used in refreshCell.
     */
    private CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener;
    /**
     * Given to every page indicator this cell builds, so all pages share one content position.
     */
    private SettingsConstants.ContentPosition contentPosition;

    public ArticleListSlideshowCell1Indicator(List<GBArticle> objectData, CommonListSlideshowCell.OnSlideshowClickListener onSlideshowClickListener, int dotsPosition) {
        super(objectData);
        this.onSlideshowClickListener = onSlideshowClickListener;
        // Dots positions above 3 map to BOTTOM_OF_IMAGE and the rest to NONE: 4 gives
        // BOTTOM_OF_IMAGE, 3 or 0 give NONE.
        this.contentPosition = dotsPosition > 3 ? SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE : SettingsConstants.ContentPosition.NONE;
    }

    @Override
    public List<GBArticle> getObjectData() {
        // Unchecked cast. It holds because the only constructor passes a List<GBArticle> to super.
        return (List<GBArticle>) super.getObjectData();
    }

    @Override
    public CommonSlideshowCellUIParameters getUIParameters(String params) {
        return new CommonSlideshowCellUIParameters().generateParameters(params);
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonSlideshowCellUIParameters) parameters);
    }

    /**
     * Runs with the parameters from getUIParameters. It passes the stored click listener to the
     * cell and then sets a transparent background.
     */
    public void initCell(GBRecyclerViewHolder holder, CommonSlideshowCellUIParameters params) {
        ((CommonListSlideshowCell) holder.getView()).initUI(onSlideshowClickListener, params);
        ((CommonListSlideshowCell) holder.getView()).setCellBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int dataPosition, int idSubElement) {
        refreshCell(holder, adapter, (CommonSlideshowCellUIParameters) parameters, dataPosition, idSubElement);
    }

    /**
     * Runs on every bind. Borders are first set from mBorderColor: a transparent colour gives
     * none, and any other colour gives top, left and right. A second showBorders call follows with
     * flags from the left, top and right margins, passing false for the bottom in both calls. The
     * divider is shown only when this row is the last one, e.g. row 2 of 3.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonSlideshowCellUIParameters params, int dataPosition, int idSubElement) {
        // Add all the indicators for the current pages
        List<ArticleListSlideshowCell1PageIndicator> pageIndicators = new ArrayList<>();
        // Page indicators are rebuilt in list order on each refresh and handed to the cell as a
        // new list. An empty article list passes an empty list.
        for(GBArticle item : getObjectData()) {
            pageIndicators.add(new ArticleListSlideshowCell1PageIndicator(item, contentPosition));
        }
        ((CommonListSlideshowCell) holder.getView()).addIndicators(pageIndicators);

        // Borders
        if(params.mBorderColor == Color.TRANSPARENT) {
            ((CommonListSlideshowCell) holder.getView()).showBorders(false,
                    false,
                    false,
                    false);
        }else {
            ((CommonListSlideshowCell) holder.getView()).showBorders(true,
                    true,
                    true,
                    false);
        }

        // Margins
        ((CommonListSlideshowCell) holder.getView()).showBorders(params.mMarginLeft>0,
                params.mMarginTop>0,
                params.mMarginRight>0,
                false);

        // Divider
        ((CommonListSlideshowCell) holder.getView()).showDivider(dataPosition == (adapter.getGBItemsCount() - 1));

        // Recompute dot position
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) ((CommonListSlideshowCell) holder.getView()).getRecyclerIndicatorDots().getLayoutParams();
        // Changes the dots view's existing layout params in place: left and right come from the
        // cell margins, and top and bottom become 0. The cast assumes those params are
        // MarginLayoutParams.
        layoutParams.setMargins(params.mMarginLeft, 0, params.mMarginRight, 0);

    }
}
