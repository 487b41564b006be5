package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView;
import com.obvizo.v2.core.roots.views.slate.SlateMenuECopyrightView.SlateCopyrightUIParams;

public class SlateBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator {

    public SlateBrowsingECopyrightIndicator(SlateBrowsingElementCopyright element) {
        super(element, GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateCopyrightUIParams getUIParameters(GBBrowsingModeType browsingMode) {
        // A fresh parameter object is generated each time, so it reflects the element's location
        // at the moment of the call.
        return new SlateCopyrightUIParams().generateParameters(browsingMode, ((SlateBrowsingElementCopyright) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SlateMenuECopyrightView getViewCell(Context context, ViewGroup parent) {

        return new SlateMenuECopyrightView(context);
    }

    /**
     * This is the generic signature required by the base class. Anything other than
     * SlateCopyrightUIParams throws ClassCastException on the cast.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (SlateCopyrightUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, SlateCopyrightUIParams cellParams) {
        ((SlateMenuECopyrightView) holder.getView()).initUI(cellParams);
    }

    /**
     * Both generic refreshCell overloads only cast and forward. Overload resolution picks the
     * SlateCopyrightUIParams version because it is the most specific match.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int positioninCollection) {
        refreshCell(holder, adapter, (SlateCopyrightUIParams) parameters, position, positioninCollection);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters parameters, int position, int positioninCollection) {
        refreshCell(holder, adapter, (SlateCopyrightUIParams) parameters, position, positioninCollection);
    }

    /**
     * Unlike the classic link, this sets no selection color or gravity, and the font comes only
     * from the element, never from the parameters.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SlateCopyrightUIParams params, int position, int positioninCollection) {
        super.refreshCell(holder, adapter, params, position, positioninCollection);

        ((SlateMenuECopyrightView) holder.getView()).getViewTextTitle().setGBSettingsFont(((SlateBrowsingElementCopyright) getObjectData()).getTitleFont());
        ((SlateMenuECopyrightView) holder.getView()).getViewTextTitle().setText(((SlateBrowsingElementCopyright) getObjectData()).getTitle());

    }


}
