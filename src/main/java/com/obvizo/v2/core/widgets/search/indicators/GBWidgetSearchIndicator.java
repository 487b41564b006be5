/*
 * Binds a search-box widget cell in a recycler list and sends the typed keyword to the search
 * screen. getViewCell creates a WSearchCell and getUIParameters builds its parameters for this
 * widget id. initCell passes those parameters to the cell once, and refreshCell runs on each bind
 * to redo borders, margins and the clear icon and to re-attach the listeners. Both the search icon
 * and the field's search input callback end in openSearchSection, which starts
 * SearchActivityClassic with the section id and keyword.
 */
package com.obvizo.v2.core.widgets.search.indicators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.searchv4.activities.SearchActivityClassic;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.search.views.WSearchCell;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class GBWidgetSearchIndicator extends WidgetBaseIndicator {

    public GBWidgetSearchIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    /**
     * The adapter calls with the generic parameter type; the cast assumes the parameters came from
     * getUIParameters, which returns a CommonListCellBaseUIParameters subtype.
     */
    @Override
    public void initCell(final GBRecyclerViewHolder vh, BaseUIParameters uiParameters) {
        initCell(vh, (CommonListCellBaseUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int lastCellClicked, int cellCount) {
        refreshCell(vh, adapter, (CommonListCellBaseUIParameters) uiParameters, lastCellClicked, cellCount);
    }

    public void initCell(final GBRecyclerViewHolder vh, CommonListCellBaseUIParameters uiParameters) {
        // The holder's view must be the WSearchCell from getViewCell, and the parameters must be
        // WSearchUIParameters, or these casts throw ClassCastException.
        WSearchCell cell = (WSearchCell) vh.itemView;
        cell.initUI((WSearchCell.WSearchUIParameters) uiParameters);

    }

    @Override
    public void refreshCell(final GBRecyclerViewHolder vh, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int lastCellClicked, int cellCount) {
        // The base refresh runs first, so the border and margin changes below are applied on top
        // of it.
        super.refreshCell(vh, adapter, uiParameters, lastCellClicked, cellCount);

        final WSearchCell cell = (WSearchCell) vh.itemView;
        manageBorders(cell, uiParameters);
        manageMargins(cell, uiParameters, cellCount, 1, false);


        // The watcher added in WSearchCell.initUI only reacts to later edits, so a recycled cell
        // that already holds text needs its clear icon set here.
        if (cell.getSearchField().getText().isEmpty()) {
            cell.getSearchField().getRightIndicator().setVisibility(View.INVISIBLE);
        } else {
            cell.getSearchField().getRightIndicator().setVisibility(View.VISIBLE);
        }

        // The listeners are set again on each refresh so they capture the cell now bound to this
        // holder.
        cell.getSearchField().getLeftIndicator().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearchSection(cell);
            }
        });

        // The SEARCH input type comes with a callback from the text field, and here that callback
        // opens the same search screen as the search icon.
        cell.getSearchField().setInputType(GBTextField.InputType.SEARCH, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                openSearchSection(cell);

                return Unit.INSTANCE;
            }
        });
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WSearchCell(context);
    }

    @Override
    public WSearchCell.WSearchUIParameters getUIParameters(String sectionId) {
        // The section id argument is passed through to the parameter builder, which may replace it
        // with the section id stored in the widget settings.
        return new WSearchCell.WSearchUIParameters().generateWidgetParameters(sectionId, getObjectData().getWidgetId());
    }

    /**
     * Focus is cleared first so the field does not stay focused when the search screen opens.
     */
    private void openSearchSection(WSearchCell cell) {
        cell.getSearchField().clearFocus();
        // Nothing is launched unless the context is an Activity and the cell has a valid section
        // id, for example when initUI has not yet set mSectionId.
        if (cell.getContext() instanceof Activity && Utils.isStringValid(cell.getSectionId())) {

            String keyword = cell.getSearchField().getText().toString();

            // The search screen reads these two extras, so the keys "sectionId" and "keyword" must
            // match on both sides.
            Intent i = new Intent(cell.getContext(), SearchActivityClassic.class);
            i.putExtra("sectionId", cell.getSectionId());
            i.putExtra("keyword", keyword);

            startActivityWithAnim(cell.getContext(), i,
                    R.anim.activity_forward_enter_lateral_animation,
                    R.anim.activity_forward_exit_lateral_animation);
        }
    }


    /**
     * A null context makes this return without doing anything; the transition is only overridden
     * for an Activity because overridePendingTransition is an Activity method.
     */
    private static void startActivityWithAnim(Context context, Intent intent, int inAnim,
                                              int outAnim) {
        if (context == null) {
            return;
        }

        context.startActivity(intent);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(inAnim, outAnim);
        }
    }
}
