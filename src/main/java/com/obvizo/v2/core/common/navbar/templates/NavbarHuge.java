/*
 * Builds the tall navigation bar variant, which has a baseline text and an action button besides
 * the shared title, logo, buttons and background. initNavbarUI fills these views from the
 * section's settings. The title is either a logo or text chosen by section and subsection level.
 * The baseline and action button appear only when their settings hold a valid string, and the
 * button opens its configured link. The background is always a resized default drawable built from
 * the effect image URL and the background colour. centerTitle, the button notifications and the
 * scroll hooks are overridden with empty bodies.
 */
package com.obvizo.v2.core.common.navbar.templates;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.buttons.GBButton;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class NavbarHuge extends CommonNavbar {

    /**
     * Tag for the GBLog calls in initNavbarUI.
     */
    private static final String TAG = "NavbarHuge";

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 ATTRIBUTES                                    //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    private RelativeLayout container;
    /**
     * Hidden with GONE when the baseline setting is not a valid string.
     */
    private GBTextView mBaseline;
    /**
     * Its click handler reads the link setting at click time, not at setup.
     */
    private GBButton mActionButton;

    /**
     * Hides the inherited mNavbarEffect, so isNavbarTranslucent here reads this copy while
     * base-class code reads its own. Within this class it is assigned only in initNavbarUI, so it
     * stays 0 before that call.
     */
    public int mNavbarEffect = 0;

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 CONSTRUCTOR                                   //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    public NavbarHuge(Context context) {
        super(context);
    }

    public NavbarHuge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavbarHuge(Context context, AttributeSet attrs, int defStyle) {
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
        // Nothing
    }

    @Override
    protected void inflateViews() {
        mBackground = (ImageView) this.findViewById(R.id.template_navbar_banner);
        mTitle = (GBTextView) this.findViewById(R.id.template_navbar_title);
        mTitleImage = (ImageView) this.findViewById(R.id.template_navbar_title_image);
        mButtonsLeftContainer = (LinearLayout) this.findViewById(R.id.template_navbar_buttons_left);
        mButtonsRightContainer = (LinearLayout) this.findViewById(R.id.template_navbar_buttons_right);
        container = (RelativeLayout) this.findViewById(R.id.containerNavBar);
        mCircleBandArrow = (ImageView) this.findViewById(R.id.template_navbar_arrow);

        // These template-specific views must exist in the navbar_huge layout, or later calls on
        // them fail.
        mBaseline = (GBTextView) this.findViewById(R.id.template_navbar_baseline);
        mActionButton = (GBButton) this.findViewById(R.id.template_navbar_action_button);
    }

    @Override
    protected void initNavbarUI(String mSectionId, int subSectionLevel) {
        this.mSectionId = mSectionId;

        backgroundColor = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(mSectionId);
        gradientBackground = NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolorgradient(mSectionId);

        // Assigned directly to this class's field, unlike NavbarClassic, which passes the value to
        // setNavbarEffect.
        mNavbarEffect = NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId);

        // Title
        mTitle.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarTitlefont(mSectionId));
        mTitle.setIncludeFontPadding(false);
        GBSettingsGradient gradientTitle = NavbarSettings.getGbsettingsSectionsNavbarTitlefontColorgradient(mSectionId);
        if (gradientTitle.isEnabled()) {
            mTitle.setGBSettingsGradient(gradientTitle);
        }

        // If the navbar image is enabled
        String logoUrl = NavbarSettings.getGbsettingsSectionsNavbarTitleimageImageUrl(mSectionId);

        // Unlike NavbarClassic, the branch depends only on shouldDisplayLogoImage. If the logo is
        // enabled but its URL is null or empty, the visibility of both views and titleImageMode
        // are left as they were.
        if (!shouldDisplayLogoImage()) {
            titleImageMode = false;
            mTitle.setVisibility(View.VISIBLE);
            // GONE removes the hidden view from the layout, so the visible one takes its space.
            mTitleImage.setVisibility(View.GONE);

            SettingsConstants.CategoryTemplate categoryTemplate = Settings.getGbsettingsSectionsCategoriesTemplate(mSectionId);
            String title;
            // The section-level title is used whenever subsections do not drive it: CIRCLEBAND or
            // DROPDOWN templates, subsections disabled, one or fewer subsections, or level -1.
            // Example: another template with three enabled subsections and level 2 shows
            // subsection 2's title.
            if (categoryTemplate == SettingsConstants.CategoryTemplate.CIRCLEBAND ||
                    categoryTemplate == SettingsConstants.CategoryTemplate.DROPDOWN ||
                    !Settings.getGbsettingsSectionsSubsectionsEnabled(mSectionId) ||
                    Settings.getGbsettingsSectionsSubsectionsCount(mSectionId) <= 1 ||
                    subSectionLevel == -1) {
                title = NavbarSettings.getGbsettingsSectionsNavbarTitle(mSectionId);
            } else {
                title = Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, subSectionLevel);
            }
            // An invalid title leaves the text view's current text in place.
            if(Utils.isStringValid(title)) {
                mTitle.setText(title);
            }
        } else {
            if (logoUrl != null && !"".equals(logoUrl)) {
                titleImageMode = true;
                mTitle.setVisibility(View.GONE);
                mTitleImage.setVisibility(View.VISIBLE);
                mTitleImage.setImageDrawable(DataManager.instance().getSettingsDrawable(logoUrl));
            }
        }

        String baseline = NavbarSettings.getGbsettingsSectionsNavbarBaseline(mSectionId);
        // Font and text are set only when the baseline is shown.
        if (Utils.isStringValid(baseline)) {
            mBaseline.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarBaselineFont(mSectionId));
            mBaseline.setText(baseline);
            mBaseline.setVisibility(View.VISIBLE);
        } else {
            mBaseline.setVisibility(View.GONE);
        }

        String buttonTitle = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitle(mSectionId);
        if (Utils.isStringValid(buttonTitle)) {
            mActionButton.setGBSettingsFont(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId));
            mActionButton.setText(buttonTitle);
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String link = NavbarSettings.getGbsettingsSectionsNavbarActionbuttonUrl(mSectionId);
                    // If processInternalLink returns false, the link was not handled in-app and
                    // opens in the internal browser; the cast requires the view's context to be an
                    // Activity.
                    if (!GBLinksManager.instance().processInternalLink(link, GBLinkContextBundle.createSectionContext(getContext(), link, mSectionId))) {
                        IntentUtils.startInternalBrowser((Activity) getContext(), link, mSectionId);
                    }
                }
            });
            // Styled with the configured background colour, a null second argument and the title
            // font's colour as the text colour.
            mActionButton.styleButton(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(mSectionId), null, NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefont(mSectionId).getColor());
            mActionButton.setVisibility(View.VISIBLE);
        } else {
            mActionButton.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, navbarHeight);
        this.setLayoutParams(params);

        // Background
        GBLog.i(TAG, "isImage");
        // Reads the effect background image URL, not the plain background image URL used by
        // NavbarClassic; the two log calls trace it.
        String backgroundImage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(mSectionId);
        GBLog.i(TAG, "backgroundImage " + backgroundImage);

        // Set whether or not the URL is a valid string; the helper receives the URL, the
        // background colour and fixed size arguments.
        mBackground.setImageDrawable(DataManager.getDefaultDrawableRecized(backgroundImage, backgroundColor, 0, 40, 640, 88));

        // Runs after mSectionId is set, since it reads that section's border height and colour.
        initBottomBorder();

        // Listeners :
        mTitle.setOnClickListener(onLogoClickListener);
        // Both title views share one listener, so a tap works in either mode.
        mTitleImage.setOnClickListener(onLogoClickListener);

    }


    @Override
    protected int getLayoutID() {
        return R.layout.navbar_huge;
    }

    @Override
    protected int getTemplate() {
        // Template number for this class; NavbarClassic returns 0.
        return 3;
    }

    public View getContainer() {
        return container;
    }

    @Override
    public boolean isNavbarTranslucent(){
        // Uses this class's own mNavbarEffect, set in initNavbarUI.
        return super.isNavbarTranslucent() || mNavbarEffect == 2;
    }

    /**
     * Both notify methods are empty, so showing buttons changes no margins or padding in this
     * template.
     */
    @Override
    public void notifyLeftButtonShown() {

    }

    @Override
    public void notifyRightButtonShown() {

    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /////                                                                               //////
    /////                                 METHODES                                      //////
    /////                                                                               //////
    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////

    private void initBottomBorder() {
        // Looked up after mSectionId is set; its height and colour come from the section settings.
        mBottomBorder = (View) findViewById(R.id.bottom_border);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBottomBorder.getLayoutParams();
        params.height = NavbarSettings.getGbsettingsSectionsNavbarBorderheight(mSectionId);
        mBottomBorder.setLayoutParams(params);
        mBottomBorder.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBorderColor(mSectionId));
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
    }

    /**
     * Empty, like refreshNavbarState above, so scroll changes have no effect on this bar.
     */
    @Override
    public void notifyScrollChanged(int newPosY, int deltaY, int scrollRange){
    }

    @Override
    public void setBackgroundOverlayColor(int backgroundOverlayColor) {
        // The overlay colour goes to the container, leaving the banner drawable untouched.
        container.setBackgroundColor(backgroundOverlayColor);
    }
}
