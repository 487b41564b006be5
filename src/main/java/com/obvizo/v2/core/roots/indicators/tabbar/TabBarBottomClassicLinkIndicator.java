/*
 * Binds a tab bar link element to one cell of the bottom tab bar. getUIParameters builds shared
 * styling from the browsing mode and the element's location. getViewCell creates a
 * TabBarBottomMenuItemView, initCell prepares its UI, and refreshCell repaints it for the
 * element's current selection state. When the element's isOverride() is true, icon, font, colors
 * and background image come from the element itself; otherwise they come from the passed UI
 * parameters. Each path sets the icon, font, background color and background-image visibility, so
 * a cell repainted after an earlier binding keeps nothing from its previous state.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

public class TabBarBottomClassicLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams, TabBarBottomMenuItemView> {

    /** ------------------------------------------------------------------------------------------------------------ **/
    /** ___________________________________ CONSTRUCTING ___________________________________ **/
    /** ------------------------------------------------------------------------------------------------------------ **/

    public TabBarBottomClassicLinkIndicator(TabBarBrowsingElementClassicLink object) {
        // The tab bar browsing mode is fixed here, so every instance registers with the base class
        // as a tab bar element, whatever element it wraps.
        super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        // A new parameter set is built on every call from both the requested mode and the
        // element's location, so two links at different locations can receive different styling.
        return new TabBarBaseElementUIParams().generateParameters(pBrowsingMode, ((TabBarBrowsingElementClassicLink) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public TabBarBottomMenuItemView getViewCell(Context pContext, ViewGroup pParent) {
        // Only the context is used to build the cell; the parent group is not passed to the view.
        return new TabBarBottomMenuItemView((pContext));
    }

    @Override
    public void initCell(GBRecyclerViewHolder pHolder, TabBarBaseElementUIParams pUIParams) {
        ((TabBarBottomMenuItemView)pHolder.getView()).initUI();
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder pHolder, GBBaseRecyclerAdapter pAdapter, TabBarBaseElementUIParams pUIParams, int pPosition, int pAdapterSize) {
        // The base refresh runs first, so every property set below overrides whatever it applied
        // to the same view.
        super.refreshCell(pHolder, pAdapter, pUIParams, pPosition, pAdapterSize);

        ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setText((((TabBarBrowsingElementClassicLink)getObjectData()).getTitleText()));

        // Per-element styling path: the element's own font and colors win over the shared
        // parameters.
        if(((TabBarBrowsingElementClassicLink)getObjectData()).isOverride())
        {
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setGBSettingsFont(((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableTitlefont());

            // The selected state picks the selected texture or color and may show a background
            // image; the unselected branch always hides that image.
            if(isSelectedItem())
            {
                // A valid selected texture is loaded as a bitmap through DataManager by its URL;
                // otherwise the element's plain icon image is tinted with the selected color by
                // UiUtils.
                if(((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableIconSelectedTexture().isValid())
                {
                    ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableIconSelectedTexture().getImage().getImageUrl()));
                }else{
                    ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(((TabBarBrowsingElementClassicLink)getObjectData()).getIcon().getImage(),((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableIconSelectedcolor()));
                }

                // The null check must come before isValid() to avoid a NullPointerException on
                // elements without a selected background image; when there is no usable image the
                // background is cleared and the view removed from layout with GONE.
                if(((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundimage()!=null &&((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundimage().isValid())
                {
                    ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageBackground().setVisibility(View.VISIBLE);
                    ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageBackground().setImageBitmap((DataManager.instance().getSettingsBitmap((((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundimage()).getImageUrl())));
                }else{
                    ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageBackground().setBackground(null);
                    ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageBackground().setVisibility(View.GONE);
                }

            }else{
                // The same texture-or-tint choice as the selected branch, using the normal texture
                // and normal color.
                if(((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableIconNormalTexture().isValid())
                {
                    ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageIcon().setImageBitmap(DataManager.instance().getSettingsBitmap(((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableIconNormalTexture().getImage().getImageUrl()));
                }else {
                    ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(((TabBarBrowsingElementClassicLink) getObjectData()).getIcon().getImage(), ((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableIconNormalcolor()));
                }

                ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageBackground().setBackground(null);
                ((TabBarBottomMenuItemView) pHolder.getView()).getViewImageBackground().setVisibility(View.GONE);
            }

            ((TabBarBottomMenuItemView)pHolder.getView()).setBackgroundColor(isSelectedItem()?((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundcolor():((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableBackgroundcolor());

        }else{

            ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageIcon().setImageBitmap(UiUtils.generateSettingsImageBitmap(((TabBarBrowsingElementClassicLink)getObjectData()).getIcon().getImage(), isSelectedItem()?pUIParams.overridableIconSelectedColor:pUIParams.overridableIconNormalColor));
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setGBSettingsFont(pUIParams.overridableTitlefont);
            ((TabBarBottomMenuItemView)pHolder.getView()).setBackgroundColor(isSelectedItem()?pUIParams.overridableSelectedBackgroundColor:Color.TRANSPARENT);

            // The shared background image shows only on the selected item, and only if it exists
            // and is valid; every other case clears and hides it.
            if(isSelectedItem() && pUIParams.overridableSelectedBackgroundImage!=null && pUIParams.overridableSelectedBackgroundImage.isValid())
            {
                ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageBackground().setVisibility(View.VISIBLE);
                ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageBackground().setImageBitmap(DataManager.instance().getSettingsBitmap(pUIParams.overridableSelectedBackgroundImage.getImageUrl()));
            }else{
                ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageBackground().setBackground(null);
                ((TabBarBottomMenuItemView)pHolder.getView()).getViewImageBackground().setVisibility(View.GONE);
            }
        }

        // Title color follows selection in both styling paths, so this runs after the branches
        // above.
        if(isSelectedItem())
        {
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setSelectedColor();
        }else{
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setNormalColor();
        }



        // Title visibility is set per display rule: with SELECTED, only the selected tab shows its
        // title, so in a bar of four tabs with the second selected, only the second title is
        // VISIBLE and the other three are GONE.
        switch (pUIParams.showTitleType)
        {
            case SELECTED:
                if(isSelectedItem())
                {
                    ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setVisibility(View.VISIBLE);
                }else{
                    ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setVisibility(View.GONE);
                }
            break;
            case ALWAYS:
                ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setVisibility(View.VISIBLE);
            break;
            case NEVER:
                ((TabBarBottomMenuItemView)pHolder.getView()).getViewTextTitle().setVisibility(View.GONE);
                break;
        }

        // The right separator is drawn between items: with three items in a group, the first two
        // show it in the separator color and the last one hides it.
        if(!isTheLastInTheGroup())
        {
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewRightSeparator().setVisibility(View.VISIBLE);
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewRightSeparator().setBackgroundColor(pUIParams.separatorColor);

        }else{
            ((TabBarBottomMenuItemView)pHolder.getView()).getViewRightSeparator().setVisibility(View.GONE);
        }
    }
}
