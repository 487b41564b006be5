/*
 * Shows a swipeable pager of photos for one section, opening at the index passed in the launching
 * intent's extras. onCreate reads the section and index, inflates the layout into the inherited
 * root container, builds the navbar with a photo toolbar, and sets the background and ad banner
 * below the collapsed navbar height. It then attaches the inherited adapter to the ViewPager. Each
 * page change runs onPageSelected, which updates the favorite and comment buttons and the position
 * title, records stats and refreshes the ad. Toolbar taps act on the photo at the pager's current
 * item, so mPhotos and the pager must stay aligned.
 */
package com.obvizo.v2.core.photos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.photos.detail.fragments.PhotoDetailFragment;
import com.obvizo.v2.core.photos.detail.views.PhotoDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class PhotoDetailActivity extends DetailSwipeActivity implements AbstractToolbar.CommonToolbarListener, ViewPager.OnPageChangeListener
{
    static final String TAG = "PhotoDetailActivity";

    //Data
    private List mPhotos;
    /**
     * Zero-based index of the shown photo. It is read from the intent, updated on every page
     * selection, and reapplied by refreshContent after the adapter is rebuilt.
     */
    private int mSelectedIndex;

    //UI
    private ImageView background;
    private PhotoDetailToolbarUp mTb;

    protected GBAdBannerContainerView mAdView;

    public CommonNavbar getDetailPhotoNavbar()
    {
        return mNavbar;
    }

    /**
     * Fills the section's title token with a one-based position. For example, the token "[CURRENT]
     * / [TOTAL]" with pos 2 and 10 photos becomes "3 / 10". A token without these placeholders is
     * shown unchanged.
     */
    private void refreshPageTitle(int pos)
    {
        String tokenizeTitle = Settings.getGbsettingsSectionDetailNavbartitletoken(mSectionId);
        tokenizeTitle = tokenizeTitle.replace("[CURRENT]", String.valueOf(pos + 1));
        tokenizeTitle = tokenizeTitle.replace("[TOTAL]", String.valueOf(mPhotos.size()));
        getDetailPhotoNavbar().setTitle(tokenizeTitle, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GBLog.i(TAG,"onCreate");
        Bundle extras = getIntent().getExtras();
        // The intent must carry a "sectionIndex" string and a "selectedItem" int; a missing int
        // reads as 0.
        mSectionId   = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mViewModel.setSelectedItemIndex(mSelectedIndex);

        // mPhotos refers to the same list as the inherited mItems, so page counts and fragments
        // read the base class's data. It must be set before the title and pager use it below.
        this.mPhotos = mItems;

        getLayoutInflater().inflate(R.layout.photo_detail_activity, mRootContainer, true);
        // navbar
        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        // Runs after the navbar exists and mPhotos is set, since both are read here.
        refreshPageTitle(mSelectedIndex);

        mTb = new PhotoDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        getDetailPhotoNavbar().addToolbar(mTb, true, false);

        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

        if (isDragEnabled())
        {
            manageDragLayout();
        }
        else
        {
            mDragLayout.setIsDragEnabled(false);
        }

        background = (ImageView) findViewById(R.id.main_background);
        setBackgroundColor();
        //set correct top margin to background view
        ConstraintLayout.LayoutParams paramsBackground = (ConstraintLayout.LayoutParams) background.getLayoutParams();
        // With an opaque navbar, the background starts below the collapsed navbar height, and the
        // drag layout gets the same margin so the two stay aligned. With a transparent navbar, the
        // background runs under it.
        if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)){
            paramsBackground.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId),0,0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }
        background.setLayoutParams(paramsBackground);

        // viewpager
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.addOnPageChangeListener(this);
        mPagerAdapter.notifyDataSetChanged();

        // Set after the adapter is attached, so the requested page exists to be selected.
        mPager.setCurrentItem(mSelectedIndex);

        // The empty check keeps get from failing on an empty list. The comment button appears only
        // when comments are enabled and the comments URL is valid, and it carries the comment
        // count.
        if(!mPhotos.isEmpty()){
            mTb.showCommentButton(((GBPhoto) mPhotos.get(mPager.getCurrentItem())).isCommentsEnabled() && Utils.isStringValid(((GBPhoto) mPhotos.get(mPager.getCurrentItem())).getCommentsUrl()), ((GBPhoto) mPhotos.get(mPager.getCurrentItem())).getNbComments());
        }

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);

        // In case the user has an ad-free subscription, we don't initialize the ad banner
        if (!GBApiUserHelper.INSTANCE.isAdsDisabledForUser())
        {
            // Users with ads disabled skip the banner setup, but the margin below is still
            // applied.
            mAdView.initializeAdBanner(mSectionId);
        }

        //set correct top margin to ad banner
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mAdView.getLayoutParams();
        params.topMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mAdView.setLayoutParams(params);

        // Starts at ON_BOTTOM. Any later change of the view model's scroll state, whatever its
        // value, switches the drag layout to NO_SCROLL.
        mDragLayout.setScrollState(VerticalDragLayout.ViewScrollState.ON_BOTTOM);

        mViewModel.getViewScrollState().observe(this, new Observer<VerticalDragLayout.ViewScrollState>()
        {
            @Override
            public void onChanged(VerticalDragLayout.ViewScrollState viewScrollState)
            {
                if (mDragLayout != null)
                {
                    mDragLayout.setScrollState(VerticalDragLayout.ViewScrollState.NO_SCROLL);
                }
            }
        });

    }

    /**
     * Animates the banner only while it is visible, so a hidden or gone banner is left alone.
     */
    public void animAdBanner(Animation anim)
    {
        if (mAdView.getVisibility() == View.VISIBLE)
        {
            mAdView.startAnimation(anim);
        }
    }

    @Override
    protected int nbFragments() {
        return mPhotos.size();
    }

    @Override
    protected Fragment newFragment(int pos) {
        // The list must hold GBPhoto items, or this cast fails.
        GBPhoto photo = (GBPhoto) mPhotos.get(pos);
        return PhotoDetailFragment.newInstance(mSectionId, photo);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Reads the photo from the pager's current item. The favorite state comes from
        // DataManager, so the star matches the stored favorites, not the previous page's button.
        mSelectedIndex = pos;
        GBPhoto photo = (GBPhoto) mPhotos.get(mPager.getCurrentItem());
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(photo));
        mTb.showCommentButton(((GBPhoto) mPhotos.get(mPager.getCurrentItem())).isCommentsEnabled() && Utils.isStringValid(((GBPhoto) mPhotos.get(mPager.getCurrentItem())).getCommentsUrl()), ((GBPhoto) mPhotos.get(mPager.getCurrentItem())).getNbComments());
        refreshPageTitle(mSelectedIndex);

        //Stats
        StatsManager.getInstance().trackPageView("PhotoDetail", photo.getTitle());
        // Tracks the page view and the item's photo URL for the section on every selection,
        // including repeat visits.
        StatsManager.getInstance().checkListAndAddItemForStats(photo, photo.getUrlPhoto(), mSectionId);

        // In case the user has an ad-free subscription, we don't refresh the ad banner
        if (mAdView != null && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser())
        {
            // Follows the same rule as the setup in onCreate: no refresh when the view is missing
            // or ads are disabled.
            mAdView.refreshAdBanner();
        }
    }

    @Override
    public void notifyToolbarButtonClicked(CommonToolbarItem btn)
    {
        // Every action targets the photo at the pager's current position.
        GBPhoto photo = (GBPhoto) mPhotos.get(mPager.getCurrentItem());
        switch (btn.getType())
        {
            case SHARE:
                IntentUtils.share(this, photo.getTitle(), photo.getUrl(), photo.getId(), mSectionId);
                break;
            case COMMENT:
                CommentListActivity.startActivity(this, mSectionId, photo.getCommentsUrl(), photo.getCommentsPostUrl(), photo.getId(), photo.getTitle());
                break;
            case FAVORITE:
                // A selected button means the photo is already a favorite, so the tap removes it.
                // Otherwise the tap adds it and records a favorite stat. The button is then
                // re-read from DataManager, so it shows the stored state rather than just
                // flipping.
                if (btn.isSelected())
                {
                    DataManager.instance().deleteFavorite(photo);
                }
                else
                {
                    DataManager.instance().addFavorite(photo, mSectionId);
                    StatsManager.getInstance().trackItemFavorite(photo, mSectionId, photo.getUrlPhoto());
                    //No sharing stats for photo
                }
                btn.setSelected(DataManager.instance().isFavorite(photo));
                break;
            default:
                break;

        }
    }

    @Override
    protected void refreshContent() {
        // Builds a fresh adapter on the support fragment manager, reattaches it and restores
        // mSelectedIndex, so the same photo stays in view.
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
    }

    public void refreshUI()
    {
        // Refreshes only the neighbours of the current page and skips a side at either edge. For
        // example, with 5 pages, current page 0 refreshes only page 1, and current page 4
        // refreshes only page 3. The current page itself is not refreshed here.
        if(mPager.getCurrentItem() != 0)
            ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem() - 1)).refreshUI();
        if(mPager.getCurrentItem() != (mPagerAdapter.getCount() - 1))
            ((PhotoDetailFragment)mPagerAdapter.getItem(mPager.getCurrentItem() + 1)).refreshUI();
    }

    public void setBackgroundColor()
    {
        GBLog.i(TAG, "setBackgroundColor");
        // The drawable is cleared first so the plain black background shows instead of a previous
        // image.
        background.setImageDrawable(null);
        background.setBackgroundColor(Color.BLACK); // Color black
    }


}
