/*
 * Base class for a browsing menu view. initMenuUI stores the click listener, lets the subclass
 * build its layout in initUI, then usually collects indicators from BrowsingIndicatorsManager's
 * header, body, footer and root lists for the subclass's mode type. Collected indicators go into a
 * map keyed by element id, each gets the stored click listener, and the four lists are handed to
 * onAddingIndicators for placement. Selection calls read that map, so indicators must be collected
 * (by initMenuUI or refreshMenu) before any selection call. Every selection change ends in
 * refreshUIElements, which redraws each mapped indicator and then calls the subclass hook.
 */
package com.obvizo.v2.core.roots.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbsRootMenuView extends RelativeLayout {

	/**
	 * Maps element id to indicator and is replaced by a new map on each collection. Lists are read
	 * in the order header, body, footer, root, so for a duplicate id the later list wins: an id
	 * present in both header and root keeps the root indicator.
	 */
	protected Map mMapBrowsingIndicators;

	/**
	 * Keeps pointing at the same object after refreshMenu replaces the map, so it can refer to an
	 * indicator that is no longer mapped.
	 */
	private GBBaseBrowsingElementIndicator mCurrentElementIndicatorSelected;

	/**
	 * Copied onto each indicator only at collection time, so a listener set later reaches
	 * indicators only after the next refreshMenu.
	 */
	protected GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener onElementIndicatorClickListener;

	public AbsRootMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// A clickable layout consumes touch events itself, so taps on the menu's empty areas do
		// not reach views behind it; each constructor does this.
		this.setClickable(true);
	}

	public AbsRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setClickable(true);
	}

	public AbsRootMenuView(Context context) {
		super(context);

		this.setClickable(true);
	}

	/**
	 * The four loops are identical: entries that are null or have no object data are skipped, and
	 * the rest are mapped by element id and given the listener.
	 */
	private void initMenuIndicators() {
		mMapBrowsingIndicators = new HashMap();

		List headerList = BrowsingIndicatorsManager.getHeaderListIndicators(getGBBrowsingModeType());
		if (headerList != null && !headerList.isEmpty()) {
			Iterator indicatorsIt = headerList.iterator();
			GBBaseBrowsingElementIndicator current;
			while (indicatorsIt.hasNext()) {
				current = (GBBaseBrowsingElementIndicator) indicatorsIt.next();
				if (current != null && current.getObjectData() != null) {
					mMapBrowsingIndicators.put(current.getObjectData().getElementId(), current);

					current.setOnElementIndicatorClickListener(onElementIndicatorClickListener);			
				}
			}
		}

		List listIndicator = BrowsingIndicatorsManager.getBodyListIndicators(getGBBrowsingModeType());
		if (listIndicator != null && !listIndicator.isEmpty()) {
			Iterator indicatorsIt = listIndicator.iterator();
			GBBaseBrowsingElementIndicator current;
			while (indicatorsIt.hasNext()) {
				current = (GBBaseBrowsingElementIndicator) indicatorsIt.next();
				if (current != null && current.getObjectData() != null) {
					mMapBrowsingIndicators.put(current.getObjectData().getElementId(), current);

					current.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
				}
			}
		}

		List footerList = BrowsingIndicatorsManager.getFooterListIndicators(getGBBrowsingModeType());
		if (footerList != null && !footerList.isEmpty()) {
			Iterator indicatorsIt = footerList.iterator();
			GBBaseBrowsingElementIndicator current;
			while (indicatorsIt.hasNext()) {
				current = (GBBaseBrowsingElementIndicator) indicatorsIt.next();
				if (current != null && current.getObjectData() != null) {
					mMapBrowsingIndicators.put(current.getObjectData().getElementId(), current);

					current.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
				}
			}
		}

		List rootList = BrowsingIndicatorsManager.getRootListIndicators(getGBBrowsingModeType());
		if (rootList != null && !rootList.isEmpty()) {
			Iterator indicatorsIt = rootList.iterator();
			GBBaseBrowsingElementIndicator current;
			while (indicatorsIt.hasNext()) {
				current = (GBBaseBrowsingElementIndicator) indicatorsIt.next();
				if (current != null && current.getObjectData() != null) {
					mMapBrowsingIndicators.put(current.getObjectData().getElementId(), current);

					current.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
				}
			}
		}

		// The raw lists go to the subclass as fetched, so they may be null or still hold the
		// skipped entries.
		onAddingIndicators(headerList, listIndicator, footerList, rootList);
	}

	/**
	 * Only an indicator found by id whose link navigation is not an action link changes selection;
	 * an unknown id or an action link leaves selection untouched, but the refresh still runs.
	 */
	public void changeElementIndicatorSelectionState(String idDatasource, boolean isSelected) {
		GBBaseBrowsingElementIndicator current = (GBBaseBrowsingElementIndicator) mMapBrowsingIndicators
				.get(idDatasource);

		if (current != null && current.getObjectData() != null && current.getObjectData().getLinkNavigation() != null
				&& !current.getObjectData().getLinkNavigation().getType().isActionLink()) {

			// Clears the previous pick first, so selecting "a" and then "b" leaves "a" false and
			// "b" true. Passing isSelected false still records the indicator as the current one.
			if (mCurrentElementIndicatorSelected != null)
				mCurrentElementIndicatorSelected.setSelectedElement(false);

			mCurrentElementIndicatorSelected = current;

			current.setSelectedElement(isSelected);
		}
		refreshUIElements();
	}

	public GBBaseBrowsingElementIndicator getCurrentElementIndicatorSelected() {
		return mCurrentElementIndicatorSelected;
	}

	protected abstract BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType();

	protected abstract void initUI();

	public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener) {
		initMenuUI(listener, true);
	}

	/**
	 * The listener is stored before anything else because collection copies it, and initUI runs
	 * before collection so onAddingIndicators works on the layout the subclass has built.
	 */
	public void initMenuUI(GBBaseBrowsingElementIndicator.OnElementIndicatorClickListener listener, boolean initIndicators) {
		this.onElementIndicatorClickListener = listener;

		initUI();

		// With false the map stays null, so refreshMenu must run before any selection call.
		if (initIndicators) {
			initMenuIndicators();
		}

	}

	/**
	 * Rebuilds the whole map and calls onAddingIndicators again; the current selection reference
	 * is kept.
	 */
	public void refreshMenu() {
		initMenuIndicators();
	}

	protected abstract void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerList, List<GBBaseBrowsingElementIndicator> listIndicator, List<GBBaseBrowsingElementIndicator> footerList, List<GBBaseBrowsingElementIndicator> rootList);

	public abstract void onShowMenu();

	public abstract void onHiddingMenu();

	/**
	 * A null or empty map skips the indicator redraw, but onRefreshUIElements is always called.
	 * The loop walks an ArrayList copy of the map's values, not the map itself.
	 */
	public void refreshUIElements() {

		if (mMapBrowsingIndicators != null && !mMapBrowsingIndicators.isEmpty()) {

			List<GBBaseBrowsingElementIndicator> currentIndicators = new ArrayList<GBBaseBrowsingElementIndicator>(mMapBrowsingIndicators.values());

			for (GBBaseBrowsingElementIndicator current : currentIndicators) {
				if (current != null) {
					current.refreshStaticView(getContext());
				}
			}
		}

		onRefreshUIElements();
	}

	protected abstract void onRefreshUIElements();

	public void selectElementIndicator(String idDatasource) {
		changeElementIndicatorSelectionState(idDatasource, true);
	}
}
