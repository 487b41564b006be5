/*
 * Chooses which list fragment to build for a pager page of a sound section, based on the section's
 * template type. The classic template, and any unrecognized template, picks between a SoundCloud
 * variant and the generic classic list according to the service configured for the section in
 * Settings. The grenadine template always gets its own fragment. The base pager adapter is given
 * the SOUND module type.
 */
package com.obvizo.v2.core.sounds.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.list.fragments.SoundCloudListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListClassicFragment;
import com.obvizo.v2.core.sounds.list.fragments.SoundListGrenadineFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = "SoundListPagerAdapter";

    public SoundListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType template) {
        super(fm, sectionId, template, SettingsConstants.ModuleType.SOUND);
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int position, SettingsConstants.TemplateType template, int templateId) {
        switch (template) {
            case SOUND_LIST_CLASSIC:

                // SoundCloud sections need the variant that shows a page-info header above the
                // sounds; every other service uses the generic classic list.
                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD) {
                    return SoundCloudListClassicFragment.newInstance(sectionId, position);
                }
                else {
                    return SoundListClassicFragment.newInstance(sectionId, position);
                }

            case SOUND_LIST_GRENADINE:

                return SoundListGrenadineFragment.Companion.newInstance(sectionId, position);

            default:

                // An unknown template logs a warning and reuses the same service-based classic
                // selection instead of failing, so the page still gets a fragment.
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on classic template.");

                if (Settings.getGbsettingsSectionsService(sectionId) == SettingsConstants.Service.SOUNDCLOUD) {
                    return SoundCloudListClassicFragment.newInstance(sectionId, position);
                }
                else {
                    return SoundListClassicFragment.newInstance(sectionId, position);
                }
        }
    }

}
