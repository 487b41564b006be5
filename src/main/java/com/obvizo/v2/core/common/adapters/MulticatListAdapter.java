package com.obvizo.v2.core.common.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the ListView adapters of multi-category sections (e.g. the maps grid). It holds the
 * section and the list of its items; the list is the fragment's own list, so an item the fragment
 * adds shows after notifyDataSetChanged(). Subclasses build the cells in getView.
 */
public abstract class MulticatListAdapter extends BaseAdapter {

	protected Context mContext;
	protected String mSectionId;
	protected List mItemsList;

	public MulticatListAdapter(Context context, String sectionId, List items) {
		mContext = context;
		mSectionId = sectionId;
		mItemsList = items;
	}

	@Override
	public int getCount() {
		return mItemsList != null ? mItemsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItemsList != null && position >= 0 && position < mItemsList.size() ? mItemsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
