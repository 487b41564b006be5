/*
 * Renders a bag link entry in slate mode by reusing the classic link rendering and adding a bullet
 * counter on the same SlateMenuEClassicLinkView. After the inherited refresh, an overridable
 * element styles the counter with its own bullet colors. When the commerce module is active, its
 * bridge then updates the counter.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.slate.SlateBaseElementUIParams;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class SlateBrowsingEBagLinkIndicator extends SlateBrowsingEClassicLinkIndicator {
    public SlateBrowsingEBagLinkIndicator(SlateBrowsingElementClassicLink element) {
        super(element);
    }

    @Override
    public SlateMenuEClassicLinkView getViewCell(Context context, ViewGroup parent) {
        return new SlateMenuEClassicLinkView(context);
    }

    /**
     * This overrides the classic link's typed refresh, so the inherited generic refreshCell
     * overloads also land here once they have cast their parameters.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SlateBaseElementUIParams params, int position, int viewType) {
        super.refreshCell(holder, adapter, params, position, viewType);
        if (((SlateBrowsingElementClassicLink) getObjectData()).isOverridable())
        {
            // The counter's text size comes from a dimension resource, rounded to whole pixels by
            // getDimensionPixelSize, while both colors come from the element.
            int textSize = ((SlateMenuEClassicLinkView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            ((SlateMenuEClassicLinkView) holder.getView()).viewBulletCounter.initUI(textSize, ((SlateBrowsingElementClassicLink) getObjectData()).bulletColor, ((SlateBrowsingElementClassicLink) getObjectData()).bulletBackgroundColor);
        }
        // This runs after initUI, so the commerce bridge works on a counter that is already
        // styled. It runs whether or not the element is overridable.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).updateBulletCounterView(((SlateMenuEClassicLinkView) holder.getView()).viewBulletCounter);
        }
    }

}
