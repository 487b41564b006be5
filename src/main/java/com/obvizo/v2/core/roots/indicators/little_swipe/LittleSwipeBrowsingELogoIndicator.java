/*
 * Fills a recycler cell for the logo element of the little-swipe browsing menu. UI parameters are
 * built from the mode and the element's location, and the cell is a LittleSwipeMenuELogoView.
 * initCell styles it with the header background, and refreshCell shows the element's image from
 * the settings bitmaps. The cell methods cast the holder's view to LittleSwipeMenuELogoView, so
 * the holder must carry a view from getViewCell.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELogoView;

public class LittleSwipeBrowsingELogoIndicator extends GBBaseBrowsingElementIndicator<LittleSwipeBrowsingElementLogo, LittleSwipeBaseElementUIParams, LittleSwipeMenuELogoView> {

    public LittleSwipeBrowsingELogoIndicator(LittleSwipeBrowsingElementLogo object) {
        // Fixes this indicator to the little-swipe mode.
        super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }

    @Override
    public LittleSwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // The location is read from the element so the parameters match where the logo sits.
        return new LittleSwipeBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
    }

    @Override
    public LittleSwipeMenuELogoView getViewCell(Context ctx, ViewGroup parent) {
        return new LittleSwipeMenuELogoView(ctx);
    }

    /**
     * The header background color is applied whatever the element's location, unlike the login
     * indicator, which switches between the header and footer colors.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, LittleSwipeBaseElementUIParams uiParams) {
        ((LittleSwipeMenuELogoView) holder.getView()).initUI(uiParams);
        ((LittleSwipeMenuELogoView) holder.getView()).setBackgroundColor(uiParams.mHeaderBackgroundcolor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, LittleSwipeBaseElementUIParams uiParams, int itemPosition, int itemType) {
        // After the base refresh, the logo bitmap is looked up by the image URL and shown
        // untinted.
        super.refreshCell(holder, adapter, uiParams, itemPosition, itemType);

        //Updating logo view
        ((LittleSwipeMenuELogoView) holder.getView()).getViewImageLogo().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getImage().getImageUrl()));

    }
}
