/*
 * Shows a link to another menu with the same bottom tab bar cell and styling as a classic link,
 * but with the right separator always hidden regardless of the element's place in its group.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import android.view.View;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementOtherMenuLink;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

public class TabBarBottomOtherMenuIndicator extends TabBarBottomClassicLinkIndicator {

    /** ------------------------------------------------------------------------------------------------------------ **/
    /** ___________________________________ CONSTRUCTING ___________________________________ **/
    /** ------------------------------------------------------------------------------------------------------------ **/

    public TabBarBottomOtherMenuIndicator(TabBarBrowsingElementOtherMenuLink object) {
        // The parent constructor takes a TabBarBrowsingElementClassicLink, so the other-menu
        // element is accepted here only because it is of that type.
        super(object);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder pHolder, GBBaseRecyclerAdapter pAdapter, TabBarBaseElementUIParams pUIParams, int pPosition, int pAdapterSize) {
        // The parent refresh must run first because it may make the separator visible; hiding it
        // afterwards is what guarantees it stays hidden.
        super.refreshCell(pHolder, pAdapter, pUIParams, pPosition, pAdapterSize);

        ((TabBarBottomMenuItemView)pHolder.getView()).getViewRightSeparator().setVisibility(View.GONE);
    }
}
