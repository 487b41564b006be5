/*
 * Base fragment for a section's list pages, holding the section id, subsection index and category
 * template that createBundle writes to the arguments and recoverBundle reads back in onCreate.
 * onCreateView inflates a shared root with a progress bar, a no-content image and a content
 * container for subclasses. It then computes mUnderNavbarHeight, the top offset that keeps content
 * below the navbar and category bar. Refresh and load-more go to DataManager with this fragment as
 * listener, and the result callbacks are left to subclasses. A navbar given through setNavbar can
 * be tied to a list's scrolling.
 */
package com.obvizo.v2.core.common.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

public abstract class SimpleMulticatListFragment extends Fragment implements IDataManager.ItemsListener, SwipeRefreshLayout.Callbacks {

    public String mSectionId = null;
    /**
     * -1 means unset; createBundle writes the raw index to the Bundle but stores 0 in this field
     * for negative input, so createBundle(id, -1) leaves 0 here until onCreate reads -1 back from
     * the Bundle.
     */
    protected int mSubsectionIndex = -1;
    protected int mTabIndex = -1;
    /**
     * Remains NONE unless the section has subsections enabled and more than one of them.
     */
    protected SettingsConstants.CategoryTemplate mCategoryTemplate = SettingsConstants.CategoryTemplate.NONE;

    private ViewGroup mContentView;

    protected View mRootView;
    /**
     * Set to a new empty list in each onCreate, so it is null before the first onCreate.
     */
    ArrayList mItemsList;

    protected CommonNavbar mNavbar;

    protected ProgressBar mProgressBar;
    protected ImageView mNoContentImage;

    /**
     * Height of the category bar for the current template, set by computeUnderNavbarHeight.
     */
    protected int mCircleHeight = 0;

    public ArrayList getItemsList() {
        return mItemsList;
    }

    /**
     * Navbar height plus mCircleHeight; subclasses use it as the top offset for content.
     */
    protected int mUnderNavbarHeight;

    protected String mNextPage;
    protected String mSortingName;

    public SimpleMulticatListFragment() {
        super();
        // A newly constructed fragment has no arguments yet, so this normally does nothing;
        // onCreate repeats the recovery once arguments are set.
        recoverBundle(getArguments());
    }

    protected void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            // The section id is overwritten only when the Bundle has one, so a value from
            // setSectionId survives otherwise.
            if (bundle.getString("sectionId") != null) {
                mSectionId = bundle.getString("sectionId");
            }
            mSubsectionIndex = bundle.getInt("subsection_index", -1);

            // Example: with subsections enabled and a count of 3, the section's template is used;
            // with a count of 1, it is NONE.
            mCategoryTemplate = (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1) ? Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;
        }
    }

    protected Bundle createBundle(String sectionId, int subsectionIndex) {
        // Reusing existing arguments keeps any keys already stored in them.
        Bundle bundle = createOrGetBundle();
        bundle.putString("sectionId", sectionId);
        bundle.putInt("subsection_index", subsectionIndex);
        setArguments(bundle);

        mSectionId = sectionId;

        // Negative indexes are kept as 0 in the field, while the Bundle still holds the value as
        // given.
        if(subsectionIndex >= 0) {
            mSubsectionIndex = subsectionIndex;
        } else {
            mSubsectionIndex = 0;
        }

        return bundle;
    }

    public Bundle createOrGetBundle() {
        Bundle bundle = getArguments();
        if(bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    protected ViewGroup getContentView()  {
        return mContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Fields are recovered before super.onCreate, and the items list is renewed on each call.
        recoverBundle(getArguments());
        mItemsList = new ArrayList();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated without a parent; mContentView is the container subclasses inflate
        // into through getContentView.
        mRootView = inflater.inflate(R.layout.root_multicat_fragment, null, false);
        mContentView = (ViewGroup) mRootView.findViewById(R.id.multicat_page_root);

        mProgressBar = (ProgressBar) mRootView.findViewById(R.id.root_list_progressbar);

        mNoContentImage = (ImageView) mRootView.findViewById(R.id.no_content_image);
        mNoContentImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsNocontentimageImageurl()));

        // This depends on mCategoryTemplate and mSectionId from onCreate, and on requireContext,
        // so it must run while the fragment is attached.
        computeUnderNavbarHeight();

        return mRootView;
    }

    protected void computeUnderNavbarHeight() {
        mCircleHeight = CategoryUtils.INSTANCE.getCategoryHeight(requireContext(), mCategoryTemplate, mSectionId);

        // The navigation counts as root only when the parent is a SimpleNavbarPagerFragment
        // reporting so; any other parent gives false.
        boolean isRootNavigation = getParentFragment() instanceof SimpleNavbarPagerFragment && ((SimpleNavbarPagerFragment) getParentFragment()).isOnRootNavigation();
        mUnderNavbarHeight = NavbarUtils.getNavbarHeight(mSectionId, isRootNavigation) + mCircleHeight;
    }

    protected void attachNavbarToScroll(ListView listview) {
        // Nothing is attached unless a navbar was given through setNavbar and the list exists.
        if (mNavbar != null && listview != null)
            new NavbarScrollHelper.Builder(mNavbar)
                    .setListview(listview)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
    }

    /**
     * Scroll threshold hook for the navbar helpers; the default is 0.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }

    protected void attachNavbarToScroll(RecyclerView recyclerView) {
        if (mNavbar != null && recyclerView != null)
            new NavbarScrollHelper.Builder(mNavbar)
                    .setRecycler(recyclerView)
                    .setAnimThreshold(getTemplateNavbarAnimationThreshold())
                    .build();
    }

    @Override
    public void onLoadMore() {
        // Requests the page named by mNextPage with the current sort name for this section and
        // subsection.
        DataManager.instance().getItems(this, mNextPage, mSectionId, mSubsectionIndex, mSortingName, false, true, true, false, false);
    }

    @Override
    public void onRefresh() {
        StatsManager.getInstance().trackEvent("section", "Refreshed", Settings.getGbsettingsSectionsTitle(mSectionId));

        // The refresh is logged with the section title, then the first page is requested again.
        DataManager.instance().getItems(this, mSectionId, mSubsectionIndex, false);
    }

    public void setNavbar(CommonNavbar navbar) {
        this.mNavbar = navbar;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public void setSectionId(String sectionId) {
        this.mSectionId = sectionId;
    }

    public void setSubsectionIndex(int index) {
        this.mSubsectionIndex = index;
    }

    public int getSubsectionIndex() {
        return this.mSubsectionIndex;
    }

    /**
     * mProgressBar is set in onCreateView, so both helpers require the view to exist.
     */
    protected void showProgressBar() {
        this.mProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so the surrounding views don't shift.
        this.mProgressBar.setVisibility(View.INVISIBLE);
    }

}
