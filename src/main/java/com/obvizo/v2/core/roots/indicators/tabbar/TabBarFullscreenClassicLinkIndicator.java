/*
 * Binds a tab bar link element to a cell of the fullscreen tab bar layout. getUIParameters builds
 * styling from the mode and the element's location, and getViewCell and initCell create the view
 * and hand it those parameters. refreshCell sets the title font, icon, title text and title color.
 * It then decides the background in two steps: a color from the overridable or shared settings,
 * followed by a second overridable check that sets the final background. Icon visibility is
 * applied last from the shared parameters.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;

public class TabBarFullscreenClassicLinkIndicator extends GBBaseBrowsingElementIndicator<TabBarBrowsingElementClassicLink, TabBarBaseElementUIParams, TabBarFullscreenElementView> {

    /** ------------------------------------------------------------------------------------------------------------ **/
    /** ___________________________________ CONSTRUCTING ___________________________________ **/
    /** ------------------------------------------------------------------------------------------------------------ **/

    public TabBarFullscreenClassicLinkIndicator(TabBarBrowsingElementClassicLink object) {
        super(object, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR);
    }


    @Override
    public void onClick(View pView) {
        // Click handling is left entirely to the base class.
        super.onClick(pView);
    }

    @Override
    public TabBarBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType pBrowsingMode) {
        // As in the bottom variant, a fresh parameter set is derived from the mode plus the
        // element's location on each call.
        return new TabBarBaseElementUIParams().generateParameters(pBrowsingMode, ((TabBarBrowsingElementClassicLink) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public TabBarFullscreenElementView getViewCell(Context pContext, ViewGroup pParent) {
        return new TabBarFullscreenElementView(pContext);
    }

    /**
     * Unlike the bottom cell, this view receives the UI parameters at initialization time.
     */
    @Override
    public void initCell(GBRecyclerViewHolder pHolder, TabBarBaseElementUIParams pUIParams) {
        ((TabBarFullscreenElementView)pHolder.getView()).initUI(pUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder pHolder, GBBaseRecyclerAdapter pAdapter, TabBarBaseElementUIParams pUIParams, int pPosition, int pAdapterSize) {
        super.refreshCell(pHolder, pAdapter, pUIParams, pPosition, pAdapterSize);

        // The icon and title views are looked up once and reused throughout the refresh.
        ImageView iconView = ((TabBarFullscreenElementView) pHolder.getView()).getViewImageIcon();
        GBTextView titleView = ((TabBarFullscreenElementView) pHolder.getView()).getViewTextTitle();
        // The shared font is the default; for overridable elements it is replaced two lines below
        // by the element's own font.
        titleView.setGBSettingsFont(pUIParams.otherOverridableTitlefont);
        int backgrounColor = Color.TRANSPARENT;
        // Overridable elements always tint the icon with their normal color here, whether or not
        // the item is selected.
        if(((TabBarBrowsingElementClassicLink)getObjectData()).isOverridable()){

            titleView.setGBSettingsFont(((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableTitlefont());

            iconView.setImageBitmap(UiUtils.generateSettingsImageBitmap(((TabBarBrowsingElementClassicLink)getObjectData()).getIcon().getImage(), ((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableIconNormalcolor()));

            // Example: a selected overridable element takes its selected background color, and an
            // unselected one takes its plain background color.
            backgrounColor = isSelectedItem()?((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableSelectedBackgroundcolor():((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableBackgroundcolor();
        }else{

            iconView.setImageBitmap(UiUtils.generateSettingsImageBitmap(((TabBarBrowsingElementClassicLink)getObjectData()).getIcon().getImage(), pUIParams.otherOverridableIconNormalColor));

            // For non-overridable elements, a selected item uses the shared
            // otherOverridableIconSelectedColor as its background color, and an unselected item
            // stays transparent.
            backgrounColor = isSelectedItem()?pUIParams.otherOverridableIconSelectedColor:Color.TRANSPARENT;

        }

        ((TabBarFullscreenElementView) pHolder.getView()).setBackgroundColor(backgrounColor);

        // The title text is set after the font has been chosen.
        titleView.setText((((TabBarBrowsingElementClassicLink)getObjectData()).getTitleText()));

        // The title switches between selected and normal text color from the current selection
        // state.
        titleView.useSelectedColor(isSelectedItem());


        // This second check sets the final background, replacing the color applied above. For
        // example, an unselected overridable item first gets its plain background color and then
        // ends up transparent here, and a non-overridable item always ends up transparent.
        if(((TabBarBrowsingElementClassicLink)getObjectData()).isOverridable())
        {
            // A selected overridable item with a valid background image gets that bitmap as a
            // drawable built with the view's resources; the null check must precede isValid().
            if(isSelectedItem() && ((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableSelectedBackgroundimage()!=null &&((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundimage().isValid())
            {
                ((TabBarFullscreenElementView) pHolder.getView()).setBackground(new BitmapDrawable(((TabBarFullscreenElementView) pHolder.getView()).getResources(), (DataManager.instance().getSettingsBitmap((((TabBarBrowsingElementClassicLink) getObjectData()).getOverridableSelectedBackgroundimage()).getImageUrl()))));

            }else{
                ((TabBarFullscreenElementView) pHolder.getView()).setBackgroundColor(isSelectedItem()?((TabBarBrowsingElementClassicLink)getObjectData()).getOverridableSelectedBackgroundcolor():Color.TRANSPARENT);
            }

        }else{

            ((TabBarFullscreenElementView) pHolder.getView()).setBackgroundColor(Color.TRANSPARENT);

        }

        ((TabBarFullscreenElementView) pHolder.getView()).getViewImageIcon().setVisibility(pUIParams.otherShowIcon?View.VISIBLE:View.GONE);
    }
}
