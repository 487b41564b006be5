package com.obvizo.v2.core.widgets;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.data.models.GBMargins;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Static accessors of the home widgets' settings. A widget is the object gbsettings.widgets[widgetId]
 * of the settings JSON (a section lists its widgets in "widgetTargets"), for example:
 * <pre>
 * "widgets": { "w1": { "type": 1, "template": 2, "sectionId": "3", "nbItems": 5,
 *                      "contentSource": { "url": "...", "params": { "categoryIndex": "0" } },
 *                      "header": { "enabled": true, "title": "News", "font": {...}, "align": "left" },
 *                      "titleFont": {...}, "showInfos": true, "infosContentType": "[AGO]", ... } }
 * </pre>
 * Each getter names the key it reads; objects are nested as the getter's comment shows. A missing
 * key gives the getter's default: transparent backgrounds, dark text, false flags (true for the
 * Show flags), null strings, opacity 1, -1 for an unset item count.
 */
public abstract class WidgetsSettings {

    private static final int DEFAULT_TEXT_COLOR = 0xFF212121;
    private static final int DEFAULT_ACCENT_COLOR = 0xFF1E88E5;
    private static final int DEFAULT_SEPARATOR_COLOR = 0xFFE0E0E0;
    private static final int DEFAULT_THUMB_COLOR = 0xFFE0E0E0;
    private static final int DEFAULT_OVERLAY_COLOR = 0x80000000;

    // region Widget node

    /**
     * The widget object gbsettings.widgets[widgetId], or null when there is none.
     */
    public static JsonNode getGbsettingsWidgets(String widgetId) {
        return widgetId == null ? null : Settings.getObject(Settings.getObject(Settings.getGbsettings(), "widgets"), widgetId);
    }

    private static JsonNode child(String widgetId, String key) { return Settings.getObject(getGbsettingsWidgets(widgetId), key); }

    private static GBSettingsFont font(JsonNode fontNode) { return GBSettingsFont.Builder(fontNode).build(); }

    /**
     * The text alignment (View.TEXT_ALIGNMENT_*) of an alignment text ("left", "center", "right");
     * defaultAlignment for anything else.
     */
    private static int textAlignment(String align, int defaultAlignment) {
        if (align == null) {
            return defaultAlignment;
        }
        switch (align.trim()) {
            case "left":
                return View.TEXT_ALIGNMENT_VIEW_START;
            case "center":
                return View.TEXT_ALIGNMENT_CENTER;
            case "right":
                return View.TEXT_ALIGNMENT_VIEW_END;
            default:
                return defaultAlignment;
        }
    }

    // endregion

    // region Type, content and loading

    /** "type": the widget kind (1 content list, 11 ad, 21 promo subscription...); 0 when missing. */
    public static int getGbsettingsWidgetsType(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "type", 0); }

    /** "template": the layout of the widget within its type; 0 when missing. */
    public static int getGbsettingsWidgetsTemplate(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "template", 0); }

    /** "notValid": a widget switched off in the settings is not shown. */
    public static boolean getGbsettingsWidgetsNotvalid(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "notValid", false); }

    /** "sectionId": the section whose content and links the widget shows. */
    public static String getGbsettingsWidgetsSectionid(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "sectionId", null); }

    /** "sectionUrl": the page shown by an HTML widget. */
    public static String getGbsettingsSectionsSectionurl(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "sectionUrl", null); }

    /** "nbItems": items shown by the widget; -1 when the widget sets none. */
    public static int getGbsettingsWidgetsNbitems(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "nbItems", -1); }

    /** "notAggregate": the widget loads its content on its own rather than with the page's others. */
    public static boolean getGbsettingsWidgetsNotaggregate(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "notAggregate", false); }

    /**
     * "contentSource": the widget's request, completed by the content source of the section
     * sectionId for what it does not set.
     */
    public static GBContentSource getGbsettingsWidgetsContentSourceObject(String widgetId, String sectionId) {
        return new GBContentSource(child(widgetId, "contentSource"), ContentSourceUtils.INSTANCE.getContentSource(sectionId, -1));
    }

    /** contentSource.params.categoryIndex: the category the widget shows, as text. */
    public static String getGbsettingsWidgetsContentSourceParamsCategoryindex(String widgetId) { return Settings.getString(Settings.getObject(child(widgetId, "contentSource"), "params"), "categoryIndex", null); }

    /** "elements": the links of a social widget. Never null. */
    public static List getGbsettingsWidgetsElements(String widgetId) {
        List<GBLinkNavigationElement> elements = new ArrayList<>();
        JsonNode array = child(widgetId, "elements");
        if (array != null && array.isArray()) {
            for (JsonNode element : array) {
                if (element != null && element.isObject()) {
                    elements.add(new GBLinkNavigationElement(element));
                }
            }
        }
        return elements;
    }

    /** "openExternal": the widget's links open outside the app. */
    public static boolean getGbsettingsWidgetsOpenExternal(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "openExternal", false); }

    /** "infosContentType": the pattern of the cells' infos line; else the section's; else null. */
    public static String getGbsettingsWidgetsInfoContentType(String widgetId) {
        return Settings.getString(getGbsettingsWidgets(widgetId), "infosContentType",
                Settings.getGbsettingsSectionsInfoscontenttype(getGbsettingsWidgetsSectionid(widgetId), null));
    }

    /** "textContentType": the pattern of the cells' text. */
    public static String getGbsettingsWidgetsTextcontenttype(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "textContentType", null); }

    /** "cesureSummary": characters of the summary shown, 0 for all. */
    public static int getGbsettingsWidgetsCesuresummary(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "cesureSummary", 0); }

    /** "isRtl": right-to-left layout; else the app's. */
    public static boolean getGbsettingsWidgetsIsrtl(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "isRtl", Settings.getGbsettingsIsrtl()); }

    // endregion

    // region Header

    /** header.enabled */
    public static boolean getGbsettingsWidgetsHeaderEnabled(String widgetId) { return Settings.getBool(child(widgetId, "header"), "enabled", false); }

    /** header.clickEnabled: the header opens the widget's section. */
    public static boolean getGbsettingsWidgetsHeaderClickenabled(String widgetId) { return Settings.getBool(child(widgetId, "header"), "clickEnabled", false); }

    /** header.title */
    public static String getGbsettingsWidgetsHeaderTitle(String widgetId) { return Settings.getString(child(widgetId, "header"), "title", null); }

    /** header.font */
    public static GBSettingsFont getGbsettingsWidgetsHeaderFont(String widgetId) { return font(Settings.getObject(child(widgetId, "header"), "font")); }

    /** header.align ("left", "center", "right"); null when missing. */
    public static WidgetsSettingsConstants.HorizontalAlign getGbsettingsWidgetsHeaderAlign(String widgetId) { return WidgetsSettingsConstants.HorizontalAlign.fromValue(Settings.getString(child(widgetId, "header"), "align", null)); }

    /** header.backgroundColor */
    public static int getGbsettingsWidgetsHeaderBackgroundcolor(String widgetId) { return Settings.getColor(child(widgetId, "header"), "backgroundColor", Color.TRANSPARENT); }

    /** header.separatorColor */
    public static int getGbsettingsWidgetsHeaderSeparatorcolor(String widgetId) { return Settings.getColor(child(widgetId, "header"), "separatorColor", DEFAULT_SEPARATOR_COLOR); }

    // endregion

    // region Display flags

    /** "showInfos" */
    public static boolean getGbsettingsWidgetsShowinfos(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "showInfos", true); }

    /** "showThumb" */
    public static boolean getGbsettingsWidgetsShowthumb(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "showThumb", true); }

    /** "showText" */
    public static boolean getGbsettingsWidgetsShowtext(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "showText", true); }

    /** "enableAuthorAvatar" */
    public static boolean getGbsettingsWidgetsEnableauthoravatar(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "enableAuthorAvatar", false); }

    /** "distanceDisabled": the distance of places is not shown. */
    public static boolean getGbsettingsWidgetsDistancedisabled(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "distanceDisabled", false); }

    /** "spacingEnabled": space between the cells. */
    public static boolean getGbsettingsWidgetsSpacingenabled(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "spacingEnabled", false); }

    /** "heightBasedOnImage": the widget takes the height of its background image. */
    public static boolean getGbsettingsWidgetsheightBasedOnImage(String widgetId) { return Settings.getBool(getGbsettingsWidgets(widgetId), "heightBasedOnImage", false); }

    /** bullet.display: what the bullet of an event cell shows. */
    public static SettingsConstants.BulletDisplayType getGbsettingsWidgetsBulletdisplay(String widgetId) { return SettingsConstants.BulletDisplayType.fromValue(Settings.getString(child(widgetId, "bullet"), "display", null)); }

    /** "thumbFormat" */
    public static SettingsConstants.ThumbFormat getGbsettingsWidgetsThumbformat(String widgetId) { return SettingsConstants.ThumbFormat.fromValue(Settings.getString(getGbsettingsWidgets(widgetId), "thumbFormat", null)); }

    // endregion

    // region Layout

    /** "margin": { "left", "top", "right", "bottom" } in dp; in pixels when convertToPx. */
    public static GBMargins getGbsettingsWidgetsMargin(String widgetId, boolean convertToPx) { return new GBMargins(child(widgetId, "margin"), convertToPx); }

    /** "shape" of the cells and thumbnails. */
    public static GBSettingsShape getGbsettingsWidgetsShape(String widgetId) { return new GBSettingsShape(child(widgetId, "shape")); }

    /** "height" in dp (HTML widget); 0 when missing. */
    public static int getGbsettingsWidgetsHeight(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "height", 0); }

    /**
     * "contentAlign" ("left", "center", "right") as a Gravity; the vertical part of
     * defaultGravity is kept.
     */
    public static int getGbsettingsWidgetsContentAlignGravity(String widgetId, int defaultGravity) {
        String align = Settings.getString(getGbsettingsWidgets(widgetId), "contentAlign", null);
        if (align == null) {
            return defaultGravity;
        }
        int horizontal = Settings.convertHorizontalSettingsAlignToGravity(align, defaultGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        return horizontal | (defaultGravity & Gravity.VERTICAL_GRAVITY_MASK);
    }

    /** "textAlign" ("left", "center", "right") as a View.TEXT_ALIGNMENT_*; else defaultAlignment. */
    public static int getGbsettingsWidgetsTextAlign(String widgetId, int defaultAlignment) { return textAlignment(Settings.getString(getGbsettingsWidgets(widgetId), "textAlign", null), defaultAlignment); }

    /** "textHorizontalAlign" ("left", "center", "right") as a View.TEXT_ALIGNMENT_*; else defaultAlignment. */
    public static int getGbsettingsWidgetsTextHorizontalalign(String widgetId, int defaultAlignment) { return textAlignment(Settings.getString(getGbsettingsWidgets(widgetId), "textHorizontalAlign", null), defaultAlignment); }

    /** "horizontalAlign" of the content; centered when missing. */
    public static SettingsConstants.HorizontalAlign getGbsettingsWidgetsHorizontalalign(String widgetId) { return Settings.getHorizontalAlign(getGbsettingsWidgets(widgetId), "horizontalAlign", SettingsConstants.HorizontalAlign.CENTER); }

    /** "separatorType" between the cells. */
    public static SettingsConstants.SeparatorType getGbsettingsWidgetsSeparatortype(String widgetId) { return Settings.getSeparatorType(getGbsettingsWidgets(widgetId), "separatorType", SettingsConstants.SeparatorType.PLAIN); }

    /** "separatorColor" */
    public static int getGbsettingsWidgetsSeparatorcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "separatorColor", DEFAULT_SEPARATOR_COLOR); }

    /** "separatorHeight" in dp (separator widget). */
    public static int getGbsettingsWidgetsSeparatorHeight(String widgetId) { return Settings.getInt(getGbsettingsWidgets(widgetId), "separatorHeight", 1); }

    /** "borderColor" */
    public static int getGbsettingsWidgetsBordercolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "borderColor", Color.TRANSPARENT); }

    // endregion

    // region Backgrounds and colors

    /** "widgetBackgroundColor" */
    public static int getGbsettingsWidgetsWidgetbackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "widgetBackgroundColor", Color.TRANSPARENT); }

    /** "widgetBackgroundOpacity" */
    public static float getGbsettingsWidgetsWidgetbackgroundopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "widgetBackgroundOpacity", 1f); }

    /** "widgetBackgroundColorGradient" */
    public static GBSettingsGradient getGbsettingsWidgetsWidgetBackgroundcolorgradient(String widgetId) { return new GBSettingsGradient(child(widgetId, "widgetBackgroundColorGradient")); }

    /** "widgetBackgroundImage" */
    public static GBSettingsImage getGbsettingsWidgetsWidgetbackgroundimage(String widgetId) { return new GBSettingsImage(child(widgetId, "widgetBackgroundImage")); }

    /** "cellBackgroundColor" */
    public static int getGbsettingsWidgetsCellbackgroundcolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "cellBackgroundColor", Color.TRANSPARENT); }

    /** "cellBackgroundOpacity" */
    public static float getGbsettingsWidgetsCellbackgroundopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "cellBackgroundOpacity", 1f); }

    /** "cellBackgroundImage" (an image object): its url. */
    public static String getGbsettingsWidgetsCellBackgroundImageUrl(String widgetId) { return Settings.getImage3x(child(widgetId, "cellBackgroundImage")); }

    /** "defaultThumb" (an image object): the url of the picture of items without one. */
    public static String getGbsettingsWidgetsDefaultthumbImageurl(String widgetId) { return Settings.getImage3x(child(widgetId, "defaultThumb")); }

    /** "defaultThumbColor": the color of items without a picture. */
    public static int getGbsettingsWidgetsDefaultThumbColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "defaultThumbColor", DEFAULT_THUMB_COLOR); }

    /** "effectImage" ("none", "gradient", "blur") as its overlay code. */
    public static int getGbsettingsWidgetsEffectimage(String widgetId) { return Settings.getImageEffect(getGbsettingsWidgets(widgetId), "effectImage"); }

    /** "effectImageOpacity" */
    public static float getGbsettingsWidgetsEffectimageopacity(String widgetId) { return Settings.getFloat(getGbsettingsWidgets(widgetId), "effectImageOpacity", 0.5f); }

    /** "effectImageBackgroundColorGradient" */
    public static GBSettingsGradient getGbsettingsWidgetsEffectimagebackgroundcolorgradient(String widgetId) { return new GBSettingsGradient(child(widgetId, "effectImageBackgroundColorGradient")); }

    /** "overlayColor" over the pictures. */
    public static int getGbsettingsWidgetsOverlayColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "overlayColor", DEFAULT_OVERLAY_COLOR); }

    /** "iconColor" */
    public static int getGbsettingsWidgetsIconColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "iconColor", DEFAULT_TEXT_COLOR); }

    /** "playColor" of the podcast play mark. */
    public static int getGbsettingsWidgetsPlayColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "playColor", Color.WHITE); }

    /** "linkColor" */
    public static int getGbsettingsWidgetsLinkColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "linkColor", DEFAULT_ACCENT_COLOR); }

    /** "actionButtonColor" */
    public static int getGbsettingsWidgetsActionButtonColor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "actionButtonColor", DEFAULT_ACCENT_COLOR); }

    /** "fieldBorderColor" */
    public static int getGbsettingsWidgetsFieldbordercolor(String widgetId) { return Settings.getColor(getGbsettingsWidgets(widgetId), "fieldBorderColor", DEFAULT_SEPARATOR_COLOR); }

    /** date.color: the date of event cells. */
    public static int getGbsettingsWidgetsDateColor(String widgetId) { return Settings.getColor(child(widgetId, "date"), "color", Color.WHITE); }

    /** date.backgroundColor */
    public static int getGbsettingsWidgetsDateBackgroundColor(String widgetId) { return Settings.getColor(child(widgetId, "date"), "backgroundColor", DEFAULT_ACCENT_COLOR); }

    /** uneDate.color: the date of the first (highlighted) event cell. */
    public static int getGbsettingsWidgetsUneDateColor(String widgetId) { return Settings.getColor(child(widgetId, "uneDate"), "color", Color.WHITE); }

    /** uneDate.backgroundColor */
    public static int getGbsettingsWidgetsUneDateBackgroundColor(String widgetId) { return Settings.getColor(child(widgetId, "uneDate"), "backgroundColor", DEFAULT_ACCENT_COLOR); }

    /** pager.onColor: the current page's dot. */
    public static int getGbsettingsWidgetsPagerOnColor(String widgetId) { return Settings.getColor(child(widgetId, "pager"), "onColor", Color.WHITE); }

    /** pager.backgroundColor */
    public static int getGbsettingsWidgetsPagerBackgroundColor(String widgetId) { return Settings.getColor(child(widgetId, "pager"), "backgroundColor", Color.TRANSPARENT); }

    /** pager.backgroundOpacity */
    public static float getGbsettingsWidgetsPagerBackgroundOpacity(String widgetId) { return Settings.getFloat(child(widgetId, "pager"), "backgroundOpacity", 1f); }

    // endregion

    // region Fonts

    /** "titleFont" */
    public static GBSettingsFont getGbsettingsWidgetsTitlefont(String widgetId) { return font(child(widgetId, "titleFont")); }

    /** "subtitleFont" */
    public static GBSettingsFont getGbsettingsWidgetsSubtitlefont(String widgetId) { return font(child(widgetId, "subtitleFont")); }

    /** "textFont" */
    public static GBSettingsFont getGbsettingsWidgetsTextfont(String widgetId) { return font(child(widgetId, "textFont")); }

    /** "uneTitleFont": the first (highlighted) cell. */
    public static GBSettingsFont getGbsettingsWidgetsUnetitlefont(String widgetId) { return font(child(widgetId, "uneTitleFont")); }

    /** "uneSubtitleFont" */
    public static GBSettingsFont getGbsettingsWidgetsUnesubtitlefont(String widgetId) { return font(child(widgetId, "uneSubtitleFont")); }

    /** "uneTextFont" */
    public static GBSettingsFont getGbsettingsWidgetsUnetextfont(String widgetId) { return font(child(widgetId, "uneTextFont")); }

    /** "uneDistanceFont" */
    public static GBSettingsFont getGbsettingsWidgetsUnedistancefont(String widgetId) { return font(child(widgetId, "uneDistanceFont")); }

    /** bannerMinimal.uneTitleFont */
    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetitlefont(String widgetId) { return font(Settings.getObject(child(widgetId, "bannerMinimal"), "uneTitleFont")); }

    /** bannerMinimal.uneSubtitleFont */
    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnesubtitlefont(String widgetId) { return font(Settings.getObject(child(widgetId, "bannerMinimal"), "uneSubtitleFont")); }

    /** bannerMinimal.uneTextFont */
    public static GBSettingsFont getGbsettingsWidgetsBannerminimalUnetextfont(String widgetId) { return font(Settings.getObject(child(widgetId, "bannerMinimal"), "uneTextFont")); }

    // endregion

    // region Highlight (static highlight and highlight grid widgets)

    /** highlight.title */
    public static String getGbsettingsWidgetsHighlightTitle(String widgetId) { return Settings.getString(child(widgetId, "highlight"), "title", null); }

    /** highlight.description */
    public static String getGbsettingsWidgetsHighlightDescription(String widgetId) { return Settings.getString(child(widgetId, "highlight"), "description", null); }

    /** highlight.cellBackgroundImage (an image object): its url. */
    public static String getGbsettingsWidgetsHighlightCellBackgroundImageUrl(String widgetId) { return Settings.getImage3x(Settings.getObject(child(widgetId, "highlight"), "cellBackgroundImage")); }

    /** highlight.titleFont */
    public static GBSettingsFont getGbsettingsWidgetsHighlightTitlefont(String widgetId) { return font(Settings.getObject(child(widgetId, "highlight"), "titleFont")); }

    /** highlight.subtitleFont */
    public static GBSettingsFont getGbsettingsWidgetsHighlightSubtitlefont(String widgetId) { return font(Settings.getObject(child(widgetId, "highlight"), "subtitleFont")); }

    /** highlight.uneTitleFont */
    public static GBSettingsFont getGbsettingsWidgetsHighlightUnetitlefont(String widgetId) { return font(Settings.getObject(child(widgetId, "highlight"), "uneTitleFont")); }

    /** highlight.uneSubtitleFont */
    public static GBSettingsFont getGbsettingsWidgetsHighlightUnesubtitlefont(String widgetId) { return font(Settings.getObject(child(widgetId, "highlight"), "uneSubtitleFont")); }

    // endregion

    // region Buttons and fields

    /** "actionButton" */
    public static GBSettingsButton getGbsettingsWidgetsActionbutton(String widgetId) { return new GBSettingsButton(child(widgetId, "actionButton")); }

    /** actionButton.title */
    public static String getGbsettingsWidgetsActionbuttonTitle(String widgetId) { return Settings.getString(child(widgetId, "actionButton"), "title", null); }

    /** actionButton.display: the button is shown. */
    public static boolean getGbsettingsWidgetsActionbuttonDisplay(String widgetId) { return Settings.getBool(child(widgetId, "actionButton"), "display", true); }

    /** "actionButtonText" (newsletter widget). */
    public static String getGbsettingsWidgetsActionbuttontext(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "actionButtonText", null); }

    /** "subscribeButton" (newsletter widget). */
    public static GBSettingsButton getGbsettingsWidgetsSubscribebutton(String widgetId) { return new GBSettingsButton(child(widgetId, "subscribeButton")); }

    /** "actionLevel1Button"; else the app's level 1 button (gbsettings.buttons.level1). */
    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel1button(String widgetId) {
        JsonNode button = child(widgetId, "actionLevel1Button");
        return button != null ? new GBSettingsButton(button) : Settings.getGbsettingsButtonLevelObject(1);
    }

    /** "actionLevel2Button"; else the app's level 2 button (gbsettings.buttons.level2). */
    public static GBSettingsButton getGbsettingsWidgetsWidgetsactionlevel2button(String widgetId) {
        JsonNode button = child(widgetId, "actionLevel2Button");
        return button != null ? new GBSettingsButton(button) : Settings.getGbsettingsButtonLevelObject(2);
    }

    /** "field": the text field of the search and newsletter widgets. */
    public static GBSettingsField getGbsettingsWidgetsField(String widgetId) { return new GBSettingsField(child(widgetId, "field")); }

    /** terms.linkEnabled: the newsletter terms are a link. */
    public static boolean getGbsettingsWidgetsTermsLinkEnabled(String widgetId) { return Settings.getBool(child(widgetId, "terms"), "linkEnabled", false); }

    // endregion

    // region Banners, promo, live, map, HTML

    /** autoScroll.enabled: the banner turns its pages by itself. */
    public static boolean getGbsettingsWidgetsAutoscrollEnabled(String widgetId) { return Settings.getBool(child(widgetId, "autoScroll"), "enabled", false); }

    /** autoScroll.duration in seconds. */
    public static int getGbsettingsWidgetsAutoscrollDuration(String widgetId) { return Settings.getInt(child(widgetId, "autoScroll"), "duration", 5); }

    /** "promoTitle" (promo subscription widget). */
    public static String getGbsettingsWidgetsPromotitle(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "promoTitle", null); }

    /** promoBanner.subtitle */
    public static String getGbsettingsWidgetsPromobannerSubtitle(String widgetId) { return Settings.getString(child(widgetId, "promoBanner"), "subtitle", null); }

    /** "liveOffDescription": the text of a live widget off air. */
    public static String getGbsettingsWidgetsLiveoffdescription(String widgetId) { return Settings.getString(getGbsettingsWidgets(widgetId), "liveOffDescription", null); }

    /** defaultMapArea.lat; -180 when missing, which the map widget reads as "no default area". */
    public static float getGbsettingsWidgetsDefaultmapareaLat(String widgetId) { return Settings.getFloat(child(widgetId, "defaultMapArea"), "lat", -180f); }

    /** defaultMapArea.lon; -180 when missing, which the map widget reads as "no default area". */
    public static float getGbsettingsWidgetsDefaultmapareaLon(String widgetId) { return Settings.getFloat(child(widgetId, "defaultMapArea"), "lon", -180f); }

    /** defaultMapArea.zoom */
    public static int getGbsettingsWidgetsDefaultmapareaZoom(String widgetId) { return Settings.getInt(child(widgetId, "defaultMapArea"), "zoom", 10); }

    /** iframe.disabled (HTML widget). */
    public static boolean getGbsettingsWidgetsiframeDisabled(String widgetId) { return Settings.getBool(child(widgetId, "iframe"), "disabled", false); }

    /** script.disabled (HTML widget). */
    public static boolean getGbsettingsWidgetsScriptDisabled(String widgetId) { return Settings.getBool(child(widgetId, "script"), "disabled", false); }

    /** scroll.enabled (HTML widget). */
    public static boolean getGbsettingsWidgetsScrollEnabled(String widgetId) { return Settings.getBool(child(widgetId, "scroll"), "enabled", false); }

    // endregion

    // region Ads

    /** campain.android.type: 1 internal ads, 2 an external network. */
    public static int getGbsettingsWidgetsCampainAndroidType(String widgetId) { return Settings.getInt(Settings.getObject(child(widgetId, "campain"), "android"), "type", 0); }

    /** campain.android.format: 1 banner, 2 rectangle. */
    public static int getGbsettingsWidgetsCampainAndroidFormat(String widgetId) { return Settings.getInt(Settings.getObject(child(widgetId, "campain"), "android"), "format", 1); }

    /** campain.android.id: the internal campaign. */
    public static String getGbsettingsWidgetsCampainAndroidId(String widgetId) { return Settings.getString(Settings.getObject(child(widgetId, "campain"), "android"), "id", null); }

    /** campain.idAsExternal.adnetwork: the external network, 2 AdMob, 3 DFP. */
    public static int getGbsettingsWidgetsCampainIdasexternalAdnetwork(String widgetId) { return Settings.getInt(Settings.getObject(child(widgetId, "campain"), "idAsExternal"), "adnetwork", 0); }

    // endregion
}
