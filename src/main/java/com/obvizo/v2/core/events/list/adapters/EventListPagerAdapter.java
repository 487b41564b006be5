/*
 * Creates event list pages as EventListCardFragment instances through the base state pager adapter
 * for the event module. It also declares MapsListListener, the callback through which a page hands
 * its events and column count to a map. A page gets the constructor's listener only when the
 * section's map setting is on, read with false as the default; otherwise the page gets null.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.events.list.fragments.EventListCardFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class EventListPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = EventListPagerAdapter.class.getSimpleName();
    private MapsListListener mMapsListListener;

    public interface MapsListListener {
        void refreshMapPlaces(ArrayList<GBEvent> aData, int columns);
    }

    public EventListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType template, MapsListListener mapsListener) {
        super(fm, sectionId, template, SettingsConstants.ModuleType.EVENT);
        this.mMapsListListener = mapsListener;
    }

	@Override
    public Fragment createFragmentTemplate(String sectionId, int categoryId, SettingsConstants.TemplateType template, int count) {

        switch (template) {
            case AGENDA_LIST_EXPANDABLE:
                // The map setting is read with the inherited mSectionId field rather than the
                // sectionId argument.
                return EventListCardFragment.newInstance(sectionId, categoryId, Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? mMapsListListener : null);
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on expandable template.");
                // Unknown templates produce the same card fragment and map-listener choice as the
                // expected one, plus a warning in the log.
                return EventListCardFragment.newInstance(sectionId, categoryId, Settings.getGbsettingsSectionsMapenabled(mSectionId, false) ? mMapsListListener : null);
        }
   }
}
