/*
 * Grid "Une" article list: a vertical list with the Une grid recycler adapter, all template
 * margins at zero, and content under the navbar.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticleListGridUneRecyclerAdapter;

public class ArticleListGridUneFragment extends ArticleBaseListFragment {
    /**
     * Default constructor
     */
    public ArticleListGridUneFragment() {
    }

    /**
     * @param sectionTitle Section title
     * @param sectionId Section ID
     * @return A new instance of this fragment
     */
    public static ArticleListGridUneFragment newInstance(String sectionTitle, int sectionId) {
        ArticleListGridUneFragment fragment = new ArticleListGridUneFragment();
        // Only the title and section id are stored as arguments.
        fragment.createBundle(sectionTitle, sectionId);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionTitle) {
        // Gives the base class the Une grid adapter.
        GBBaseRecyclerAdapter adapter = new ArticleListGridUneRecyclerAdapter(context, sectionTitle);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View dLayout = super.onCreateView(inflater, container, savedInstanceState);
        // Fixed zero margins with the navbar flag true; the section settings are not consulted.
        setTemplateMargins(0, 0, 0, 0, true);

        return dLayout;
    }
}
