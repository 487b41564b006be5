package com.obvizo.v2.core.common.navbar.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.templates.NavbarBig;
import com.obvizo.v2.core.common.navbar.templates.NavbarCollapsed;
import com.obvizo.v2.core.common.navbar.toolbar.NavigationToolbar;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Map;

public abstract class CommonNavbar extends RelativeLayout {

    private static final String TAG = "CommonNavbar";

    /* Predefined UI elements */
    protected LinearLayout mButtonsLeftContainer;
    protected LinearLayout mButtonsRightContainer;
    protected ImageView mTitleImage;
    protected GBTextView mTitle;
    protected ImageView mBackground;
    protected View mBottomBorder;
    protected ImageView mCircleBandArrow;

    protected int backgroundColor;
    protected int navbarHeight;

    protected GBSettingsGradient gradientBackground;
    protected GBSettingsGradient gradientTitle;

    /* Toolbar */
    protected NavigationToolbar mNavigationToolbar;

    protected MutableLiveData mNavbarHeightChanged;

    protected String mSectionId;

    /* Index of the current subsection in case of categorized section */
    protected int mCurrentSubsecitonIndex = -1;

    /* Scrolled Y saved for subsections */
    private Map mMapSubsectionsScrolledY;

    protected boolean navBarIsVisible = true;

    /* Special feature */
    protected boolean titleImageMode = false;

    /* Navbar effect */
    protected int mNavbarEffect = 0;

    protected boolean isAppearing = false;
    protected boolean isDisappearing = false;
    Animator currentAnimator;

    public CommonNavbar(Context context) {
        super(context);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonNavbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        LayoutInflater.from(context).inflate(getLayoutID(), this, true);
        inflateViews();
        // init runs from the constructor, before subclass field initializers run. So inflateViews
        // and getLayoutID must not rely on subclass fields.
        mMapSubsectionsScrolledY = new HashMap();
        mNavbarHeightChanged = new MutableLiveData();
        // The starting value of true means a new observer gets a value as soon as it subscribes.
        mNavbarHeightChanged.setValue(true);
    }

    /**
     * Method that perform the specific inflation of the navigation bar
     */
    protected abstract void inflateViews();

    /**
     * @return The layout ID of the navigation bar to display
     */
    protected abstract int getLayoutID();

    /**
     * @return The template of the navigation bar
     */
    protected abstract int getTemplate();

    /* Initialization */

    /**
     * Initialize navbar according to the section it represents :
     * setup the adequate values for navbar's settings set from front then refresh UI
     *
     * @param sectionId    the inner section id
     * @param subsectionId id of the subsection if this section is categorized
     */
    public void initUI(String sectionId, int subsectionId, boolean displayToolbar) {
        // The height depends on the template and on whether this is the collapsed navbar. It is
        // set before initNavbarUI so that the subclass and the hide effect see the value.
        this.navbarHeight = isCollapsed() ? NavbarUtils.getCollapsedNavbarHeight(getTemplate()) :
                NavbarUtils.getNavbarHeight(getTemplate());
        initNavbarUI(sectionId, subsectionId);
        if (displayToolbar) {
            displayNavigationToolbar();
        }
        // This reads mSectionId, not the sectionId argument. initUI does not assign that field
        // itself.
        setStatusBarColor();
    }

    /**
     * Initialize UI according to the section id. Init the colors and icons of the navbar and
     * other params listen to section
     *
     * @param sectionId       the inner section id
     * @param subsectionIndex index of the subsection if this section is categorized
     */
    protected abstract void initNavbarUI(String sectionId, int subsectionIndex);

    /* Effect */

    /**
     * A simple method to simply override to make the navbar scroll
     *
     * @param scrollY current scroll Y of the activity
     */
    protected void applyResizingEffect(int scrollY, int diff) {
        // Should be overridden in subclass if implemented
    }

    /**
     * A simple method to simply override to make the navbar scroll
     *
     * @param scrollY current scroll Y of the activity
     */
    protected void applyDisparitionEffect(int scrollY, int diff, int screenHeight) {

        // The parent must lay this view out with FrameLayout.LayoutParams, or this cast throws.
        // The hide and show effects work by moving the top margin between 0 (shown) and
        // -navbarHeight (hidden).
        int currentMargin =
                ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;

        // The scroll change is in dp, so the 7 dp threshold is the same on every density. For
        // example, scrollY 900 px and diff 870 px at density 3 give 10 dp, which is enough to
        // hide. Hiding needs four things: the bar is fully shown, no hide is running, the scroll
        // is past both navbarHeight and screenHeight, and the step is more than 7 dp. Showing
        // needs a partly or fully hidden bar and an upward step. The step must be more than 7 dp,
        // or the scroll must be back above navbarHeight or screenHeight.
        int diffValue = (int) UiUtils.convertPixelsToDp(scrollY - diff);

        /* Scrolling down */
        if ((diffValue > 0) && !isDisappearing && currentMargin == 0 && diffValue > 7 && scrollY > navbarHeight && scrollY > screenHeight) {
            // Hiding navbar
            animateDisparition();

        } else if (diffValue < 0 && !isAppearing && currentMargin < 0 && (diffValue < -7 || scrollY < navbarHeight || scrollY < screenHeight)) {
            animateApparition();
        }
    }

    protected void animateApparition() {
        // This stops a hide Animation that may still be running, so its applyTransformation no
        // longer writes margins against the show animator.
        this.clearAnimation();

        // The show starts from the current margin, so a bar that is partly hidden slides back from
        // where it is. It takes 250 ms whatever the distance.
        int startMargin = ((FrameLayout.LayoutParams) getLayoutParams()).topMargin;
        ValueAnimator marginAnimator =
                ValueAnimator.ofInt(startMargin, 0);
        marginAnimator.addUpdateListener(valueAnimator ->
            setNavbarMarginTop((Integer) valueAnimator.getAnimatedValue())
        );
        marginAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The animator is kept here so that animateDisparition can cancel it.
                currentAnimator = animator;
                isDisappearing = false;
                isAppearing = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAppearing = false;
                setNavbarMarginTop(0);
                currentAnimator = null;
                // Observers are told only after the margin has settled, at 0 or at -navbarHeight.
                mNavbarHeightChanged.setValue(true);
            }

            // Nothing is done on cancel. onAnimationEnd still runs after a cancel and resets the
            // state.
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        marginAnimator.setDuration(250);
        marginAnimator.start();
    }

    protected void animateDisparition() {
        // Cancelling a ValueAnimator also runs its onAnimationEnd. So a running show first snaps
        // the margin to 0, clears isAppearing and posts a height change. Only then does the hide
        // start.
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        // This is a view Animation, not a ValueAnimator, so it is never stored in currentAnimator.
        // It is only stopped by the clearAnimation call in animateApparition.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The hide always runs from 0 to -navbarHeight, whatever the margin was. For
                // example, with navbarHeight 168 px and interpolatedTime 0.5, the margin is -84.
                int topMargin = (int) (-navbarHeight * interpolatedTime);
                setNavbarMarginTop(topMargin);
            }
        };
        animation.setDuration(250);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAppearing = false;
                isDisappearing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isDisappearing = false;
                // The hide ends exactly at -navbarHeight, so the show condition (currentMargin <
                // 0) holds afterwards.
                setNavbarMarginTop(-navbarHeight);
                mNavbarHeightChanged.setValue(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

    /**
     * Setting the params again is what asks for a new layout; changing topMargin alone would not.
     */
    private void setNavbarMarginTop(int topMargin) {
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) getLayoutParams();
        params.topMargin = topMargin;
        this.setLayoutParams(params);
    }

    /**
     * Every touch is consumed, including ones that hit no button.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Do nothing so that gesture doesn't pass to the content behind
        return true;
    }

    public void forceDisableEffect() {
        // 0 falls to the default branch of notifyScrollChanged, so no effect runs on scroll.
        mNavbarEffect = 0; // Force
    }

    /* Notification interface */

    /**
     * Method called to perform adjustments when the scroll has changed. It calls the different
     * effect regarding the navbar effect type.
     *
     * @param scroll current scroll of the activity
     */
    public void notifyScrollChanged(int scroll, int diff, int screenHeight) {
        // Effect codes: 1 hides and shows on scroll, 2 is the translucent effect, 3 resizes. Any
        // other value, such as 0 set by forceDisableEffect, does nothing.
        switch (mNavbarEffect) {
            case 1:
                applyDisparitionEffect(scroll, diff, screenHeight);
                break;
            case 2:
                // Translucide effect
                break;
            case 3:
                // Resizing Effect
                applyResizingEffect(scroll, screenHeight);
                break;
            default:
                break;
        }
    }

    /**
     * Method called perform adjustments when buttons are added to the left so that layout is
     * adjusted
     */
    public abstract void notifyLeftButtonShown();

    /**
     * Method called to perform adjustments when buttons are added to the right or displayed through
     * toolbar so that layout is adjusted
     */
    public abstract void notifyRightButtonShown();

    /* Manage visibility */

    /**
     * Sets the navbar visibility
     */
    public void setIsVisible(boolean isVisible) {
        this.navBarIsVisible = isVisible;
    }

    /**
     * @return whether the navbar is visible or not
     */
    public boolean getIsVisible() {
        return navBarIsVisible;
    }

    /* Manage title */
    public void setTitle(String title, boolean hasCenteredImage) {
        mTitle.setText(title);
        showTitleText();
        if (hasCenteredImage) {
            centerTitle();
        }
    }

    public void refreshNavbarTitle(String sectionId, int subsectionId) {
        refreshNavbarTitle(sectionId, subsectionId, true);
    }

    /**
     * If the section is categorized, set the title of the navbar to the current category name
     */
    public void refreshNavbarTitle(String sectionId, int subsectionId, boolean first) {
        // With first false, only the title is refreshed. The stored subsection index is kept.
        if (first)
            mCurrentSubsecitonIndex = subsectionId;

        GBLog.i(TAG, "refreshNavbarTitle");

        if (shouldDisplayLogoImage()) {
            SettingsConstants.CategoryTemplate template =
                    Settings.getGbsettingsSectionsCategoriesTemplate(sectionId);

            // In logo mode, the title is left as it is when categories are not shown in the
            // navbar, when subsections are off or none is selected, or when there is at most one
            // subsection.
            if (!CategoryUtils.INSTANCE.displayCategoryOnNavbar(template) || !Settings.getGbsettingsSectionsSubsectionsEnabled(sectionId) ||
                    subsectionId == -1 || Settings.getGbsettingsSectionsSubsectionsCount(sectionId) <= 1)
                return;

            // NavbarBig keeps its current title in logo mode.
            if (this instanceof NavbarBig)
                return;

            switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(sectionId)) {
                case CATEGORIES_ONLY:
                    setTitleImageVisibility(false);
                    // This title uses the sectionId argument. getNavbarTitle reads mSectionId
                    // instead.
                    mTitle.setText(Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subsectionId));
                    break;

                case LOGO_CATEGORIES:
                    // In LOGO_CATEGORIES, the first category (index 0) shows the logo with no
                    // text. Every other category shows its name.
                    if (subsectionId == 0) {
                        setTitleImageVisibility(true);
                        mTitle.setText(null);
                    } else {
                        setTitleImageVisibility(false);
                        mTitle.setText(getNavbarTitle(subsectionId));
                    }
                    break;

                default:
                    break;
            }
        } else {
            mTitle.setText(getNavbarTitle(subsectionId));
        }
    }

    protected void setNavbarTitle(int subsectionId) {
        String title = getNavbarTitle(subsectionId);
        // An invalid title leaves the text already shown.
        if (Utils.isStringValid(title)) {
            mTitle.setText(title);
        }
    }

    protected String getNavbarTitle(int subsectionId) {
        String title;

        SettingsConstants.CategoryTemplate categoriesTemplate =
                Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

        if (!CategoryUtils.INSTANCE.displayCategoryOnNavbar(categoriesTemplate)) {
            return getNavbarSectionTitle();
        }

        if (!Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) || subsectionId == -1) {
            return getNavbarSectionTitle();
        }

        if (Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) <= 1) {
            return getNavbarSectionTitle();
        }

        switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId)) {
            case CATEGORIES_ONLY:
                title = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionId);
                break;

            case LOGO_CATEGORIES:
                // Index 0 falls back to the section title. This matches the logo shown for the
                // first category in refreshNavbarTitle.
                if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) &&
                        Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1 &&
                        subsectionId > 0) {
                    title = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subsectionId);
                } else {
                    // navbar title of the section
                    title = getNavbarSectionTitle();
                }
                break;
            default:
                title = getNavbarSectionTitle();
                break;
        }
        return title;
    }
    protected String getNavbarSectionTitle() {
        return isNavbarTitleDynamic() ?
                Settings.getGbsettingsSectionsTitle(mSectionId)
                : NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);
    }

    protected boolean isNavbarTitleDynamic() {
        boolean titleDynamic =
                NavbarSettings.getGbsettingsSectionsNavbarTitleDynamic(mSectionId);
        // The first root section and the "other" section never take the dynamic section title,
        // even when the dynamic setting is on.
        boolean sectionClassicOrRss = mSectionId != null && (mSectionId.equals(BrowsingSettings.getRootFirstSectionSectionId()) || mSectionId.equals("other"));
        return titleDynamic && !sectionClassicOrRss;
    }

    protected boolean isNavbarDescriptionDynamic() {
        return NavbarSettings.getGbsettingsSectionsNavbarDescriptionDynamic(mSectionId);
    }

    /**
     * Position the title on the center of the navigation bar
     */
    protected abstract void centerTitle();

    /**
     * Display the text of the title
     */
    private void showTitleText() {
        mTitle.setVisibility(View.VISIBLE);
        mTitleImage.setVisibility(View.GONE);
    }

    /* Manage click */

    /**
     * Set the listener when we click on the logo so that correct behavior is performed
     */
    public void setLogoClickListener(View.OnClickListener onClickListener) {
        // The listener goes to the view that titleImageMode selects at the time of the call.
        // Changing titleImageMode later does not move it.
        if (titleImageMode) {
            mTitleImage.setOnClickListener(onClickListener);
        } else {
            mTitle.setOnClickListener(onClickListener);
        }
    }

    public void cleanLogoClickListeners() {
        if (mTitleImage != null) {
            mTitleImage.setOnClickListener(null);
        }
        if (mTitle != null) {
            mTitle.setOnClickListener(null);
        }
    }

    protected View.OnClickListener onLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mTitle || view == mTitleImage) {
                Context context = getContext();
                // The flag tells the link controller whether the navbar sits in a root browsing
                // activity.
                GBLinkNavigationController.openLinkFirstSection(getContext(), context instanceof AbsRootBrowsingActivity);
            }
        }
    };

    /**
     *
     * Remove click control on the navigation bar and logo when no link section is set
     */
    public void removeClickOnNavbarLogo() {
        if (mTitle != null) {
            mTitle.setOnClickListener(null);
        }
        if (mTitleImage != null) {
            mTitleImage.setOnClickListener(null);
        }
    }

    /* Manage buttons */
    public void addLeftView(View view) {
        mButtonsLeftContainer.addView(view);
    }

    /**
     * Method to add to the view action and listener (image and title are also put as default fields)
     *
     * @param button   The button to add
     * @param listener The listener the button has to call when a click is performed
     */
    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener) {
        addLeftButton(button, listener, true);
    }

    public void addLeftButton(CommonNavbarButton button, View.OnClickListener listener, Boolean hasCenteredImage) {
        mButtonsLeftContainer.addView(button);
        // A null hasCenteredImage throws when it is unboxed.
        if (hasCenteredImage) {
            notifyLeftButtonShown();
        }
        button.setOnClickListener(listener);
    }

    public void addRightButton(CommonNavbarButton button, View.OnClickListener listener) {
        mButtonsRightContainer.addView(button);
        notifyRightButtonShown();
        button.setOnClickListener(listener);
    }

    public void addToolbar(AbstractToolbar toolbar, boolean showTitle, boolean showTitleImage) {
        mTitle.setVisibility(showTitle ? VISIBLE : GONE);
        mTitleImage.setVisibility(showTitleImage ? VISIBLE : GONE);
        mButtonsRightContainer.addView(toolbar);
    }

    private void displayNavigationToolbar() {
        // Any right buttons already added are removed, because the toolbar takes over the whole
        // right container.
        mButtonsRightContainer.removeAllViews();
        mNavigationToolbar = new NavigationToolbar(getContext());
        mNavigationToolbar.initUI(mSectionId);
        mButtonsRightContainer.addView(mNavigationToolbar);
        // Right-side adjustments are made only if the toolbar actually created items.
        if (mNavigationToolbar.getChildCount() > 0) {
            notifyRightButtonShown();
        }
    }

    public void removeLeftButtons() {
        mButtonsLeftContainer.removeAllViews();
    }

    public void removeRightButtons() {
        mButtonsRightContainer.removeAllViews();
    }

    /* Manage visibility */

    /**
     * Show either the title image or the title text
     */
    protected void setTitleImageVisibility(boolean makeVisible) {
        mTitleImage.setVisibility(makeVisible ? View.VISIBLE : View.GONE);
        mTitle.setVisibility(makeVisible ? View.GONE : View.VISIBLE);
    }

    protected boolean shouldDisplayLogoImage() {
        String titleImageSize = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);

        boolean showTitle = NavbarSettings.getGbsettingsSectionsNavbarShowTitle(mSectionId);
        boolean titleigDynamic = isNavbarTitleDynamic();
        // The logo is used only when the title text is hidden, the title is not dynamic and an
        // image URL is set.
        return !showTitle && !titleigDynamic && Utils.isStringValid(titleImageSize);
    }

    public void showCircleBandArrow(boolean isVisible) {
        if (isVisible) {
            Bitmap arrowBmp =
                    DataManager.instance().getBitmapFromResources(R.drawable.circleband_arrow);
            mCircleBandArrow.setImageBitmap(
                    UiUtils.createColoredBitmap(arrowBmp,
                            NavbarSettings.getGbsettingsNavbarTitlefontColor()));
            mCircleBandArrow.setVisibility(View.VISIBLE);
        } else {
            mCircleBandArrow.setVisibility(View.GONE);
        }
    }

    /* Setters & Getters */

    public int getCurrentSubsectionIndex() {
        // -1 means no subsection is selected.
        return mCurrentSubsecitonIndex;
    }

    public void setCurrentSubsecitonIndex(int mCurrentSubsecitonIndex) {
        this.mCurrentSubsecitonIndex = mCurrentSubsecitonIndex;
    }

    /* Scroll Management */

    /**
     * Update the scrolled Y for a given subsection
     */
    public void updateCurrentSubsectionScrolledY(int scrolledY) {
        // The key is the current subsection index, which is -1 when no subsection is selected.
        mMapSubsectionsScrolledY.put(getCurrentSubsectionIndex(), scrolledY);
    }

    public void updateSubsectionScrolledY(int subsectionId, int scrolledY) {
        mMapSubsectionsScrolledY.put(subsectionId, scrolledY);
    }

    /**
     * Return the scrolled Y of the current subsection
     */
    public int getCurrentSubsectionScrollY() {
        // An unknown index is stored as 0 first, so the unboxing below never sees null.
        if (!mMapSubsectionsScrolledY.containsKey(getCurrentSubsectionIndex())) {
            updateCurrentSubsectionScrolledY(0);
        }

        return (int) mMapSubsectionsScrolledY.get(getCurrentSubsectionIndex());
    }

    public int getCurrentSubsectionScrollYForPosition(int subsectionId) {
        if (!mMapSubsectionsScrolledY.containsKey(subsectionId)) {
            // An unknown subsectionId is stored as 0 first, under that subsectionId.
            updateSubsectionScrolledY(subsectionId, 0);
        }

        if (mMapSubsectionsScrolledY != null && mMapSubsectionsScrolledY.get(subsectionId) != null) {
            return (int) mMapSubsectionsScrolledY.get(subsectionId);
        }
        return 0;
    }

    private void setStatusBarColor() {
        if (Utils.hasLollipop_API21() && getContext() instanceof Activity) {
            //check if we have to change statusbar color
            int statusBarColor = NavbarSettings.getGbsettingsSectionsStatusbarcolor(mSectionId);

            // On API 23 and above, the icon colour flag is always updated. Below that, the window
            // is only touched when a color other than -1 is set.
            if (Utils.hasMarshmallow_API23() || statusBarColor != -1) {
                // -1 is opaque white, so it turns on light-status-bar icons. Any other value
                // clears that flag and keeps the other flags. A value of 0 leaves the bar colour
                // unchanged, and any other colour is rebuilt from RGB only, so it is always
                // opaque.
                if (Utils.hasMarshmallow_API23()) {
                    // update the systembar content color: dark icons on a white statusbar, light icons otherwise
                    int newSystemUiVisibility = (statusBarColor == -1) ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : ((Activity) getContext()).getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;

                    ((Activity) getContext()).getWindow().getDecorView().setSystemUiVisibility(newSystemUiVisibility);
                }

                //set the color
                if (statusBarColor != 0) {
                    ((Activity) getContext()).getWindow().setStatusBarColor(Color.rgb(Color.red(statusBarColor), Color.green(statusBarColor), Color.blue(statusBarColor)));
                }
            }
        }
    }
    public LinearLayout getmButtonsRightContainer() {
        return (this.mButtonsRightContainer);
    }

    public ImageView getBackgroundImage() {
        return (this.mBackground);
    }

    /**
     * Method called to set the background overlay color of the navigation
     *
     * @param backgroundColor color in ARGB to be set
     */
    public abstract void setBackgroundOverlayColor(int backgroundColor);

    /**
     * Method called to set navbar color transparent
     */
    public void setNavbarTransparent() {
        mTitle.setText("");
        mTitleImage.setImageDrawable(null);
        mBackground.setBackgroundColor(Color.TRANSPARENT);
        mBackground.setImageDrawable(null);
        mBottomBorder.setVisibility(INVISIBLE);
    }

    protected void setNavbarEffect(int effect) {
        mNavbarEffect = effect;
        // For effect 2, only the background image gets the section opacity; the title and buttons
        // keep full alpha.
        if (mNavbarEffect == 2) {
            float opacity =
                    NavbarSettings.getGbsettingsSectionsNavbarOpacity(mSectionId);
            mBackground.setAlpha(opacity);
        }
    }

    /**
     * @return The complete navigation toolbar
     */
    public NavigationToolbar getNavigationToolbar() {
        return mNavigationToolbar;
    }

    public ImageView getCircleBandArrow() {
        return mCircleBandArrow;
    }

    public TextView getTitle() {
        return this.mTitle;
    }

    public ImageView getTitleImage() {
        return mTitleImage;
    }

    public int getNavBarHeight() {
        return navbarHeight;
    }

    public LiveData getNavbarHeightChangedLiveData() {
        return mNavbarHeightChanged;
    }

    public abstract void refreshNavbarState(int alphaValue);

    public boolean isNavbarTranslucent() {
        // Any alpha below 255 counts as translucent. backgroundColor is set by the subclasses.
        return Color.alpha(backgroundColor) < 255;
    }

    public boolean isCollapsed() {
        // The collapsed state depends only on the concrete class, not on any setting.
        return this instanceof NavbarCollapsed;
    }
}
