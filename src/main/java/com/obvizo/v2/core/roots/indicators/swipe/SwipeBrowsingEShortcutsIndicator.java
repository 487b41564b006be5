/*
 * Binds a swipe-menu shortcuts element to a recycler cell. getUIParameters builds style parameters
 * for the element's location, getViewCell creates a bare SwipeMenuEShortcutView, initCell hands
 * that view the parameters, the element and the click listener, and refreshCell restyles the view
 * and rebuilds its shortcut children on each bind. Every method reads the same element through
 * getObjectData and casts it to SwipeBrowsingElementShortcuts, so the constructor's argument type
 * is what keeps those casts valid.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEShortcutView;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEShortcutView.SwipeShortcutUIParams;

public class SwipeBrowsingEShortcutsIndicator extends GBBaseBrowsingElementIndicator<GBBaseBrowsingElementShortcuts, SwipeShortcutUIParams, SwipeMenuEShortcutView> {

    public SwipeBrowsingEShortcutsIndicator(SwipeBrowsingElementShortcuts element) {
        super(element, GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeShortcutUIParams getUIParameters(GBBrowsingModeType mode) {
        // Parameters are built from the element and its location (header, footer or body), so each
        // location can get its own alignment, height and colors.
        return new SwipeShortcutUIParams(this.getObjectData()).generateParameters(mode, ((SwipeBrowsingElementShortcuts)getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuEShortcutView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuEShortcutView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, SwipeShortcutUIParams params) {
        ((SwipeMenuEShortcutView)holder.getView()).initUI(params, this.getObjectData(), this.onElementIndicatorClickListener);
        // The whole cell is not clickable. The click listener is passed to the view here and to
        // each shortcut child in refreshCell instead.
        this.setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter receiverView, SwipeShortcutUIParams params, int positionInAdapter, int typeElement) {
        super.refreshCell(holder, receiverView, params, positionInAdapter, typeElement);

        // Alignment and background color
        switch (((SwipeBrowsingElementShortcuts)getObjectData()).getBrowsingElementLocation()) {
            // Any location other than HEADER or FOOTER is styled as body: body gravity, a minimum
            // height and a transparent background. Header and footer set no minimum height here
            // and get their configured background color.
            default:
                ((SwipeMenuEShortcutView)holder.getView()).getViewShortcutsContainer().setGravity(params.mBodyHorizontalAlignGravity);
                ((SwipeMenuEShortcutView)holder.getView()).setMinimumHeight(params.mBodyCellheight);
                ((SwipeMenuEShortcutView)holder.getView()).setBackgroundColor(Color.TRANSPARENT);
                break;
            case HEADER:
                ((SwipeMenuEShortcutView)holder.getView()).getViewShortcutsContainer().setGravity(params.mHeaderHorizontalAlignGravity);
                ((SwipeMenuEShortcutView)holder.getView()).setBackgroundColor(params.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                ((SwipeMenuEShortcutView)holder.getView()).getViewShortcutsContainer().setGravity(params.mFooterHorizontalAlignGravity);
                ((SwipeMenuEShortcutView)holder.getView()).setBackgroundColor(params.mFooterBackgroundcolor);
        }
        ((SwipeMenuEShortcutView)holder.getView()).getViewShortcutsContainer().removeAllViews();

        // Init UI
        boolean hasShortcutChild = false;
        // The container is emptied just above, so rebinding a recycled view rebuilds the children
        // instead of appending to the old ones. validNumber counts only the links that were
        // actually added. With links A (invalid), B and C, B gets index 0 and C gets index 1.
        int validNumber = 0;
        for (int i = 0; i < ((SwipeBrowsingElementShortcuts)getObjectData()).getListLinks().size(); i++) {
            GBBaseBrowsingElementShortcuts.ElementShortcutLink shortcutLink = (GBBaseBrowsingElementShortcuts.ElementShortcutLink) ((SwipeBrowsingElementShortcuts)getObjectData()).getListLinks().get(i);
            // The last-item flag compares i with the raw list size. It is true only for the final
            // list entry, whether or not earlier entries were skipped.
            if (shortcutLink.isValidToDisplay())
                if (((SwipeMenuEShortcutView)holder.getView()).addShortcutChild(params, shortcutLink,
                        this.onElementIndicatorClickListener, ((SwipeBrowsingElementShortcuts)getObjectData()).getBrowsingElementLocation(), validNumber, i == ((SwipeBrowsingElementShortcuts)getObjectData()).getListLinks().size() - 1)){
                    // A child counts only when addShortcutChild returns true. hasShortcutChild
                    // then decides how handlePadding pads the cell.
                    hasShortcutChild = true;
                    validNumber++;
                }
        }

        // Padding
        ((SwipeMenuEShortcutView)holder.getView()).handlePadding(hasShortcutChild, params, this.getObjectData());
    }
}
