/*
 * Pages search results across tabs, with one SearchResultFragment per target string and tab titles
 * taken from section settings. executeSearch forwards a keyword to every page, and
 * notifyPageSelected tells each page whether it is the visible one. instantiateItem keeps the
 * stored fragment list in step with what the pager attaches.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvizo.v2.core.searchv4.fragments.SearchResultFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

public class SearchSectionPagerAdapter extends FragmentPagerAdapter {


    private List listTargets;

    private String sectionId;
    private List listTitles;
    private List listFragments;


    public SearchSectionPagerAdapter(final FragmentManager fm, final String sectionId, final List listTargets) {
        super(fm);
        this.listTargets = listTargets;
        this.sectionId = sectionId;
        listTitles = new ArrayList();
        listFragments = new ArrayList();

        // Fragments and titles are built in target order, so index i of each list refers to the
        // same tab.
        for (Object target : listTargets) {
            listFragments.add(SearchResultFragment.newInstance(sectionId, (String) target ));
            listTitles.add(Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, (String) target));
        }

    }



    /**
     * Every page searches, not only the visible one; the flag tells each fragment whether it is on
     * screen.
     */
    public void executeSearch(String keyword, int positionPageVisible) {
        for (int i = 0; i < listFragments.size(); i++ ) {
           ((SearchResultFragment)listFragments.get(i)).doSearchKeyword(keyword, i == positionPageVisible);
        }
    }

    @Override
    public int getCount() {
        // Equals the fragment count, because one fragment is created per target.
        return listTargets.size();
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) listFragments.get(i);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Keeps the list pointing at the fragment actually attached, including one restored by the FragmentManager.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        listFragments.set(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return (CharSequence) listTitles.get(position);
    }



    /**
     * Exactly one page gets true when the position is in range; none does for an out-of-range
     * position.
     */
    public void notifyPageSelected(int positionPageVisible) {
        for (int i = 0; i < listFragments.size(); i++ ) {
            ((SearchResultFragment)listFragments.get(i)).setIsPageSelected(i == positionPageVisible);
        }
    }
}
