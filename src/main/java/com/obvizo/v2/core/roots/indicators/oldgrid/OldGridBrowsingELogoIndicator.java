/*
 * Binds the old-grid logo element to its cell, showing either a styled title text or a logo image
 * depending on the element's showTitle flag. getViewCell creates the view, initCell lays it out
 * from the parameters produced by getUIParameters, and refreshCell writes the content on each bind
 * after the base refresh has run.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridMenuELogoView;

public class OldGridBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingElementLogo,
        OldGridBaseElementUIParams, OldGridMenuELogoView> {

    public OldGridBrowsingELogoIndicator(OldGridBrowsingElementLogo mData) {
        super(mData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }

    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // Parameters depend only on the browsing mode and the element's grid location, and a new
        // object is built on each call.
        return new OldGridBaseElementUIParams().generateParameters(modeType,getObjectData().getBrowsingElementLocation());
    }

    @Override
    public OldGridMenuELogoView getViewCell(Context context, ViewGroup parent) {
        // The parent is not used; the view is created from the context alone.
        return new OldGridMenuELogoView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, OldGridBaseElementUIParams uiParameters) {
        ((OldGridMenuELogoView) holder.getView()).initUI(uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParameters, int position, int itemsCount) {
        // The base refresh runs first, and the logo content is written after it.
        super.refreshCell(holder, adapter, uiParameters, position, itemsCount);

        // Both branches set the visibility of the text and the image, so exactly one of them is
        // shown whatever state the cell had before.
        if (getObjectData().isShowTitle()) {
            ((OldGridMenuELogoView) holder.getView()).getViewTextLogo().setVisibility(View.VISIBLE);
            ((OldGridMenuELogoView) holder.getView()).getViewImageLogo().setVisibility(View.GONE);

            ((OldGridMenuELogoView) holder.getView()).getViewTextLogo().setGBSettingsFont(getObjectData().getTitleFont());
            ((OldGridMenuELogoView) holder.getView()).getViewTextLogo().setText(getObjectData().getTitleText());

            // The gradient is applied only when it is enabled, while the font and text are set on
            // every title refresh.
            if (getObjectData().getColorGradient().isEnabled())
                ((OldGridMenuELogoView) holder.getView()).getViewTextLogo().setGBSettingsGradient(getObjectData().getColorGradient());
        } else {
            ((OldGridMenuELogoView) holder.getView()).getViewTextLogo().setVisibility(View.GONE);
            ((OldGridMenuELogoView) holder.getView()).getViewImageLogo().setVisibility(View.VISIBLE);
            ((OldGridMenuELogoView) holder.getView()).getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));
        }
    }
}
