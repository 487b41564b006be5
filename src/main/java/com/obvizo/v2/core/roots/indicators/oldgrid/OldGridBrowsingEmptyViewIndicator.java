/*
 * Supplies a blank placeholder cell for the old-grid browsing mode, with no element data behind
 * it. It uses the raw base type, passes null data, returns null UI parameters and creates a plain
 * View, and its init and refresh steps do nothing.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

public class OldGridBrowsingEmptyViewIndicator extends GBBaseBrowsingElementIndicator {

    public OldGridBrowsingEmptyViewIndicator() {
        super(null, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public AbsBrowsingIndicatorUIParameters getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // Null, since neither initCell nor refreshCell here reads any layout values.
        return null;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A bare View with no content; the parent is not used.
        return new View(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, AbsBrowsingIndicatorUIParameters uiParameters) {

    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters uiParameters, int position, int itemsCount) {

    }

}
