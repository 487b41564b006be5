package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.common.CommonMenuECopyrightView;

/**
 * Copyright row of the old grid menu: one centred title line, shown in the header or the footer
 * over the grid background.
 */
public class OldGridMenuECopyrightView extends CommonMenuECopyrightView {

    public OldGridMenuECopyrightView(Context context) {
        super(context);
    }

    public OldGridMenuECopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridMenuECopyrightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The base initUI runs first so the title view exists. The footer copyright keeps some space
     * below it, the header one some space above it.
     */
    public void initUI(OldGridBaseElementUIParams params, GBBaseBrowsingElementItem.BrowsingElementLocation location) {
        super.initUI();
        getViewTextTitle().setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.browsing_default_element_padding);
        if (location == GBBaseBrowsingElementItem.BrowsingElementLocation.HEADER) {
            setPadding(padding, padding, padding, 0);
        } else {
            setPadding(padding, 0, padding, padding);
        }
    }
}
