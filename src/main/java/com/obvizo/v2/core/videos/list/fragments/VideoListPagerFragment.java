/*
 * Hosts a ViewPager of video-list pages for one section below a navbar, with the page layout
 * chosen by a template type carried in the fragment arguments. newInstance writes the section id,
 * page number and template type into the bundle, and recoverBundle reads the template type back
 * into mTemplateType. onCreateView then builds a VideosListPagerAdapter from mSectionId and
 * mTemplateType. Each page index the adapter reports through LiveData is forwarded to the navbar
 * with a scrolled Y of 0.
 */
package com.obvizo.v2.core.videos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.adapters.VideosListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = VideoListPagerFragment.class.getSimpleName();
    /**
     * Set by recoverBundle from the "templateType" argument. It is null when that key is missing,
     * and it keeps its earlier value if the cast fails.
     */
    private SettingsConstants.TemplateType mTemplateType;
    private VideosListPagerAdapter adapter;
    
    /**
     * Creates a new {@link VideoListPagerFragment} instance
     */
    public static VideoListPagerFragment newInstance(String sectionIdentifier, int pageNumber, SettingsConstants.TemplateType templateType) {
        VideoListPagerFragment fragment = new VideoListPagerFragment();
        // createBundle returns the argument bundle, so the template type is stored beside the
        // section id and page number, under the key recoverBundle reads.
        Bundle args = fragment.createBundle(sectionIdentifier, pageNumber);
        args.putSerializable("templateType", templateType);
        
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The pager layout is inflated into the superclass's content view and attached at once, so
        // the pager can be found from the returned root view on the next line.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager((ViewPager) view.findViewById(R.id.multicat_pager));
        // The adapter gets whatever mTemplateType recoverBundle stored, or null if no template
        // type was read.
        adapter = new VideosListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        initPagerBehaviour();
        
        // Observed with the view as lifecycle owner, so updates stop once the view is
        // destroyed. Each emitted index is passed to the navbar with a scrolled Y of 0.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                mNavbar.updateSubsectionScrolledY(integer, 0);
            }
        });

        return view;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        if (args != null) {
            try {
                // A missing key gives null. A value of another type throws ClassCastException,
                // which is caught and logged, leaving mTemplateType unchanged.
                mTemplateType = (SettingsConstants.TemplateType) args.getSerializable("templateType");
            }
            catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }

}
