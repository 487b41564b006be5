/*
 * Binds a slate-mode shortcuts element to a SlateMenuEShortcutView. The UI params are built from
 * the element itself and then specialised by mode and location. initCell applies the params to the
 * view and marks the indicator non-clickable. Each refresh runs the base refresh and then lets the
 * view redraw its shortcuts from the params, the element and the inherited
 * onElementIndicatorClickListener. The generic overloads cast to SlateShortcutUIParams and fail
 * with a ClassCastException on any other parameter type.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutView;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutView.SlateShortcutUIParams;

public class SlateBrowsingEShortcutIndicator extends GBBaseBrowsingElementIndicator {
    public SlateBrowsingEShortcutIndicator(SlateBrowsingElementShortcuts item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    /**
     * The object data is cast both to the base shortcuts type and to the slate shortcuts type. The
     * constructor accepts only SlateBrowsingElementShortcuts, so both casts hold for the item it
     * was built with.
     */
    @Override
    public SlateShortcutUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode){
        return new SlateShortcutUIParams((GBBaseBrowsingElementShortcuts) getObjectData())
                .generateParameters(mode, (((SlateBrowsingElementShortcuts)getObjectData()).getBrowsingElementLocation()));
    }

    @Override
    public SlateMenuEShortcutView getViewCell(Context context, ViewGroup viewGroup) {
        return new SlateMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters){
        initCell(holder, (SlateShortcutUIParams) parameters);
    }

    /**
     * Although the row itself is made non-clickable, the view still receives a click listener in
     * refreshCell.
     */
    public void initCell(GBRecyclerViewHolder holder, SlateShortcutUIParams params){
        ((SlateMenuEShortcutView)holder.getView()).initUI(params);
        setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SlateShortcutUIParams) parameters, position, itemType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SlateShortcutUIParams) parameters, position, itemType);
    }

    /**
     * The base refresh runs first. The view's refresh then receives
     * onElementIndicatorClickListener as it stands at this call, so a listener set before the
     * refresh is the one the view gets.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SlateShortcutUIParams params, int position, int itemType){
        super.refreshCell(holder, adapter, params, position, itemType);
        ((SlateMenuEShortcutView)holder.getView()).refresh(params, (GBBaseBrowsingElementShortcuts) getObjectData(), onElementIndicatorClickListener);
    }

}
