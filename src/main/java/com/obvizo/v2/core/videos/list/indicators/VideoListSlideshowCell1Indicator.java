/*
 * Fills one list row with a slideshow of several videos. The indicator's data is a list rather
 * than a single video. Each refresh wraps every GBVideo in a VideoListSlideshowCell1PageIndicator
 * and hands those page indicators to CommonListSlideshowCell, which shows them as pages. The click
 * listener given at construction is held until initCell passes it to the cell along with the
 * section parameters.
 */
package com.obvizo.v2.core.videos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell.CommonSlideshowCellUIParameters;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell.OnSlideshowClickListener;
import com.obvizo.v2.core.data.models.content.GBVideo;

import java.util.ArrayList;
import java.util.List;

public class VideoListSlideshowCell1Indicator extends GBRecyclerViewIndicator {

    /**
     * Stored here and only handed to the cell in initCell, so a cell gets no listener until it has
     * been initialized.
     */
    private OnSlideshowClickListener onSlideshowClickListener;

    public VideoListSlideshowCell1Indicator(List videosList, OnSlideshowClickListener onSlideshowClickListener) {
        super(videosList);
        this.onSlideshowClickListener = onSlideshowClickListener;
    }

    @Override
    public CommonSlideshowCellUIParameters getUIParameters(String sectionId) {
        return new CommonSlideshowCellUIParameters().generateParameters(sectionId);
    }

    @Override
    public CommonListSlideshowCell getViewCell(Context context, ViewGroup parent) {
        return new CommonListSlideshowCell(context);
    }


    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParams) {
        initCell(viewHolder, (CommonSlideshowCellUIParameters) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonSlideshowCellUIParameters uiParams) {
        CommonListSlideshowCell slideshowCell = (CommonListSlideshowCell) viewHolder.getView();
        slideshowCell.initUI(onSlideshowClickListener, uiParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParams, int itemPos, int columnPos) {
        refreshCell(viewHolder, adapter, (CommonSlideshowCellUIParameters) uiParams, itemPos, columnPos);
    }

    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonSlideshowCellUIParameters uiParams, int itemPos, int columnPos) {
        CommonListSlideshowCell slideshowCell = (CommonListSlideshowCell) viewHolder.getView();

        // A new list of page indicators is built on every refresh from the current data.
        List<VideoListSlideshowCell1PageIndicator> indicatorsList = new ArrayList<>();

        // Unchecked cast: each element of the data list must be a GBVideo, or the loop fails with
        // a ClassCastException.
        for(GBVideo video : (List<GBVideo>)getObjectData()) {
            indicatorsList.add(new VideoListSlideshowCell1PageIndicator(video));
        }

        slideshowCell.addIndicators(indicatorsList);

        // Borders are turned off on all four sides.
        slideshowCell.showBorders(false, false, false, false);
        // The divider is shown only on the adapter's last item; with 5 items, only itemPos 4 gets
        // it.
        slideshowCell.showDivider(itemPos == adapter.getGBItemsCount()-1);

    }
}
