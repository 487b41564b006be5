/*
 * Classic "Une" article list: it uses the Une recycler adapter and section margins from settings.
 * Whether content sits under the navbar is the opposite of what UiUtils reports for the section.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListClassicUneRecyclerAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;

public class ArticleListClassicUneFragment extends ArticleBaseListFragment {
    /**
     * Default constructor
     */
    public ArticleListClassicUneFragment() {
    }

    /**
     * @param sectionTitle Section title
     * @param sectionId Section ID
     * @return A new instance of this fragment
     */
    public static ArticleListClassicUneFragment newInstance(String sectionTitle, int sectionId) {
        ArticleListClassicUneFragment fragment = new ArticleListClassicUneFragment();
        // Only the title and section id are stored; this variant takes no extra arguments.
        fragment.createBundle(sectionTitle, sectionId);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionTitle) {
        // The base class calls this to get the adapter that lays out the Une cells.
        GBBaseRecyclerAdapter adapter = new ArticleListClassicUneRecyclerAdapter(context, sectionTitle);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view must exist first, because setTemplateMargins acts on the inflated layout.
        final ViewGroup dLayout = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);

        String sectionID = mSectionId;
        // The four margins come from the section settings with the same true flag.
        int topM = Settings.getGbsettingsSectionsMarginTop(sectionID, true);
        int bottomM = Settings.getGbsettingsSectionsMarginBottom(sectionID, true);
        int rightM = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
        int leftM = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);

        // Negated: if shouldContentStartUnderNavbar returns true, false is passed, and the other
        // way round.
        boolean isUnderNavbar = !UiUtils.shouldContentStartUnderNavbar(sectionID, true);
        setTemplateMargins(leftM, topM, rightM, bottomM, isUnderNavbar);

        return dLayout;
    }
}
