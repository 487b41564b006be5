/*
 * Resolves navigation-bar settings for a section by reading a JSON settings tree obtained from
 * Settings. Each public getter first checks whether the section has its own "navBar" object. If it
 * does, the value is read only from that object, and the global "navBar" is not consulted even
 * when the key is missing there. If it does not, the global "navBar" is read. Typed readers on
 * Settings supply the defaults, and nothing is cached, so every call walks the tree again from
 * Settings.
 */
package com.obvizo.v2.core.common.navbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A holder of static lookups only; being abstract, it cannot be instantiated directly, and its one
 * static field is the module-type list below.
 */
public abstract class NavbarSettings {

    // Navbar
    private static JsonNode getGbsettingsNavbar() { return Settings.getObject(Settings.getGbsettings(), "navBar"); }

    /**
     * Global sub-objects used as the fallback when a section has no navBar of its own; the section
     * versions below read the same keys under the section's navBar.
     */
    private static JsonNode getGbsettingsNavbarActionbutton() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "actionButton"); }

    private static JsonNode getGbsettingsNavbarBackbutton() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "backButton"); }

    /**
     * Reads only the global navBar; callers needing per-section resolution use
     * getGbsettingsSectionsNavbarBackgroundcolor instead. An absent key yields transparent.
     */
    public static int getGbsettingsNavbarBackgroundcolor() { return Settings.getColor(NavbarSettings.getGbsettingsNavbar(), "backgroundColor", Color.TRANSPARENT); }

    private static JsonNode getGbsettingsNavbarMenubutton() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "menuButton"); }

    private static JsonNode getGbsettingsNavbarMorebutton() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "moreButton"); }

    /**
     * The pullToRefresh entry is read as a color, not an object, and defaults to black.
     */
    public static int getGbsettingsNavbarPulltorefresh() { return Settings.getColor(NavbarSettings.getGbsettingsNavbar(),"pullToRefresh", Color.BLACK); }

    /**
     * Builds the global title font with white passed as its default color; the section variant
     * further down passes no default color.
     */
    public static GBSettingsFont getGbsettingsNavbarTitlefont() { return GBSettingsFont.Builder(NavbarSettings.getGbsettingsNavbarTitlefontNode()).setDefaultColor(Color.WHITE).build(); }

    /**
     * Builds the whole global title font just to read its color, so the default color given in the
     * builder above takes part.
     */
    public static int getGbsettingsNavbarTitlefontColor() { return getGbsettingsNavbarTitlefont().getColor(); }

    private static JsonNode getGbsettingsNavbarTitlefontNode() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "titleFont"); }

    private static JsonNode getGbsettingsNavbarEffectbackgroundimage() { return Settings.getObject(getGbsettingsNavbar(), "effectBackgroundImage"); }

    /**
     * Defaults to 24, the same default the section variant uses, so an unset key gives 24 from
     * either source.
     */
    private static int getGbsettingsNavbarForcedSmallTitleFontSize() { return Settings.getInt(getGbsettingsNavbar(), "forcedSmallTitleFontSize", 24); }

    private static JsonNode getGbsettingsNavbarTitleimage() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "titleImage"); }

    /**
     * Turns the global titleImage object into an image URL through getImage3x; also used as the
     * fallback in the section title image lookup.
     */
    public static String getGbsettingsNavbarTitleimageImageUrl() { return Settings.getImage3x(NavbarSettings.getGbsettingsNavbarTitleimage()); }

    private static JsonNode getGbsettingsNavbarToolbar() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "toolbar"); }

    private static JsonNode getGbsettingsNavbarElementsNode() { return Settings.getObject(NavbarSettings.getGbsettingsNavbar(), "elements"); }


    /**
     * Picks the "elements" object of whichever navBar applies, then returns the named child of it.
     * If the section has a navBar but no "elements", the global elements are not used.
     */
    public static JsonNode getGbsettingsSectionNavbarElements(String sectionUid, String element) {
        JsonNode navbar;
        // Presence of the section's navBar object, not of the requested key, decides which tree is
        // read; the same test opens most methods below.
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            navbar = NavbarSettings.getGbsettingsSectionNavbarElementsNode(sectionUid);
        } else {
            navbar = NavbarSettings.getGbsettingsNavbarElementsNode();
        }
        return Settings.getObject(navbar, element);
    }

    /**
     * Only reached after the section navBar was found non-null by the caller.
     */
    private static JsonNode getGbsettingsSectionNavbarElementsNode(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "elements"); }

    // Section
    private static JsonNode getGbsettingsSectionsNavbar(String sectionUid) { return Settings.getObject(Settings.getGbsettingsSections(sectionUid), "navBar"); }


    /**
     * Reads the section navBar only; the public wrapper further down decides between this and the
     * global value.
     */
    private static int getGbsettingsSectionsForcedSmallTitleFontSize(String sectionUid) { return Settings.getInt(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "forcedSmallTitleFontSize", 24); }

    private static JsonNode getGbsettingsSectionsNavbarActionbutton(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "actionButton"); }

    /**
     * Background color of the action button, transparent when the key is absent in the chosen
     * tree.
     */
    public static int getGbsettingsSectionsNavbarActionbuttonBackgroundcolor(String sectionUid) {
        JsonNode actionButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            actionButton = NavbarSettings.getGbsettingsSectionsNavbarActionbutton(sectionUid);
        } else {
            actionButton = NavbarSettings.getGbsettingsNavbarActionbutton();
        }
        return Settings.getColor(actionButton, "backgroundColor", Color.TRANSPARENT);
    }

    /**
     * Title text of the action button, or null when the chosen tree lacks it.
     */
    public static String getGbsettingsSectionsNavbarActionbuttonTitle(String sectionUid) {
        JsonNode actionButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            actionButton = NavbarSettings.getGbsettingsSectionsNavbarActionbutton(sectionUid);
        } else {
            actionButton = NavbarSettings.getGbsettingsNavbarActionbutton();
        }
        return Settings.getString(actionButton, "title", null);
    }

    /**
     * Wraps the node chosen below into a font, passing white as default color.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarActionbuttonTitlefont(String sectionUid) { return GBSettingsFont.Builder(NavbarSettings.getGbsettingsSectionsNavbarActionbuttonTitlefontNode(sectionUid)).setDefaultColor(Color.WHITE).build(); }

    /**
     * Follows the same section-or-global choice as the other action button getters, then selects
     * its "titleFont" child.
     */
    private static JsonNode getGbsettingsSectionsNavbarActionbuttonTitlefontNode(String sectionUid)
    {
        JsonNode actionButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null)
            actionButton = NavbarSettings.getGbsettingsSectionsNavbarActionbutton(sectionUid);
        else
            actionButton = NavbarSettings.getGbsettingsNavbarActionbutton();

        return Settings.getObject(actionButton, "titleFont");
    }

    /**
     * Link of the action button, or null when absent in the chosen tree.
     */
    public static String getGbsettingsSectionsNavbarActionbuttonUrl(String sectionUid) {
        JsonNode actionButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            actionButton = NavbarSettings.getGbsettingsSectionsNavbarActionbutton(sectionUid);
        } else {
            actionButton = NavbarSettings.getGbsettingsNavbarActionbutton();
        }
        return Settings.getString(actionButton, "url", null);
     }

    /**
     * Public but without a global fallback: it reads only the section navBar, unlike the icon
     * getters that use it.
     */
    public static JsonNode getGbsettingsSectionsNavbarBackbutton(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "backButton"); }

    /**
     * Wraps the chosen backButton "icon" object in a GBIconImage and returns its image.
     */
    public static GBSettingsImage getGbsettingsSectionsNavbarBackbuttonIconImage(String sectionUid) {
        GBIconImage backButtonIcon;
        JsonNode backButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            backButton = NavbarSettings.getGbsettingsSectionsNavbarBackbutton(sectionUid);
        } else {
            backButton = NavbarSettings.getGbsettingsNavbarBackbutton();
        }
        backButtonIcon = new GBIconImage(Settings.getObject(backButton, "icon"));
        return backButtonIcon.getImage();
    }

    /**
     * Icon color of the back button, white by default; the search bar tint falls back to this
     * value.
     */
    public static int getGbsettingsSectionsNavbarBackbuttonIconcolor(String sectionUid) {
        JsonNode backButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            backButton = NavbarSettings.getGbsettingsSectionsNavbarBackbutton(sectionUid);
        } else {
            backButton = NavbarSettings.getGbsettingsNavbarBackbutton();
        }
        return Settings.getColor(backButton, "iconColor", Color.WHITE);
    }

    /**
     * Section-aware background color, transparent when unset; also serves as the default of the
     * status bar color.
     */
    public static int getGbsettingsSectionsNavbarBackgroundcolor(String sectionUid)
    {
        JsonNode navBar;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            navBar = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            navBar = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getColor(navBar,"backgroundColor", Color.TRANSPARENT);
    }

    /**
     * Builds a gradient from "backgroundColorGradient" of whichever navBar applies.
     */
    public static GBSettingsGradient getGbsettingsSectionsNavbarBackgroundcolorgradient(String sectionUid)
    {
        JsonNode titlefont;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            titlefont = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            titlefont = NavbarSettings.getGbsettingsNavbar();
        }
        return new GBSettingsGradient(Settings.getObject(titlefont,"backgroundColorGradient"));
    }

    /**
     * Returns null whenever the template code is non-zero, so only the default template shows a
     * background image. Example: a section navBar with template "big" maps to 2 and returns null;
     * a minimal or immersive section gets code 0 and continues.
     */
    public static String getGbsettingsSectionsNavbarBackgroundimageImageUrl(String sectionUid) {

        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(sectionUid) != 0) {
            return null;
        }
        String backgroundimage;
        JsonNode backgroundimageNode;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            backgroundimageNode = NavbarSettings.getGbsettingsSectionsNavbaBackgroundimage(sectionUid);
        } else {
            backgroundimageNode = NavbarSettings.getGbsettingsNavbarBackgroundimage();
        }
        // Resolves the backgroundImage object with the usual section-or-global choice before
        // falling back to the effect image, which makes the same choice on its own.
        backgroundimage = Settings.getImage3x(backgroundimageNode);
        // If navbar_backgroundimage is not set, retrieving the effect backgroundimage.
        if (backgroundimage == null)
            backgroundimage = NavbarSettings.getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(sectionUid);

        return backgroundimage;
    }

    /**
     * Reads "backgroundImage" under the section navBar only; the caller handles the global case.
     */
    private static JsonNode getGbsettingsSectionsNavbaBackgroundimage(String sectionUid) { return Settings.getObject(getGbsettingsSectionsNavbar(sectionUid), "backgroundImage"); }

    private static JsonNode getGbsettingsNavbarBackgroundimage() { return Settings.getObject(getGbsettingsNavbar(), "backgroundImage"); }

    /**
     * Plain baseline text, null when absent.
     */
    public static String getGbsettingsSectionsNavbarBaseline(String sectionUid)
    {
        JsonNode baseline;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            baseline = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            baseline = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getString(baseline,"baseline", null);
    }

    /**
     * Baseline font with white passed as the default color.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarBaselineFont(String sectionUid)
    {
        return GBSettingsFont.Builder(NavbarSettings.getGbsettingsSectionsNavbarBaselineFontNode(sectionUid)).setDefaultColor(Color.WHITE).build();
    }


    /**
     * Chooses the navBar tree, then takes its "baselineFont" object.
     */
    private static JsonNode getGbsettingsSectionsNavbarBaselineFontNode(String sectionUid)
    {
        JsonNode baselinefont;

        if (NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            baselinefont = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            baselinefont = NavbarSettings.getGbsettingsNavbar();
        }

        return Settings.getObject(baselinefont, "baselineFont");
    }

    /**
     * Border color, transparent by default.
     */
    public static int getGbsettingsSectionsNavbarBorderColor(String sectionUid)
    {
        JsonNode borders;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            borders = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            borders = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getColor(borders, "borderColor", Color.TRANSPARENT);
    }

    /**
     * Border height through getDimension with 1 as the default; the final true is passed on as
     * given.
     */
    public static int getGbsettingsSectionsNavbarBorderheight(String sectionUid)
    {
        JsonNode borders;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            borders = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            borders = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getDimension(borders, "borderHeight", 1, true);
    }

    /**
     * Single color shared by navbar buttons, white by default.
     */
    public static int getGbsettingsSectionsNavbarButtoniconcolor(String sectionUid)
    {
        JsonNode button;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            button = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            button = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getColor(button,"buttonIconColor", Color.WHITE);
    }

    /**
     * Description text, null when absent.
     */
    public static String getGbsettingsSectionsNavbarDescription(String sectionUid)
    {
        JsonNode description;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            description = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            description = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getString(description,"description", null);
    }

    /**
     * Flag read from "descDynamic", false by default.
     */
    public static boolean getGbsettingsSectionsNavbarDescriptionDynamic(String sectionUid)
    {
        JsonNode descdynamic;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            descdynamic = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            descdynamic = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getBool(descdynamic,"descDynamic", false);
    }

    /**
     * Description font with white passed as the default color.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarDescriptionFont(String sectionUid)
    {
        return GBSettingsFont.Builder(NavbarSettings.getGbsettingsSectionsNavbarDescriptionFontNode(sectionUid)).setDefaultColor(Color.WHITE).build();
    }


    /**
     * Chooses the navBar tree, then takes its "descFont" object.
     */
    private static JsonNode getGbsettingsSectionsNavbarDescriptionFontNode(String sectionUid)
    {
        JsonNode descfont;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            descfont = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            descfont = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getObject(descfont,"descFont");
    }

    /**
     * Module types whose sections lose any navbar effect other than code 2; it is read only by
     * getGbsettingsSectionsNavbarEffect. The raw list is filled by an instance initializer when
     * the class loads.
     */
    private static List mHidingEffectBlackList = new ArrayList() {{
        add(SettingsConstants.ModuleType.MAPS_DISTANT);
        add(SettingsConstants.ModuleType.CHAT);
        add(SettingsConstants.ModuleType.CUSTOM);
        add(SettingsConstants.ModuleType.PLUGIN);
    }};

    /**
     * Returns the effect code (0 none, 1 hide, 2 transparent or blur, 3 resizing). Immersive
     * sections always get 0. Example: a CHAT section configured with "hide" maps to 1, is
     * blacklisted and returns 0; the same section with "blur" maps to 2 and keeps it.
     */
    public static int getGbsettingsSectionsNavbarEffect(String sectionUid)
    {
        if(Settings.isSectionTemplateImmersive(sectionUid))return 0;

        JsonNode effect;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            effect = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            effect = NavbarSettings.getGbsettingsNavbar();
        }

        // The raw "effect" string is converted by getNavbarEffect, so unknown strings also become
        // 0.
        int navBarEffect = getNavbarEffect(Settings.getStringOrSpace(effect,"effect",null));

        // Blacklisted module types get no effect, except the transparent one
        if(navBarEffect != 2) {
            SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(sectionUid);
            // The list is raw, hence the unchecked cast; entries are compared by identity with the
            // section's type.
            for(SettingsConstants.ModuleType type : (List<SettingsConstants.ModuleType>) mHidingEffectBlackList) {
                if(type == sectionType) {
                    return 0;
                }
            }
        }

        return navBarEffect;
    }

    /**
     * Effect background image URL from whichever navBar applies; also the fallback for the plain
     * background image.
     */
    public static String getGbsettingsSectionsNavbarEffectbackgroundimageImageUrl(String sectionUid)
    {
        JsonNode effectbackgroundimage;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            effectbackgroundimage = getGbsettingsSectionsNavbarEffectbackgroundimage(sectionUid);
        } else {
            effectbackgroundimage = getGbsettingsNavbarEffectbackgroundimage();
        }
        return Settings.getImage3x(effectbackgroundimage);
    }

    private static JsonNode getGbsettingsSectionsNavbarEffectbackgroundimage(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "effectBackgroundImage"); }

    /**
     * Order of navbar elements as a string array read from "elementsOrder".
     */
    public static String[] getGbsettingsSectionsNavbarElementsOrder(String sectionUid)
    {
        JsonNode elementsorder;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            elementsorder = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            elementsorder = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getStringArray(elementsorder,"elementsOrder");
    }

    /**
     * Same section-or-global rule written as a conditional; both branches default to 24.
     */
    public static int getGbsettingsSectionsNavbarForcedSmallTitleFontSize(String sectionUid) { return (NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) ? NavbarSettings.getGbsettingsSectionsForcedSmallTitleFontSize(sectionUid) : NavbarSettings.getGbsettingsNavbarForcedSmallTitleFontSize(); }

    /**
     * Horizontal alignment, CENTER when absent.
     */
    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsNavbarHorizontalalign(String sectionUid)
    {
        JsonNode navbarhalign;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            navbarhalign = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            navbarhalign = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getHorizontalAlign(navbarhalign, "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER);
    }

    private static JsonNode getGbsettingsSectionsNavbarMenubutton(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "menuButton"); }

    /**
     * Wraps the chosen menuButton "icon" object in a GBIconImage and returns its image, like the
     * back button.
     */
    public static GBSettingsImage getGbsettingsSectionsNavbarMenubuttonIconImage(String sectionUid) {
        GBIconImage iconImage;

        JsonNode menuButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            menuButton = NavbarSettings.getGbsettingsSectionsNavbarMenubutton(sectionUid);
        } else {
            menuButton = NavbarSettings.getGbsettingsNavbarMenubutton();
        }
        iconImage = new GBIconImage(Settings.getObject(menuButton, "icon"));
        return iconImage.getImage();
    }

    /**
     * Menu button icon color, white by default.
     */
    public static int getGbsettingsSectionsNavbarMenubuttonIconcolor(String sectionUid) {
        JsonNode menuButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            menuButton = NavbarSettings.getGbsettingsSectionsNavbarMenubutton(sectionUid);
        } else {
            menuButton = NavbarSettings.getGbsettingsNavbarMenubutton();
        }
        return Settings.getColor(menuButton, "iconColor", Color.WHITE);
    }

    private static JsonNode getGbsettingsSectionsNavbarMorebutton(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "moreButton"); }

    /**
     * Goes one level deeper than the other button nodes, to moreButton's "icon" object.
     */
    private static JsonNode getGbsettingsSectionsNavbarMorebuttonIcon(String sectionUid) { return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbarMorebutton(sectionUid), "icon"); }

    private static JsonNode getGbsettingsNavbarMorebuttonIcon() { return Settings.getObject(NavbarSettings.getGbsettingsNavbarMorebutton(), "icon"); }

    /**
     * Unlike the back and menu buttons, the image is read from the icon's "image" child and
     * wrapped directly in GBSettingsImage rather than through GBIconImage.
     */
    public static GBSettingsImage getGbsettingsSectionsNavbarMorebuttonIconImage(String sectionUid) {

        JsonNode icon;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            icon = NavbarSettings.getGbsettingsSectionsNavbarMorebuttonIcon(sectionUid);
        } else {
            icon = getGbsettingsNavbarMorebuttonIcon();
        }
        return new GBSettingsImage(Settings.getObject(icon, "image"));
    }

    /**
     * More button icon color, white by default.
     */
    public static int getGbsettingsSectionsNavbarMorebuttonIconcolor(String sectionUid)
    {
        JsonNode moreButton;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            moreButton = NavbarSettings.getGbsettingsSectionsNavbarMorebutton(sectionUid);
        } else {
            moreButton = NavbarSettings.getGbsettingsNavbarMorebutton();
        }
        return Settings.getColor(moreButton,"iconColor", Color.WHITE);
    }

    /**
     * The argument is used as the section uid in the navBar lookup; opacity defaults to 0.7.
     */
    public static float getGbsettingsSectionsNavbarOpacity(String backgroundLayout) {
        JsonNode opacity;
        if(NavbarSettings.getGbsettingsSectionsNavbar(backgroundLayout) != null) {
           opacity = NavbarSettings.getGbsettingsSectionsNavbar(backgroundLayout);
        } else {
            opacity = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getFloat(opacity, "opacity", 0.7f);
    }

    /**
     * Private helper returning the "searchBar" object of whichever navBar applies.
     */
    private static JsonNode getGbsettingsSectionsNavbarSearchbar(String backgroundLayout) {
        JsonNode searchBar;
        if(NavbarSettings.getGbsettingsSectionsNavbar(backgroundLayout) != null) {
            searchBar = NavbarSettings.getGbsettingsSectionsNavbar(backgroundLayout);
        } else {
            searchBar = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getObject(searchBar, "searchBar");
    }

    /**
     * Transparent is treated as unset, so an explicitly transparent tint also falls back. Example:
     * with no tintColor, the result is the back button icon color, white unless configured.
     */
    public static int getGbsettingsSectionsNavbarSearchbarTintcolor(String backgroundLayout) {
        int tintColor = Settings.getColor(NavbarSettings.getGbsettingsSectionsNavbarSearchbar(backgroundLayout), "tintColor", Color.TRANSPARENT);
        if (tintColor == Color.TRANSPARENT)
            return NavbarSettings.getGbsettingsSectionsNavbarBackbuttonIconcolor(backgroundLayout);
        else
            return tintColor;
    }

    /**
     * Whether to show the title, false by default.
     */
    public static boolean getGbsettingsSectionsNavbarShowTitle(String backgroundLayout) {
        JsonNode showTitle;
        if(NavbarSettings.getGbsettingsSectionsNavbar(backgroundLayout) != null) {
            showTitle = NavbarSettings.getGbsettingsSectionsNavbar(backgroundLayout);
        } else {
            showTitle = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getBool(showTitle, "showTitle", false);
    }

    /**
     * Shorthand that keeps the state, so code 4 is never produced through it.
     */
    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionUid) { return getGbsettingsSectionsNavbarTemplateWithRules(sectionUid, true); }

    /**
     * Returns the template code (0 default, 1 medium, 2 big, 3 huge, 4 see below). Minimal and
     * immersive sections always get 0, which also lets them reach the background image lookup.
     */
    public static int getGbsettingsSectionsNavbarTemplateWithRules(String sectionUid, boolean withState)
    {
        if (Settings.isSectionTemplateMinimal(sectionUid) || Settings.isSectionTemplateImmersive(sectionUid))
            return 0;

        String template;
        // A section navBar without "template" defaults to "small", which getNavbarTemplate maps to
        // 0.
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            template = Settings.getString(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "template", "small");
        } else {
            // The root's first section uses the separate first-navbar template, but only when
            // Utils.areStringValid accepts all three strings and the uid equals the root first
            // section id.
            if(Utils.areStringValid(sectionUid, BrowsingSettings.getRootFirstSectionSectionId(), Settings.getGbsettingsFirstnavbartemplate()) && sectionUid.contentEquals(BrowsingSettings.getRootFirstSectionSectionId()))
                template = Settings.getGbsettingsFirstnavbartemplate();
            else {
                // Global path; "template" defaults to null here, which also maps to 0.
                template = Settings.getString(NavbarSettings.getGbsettingsNavbar(),"template", null);
                int navTemplate = getNavbarTemplate(template);
                // Only the global path can yield 4: when withState is false, any non-zero code
                // collapses to 4. Example: global "big" gives 2 with state and 4 without; an unset
                // template stays 0 either way.
                return !withState && navTemplate != 0 ? 4 : navTemplate;
            }
        }

        // Section and first-section templates keep their mapped code regardless of withState.
        return getNavbarTemplate(template);
    }

    /**
     * Title text, null when absent.
     */
    public static String getGbsettingsSectionsNavbarTitle(String sectionUid) {
        JsonNode title;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            title = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            title = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getString(title,"title",null);
    }

    /**
     * Flag read from "titleDynamic", false by default.
     */
    public static boolean getGbsettingsSectionsNavbarTitleDynamic(String sectionUid)
    {
        JsonNode titledynamic;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            titledynamic = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            titledynamic = NavbarSettings.getGbsettingsNavbar();
        }
        return Settings.getBool(titledynamic,"titleDynamic", false);
    }

    /**
     * Builds the title font with no default color, unlike the global getter that passes white.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarTitlefont(String sectionUid)
    {
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            return GBSettingsFont.Builder(NavbarSettings.getGbsettingsSectionsNavbarTitlefontNode(sectionUid)).build();
        } else {
            return GBSettingsFont.Builder(NavbarSettings.getGbsettingsNavbarTitlefontNode()).build();
        }
    }

    /**
     * Gradient from the "colorGradient" child of the chosen titleFont node.
     */
    public static GBSettingsGradient getGbsettingsSectionsNavbarTitlefontColorgradient(String sectionUid)
    {

        JsonNode titlefont;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            titlefont = NavbarSettings.getGbsettingsSectionsNavbarTitlefontNode(sectionUid);
        } else {
            titlefont = NavbarSettings.getGbsettingsNavbarTitlefontNode();
        }

        return new GBSettingsGradient(Settings.getObject(titlefont, "colorGradient"));
    }

    private static JsonNode getGbsettingsSectionsNavbarTitlefontNode(String sectionUid)
    {
        return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "titleFont");
    }

    private static JsonNode getGbsettingsSectionsNavbarTitleimage(String sectionUid)
    {
        return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid), "titleImage");
    }

    /**
     * Falls back when the section lookup yields no titleImage, not when the section lacks a
     * navBar. So a section navBar without a titleImage still gets the global image, unlike the
     * other getters.
     */
    public static String getGbsettingsSectionsNavbarTitleimageImageUrl(String sectionUid) {
        JsonNode titleImage = NavbarSettings.getGbsettingsSectionsNavbarTitleimage(sectionUid);

        if(titleImage == null) {
            return NavbarSettings.getGbsettingsNavbarTitleimageImageUrl();
        } else {
            return Settings.getImage3x(titleImage);
        }
    }

    private static JsonNode getGbsettingsSectionsNavbarToolbar(String sectionUid)
    {
        return Settings.getObject(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid),"toolbar");
    }

    /**
     * Toolbar background, white by default.
     */
    public static int getGbsettingsSectionsNavbarToolbarBackgroundcolor(String sectionUid)
    {
        JsonNode toolBar;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            toolBar = NavbarSettings.getGbsettingsSectionsNavbarToolbar(sectionUid);
        } else {
            toolBar = NavbarSettings.getGbsettingsNavbarToolbar();
        }
        return Settings.getColor(toolBar,"backgroundColor", Color.WHITE);
    }

    /**
     * Toolbar icon color, white by default.
     */
    public static int getGbsettingsSectionsNavbarToolbarIconcolor(String sectionUid)
    {
        JsonNode toolbar;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            toolbar = NavbarSettings.getGbsettingsSectionsNavbarToolbar(sectionUid);
        } else {
            toolbar = NavbarSettings.getGbsettingsNavbarToolbar();
        }
        return Settings.getColor(toolbar,"iconColor", Color.WHITE);
    }

    /**
     * Built with the plain constructor rather than the Builder, so no default color is passed.
     */
    public static GBSettingsFont getGbsettingsSectionsNavbarToolbarTitlefont(String sectionUid)
    {
        JsonNode tooldbar;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            tooldbar = NavbarSettings.getGbsettingsSectionsNavbarToolbar(sectionUid);
        } else {
            tooldbar = NavbarSettings.getGbsettingsNavbarToolbar();
        }
        return new GBSettingsFont(Settings.getObject(tooldbar,"titleFont"));
    }

    /**
     * Status bar color from "statusBarColor" of the chosen tree.
     */
    public static int getGbsettingsSectionsStatusbarcolor(String sectionUid)
    {
        JsonNode navBar;
        if(NavbarSettings.getGbsettingsSectionsNavbar(sectionUid) != null) {
            navBar = NavbarSettings.getGbsettingsSectionsNavbar(sectionUid);
        } else {
            navBar = NavbarSettings.getGbsettingsNavbar();
        }
        // The default is the section-aware background color; it is computed on every call, even
        // when statusBarColor is set.
        return Settings.getColor(navBar,"statusBarColor", NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionUid));
    }

    // 0 = none, 1 = hide, 2 = transparent/blur, 3 = resizing
    private static int getNavbarEffect(String effectStr)
    {
        // Null and empty both give 0, and so does any unrecognised string. Matching is
        // case-sensitive, so "Blur" also yields 0.
        if (effectStr == null || effectStr.equals(""))
            return 0;
        else if (effectStr.equals("hide"))
            return 1;
        else if (effectStr.equals("transparent") || effectStr.equals("blur"))
            return 2;
        else if (effectStr.equals("resizing"))
            return 3;

        return 0;
    }

    // 0 = default, 1 = medium, 2 = big, 3 = huge
    private static int getNavbarTemplate(String templateStr)
    {
        // Matching is exact and case-sensitive; "small" and any unknown value give 0. Code 3 needs
        // the literal "GBNavBarTemplateTypeHuge", not "huge".
        if (templateStr == null)
            return 0;
        else if (templateStr.contentEquals("medium"))
            return 1;
        else if (templateStr.contentEquals("big"))
            return 2;
        else if (templateStr.contentEquals("GBNavBarTemplateTypeHuge"))
            return 3;
        else
            return 0;
    }
}
