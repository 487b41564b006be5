package com.obvizo.v2.core.nodes.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Node section shown as a list of its child sections (the section's "targets"), in the image or
 * the colour template (isColorMode). Subclasses give the list's adapter; tapping a child opens
 * that section, or starts a click-to-call.
 */
public abstract class BaseNodeListFragment extends SimpleNavbarFragment {

	protected ListView mList;
	protected boolean mIsColorMode;
	private int marginBottom;

	public BaseNodeListFragment() {
		super();
		recoverBundle(getArguments());
	}

	/** Gives a new fragment its section and template; returns it. */
	protected static <T extends BaseNodeListFragment> T withArguments(T fragment, String sectionId, boolean isColorMode) {
		Bundle args = fragment.createBundle(sectionId, -1);
		args.putBoolean("isColorMode", isColorMode);
		fragment.setArguments(args);
		return fragment;
	}

	/** The adapter of the list, built once the section is known. */
	protected abstract ListAdapter createAdapter(Context context);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments set in newInstance; the framework keeps them across recreation.
		recoverBundle(getArguments());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.common_listview, getContentView(), true);

		mList = (ListView) v.findViewById(R.id.items_list);
		UiUtils.reinitListView(mList);
		mList.setAdapter(createAdapter(getActivity()));
		attachNavbarToScroll(mList);

		// The rows start below the navbar.
		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);
		mList.setPadding(0, mUnderNavbarHeight + marginTop, 0, marginBottom);
		mList.setClipToPadding(false);

		return v;
	}

	protected void openSection(String sectionId) {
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

	/**
	 * The colour template's icons, one per target, each tinted (with its texture, if any) once, up
	 * front; all null outside the colour template or for a target without an icon.
	 */
	protected Drawable[] createColorIcons(Context context, String[] targets, String template) {
		Drawable[] icons = new Drawable[targets.length];
		if (mIsColorMode) {
			for (int i = 0; i < targets.length; i++) {
				String iconUrl = Settings.getGbsettingsSectionsIconImageImageUrl(targets[i]);
				Bitmap icon = iconUrl != null ? DataManager.instance().getSettingsBitmap(iconUrl) : null;
				if (icon == null) {
					continue;
				}
				if (Settings.getGbsettingsSectionsIconImageIscolored(targets[i])) {
					icons[i] = new BitmapDrawable(context.getResources(), icon);
				} else {
					String textureUrl = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(mSectionId, template, targets[i]);
					Bitmap texture = textureUrl != null ? DataManager.instance().getSettingsBitmap(textureUrl) : null;
					int iconColor = Settings.getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(mSectionId, template, targets[i]);
					icons[i] = new BitmapDrawable(context.getResources(), UiUtils.createTexturedOrColoredBitmap(icon, texture, iconColor));
				}
			}
		}
		return icons;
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
}
