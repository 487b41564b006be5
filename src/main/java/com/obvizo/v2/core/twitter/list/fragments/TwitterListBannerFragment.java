/*
 * Shows a tweet list under a profile banner cell that shrinks and slides away as the list scrolls.
 * onCreateView reserves top margin for the banner, sums the list's scroll deltas and forwards
 * every list touch to the banner. itemsRetrieved stores the page infos from the loaded container,
 * then fills the banner from those infos and the section settings. onListScroll moves the banner's
 * top edge up at a quarter of the scroll and its bottom edge at full speed, hiding it once they
 * cross; isHeaderVisible reports that state to the swipe-refresh layout. When no page infos
 * arrive, the banner height and the list's top margin collapse to zero.
 */
package com.obvizo.v2.core.twitter.list.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.AbsBaseListFragment;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.swiperefresh.SwipeRefreshLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.twitter.list.adapters.TwitterListBannerRecyclerAdapter;
import com.obvizo.v2.core.twitter.list.views.TwitterListBannerCoverCell;
import com.obvizo.v2.data.Settings;

public class TwitterListBannerFragment extends AbsBaseListFragment implements SwipeRefreshLayout.HeaderListener {
    private GBTwitterPageInfos mPageInfos;
    private TwitterListBannerCoverCell bannerCell;
    /**
     * Banner height in pixels from the twitter_banner_h dimension, without the under-navbar
     * height; it is set to 0 when there are no page infos.
     */
    private int bannerCellHeight;
    private int screenWidth;
    /**
     * True when the section places its first cell at the top behind a transparent navbar;
     * initFirstCell then keeps the banner at 0 and pads its top spacing instead of pushing it
     * below the navbar.
     */
    private boolean isFirstCellTop;

    public static TwitterListBannerFragment newInstance(String sectionId, int index) {
        TwitterListBannerFragment fragment = new TwitterListBannerFragment();
        fragment.createBundle(sectionId, index);
        return fragment;
    }

    @Override
    protected GBBaseRecyclerAdapter generateAdapter(Context context, String sectionId) {
        return new TwitterListBannerRecyclerAdapter(context, sectionId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.twitter_list_banner_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        isFirstCellTop = Utils.shouldFirstcellTopWithTransparency(mSectionId);
        bannerCell = v.findViewById(R.id.list_banner_cell);
        bannerCellHeight = getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running vertical offset in pixels, summed from the deltas that onScrolled reports,
            // because RecyclerView gives no absolute position here.
            int recyclerScrollY = 0;
            boolean mUserScrolled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The flag is never cleared, so after the first drag every later scroll, flings
                // included, is added; movement before that first drag is not counted.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mUserScrolled = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (mUserScrolled) {
                    recyclerScrollY += dy;
                    onListScroll(recyclerScrollY);
                }
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch on the list goes to the banner first; when the banner consumes it,
                // true is returned and the list's own touch handling is skipped for that event.
                return bannerCell.dispatchTouchEvent(motionEvent);
            }
        });
        // A top margin equal to the banner height keeps the first rows below the banner;
        // initFirstCell resets it to 0 when no page infos are available.
        setTemplateMargins(0, bannerCellHeight, 0, 0, true);
        return v;
    }

    @Override
    public void itemsRetrieved(IDataManager.ItemsContainer container) {
        // The infos must be stored before initFirstCell runs, because it reads them; a null infos
        // value passes the cast and leads to the empty-banner branch.
        setmPageInfos((GBTwitterPageInfos) container.infos);
        super.itemsRetrieved(container);
        initFirstCell();
    }

    @Override
    public boolean isHeaderVisible() {
        // Follows the visibility that onListScroll toggles.
        return bannerCell.getVisibility() == View.VISIBLE;
    }

    public void onListScroll(int scrollY) {
        // Example with a 200 px banner and a 56 px navbar area (height 256): scrollY 100 gives top
        // -100, bottom 156 and mid -25, so the banner spans -25 to 156. At scrollY 340, mid is -85
        // and bottom is -84, so the banner is still visible. At 342, mid is -85 (integer division
        // truncates toward zero), which is past bottom -86, so the banner is hidden.
        int topAnchor = - scrollY;
        int bottomAnchor = topAnchor + getBannerCellHeight();
        int midAnchor = topAnchor / 4;
        if (midAnchor < bottomAnchor) {
            bannerCell.setVisibility(View.VISIBLE);
            // The banner is positioned by setting its frame directly; since its top moves slower
            // than its bottom, its height shrinks as scrollY grows.
            bannerCell.layout(0, midAnchor, screenWidth, bottomAnchor);
        } else {
            bannerCell.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void processOnCellClick(View view, GBRecyclerViewIndicator baseIndiacator, int index) {
        // The detail intent receives the full item list together with the tapped index, and the
        // lateral forward animation is applied right after the launch.
        startActivity(NavigationAndDetailsFactory.createTweetDetailIntent(mSectionId, getItemsList(), index, getActivity()));
        NavigationAnimationUtils.overrideForwardAnimation(getActivity(), NavigationAnimationUtils.NavigationAnimationType.LATERAL);
    }

    private void initFirstCell(){
        // init UI with new values
        int title_color = Settings.getGbsettingsSectionsProfiletitlefontColor(mSectionId);
        int title_size = Settings.getGbsettingsSectionsProfiletitlefontSize(mSectionId);
        Typeface title_font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsProfiletitlefontUrl(mSectionId));
        int subtitle_back_color = Settings.getGbsettingsSectionsBannerbackgroundcolor(mSectionId);
        Typeface subtitle_font = DataManager.instance().getTypeface(Settings.getGbsettingsSectionsProfilesubtitlefontUrl(mSectionId));
        int subtitle_color = Settings.getGbsettingsSectionsProfilesubtitlefontColor(mSectionId);
        int subtitle_size = Settings.getGbsettingsSectionsProfilesubtitlefontSize(mSectionId);
        int follow_tw_text_color = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
        int follow_tw_back_color = Settings.getGbsettingsSectionsFollowbuttonfillcolor(mSectionId);
        int follow_tw_text_color2 = Settings.getGbsettingsSectionsFollowbuttoncoloron(mSectionId);
        int follow_tw_back_color2 = Settings.getGbsettingsSectionsFollowbuttoncoloroff(mSectionId);
        float profile_pic_radius = Settings.getGbsettingsSectionsProfilepicradius(mSectionId);
        GBSettingsButton follow_twitter_btn = Settings.getGbsettingsSectionsFollowlevel1button(mSectionId);

        // Init cell data
        GBTwitterPageInfos twitterPageInfos = getmPageInfos();
        TwitterListBannerCoverCell twitterListBannerCell = bannerCell;
        FragmentActivity fa = getActivity();
        // With page infos, the banner is filled from their thumbnail, full name, tweet, follower
        // and following counts, screen name and user id; without them it gets nulls and empty
        // strings for the same slots.
        if (twitterPageInfos != null) {
            twitterListBannerCell.initUI(
                    fa, subtitle_back_color,
                    getmPageInfos().getLargethumbnail(), profile_pic_radius,
                    getmPageInfos().getFullName(), title_color, title_font, title_size,
                    getmPageInfos().getNbTweets(), getmPageInfos().getNbFollowers(), getmPageInfos().getNbFollowing(),
                    subtitle_color, subtitle_font, subtitle_size,
                    follow_tw_back_color2, 0, follow_tw_text_color, follow_tw_back_color, follow_tw_text_color2,
                    getmPageInfos().getScreenName(), getmPageInfos().getUserId(), follow_twitter_btn, mSectionId, twitterPageInfos
            );
        } else {
            twitterListBannerCell.initUI(
                    fa, subtitle_back_color,
                    null, profile_pic_radius,
                    null, title_color, title_font, title_size,
                    null, null, null,
                    subtitle_color, subtitle_font, subtitle_size,
                    follow_tw_back_color2, 0, follow_tw_text_color, follow_tw_back_color, follow_tw_text_color2,
                    "", "", follow_twitter_btn, mSectionId, twitterPageInfos
            );
            // Without infos the banner takes no space: its own height drops to 0 and the list's
            // top margin is cleared, so getBannerCellHeight then equals mUnderNavbarHeight alone.
            bannerCellHeight = 0;
            setTemplateMargins(0, 0, 0, 0, true);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerCell.getLayoutParams();
        // The height includes the under-navbar area, for example 200 + 56 = 256 px, matching the
        // bottom anchor that onListScroll uses.
        layoutParams.height = getBannerCellHeight();
        bannerCell.setLayoutParams(layoutParams);
        // When the first cell sits at the top, the banner starts at 0 and its top spacing view is
        // at least the navbar height tall; otherwise the whole banner is shifted down by that
        // height and the spacing has no minimum.
        bannerCell.setTopMargin(isFirstCellTop ? 0 : mUnderNavbarHeight);
        bannerCell.getTopViewSpacing().setMinimumHeight(isFirstCellTop ? mUnderNavbarHeight : 0);
    }

    public int getBannerCellHeight() {
        // Sum of the banner dimension (or 0 without infos) and mUnderNavbarHeight; used for the
        // layout params and as onListScroll's bottom anchor.
        return bannerCellHeight + mUnderNavbarHeight;
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // Reads the dimension directly, so the threshold excludes mUnderNavbarHeight and stays
        // unchanged even after bannerCellHeight has been reset to 0.
        return getResources().getDimensionPixelSize(R.dimen.twitter_banner_h);
    }

    public GBTwitterPageInfos getmPageInfos() {
        return mPageInfos;
    }

    public void setmPageInfos(GBTwitterPageInfos mPageInfos) {
        this.mPageInfos = mPageInfos;
    }
}
