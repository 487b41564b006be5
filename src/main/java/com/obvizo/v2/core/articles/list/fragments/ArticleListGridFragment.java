/*
 * Grid article list: a vertical list with the grid recycler adapter, no template margins, and
 * content under the navbar.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListGridRecyclerAdapter;

public class ArticleListGridFragment extends ArticleBaseListFragment {
    /**
     * Default constructor
     */
    public ArticleListGridFragment() {
    }

    /**
     * @param sectionTitle Section title
     * @param sectionId Section ID
     * @return A new instance of this fragment
     */
    public static ArticleListGridFragment newInstance(String sectionTitle, int sectionId) {
        ArticleListGridFragment fragment = new ArticleListGridFragment();
        // Stores only the section title and id as arguments.
        fragment.createBundle(sectionTitle, sectionId);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionTitle) {
        // Gives the base class the grid adapter for the cells.
        GBBaseRecyclerAdapter adapter = new ArticlesListGridRecyclerAdapter(context, sectionTitle);
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final ViewGroup dLayout = (ViewGroup)super.onCreateView(inflater, container, savedInstanceState);
        // All four margins are 0 and the navbar flag is fixed to true, so no section margin
        // settings are read.
        setTemplateMargins(0, 0, 0, 0, true);

        return dLayout;
    }
}
