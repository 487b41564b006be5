/*
 * Checkerboard article list: a vertical list with the checkerboard recycler adapter, whose margins
 * come from the section's settings and whose content always starts under the navbar.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListCheckerboardRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListCheckerboardFragmentRecycler extends ArticleBaseListFragment {
    /**
     * Default constructor
     */
    public ArticleListCheckerboardFragmentRecycler() {
    }

    /**
     * @param sectionTitle Section title
     * @param sectionId Section ID
     * @return A new instance of this fragment
     */
    public static ArticleListCheckerboardFragmentRecycler newInstance(String sectionTitle, int sectionId) {
        // createBundle stores the title and section id as arguments, which the base class reads
        // back later.
        ArticleListCheckerboardFragmentRecycler fragment = new ArticleListCheckerboardFragmentRecycler();
        fragment.createBundle(sectionTitle, sectionId);

        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionTitle) {
        // The base class calls this to get the adapter that lays out the cells.
        GBBaseRecyclerAdapter adapter = new ArticleListCheckerboardRecyclerAdapter(context, sectionTitle);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The superclass inflates the view first, and setTemplateMargins runs only after that.
        final ViewGroup dLayout = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);

        String sectionID = mSectionId;
        // Each margin comes from the section settings with the same true flag, and all four are
        // applied as one set.
        int topM = Settings.getGbsettingsSectionsMarginTop(sectionID, true);
        int bottomM = Settings.getGbsettingsSectionsMarginBottom(sectionID, true);
        int rightM = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
        int leftM = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);

        // Fixed to true here, unlike the Une and minimal lists, which work it out from settings.
        boolean isUnderNavbar = true;
        setTemplateMargins(leftM, topM, rightM, bottomM, isUnderNavbar);

        return dLayout;
    }
}
