/*
 * Hosts a navbar pager for a sound section, whose page fragments SoundListPagerAdapter creates
 * from the template type. The template type travels in the fragment arguments under "templateType"
 * and is read back in recoverBundle; it has to be set before onCreateView passes it to the
 * adapter. When the adapter reports a newly created page, that subsection's stored scroll offset
 * is reset to 0.
 */
package com.obvizo.v2.core.sounds.list.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarPagerFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.adapters.SoundListPagerAdapter;
import com.obvizo.v2.data.SettingsConstants;

public class SoundListPagerFragment extends SimpleNavbarPagerFragment {

    private static final String TAG = "SoundListPagerFragment";

    private SoundListPagerAdapter mSoundListPagerAdapter;

    private SettingsConstants.TemplateType mTemplateType;

    public static SoundListPagerFragment newInstance(String sectionId, int subsectionIndex, SettingsConstants.TemplateType template) {
        SoundListPagerFragment fragment = new SoundListPagerFragment();
        Bundle bundle = fragment.createBundle(sectionId, subsectionIndex);
        // Stored as a Serializable argument so the template type is restored with the other
        // arguments when the fragment is recreated.
        bundle.putSerializable("templateType", template);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = super.onCreateView(inflater, container, savedInstanceState);
        // The pager layout is inflated straight into the base content view, so the pager view
        // exists before it is looked up below.
        inflater.inflate(R.layout.common_pager_fragment, getContentView(), true);

        setPager((ViewPager) mainView.findViewById(R.id.multicat_pager));
        mSoundListPagerAdapter = new SoundListPagerAdapter(getChildFragmentManager(), mSectionId, mTemplateType);
        getPager().setAdapter(mSoundListPagerAdapter);
        initPagerBehaviour();

        //Save the scrolling position relevant of the new sub-section
        mSoundListPagerAdapter.getCreatedFragmentIndexLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer subsectionIndex) {
                mNavbar.updateSubsectionScrolledY(subsectionIndex, 0);
            }
        });

        return mainView;
    }

    @Override
    protected void recoverBundle(Bundle args) {
        super.recoverBundle(args);

        // If the arguments are missing or the value cannot be cast, the failure is only logged and
        // mTemplateType stays null, and that null is what the pager adapter then receives.
        try {
            mTemplateType = (SettingsConstants.TemplateType) getArguments().getSerializable("templateType");
        } catch (Exception e) {
            GBLog.d(TAG, "Failed to get fragment from bundle");
        }
    }
}
