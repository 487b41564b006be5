/*
 * A navigation bar button built on FrameLayout: it inflates a layout holding a title TextView and
 * an icon ImageView, and static factories configure it from per-key navbar settings. Most
 * factories build the view and then call initUI, initBackButton, initBackButtonForKey or
 * initMenuButton, which show either text or an icon tinted with settings colours. initUI shows
 * only one of the two: a non-empty title hides the icon, and otherwise the title is hidden.
 * createTextButton skips these and adds its own TextView, which getTitleTextView finds again by
 * id. setEnabled also dims the button to half opacity when it is disabled.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class CommonNavbarButton extends FrameLayout {

    /**
     * Layout resource that inflateUI inflates into every instance.
     */
    private static final int ID = R.layout.common_navbar_button;
    /**
     * Title and icon views from the inflated layout, assigned by inflateUI. Several factories
     * reach mIcon directly.
     */
    private TextView mTitle;
    private ImageView mIcon;

    public CommonNavbarButton(final Context context) {
        super(context);
        // All three constructors inflate, so mTitle and mIcon are set before any init method or
        // factory uses them.
        inflateUI(context);
    }

    public CommonNavbarButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflateUI(context);
    }

    public CommonNavbarButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        inflateUI(context);

    }

    /**
     * When the back-button setting is missing or its URL fails Utils.isStringValid, this returns a
     * bare inflated button with no icon. initBackButton reads the same setting again and depends
     * on this check.
     */
    public static CommonNavbarButton createBackButton(final Context context, final String key) {

        final GBSettingsImage backButton = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(key);
        final CommonNavbarButton view = new CommonNavbarButton(context);
        if(backButton != null) {
            if (Utils.isStringValid(backButton.getImageUrl()))
                view.initBackButton(key);

        }
        return view;
    }

    public static CommonNavbarButton createButton(final Context context, final String key, final Drawable drawable, final int color) {
        final CommonNavbarButton view = new CommonNavbarButton(context);
        // Tints the passed drawable itself with SRC_IN, so the colour replaces the drawable's own
        // colour but keeps its alpha shape.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The empty title makes initUI take the icon branch, so the colour argument has no effect
        // here.
        view.initUI("", NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(key), drawable);
        return view;
    }

    public static CommonNavbarButton createButton(final Context context, final String key, final String imageUrl) {
        // Delegates with an empty selected-image URL.
        return createButton(context, key, imageUrl, "");
    }

    public static CommonNavbarButton createButton(final Context context, final String key, final String imageUrl, final String selectedImageUrl) {
        final CommonNavbarButton view = new CommonNavbarButton(context);
        final int navbarButtonIconColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(key);

        // Both bitmaps are coloured with the same navbar icon colour.
        final Bitmap icon = UiUtils.generateSettingsColoredIconBitmap(imageUrl, navbarButtonIconColor);
        final Bitmap selectedIcon = UiUtils.generateSettingsColoredIconBitmap(selectedImageUrl, navbarButtonIconColor);
        // StateListDrawable uses the first entry whose states match. The selected entry must
        // therefore be added before the empty-state entry, which matches every state and would
        // otherwise always win.
        final StateListDrawable stateListDrawable = new StateListDrawable();

        if(selectedIcon != null) {
            stateListDrawable.addState(new int[] {
                android.R.attr.state_selected
            }, UiUtils.createIconDrawableColorWithPressedState(new BitmapDrawable(context.getResources(), selectedIcon), navbarButtonIconColor, false));
        }

        // An empty state set acts as the default for any state, including unselected.
        stateListDrawable.addState(new int[] {
        }, UiUtils.createIconDrawableColorWithPressedState(new BitmapDrawable(context.getResources(), icon), navbarButtonIconColor, false));

        // The colour 0 is ignored because the empty title leads initUI to the icon branch.
        view.initUI("", 0, stateListDrawable);
        // Goes through the override below, which also sets alpha to 1.
        view.setEnabled(true);

        return view;
    }

    /**
     * Same as the five-argument version with no badge view.
     */
    private static CommonNavbarButton createButtonSVG(final Context context, final String key, int resId, final String text) {
        return createButtonSVG(context, key, resId, text, null);
    }

    private static CommonNavbarButton createButtonSVG(final Context context, final String key, int resId, final String text, final View bubble) {

        final CommonNavbarButton view = new CommonNavbarButton(context);
        Drawable navbarButtonIcon = null;

        // A resId of -1 means no icon, so initUI gets a null drawable. With empty text, that
        // leaves the icon view without an image.
        if(resId != -1) {
            final int navbarButtonIconColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(key);
            final Drawable drawable = DataManager.getVectorDrawableFromResource(resId);
            navbarButtonIcon = UiUtils.createIconDrawableColorWithPressedState(drawable, navbarButtonIconColor);
        }

        // Text colour comes from the same button icon colour setting as the icon.
        final int navbarButtonTextColor = NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(key);
        view.initUI(text, navbarButtonTextColor, navbarButtonIcon);

        if (bubble != null) {
            // The optional bubble is laid over the button's top-right corner at its own
            // wrap-content size.
            final LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            view.addView(bubble, lp);
        }

        return view;
    }

    public static CommonNavbarButton createCloseButton(final Context context, final String key) {
        // Passes the string as an image URL, with no selected image, so the default-state path of
        // createButton handles it.
        final CommonNavbarButton button = CommonNavbarButton.createButton(context, key, "close_big");
        button.setContentDescription(Languages.getAccessibilityNavigationCloseMenuButton());
        return button;
    }

    public static CommonNavbarButton createDetailsBackButton(final Context context, final String sectionKey) {
        // The COVER animation gets a fixed icon key through initBackButtonForKey. Every other type
        // falls back to the configured back-button image.
        final SettingsConstants.DetailOpeningAnimationType animationType = Settings.getGbsettingsSectionsDetailopeninganimation(sectionKey);
        if (animationType == SettingsConstants.DetailOpeningAnimationType.COVER) {
            final CommonNavbarButton button = new CommonNavbarButton(context);
            button.initBackButtonForKey(sectionKey, "back_arrow_down");
            return button;
        } else {
            return CommonNavbarButton.createBackButton(context, sectionKey);
        }
    }

    public static CommonNavbarButton createFilterButton(final Context context, final String sectionKey) {
        CommonNavbarButton button;
        final GBSettingsImage filterIcon = Settings.getGbsettingsSectionsSearchAdvancedsearchFiltericon(sectionKey);
        // A valid configured filter icon is tinted with the search bar tint colour. Otherwise the
        // bundled vector is used, with null text so it shows as an icon.
        if(filterIcon != null && filterIcon.isValid())
            button = CommonNavbarButton.createButton(context, sectionKey, DataManager.instance().getSettingsDrawable(filterIcon.getImageUrl()), NavbarSettings.getGbsettingsSectionsNavbarSearchbarTintcolor(sectionKey));
        else {
            //default button from resources
            button = CommonNavbarButton.createButtonSVG(context, sectionKey, R.drawable.navbar_filter_icon, null);
        }

        // Both branches leave mIcon set up, so the description is put on the icon view.
        button.mIcon.setContentDescription(Languages.getAccessibilityUserListAdvancedSearchButton());
        return button;
    }

    public static CommonNavbarButton createMenuButton(final Context context, final String key) {

        final GBSettingsImage menuButton = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(key);
        final CommonNavbarButton view = new CommonNavbarButton(context);
        // Same guard as createBackButton: initMenuButton assumes the setting and its URL exist.
        if(menuButton != null) {
            if (Utils.isStringValid(menuButton.getImageUrl()))
                view.initMenuButton(key);
        }
        return view;
    }

    public static CommonNavbarButton createNextButton(final Context context, final String sectionKey) {
        return createButtonSVG(context, sectionKey, R.drawable.right_arrow, null);
    }

    public static CommonNavbarButton createOkButton(final Context context, final String sectionKey) {
        // If the OK string is non-empty, initUI shows it as text and hides the icon, so the arrow
        // drawable built here is not displayed.
        return createButtonSVG(context, sectionKey, R.drawable.left_arrow, context.getString(R.string.ok_string));
    }

    public static CommonNavbarButton createOverflowButton(final Context context, final String key) {
        final CommonNavbarButton button = createButtonSVG(context, key, R.drawable.toolbar_overflow_button, null);
        button.mIcon.setContentDescription(Languages.getAccessibilityToolbarShowButton());
        return button;
    }

    public static CommonNavbarButton createPreviousButton(final Context context, final String sectionKey) {
        return createButtonSVG(context, sectionKey, R.drawable.left_arrow, null);
    }

    public static CommonNavbarButton createShareButton(final Context context, final String key) {
        final CommonNavbarButton button = createButtonSVG(context, key, R.drawable.ic_share_navbar, null);
        button.setContentDescription(Languages.getAccessibilityToolbarShareButton());
        return button;
    }

    public static CommonNavbarButton createSpamButton(final Context context, final String key) {
        final CommonNavbarButton button = createButtonSVG(context, key, R.drawable.spam, null);
        button.setContentDescription(Languages.getAccessibilityChatReportButton());
        return button;
    }

    public static CommonNavbarButton createSettingsButton(final Context context, final String key) {
        return createButtonSVG(context, key, R.drawable.navbar_button_gear, null);
    }

    public static CommonNavbarButton createSettingsFilledButton(final Context context, final String key) {
        return createButtonSVG(context, key, R.drawable.ic_profil_settings, null);
    }

    /**
     * Leaves the inflated title and icon untouched and adds a separate TextView with id tv_title.
     * TextView.setTextSize with a single number uses scaled-pixel (sp) units.
     */
    public static CommonNavbarButton createTextButton(final Context context, final String key, final String title, final int fontSize) {

        final CommonNavbarButton view = new CommonNavbarButton(context);
        final TextView textView = new TextView(context);
        textView.setId(R.id.tv_title);
        textView.setText(title);
        textView.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(key)));
        textView.setTextColor(NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(key));
        textView.setTextSize(fontSize);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);

        view.addView(textView);
        return view;
    }

    private void inflateUI(final Context context) {
        // attachToRoot is true, so the layout's children are added straight into this FrameLayout
        // and findViewById can reach them.
        LayoutInflater.from(context).inflate(ID, this , true);
        mTitle = (TextView) findViewById(R.id.navbar_button_title);
        mIcon = (ImageView) findViewById(R.id.navbar_button_icon);
        // Makes the button reachable by keyboard and focus navigation.
        setFocusable(true);
    }

    public TextView getTitleTextView(){
        // findViewById returns null when no view has this id, for example on buttons not built by
        // createTextButton.
        return (TextView) findViewById(R.id.tv_title);
    }

    public void initBackButton(final String key) {
        // Dereferenced without a null check, so callers must make sure the setting exists, as
        // createBackButton does.
        final GBSettingsImage backButton = NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconImage(key);
        final Drawable drawable = DataManager.instance().getSettingsDrawable(backButton.getImageUrl());

        // Images not marked as coloured are tinted with the back-button colour and given a pressed
        // state. Coloured images are shown as they are.
        final Drawable backButtonDrawable = (!backButton.isColored()) ? UiUtils.createIconDrawableColorWithPressedState(drawable, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(key)) : drawable;
        mIcon.setImageDrawable(backButtonDrawable);
        mIcon.setContentDescription(Languages.getAccessibilityNavbarBackButton());
    }

    public void initBackButtonForKey(final String key, final String backButtonIconKey) {
        final GBIcon gbIcon = new GBIcon();
        gbIcon.setIconKey(backButtonIconKey);
        gbIcon.setColor(NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(key));
        // Builds the bitmap icon from the fixed key with the back-button colour applied.
        final Drawable drawable = new BitmapDrawable(DataManager.instance().getSettingsIcon(gbIcon));
        // Whether to tint is read from the global icon settings for that key, not from the
        // section's back-button image.
        final Drawable backButtonDrawable = (Settings.getGBSettingsIcon(backButtonIconKey).isColored()) ? drawable : UiUtils.createIconDrawableColorWithPressedState(drawable, NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(key));
        mIcon.setImageDrawable(backButtonDrawable);
        mIcon.setContentDescription(Languages.getAccessibilityNavbarBackButton());
    }

    public void initMenuButton(final String key) {
        final GBSettingsImage menuButton = NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconImage(key);
        final Drawable drawable = DataManager.instance().getSettingsDrawable(menuButton.getImageUrl());
        final Drawable menuButtonDrawable = (!menuButton.isColored()) ? UiUtils.createIconDrawableColorWithPressedState(drawable, NavbarSettings.getGbsettingsSectionsNavbarMenubuttonIconcolor(key)) : drawable;
        mIcon.setImageDrawable(menuButtonDrawable);
        mIcon.setContentDescription(Languages.getAccessibilityNavbarMenuButton());
        // Unlike the back-button setup, this also hides the title view.
        mTitle.setVisibility(GONE);
    }

    public void initUI(final String title, final int color, final Drawable icon) {
        // A null or empty title takes the icon branch.
        if(title != null && title.length() > 0) {
            mIcon.setVisibility(View.GONE);
            mTitle.setText(title);
            mTitle.setTextColor(UiUtils.generateColorStateList(color));
            // Limits the title to a single line.
            mTitle.setLines(1);
        } else {
            // Only the icon stays visible. A null icon leaves it without an image.
            mTitle.setVisibility(View.GONE);
            mIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mIcon.setImageDrawable(icon);
        }
    }

    /**
     * Because it takes a String, this overloads View's CharSequence version rather than overriding
     * it. String arguments resolve here and land on the icon view instead of the frame.
     */
    public void setContentDescription(String description) {
        mIcon.setContentDescription(description);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled button is drawn at 50% opacity. The alpha is set before super so the look and
        // the enabled state change together.
        setAlpha(enabled ? 1f : 0.5f);
        super.setEnabled(enabled);
    }
}
