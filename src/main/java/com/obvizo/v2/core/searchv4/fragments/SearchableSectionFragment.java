/*
 * Base for search sections: places a search field in a collapsed navbar, plus a recent-search
 * panel and a content container, exposed through getLayoutContent, that subclasses fill. The panel
 * and the search-field background follow both the field's focus and a keyboard-visibility guess
 * from global layout changes of the activity content view. A touch on any non-EditText view hides
 * the keyboard and moves focus away from the field. The layout listener is registered in
 * onCreateView or onViewCreated and removed in onDestroyView. Concrete subclasses supply the
 * search handling itself.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.searchv4.views.NavbarSearchView;
import com.obvizo.v2.core.searchv4.views.RecentSearchContainerView;

public abstract class SearchableSectionFragment extends SimpleNavbarFragment implements NavbarSearchView.OnSearchListener, RecentSearchContainerView.OnRecentSearchSelectedListener {

    private static final int LAYOUT_ID = R.layout.searchable_section_base_layout;

    private ViewGroup mLayoutContent;
    private View mFragmentLayout;
    /**
     * Translucent black or white overlays: 18 % opacity while the field is active, 10 % otherwise.
     */
    private int mNavbarBackgroundColorOnFocus;
    private int mNavbarBackgroundColorOffFocus;
    /**
     * Last state seen by the layout listener, so the visibility callback fires only on a change.
     */
    private boolean isKeyboardOpen = false;
    private View mActivityRootView;
    /**
     * Kept together with mActivityRootView so onDestroyView can unregister it; null tells
     * onViewCreated to register again.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    protected NavbarSearchView mNavbarSearchView;
    protected RecentSearchContainerView mRecentSearchContainerView;

    /**
     * Hiding also clears focus from both the edit text and the search view, so the field stops
     * looking active.
     */
    private void onKeyboardVisibilityChanged(boolean visible) {
        if (visible) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOffFocus);
            mNavbarSearchView.getEditText().clearFocus();
            mNavbarSearchView.clearFocus();
        }
    }

    private void setListenerKeyboardVisibility() {
        final View activityRootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        mKeyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Example: a root height of 1920 and a content height of 1100 give 820, which
                // counts as keyboard open; 100 px or less counts as closed.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // a large height difference is taken as the soft keyboard being shown
                    if (!isKeyboardOpen) {
                        onKeyboardVisibilityChanged(true);
                    }
                    isKeyboardOpen = true;
                } else if (isKeyboardOpen) {
                    onKeyboardVisibilityChanged(false);
                    isKeyboardOpen = false;
                }
            }
        };
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
        mActivityRootView = activityRootView;
    }

    public ViewGroup getLayoutContent() {
        return mLayoutContent;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mFragmentLayout == null) {
            // The theme wrapper makes the base layout inflate with the AppCompat NoActionBar
            // theme.
            Context wrapperContext = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            LayoutInflater inflaterNoActionBar = inflater.cloneInContext(wrapperContext);
            mFragmentLayout = super.onCreateView(inflaterNoActionBar, container, savedInstanceState);
            inflaterNoActionBar.inflate(LAYOUT_ID, getContentView(), true);
            // Top padding equal to the navbar height makes the content start below it.
            getContentView().setPadding(0, mNavbar.getNavBarHeight(), 0, 0);
            mLayoutContent = mFragmentLayout.findViewById(R.id.layout_content);

            mRecentSearchContainerView = mFragmentLayout.findViewById(R.id.recent_search_container);
            mRecentSearchContainerView.initUI(mSectionId);
            mRecentSearchContainerView.setOnRecentSearchSelectedListener(this);

            mNavbar.removeRightButtons();
            mNavbar.getTitle().setVisibility(View.GONE);
            mNavbar.getTitleImage().setVisibility(View.GONE);

            // Compares raw ARGB ints against opaque 0xFF666666. Opaque black, 0xFF000000, is
            // smaller and gets white, while opaque white, -1, is larger and gets black.
            int contrastBlackOrWhite = NavbarSettings.getGbsettingsNavbarBackgroundcolor() < Color.parseColor("#666666") ? Color.WHITE : Color.BLACK;
            mNavbarBackgroundColorOnFocus = UiUtils.addOpacity(contrastBlackOrWhite, 0.18f);
            mNavbarBackgroundColorOffFocus = UiUtils.addOpacity(contrastBlackOrWhite, 0.10f);

            // Covers the first build; onViewCreated registers again after a destroyed view.
            setListenerKeyboardVisibility();
            setupUITouches(mFragmentLayout);

            mNavbarSearchView = new NavbarSearchView(getContext());
            mNavbarSearchView.initUI(mSectionId, this);

            mNavbar.addLeftView(mNavbarSearchView);

            // The cast expects addLeftView to have given the search view LinearLayout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mNavbarSearchView.getLayoutParams();
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            mNavbarSearchView.setLayoutParams(params);
        }
        return mFragmentLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses skip onCreateView's setup once built, so a recreated view registers here again.
        if (mKeyboardLayoutListener == null) {
            setListenerKeyboardVisibility();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed from the same root view it was added to; clearing the field lets onViewCreated
        // register a fresh listener.
        if (mKeyboardLayoutListener != null) {
            mActivityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
            mActivityRootView = null;
        }
    }

    @Override
    public void onRecentSearchClick(String value) {
        // Puts the chosen value in the field, hides the panel, then runs the search.
        mNavbarSearchView.setSearchKeyword(value);
        mRecentSearchContainerView.setVisibility(View.GONE);
        mNavbarSearchView.executeSearch();
    }

    @Override
    public void onSearchFocusChanged(boolean hasFocus) {
        // Same visuals as the keyboard path, but focus is left as it is.
        if (hasFocus) {
            mRecentSearchContainerView.setVisibility(View.VISIBLE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOnFocus);
        } else {
            mRecentSearchContainerView.setVisibility(View.GONE);
            mNavbarSearchView.setBackgroundColor(mNavbarBackgroundColorOffFocus);
        }
    }

    public void setupUITouches(View view) {
        // EditTexts are skipped so tapping them still opens the keyboard; other views become
        // focusable so requestFocus pulls focus off the search field.
        if (!(view instanceof EditText)) {

            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    UiUtils.hideSoftKeyboard(getActivity());
                    onKeyboardVisibilityChanged(false);
                    v.requestFocus();
                    // Returning false lets the touch continue to the view's own handling, such as
                    // click listeners.
                    return false;
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // Recurses through the whole subtree present at call time; views added later get no
            // handler.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUITouches(innerView);
            }
        }
    }
}
