/*
 * Picks, for each pager page of a photo section, the list fragment that matches the configured
 * template type. The constructor fixes the module type to PHOTO for the base pager adapter.
 * createFragmentTemplate maps each known template to its fragment factory and passes it the
 * section id and the position in the pager. The separate position argument is not used here.
 */
package com.obvizo.v2.core.photos.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.fragments.PhotoListGridFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListInstagramFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotoListPinterestFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotosListEdgeToEdgeFragment;
import com.obvizo.v2.core.photos.list.fragments.PhotosListSquareFragment;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Photo list pager adapter. Creates the right pager template fragment for the photos section. 
 */
public class PhotoListPagerAdapter extends GBFragmentStatePagerAdapter {

    private final static String TAG = "PhotoListPagerAdapter";

    public PhotoListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType type) {
        super(fm, sectionId, type, SettingsConstants.ModuleType.PHOTO);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int positionInPager, SettingsConstants.TemplateType type, int position) {

        AbsBaseListFragment fragment;

        switch (type) {

            case PHOTO_LIST_INSTAGRAM:
                fragment = PhotoListInstagramFragment.newInstance(sectionId, positionInPager);
                break;

            case PHOTO_LIST_PINTEREST:
                fragment = PhotoListPinterestFragment.newInstance(sectionId, positionInPager);
                break;
            case PHOTO_LIST_SQUARE:
                fragment = PhotosListSquareFragment.newInstance(sectionId, positionInPager);
                break;

            case PHOTO_LIST_EDGETOEDGE:
                fragment = PhotosListEdgeToEdgeFragment.newInstance(sectionId, positionInPager);
                break;
            
            // There is no break here: after logging, an unknown type falls through into the
            // classic case. So every type not listed above gets a PhotoListGridFragment rather
            // than no fragment.
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
            case PHOTO_LIST_CLASSIC:
                // Both the classic type and the fallback reach this line, so fragment is always
                // assigned before the return.
                fragment = PhotoListGridFragment.newInstance(sectionId, positionInPager);
        }

        return fragment;
    }

}
