/*
 * Shows a section's articles through an ArticlesListVisuelsRecyclerAdapter and reuses the list
 * behaviour of ArticleBaseListFragment. newInstance stores the ids through createBundle.
 * onCreateView lets the base class create the view, then reads all four margins from the section
 * settings and applies them.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListVisuelsRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListVisuelsFragment extends ArticleBaseListFragment {

    //===========================================================
    // Constants
    //===========================================================

    static final String TAG = ArticleListGridFragment.class.getSimpleName();

    public static ArticleListVisuelsFragment newInstance(String sectionId, int subsectionId) {
        // Use this factory so the section and subsection ids are stored through createBundle
        // before the fragment is used.
        ArticleListVisuelsFragment fragment = new ArticleListVisuelsFragment();
        fragment.createBundle(sectionId, subsectionId);
        return fragment;
    }

    //===========================================================
    // Overridden methods
    //===========================================================

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new ArticlesListVisuelsRecyclerAdapter(context, sectionId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup mRecyclerView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        //Configuring initial params
        int mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, true);

        // Left and right margins also come from the section settings here, unlike the slideshow
        // list, which fixes them at 0.
        int mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int mMarginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);

        // The header flag is always passed as true, with no navbar check.
        setTemplateMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom, true);

        return mRecyclerView;
    }

}
