/*
 * Binds the newsletter widget's cell. getViewCell creates a WNewsletterClassicCell,
 * getUIParameters builds the parameters for the item's widget, and initCell styles the cell, adds
 * or hides an embedded header, sets up the terms line and wires the subscribe button. The button
 * checks the email field, disables itself and sends a NewsletterSubscriptionRequest. When the
 * request answers, the button is enabled again, the field is cleared on success and a toast
 * reports the result. On each refresh, after the base refresh, the cell receives borders, margins
 * and corners. The BaseUIParameters overloads only cast and forward.
 */
package com.obvizo.v2.core.widgets.content.newsletter.indicators;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.policy.activities.RootPrivacyActivity;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.header.WidgetHeaderUIParameters;
import com.obvizo.v2.core.widgets.common.header.views.WHeaderCell;
import com.obvizo.v2.core.widgets.content.newsletter.loaders.NewsletterSubscriptionRequest;
import com.obvizo.v2.core.widgets.content.newsletter.views.WNewsletterClassicCell;

/**
 * Binds the newsletter widget to a WNewsletterClassicCell: its own header, the email field, the
 * terms line and the subscribe button, which checks the address and sends it to the backend
 * (see {@link NewsletterSubscriptionRequest}).
 */
public class GBWidgetNewsletterClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetNewsletterClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public WNewsletterClassicCell.WNewsletterCellUIparams getUIParameters(String sectionId) {
        // The section id comes from the caller and the widget id from this indicator's item.
        return new WNewsletterClassicCell.WNewsletterCellUIparams().generateWidgetParameters(sectionId, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // The parent is not used; every call returns a new cell.
        return new WNewsletterClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        // The parameters must come from getUIParameters; any other type fails the cast inside the
        // forwarded call.
        initCell(holder, (CommonListCellBaseUIParameters) parameters);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
        // holder.itemView must be the cell made by getViewCell.
        final WNewsletterClassicCell cell = (WNewsletterClassicCell) holder.itemView;
        final WNewsletterClassicCell.WNewsletterCellUIparams uiParams = (WNewsletterClassicCell.WNewsletterCellUIparams) parameters;
        // The base styling comes first, and the header, terms line and listeners are set on top of
        // it.
        cell.initUI(uiParams);

        // The header lives inside the cell, above the field.
        if (WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(uiParams.mWidgetId)) {
            // The header gets its own parameters for the same section and widget, and its title
            // text comes directly from the widget settings.
            WHeaderCell headerCell = new WHeaderCell(cell.getContext());
            headerCell.initUI(new WidgetHeaderUIParameters().generateWidgetParameters(uiParams.mSectionId, uiParams.mWidgetId));
            headerCell.mTitle.setText(WidgetsSettings.getGbsettingsWidgetsHeaderTitle(uiParams.mWidgetId));
            // All four header borders are turned off; the cell's own borders come from
            // manageBorders in refreshCell.
            headerCell.showBorders(false, false, false, false);
            cell.setHeader(headerCell);
            cell.getHeaderContainer().setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the container's space, so the email field moves to the top.
            cell.getHeaderContainer().setVisibility(View.GONE);
        }

        // Terms line: a link to the terms of service when the widget enables it.
        cell.getTosTextView().setText(Languages.getAgreeWithTermsOfService());
        if (uiParams.mTosLinkEnabled) {
            cell.getTosTextView().setTextColor(uiParams.mTosLinkColor);
            // OR adds the underline flag and keeps any paint flags already set.
            cell.getTosTextView().setPaintFlags(cell.getTosTextView().getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cell.getTosTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RootPrivacyActivity.Companion.startActivity(v.getContext(), RootPrivacyActivity.PolicyFragmentType.TOS, false, false);
                }
            });
        } else {
            // A null listener removes any click handler left on this view by an earlier bind.
            cell.getTosTextView().setOnClickListener(null);
        }

        // The listener captures the final cell and uiParams, so a send uses the widget id from the
        // bind that set the listener.
        cell.getSubscribeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The field's email validator shows its own error message.
                if (cell.getEmailTextField().checkInputErrors().isError()) {
                    return;
                }
                final String email = cell.getEmailEditText().getText().toString().trim();
                if (!Utils.isStringValid(email)) {
                    return;
                }
                // The button stays disabled while the request runs, which blocks a second tap from
                // sending twice.
                v.setEnabled(false);
                new NewsletterSubscriptionRequest(uiParams.mWidgetId, email).send(new NewsletterSubscriptionRequest.Listener() {
                    @Override
                    public void onSubscriptionDone(boolean success) {
                        // The request posts this callback to the main looper, so touching views
                        // here is allowed.
                        v.setEnabled(true);
                        if (success) {
                            // The field is cleared only on success, so after a failure the address
                            // stays for another try.
                            cell.getEmailEditText().setText("");
                        }
                        // The toast shows the success text or the error title.
                        Toast.makeText(v.getContext(), success ? Languages.getSuccessfulSend() : Languages.getErrorTitle(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int count) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, count);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int count) {
        // The base refresh runs before this cell's own layout adjustments.
        super.refreshCell(holder, adapter, parameters, position, count);
        WNewsletterClassicCell cell = (WNewsletterClassicCell) holder.itemView;

        // With the flags the loader sets, the top border shows only when the header setting is
        // off.
        manageBorders(cell, parameters);
        manageMargins(cell, parameters);
        manageWidgetCorners(cell, parameters);
    }
}
