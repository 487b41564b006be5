/*
 * Shows one section's photos through PhotoListInstagramRecyclerAdapter, where tapping a cell
 * toggles an inline toolbar on that cell instead of opening another screen. The adapter keeps a
 * single index of the row whose toolbar is open, with -1 meaning none. processOnCellClick hides or
 * shows the tapped cell's toolbar and updates that index. When a toolbar is opened while another
 * visible row still shows one, checkToolbarIsNotAlreadyShown refreshes the list so visible rows
 * are rebound from the adapter's state.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.photos.list.adapters.PhotoListInstagramRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListInstagramCell;
import com.obvizo.v2.data.Settings;

public class PhotoListInstagramFragment extends AbsBaseListFragment {

    public static PhotoListInstagramFragment newInstance(String sectionId, int position) {

        PhotoListInstagramFragment fragment = new PhotoListInstagramFragment();
        fragment.createBundle(sectionId, position);
        return fragment;
    }

    /**
     * Takes the index of the previously open toolbar. The layout manager is cast to
     * LinearLayoutManager, so the adapter must supply one. Example: first visible row 3 and last 7
     * with an old index of 5 triggers a full refresh; an old index of 9 or -1 does nothing,
     * because offscreen rows are bound again when scrolled into view.
     */
    public void checkToolbarIsNotAlreadyShown(int newDetectedToolbarIndex) {

        int first = (((LinearLayoutManager) getRecyclerAdapter().getLayoutManager(false)).findFirstVisibleItemPosition());
        int last = (((LinearLayoutManager) getRecyclerAdapter().getLayoutManager(false)).findLastVisibleItemPosition());
        if (newDetectedToolbarIndex != -1 && (newDetectedToolbarIndex >= first && newDetectedToolbarIndex <= last)) {
            getRecyclerAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {

        return new PhotoListInstagramRecyclerAdapter(context, mSectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup fragment = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        int top = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int bottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
        int right = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int left = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        setTemplateMargins(left, top, right, bottom, true);

        return fragment;
    }

    @Override
    protected void processOnCellClick(View itemView, GBRecyclerViewIndicator indicator, int position) {

        // The cast assumes every item view is a PhotoListInstagramCell; any other view type throws
        // ClassCastException here.
        PhotoListInstagramCell cell = ((PhotoListInstagramCell) itemView);
        PhotoListInstagramRecyclerAdapter adapter = ((PhotoListInstagramRecyclerAdapter) getRecyclerAdapter());
        if (cell.getToolbarView().isShown()) {
            cell.hideToolbar(true);
            adapter.setToolbarShownIndex(-1);
        } else {
            cell.showToolbar(true);
            // The old index has to be read before setToolbarShownIndex overwrites it. Example:
            // toolbar open at 2, tap on 4, so index 2 is checked for visibility and then 4 is
            // stored.
            int index = adapter.getToolbarShownAtIndex();
            checkToolbarIsNotAlreadyShown(index);
            adapter.setToolbarShownIndex(position);
        }
    }
}
