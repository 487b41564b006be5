package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Search row for a profile field type that cannot be searched on: it shows nothing, takes no
 * height, and gives an empty criterion.
 */
public class GBSearchEmpty extends GBSearch {

    public GBSearchEmpty(Context context) {
        super(context);
        setPadding(0, 0, 0, 0);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadding(0, 0, 0, 0);
    }

    public GBSearchEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void recoverLastSelection() {
    }

    @Override
    public String getFieldDataAsSimpleString() {
        return "";
    }
}
