/*
 * Binds the old-grid shortcuts element to a cell that holds its shortcut views. getUIParameters
 * and initCell both treat the element as a GBBaseBrowsingElementShortcuts. initCell hands the
 * element to the view together with the indicator's click listener, and refreshCell adjusts layout
 * and background after the base refresh.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEShortcutView;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuEShortcutView.OldGridShortcutUIParams;

public class OldGridBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingElementShortcuts,
        OldGridShortcutUIParams, OldGridMenuEShortcutView> {

    public OldGridBrowsingEShortcutsIndicator(OldGridBrowsingElementShortcuts data) {
        super(data, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // The element is passed to the parameters constructor along with its location, so the
        // parameters can depend on the shortcuts themselves.
        return new OldGridShortcutUIParams((GBBaseBrowsingElementShortcuts) getObjectData()).generateParameters(modeType,getObjectData().getBrowsingElementLocation());
    }

    @Override
    public OldGridMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        // The parent is not used; the view is created from the context alone.
        return new OldGridMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, OldGridShortcutUIParams uiParameters) {
        ((OldGridMenuEShortcutView) holder.getView()).initUI(uiParameters, (GBBaseBrowsingElementShortcuts) getObjectData(), onElementIndicatorClickListener);
        // The listener has already been handed to the view, and the indicator itself is then
        // marked as not clickable.
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, OldGridShortcutUIParams uiParameters, int position, int itemsCount) {
        // These settings follow the base refresh, so they are the last ones applied: the shortcuts
        // are centered horizontally and the background is made transparent.
        super.refreshCell(holder, adapter, uiParameters, position, itemsCount);

        ((OldGridMenuEShortcutView) holder.getView()).getViewShortcutsContainer().setGravity(Gravity.CENTER_HORIZONTAL);
        ((OldGridMenuEShortcutView) holder.getView()).setBackgroundColor(Color.TRANSPARENT);
    }
}
