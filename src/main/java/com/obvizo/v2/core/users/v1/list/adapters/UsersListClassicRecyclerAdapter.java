/*
 * Single-column list adapter for users. The sorting name passed at construction fixes whether each
 * row shows distance, date or neither. addListData wraps each GBUser in a classic indicator
 * carrying those flags and hands the indicators to the base adapter.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListClassicIndicator;

import java.util.ArrayList;
import java.util.List;

public class UsersListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

	public UsersListClassicRecyclerAdapter(Context context, String sectionId, String sortingTarget) {
		super(context, sectionId);
 
		// Sets the display flags once; later rows always use these values.
		initInfosDisplayModeWithSortingName(sortingTarget);
	}

	private boolean mShowDistance;
	private boolean mShowDate;

	/**
	 * "nearby" shows distance only, "recents" shows date only, and null or any other name shows
	 * neither.
	 */
	private void initInfosDisplayModeWithSortingName(String sortingName) {

		if (sortingName != null) {
			if (sortingName.contentEquals("nearby")) {
				mShowDistance = true;
				mShowDate = false;
				return;
			}
			if (sortingName.contentEquals("recents")) {
				mShowDistance = false;
				mShowDate = true;
				return;
			}
		}

		mShowDistance = false;
		mShowDate = false;
	}

	@Override
	public void addListData(List dataList, boolean clean) {
		List list = new ArrayList<>();
 
		// Items that are not GBUser are dropped without notice, so the added list can be shorter
		// than dataList.
		for (Object data : dataList) {
			if (data instanceof GBUser) {
				list.add(new UsersListClassicIndicator((GBUser)data, mShowDistance, mShowDate));
			}
		}
		
		addGBListIndicators(list, clean);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		return 1;
	}

}
