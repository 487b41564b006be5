/*
 * Supplies a non-interactive separator row for slate browsing. getUIParameters builds
 * SlateSeparatorUIParams from the mode and the separator's location, and getViewCell creates a
 * SlateMenuESeparatorView. initCell casts the generic params and initialises the view from the
 * separator element itself. No refreshCell is declared here, so refreshes use the inherited
 * behaviour.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.slate.SlateMenuESeparatorView;
import com.obvizo.v2.core.roots.views.slate.SlateMenuESeparatorView.SlateSeparatorUIParams;

public class SlateBrowsingESeparatorIndicator extends GBBaseBrowsingElementIndicator {
    public SlateBrowsingESeparatorIndicator(GBBaseBrowsingElementSeparator item) {
        super(item, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }

    @Override
    public SlateSeparatorUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType mode){
        return new SlateSeparatorUIParams()
                .generateParameters(mode, (((GBBaseBrowsingElementSeparator)getObjectData()).getBrowsingElementLocation()));
    }

    @Override
    public SlateMenuESeparatorView getViewCell(Context context, ViewGroup viewGroup) {
        return new SlateMenuESeparatorView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters){
        initCell(holder, (SlateSeparatorUIParams) parameters);
    }

    /**
     * The view is configured from the separator model returned by getObjectData, not from params.
     * setClickable(false) marks this indicator as not clickable once the cell is initialised.
     */
    public void initCell(GBRecyclerViewHolder holder, SlateSeparatorUIParams params){
        ((SlateMenuESeparatorView)holder.getView()).initUI((GBBaseBrowsingElementSeparator) getObjectData());
        setClickable(false);
    }

}
