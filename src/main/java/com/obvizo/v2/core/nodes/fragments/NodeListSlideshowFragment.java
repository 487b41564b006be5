/*
 * Shows a section's child sections as full-screen pages in a ViewPager. The inner adapter reads
 * the target ids and template settings once, builds one styled cell per target, and routes each
 * tap through openSection. Indicator dots appear only when the template asks for a pager and there
 * are at least two pages.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.views.NodeListSlideshowCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Node section as a full-screen slideshow: one NodeListSlideshowCell page per child section (the
 * section's "targets"), with its picture, icon and title; dots under the pages when the template
 * shows a pager. Tapping a page opens that section, or starts a click-to-call.
 */
public class NodeListSlideshowFragment extends SimpleNavbarFragment {

	private ViewPager mPager;

	public NodeListSlideshowFragment() {
		super();
		recoverBundle(getArguments());
	}

	public static NodeListSlideshowFragment newInstance(String sectionId) {
		NodeListSlideshowFragment fragment = new NodeListSlideshowFragment();
		fragment.createBundle(sectionId, -1);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The slideshow layout is attached inside the content area of the view the superclass
		// builds, so the pager is looked up from that root view.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.node_list_slideshow_fragment, getContentView(), true);

		mPager = (ViewPager) v.findViewById(R.id.node_slideshow_pager);
		// The adapter reads its targets when it is built, so the set of pages stays fixed for the
		// life of this view.
		mPager.setAdapter(new NodeSlideshowAdapter());

		String template = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		// The dots view comes from the superclass and may be null, in which case no indicator is
		// handled at all.
		if (mViewPagerIndicatorDots != null) {
			// With showpager on and 3 targets the dots show in white; with a single target they
			// stay hidden even if showpager is on.
			if (Settings.getGbsettingsSectionsTemplatetokenShowpager(mSectionId, template) && mPager.getAdapter().getCount() > 1) {
				mViewPagerIndicatorDots.setVisibility(View.VISIBLE);
				mViewPagerIndicatorDots.setViewPager(mPager, Color.WHITE);
			} else {
				mViewPagerIndicatorDots.setVisibility(View.GONE);
			}
		}
		return v;
	}

	private void openSection(String sectionId) {
		// Click-to-call sections go to the links manager and open no new screen.
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
		} else {
			// Any other section type opens in a new HomeRootActivity, which receives the id under
			// the "sectionId" extra.
			Intent intent = new Intent(getActivity(), HomeRootActivity.class);
			intent.putExtra("sectionId", sectionId);
			startActivity(intent);
			// The lateral forward animation is applied right after startActivity, so it replaces
			// the default transition of this launch.
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	/**
	 * One page per target, built from the section's template settings.
	 */
	private class NodeSlideshowAdapter extends PagerAdapter {

		/**
		 * getCount and instantiateItem both index this array, so page positions run from 0 to its
		 * length minus one.
		 */
		private final String[] mTargets = Settings.getGbsettingsSectionsTargets(mSectionId);
		private final String mTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);
		/**
		 * The title typeface is loaded once and shared by every cell rather than fetched for each
		 * page.
		 */
		private final Typeface mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(mSectionId, mTemplate));

		@Override
		public int getCount() {
			return mTargets.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is the cell view itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Kept final so the click listener below can open this exact target.
			final String target = mTargets[position];
			NodeListSlideshowCell cell = new NodeListSlideshowCell(container.getContext());
			// Styling shared across the template goes in through initUI, while the per-target
			// title colour, background image, icon, colour and opacity are set on each cell.
			cell.initUI(mSectionId,
					Settings.getGbsettingsSectionsTemplatetokenShowicon(mSectionId, mTemplate, false),
					Settings.getGbsettingsSectionsTemplatetokenShowtitle(mSectionId, mTemplate),
					Settings.getGbsettingsSectionsTemplatetokenTitleverticalalign(mSectionId, mTemplate),
					Settings.getGbsettingsSectionsTemplatetokenTitlehorizontalalign(mSectionId, mTemplate),
					mTitleTypeface,
					Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplate, target),
					Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(mSectionId, mTemplate),
					Settings.getGbsettingsSectionsTemplatetokenEffectImage(mSectionId, mTemplate));
			cell.instantiateCell(target, container.getContext(),
					Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplate, target),
					Settings.getGbsettingsSectionsIconImageImageUrl(target),
					Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplate, target),
					Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplate, target));
			cell.setContentDescription(Settings.getGbsettingsSectionsPrettytitle(target));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openSection(target);
				}
			});
			// The cell fills the whole page and is returned as the key that isViewFromObject
			// compares against.
			container.addView(cell, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return cell;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The ViewPager removes the same cell that instantiateItem added, and later calls
			// instantiateItem again to rebuild a page it needs.
			container.removeView((View) object);
		}
	}
}
