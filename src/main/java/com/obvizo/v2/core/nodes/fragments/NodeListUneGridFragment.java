/*
 * Shows a section's child nodes as a scrolling list of grid rows under the base navbar, using a
 * NodeListUneGridAdapter that reports item taps back to this fragment. The colour-mode flag comes
 * from the arguments, and the list is padded from the section's margin settings. The bottom margin
 * is kept so that each screen-state change can add the current inset to it. A tapped section
 * either goes to the click-to-call handling or opens a new HomeRootActivity for that section with
 * a sideways transition.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter;
import com.obvizo.v2.core.nodes.adapters.NodeListUneGridAdapter.NodeGridUneListener;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListUneGridFragment extends SimpleNavbarFragment implements NodeGridUneListener {

	private ListView gridList;
	private boolean mIsColorMode;
	/**
	 * Base bottom margin from the settings, stored so the inset is always added to this value and
	 * never to padding that already holds an older inset.
	 */
	private int marginBottom;

	public NodeListUneGridFragment() {
		super();
		// When the fragment is built through newInstance, the arguments are attached only after
		// this constructor returns, so onCreate reads them again.
		recoverBundle(getArguments());
	}

	public static NodeListUneGridFragment newInstance(String sectionId, boolean isColorMode) {
		NodeListUneGridFragment nodeListUneGridFragment = new NodeListUneGridFragment();
		Bundle args = nodeListUneGridFragment.createBundle(sectionId, -1);
		// Stored under the same key that recoverBundle reads.
		args.putBoolean("isColorMode", isColorMode);
		nodeListUneGridFragment.setArguments(args);
		return nodeListUneGridFragment;
	}

	@Override
	public void onClickItem(String sectionId) {
		// Sections of type CLICKTO open no screen: the link manager handles them with the current
		// activity.
		if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
			// Call phone apps..
			GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
		} else {

			Intent i = new Intent(getActivity(), HomeRootActivity.class);
			i.putExtra("sectionId", sectionId);
			startActivity(i);

			// Animation
			getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments set in newInstance; the framework keeps them across recreation.
		recoverBundle(getArguments());

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The list layout is attached into the base class's content container, which is why
		// items_list is then looked up from the root view v.
		inflater.inflate(R.layout.common_listview, getContentView(), true);

		gridList = (ListView) v.findViewById(R.id.items_list);
		attachNavbarToScroll(gridList);
		UiUtils.reinitListView(gridList);

		NodeListUneGridAdapter adapter = new NodeListUneGridAdapter(this, mSectionId, this, mIsColorMode);
		gridList.setAdapter(adapter);

		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// The horizontal padding is always zero, and the bottom value here is only the base margin
		// until onScreenStateChanged adds the inset.
		gridList.setPadding(0, marginTop, 0, marginBottom);

		return v;
	}
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);
		// For example, marginBottom 16 with an inset of 48 gives a bottom padding of 64, and a
		// later inset of 0 brings it back to 16. This relies on onCreateView having already set
		// gridList.
		gridList.setPadding(gridList.getPaddingLeft(), gridList.getPaddingTop(), gridList.getPaddingRight(), marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);

		if (bundle != null) {
			// A missing key gives false, and a null bundle leaves the current value unchanged.
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
	}
}
