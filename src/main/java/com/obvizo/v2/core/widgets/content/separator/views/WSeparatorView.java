package com.obvizo.v2.core.widgets.content.separator.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Cell of the separator widget: one horizontal strip whose colour and height the indicator sets.
 * Its layout goes inside the base cell's mContent.
 */
public class WSeparatorView extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_separator_view;

    private View mSeparatorContainer;

    public WSeparatorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
        // The indicator styles the strip before any initUI, so it is looked up right away.
        findViews();
    }

    public WSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
        findViews();
    }

    public WSeparatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
        findViews();
    }

    @Override
    protected void findViews() {
        mSeparatorContainer = findViewById(R.id.wSeparatorContainer);
    }

    public View getSeparatorContainer() {
        return mSeparatorContainer;
    }
}
