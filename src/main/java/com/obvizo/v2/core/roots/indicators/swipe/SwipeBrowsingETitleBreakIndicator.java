/*
 * Binds a swipe-menu title-break element to a recycler cell. getUIParameters builds base swipe
 * parameters for the element's location, getViewCell creates the view, and initCell initializes it
 * without any element data and makes the cell non-clickable. On each bind, refreshCell applies
 * alignment, font, title, background color, padding and minimum height, all read from the element
 * through getObjectData.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingSettings.GBBrowsingModeType;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuETitleBreakView;

public class SwipeBrowsingETitleBreakIndicator extends GBBaseBrowsingElementIndicator<SwipeBrowsingElementTitleBreak, SwipeBaseElementUIParams, SwipeMenuETitleBreakView> {

    public SwipeBrowsingETitleBreakIndicator(SwipeBrowsingElementTitleBreak element) {
        super(element, GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(GBBrowsingModeType mode) {
        // Unlike the shortcuts indicator, the parameters are built without the element. Only its
        // location feeds them.
        return new SwipeBaseElementUIParams().generateParameters(mode, ((SwipeBrowsingElementTitleBreak)getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuETitleBreakView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuETitleBreakView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, SwipeBaseElementUIParams params) {
        ((SwipeMenuETitleBreakView)holder.getView()).initUI();
        // Title breaks take no clicks.
        this.setClickable(false);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter receiverView, SwipeBaseElementUIParams params, int positionInAdapter, int typeElement) {
        super.refreshCell(holder, receiverView, params, positionInAdapter, typeElement);

        // Text alignment
        switch (((SwipeBrowsingElementTitleBreak)getObjectData()).getBrowsingElementLocation()) {
            // The default branch covers body and any other location. Only the text gravity varies
            // by location. Font, text, background, padding and height below come from the element
            // whatever its location.
            default:
                ((SwipeMenuETitleBreakView)holder.getView()).getViewTextTitle().setGravity(params.mBodyHorizontalAlignGravity);
                break;
            case HEADER:
                ((SwipeMenuETitleBreakView)holder.getView()).getViewTextTitle().setGravity(params.mHeaderHorizontalAlignGravity);
                break;
            case FOOTER:
                ((SwipeMenuETitleBreakView)holder.getView()).getViewTextTitle().setGravity(params.mFooterHorizontalAlignGravity);
                break;
        }

        ((SwipeMenuETitleBreakView)holder.getView()).getViewTextTitle().setGBSettingsFont(((SwipeBrowsingElementTitleBreak)getObjectData()).getTitleFont());
        ((SwipeMenuETitleBreakView)holder.getView()).getViewTextTitle().setText(((SwipeBrowsingElementTitleBreak)getObjectData()).getTitle());

        // Background color
        ((SwipeMenuETitleBreakView)holder.getView()).setBackgroundColor(((SwipeBrowsingElementTitleBreak)getObjectData()).getBackgroundColor());

        // Spacing
        int elementPadding = ((SwipeMenuETitleBreakView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        ((SwipeMenuETitleBreakView)holder.getView()).setPadding(0, elementPadding, 0, elementPadding);
        ((SwipeMenuETitleBreakView)holder.getView()).getViewTextTitle().setPadding(params.mBodyMarginLeft, 0, elementPadding,0);

        ((SwipeMenuETitleBreakView)holder.getView()).setMinimumHeight(((SwipeBrowsingElementTitleBreak)getObjectData()).getCellHeight());
    }
}
