/*
 * Section fragment that shows a ViewPager of article list pages under the simple navbar.
 * onCreateView inflates the pager layout into the content view, attaches an
 * ArticlesListPagerAdapter built from the section id and the template type, and then sets up the
 * pager's behaviour. Each time the adapter reports a created page, that subsection's navbar scroll
 * offset is reset to 0. The template type travels in the arguments and is read back in
 * recoverBundle.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = "ArticleListPagerFragment";

    /**
     * Read from the "templateType" entry in recoverBundle and passed to the pager adapter; it
     * stays null if that entry was never read.
     */
    private SettingsConstants.TemplateType mTemplateType;

    public static ArticleListPagerFragment newInstance(String sectionTitle, int sectionId, SettingsConstants.TemplateType type) {
        final ArticleListPagerFragment fragment = new ArticleListPagerFragment();
        // createBundle returns the bundle, so the template type is added to it before it is set as
        // the arguments again.
        Bundle attributes = fragment.createBundle(sectionTitle, sectionId);
        attributes.putSerializable("templateType", type);
        fragment.setArguments(attributes);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        GBLog.i(TAG, "onCreateView");

        // With attach set to true, the layout becomes a child of the content view, and the pager
        // is then looked up in the returned view.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        //Initialize views
        setPager((ViewPager)view.findViewById(R.id.multicat_pager));
        // The child fragment manager owns the page fragments, so they live inside this fragment.
        GBFragmentStatePagerAdapter adapter = new ArticlesListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        // Called after the adapter is set, so the pager behaviour is set up on a pager that
        // already has its pages.
        initPagerBehaviour();
        // Each time the adapter reports a created page index, the navbar's scroll offset for that
        // index is reset to 0. The observer is tied to this fragment's view lifecycle, so it is removed
        // when the view is destroyed.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });

        return view;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // A null bundle keeps the current template type; a failed read or cast is logged and
        // leaves it unchanged.
        if(savedInstanceState != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType)savedInstanceState.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }

        }
    }
}
