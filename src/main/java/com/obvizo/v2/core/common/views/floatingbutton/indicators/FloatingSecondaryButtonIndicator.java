/*
 * Recycler indicator for one secondary floating button. It holds a
 * FloatingButtonSecondaryUIParameters object as its data. The adapter calls getViewCell to make a
 * FloatingButtonSecondaryContainerView. It then calls the base-typed initCell and refreshCell,
 * which cast the parameters and pass them to typed overloads. All binding is done in refreshCell,
 * so each refresh fully restyles a reused view.
 */
package com.obvizo.v2.core.common.views.floatingbutton.indicators;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonSecondaryContainerView.FloatingButtonSecondaryUIParameters;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonView;

public class FloatingSecondaryButtonIndicator extends GBRecyclerViewIndicator {

    /**
     * The ID comes from the wrapped main button parameters, so two indicators built on the same
     * button parameters report the same ID.
     */
    @Override
    public String getUIParamsId() {
        FloatingButtonSecondaryUIParameters lUIParams = (FloatingButtonSecondaryUIParameters) this.getObjectData();
        return String.valueOf(lUIParams.mFloatingButtonUIParams.mUniqueId);
    }

    /**
     * The id argument is ignored; the indicator always returns its own data object.
     */
    @Override
    public FloatingButtonSecondaryUIParameters getUIParameters(String id) {
        FloatingButtonSecondaryUIParameters lUIParams = (FloatingButtonSecondaryUIParameters) this.getObjectData();
        return lUIParams;
    }

    @Override
    public FloatingButtonSecondaryContainerView getViewCell(Context context, ViewGroup parent) {
        FloatingButtonSecondaryContainerView lSecondaryFloatingButton = new FloatingButtonSecondaryContainerView(context);
        return lSecondaryFloatingButton;
    }

    public FloatingSecondaryButtonIndicator(FloatingButtonSecondaryUIParameters pUIParams) {
        super(pUIParams);
    }

    /**
     * The cast fails with ClassCastException if the adapter passes any other parameter type.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters pUIParams) {
        initCell(holder, (FloatingButtonSecondaryUIParameters) pUIParams);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters pUIParams, int position, int row) {
        refreshCell(holder, adapter, (FloatingButtonSecondaryUIParameters) pUIParams, position, row);
    }

    /**
     * Empty on purpose in effect: every view property is set in refreshCell.
     */
    public void initCell(GBRecyclerViewHolder holder, FloatingButtonSecondaryUIParameters pUIParams) {
    }

    /**
     * Each branch sets every title property it relies on, so a reused view keeps nothing from the
     * item it showed before. A hidden title is GONE and takes no space.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, FloatingButtonSecondaryUIParameters pUIParams, int position, int row) {

        if (pUIParams.isTitleEnabled) {
            ((FloatingButtonSecondaryContainerView) holder.getView()).getViewTextTitle().setVisibility(View.VISIBLE);
            ((FloatingButtonSecondaryContainerView) holder.getView()).getViewTextTitle().setText(pUIParams.mTitle);
            ((FloatingButtonSecondaryContainerView) holder.getView()).getViewTextTitle().setTextColor(pUIParams.mTitleColor);

            // A null drawable clears any title background left over from an earlier binding.
            Drawable titledrawable = pUIParams.isTitleWithBackground ? ((FloatingButtonSecondaryContainerView) holder.getView()).getContext().getResources().getDrawable(R.drawable.floating_title_background) : null;
            ((FloatingButtonSecondaryContainerView) holder.getView()).getViewTextTitle().setBackground(titledrawable);
        } else {
            ((FloatingButtonSecondaryContainerView) holder.getView()).getViewTextTitle().setVisibility(View.GONE);
        }
        ((FloatingButtonSecondaryContainerView) holder.getView()).getViewFloatingButton().initUI(FloatingButtonView.FloatingButtonType.FLOATING_SMALL_SIZE, pUIParams.mFloatingButtonUIParams);
    }
}
