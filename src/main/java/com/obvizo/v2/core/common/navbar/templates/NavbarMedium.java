/*
 * Drives a navbar whose height follows the scroll position, shrinking from an expanded height to a
 * collapsed height and sliding out of view or back once collapsed. initNavbarUI, which needs
 * inflateViews to have bound the views first, applies the section settings for colours, title
 * font, logo and alignment. It also schedules a one-time measurement of the title container before
 * the first draw. The scroll-driven overrides clamp a new height and pass it to handleTransition,
 * which turns it into a 0 to 1 progress and scales the title container margins and title text
 * size. The height itself is then applied through setNavbarHeight.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Medium navbar template
 */
public class NavbarMedium extends CommonNavbar {

    /**
     * All five dimensions are read once, when the class is first loaded, so application resources
     * must be reachable by then; the two float values keep fractional pixels for the progress
     * scaling in handleTransition.
     */
    private static final int DEFAULT_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_margin_no_button);
    private static final int INCREASED_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_medium_title_left_big_margin);
    private static final int EXTRA_RIGHT_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_topmargin);
    private static final float TARGET_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_top_margin);
    private static final float TARGET_BOTTOM_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_bottom_margin);

    private RelativeLayout container;
    private SettingsConstants.HorizontalAlign mTitleAlignment;
    private RelativeLayout mTitleContainer;
    /**
     * Stays -1 until the first pre-draw pass measures the title container, and handleTransition
     * does nothing while it holds -1.
     */
    private int mTitleContainerHeight = -1;

    /**
     * Ends of the height range that handleTransition maps to progress 0 (collapsed) and 1
     * (expanded); both are set in initNavbarUI.
     */
    private float mNavbarCollapsedHeight;
    private float mNavbarExpandedHeight;

    public NavbarMedium(Context context) {
        super(context);

    }

    public NavbarMedium(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NavbarMedium(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called only for LEFT alignment; it adds layout rules and never removes them, so a later
     * centerTitle changes gravity but keeps the title laid out right of the left buttons.
     */
    private void alignLogoAndTitleToLeft() {
        alignLogoToLeft();
        alignTitleToLeft();
    }

    private void alignLogoToLeft() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

        mTitleImage.setLayoutParams(lp);
    }

    private void alignTitleToLeft() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // Places the title after the left button container so the two never overlap.
        lp.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());

        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTitle.setLayoutParams(lp);
    }

    /**
     * The cast throws ClassCastException unless the navbar's layout params are
     * FrameLayout.LayoutParams.
     */
    private int getCurrentNavbarHeight() {
        return ((FrameLayout.LayoutParams) getLayoutParams()).height;
    }

    private void handleTransition(int currentHeight) {
        if (mTitleContainerHeight == -1)
            return;

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // For example, collapsed 80, expanded 200 and current 140 give (140-80)/(200-80) = 0.5, so
        // the top margin is half of TARGET_TOP_MARGIN; at full collapse both vertical margins
        // reach 0.
        double progress = (currentHeight - mNavbarCollapsedHeight) / (mNavbarExpandedHeight - mNavbarCollapsedHeight);

        titleParams.topMargin = (int) (TARGET_TOP_MARGIN * progress);
        titleParams.bottomMargin = (int) (TARGET_BOTTOM_MARGIN * progress);

        int buttonLeftWidth = mButtonsLeftContainer.getWidth();
        int buttonRightWidth = mButtonsRightContainer.getWidth();

        // A left button container with any width gets the wider INCREASED_SIDE_MARGIN inset, and
        // an empty one gets DEFAULT_SIDE_MARGIN.
        int shortMarginLeft = buttonLeftWidth <= 0 ? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;
        int shortMarginRight = buttonLeftWidth <= 0 ? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;



        // At progress 1 each side margin equals its short margin. At progress 0 a side with
        // buttons grows to the button width plus EXTRA_RIGHT_MARGIN, and a side without buttons
        // falls back to DEFAULT_SIDE_MARGIN. With button width 120, short margin 40, extra 8 and
        // progress 0.25, the delta is (120-40+8)*0.75 = 66, so the margin is 106.
        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {

            int sideMarginDifferenceLeft = shortMarginLeft - DEFAULT_SIDE_MARGIN;
            int sideMarginDifferenceRight = shortMarginRight - DEFAULT_SIDE_MARGIN;
            int leftMarginDelta = (int) ((buttonLeftWidth - shortMarginLeft + EXTRA_RIGHT_MARGIN) * (1 - progress));
            int rightMarginDelta = buttonRightWidth == 0 ? (int) -((sideMarginDifferenceRight) * (1 - progress)) : (int) ((buttonRightWidth - shortMarginRight + EXTRA_RIGHT_MARGIN) * (1 - progress));
            titleParams.leftMargin = shortMarginLeft + (buttonLeftWidth == 0 ? (int) -(sideMarginDifferenceLeft * (1 - progress)) : leftMarginDelta);
            titleParams.rightMargin = shortMarginRight + rightMarginDelta;


        } else {


            // Centred titles take the wider button side and the larger short margin for both
            // margins, so the title stays centred even when only one side has buttons.
            int maxButtonWidth = Math.max(buttonLeftWidth, buttonRightWidth);
            int maxShortMargin = Math.max(shortMarginLeft, shortMarginRight);
            int sideMarginDifference = maxShortMargin - DEFAULT_SIDE_MARGIN;

            double sideMarginDelta = (maxButtonWidth - maxShortMargin + EXTRA_RIGHT_MARGIN) * (1 - progress);
            titleParams.leftMargin = titleParams.rightMargin = maxShortMargin + (maxButtonWidth == 0 ? (int) (-sideMarginDifference * (1 - progress)) : (int) sideMarginDelta);

        }
        mTitleContainer.setLayoutParams(titleParams);

        // Managing Text Size
        if (NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() > NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) {
            // The font shrinks linearly from the configured size at full height to the forced
            // small size when collapsed. For example, sizes 24 and 16 at progress 0.5 give a diff
            // of 4 and a size of 20. Nothing changes when the configured size is already at or
            // below the small size.
            int diffSize = (int) ((NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize()
                    - NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId))
                    * (1 - progress));
            int newTextSize = NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - diffSize;
            mTitle.setTextSize(Math.max(newTextSize, NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)));
        }
    }

    /**
     * Sizes and colours the divider from the section's border settings, looking the view up again
     * on each call.
     */
    private void initBottomBorder() {
        mBottomBorder = (View) findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        lp.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(lp);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    /**
     * Every height change goes through here, which also sets mNavbarHeightChanged to TRUE; the
     * same cast rule as getCurrentNavbarHeight applies.
     */
    private void setNavbarHeight(int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        mNavbarHeightChanged.setValue(Boolean.TRUE);
    }

    private void setTitleMargin(int dp) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        layoutParams.topMargin = dp + getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mTitleImage.setLayoutParams(layoutParams);
    }


    @Override
    protected void applyDisparitionEffect(int newScrollY, int oldScrollY, int scrollPlus) {

        int navbar_height = navbarHeight;
        // Height drops one pixel per scroll pixel, offset by scrollPlus, and is clamped between
        // the collapsed height and navbarHeight. For example, navbarHeight 200, collapsed 80,
        // scroll 60 and scrollPlus 0 give 140, while scroll 300 gives 80.
        int newHeight = (int) Math.max(Math.min(navbar_height - newScrollY + scrollPlus, navbar_height), mNavbarCollapsedHeight);
        // The scroll delta is converted to dp, so the -7 threshold below measures an upward scroll
        // in dp per event.
        int scrollDiff = (int) UiUtils.convertPixelsToDp(newScrollY - oldScrollY);
        if (oldScrollY < newScrollY) {
            // Scrolling down: once the height sits at the collapsed value, no resizing happens.
            // The bar slides away only when no disappear animation is running, the bar is still
            // fully in place (topMargin 0) and the scroll is past both navbarHeight and
            // scrollPlus.
            if (!(newHeight > mNavbarCollapsedHeight)) {
                if (newHeight == mNavbarCollapsedHeight && !isDisappearing) {

                    FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.getLayoutParams();

                    if (param.topMargin == 0 && newScrollY > navbar_height && newScrollY > scrollPlus) {
                        animateDisparition();

                    }
                }
                return;
            }
        } else {
            // Scrolling up while collapsed: a fast flick of more than 7 dp, or a position near the
            // top, brings a hidden bar (negative topMargin) back, and the height stays collapsed
            // for this event.
            if (newHeight == mNavbarCollapsedHeight && !isAppearing && (scrollDiff < -7 || newScrollY < navbar_height || newScrollY < scrollPlus)) {
                FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) this.getLayoutParams();

                if (param.topMargin < 0) {
                    animateApparition();
                }
                return;
            }
            if (newHeight > navbar_height) {
                return;
            }
        }

        // The title layout is computed from newHeight itself, not from the layout, so it is ready
        // before the height is applied.
        handleTransition(newHeight);

        setNavbarHeight(newHeight);
    }

    @Override
    protected void applyResizingEffect(int scroll, int scrollPlus) {
        int navbar_height = navbarHeight;
        int newHeight = (int) Math.max(Math.min(navbar_height - scroll + scrollPlus, navbar_height), mNavbarCollapsedHeight);

        // Skips both layout updates when the clamped height matches the current one, for example
        // while scrolling further once already collapsed.
        if (newHeight != getCurrentNavbarHeight()) {
            handleTransition(newHeight);
            setNavbarHeight(newHeight);
        }
    }

    @Override
    protected void centerTitle() {
        mTitle.setGravity (Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.navbar_medium;
    }

    @Override
    protected int getTemplate() {
        return 1;
    }

    @Override
    protected void inflateViews() {

        // Binds the views that initNavbarUI, handleTransition and notifyLeftButtonShown
        // dereference, so this must run before them.
        mBackground = (ImageView) findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) findViewById(R.id.template_navbar_arrow);
        mTitleContainer = (RelativeLayout) findViewById(R.id.navbar_title_container);
    }

    @Override
    protected void initNavbarUI(String sectionId, int titleId) {

        mSectionId = sectionId;
        // The expanded height comes from the base class and the collapsed height from section
        // settings; together they fix the range handleTransition maps to progress.
        mNavbarExpandedHeight = this.getNavBarHeight();
        mNavbarCollapsedHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(sectionId);

        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(sectionId));

        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradientFont = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(sectionId);

        if (gradientFont.isEnabled()) {
            mTitle.setGBSettingsGradient(gradientFont);
        }

        String imageUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(sectionId);

        // The text title is used unless a logo should be shown and the section has a non-empty
        // image URL. The hidden view is made INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        if (!shouldDisplayLogoImage() || imageUrl == null || "".equals(imageUrl)) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);
            setNavbarTitle(titleId);
        } else {
            titleImageMode = true;
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);
            Drawable drawable = DataManager.instance().getSettingsDrawable(imageUrl);
            mTitleImage.setImageDrawable(drawable);
        }

        mTitleAlignment = NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(sectionId);

        if (this.mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT) {
            alignLogoAndTitleToLeft();
        }

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.navbarHeight));

        if (gradientBackground.isEnabled()) {
            mBackground.setBackground(gradientBackground.generateDrawable());
        } else {
            mBackground.setBackgroundColor(backgroundColor);
        }

        initBottomBorder();
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

        // Runs once: the listener removes itself and records the measured title container height,
        // which enables handleTransition. It returns false, which cancels that one drawing pass.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                getViewTreeObserver().removeOnPreDrawListener(this);
                mTitleContainerHeight = mTitleContainer.getHeight();

                return false;
            }
        });
    }


    @Override
    public void notifyLeftButtonShown() {

        // Sets symmetric INCREASED_SIDE_MARGIN insets at once; the next handleTransition call
        // recomputes and replaces these margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        lp.leftMargin = INCREASED_SIDE_MARGIN;
        lp.rightMargin = INCREASED_SIDE_MARGIN;
        mTitleContainer.setLayoutParams(lp);

        int topMargin = this.getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        // Pads only the left side of the button container, reusing the title image top margin
        // dimension as the inset.
        mButtonsLeftContainer.setPadding(topMargin, 0, 0, 0);
    }

    @Override
    public void notifyRightButtonShown() {

    }

    @Override
    public void notifyScrollChanged(int newScrollY, int oldScrollY, int scrollPlus) {
        super.notifyScrollChanged(newScrollY, oldScrollY, scrollPlus);
    }

    @Override
    public void refreshNavbarState(int scroll) {

        // With mNavbarEffect 1, a page scrolled less than navbarHeight restores a height of
        // navbarHeight minus the scroll, floored at the collapsed height. For example,
        // navbarHeight 200, scroll 150 and collapsed 80 give 50, which is raised to 80. The bar is
        // also brought back into view.
        if (mNavbarEffect == 1 && getCurrentSubsectionScrollY() < navbarHeight && getCurrentNavbarHeight() <= navbarHeight) {
            int newHeight = navbarHeight - getCurrentSubsectionScrollY();
            if (newHeight < mNavbarCollapsedHeight) newHeight = (int) mNavbarCollapsedHeight;

            animateApparition();
            setNavbarHeight(newHeight);
            handleTransition(newHeight);
            return;
        }

        // Otherwise the current position is replayed as a scroll from 0 with no scrollPlus offset.
        this.notifyScrollChanged(getCurrentSubsectionScrollY(), 0, 0);
    }

    @Override
    public void setBackgroundOverlayColor(int color) {
        // The colour goes on containerNavBar, not mBackground, so the banner background set in
        // initNavbarUI stays as it was.
        container.setBackgroundColor(color);
    }
}
