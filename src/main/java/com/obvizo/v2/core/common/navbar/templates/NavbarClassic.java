/*
 * Builds the classic navigation bar from per-section settings read through NavbarSettings.
 * inflateViews binds the views by id from the layout named by getLayoutID, and initNavbarUI then
 * chooses a text title or a logo, left or centred alignment, a background, the bottom border and
 * the click listeners. Alignment works on the layout params of mTitleContainer, which sits between
 * the left and right button containers. Centring waits for a pre-draw pass so the button widths
 * are measured before margins are set. The notify methods adjust the same margins when buttons
 * appear, and refreshNavbarState replays the appearance animation when effect 1 is active and the
 * bar is shifted upward.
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

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.SettingsConstants;

/**
 * NavBar
 */
public class NavbarClassic extends CommonNavbar {

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 ATTRIBUTES                                    //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    private RelativeLayout container;

    /**
     * Every alignment method edits this container's RelativeLayout rules and margins; centring and
     * left alignment both position it relative to the button containers.
     */
    private RelativeLayout mTitleContainer;


    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 CONSTRUCTOR                                   //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    public NavbarClassic(Context context) {
        super(context);
    }

    public NavbarClassic(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarClassic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 OVERRIDE                                      //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void centerTitle() {
        // Full width and centred in the parent, so the title can be centred inside it; the
        // symmetric margins set later by alignLogoAndTitleToCenter keep it clear of the buttons.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mTitleContainer.setLayoutParams(params);
        // The actual margin work is deferred to the next pre-draw pass, after these params are
        // applied and the button containers are measured.
        alignLogoAndTitleToCenter();

        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // Reuses the title's existing params so rules set elsewhere stay in place; only horizontal
        // centring is added.
        paramsTitle.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        mTitle.setLayoutParams(paramsTitle);
    }

    @Override
    protected void inflateViews() {
        // Each cast must match the view type declared in the layout from getLayoutID, or a
        // ClassCastException is thrown; an id missing from that layout gives null, and later calls
        // on that view fail.
        mBackground = (ImageView) this.findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) this.findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) this.findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) this.findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) this.findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) this.findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) this.findViewById(R.id.template_navbar_arrow);
        // Must be bound here because centerTitle, both alignment paths and the notify methods all
        // read its layout params.
        mTitleContainer = (RelativeLayout) this.findViewById(R.id.navbar_title_container);
    }

    @Override
    protected void initNavbarUI(String mSectionId, int subSectionLevel) {
        // Kept on the instance because initBottomBorder reads mSectionId rather than taking it as
        // a parameter.
        this.mSectionId = mSectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);

        // Title
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
        // Without font padding the text box hugs the glyphs, so vertical centring in the bar
        // follows the visible text.
        mTitle.setIncludeFontPadding(false);
        // This local only feeds setGBSettingsGradient; onSizeChanged reads a gradientTitle field,
        // which this assignment does not set.
        GBSettingsGradient gradientTitle = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(mSectionId);
        if (gradientTitle.isEnabled()) {
            mTitle.setGBSettingsGradient(gradientTitle);
        }

        // If the navbar image is enabled
        String logoUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);

        // The logo replaces the text only when the template allows a logo and its URL is non-null
        // and non-empty; otherwise the text title for subSectionLevel is shown.
        if (shouldDisplayLogoImage() && logoUrl != null && !"".equals(logoUrl)) {
            titleImageMode = true;
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so switching
            // modes does not shift the other view.
            mTitle.setVisibility(View.INVISIBLE);
            mTitleImage.setVisibility(View.VISIBLE);
            mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(logoUrl));
        } else {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            mTitleImage.setVisibility(View.INVISIBLE);
            setNavbarTitle(subSectionLevel);
        }

        // Title align
        if (NavbarSettings.getGbsettingsSectionsNavbarHorizontalalign(mSectionId) == SettingsConstants.HorizontalAlign.LEFT) {
            alignLogoAndTitleToLeft();
        } else {
            alignLogoAndTitleToCenter();
        }

        // Replaces the bar's own params with a full-width box that is navbarHeight pixels tall.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight);
        this.setLayoutParams(params);

        // Background
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarBackgroundimageImageUrl(mSectionId);
        // With an image, the flat colour is still set as the view's background behind it; without
        // one, an enabled gradient takes priority over the flat colour.
        if (Utils.isStringValid(backgroundImage)) {
            mBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(backgroundImage));
            mBackground.setBackgroundColor(backgroundColor);
        } else {
            if (gradientBackground.isEnabled()) {
                mBackground.setBackground(gradientBackground.generateDrawable());
            } else {
                mBackground.setBackgroundColor(backgroundColor);
            }

        }

        // The effect value is handed to the base class; isNavbarTranslucent and refreshNavbarState
        // later branch on mNavbarEffect values 2 and 1.
        setNavbarEffect(NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId));
        initBottomBorder();

        // Listeners :

        mTitle.setOnClickListener(onLogoClickListener);
        // Both title views share one listener, so a tap works in either text or logo mode.
        mTitleImage.setOnClickListener(onLogoClickListener);

    }


    @Override
    protected int getLayoutID() {
        return R.layout.navbar_classic;
    }

    @Override
    protected int getTemplate() {
        // Template number for this class; NavbarHuge returns 3.
        return 0;
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent(){
        // Adds effect 2 as a translucent case on top of whatever the base class reports.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    @Override
    public void notifyLeftButtonShown() {
        // The cast requires the title container's parent to be a RelativeLayout, as every
        // alignment method here also assumes.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // When a left button appears, the title container takes the left-margin dimension, and the
        // left buttons get equal left and right padding from the topmargin dimension.
        params.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
        mTitleContainer.setLayoutParams(params);

        mButtonsLeftContainer.setPadding(this.getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin), 0,
                this.getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin), 0);
    }

    @Override
    public void notifyRightButtonShown() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        // The right side only needs a margin; the right buttons get no padding.
        params.rightMargin = this.getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
        mTitleContainer.setLayoutParams(params);
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 METHODES                                      //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    protected void alignLogoAndTitleToLeft() {
        // Passing 0 clears the centring rule; the container is then vertically centred and
        // stretched between the two button containers, and the logo and text are pinned to its
        // left.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        // These anchors rely on both button containers having ids assigned in the layout.
        params.addRule(RelativeLayout.RIGHT_OF, mButtonsLeftContainer.getId());
        params.addRule(RelativeLayout.LEFT_OF, mButtonsRightContainer.getId());
        mTitleContainer.setLayoutParams(params);

        alignLogoToLeft();
        alignTitleToLeft();
    }

    /**
     * Centres by giving the title container equal left and right margins, wide enough to clear the
     * wider button group.
     */
    private void alignLogoAndTitleToCenter() {
        // A pre-draw listener runs after measure and layout, when getMeasuredWidth of the button
        // containers is valid; at call time both may still read 0.
        mTitleContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                try {
                    // Removing itself first makes the work run once per call; the catch swallows
                    // the exception removeOnPreDrawListener throws when the observer is no longer
                    // alive.
                    mTitleContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                } catch (Exception e) {
                }

                // With no buttons measured on either side, the existing margins are kept.
                if (mButtonsLeftContainer.getMeasuredWidth() != 0 || mButtonsRightContainer.getMeasuredWidth() != 0) {

                    // Example with the dimension at 10px: left 120 and right 80 give 110 vs 80, so
                    // 110 + 10 = 120 on each side; left 0 and right 80 give -10 vs 80, so 90 on
                    // each side. The left group counts at its full width, and the right group gets
                    // 10px extra.
                    int leftMargin = mButtonsLeftContainer.getMeasuredWidth() - getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);
                    int rightMargin = mButtonsRightContainer.getMeasuredWidth();

                    int marginToTake = leftMargin > rightMargin ? leftMargin : rightMargin;
                    marginToTake += getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_topmargin);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
                    // Equal margins keep the container's centre on the bar's centre.
                    params.leftMargin = marginToTake;
                    params.rightMargin = marginToTake;
                    mTitleContainer.setLayoutParams(params);
                }

                // Returning true lets the current frame draw; the new params apply on the next
                // layout pass.
                return true;
            }
        });
    }

    private void alignLogoToLeft() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleImage.getLayoutParams();
        // Value 1 enables the rule, so the logo hugs its parent's left edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        mTitleImage.setLayoutParams(params);
    }

    private void alignTitleToLeft() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitle.getLayoutParams();
        // Wrap content plus left gravity places the text just after the left margin instead of
        // stretching it; the centring rule is cleared with 0.
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.leftMargin = this.getResources().getDimensionPixelOffset(R.dimen.navbar_titleimage_leftmargin);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTitle.setLayoutParams(params);
    }

    private void initBottomBorder() {
        // Looked up here rather than in inflateViews; its height and colour come from the section
        // settings, so mSectionId must already be set.
        mBottomBorder = (View) findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(gradientTitle != null && gradientTitle.isEnabled()){
            // Rebuilds the shader for the new width and height so the gradient spans the current
            // bounds; if gradientTitle is null or disabled, the paint is left untouched.
            mTitle.getPaint().setShader(gradientTitle.getLinearGradient(w, h));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                REFRESH ANIMATIONS                             //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void refreshNavbarState(int scrollPosition){
        // Only effect 1 reacts, and scrollPosition is not used.
        if(mNavbarEffect == 1) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            // A negative top margin means the bar is shifted upward, so the appearance animation
            // brings it back. The cast requires the params to be FrameLayout params.
            if(params.topMargin < 0) {
                animateApparition();
            }
        }
    }

    @Override
    public void setBackgroundOverlayColor(int backgroundOverlayColor) {
        // The colour goes to the container rather than mBackground, leaving the banner image and
        // its background colour untouched.
        container.setBackgroundColor(backgroundOverlayColor);
    }
}
