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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.views.NodeListClassicCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Node section as a plain list: one NodeListClassicCell per child section (the section's
 * "targets"), with its icon and title. The colour template (isColorMode) draws each row on its own
 * background colour with a tinted icon. Tapping a row opens that section, or starts a
 * click-to-call.
 */
public class NodeListClassicFragment extends SimpleNavbarFragment {

	private ListView mList;
	private boolean mIsColorMode;
	private int marginBottom;

	public NodeListClassicFragment() {
		super();
		recoverBundle(getArguments());
	}

	public static NodeListClassicFragment newInstance(String sectionId, boolean isColorMode) {
		NodeListClassicFragment fragment = new NodeListClassicFragment();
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

		mList = (ListView) v.findViewById(R.id.items_list);
		UiUtils.reinitListView(mList);
		mList.setAdapter(new NodeClassicAdapter(getActivity()));
		attachNavbarToScroll(mList);

		// The rows start below the navbar.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		mList.setPadding(Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), mUnderNavbarHeight + marginTop,
				Settings.getGbsettingsSectionsMarginRight(mSectionId, true), marginBottom);
		mList.setClipToPadding(false);

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openSection((String) parent.getItemAtPosition(position));
			}
		});

		return v;
	}

	private void openSection(String sectionId) {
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
		mList.setPadding(mList.getPaddingLeft(), mList.getPaddingTop(), mList.getPaddingRight(), marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);
		if (bundle != null) {
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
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
			mColorIcons = new Drawable[mTargets.length];
			if (mIsColorMode) {
				for (int i = 0; i < mTargets.length; i++) {
					String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(mTargets[i]);
					if (iconUrl == null) {
						continue;
					}
					Bitmap icon = DataManager.instance().getSettingsBitmap(iconUrl);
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
