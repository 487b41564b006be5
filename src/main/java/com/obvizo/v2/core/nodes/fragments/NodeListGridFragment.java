package com.obvizo.v2.core.nodes.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter.NodeGridUneListener;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;

/**
 * Node section as a two-column grid: each NodeListGridCell row holds two child sections (the
 * section's "targets"). The image template fills each tile with its background picture; the
 * colour template (isColorMode) shows a tinted icon on the tile's colour. Tapping a tile opens
 * that section, or starts a click-to-call.
 */
public class NodeListGridFragment extends BaseNodeListFragment implements NodeGridUneListener {

	public static NodeListGridFragment newInstance(String sectionId, boolean isColorMode) {
		return withArguments(new NodeListGridFragment(), sectionId, isColorMode);
	}

	@Override
	protected ListAdapter createAdapter(Context context) {
		return new NodeGridAdapter(context);
	}

	@Override
	public void onClickItem(String sectionId) {
		// An empty tile (odd number of targets) has no section.
		if (sectionId == null) {
			return;
		}
		openSection(sectionId);
	}

	/**
	 * Two targets per row: row n shows targets 2n and 2n + 1.
	 */
	private class NodeGridAdapter extends BaseAdapter {

		private final String[] mTargets;
		private final String mTemplate;
		private final Typeface mTitleTypeface;
		private final int mTitleSize;
		private final int mBorderColor;
		private final int mBorderSize;
		private final boolean mShowIcon;
		private final boolean mShowTitle;
		private final GBSettingsShape mShape;
		private final Drawable[] mColorIcons;

		NodeGridAdapter(Context context) {
			mTargets = Settings.getGbsettingsSectionsTargets(mSectionId);
			mTemplate = Settings.getGbsettingsSectionsTemplateString(mSectionId);
			mTitleTypeface = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTemplatetokenTitlefontUrl(mSectionId, mTemplate));
			mTitleSize = Settings.getGbsettingsSectionsTemplatetokenTitlefontSize(mSectionId, mTemplate);
			mBorderColor = Settings.getGbsettingsSectionsTemplatetokenBordercolor(mSectionId, mTemplate, 0);
			mShowIcon = Settings.getGbsettingsSectionsTemplatetokenShowicon(mSectionId, mTemplate, mIsColorMode);
			mShowTitle = Settings.getGbsettingsSectionsTemplatetokenShowtitle(mSectionId, mTemplate);
			mShape = Settings.getGbsettingsSectionsShape(mSectionId);
			// The gap between tiles: the section's side margin, or the default grid gap.
			int sideMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
			mBorderSize = sideMargin > 0 ? sideMargin : context.getResources().getDimensionPixelSize(R.dimen.node_list_grid_gap);

			mColorIcons = createColorIcons(context, mTargets, mTemplate);
		}

		@Override
		public int getCount() {
			return (mTargets.length + 1) / 2;
		}

		@Override
		public String getItem(int position) {
			return mTargets[position * 2];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Taps go to the tiles, not to the row.
			return false;
		}

		private int titleColor(String target) {
			return target != null ? Settings.getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(mSectionId, mTemplate, target) : 0;
		}

		private int backgroundColor(String target) {
			return target != null ? Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(mSectionId, mTemplate, target) : 0;
		}

		private float backgroundOpacity(String target) {
			return target != null ? Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(mSectionId, mTemplate, target) : 0f;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NodeListGridCell cell;
			if (convertView instanceof NodeListGridCell) {
				cell = (NodeListGridCell) convertView;
			} else {
				cell = new NodeListGridCell(parent.getContext());
				// The colour template shows an icon in the tile; the image template fills the tile
				// with its picture.
				cell.initUI(mTemplate, mIsColorMode, NodeListGridFragment.this, mTitleTypeface, mTitleSize, mShowIcon, mShowTitle, mBorderSize, false);
			}

			int leftIndex = position * 2;
			String left = mTargets[leftIndex];
			String right = leftIndex + 1 < mTargets.length ? mTargets[leftIndex + 1] : null;
			String leftTitle = Settings.getGbsettingsSectionsPrettytitle(left);
			String rightTitle = right != null ? Settings.getGbsettingsSectionsPrettytitle(right) : null;

			if (mIsColorMode) {
				cell.refreshColorMode(left, right, leftTitle, rightTitle, titleColor(left), titleColor(right),
						backgroundColor(left), backgroundColor(right), backgroundOpacity(left), backgroundOpacity(right),
						mColorIcons[leftIndex], right != null ? mColorIcons[leftIndex + 1] : null, mBorderColor, mShape);
			} else {
				cell.refresh(left, right, leftTitle, rightTitle, titleColor(left), titleColor(right),
						backgroundColor(left), backgroundColor(right), backgroundOpacity(left), backgroundOpacity(right),
						Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplate, left),
						right != null ? Settings.getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(mSectionId, mTemplate, right) : null,
						mBorderColor, mShape);
			}
			return cell;
		}
	}
}
