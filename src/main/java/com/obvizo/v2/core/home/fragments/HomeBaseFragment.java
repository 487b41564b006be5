package com.obvizo.v2.core.home.fragments;

import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;

/**
 * Base of the home sections, whose page is a list of widgets chosen by the settings. The navbar,
 * the section bundle and the content container come from SimpleNavbarFragment; a home page keeps
 * its navbar expanded so that the first widget can start under it.
 */
public abstract class HomeBaseFragment extends SimpleNavbarFragment {

    public HomeBaseFragment() {
        super();
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return false;
    }
}
