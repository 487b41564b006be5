/*
 * Renders a tall navigation bar that shows either a title text or a logo image, an optional
 * description, and side button containers, and shrinks it between an expanded and a collapsed
 * height as content scrolls. initNavbarUI reads every per-section setting, chooses text or logo
 * mode and alignment, and registers a one-shot pre-draw listener that measures the logo. The
 * scroll entry points (refreshNavbarState, applyDisparitionEffect, applyResizingEffect) each clamp
 * a target height between the collapsed height and navbarHeight. They then call handleTransition,
 * which interpolates margins, description height, logo container height and font size, and
 * setNavbarHeight, which applies the height. handleTransition does nothing until the logo height
 * has been measured, so resizing before the first draw leaves the children at their layout sizes.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.content.Context;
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
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.categories.CategoryUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarBig extends CommonNavbar {

    /**
     * Title container margins at full expansion; handleTransition scales them to zero as the bar
     * collapses. These constants are read from the application resources when the class loads.
     */
    private static final float TARGET_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_top_margin);
    private static final float TARGET_BOTTOM_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_medium_title_bottom_margin);
    private static final float DESC_TOP_MARGIN = GBApplication.getAppResources().getDimension(R.dimen.navbar_template_big_baseline_margin_top);

    /**
     * The smaller side margin applies when the left button container has no width, the larger one
     * when it does. EXTRA_RIGHT_MARGIN is the gap kept beyond the buttons when collapsed and is
     * subtracted twice from the collapsed height to get the smallest logo container height.
     */
    private static final int DEFAULT_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_margin_no_button);
    private static final int INCREASED_SIDE_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_template_medium_title_left_big_margin);
    private static final int EXTRA_RIGHT_MARGIN = GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_titleimage_topmargin);


    private LinearLayout mTitleContainer;

    private GBTextView mDescriptionTextView;

    private RelativeLayout mTitleImageContainer;

    /**
     * Both heights are captured in initNavbarUI; their difference is the denominator of the
     * interpolation weight in handleTransition.
     */
    private float mNavbarExpandedHeight;
    private float mNavbarCollapsedHeight;

    //Alignment settings
    private SettingsConstants.HorizontalAlign mTitleAlignment;


    /**
     * Zero until the description is first measured; handleTransition only resizes the description
     * once this is non-zero, and setDescription measures only while it is zero.
     */
    private int mDescriptionHeight;
    /**
     * -1 marks the logo height as not yet measured, which makes handleTransition return early.
     */
    private int mTitleImageContainerHeight = -1;


    /**
     * Tinted by setBackgroundOverlayColor instead of mBackground, and exposed through
     * getContainer.
     */
    private RelativeLayout container; //For background tinting

    public NavbarBig(Context context)
    {
        super(context);
    }

    public NavbarBig(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NavbarBig(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutID()
    {
        return R.layout.navbar_big;
    }

    @Override
    protected void inflateViews()
    {
        // Every view used by initNavbarUI and the resizing code is looked up here, except the
        // bottom border, which initBottomBorder finds.
        mBackground = findViewById(R.id.template_navbar_banner);
        mTitle = findViewById(R.id.template_navbar_title);
        mTitleImage = findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = findViewById(R.id.template_navbar_buttons_right);
        container = findViewById(R.id.containerNavBar);


        mCircleBandArrow = findViewById(R.id.template_navbar_arrow);
        mTitleContainer = findViewById(R.id.navbar_title_container);
        mTitleImageContainer = findViewById(R.id.template_navbar_title_image_container);
        mDescriptionTextView = findViewById(R.id.template_navbar_description);

    }

    @Override
    protected int getTemplate()
    {
        // Fixed template number for this big layout.
        return 2;
    }

    @Override
    protected String getNavbarTitle(int subSectionIndex)
    {
        // A dynamic title comes from the section's own title; if that is absent or invalid, or the
        // title is not dynamic, the navbar title setting is used instead.
        String title = null;

        if(isNavbarTitleDynamic())
        {
            title = Settings.getGbsettingsSectionsTitle(mSectionId);
        }

        //If the title is not valid, use the navbar title
        if(!Utils.isStringValid(title))
        {
            title = NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);
        }

        return title;
    }

    private String getNavbarSectionDescription()
    {
        // The section's own description is used only when descriptions are dynamic, a section id
        // is set and it is not the root's first section; a null section id therefore always falls
        // back to the navbar description.
        if(isNavbarDescriptionDynamic() && (mSectionId != null) && !mSectionId.equals(BrowsingSettings.getRootFirstSectionSectionId()))
        {
            return Settings.getGbsettingsSectionsDescription(mSectionId);
        }

        //Otherwise use the navbar description
        return NavbarSettings.getGbsettingsSectionsNavbarDescription(mSectionId);
    }

    @Override
    protected void initNavbarUI(final String sectionId, final int subSectionIndex)
    {
        mSectionId = sectionId;

        // The current navbar height becomes the fully expanded reference for the interpolation in
        // handleTransition.
        mNavbarExpandedHeight = getNavBarHeight();
        mNavbarCollapsedHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);

        // The scroll code branches on this effect: refreshNavbarState checks mNavbarEffect against
        // 1 and isNavbarTranslucent checks it against 2.
        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId));

        //Title
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradient = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(mSectionId);
        // The title gradient is applied only when enabled, leaving the font's colour otherwise.
        if(gradient.isEnabled())
        {
            mTitle.setGBSettingsGradient(gradient);
        }

        //Logo or Text Mode
        String url = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);
        // Logo mode needs both permission to show a logo and a non-empty image URL; otherwise the
        // text title is shown and the image is hidden.
        if (shouldDisplayLogoImage() && url != null && !"".equals(url))
        {
            titleImageMode = true;
            mTitle.setVisibility(View.GONE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(url));
        }
        else
        {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.GONE);
            setNavbarTitle(subSectionIndex);
        }

        // The description is set in both modes, after the title.
        setDescription(subSectionIndex);

        //Title Alignment
        mTitleAlignment = NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId);

        // Any alignment other than LEFT goes to centerContent, which only centres the logo image;
        // the text gravity is handled by centerTitle.
        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT)
        {
            alignContentToLeft();
        }
        else
        {
            centerContent();
        }

        //Set background color
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight));
        // An enabled gradient replaces the plain background colour entirely.
        if(gradientBackground.isEnabled())
        {
            mBackground.setBackground(gradientBackground.generateDrawable());
        }
        else
        {
            mBackground.setBackgroundColor(backgroundColor);
        }

        initBottomBorder();

        //Onclick listener
        mTitle.setOnClickListener(onLogoClickListener);
        mTitleImage.setOnClickListener(onLogoClickListener);

        // The listener removes itself so it runs once, stores the laid-out logo height and pins
        // the image container to it, giving handleTransition a fixed maximum to interpolate from.
        // Returning false cancels the current draw so the next pass uses the pinned size.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                //Store the laid out title image height and pin the container to it

                getViewTreeObserver().removeOnPreDrawListener(this);
                mTitleImageContainerHeight =  mTitleImage.getHeight();

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mTitleImageContainerHeight);
                mTitleImageContainer.setLayoutParams(params);

                return false;
            }
        });
    }

    private void initBottomBorder()
    {
        // Border height and colour come from the section settings on each init.
        mBottomBorder = findViewById(R.id.bottom_border);

        // Set border height
        RelativeLayout.LayoutParams borderParams = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        borderParams.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(borderParams);

        // Set border color
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    private void setDescription(int subSectionIndex)
    {

        String description = getNavbarDescription(subSectionIndex);

        // An invalid description hides the text view entirely, so it takes no space in the title
        // container.
        if(Utils.isStringValid(description))
        {
            mDescriptionTextView.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarDescriptionFont(mSectionId));
            mDescriptionTextView.setText(description);
            mDescriptionTextView.setVisibility(View.VISIBLE);

            // The one-shot listener fixes the min and max lines to the measured line count so the
            // text view keeps that height, then records the height that handleTransition scales.
            // Later descriptions reuse the line limits and height captured on this first
            // measurement.
            if (mDescriptionHeight == 0)
            {
                mDescriptionTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        mDescriptionTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                        mDescriptionTextView.setMinLines(mDescriptionTextView.getLineCount());
                        mDescriptionTextView.setMaxLines(mDescriptionTextView.getLineCount());
                        mDescriptionHeight = mDescriptionTextView.getHeight();

                        return false;
                    }
                });
            }
        }
        else
        {
            mDescriptionTextView.setVisibility(View.GONE);
        }

    }

    private String getNavbarDescription(int subSectionIndex)
    {
        // The subsection title replaces the description only when the category template is shown
        // on the navbar, subsections are enabled, there is more than one, the index is not -1 and
        // the navbar title mode is LOGO_CATEGORIES with an index above 0. With index 0 or any
        // other mode, the section description is returned.
        final SettingsConstants.CategoryTemplate rawSectionType = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);

        if(CategoryUtils.INSTANCE.displayCategoryOnNavbar(rawSectionType)
            && Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
            && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
            && subSectionIndex != -1)
        {
            switch (Settings.getGbsettingsSectionsCategoriesNavbartitle(mSectionId))
            {
                case LOGO_CATEGORIES:

                    //Logo + categories: the subsection title becomes the description
                    if (Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId)
                            && Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) > 1
                            && subSectionIndex > 0)
                    {
                        return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subSectionIndex);
                    }

                    break;
            }
        }

        return getNavbarSectionDescription();
    }

    /**
     * Centers the title image in its container.
     */
    private void centerContent()
    {
        // Adds centre-in-parent to the logo's existing layout rules; the title text and
        // description gravity are left unchanged.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mTitleImage.setLayoutParams(layoutParams);

    }

    private void alignContentToLeft()
    {
        // FIT_START keeps a scaled logo against the start edge instead of centring it within its
        // bounds.
        mTitleContainer.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mDescriptionTextView.setGravity(Gravity.START);
        mTitleImage.setScaleType(ImageView.ScaleType.FIT_START);
        mTitle.setGravity(Gravity.START);
    }

    /**
     * Centers the title and the description.
     */
    @Override
    protected void centerTitle()
    {
        mTitleContainer.setGravity(Gravity.CENTER);
        mDescriptionTextView.setGravity(Gravity.CENTER);
        mTitle.setGravity(Gravity.CENTER);
    }

    @Override
    public void refreshNavbarTitle(String title, int subSectionIndex, boolean isLeftToRight)
    {
        super.refreshNavbarTitle(title, subSectionIndex, isLeftToRight);
        setDescription(subSectionIndex);
    }

    @Override
    public void refreshNavbarTitle(String title, int subSectionIndex)
    {
        super.refreshNavbarTitle(title, subSectionIndex);
        setDescription(subSectionIndex);
    }

    @Override
    public void refreshNavbarState(int scroll)
    {
        // With effect 1, while the scroll is still inside the expanded height and the bar is not
        // taller than navbarHeight, the height follows the scroll directly. For example,
        // navbarHeight 300 and scroll 100 give 200, and scroll 280 gives 20, which is raised to
        // the collapsed height. The bar is also made to reappear. Otherwise the current scroll is
        // replayed through notifyScrollChanged.
        if(mNavbarEffect == 1
                && getCurrentSubsectionScrollY() < navbarHeight
                && getCurrentNavbarHeight() <= navbarHeight )
        {
            int newSize = navbarHeight - getCurrentSubsectionScrollY();

            newSize = newSize < mNavbarCollapsedHeight ? (int) mNavbarCollapsedHeight : newSize;

            animateApparition();
            setNavbarHeight(newSize);
            handleTransition(newSize);
        }
        else
        {
            notifyScrollChanged(getCurrentSubsectionScrollY(),0,0);
        }
    }

    @Override
    public void notifyScrollChanged(int scrollY, int lastY, int diff)
    {
        super.notifyScrollChanged(scrollY, lastY, diff);
    }

    @Override
    protected void applyDisparitionEffect(int scrollY, int lastY, int triggerY)
    {
        // Target height is navbarHeight minus the scroll past triggerY, clamped to the collapsed
        // height and navbarHeight. For example, 300, scroll 120 and trigger 50 give 230. The
        // scroll delta is converted to dp for the fast-scroll test.
        int newSize = (int) Math.max(Math.min(navbarHeight - scrollY + triggerY ,  navbarHeight) , mNavbarCollapsedHeight);
        int deltaScrollY = (int) UiUtils.convertPixelsToDp(scrollY - lastY);

        // Scrolling down never resizes once the target is at the collapsed height. It only starts
        // hiding the bar when it is fully collapsed, not already hiding, still shown (top margin
        // 0) and scrolled past both navbarHeight and triggerY.
        if(lastY < scrollY)
        {
            if(!(newSize > mNavbarCollapsedHeight))
            {
                if(((float)newSize == mNavbarCollapsedHeight) && !isDisappearing)
                {
                    int topMargin = ((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin;

                    if(topMargin == 0 && scrollY > navbarHeight && scrollY > triggerY)
                    {
                        animateDisparition();
                    }
                }

                return;
            }

        }
        else
        {
            // Scrolling up while collapsed re-shows a hidden bar (negative top margin) on a fast
            // upward move of more than 7 dp, or once the scroll is back within navbarHeight or
            // triggerY. It returns without resizing, as it also does when lastY is 0.
            if (newSize == mNavbarCollapsedHeight && !isAppearing
                    && (deltaScrollY < -7 || (scrollY < navbarHeight || scrollY < triggerY)))
            {
                int topMargin = ((FrameLayout.LayoutParams) this.getLayoutParams()).topMargin;

                if(topMargin < 0)
                {
                    animateApparition();
                }

                return;
            }
            else if(newSize > navbarHeight || lastY == 0)
            {
                return;
            }
        }

        // Children are resized before the bar's own height is applied, so both changes land in the
        // same layout pass.
        handleTransition(newSize);
        setNavbarHeight(newSize);
    }

    @Override
    protected void applyResizingEffect(int scrollY, int triggerY)
    {
        // Same clamped target as the disappearing effect but with no hide or show step; nothing
        // happens when the height is unchanged, avoiding redundant layouts and change signals.
        int newSize = (int) Math.max(Math.min(navbarHeight - scrollY + triggerY, navbarHeight), mNavbarCollapsedHeight);

        if(newSize != getCurrentNavbarHeight())
        {

            handleTransition(newSize);
            setNavbarHeight(newSize);
        }


    }

    private int getCurrentNavbarHeight()
    {
        // Both height helpers cast to FrameLayout.LayoutParams, so this view must be laid out
        // inside a FrameLayout.
        return ((FrameLayout.LayoutParams) getLayoutParams()).height;
    }

    private void setNavbarHeight(int height)
    {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        layoutParams.height = height;
        setLayoutParams(layoutParams);
        // Every applied height change is signalled through mNavbarHeightChanged.
        mNavbarHeightChanged.setValue(Boolean.TRUE);
    }

    private void handleTransition(int newHeight)
    {
        // Nothing to do until the title image height is known
        if(mTitleImageContainerHeight == -1)
        {
            return;
        }

        // Update the margins of the title container according to the navbar height
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // The weight is 1 when expanded and 0 when collapsed. For example, expanded 300, collapsed
        // 150 and newHeight 225 give 0.5, which halves the target top and bottom margins.
        final double inversedWeight = (newHeight - mNavbarCollapsedHeight) / (mNavbarExpandedHeight - mNavbarCollapsedHeight);

        layoutParams.topMargin = (int) (TARGET_TOP_MARGIN * inversedWeight);
        layoutParams.bottomMargin = (int) (TARGET_BOTTOM_MARGIN * inversedWeight);

        int leftButtonWidth = mButtonsLeftContainer.getWidth();
        int rightButtonWidth = mButtonsRightContainer.getWidth();

        // Both default margins follow the width of the left button container only.
        int defaultLeftMargin = leftButtonWidth <= 0? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;
        int defaultRightMargin = leftButtonWidth <= 0? DEFAULT_SIDE_MARGIN : INCREASED_SIDE_MARGIN;

        if (mTitleAlignment == SettingsConstants.HorizontalAlign.LEFT)
        {

            double btnTargetMargin = EXTRA_RIGHT_MARGIN;

            // As the weight falls to 0, each side margin grows towards the button width plus the
            // extra gap. For example, a width of 100, a default of 40 and a gap of 10 give an
            // added 70 when collapsed, for a total of 110, so the collapsed title clears the
            // buttons.
            final int leftMargin = (int) ((leftButtonWidth - defaultLeftMargin + btnTargetMargin) * (1 - inversedWeight));
            final int rightMargin =  (int) ((rightButtonWidth - defaultRightMargin + btnTargetMargin) * (1 - inversedWeight));

            // If there aren't any buttons, we shouldn't increase the margins
            int margin2Left = leftMargin;
            int margin2Right = rightMargin;
            // With no button on a side, the margin instead shrinks from its default back to
            // DEFAULT_SIDE_MARGIN while collapsing. When the left side is empty that difference is
            // already zero.
            if(leftButtonWidth == 0)
            {
                margin2Left = (int) (-(defaultLeftMargin - DEFAULT_SIDE_MARGIN) * (1 - inversedWeight));
            }
            if(rightButtonWidth == 0)
            {
                margin2Right = (int) (-(defaultRightMargin - DEFAULT_SIDE_MARGIN) * (1 - inversedWeight));
            }

            layoutParams.leftMargin = defaultLeftMargin + margin2Left;
            layoutParams.rightMargin = defaultRightMargin + margin2Right;
        }
        else
        {
            // Centred titles use the wider button container and the larger default for both sides,
            // so the title stays centred while avoiding the larger button group.
            int defaultBiggestSideMargin = Math.max(defaultLeftMargin, defaultRightMargin);
            int biggestButtonContainerWidth = Math.max(leftButtonWidth, rightButtonWidth);

            double margin = 1.0 * (biggestButtonContainerWidth - defaultBiggestSideMargin + EXTRA_RIGHT_MARGIN);

            layoutParams.rightMargin = defaultBiggestSideMargin + (biggestButtonContainerWidth == 0 ? (int) (-(defaultBiggestSideMargin - DEFAULT_SIDE_MARGIN) * (1 - inversedWeight)) : (int)(margin * (1 - inversedWeight)));
            layoutParams.leftMargin = layoutParams.rightMargin;
        }

        mTitleContainer.setLayoutParams(layoutParams);

        // Margin of Description TextView

        if(mDescriptionHeight != 0)
        {
            LinearLayout.LayoutParams descriptionParams = (LinearLayout.LayoutParams) mDescriptionTextView .getLayoutParams();
            descriptionParams.topMargin = (int) (DESC_TOP_MARGIN * inversedWeight);
            descriptionParams.height = (int) (mDescriptionHeight * inversedWeight);
            mDescriptionTextView.setLayoutParams(descriptionParams);
        }

        // Handling TitleImage's height process
        int minImageContainerHeight = (int) (mNavbarCollapsedHeight - (2*EXTRA_RIGHT_MARGIN));

        if(mTitleImage.getVisibility() == View.VISIBLE)
        {
            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) mTitleImageContainer.getLayoutParams();
            imageParams.height = (int) (minImageContainerHeight + ((mTitleImageContainerHeight - minImageContainerHeight) * inversedWeight));
            mTitleImageContainer.setLayoutParams(imageParams);
        }

        // Font resizing
        int newFontSize;

        // The font shrinks only when its configured size exceeds the forced small size. For
        // example, 24 and 16 at weight 0.25 remove int(8*0.75)=6, giving 18; the max keeps it no
        // smaller than the forced size.
        if(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() > NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId))
        {
            int diffInSize = (int) ((NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)) * (1 - inversedWeight));


            newFontSize = (int) (NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId).getSize() - diffInSize);

            mTitle.setTextSize(Math.max(newFontSize, NavbarSettings.getGbsettingsSectionsNavbarForcedSmallTitleFontSize(mSectionId)));
        }
    }

    @Override
    public void notifyLeftButtonShown()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // Widens both title margins and pads the left buttons; the next handleTransition
        // recomputes these margins from the button widths.
        layoutParams.leftMargin = layoutParams.rightMargin = INCREASED_SIDE_MARGIN;
        mTitleContainer.setLayoutParams(layoutParams);

        int paddingleft = getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mButtonsLeftContainer.setPadding(paddingleft,0,0,0);
    }

    @Override
    public void notifyRightButtonShown()
    {
        //No-op
    }

    @Override
    protected void setTitleImageVisibility(boolean isVisible)
    {
        super.setTitleImageVisibility(isVisible);
        // The logo container follows the logo's visibility so a hidden logo takes no space.
        mTitleImageContainer.setVisibility(isVisible? VISIBLE : GONE);
    }

    public View getContainer()
    {
        return container;
    }

    @Override
    public void setBackgroundOverlayColor(int color)
    {
        container.setBackgroundColor(color);
    }


    @Override
    public boolean isNavbarTranslucent()
    {
        // Effect 2 makes the bar count as translucent in addition to the base class conditions.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }
}
