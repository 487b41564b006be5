/*
 * Pager adapter for a user-list section that builds grid or classic list fragments. When the
 * section has more than one enabled sorting target, each page is one sort order, and all pages
 * share the subsection set through refreshPagerWithTabs. Otherwise pages follow the subsections,
 * each with the single sort target or "alpha" when none is set. The map listener is passed to
 * every fragment created.
 */
package com.obvizo.v2.core.users.v1.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.fragments.SimpleMulticatListFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListClassicFragment;
import com.obvizo.v2.core.users.v1.list.fragments.UsersListGridFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

public class UsersListPagerAdapter extends GBFragmentStatePagerAdapter {

	/**
	 * Listener for displaying multiple markers on the map
	 */
	public interface UsersListMapListener {
		public void refreshMapPoints(ArrayList users, int msv1latitude, String msv1longitude);
	}

	private UsersListMapListener mUserListMapListener;
	private int mCurrentSubsection; //when tabs are embedded we need to give all the subsections to all the fragments.
	private List mSortingTargets;

	// ==[CONSTRUCTOR]==

	public UsersListPagerAdapter(FragmentManager fm, String sectionId,
			 SettingsConstants.TemplateType sectionStyle, UsersListMapListener usersListMapListener) {
		super(fm, sectionId, sectionStyle, SettingsConstants.ModuleType.USERLIST);
		mUserListMapListener = usersListMapListener;
		// Read once at construction, so later changes to the settings do not change the pages or
		// their count.
		mSortingTargets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
	}


	// ==[FUNCTIONS]==

	private Fragment createUserFragment(String id, int subsection, String sortingName,
			 SettingsConstants.TemplateType templateType, int pos) {
		AbsBaseListFragment fragment = null;

		// Only USER_LIST_GRID gives a grid fragment; every other template type falls back to the
		// classic list.
		switch (templateType) {
			case USER_LIST_GRID:
				fragment = UsersListGridFragment.newInstance(id, subsection, sortingName, mUserListMapListener, pos);
				break;
			default:
				fragment = UsersListClassicFragment.newInstance(id, subsection, sortingName, mUserListMapListener, pos);
				break;
		}

		return fragment;
	}



	// ==[OVERRIDES]==
	@Override
	public Fragment createFragmentTemplate(String sectionId, int subsection,
			 SettingsConstants.TemplateType templateType, int pos) {
		// Uses the adapter's own mSectionId and mTemplateType, not the sectionId and templateType
		// arguments.
		Fragment fragment = null;

		// Without subsections the stored subsection is reset to -1, which the fragments receive as
		// no subsection.
		if (!hasSubsections) this.mCurrentSubsection = -1;

		if (mSortingTargets.size() > 1) {
			// Multiple sort orders: pos picks the sort target (for example page 1 of
			// ["alpha","nearby"] is "nearby"), and the subsection comes from refreshPagerWithTabs.
			fragment = createUserFragment(mSectionId, hasSubsections ? this.mCurrentSubsection : -1, (String)mSortingTargets.get(pos), mTemplateType, pos);
		} else {
			if (mSortingTargets.size() == 1) {
				// One sort target: pages are subsections, so pos is passed as the subsection
				// index.
				fragment = createUserFragment(mSectionId, hasSubsections ? pos : -1, (String)mSortingTargets.get(0), mTemplateType, pos);
			} else {
				fragment = createUserFragment(mSectionId, hasSubsections ? pos : -1, "alpha", mTemplateType, pos);
			}
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// Page count is the number of sort targets when there are several, otherwise the
		// subsection count.
		if (mSortingTargets.size() > 1) return mSortingTargets.size();

		return mSubsectionsCount;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = super.getItem(position);

		// With embedded tabs and several sort orders, a multi-category placeholder from the base
		// class is replaced by a user fragment for the current subsection.
		if (hasSubsections && mSortingTargets.size() > 1) {
			if (this.mCurrentSubsection >= 0 && fragment instanceof SimpleMulticatListFragment) {
				fragment = createFragmentTemplate(mSectionId, this.mCurrentSubsection, mTemplateType, position);
			}
		}

		return fragment;
	}


	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager rebuild every page on each data-set change, so
		// sort-order pages pick up a new subsection.
		if (mSortingTargets.size() > 1) return POSITION_NONE;
		else return super.getItemPosition(object);
	}

	/**
	 * Embedded tabs
	 */
	public void refreshPagerWithTabs(int subsection) {
		// Only stores the subsection; pages built later by getItem and createFragmentTemplate read
		// it.
		this.mCurrentSubsection = subsection;
	}
}
