package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuECopyrightView;

public class OldGridBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingElementCopyright, OldGridBaseElementUIParams, OldGridMenuECopyrightView> {

    public OldGridBrowsingECopyrightIndicator(OldGridBrowsingElementCopyright object) {
        // Fixes this indicator to the old-grid mode.
        super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // The element's location selects the parameters, matching the location later given to the
        // view's initUI.
        return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public OldGridMenuECopyrightView getViewCell(Context ctx, ViewGroup parent) {
        return new OldGridMenuECopyrightView(ctx);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, OldGridBaseElementUIParams uiParams) {
        ((OldGridMenuECopyrightView) holder.getView()).initUI(uiParams, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int itemPosition, int itemType) {
        // After the base refresh, the font and text come only from the element, not from uiParams.
        super.refreshCell(holder, adapter, uiParams, itemPosition, itemType);
        ((OldGridMenuECopyrightView) holder.getView()).getViewTextTitle().setGBSettingsFont(getObjectData().getTitleFont());

        ((OldGridMenuECopyrightView) holder.getView()).getViewTextTitle().setText(getObjectData().getTitle());
    }
}
