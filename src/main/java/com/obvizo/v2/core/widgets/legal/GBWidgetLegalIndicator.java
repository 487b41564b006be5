/*
 * Builds the legal widget's single cell, which holds two localized links. initCell fills a
 * WLegalCell: it styles the cell from the parameters, sets the link texts from Languages, and
 * attaches click listeners that start RootPrivacyActivity with the TOS or PRIVACY fragment type.
 * refreshCell runs the base refresh and then only reapplies borders, margins and widget corners.
 * Texts and listeners are therefore set up only in initCell.
 */
package com.obvizo.v2.core.widgets.legal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;

/**
 * Binds the legal widget to a WLegalCell: each link opens the matching policy screen.
 */
public class GBWidgetLegalIndicator extends WidgetBaseIndicator {

    public GBWidgetLegalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String sectionId) {
        // Parameters are keyed by the section id and this item's widget id, so each legal widget
        // is styled on its own.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WLegalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        // This overload only casts and delegates. A parameters object of another type would throw
        // ClassCastException.
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        WLegalCell cell = (WLegalCell) holder.itemView;
        // The cast holds because getUIParameters returns a WidgetCommonBaseUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) parameters);

        // The text is set here rather than in refreshCell, so a refresh does not read it again
        // from Languages.
        cell.getViewTextTos().setText(Languages.getProfileV3LinksTos());
        cell.getViewTextTos().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener uses the clicked view's context. The two links differ only in the
                // fragment type; both pass false for the two flags.
                RootPrivacyActivity.Companion.startActivity(v.getContext(), RootPrivacyActivity.PolicyFragmentType.TOS, false, false);
            }
        });

        cell.getViewTextPrivacy().setText(Languages.getProfileV3LinksPrivacy());
        cell.getViewTextPrivacy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RootPrivacyActivity.Companion.startActivity(v.getContext(), RootPrivacyActivity.PolicyFragmentType.PRIVACY, false, false);
            }
        });
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int count) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, count);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int count) {
        // The base refresh runs first. The cell's own borders, margins and corners are then
        // derived from the same parameters.
        super.refreshCell(holder, adapter, parameters, position, count);
        WLegalCell cell = (WLegalCell) holder.itemView;

        manageBorders(cell, parameters);
        manageMargins(cell, parameters);
        manageWidgetCorners(cell, parameters);
    }
}
