/*
 * Builds the legal widget cell by inflating its layout into the base cell's mContent container.
 * findViews caches the two link texts and the separator by id, and the getters hand the texts to
 * the indicator to fill. initUI runs the base styling, pads the content evenly on all four sides,
 * gives both links the title font and colours the separator with the divider colour.
 */
package com.obvizo.v2.core.widgets.legal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Cell of the legal widget: two text links, terms of service and privacy policy, with a divider
 * between them. Its layout goes inside the base cell's mContent.
 */
public class WLegalCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_legal_cell;

    private GBTextView viewTextTos;
    private GBTextView viewTextPrivacy;
    private View viewSeparator;

    public WLegalCell(Context context) {
        super(context);
        // With attachToRoot set to true, the inflated views are added to mContent directly. All
        // three constructors do the same, so the cell looks alike however it is created.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WLegalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WLegalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        viewTextTos = (GBTextView) findViewById(R.id.tvWLegalTos);
        viewTextPrivacy = (GBTextView) findViewById(R.id.tvWLegalPrivacy);
        viewSeparator = findViewById(R.id.viewWLegalSeparator);
    }

    public GBTextView getViewTextPrivacy() {
        return viewTextPrivacy;
    }

    public GBTextView getViewTextTos() {
        return viewTextTos;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        // The base initUI runs first. The padding set below then replaces any padding mContent
        // had, using the widget_common_padding dimension in pixels on every side.
        super.initUI(parameters);

        int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        mContent.setPadding(padding, padding, padding, padding);

        // Both links share the title font, so they match in size and weight.
        viewTextTos.setGBSettingsFont(parameters.mTitleFont);
        viewTextPrivacy.setGBSettingsFont(parameters.mTitleFont);
        viewSeparator.setBackgroundColor(parameters.mDividerColor);
    }
}
