package com.obvizo.v2.core.common.views.material.dropdown;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.gbuikit.material.dropdown.GBUIMatDropdown;

/**
 * Override the GBUIMatDropdown to use it in the app
 */
public final class GBMatDropdown extends GBUIMatDropdown {
    /**
     * @brief : Constructor for no AttributeSet
     * @param context : Context of the view
     */
    public GBMatDropdown(final Context context) {
        // Chains to the two-argument constructor with null attributes.
        this(context, null);
    }

    /**
     * @brief : Constructor for no Style Attributes
     * @param context : Context of the view
     * @param attrs : Attributes for the view
     */
    public GBMatDropdown(final Context context, final AttributeSet attrs) {
        // Chains with defStyleAttr 0, so only the attributes and the theme supply styling.
        this(context, attrs, 0);
    }

    /**
     * @brief : Constructor with Style Attributes
     * @param context : Context of the view
     * @param attrs : Attributes for the view
     * @param defStyleAttr : Default style attribute
     */
    public GBMatDropdown(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // All three constructors end up here, and GBUIMatDropdown does the rest.
        super(context, attrs, defStyleAttr);
    }
}
