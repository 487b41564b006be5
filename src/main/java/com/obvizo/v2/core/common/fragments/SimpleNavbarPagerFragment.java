/*
 * Base for sections whose subsections are the pages of a ViewPager supplied through setPager.
 * onCreateView sets up subscriptions or the ad banner, and when there are two or more enabled
 * subsections it shows one header chosen by mCategoryTemplate; otherwise it records NONE.
 * initPagerBehaviour then links the pager to that header: swiping calls setSelection, which
 * updates the active header and the navbar title, while picking in the header goes through
 * notifyChangeSubsection and moves the pager. mPager must be set before initPagerBehaviour,
 * notifyChangeSubsection or onViewStateRestored runs, since each of them dereferences it.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

public abstract class SimpleNavbarPagerFragment extends SimpleNavbarFragment
		implements RootActivity.SubsectionChangeListener {

	private ViewPager mPager;
	/**
	 * Holds -1 until initPagerBehaviour ends and records the index there; it is only read for
	 * logging in onViewStateRestored.
	 */
	private int mSubsectionIndexInInitBehaviour = -1;
	/**
	 * Set in onCreateView from settings, or to NONE when no header is shown; setPager reads it to
	 * decide whether to wire the indicator dots.
	 */
	public SettingsConstants.CategoryTemplate mCategoryTemplate;

	public ViewPager getPager() {
		return mPager;
	}

	/**
	 * nbItems stays 1 unless subsections are enabled with a nonzero count.
	 */
	protected void initPagerBehaviour() {
		int nbItems = 1;

		if ((Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) != 0)
				&& Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) {
			nbItems = Settings
					.getGbsettingsSectionsSubsectionsCount(mSectionId);
		}

		// With nbItems of 1 or more the limit comes out as 1, e.g. 5 subsections give min(5, 1) =
		// 1, so one page is kept on each side of the current one.
		mPager.setOffscreenPageLimit(Math.min(nbItems, 1));

		// Keep the category header in sync with the selected page
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int newState) {
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			// Runs both for swipes and for setCurrentItem calls that change the page, so the
			// header and navbar follow every page change.
			public void onPageSelected(int position) {
				setSelection(position);
			}
		});
		// Index 0 is skipped because the pager starts there; setSelection below still runs in
		// either case, so the header and title are synced.
		if (mSubsectionIndex > 0) {
			mPager.setCurrentItem(mSubsectionIndex, true);
		}
		GBLog.i("onViewCreated initBehaviour", "subections index = " +
				mSubsectionIndex);
		setSelection(mSubsectionIndex);
		mSubsectionIndexInInitBehaviour = mSubsectionIndex;
	}

	/**
	 * Moving the pager also triggers onPageSelected and so setSelection, which updates the header
	 * and the navbar.
	 */
	public void notifyChangeSubsection(int index) {
		mSubsectionIndex = index;
		mPager.setCurrentItem(index, true);
		StatsManager.getInstance().trackEvent("category",
				"Did Appear",
				Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, index));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// Owned by the fragment's view, so the observation ends when this view is destroyed.
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
					.getSubscriptionsManager()
					.getUserSubscriptionsLiveData()
					.observe(getViewLifecycleOwner(), onSubscriptionChanged());
		} else {
			mAdView.initializeAdBanner(mSectionId);
		}

		mCategoryTemplate = Settings
				.getGbsettingsSectionsCategoriesTemplate(mSectionId);

		// When this check fails, the template is forced to NONE below.
		if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
				&& (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)) {
			if (mCategoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND) {
				mCircleBand.setVisibility(View.VISIBLE);
				mCircleBand.initUI(getActivity(), mSectionId,
						this);
				mCircleBand.selectSubsection(mSubsectionIndex);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.ICON_CIRCLEBAND) {
				// The icon band is initialized but not made visible here; the logo click expands
				// or collapses it depending on mIsIconCircleShown.
				mCategorieIconCircleBand.initUI(getActivity(), mSectionId,
						this);
				mCategorieIconCircleBand.selectSubsection(mSubsectionIndex);
				mNavbar.setLogoClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (mIsIconCircleShown) {
							collapseIconCircle();
						} else {
							expandIconCircle();
						}
					}
				});
				mNavbar.showCircleBandArrow(true);
			}  else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
				// The dots take mPager as it is at this point; if setPager runs later, it wires
				// them again with the new pager.
				mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
				mViewPagerIndicatorDots
				.setViewPager(
						mPager,
						(Settings
								.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId)));
				mViewPagerIndicatorDots
				.setBackgroundColor(
						(Settings
								.getGbsettingsSectionsCategoriesPagerBackgroundcolor(mSectionId)),
						(Settings
								.getGbsettingsSectionsCategoriesPagerBackgroundopacity(mSectionId)));
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN) {
				mCategorieDropdown.setVisibility(View.VISIBLE);
				mCategorieDropdown.initUI(getActivity(), mSectionId,
						this);
				mCategorieDropdown.selectSubsection(mSubsectionIndex);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.TAGS) {
				mCategoryTags.setVisibility(View.VISIBLE);
				mCategoryTags.initUI(mSectionId, this);
				mCategoryTags.setItemSelected(mSubsectionIndex);
			} else if (mCategoryTemplate == SettingsConstants.CategoryTemplate.LABELS) {
				mCategoryLabels.setVisibility(View.VISIBLE);
				mCategoryLabels
						.initUI(mSectionId, this);
				mCategoryLabels.setItemSelected(mSubsectionIndex);
			}
		} else {
			mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		// Only logs the current index, the index recorded in initPagerBehaviour and the pager's
		// current item before the default restore.
		GBLog.i("onViewStateRestored",
				"subections index = " + mSubsectionIndex
						+ " and savedInstance = null ?"
						+ (String.valueOf(savedInstanceState == null))
						+ " init subsection index = "
						+ mSubsectionIndexInInitBehaviour + " pager current item "
						+ mPager.getCurrentItem());
		super.onViewStateRestored(savedInstanceState);
	}

	public void setPager(ViewPager pager) {
		mPager = pager;
		// Init indicator
		if (mCategoryTemplate == SettingsConstants.CategoryTemplate.PAGER) {
			mViewPagerIndicatorDots
					.setViewPager(
							mPager,
							(Settings
									.getGbsettingsSectionsCategoriesPagerOncolor(mSectionId)));
		}
	}

	/**
	 * Stores the index, then updates only the first header that matches, testing visibility for
	 * the bands, tags and labels but initialization for the icon band and dropdown; the navbar
	 * title then follows the index and its state is refreshed with 0.
	 */
	public void setSelection(int index) {
		mSubsectionIndex = index;
		if (mCircleBand.isShown()) {
			mCircleBand.selectSubsection(index);
		} else if (mCategorieIconCircleBand.hasBeenInitialized()) {
			mCategorieIconCircleBand.selectSubsection(index);
		} else if (mCategorieDropdown.hasBeenInitialized()) {
			mCategorieDropdown.selectSubsection(index);
		} else if (mCategoryTags.isShown()) {
			mCategoryTags.setItemSelected(index);
		} else if (mCategoryLabels.isShown()) {
			mCategoryLabels.setItemSelected(index);
		}
		mNavbar.refreshNavbarTitle(mSectionId, index);
		mNavbar.refreshNavbarState(0);
	}

}
