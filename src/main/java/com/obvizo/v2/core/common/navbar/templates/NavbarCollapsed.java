package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Navbar of the small height, used for a medium or big navbar template shown collapsed (detail
 * screens, plugin pages) and for the collapsed template itself. It lays out like the classic
 * navbar: buttons on both sides and a text or logo title between them.
 */
public class NavbarCollapsed extends NavbarClassic {

    public NavbarCollapsed(Context context) {
        super(context);
    }

    public NavbarCollapsed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarCollapsed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getTemplate() {
        // Template code of the collapsed navbar (1 medium, 2 big, 3 huge, 4 collapsed).
        return 4;
    }
}
