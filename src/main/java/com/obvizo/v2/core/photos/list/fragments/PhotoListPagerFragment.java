/*
 * Hosts a ViewPager of subsection pages built by PhotoListPagerAdapter for one section and one
 * template type. newInstance stores the template type in the arguments next to the section id and
 * position, and recoverBundle reads it back into mTemplateType. onCreateView passes mTemplateType
 * to the adapter, so the field is null there unless recoverBundle has already run. The view is the
 * base navbar view with the common pager layout inflated into its content area. Each page the
 * adapter reports as created has its navbar scroll offset reset.
 */
package com.obvizo.v2.core.photos.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class PhotoListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = "PhotoListPagerFragment";
    /**
     * Null until recoverBundle finds a template type in the arguments.
     */
    private SettingsConstants.TemplateType mTemplateType;
    /**
     * A new adapter replaces this field on every onCreateView.
     */
    private PhotoListPagerAdapter adapter;

    public static PhotoListPagerFragment newInstance(String sectionId, int position, SettingsConstants.TemplateType templateType) {

        PhotoListPagerFragment fragment = new PhotoListPagerFragment();
        Bundle args = fragment.createBundle(sectionId, position);
        // The "templateType" key must match the one read in recoverBundle.
        args.putSerializable("templateType", templateType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Attached to the content view, so the pager is found by searching from v, which only
        // works if the content view sits inside v.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        ViewPager pager = (ViewPager) v.findViewById(R.id.multicat_pager);
        // Must come before getPager, which returns the pager stored here.
        setPager(pager);

        adapter = new PhotoListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(adapter);

        // Runs after the adapter is set, so pager behaviour is set up against a populated pager.
        initPagerBehaviour();
        // Observation follows this fragment's view lifecycle. Each created page index resets that
        // subsection's navbar scroll offset to 0.
        adapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer index) {
                mNavbar.updateSubsectionScrolledY(index, 0);
            }
        });

        return v;
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);

        // A null bundle leaves mTemplateType unchanged. A missing key yields null, and a value of
        // another type throws ClassCastException, which is only logged at debug level.
        if (bundle != null) {
            try {
                mTemplateType = (SettingsConstants.TemplateType) bundle.getSerializable("templateType");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to recover bundle");
            }
        }
    }
}
