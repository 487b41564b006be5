/*
 * Supplies one list fragment per subsection page, choosing the fragment class from the section's
 * template type. The page count is the subsection count when subsections are enabled and that
 * count is non-zero, otherwise 1. getItem reports every requested position through a LiveData,
 * then returns a cached fragment when its weak reference is still alive or creates and caches a
 * new one. Without subsections the single fragment is built and cached under index -1 instead of
 * 0.
 */
package com.obvizo.v2.core.videos.list.adapters;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListClassicUneFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListGridUneFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListSlideshowFragment;
import com.obvizo.v2.core.videos.list.fragments.VideosListVisuelsFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.lang.ref.WeakReference;

public class VideosListPagerAdapter extends FragmentPagerAdapter {

    private static final String TAG = VideosListPagerAdapter.class.getSimpleName();
    /**
     * Maps a page index, or -1 without subsections, to a WeakReference to its fragment, so a
     * cached fragment can still be garbage collected.
     */
    protected SparseArray mFragList = new SparseArray();

    private SettingsConstants.TemplateType mTemplateType;
    private String mSectionId;
    private int mSubsectionsCount;
    private boolean hasSubsections = false;

    /**
     * Receives the position of every getItem call, before the -1 remapping.
     */
    protected MutableLiveData mCreatedFragmentIndexLiveData;

    public VideosListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm);
        mTemplateType = templateType;
        mSectionId = sectionId;
        // Example: enabled with count 4 gives 4 pages; disabled, or a count of 0, gives 1 page.
        mSubsectionsCount = Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0 && Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) ? Settings.getGbsettingsSectionsSubsectionsCount(sectionId) : 1;
        // Same test as the page count, so hasSubsections is true exactly when there is more than
        // the single default page.
        hasSubsections = (Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) && (Settings.getGbsettingsSectionsSubsectionsCount(sectionId) != 0));
        mCreatedFragmentIndexLiveData = new MutableLiveData<>();
    }

    /**
     * Each video template and its article counterpart map to the same video fragment; any other
     * type falls back to the classic list with a warning.
     */
    private Fragment createVideoFragment(String sectionId, int subsectionIndex, SettingsConstants.TemplateType templateType) {
        AbsBaseListFragment fragment = null;

        switch (templateType) {
            case VIDEO_LIST_VISUELS:
            case ARTICLE_LIST_VISUELS:
                fragment = VideosListVisuelsFragment.newInstance(sectionId, subsectionIndex);
                break;
            case VIDEO_LIST_SLIDESHOW:
            case ARTICLE_LIST_SLIDESHOW:
                fragment = VideosListSlideshowFragment.newInstance(sectionId, subsectionIndex);
                break;
            case VIDEO_LIST_GRID_CLASSIC:
            case ARTICLE_LIST_GRID_CLASSIC:
                fragment = VideosListGridFragment.newInstance(sectionId, subsectionIndex);
                break;
            case VIDEO_LIST_UNEGRID:
            case ARTICLE_LIST_UNEGRID:
                fragment = VideosListGridUneFragment.newInstance(sectionId, subsectionIndex);
                break;
            case VIDEO_LIST_CLASSIC:
            case ARTICLE_LIST_CLASSIC:
                fragment = VideosListClassicFragment.newInstance(sectionId, subsectionIndex);
                break;
            case VIDEO_LIST_CLASSIC_UNE:
            case ARTICLE_LIST_CLASSIC_UNE:
                fragment = VideosListClassicUneFragment.newInstance(sectionId, subsectionIndex);
                break;
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section "+sectionId+". Fallback on classic template.");
                fragment = VideosListClassicFragment.newInstance(sectionId, subsectionIndex);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mSubsectionsCount;
    }

    public LiveData getCreatedFragmentIndexLiveData() {
        return mCreatedFragmentIndexLiveData;
    }

    @Override
    public Fragment getItem(int position) {

        // LiveData.setValue must run on the main thread, which holds when the pager calls getItem.
        mCreatedFragmentIndexLiveData.setValue(position);

        // If subsections are disabled, no need to tag videos with a subsection count.
        if(!hasSubsections) position = -1;

        Fragment f;
        // The reference is checked too, because the map entry can remain after its fragment has
        // been collected.
        if (mFragList.get(position) != null && ((WeakReference) mFragList.get(position)).get() != null) {
            f = (Fragment) ((WeakReference) mFragList.get(position)).get();
        } else {
            // A cleared or missing entry is replaced, so at most one live fragment is cached per
            // key.
            f = createVideoFragment(mSectionId, position, mTemplateType);
            mFragList.put(position, new WeakReference<Fragment>(f));
        }

        return f;
    }
}
