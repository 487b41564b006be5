/*
 * Binds one GBSound to a SoundListClassicCell row in a recycler list. The framework overrides
 * create the section's UI parameters and the cell view, and cast generic parameters into typed
 * initCell and refreshCell overloads. refreshCell sets the title by subscription status and the
 * subtitle by mShowInfos. It then builds a line limiter over title and subtitle, loads the
 * thumbnail and marks the playing item. Borders, divider and corners depend on both the margins in
 * the parameters and the row position. The subtitle's visibility must be settled before the
 * limiter rules are chosen.
 */
package com.obvizo.v2.core.sounds.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell;
import com.obvizo.v2.core.sounds.list.views.SoundListClassicCell.SoundListClassicUIParameters;

/**
 * Adapter class to handle a sound item position and type in list
 *
 */
public class SoundListClassicIndicator extends GBRecyclerViewIndicator {

    /**
     * The sound becomes the object data that refreshCell casts back to GBSound.
     */
    public SoundListClassicIndicator(GBSound data) {
        super(data);
    }

    @Override
    public SoundListClassicUIParameters getUIParameters(String sectionId) {
        return new SoundListClassicUIParameters().generateParameters(sectionId);
    }

    @Override
    public SoundListClassicCell getViewCell(Context context, ViewGroup parent) {
        return new SoundListClassicCell(context);
    }

    /**
     * Throws ClassCastException if the parameters are not SoundListClassicUIParameters.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder,
                         BaseUIParameters uiParams) {
        initCell(holder, (SoundListClassicUIParameters) uiParams);
    }

    public void initCell(GBRecyclerViewHolder viewHolder,
                         final SoundListClassicUIParameters uiParameters) {
        ((SoundListClassicCell) viewHolder.getView()).initUI(uiParameters);
    }

    /**
     * first and second map to position and viewType of the typed overload.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder,
                            GBBaseRecyclerAdapter adapter,
                            BaseUIParameters uiParams, int first, int second) {
        refreshCell(holder, adapter, (SoundListClassicUIParameters) uiParams,
                first, second);
    }

    /**
     * A border shows only where the matching margin is above zero, and top and bottom additionally
     * require the first or last row. With mMarginTop 0, even position 0 gets no top border.
     * manageCorners gets the background shape and first and last flags. The playing check here
     * also takes the section id.
     */
    public void refreshCell(final GBRecyclerViewHolder viewHolder,
                            GBBaseRecyclerAdapter adapter,
                            final SoundListClassicUIParameters uiParameters, int position,
                            int viewType) {

        // Items available for subscription use the overload that also takes the title font size
        // from the parameters. The others pass only the title.
        if (((GBSound) getObjectData()).isAvailableForSubscription()) {
            ((SoundListClassicCell) viewHolder.getView()).getItemTitleView().configurePremiumItem(uiParameters.mTitleFont.getSize(), ((GBSound) getObjectData()).getTitle());
        } else {
            ((SoundListClassicCell) viewHolder.getView()).getItemTitleView().configurePremiumItem(((GBSound) getObjectData()).getTitle());
        }

        // The subtitle text comes from formatSubtitle with the section id.
        if (uiParameters.mShowInfos) {
            ((SoundListClassicCell) viewHolder.getView()).getSubtitle().setText(((GBSound) getObjectData()).formatSubtitle(uiParameters.mSectionId));
            ((SoundListClassicCell) viewHolder.getView()).getSubtitle().setVisibility(View.VISIBLE);
        } else {
            ((SoundListClassicCell) viewHolder.getView()).getSubtitle().setVisibility(View.GONE);
        }

        // The limiter observes the whole cell, with a rule on the title (0, 3) under an overall
        // limit of 4 lines.
        TextLinesLimiterHandler.TextLinesLimiterBuilder builder = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(viewHolder.getView())
                .addRule(((SoundListClassicCell) viewHolder.getView()).getTitle(), 0, 3)
                .setMaxLines(4);

        // This reads the visibility just set by the mShowInfos branch, so it must come after it. A
        // GONE subtitle gets no rule.
        if (((SoundListClassicCell) viewHolder.getView()).getSubtitle().getVisibility() != View.GONE) {
            builder.addRule(((SoundListClassicCell) viewHolder.getView()).getSubtitle(), 1, 2);
        }

        // build is called only after every rule has been added.
        builder.build();

        // The image is the density-dependent extra-large thumbnail, with the default bitmap passed
        // to loadItemImage.
        DataManager.instance().loadItemImage(
                ((GBSound) getObjectData()).getXLargeThumbnailByDensity(),
                ((SoundListClassicCell) viewHolder.getView()).getIcon(), uiParameters.mDefaultBitmap);

        ((SoundListClassicCell) viewHolder.getView()).getIsPlayingIcon().setVisibility(((SoundListClassicCell) viewHolder.getView()).isSongCurrentlyPlayed((GBSound) getObjectData(), uiParameters.mSectionId) ? View.VISIBLE : View.INVISIBLE);
        ((SoundListClassicCell) viewHolder.getView()).showBorders(uiParameters.mMarginLeft > 0, (uiParameters.mMarginTop > 0 && position == 0), uiParameters.mMarginRight > 0, (uiParameters.mMarginBottom > 0 && position == (adapter.getGBItemsCount()-1)));
        ((SoundListClassicCell) viewHolder.getView()).showDivider(position != (adapter.getGBItemsCount() - 1));
        ((SoundListClassicCell) viewHolder.getView()).manageCorners(uiParameters.mBackgroundShape, position == 0, position == (adapter.getGBItemsCount()-1));
    }

}
