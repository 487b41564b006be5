/*
 * Binds the swipe menu's separator element to a SwipeMenuESeparatorView. Parameters come from the
 * element's location. On init the view is built from the separator element itself, and the
 * indicator is marked not clickable. On refresh the row's background is colored according to
 * whether it sits in the header, the footer or the body.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuESeparatorView;

public class SwipeBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator {

    public SwipeBrowsingESeparatorIndicator(final SwipeBrowsingElementSeparator objectData) {
        super(objectData, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type) {
        // The location decides which parameter values are generated for this separator row.
        return new SwipeBaseElementUIParams().generateParameters(type ,((SwipeBrowsingElementSeparator) getObjectData()).getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuESeparatorView getViewCell(final Context context, final ViewGroup parent) {
        return new SwipeMenuESeparatorView(context);
    }

    @Override
    public void initCell(final GBRecyclerViewHolder itemView, final BaseUIParameters uiParameters) {
        // The cast requires SwipeBaseElementUIParams; the typed overload ignores the parameters
        // during init.
        initCell(itemView, (SwipeBaseElementUIParams) uiParameters);
    }

    public void initCell(final GBRecyclerViewHolder itemView, final SwipeBaseElementUIParams uiParameters) {
        ((SwipeMenuESeparatorView) itemView.getView()).initUI((GBBaseBrowsingElementSeparator) getObjectData());
        // Separator rows are marked not clickable at init, so the setting holds for the lifetime
        // of this indicator.
        setClickable(false);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final BaseUIParameters uiParameters, final int position, final int itemCount) {
        refreshCell(itemView, recyclerAdapter, (SwipeBaseElementUIParams) uiParameters, position, itemCount);
    }

    /**
     * see {@link #refreshCell(GBRecyclerViewHolder, GBBaseRecyclerAdapter, BaseUIParameters, int, int)}
     *
     * @param uiParameters see {@link SwipeBaseElementUIParams}
     */
    @Override
    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final AbsBrowsingIndicatorUIParameters uiParameters, final int position, final int itemCount) {
        refreshCell(itemView, recyclerAdapter, (SwipeBaseElementUIParams) uiParameters, position, itemCount);
    }

    public void refreshCell(final GBRecyclerViewHolder itemView, final GBBaseRecyclerAdapter recyclerAdapter,
                            final SwipeBaseElementUIParams uiParameters, final int position, final int itemCount ) {
        // The base refresh runs before the background color is set below.
        super.refreshCell(itemView, recyclerAdapter, uiParameters, position, itemCount);

        // Header and footer separators take their section's background color from the parameters,
        // and body separators become transparent. Any other location leaves the background
        // unchanged.
        switch (((SwipeBrowsingElementSeparator) getObjectData()).getBrowsingElementLocation()) {
            case HEADER:
                ((SwipeMenuESeparatorView) itemView.getView()).setBackgroundColor(uiParameters.mHeaderBackgroundcolor);
                break;
            case FOOTER:
                ((SwipeMenuESeparatorView) itemView.getView()).setBackgroundColor(uiParameters.mFooterBackgroundcolor);
                break;
            case BODY:
                ((SwipeMenuESeparatorView) itemView.getView()).setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }
}
