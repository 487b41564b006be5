/*
 * Shows a section's child nodes as a single-column list of visual rows from
 * NodeListVisuelsAdapter, under the base navbar. The colour-mode flag is read from the arguments,
 * and the section's top and bottom margins become list padding. The bottom margin is kept so that
 * screen-state changes can add the inset to it. Row taps are handled here through the ListView's
 * item click listener, using each row view's tag as the target section id. CLICKTO sections go to
 * the click-to-call handling, and any other section opens HomeRootActivity with a sideways
 * transition.
 */
package com.obvizo.v2.core.nodes.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.nodes.adapters.NodeListVisuelsAdapter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NodeListVisuelsFragment extends SimpleNavbarFragment {

	private ListView visualList;
	private NodeListVisuelsAdapter listViewAdapter;
	private boolean mIsColorMode;
	/**
	 * Base bottom margin from the settings, kept so the bottom padding can be rebuilt as this
	 * value plus the current inset.
	 */
	private int marginBottom;

	public NodeListVisuelsFragment() {
		super();
		// Arguments are not attached yet when newInstance calls this constructor, so onCreate
		// reads them again.
		recoverBundle(getArguments());
	}

	public static NodeListVisuelsFragment newInstance(String sectionId, boolean isColorMode) {
		NodeListVisuelsFragment nodeListVisuelsFragment = new NodeListVisuelsFragment();
		Bundle args = nodeListVisuelsFragment.createBundle(sectionId, -1);
		// Stored under the key that recoverBundle reads back, with false as the default.
		args.putBoolean("isColorMode", isColorMode);
		nodeListVisuelsFragment.setArguments(args);
		return nodeListVisuelsFragment;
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
		inflater.inflate(R.layout.common_listview, getContentView(), true);

		visualList = (ListView) v.findViewById(R.id.items_list);
		UiUtils.reinitListView(visualList);
		// Unlike the grid fragment, the adapter receives the activity as well as this fragment.
		listViewAdapter = new NodeListVisuelsAdapter(getActivity(), mSectionId, this, mIsColorMode);
		visualList.setAdapter(listViewAdapter);
		attachNavbarToScroll(visualList);

		int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
		marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

		// padding bottom is applied on the onScreenStateChanged method
		visualList.setPadding(0, marginTop, 0, marginBottom);

		visualList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's tag is cast to String and used as the section id, so rows must
				// carry a String tag or the cast throws.
				String sectionId = (String) view.getTag();
				if (Settings.getGbsettingsSectionsType(sectionId) == SettingsConstants.ModuleType.CLICKTO) {
					// Call phone apps..
					GBLinksManager.instance().manageClickToCallLink(getActivity(), sectionId);
				} else {

					Intent intent = new Intent(getActivity(), HomeRootActivity.class);
					intent.putExtra("sectionId", sectionId);
					startActivity(intent);

					// Animation
					getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
				}
			}
		});

		return v;
	}
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);
		// This sets the left and right padding to zero as well. The bottom padding is the settings
		// margin plus the inset, for example 16 + 48 = 64, and it is rebuilt from marginBottom
		// each time so it never accumulates. visualList must already exist.
		visualList.setPadding(0, visualList.getPaddingTop(), 0, marginBottom + InsetsManager.INSTANCE.getInsetValue(mSectionId));
	}

	@Override
	protected void recoverBundle(Bundle bundle) {
		super.recoverBundle(bundle);

		if (bundle != null) {
			// A null bundle keeps the current value, and a missing key yields false.
			mIsColorMode = bundle.getBoolean("isColorMode", false);
		}
	}

}
