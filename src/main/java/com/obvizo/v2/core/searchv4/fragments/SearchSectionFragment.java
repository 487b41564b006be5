/*
 * Builds a tabbed search screen on top of the base search layout, with one ViewPager page per
 * search target enabled for the section and a tab strip styled from section settings. Starting
 * keywords come from the "keyword" bundle entry, or else from the first extra path param of the
 * activity's link scheme, whose "#type" suffix picks the starting page. onCreateView sets the
 * adapter, then styles the tabs, which reset to page 0, and only then applies the link params, so
 * the linked page wins. When keywords exist, the navbar gets a back button and the search runs
 * once after layout. Later searches go to the adapter for the current page only, and page changes
 * notify the adapter and hide the keyboard.
 */
package com.obvizo.v2.core.searchv4.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonTabLayout;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.adapters.SearchSectionPagerAdapter;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class SearchSectionFragment extends SearchableSectionFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = SearchSectionFragment.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.search_section_layout;

    private View mFragmentLayout;
    private SearchSectionPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    private CommonTabLayout mTabLayout;
    /**
     * Filled by recoverBundle from "keyword", or else by the first segment of the link path param;
     * when non-empty, onCreateView adds a back button and runs the search automatically.
     */
    private String mWidgetKeywords;

    /**
     * Handle intent params customization : the first extra path param holds
     * the keywords, optionally followed by "#type" to select the pager page
     */
    private void handlePageParams() {
        // Get anchor from intent
        GBLinkScheme mLink = (GBLinkScheme) getActivity().getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");
        // Go to page linked to this anchor name
        if (mLink != null && mLink.hasExtraPathParams()) {
            List<String> extraPathParams = mLink.getExtraPathParams();
            String extraPathParam = extraPathParams.get(0);
            // Example: "paris#photo" gives ["paris", "photo"] and opens the photo page, while
            // "paris" gives ["paris"] and only sets the keywords.
            String[] split = extraPathParam.split("#");
            int splitLen = split.length;
            if (splitLen > 0) {
                // Keywords passed in the bundle take precedence, so the link keyword is used only
                // when none were supplied.
                if (!Utils.isStringValid(mWidgetKeywords)) {
                    mWidgetKeywords = split[0];
                }

                if (splitLen > 1) {
                    String typeHashtag = split[1];
                    SearchType searchType = null;
                    // An unknown tag leaves searchType null, so the pager stays on its current
                    // page.
                    switch (typeHashtag) {
                        case "article":
                            searchType = SearchType.SEARCH_ARTICLE;
                            break;
                        case "photo":
                            searchType = SearchType.SEARCH_PHOTO;
                            break;
                        case "maps":
                            searchType = SearchType.SEARCH_MAP;
                            break;
                        case "sound":
                            searchType = SearchType.SEARCH_SOUND;
                            break;
                        case "video":
                            searchType = SearchType.SEARCH_VIDEO;
                            break;
                        case "event":
                            searchType = SearchType.SEARCH_EVENT;
                            break;
                    }
                    if (searchType != null) {
                        // The index comes from the same enabled-target list that built the pager
                        // adapter, so list order and page order match.
                        int position = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId).indexOf(searchType.getTypeValue());

                        // go to position
                        mViewPager.setCurrentItem( position);
                    }
                }
            }
        }
    }

    public static SearchSectionFragment newInstance(String sectionTitle, int sectionId) {
        return newInstance(sectionTitle, sectionId, null);
    }

    public static SearchSectionFragment newInstance(String sectionTitle, int sectionId, String keywords) {
        SearchSectionFragment fragment = new SearchSectionFragment();
        Bundle bundle = fragment.createBundle(sectionTitle, sectionId);
        // A null value is stored as an empty string, never as null.
        bundle.putSerializable("keyword", keywords == null ? "" : keywords);
        return fragment;
    }

    private void setupUITablayout() {
        final GBSettingsFont baseFont = Settings.getGbsettingsSectionsSortingTitlefont(mSectionId);
        baseFont.setSelectedColor(Settings.getGbsettingsSectionsSortingTitleselectedcolor(mSectionId));
        final int normalColor = Settings.getGbsettingsSectionsSortingNormalbackgroundcolor(mSectionId);
        final int selectedColor = Settings.getGbsettingsSectionsSortingSelectedbackgroundcolor(mSectionId);
        final SettingsConstants.TabTemplate tabTemplate = Settings.getGbsettingsSectionsSortingTemplate(mSectionId);
        int tabWidth = 0;
        // Tabs are built from the adapter's pages, so the adapter must already be set, as
        // onCreateView does.
        mTabLayout.setupWithViewPager(mViewPager, true);
        mTabLayout.init();
        // More than three pages scroll at a fixed dimension width. Two or three pages split the
        // screen, for example 1080 / 3 = 360 px each. One page or none hides the strip, and the
        // width stays 0.
        if (mPagerAdapter.getCount() > 3) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabWidth = getResources().getDimensionPixelSize(R.dimen.search_default_tab_width);
        } else if (mPagerAdapter.getCount() > 1) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabWidth = UiUtils.getScreenWidth(getContext()) / mPagerAdapter.getCount();
        } else {
            mTabLayout.setVisibility(View.GONE);
        }
        mViewPager.requestLayout();
        mTabLayout.setTabTextColors(baseFont.getColor(), baseFont.getSelectedColor());
        mTabLayout.setBackgroundColor(normalColor);
        mTabLayout.setupTabs(baseFont, tabWidth);
        // Starts on the first page; handlePageParams runs afterwards and may move it.
        mViewPager.setCurrentItem(0);

        // In the BLOCK template the selection is shown by tab background colour instead of an
        // indicator. The listener is added after page 0 is selected, so tab 0 is coloured by hand.
        if (tabTemplate == SettingsConstants.TabTemplate.BLOCK) {
            mTabLayout.setSelectedTabIndicatorHeight(0);
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), selectedColor);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    mTabLayout.setTabBackgroundColor(tab.getPosition(), normalColor);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });
            mTabLayout.setTabBackgroundColor(0, selectedColor);
        } else {
            // Other templates use a 4 dp indicator in the font's selected colour.
            mTabLayout.setSelectedTabIndicatorHeight(UiUtils.convertDpToPixel(4.0f));
            mTabLayout.setSelectedTabIndicatorColor(baseFont.getSelectedColor());
        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and returned again when the fragment view is recreated, so this
        // setup runs only on the first call.
        if (mFragmentLayout == null) {
            mFragmentLayout = super.onCreateView(inflater, container, savedInstanceState);
            Context wrapperContext = new ContextThemeWrapper(getActivity(), androidx.appcompat.R.style.Theme_AppCompat_NoActionBar);
            LayoutInflater inflaterNoActionBar = inflater.cloneInContext(wrapperContext);
            // Inflates into the container that super.onCreateView created, so the super call must
            // come first.
            inflaterNoActionBar.inflate(LAYOUT_ID, getLayoutContent(), true);

            mTabLayout = mFragmentLayout.findViewById(R.id.tab_layout);
            mViewPager = mFragmentLayout.findViewById(R.id.view_pager);
            List<String> targetList = Settings.getGbsettingsSectionsSortingTargetsEnabled(mSectionId);

            mPagerAdapter = new SearchSectionPagerAdapter(getChildFragmentManager(), mSectionId, targetList);
            mViewPager.setAdapter(mPagerAdapter);

            setupUITablayout();

            // Registered after setupUITablayout has selected page 0, so only later moves,
            // including one from handlePageParams, reach onPageSelected.
            mViewPager.addOnPageChangeListener(this);
            handlePageParams();

            if (Utils.isStringValid(mWidgetKeywords)) {
                // Swaps the default left buttons for a back button, then adds the search view
                // again after it.
                mNavbar.removeLeftButtons();
                CommonNavbarButton backButton = CommonNavbarButton.createBackButton(getContext(), mSectionId);
                mNavbar.addLeftButton(backButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().onBackPressed();
                    }
                });
                mNavbar.addLeftView(mNavbarSearchView);
                mNavbarSearchView.setSearchKeyword(mWidgetKeywords);
                // Records the keywords in this section's recent searches before the search runs.
                RecentSearchManager.getInstance().putSearch(mSectionId, mWidgetKeywords);
                // Posted so the search runs after onCreateView returns, not during view
                // construction.
                mNavbarSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        mNavbarSearchView.executeSearch();
                    }
                });
            }
        }
        return mFragmentLayout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tells the adapter which page is now active, then hides the keyboard.
        mPagerAdapter.notifyPageSelected(position);
        UtilsSearch.hideKeyboard(mViewPager);
    }

    @Override
    public void onSearchPressed(String keywords) {
        // Only the currently visible page receives the search.
        mPagerAdapter.executeSearch(keywords, mViewPager.getCurrentItem());
        mRecentSearchContainerView.setVisibility(View.GONE);
    }

    @Override
    protected void recoverBundle(Bundle bundle) {
        super.recoverBundle(bundle);
        if (bundle != null) {
            try {
                // A missing key or a failing read leaves the current keywords unchanged; failures
                // are only logged.
                mWidgetKeywords = bundle.getString("keyword");
            } catch (Exception e) {
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }
        }
    }
}
