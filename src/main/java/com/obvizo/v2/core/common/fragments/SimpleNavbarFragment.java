/*
 * Base fragment for screens topped by a navbar: it inflates a shared layout, builds the navbar
 * with back, menu and home buttons, and picks which one shows from the activity type, navigation
 * depth and section settings. It also finds the category, search, background and ad banner views
 * and computes the height taken above the content. In cover-transition mode it fades the navbar in
 * step with a vertical drag layout and closes the activity behind a fade-out. The section id and
 * subsection index come from the arguments through recoverBundle or createBundle, and must be set
 * before onCreateView, because nearly every settings lookup is keyed on mSectionId.
 */
package com.obvizo.v2.core.common.fragments;

import android.animation.Animator;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ObservableNestedScrollView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.categories.CategorieDropdown;
import com.obvizo.v2.core.common.views.categories.CategorieIconCircleBand;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.categories.CircleBand;
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels;
import com.obvizo.v2.core.common.views.categories.tags.CategoryTags;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.sorting.SortingTab;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.v1.search.views.SearchFilter;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * Subclasses change behaviour through the overridable hooks (isCoverTransition, isDragEnabled,
 * isNavbarCollapsed, getTemplateNavbarAnimationThreshold, getInsetsId) and put their own views
 * into getContentView().
 */
public abstract class SimpleNavbarFragment extends Fragment implements IAccessibilityInterface {
    public static final String TAG = "SimpleNavbarFragment";
    /**
     * Layout inflated by onCreateView; every findViewById below expects its ids to be present in
     * it.
     */
    private static final int ID = R.layout.simple_navbar_fragment;
    /**
     * Chosen in onCreateView; it is NONE unless local categories are on and the section has
     * subsections enabled with a count above one, so a count of 1 also gives NONE.
     */
    public SettingsConstants.CategoryTemplate mCategoryTemplate;
    public SearchFilter mSearchFilter = null;
    protected String mSectionId;
    /**
     * createBundle clamps a negative index to 0, but recoverBundle can leave -1 here when the
     * arguments lack the key.
     */
    protected int mSubsectionIndex;
    public ImageView mFirstCell;
    public CommonNavbar mNavbar;
    public CircleBand mCircleBand = null;
    public ViewPagerIndicatorDots mViewPagerIndicatorDots = null;
    public CategorieIconCircleBand mCategorieIconCircleBand = null;
    public CategorieDropdown mCategorieDropdown = null;
    public CategoryTags mCategoryTags = null;
    public CategoryLabels mCategoryLabels = null;
    public SortingTab mSortingTab = null;
    protected String mSortingName = null;
    protected CommonNavbarButton mBackButton;
    protected CommonNavbarButton mMenuButton;
    protected CommonNavbarButton mHomeButton;
    protected ImageView mBackground;
    protected GBAdBannerContainerView mAdView;
    /**
     * Navbar height plus category band height, as worked out by computeUnderNavbarHeight.
     */
    protected int mUnderNavbarHeight;
    protected int mCircleHeight;
    protected VerticalDragLayout mDragLayout;
    /**
     * Set by onDragEnd so finishWithSwipeAnimation does not force a second close animation on a
     * layout the drag has already closed.
     */
    protected Boolean mIsDragFinish = false;
    protected boolean mUseCloseButton = false;
    protected boolean mIsIconCircleShown = false;
    protected boolean mProfileIconAlreadySet = false;
    protected boolean mLocalCategoryEnabled = true;
    protected View mRootView;
    /**
     * The three show flags hold a visibility request made before the buttons exist; onCreateView
     * reads them once the buttons are built.
     */
    protected boolean mShowBackButton = false;
    protected boolean mShowMenuButton = false;
    protected boolean mShowHomeButton = false;
    private ViewGroup mContent;
    /**
     * Finishes the activity for HomeRootActivity or DetailSwipeActivity, and for any activity that
     * is neither a RootActivity nor in cover mode; otherwise a RootActivity pops its fragments,
     * and only a non-root activity in cover mode takes the swipe-out path.
     */
    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GBLog.d(TAG, "Back button clicked in fragment!");
            if ((getActivity() instanceof HomeRootActivity || getActivity() instanceof DetailSwipeActivity)
                    || !(getActivity() instanceof RootActivity || isCoverTransition())) {
                getActivity().finish();
            } else if (getActivity() instanceof RootActivity) {
                ((RootActivity)getActivity()).popFragments();
            } else if (isCoverTransition()){
                finishWithSwipeAnimation();
            }
        }
    };

    /**
     * A newly built fragment has no arguments yet, so recoverBundle gets null here and changes
     * nothing; onCreate reads the arguments again once they are set.
     */
    public SimpleNavbarFragment() {
        recoverBundle(getArguments());
        mSubsectionIndex = 0;
    }

    /**
     * generate animation for the navbar display animation
     */

    private void startNavbarDisplayAnimation() {

        // Fades the navbar to full opacity over 300 ms; used after manageDragLayout sets it to 0,
        // and again when a drag is cancelled.
        mNavbar.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * When a subclass returns true, the root turns transparent, the drag layout gets enter and
     * drag handling, the back-press callback is enabled and closing uses the swipe animation.
     */
    protected boolean isCoverTransition() {
        return false;
    }

    /**
     * By default dragging is allowed only in cover mode; subclasses can decouple the two.
     */
    protected boolean isDragEnabled() {
        return isCoverTransition();
    }

    protected boolean isNavbarCollapsed() {
        return false;
    }

    /**
     * The hosting RootActivity's root section wins when it is a valid string; otherwise the
     * fragment's own section decides.
     */
    protected boolean isOnRootNavigation() {
        String rootSectionId = null;
        if (getActivity() instanceof RootActivity) {
            rootSectionId = ((RootActivity) getActivity()).getRootSectionId();
        }
        if (Utils.isStringValid(rootSectionId)) {
            return NavbarUtils.isSectionOnRootNavigation(rootSectionId);
        } else {
            return NavbarUtils.isSectionOnRootNavigation(mSectionId);
        }
    }

    /**
     * Each overload links the navbar to a scroll source through NavbarScrollHelper and does
     * nothing if either is null, so it has to be called after onCreateView has created mNavbar.
     */
    protected void attachNavbarToScroll(ListView listView){
        if (mNavbar != null && listView != null)
            new NavbarScrollHelper.Builder(mNavbar).setListview(listView).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();
    }

    protected void attachNavbarToScroll(RecyclerView recycler){
        if (mNavbar != null && recycler != null)
            new NavbarScrollHelper.Builder(mNavbar).setRecycler(recycler).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();
    }

    protected void attachNavbarToScroll(ObservableScrollView scrollView){
        if (mNavbar != null && scrollView != null)
            new NavbarScrollHelper.Builder(mNavbar).setScrollView(scrollView).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();
    }

    protected void attachNavbarToScroll(ObservableNestedScrollView scrollView){
        if (mNavbar != null && scrollView != null)
            new NavbarScrollHelper.Builder(mNavbar).setScrollView(scrollView).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();
    }

    /**
     * Threshold passed to every NavbarScrollHelper built above; 0 unless a subclass overrides it.
     */
    protected int getTemplateNavbarAnimationThreshold() {
        return 0;
    }

    /**
     * Needs mNavbar and mCategoryTemplate already set, which is why onCreateView calls it only
     * after choosing the template. For example, a navbar of 56 and a category band of 40 give
     * mUnderNavbarHeight 96.
     */
    protected void computeUnderNavbarHeight(){

        mCircleHeight = CategoryUtils.INSTANCE.getCategoryHeight(requireContext(), mCategoryTemplate, mSectionId);
        mUnderNavbarHeight = mNavbar.getNavBarHeight() + mCircleHeight;
    }

    /**
     * Expand the circle_icon chooser for category selection
     */
    protected void expandIconCircle() {

        // The flag is set before the animations start, so callers see the band as shown right
        // away.
        mIsIconCircleShown = true;
        mCategorieIconCircleBand.setVisibility(View.VISIBLE);

        // Turns the arrow 180 degrees about its own centre; fillAfter keeps it flipped after the
        // 300 ms run.
        Animation rotate = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotate);

        // Scales only the height, from 0 to 1, pivoting on the view's top-left corner, so the band
        // unfolds downward from its top edge.
        Animation popup = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
        popup.setDuration(300);

        mCategorieIconCircleBand.startAnimation(popup);
    }

    /**
     * Collapse the circle_icon chooser for category selection
     */
    protected void collapseIconCircle() {

        mIsIconCircleShown = false;

        Animation rotate = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        mNavbar.getCircleBandArrow().startAnimation(rotate);

        // Reverse of the expand scale, folding the height back up toward the top edge.
        Animation popout = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f);
        popout.setDuration(300);

        mCategorieIconCircleBand.startAnimation(popout);
        // GONE is set right after the scale-out starts, not when it ends.
        mCategorieIconCircleBand.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate so mSectionId is ready for everything that
        // follows.
        recoverBundle(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView");

        // Inflated with no parent, so the layout params are set by hand to fill the container.
        mRootView = inflater.inflate(ID, null, false);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The navbar goes into navbar_container, using the collapsed and root-navigation hooks to
        // shape it.
        mNavbar = NavbarUtils.generateNavbar(getActivity(), mSectionId, mSubsectionIndex, isNavbarCollapsed(), true, (ViewGroup) mRootView.findViewById(R.id.navbar_container), isOnRootNavigation());

        mFirstCell = new ImageView(getActivity());

        // A close button when requested, a details-style back button in cover mode, otherwise a
        // plain back button.
        mBackButton = mUseCloseButton ? CommonNavbarButton.createCloseButton(getActivity(), mSectionId)
                : isCoverTransition() ? CommonNavbarButton.createDetailsBackButton(getActivity(), mSectionId)
                : CommonNavbarButton.createBackButton(getActivity(), mSectionId);

        // All three left buttons are added hidden; the branches below decide which ones become
        // visible.
        mNavbar.addLeftButton(mBackButton, onBackClickListener, false);
        mBackButton.setVisibility(View.GONE);
        mMenuButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mMenuButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrowsingMenuControllerHelper.sendToggleMenuVisibilityAction(getContext());
            }
        }, false);
        mMenuButton.setVisibility(View.GONE);
        mHomeButton = CommonNavbarButton.createMenuButton(getActivity(), mSectionId);
        mNavbar.addLeftButton(mHomeButton, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCoverTransition()) {
                    finishWithSwipeAnimation();
                } else {
                    getActivity().finish();
                }
            }
        }, false);
        mHomeButton.setVisibility(View.GONE);
        // In a HomeRootActivity with no back request, a navigation depth above 1 and the section's
        // back-button-menu setting off show the back button and remember it; any other case there
        // shows the home button. Elsewhere the menu button shows for a browsing mode with a menu
        // button, either swipe root type, or an earlier showMenuButton request.
        if (mShowHomeButton) showHomeButton(true);
        if (mShowBackButton) {
            showBackButton(true);
        } else {
            if (getActivity() instanceof HomeRootActivity) {
                if (GBApplication.getNavigationDepth() > 1 && !Settings.getGbsettingsSectionsUsebackbuttonmenu(mSectionId)) {

                    showBackButton(true);
                    mShowBackButton = true;
                } else {
                    showHomeButton(true);
                }


            } else if (BrowsingMenuControllerHelper.hasBrowsingModeMenuButton() ||
                    Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE || mShowMenuButton ||
                    Settings.getGbsettingsRootType() == BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE) {

                showMenuButton(true);
            }
        }


        // These lookups assume the inflated layout holds each id with the matching view class.
        mCircleBand = (CircleBand) mRootView.findViewById(R.id.circleband);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) mRootView.findViewById(R.id.viewpager_indicator_dots);
        mCategorieIconCircleBand = (CategorieIconCircleBand) mRootView.findViewById(R.id.categorie_iconcircleband);
        mCategorieDropdown = (CategorieDropdown) mRootView.findViewById(R.id.categorie_dropdown);
        mCategoryTags = (CategoryTags) mRootView.findViewById(R.id.category_tags);
        mCategoryLabels = (CategoryLabels) mRootView.findViewById(R.id.category_labels);
        mSearchFilter = (SearchFilter) mRootView.findViewById(R.id.search_filter);

        mBackground = (ImageView) mRootView.findViewById(R.id.main_background);
        // Background image and gradient or colour all come from the section's settings.
        mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
        mBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), Settings.getGbsettingsSectionsBackgroundcolor(mSectionId)));


        mContent = (ViewGroup) mRootView.findViewById(R.id.main_content);
        mAdView = (GBAdBannerContainerView) mRootView.findViewById(R.id.ad_view);


        mProfileIconAlreadySet = false;
        mCategoryTemplate = ((mLocalCategoryEnabled) && (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)) && (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1)) ?
                Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId) : SettingsConstants.CategoryTemplate.NONE;

        // Must come after mCategoryTemplate is assigned, since the category height depends on it.
        computeUnderNavbarHeight();
        mDragLayout = (VerticalDragLayout) mRootView.findViewById(R.id.vertical_drag_layout);

        // Cover mode makes the root transparent so whatever lies beneath shows through while the
        // drag layout moves.
        if (isCoverTransition()) {
            mRootView.setBackgroundColor(Color.TRANSPARENT);
            manageDragLayout();
        }
        // Applied whether or not cover mode is on, so the drag layout always gets an explicit
        // setting.
        mDragLayout.setIsDragEnabled(isDragEnabled());

        // The callback is enabled only in cover mode and is tied to the view lifecycle, so it is
        // removed when the view is destroyed.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(isCoverTransition()) {
            @Override
            public void handleOnBackPressed() {
                finishWithSwipeAnimation();
            }
        });


        return mRootView;
    }

    /**
     * Manages the move the displacement of the drag layout
     */
    protected void manageDragLayout() {
        // The navbar starts transparent and fades in while the drag layout runs its enter
        // animation.
        mNavbar.setAlpha(0);
        startNavbarDisplayAnimation();
        mDragLayout.startEnterAnimation();
        mDragLayout.setOnDragListener(new VerticalDragLayout.OnDragListener() {
            @Override
            public void onDrag(VerticalDragLayout.DragType dragType) {
                mRootView.setBackgroundColor(Color.TRANSPARENT);
                // For a bottom-to-top drag, alpha grows with how far the layout's bottom edge is
                // below the top, reaching 1 at a fifth of the screen. With a 2000 px screen the
                // fifth is 400; translation -900 and height 1000 give 100/400 = 0.25.
                if (dragType instanceof VerticalDragLayout.DragType.BottomToTopDrag) {
                    float popUpNavBarHeight = dragType.getTranslationY();
                    float screenViewFifth = (float) (UiUtils.getScreenHeight(getContext()) * 0.2);
                    if ((popUpNavBarHeight + mDragLayout.getHeight()) < screenViewFifth) {
                        mNavbar.setAlpha((popUpNavBarHeight + mDragLayout.getHeight()) / screenViewFifth);
                    } else {
                        mNavbar.setAlpha(1);
                    }

                } else {
                    // For other drags, alpha falls with distance moved: translation 250 on a 1000
                    // px layout gives 1 - 0.25 = 0.75.
                    float bottomToTopDragViewHeight = mDragLayout.getHeight();
                    float alpha = 1 - ((Math.abs(dragType.getTranslationY()) / bottomToTopDragViewHeight));
                    mNavbar.setAlpha(alpha);
                }

            }

            @Override
            public void onDragCancel(VerticalDragLayout.DragType dragType) {
                startNavbarDisplayAnimation();
            }

            @Override
            public void onDragEnd(VerticalDragLayout.DragType dragType) {
                // The flag must be set before the call so the forced close in
                // finishWithSwipeAnimation is skipped.
                mIsDragFinish = true;
                finishWithSwipeAnimation();
            }
        });
    }

    /**
     * Animate the finishing of the fragment for a correct animation with the drag layout
     */
    public void finishWithSwipeAnimation() {
        // Fades from the navbar's current alpha, so a fade that is partly done from dragging
        // carries on smoothly to 0.
        Animation hide = new AlphaAnimation(mNavbar.getAlpha(), 0f);
        hide.setDuration(300);

        hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavbar.setVisibility(View.INVISIBLE);
                // The same stay animation for enter and exit keeps the system window transition
                // from playing over this fade.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.stay_animation, R.anim.stay_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A forced close runs only when the layout was not already closed by a finished drag.
        if (!mIsDragFinish) mDragLayout.forceCloseAnimation();
        mNavbar.startAnimation(hide);
    }

    /**
     * Allow to update the back button without losing the original click behavior
     */
    public void showBackButton(boolean show) {
        // Before onCreateView the button is null, so the request is stored in the flag and applied
        // when the buttons are built; the navbar is told whenever a left button is shown.
        if (mBackButton != null) {
            mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowBackButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    /**
     * Allow to update the back button without losing the original click behavior
     */
    public void showCloseButton(boolean show) {
        // The old back button is hidden and a close button is added with the same back listener,
        // then mShowBackButton is applied again to it. If the buttons do not exist yet, only the
        // flag is stored, and onCreateView reads it to pick the close button.
        this.mUseCloseButton = show;
        if (mBackButton != null && show) {
            mBackButton.setVisibility(View.GONE);
            mBackButton = CommonNavbarButton.createCloseButton(getActivity(), mSectionId);
            mNavbar.addLeftButton(mBackButton, onBackClickListener, false);
            this.showBackButton(this.mShowBackButton); // to keep visibility of hidden back button
        }
    }

    /**
     * Allow to update the menu button without losing the original click behavior
     */
    public void showMenuButton(boolean show) {
        if (mMenuButton != null) {
            mMenuButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowMenuButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    public void showHomeButton(boolean show) {
        if (mHomeButton != null) {
            mHomeButton.setVisibility(show ? View.VISIBLE : View.GONE);
        } else {
            mShowHomeButton = show;
        }
        if (show && mNavbar != null) {
            mNavbar.notifyLeftButtonShown();
        }
    }

    /**
     * Ask to create a bundle or return the existing one
     */
    public Bundle createOrGetBundle() {
        // Returns the fragment's current arguments when they exist, so edits to them change the
        // fragment's own bundle; otherwise returns a new empty bundle.
        Bundle extras = getArguments();
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    /**
     * Writes both keys, sets the bundle as arguments, and fills the fields directly so they are
     * right even before onCreate; a negative index is kept as given in the bundle but set to 0 in
     * the field.
     */
    protected Bundle createBundle(String sectionId, int subsectionIndex) {
        Bundle extras = createOrGetBundle();
        extras.putString("sectionId", sectionId);
        extras.putInt("subsection_index", subsectionIndex);

        setArguments(extras);

        mSectionId = sectionId;
        if (subsectionIndex >= 0){
            mSubsectionIndex = subsectionIndex;
        } else {
            mSubsectionIndex = 0;
        }
        return extras;
    }

    /**
     * Retrieve the main content ViewGroup
     */
    public ViewGroup getContentView() {
        return mContent;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        // The accessibility title is the section's configured title.
        return Settings.getGbsettingsSectionsTitle(mSectionId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observed through the view lifecycle owner, so updates stop when the view is destroyed
        // and begin again with a new view.
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                onScreenStateChanged(onScreenState);
            }
        });
    }

    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        // Moves the ad banner's bottom margin to the current inset for this section; mAdView must
        // already be found in onCreateView.
        int adHeight = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, false);
        mAdView.setAdBottomMargin(adHeight);
    }

    /**
     * Key for the inset state observed in onViewCreated; the section id by default.
     */
    protected String getInsetsId() {
        return mSectionId;
    }

    /**
     * Each change rebuilds or closes the banner; the list's contents are not looked at.
     */
    public Observer onSubscriptionChanged() {
        return new Observer<ArrayList>() {
            @Override
            public void onChanged(ArrayList arrayList) {
                configureBannerAd();
            }
        };
    }

    protected void configureBannerAd() {
        // The banner is closed for users with ads disabled and set up for this section otherwise.
        if (GBApiUserHelper.INSTANCE.isAdsDisabledForUser()){
            mAdView.onCloseAd();
        } else {
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Null extras leave both fields alone; a missing index key yields -1, which, unlike in
     * createBundle, is not clamped here.
     */
    protected void recoverBundle(Bundle extras) {
        if (extras != null) {
            mSectionId = extras.getString("sectionId");
            mSubsectionIndex = extras.getInt("subsection_index", -1);
        }
    }

}
