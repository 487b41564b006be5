package com.obvizo.v2.core.nodes.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter.NodeGridUneListener;
import com.obvizo.v2.core.nodes.views.NodeListGridCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Node section as a two-column grid: each NodeListGridCell row holds two child sections (the
 * section's "targets"). The image template fills each tile with its background picture; the
 * colour template (isColorMode) shows a tinted icon on the tile's colour. Tapping a tile opens
 * that section, or starts a click-to-call.
 */
public class NodeListGridFragment extends SimpleNavbarFragment implements NodeGridUneListener {

	private ListView mGridList;
	private boolean mIsColorMode;
	private int marginBottom;

	public NodeListGridFragment() {
		super();
		recoverBundle(getArguments());
	}

	public static NodeListGridFragment newInstance(String sectionId, boolean isColorMode) {
		NodeListGridFragment fragment = new NodeListGridFragment();
		Bundle args = fragment.createBundle(sectionId, -1);
		args.putBoolean("isColorMode", isColorMode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state takes precedence over the arguments set in newInstance.
		recoverBundle(savedInstanceState != null ? savedInstanceState : getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview, getContentView(), true);

		mGridList = (ListView) v.findViewById(R.id.items_list);
		UiUtils.reinitListView(mGridList);
		mGridList.setAdapter(new NodeGridAdapter(getActivity()));
		attachNavbarToScroll(mGridList);

		// The rows start below the navbar.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		mGridList.setPadding(0, mUnderNavbarHeight + marginTop, 0, marginBottom);
		mGridList.setClipToPadding(false);

		return v;
	}

	@Override
	public void onClickItem(String sectionId) {
		// An empty tile (odd number of targets) has no section.
		if (sectionId == null) {
			return;
		}
		// Click-to-call sections go to the links manager and open no new screen.
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
		} else {
			Intent intent = new Intent(getActivity(), HomeRootActivity.class);
			intent.putExtra("sectionId", sectionId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);
		mGridList.setPadding(mGridList.getPaddingLeft(), mGridList.getPaddingTop(), mGridList.getPaddingRight(), marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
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

			mColorIcons = new Drawable[mTargets.length];
			if (mIsColorMode) {
				for (int i = 0; i < mTargets.length; i++) {
					String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
					Bitmap icon = iconUrl != null ? DataManager.instance().getSettingsBitmap(iconUrl) : null;
					if (icon == null) {
						continue;
					}
					if (Settings.getGbsettingsSectionsIconImageIscolored(mTargets[i])) {
						mColorIcons[i] = new BitmapDrawable(context.getResources(), icon);
					} else {
						String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(mSectionId, mTemplate, mTargets[i]);
						Bitmap texture = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
						int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(mSectionId, mTemplate, mTargets[i]);
						mColorIcons[i] = new BitmapDrawable(context.getResources(), UiUtils.createTexturedOrColoredBitmap(icon, texture, iconColor));
					}
				}
			}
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
