/*
 * Hosts a ViewPager of Twitter list pages under a navbar, with the page template chosen by a type
 * kept in the fragment's bundle. newInstance stores the type under "templateType", and
 * recoverBundle reads it back into mTemplateType. onCreateView builds the TwitterListPagerAdapter
 * from that type and resets the navbar scroll offset of each page the adapter creates.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPagerFragment extends SimpleNavbarPagerFragment {
    private static final String TAG = "TwitterListPagerFragment";

    private TwitterListPagerAdapter adapter;
    private SettingsConstants.TemplateType mTemplateType;

    public static TwitterListPagerFragment newInstance(String sectionId, int index, SettingsConstants.TemplateType templateType) {
        TwitterListPagerFragment fragment = new TwitterListPagerFragment();
        Bundle bundle = fragment.createBundle(sectionId, index);
        bundle.putSerializable("templateType", templateType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The pager layout is inflated into the base class's content view and attached there, so
        // the ViewPager can then be found from the fragment's root view v.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);
        setPager((ViewPager) v.findViewById(R.id.multicat_pager));
        // mTemplateType must already be set through recoverBundle when the view is created,
        // because the adapter is built once here with whatever value it holds.
        adapter = new TwitterListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);
        initPagerBehaviour();
        // Each time the adapter reports a newly created page, that page's navbar scroll offset is
        // reset to 0. Since the observer is bound to the view's lifecycle, it is removed when
        // the view is destroyed.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer position) {
                mNavbar.updateSubsectionScrolledY(position, 0);
            }
        });
        return v;
    }

    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        if (savedInstanceState != null) {
            try {
                // A missing key yields null; any exception, such as a stored value of another
                // type, is only logged and leaves mTemplateType as it was.
                mTemplateType = (SettingsConstants.TemplateType) savedInstanceState.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }
}
