/*
 * Classic article list: a vertical list with the classic recycler adapter, section margins read
 * from settings, and content placed under the navbar.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicRecyclerAdapter;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicFragment extends ArticleBaseListFragment {
    /**
     * Default constructor
     */
    public ArticleListClassicFragment() {
    }

    /**
     * @param sectionTitle Section title
     * @param sectionId Section ID
     * @return A new instance of this fragment
     */
    public static ArticleListClassicFragment newInstance(String sectionTitle, int sectionId) {
        // The section title and id go into the arguments through createBundle; nothing else is
        // stored.
        ArticleListClassicFragment fragment = new ArticleListClassicFragment();
        fragment.createBundle(sectionTitle, sectionId);

        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionTitle) {
        // Called by the base class, which gives it the context and the section title.
        GBBaseRecyclerAdapter adapter = new ArticleListClassicRecyclerAdapter(context, sectionTitle);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated by the superclass before the margins are set on it.
        final ViewGroup dLayout = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);

        String sectionID = mSectionId;
        // The four margins are read for this section with the same true flag and applied together.
        int topM = Settings.getGbsettingsSectionsMarginTop(sectionID, true);
        int bottomM = Settings.getGbsettingsSectionsMarginBottom(sectionID, true);
        int rightM = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
        int leftM = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);

        // Always true here, so content starts under the navbar whatever the section settings say.
        boolean isUnderNavbar = true;
        setTemplateMargins(leftM, topM, rightM, bottomM, isUnderNavbar);

        return dLayout;
    }
}
