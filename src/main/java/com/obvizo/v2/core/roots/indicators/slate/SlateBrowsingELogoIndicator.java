/*
 * Binds a slate-mode logo element to a recycler cell. getUIParameters builds
 * SlateBaseElementUIParams from the mode and the element's location, and getViewCell creates a
 * SlateMenuELogoView. initCell styles that view from the params. Each refreshCell first runs the
 * base refresh and then shows either a styled text title or an image logo. The generic initCell
 * and refreshCell overloads cast their parameters down to SlateBaseElementUIParams, so the adapter
 * must pass the object that getUIParameters of this indicator produced, or a ClassCastException is
 * thrown.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuELogoView;

public class SlateBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator {
    public SlateBrowsingELogoIndicator(SlateBrowsingElementLogo item) {
       super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    /**
     * The layout values depend on both the browsing mode and where the element sits, as reported
     * by getBrowsingElementLocation, so two logo elements in different locations get different
     * params.
     */
    @Override
    public SlateBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode){
        return new SlateBaseElementUIParams()
                .generateParameters(mode, (((SlateBrowsingElementLogo)getObjectData()).getBrowsingElementLocation()));
    }

    @Override
    public SlateMenuELogoView getViewCell(Context context, ViewGroup viewGroup) {
        return new SlateMenuELogoView(context);
    }

    /**
     * The base-typed entry point only casts and forwards. Any parameter object that is not a
     * SlateBaseElementUIParams fails here with a ClassCastException.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters){
        initCell(holder, (SlateBaseElementUIParams) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, SlateBaseElementUIParams params){
        ((SlateMenuELogoView)holder.getView()).initUI(params);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SlateBaseElementUIParams) parameters, position, itemType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, AbsBrowsingIndicatorUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SlateBaseElementUIParams) parameters, position, itemType);
    }

    /**
     * The base refresh runs before the logo-specific work, so the visibility and content set below
     * are applied last and are not overwritten by the inherited refresh.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams params, int position, int itemType){
        super.refreshCell(holder, adapter, params, position, itemType);

        // isShowTitle picks exactly one of the two child views: the text view when true, the image
        // view when false. The other child is set to GONE, so a recycled cell never shows both.
        if(((SlateBrowsingElementLogo) getObjectData()).isShowTitle()){

            ((SlateMenuELogoView)holder.getView()).getViewTextLogo().setVisibility(View.VISIBLE);
            ((SlateMenuELogoView)holder.getView()).getViewImageLogo().setVisibility(View.GONE);

            ((SlateMenuELogoView)holder.getView()).getViewTextLogo().setGBSettingsFont(((SlateBrowsingElementLogo) getObjectData()).getTitleFont());
            ((SlateMenuELogoView)holder.getView()).getViewTextLogo().setText(((SlateBrowsingElementLogo) getObjectData()).getTitleText());

            // The gradient is applied only when it is enabled. When it is disabled, the text keeps
            // the styling that setGBSettingsFont just gave it.
            if(((SlateBrowsingElementLogo) getObjectData()).getColorGradient().isEnabled()){
                ((SlateMenuELogoView)holder.getView()).getViewTextLogo().setGBSettingsGradient(((SlateBrowsingElementLogo) getObjectData()).getColorGradient());
            }

        } else {

            ((SlateMenuELogoView)holder.getView()).getViewTextLogo().setVisibility(View.GONE);
            ((SlateMenuELogoView)holder.getView()).getViewImageLogo().setVisibility(View.VISIBLE);

            ((SlateMenuELogoView)holder.getView()).getViewImageLogo().setImageBitmap(
                    DataManager.instance().getSettingsBitmap(((SlateBrowsingElementLogo) getObjectData()).getImage().getImageUrl()));

        }
    }
}
