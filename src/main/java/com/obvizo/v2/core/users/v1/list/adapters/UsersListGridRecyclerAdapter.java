/*
 * Grid adapter for users, with two columns normally and three on big screens. The sorting name
 * chosen at construction fixes whether each cell shows distance, date or neither. addListData
 * wraps each GBUser in a grid indicator that also gets the screen-size flag.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.indicators.UsersListGridIndicator;

import java.util.ArrayList;
import java.util.List;

public class UsersListGridRecyclerAdapter extends GBBaseRecyclerAdapter {

	public UsersListGridRecyclerAdapter(Context context, String sectionId, String sortingTarget, boolean isBigScreen) {
		super(context, sectionId);

		// Stored before any data arrives, because both the column count and every indicator read
		// it.
		this.mIsBigScreen = isBigScreen;

		initInfosDisplayModeWithSortingName(sortingTarget);
	}
	
	private boolean mIsBigScreen;
	private boolean mShowDistance;
	private boolean mShowDate;

	private void initInfosDisplayModeWithSortingName(String sortingName) {

		if (sortingName != null) {
			// "nearby" shows distance only, "recents" shows date only, and null or any other name
			// shows neither.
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

		for (Object data : dataList) {
			// Items that are not GBUser are skipped.
			if (data instanceof GBUser) {
				list.add(new UsersListGridIndicator((GBUser)data, mShowDistance, mShowDate,
						this.mIsBigScreen));
			}
		}
		
		addGBListIndicators(list, clean);
	}

	@Override
	public GBRecyclerLayoutManagerType getLayoutManagerType() {
		return GBRecyclerLayoutManagerType.GRID_LAYOUT;
	}

	@Override
	public int getGBColumnsCount() {
		// For example, a phone gives 2 columns and a big screen gives 3.
		return this.mIsBigScreen ? 3 : 2;
	}

}
