/*
 * Fills a recycler cell for an old-grid classic link element with an icon and a title. refreshCell
 * picks a title font, icon texture and icon color, taking them from the element when it is
 * overridable and from the shared UI parameters otherwise. The choice between selected and normal
 * values follows isSelectedItem. A non-colored icon is then textured or tinted with those values,
 * and the title color follows the selection state. The cell methods cast the holder's view to
 * OldGridBrowsingEClassicLinkView, so the holder must carry a view from getViewCell.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;

public class OldGridBrowsingEClassicLinkIndicator extends GBBaseBrowsingElementIndicator<OldGridBrowsingElementClassicLink, OldGridBaseElementUIParams, OldGridBrowsingEClassicLinkView> {
    
    public OldGridBrowsingEClassicLinkIndicator(OldGridBrowsingElementClassicLink object) {
        // Fixes this indicator, and the bag subclass, to the old-grid mode.
        super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }
    
    @Override
    public OldGridBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType modeType) {
        // The parameters depend on the element's location, and refreshCell reads its global font,
        // textures and colors from them.
        return new OldGridBaseElementUIParams().generateParameters(modeType, getObjectData().getBrowsingElementLocation());
    }
    
    @Override
    public OldGridBrowsingEClassicLinkView getViewCell(Context ctx, ViewGroup parent) {
        return new OldGridBrowsingEClassicLinkView(ctx);
    }
    
    @Override
    public void initCell(GBRecyclerViewHolder holder, OldGridBaseElementUIParams uiParams) {
        ((OldGridBrowsingEClassicLinkView) holder.getView()).initUI(uiParams);
    }
    
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int itemPosition, int itemType) {
        // The base refresh runs before this class sets the icon, title font, color and text.
        super.refreshCell(holder, adapter, uiParams, itemPosition, itemType);
        
        //overridable or global icon
        ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        // Both branches below overwrite these starting values, so null and 0 never reach
        // createTexturedOrColoredBitmap.
        Bitmap texture = null;
        int color = 0;
        // An overridable element supplies its own font, textures and colors. Otherwise the values
        // come from uiParams, so every non-overridable link shares one look.
        if (getObjectData().isOverridable()) {
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewTextTitle().setGBSettingsFont(getObjectData().getOverridableTitlefont());
            // The texture is a settings bitmap keyed by the selected or normal texture name,
            // depending on isSelectedItem.
            texture = DataManager.instance().getSettingsBitmap(isSelectedItem() ? getObjectData().getOverridableIconSelectedTexture() : getObjectData().getOverridableIconNormalTexture());
            color = isSelectedItem() ? getObjectData().getOverridableIconSelectedColor() : getObjectData().getOverridableIconNormalColor();
        }
        else {
            //global title
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewTextTitle().setGBSettingsFont(uiParams.mOverridableTitleFont);
            texture = DataManager.instance().getSettingsBitmap(isSelectedItem() ? uiParams.mOverridableIconSelectedtexture : uiParams.mOverridableIconNormaltexture);
            color = isSelectedItem() ? uiParams.mOverridableIconSelectedcolor : uiParams.mOverridableIconNormalcolor;
        }
        
        // A colored icon is shown as stored and ignores the texture and color. A non-colored one
        // is redrawn by UiUtils.createTexturedOrColoredBitmap with the texture and color chosen
        // above.
        if (getObjectData().getIcon().isColored()) {
            //colored icon
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()));
        }
        else {
            //black and white icon
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewIcon().setImageBitmap(UiUtils.createTexturedOrColoredBitmap(
                    DataManager.instance().getSettingsBitmap(getObjectData().getIcon().getImageUrl()),
                    texture, color));
        }
        
        // The title color switches between the view's selected and normal colors on the same
        // isSelectedItem test used for the icon.
        if (isSelectedItem()) {
            //selected title
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewTextTitle().setSelectedColor();
        }
        else {
            //normal title
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewTextTitle().setNormalColor();
        }
        
        ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewTextTitle().setText(getObjectData().getTitleText());
    }
}
