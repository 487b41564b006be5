/*
 * Serves ViewPager pages for one section, with one page per enabled subsection or a single page
 * otherwise. Subclasses only supply the template fragment for each position, and
 * createFinalFragment passes it through PrivateFragmentFactory for the section's module type.
 * getItem reuses fragments cached by position through weak references and publishes every
 * requested position to a LiveData that observers can watch.
 */
package com.obvizo.v2.core.common.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.routes.PrivateFragmentFactory;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public abstract class GBFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected int mSubsectionsCount;
    protected String mSectionId;
    protected boolean hasSubsections = false;
    /**
     * The array maps a page position to a WeakReference of its Fragment, so the cache never keeps
     * pages alive by itself.
     */
    protected SparseArray mFragList = new SparseArray();
    protected SettingsConstants.TemplateType mTemplateType;
    protected SettingsConstants.ModuleType mModuleType;
    protected MutableLiveData mCreatedFragmentIndexLiveData;

    public GBFragmentStatePagerAdapter(FragmentManager fragmentManager, String sectionId, SettingsConstants.TemplateType templateType, SettingsConstants.ModuleType moduleType) {
        super(fragmentManager);
        mModuleType = moduleType;
        mTemplateType = templateType;
        mSectionId = sectionId;
        // The count is only used when subsections are enabled and the count is non-zero. For
        // example, enabled with 3 gives three pages, while disabled, or enabled with 0, gives one
        // page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0 ? Settings.getGbsettingsSectionsSubsectionsCount(sectionId) : 1;
        hasSubsections = Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0;

        mCreatedFragmentIndexLiveData = new MutableLiveData();
    }

    @Override
    public Fragment getItem(int position) {
        // Every request is published, including cache hits, so observers see the same position
        // more than once.
        mCreatedFragmentIndexLiveData.setValue(position);
        // A value of -1 tells builders that there is no subsection, and otherwise the page
        // position doubles as the subsection index.
        int currentSectionIndex = !hasSubsections ? -1 : position;
        // The fragment is rebuilt when the slot is empty or its weak reference has been cleared,
        // and the new one replaces the stale entry.
        if (mFragList.get(position) != null && ((WeakReference<Fragment>) mFragList.get(position)).get() != null) {
            return ((WeakReference<Fragment>) mFragList.get(position)).get();
        } else {
            Fragment fragment = createFinalFragment(mSectionId, currentSectionIndex, mTemplateType, position);
            mFragList.put(position, new WeakReference(fragment));
            return fragment;
        }
    }

    public LiveData getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndexLiveData;
    }

    /**
     * This method is final, so every page goes through the module-specific wrapping after the
     * subclass template.
     */
    protected final Fragment createFinalFragment(String sectionId, int currentSectionIndex, SettingsConstants.TemplateType templateType, int position) {
        Fragment fragment = createFragmentTemplate(sectionId, currentSectionIndex, templateType, position);
        return PrivateFragmentFactory.createFinalFragment(sectionId, currentSectionIndex, mModuleType, templateType, fragment);
    }

    public abstract Fragment createFragmentTemplate(String sectionId, int currentSectionIndex, SettingsConstants.TemplateType templateType, int position);

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

}
