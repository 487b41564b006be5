/*
 * Supplies event list map pages through the base state pager adapter, which is set up for the
 * event module. createFragmentTemplate builds an EventListMapExpandableFragment for a given
 * section, category id and template, and passes along the listener given to the constructor.
 */
package com.obvizo.v2.core.events.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.events.list.fragments.EventListMapExpandableFragment;
import com.obvizo.v2.core.events.list.fragments.EventListMapPagerFragment;
import com.obvizo.v2.data.SettingsConstants;

public class EventListMapPagerAdapter extends GBFragmentStatePagerAdapter {

    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
    /**
     * The same listener is handed to every page this adapter creates.
     */
    private EventListMapPagerFragment.MapsListListener mMapsListListener;

    public EventListMapPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType template, EventListMapPagerFragment.MapsListListener mapsListener) {
        super(fm, sectionId, template, SettingsConstants.ModuleType.EVENT);
        this.mMapsListListener = mapsListener;
    }

    @Override
    public Fragment createFragmentTemplate(String sectionId, int categoryId, SettingsConstants.TemplateType template, int count) {

        switch (template) {
            case AGENDA_LIST_MAP_EXPANDABLE:
                return EventListMapExpandableFragment.newInstance(sectionId, categoryId, mMapsListListener);
            // Any other template still gets the map expandable fragment, so the only difference
            // from the expected case is the logged warning.
            default:
                GBLog.w(TAG, "Cannot instantiate list template for section " + sectionId + ". Fallback on map expandable template.");
                return EventListMapExpandableFragment.newInstance(sectionId, categoryId, mMapsListListener);
        }
    }
}
