/*
 * Pager adapter for the map module that builds one list fragment per page according to the
 * section's template. The listener given to the constructor is handed to every fragment it
 * creates, so each page can report places back through refreshMapPlaces.
 */
package com.obvizo.v2.core.maps.list.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.core.articles.list.adapters.ArticlesListPagerAdapter;
import com.obvizo.v2.core.common.adapters.GBFragmentStatePagerAdapter;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.maps.list.fragments.MapsListClassicFragment;
import com.obvizo.v2.core.maps.list.fragments.MapsListGridFragment;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public class MapsListPagerAdapter extends GBFragmentStatePagerAdapter {
    private static final String TAG = ArticlesListPagerAdapter.class.getSimpleName();
    
    private MapsListListener mMapsListListener;

    public MapsListPagerAdapter(FragmentManager fm, String sectionId, SettingsConstants.TemplateType template, MapsListListener listener) {
        // Registers the adapter with the base class under ModuleType.MAP, along with the section
        // and template.
        super(fm, sectionId, template, SettingsConstants.ModuleType.MAP);
        mMapsListListener = listener;
    }
    
    @Override
    public Fragment createFragmentTemplate(String sectionId, int sectionIndex, SettingsConstants.TemplateType template, int position) {
        Fragment page;
        // MAP_LIST_CLASSIC and MAP_LIST_GRID each select their own fragment. Any other template
        // logs a warning and still gets a classic fragment, so every template yields a page.
        switch (template) {
            case MAP_LIST_CLASSIC:
                page = MapsListClassicFragment.newInstance(sectionId, sectionIndex, mMapsListListener);
                break;
            case MAP_LIST_GRID:
                page = MapsListGridFragment.newInstance(sectionId, sectionIndex, mMapsListListener);
                break;
            default:
                // Unknown templates fall back to the classic list
                GBLog.w(TAG, "Cannot instanciate list template for section" + sectionId);
                page = MapsListClassicFragment.newInstance(sectionId, sectionIndex, mMapsListListener);
                break;
        }
        return page;
    }

    /**
     * Callback used to refresh the places displayed on the map
     */
    public interface MapsListListener {
    	
        /**
         * places is a raw ArrayList, so its element type is not checked at compile time.
         */
        void refreshMapPlaces(ArrayList places, int position);
    }
}
