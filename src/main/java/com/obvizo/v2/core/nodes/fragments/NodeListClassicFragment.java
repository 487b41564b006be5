package com.obvizo.v2.core.nodes.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;

/**
 * Node section as a plain list: one NodeListClassicCell per child section (the section's
 * "targets"), with its icon and title. The colour template (isColorMode) draws each row on its own
 * background colour with a tinted icon. Tapping a row opens that section, or starts a
 * click-to-call.
 */
public class NodeListClassicFragment extends BaseNodeListFragment {

	public static NodeListClassicFragment newInstance(String sectionId, boolean isColorMode) {
		return withArguments(new NodeListClassicFragment(), sectionId, isColorMode);
	}

	@Override
	protected ListAdapter createAdapter(Context context) {
		return new NodeClassicAdapter(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The rows keep the section's side margins.
		mList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), mList.getPaddingTop(),
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), mList.getPaddingBottom());

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSection((String) parent.getItemAtPosition(position));
			}
		});

		return v;
	}

	/**
	 * One row per target, built from the section's template settings.
	 */
	private class NodeClassicAdapter extends BaseAdapter {

		private final String[] mTargets;
		private final String mTemplate;
		private final Typeface mTitleTypeface;
		private final int mTitleSize;
		private final int mSeparatorColor;
		private final boolean mShowIcon;
		private final boolean mShowTitle;
		private final boolean mIsRtl;
		private final Drawable[] mColorIcons;

		NodeClassicAdapter(Context context) {
			mTargets = Settings.getGbsettingsSectionsTargets(mSectionId);
			mTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);
			mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(mSectionId, mTemplate));
			mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(mSectionId, mTemplate);
			mSeparatorColor = Settings.getGbsettingsSectionsTemplatetokenSeparatorcolor(mSectionId, mTemplate);
			mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(mSectionId, mTemplate, mIsColorMode);
			mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(mSectionId, mTemplate);
			mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

			// The colour template tints each icon (with its texture, if any) once, up front.
			mColorIcons = createColorIcons(context, mTargets, mTemplate);
		}

		@Override
		public int getCount() {
			return mTargets.length;
		}

		@Override
		public String getItem(int position) {
			return mTargets[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NodeListClassicCell cell;
			if (convertView instanceof NodeListClassicCell) {
				cell = (NodeListClassicCell) convertView;
			} else {
				cell = new NodeListClassicCell(parent.getContext());
				// Colour icons keep the common padding; pictures fill a square as tall as the row.
				cell.initUI(mTitleTypeface, mTitleSize, mSeparatorColor, mShowIcon, mShowTitle, mIsRtl, mIsColorMode);
			}

			String target = mTargets[position];
			int titleColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplate, target);
			if (mIsColorMode) {
				cell.refreshColorMode(Settings.getGbsettingsSectionsPrettytitle(target), titleColor, mColorIcons[position]);
				cell.setBackgroundColor(UiUtils.addOpacity(
						Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplate, target),
						Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplate, target)));
			} else {
				cell.refresh(Settings.getGbsettingsSectionsPrettytitle(target), titleColor, Settings.getGbsettingsSectionsIconImageImageUrl(target));
			}
			// A separator under every row but the last.
			cell.showDivider(position != getCount() - 1);
			cell.setContentDescription(Settings.getGbsettingsSectionsPrettytitle(target));
			return cell;
		}
	}
}
