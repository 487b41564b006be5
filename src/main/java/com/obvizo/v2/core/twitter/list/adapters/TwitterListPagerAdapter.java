/*
 * Picks the Twitter list fragment that a pager page shows, based on the section's template type.
 * The base pager adapter is given the TWITTER module type and calls createFragmentTemplate with
 * the section id, template id, type and position.
 */
package com.obvizo.v2.core.twitter.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPagerAdapter;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListBannerFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListClassicFragment;
import com.obvizo.v2.core.twitter.list.fragments.TwitterListPhotoFragment;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPagerAdapter extends GBFragmentStatePagerAdapter {
    private static final String TAG = PhotoListPagerAdapter.class.getSimpleName();

    public TwitterListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType templateType) {
        super(fm, sectionId, templateType, SettingsConstants.ModuleType.TWITTER);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int templateId, SettingsConstants.TemplateType templateType, int position) {
        GBLog.i(TAG, "template " + templateType.toString());
        AbsBaseListFragment fragment;
        // TWITTER_LIST_BANNER maps to TwitterListPhotoFragment and TWITTER_LIST_PROFILE to
        // TwitterListBannerFragment; every fragment gets the same section id and template id, and
        // position is not used.
        switch (templateType) {
            case TWITTER_LIST_BANNER:
                fragment = TwitterListPhotoFragment.newInstance(sectionId, templateId);
                break;
            case TWITTER_LIST_PROFILE:
                fragment = TwitterListBannerFragment.newInstance(sectionId, templateId);
                break;
            // There is no break here: an unknown type logs a warning and falls through into the
            // classic case, so fragment is always assigned before the return.
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");
            case TWITTER_LIST_CLASSIC:
                fragment = TwitterListClassicFragment.newInstance(sectionId, templateId);
        }
        return fragment;
    }
}
