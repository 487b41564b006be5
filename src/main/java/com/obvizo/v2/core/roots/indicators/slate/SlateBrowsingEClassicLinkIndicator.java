/*
 * Renders a classic link entry of the slate browsing menu. UI parameters are built from the
 * browsing mode and the element's location, and the cell is a SlateMenuEClassicLinkView. Each
 * refresh fills in the title text, font, selection color and alignment. The generic initCell and
 * refreshCell overloads only cast and delegate to the typed versions, which subclasses override to
 * add their own steps.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;

public class SlateBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator {

    public SlateBrowsingEClassicLinkIndicator(SlateBrowsingElementClassicLink element) {
        super(element, GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateBaseElementUIParams getUIParameters(GBBrowsingModeType browsingMode) {
        // Each call generates a new parameter object, and the element's location feeds into the
        // values it holds.
        return new SlateBaseElementUIParams().generateParameters(browsingMode, ((SlateBrowsingElementClassicLink) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    /**
     * Callers must pass the SlateBaseElementUIParams that getUIParameters creates, because any
     * other type throws ClassCastException on the cast.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (SlateBaseElementUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, SlateBaseElementUIParams cellParams) {
        ((SlateMenuEClassicLinkView) holder.getView()).initUI(cellParams);
    }

    /**
     * Both generic refreshCell overloads cast and forward to the typed overload. Since that
     * overload can be overridden, a subclass such as the bag link indicator receives every refresh
     * through it.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int positioninCollection) {
        refreshCell(holder, adapter, (SlateBaseElementUIParams) parameters, position, positioninCollection);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters parameters, int position, int positioninCollection) {
        refreshCell(holder, adapter, (SlateBaseElementUIParams) parameters, position, positioninCollection);
    }

    /**
     * The title gravity joins CENTER_VERTICAL with the parameters' horizontal gravity. For
     * example, CENTER_HORIZONTAL yields CENTER, and LEFT yields a vertically centred, left-aligned
     * title.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams params, int position, int positioninCollection) {
        // The base refresh runs first, so the title text, font, color and gravity set below are
        // the last values applied.
        super.refreshCell(holder, adapter, params, position, positioninCollection);

        ((SlateMenuEClassicLinkView) holder.getView()).getViewTextTitle().setText(((SlateBrowsingElementClassicLink) getObjectData()).getTitleText());
        ((SlateMenuEClassicLinkView) holder.getView()).getViewTextTitle().setGBSettingsFont(((SlateBrowsingElementClassicLink) getObjectData()).isOverridable() ? ((SlateBrowsingElementClassicLink) getObjectData()).getOverridableTitlefont() : params.mTitleFont);
        // One of the two colors is set on every refresh, so no earlier selected or normal state is
        // left on the title.
        if (isSelectedItem()) {
            ((SlateMenuEClassicLinkView) holder.getView()).getViewTextTitle().setSelectedColor();
        } else {
            ((SlateMenuEClassicLinkView) holder.getView()).getViewTextTitle().setNormalColor();
        }
        ((SlateMenuEClassicLinkView) holder.getView()).getViewTextTitle().setGravity(Gravity.CENTER_VERTICAL | params.horizontalAlignGravity);

    }

}
