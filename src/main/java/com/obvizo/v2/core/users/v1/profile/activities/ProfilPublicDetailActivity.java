/*
 * Shows a swipeable pager of public user profiles, one ProfilePublicDetailFragment per user, on
 * top of the detail-swipe base activity. onCreate takes the user list from the inherited items and
 * reads the selected index and section id from the intent extras. It then builds the navbar and
 * the section background, and wires the pager to the base adapter and to this page listener. Each
 * page change stores the index in the shared view model and announces that user's profile for
 * accessibility.
 */
package com.obvizo.v2.core.users.v1.profile.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.profile.fragments.ProfilePublicDetailFragment;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class ProfilPublicDetailActivity extends DetailSwipeActivity implements ViewPager.OnPageChangeListener {

    /**
     * Raw list that points to the inherited mItems; each access casts the element to GBUser, and
     * it must be set before the pager asks for nbFragments.
     */
    private List mUsers;

    /**
     * Does nothing until the navbar exists or when no scroll view is given; a zero threshold makes
     * the navbar react to any scroll.
     */
    public void attachNavbarToScroll(ObservableScrollView sv) {
        if (mNavbar != null && sv != null) {
            new NavbarScrollHelper.Builder(mNavbar)
                    .setScrollView(sv)
                    .setAnimThreshold(0)
                    .build();
        }
    }

    @Override
    protected int nbFragments() {
        // The page count is the user count, so this relies on onCreate having assigned mUsers
        // first.
        return mUsers.size();
    }

    @Override
    protected Fragment newFragment(int position) {
        // The position is passed along so each fragment knows its own index in the list.
        return ProfilePublicDetailFragment.newInstance(mSectionId, (GBUser) mUsers.get(position), position);
    }

    @Override
    protected void refreshContent() {

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        mUsers = mItems;
        // Bundle.getInt returns 0 when the key is absent, so a missing selection opens the first
        // profile.
        final int selectedIndex = extras.getInt("selectedItem");
        mSectionId = extras.getString("sectionIndex");

        //inflate the main view
        getLayoutInflater().inflate(R.layout.profil_public_detail_activity, mRootContainer, true);


        //Generate the navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();

        addBackButtonToNavbar();

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

        if (isDragEnabled())
        {
            manageDragLayout();
        }
        else
        {
            mDragLayout.setIsDragEnabled(false);
        }

        ImageView backgroundImage = (ImageView) findViewById(R.id.main_background);
        backgroundImage.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        final int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored colour of 0 counts as unset and falls back to white; any other value is used as
        // is.
        final int bgFinalColor = ((Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0 ? Color.WHITE : backgroundColor));
        backgroundImage.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), bgFinalColor));
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backgroundImage.getLayoutParams();
        // With an opaque navbar, the background starts below the collapsed navbar height, and the
        // drag layout gets the same offset so the two stay aligned.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        backgroundImage.setLayoutParams(lp);

        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        // The pager must know the page count before setCurrentItem can move to a non-zero index.
        mPagerAdapter.notifyDataSetChanged();

		/* Set the selected item */
        mPager.setCurrentItem(selectedIndex);
        mViewModel.setSelectedItemIndex(selectedIndex);

        // On a fresh pager, setCurrentItem(0) does not fire onPageSelected, so the first profile
        // is announced here; other indexes are announced by the listener.
        if(selectedIndex == 0) {
            AccessibilityUtils.Companion.announceAccessibilityEvent(this, ((GBUser) mUsers.get(selectedIndex)).getDisplayName() + " " + Languages.getProfile());
        }
    }

    @Override
    protected boolean observeSubscriptionUpdates() {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the view model's selection in step with swipes as well as the initial selection.
        mViewModel.setSelectedItemIndex(position);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, ((GBUser) mUsers.get(position)).getDisplayName() + " " + Languages.getProfile());


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
