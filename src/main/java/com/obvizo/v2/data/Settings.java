package com.obvizo.v2.data;

import android.graphics.Color;
import android.view.Gravity;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBCommerceSource;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground;
import com.obvizo.v2.core.data.models.settings.GBSettingsBorder;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.models.settings.GBSettingsEffectImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.roots.BrowsingSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static accessor of the app's settings JSON, the file "settings_json" of the settings disk cache
 * (DataManager.getSettings(); shipped in assets/cache/settings and replaced by the server copy).
 *
 * <p>Layout. The root holds the app-level keys ("idWebzine", "baseUrl", "mobileUrl",
 * "whiteLabelCDN", "cdn", "engineConfig") and "gbsettings", the settings proper:
 * <pre>
 * { "idWebzine": "1", "baseUrl": "...",
 *   "gbsettings": {
 *     "lang": "en", "isRtl": false, "defaultFont": {...}, "login": {...}, "navBar": {...}, ...,
 *     "root": { "type": "GBRootControllerTypeTabBar", "targets": ["1", "2"], "tabBar": {...},
 *               "firstSection": { "sectionId": "1" } },
 *     "sections": { "&lt;sectionId&gt;": { "type": "GBModuleTypeArticle",
 *                                    "template": "GBArticleListTemplateTypeClassic", "title": "News",
 *                                    "contentSource": { "url": "...", "params": {...} }, ... } } } }
 * </pre>
 * A getter's name spells its path below "gbsettings": getGbsettingsXxxYyy() reads
 * gbsettings.xxx.yyy, and getGbsettingsSection(s)XxxYyy(sectionId) reads
 * gbsettings.sections[sectionId].xxx.yyy. Each capitalised part of the name is one level, and the
 * key is that part in lowerCamelCase, split into words: "DetailTitlefontColor" is
 * detail.titleFont.color, "Listbackgroundcolor" is listBackgroundColor. A separate "Font" or
 * "Gradient" part joins the part before it ("TitleFont" is titleFont, "ColorGradient" is
 * colorGradient). Some trailing parts read a property of the object named by the part before:
 * of a font (an object read by GBSettingsFont: "color", "size", "urlFont", "fontType") Color,
 * Size, Url and Fonttype; of an image (read by GBSettingsImage: "imageUrl", "imageId",
 * "isColored", "otherImagesUrl") ImageUrl/Imageurl; of an array, Count. "Fields", "Subsections",
 * "Links", "Social", "Images", "Buttons" are arrays indexed by the getter's int argument, or
 * searched by the element's "id" for a String argument; "Templatetoken", "Sectionparams", "Tabs",
 * "Subscriptions", "Mainslugs", "Adnetworktype" are objects keyed by the String argument.
 *
 * <p>Values: colours are "#RRGGBB" or "#AARRGGBB" strings (or ints), dimensions are numbers in dp,
 * enum values are the strings of {@link SettingsConstants}. A missing key gives the getter's
 * default: transparent backgrounds, dark text, false flags (true for Show/Display flags), null
 * strings, empty arrays, opacity 1.
 */
public abstract class Settings {

    /**
     * Tag handed to GBLog for the "No settings available", bad colour and bad week day messages
     * written by this class.
     */
    private static final String TAG = "Settings";

    /**
     * Default of the text-colour keys (titleColor, textColor, subtitleColor, infosFontColor,
     * normalColor and the like) when they are missing or unreadable. Its top byte is 0xFF, so it
     * is fully opaque. It is package-private, so other classes of this package can use the same
     * fallback.
     */
    static final int DEFAULT_TEXT_COLOR = 0xFF212121;
    /**
     * Default of the highlight keys: link, on, selected, icon, tint, play and button colours. Like
     * the text default, its alpha byte is 0xFF.
     */
    static final int DEFAULT_ACCENT_COLOR = 0xFF1E88E5;

    /**
     * The cached settings tree. Only getRoot and reset write it, and both hold the class lock, so
     * one thread at a time fills or clears it. A caller that kept a subtree (from getGbsettings,
     * getGbsettingsSections or a raw JsonNode getter) keeps reading the old tree after a reset.
     */
    private static JsonNode sRoot;

    // region root and reading helpers

    /**
     * The whole settings file, read once from the settings cache and kept until reset. Null while
     * no settings file can be read; the next call tries again.
     */
    private static synchronized JsonNode getRoot() {
        // A failed read leaves the field null, so every later call asks DataManager again and logs
        // again, until a settings tree is returned.
        if (sRoot == null) {
            // DataManager decides where the tree comes from; this class only keeps what it
            // returns.
            sRoot = DataManager.instance().getSettings();
            if (sRoot == null) {
                GBLog.e(TAG, "No settings available");
            }
        }
        // May be null. Every reader below accepts a null node and returns its default, so a
        // missing settings file makes getters return defaults instead of throwing.
        return sRoot;
    }

    /**
     * Drops the settings read so far, so that the next getter reads the settings file again.
     */
    public static synchronized void reset() {
        // Both steps run under the class lock, so a getRoot call waiting on another thread reads
        // the file again only after the field and the other cache have both been cleared.
        sRoot = null;
        // The cache of CacheSettingsManager is cleaned in the same call, so it is dropped together
        // with the tree.
        CacheSettingsManager.getInstance().cleanCache();
    }

    /**
     * Called once new settings have been saved: same as {@link #reset()}.
     */
    public static void invalidateSettings() {
        // Not synchronized itself; it gets its locking from reset.
        reset();
    }

    /**
     * Null when the root is null or has no "gbsettings" object. Every global getter starts here,
     * so both cases end in the getters' defaults.
     */
    public static JsonNode getGbsettings() {
        return getObject(getRoot(), "gbsettings");
    }

    /**
     * The sections object, keyed by section id.
     */
    public static JsonNode getGbsettingsSections() {
        // Null without settings, in which case getSectionIdForModule, getSectionIdForService and
        // getCommerceSectionId return null without looking further.
        return getObject(getGbsettings(), "sections");
    }

    /**
     * The id is a field name, never a position: "3" reads sections["3"], not the fourth section. A
     * null id gives null without reading the settings, so every per-section getter accepts a null
     * id.
     */
    public static JsonNode getGbsettingsSections(String sectionId) {
        return sectionId == null ? null : getObject(getGbsettingsSections(), sectionId);
    }

    /**
     * The child object of node under key, or null when node or the child is missing or JSON null.
     */
    public static JsonNode getObject(JsonNode node, String key) {
        // Jackson's get(String) gives null on arrays and value nodes, so only an object can yield
        // a child here; a null key is rejected first.
        if (node == null || key == null) {
            return null;
        }
        JsonNode child = node.get(key);
        // A JSON null and a missing node are both reported as null, so every caller needs one null
        // test only.
        return (child == null || child.isNull() || child.isMissingNode()) ? null : child;
    }

    /**
     * Element of an array by position, or null when out of range or not an array.
     */
    private static JsonNode item(JsonNode collection, int index) {
        // The bounds are checked here because the int overload of getObject does not check them:
        // with three elements, index 3 or -1 gives null. Non-arrays also give null, even an object
        // with a field named "0".
        if (collection == null || !collection.isArray() || index < 0 || index >= collection.size()) {
            return null;
        }
        // Goes to the private int overload, which maps a JSON null element to null.
        return getObject(collection, index);
    }

    /**
     * Precondition: array is not null. Only item(JsonNode, int) calls it, after its null, type and
     * bounds checks.
     */
    private static JsonNode getObject(JsonNode array, int index) {
        JsonNode child = array.get(index);
        return (child == null || child.isNull()) ? null : child;
    }

    /**
     * Element of a collection by key: the field of an object, or the element of an array whose
     * "id" equals the key (a numeric key that matches no id is read as a position).
     */
    private static JsonNode item(JsonNode collection, String key) {
        // A null key gives null before the node type is looked at.
        if (collection == null || key == null) {
            return null;
        }
        // Objects are searched by field name only; the key is not parsed as a number here.
        if (collection.isObject()) {
            return getObject(collection, key);
        }
        // For arrays a match on "id" comes before position: in [{"id":"2"},{"id":"0"}], the key
        // "0" returns the second element, not the first.
        if (collection.isArray()) {
            // Linear scan in array order; the first element with the matching id is returned, so a
            // later element with the same id is never reached.
            for (JsonNode element : collection) {
                // getString gives a numeric id as text, so an id of 5 matches the key "5". An
                // element without an id gives null, which never equals a non-null key.
                if (key.equals(getString(element, "id", null))) {
                    return element;
                }
            }
            // When no id matches, a numeric key is used as a position: with ids "a", "b", "c", the
            // key "1" returns the element of id "b", and "7" returns null because it is out of
            // range.
            try {
                return item(collection, Integer.parseInt(key));
            } catch (NumberFormatException e) {
                // A key that is neither a matching id nor a number finds nothing.
                return null;
            }
        }
        // Value nodes are neither objects nor arrays, so they give null.
        return null;
    }

    /**
     * Only arrays have a size here: a missing node or an object, even one with fields, counts as
     * 0. The Count getters therefore report 0 for a misshapen value.
     */
    private static int count(JsonNode array) {
        return array != null && array.isArray() ? array.size() : 0;
    }

    /**
     * Text of node[key]; numbers and booleans are given as text. defaultValue when missing.
     */
    public static String getString(JsonNode node, String key, String defaultValue) {
        // Objects and arrays give the default instead of their serialized text. Jackson's asText
        // writes 3 as "3", 1.5 as "1.5" and true as "true".
        JsonNode value = getObject(node, key);
        if (value == null || value.isContainerNode()) {
            return defaultValue;
        }
        return value.asText();
    }

    /**
     * node[key], or node[key2] when key is missing or empty.
     */
    public static String getString2(JsonNode node, String key, String key2, String defaultValue) {
        // Only null or "" moves on to key2; a value made of spaces is kept. The default applies
        // only when key is empty or missing and key2 is missing too.
        String value = getString(node, key, null);
        if (value == null || value.isEmpty()) {
            // When key2 is present but empty, "" is returned, not defaultValue.
            value = getString(node, key2, defaultValue);
        }
        return value;
    }

    /**
     * Like getString, but a present value made of blanks only counts as missing.
     */
    public static String getStringOrSpace(JsonNode node, String key, String defaultValue) {
        // The value is returned untrimmed: " a " stays " a ", while "   " gives defaultValue.
        String value = getString(node, key, null);
        return (value == null || value.trim().isEmpty()) ? defaultValue : value;
    }

    /**
     * A colour: "#RRGGBB" / "#AARRGGBB" text, or an int. defaultValue when missing or unreadable.
     */
    public static int getColor(JsonNode node, String key, int defaultValue) {
        JsonNode value = getObject(node, key);
        if (value == null) {
            return defaultValue;
        }
        if (value.isNumber()) {
            // A number is taken as ARGB bits: 4294901760, which is 0xFFFF0000 read as a long,
            // narrows to the int 0xFFFF0000. A small number such as 255 narrows to 0x000000FF,
            // whose alpha byte is 0.
            return (int) value.asLong();
        }
        // Any other value node, a JSON boolean for example, arrives here as its text; trimming
        // lets " #FF0000 " parse.
        String text = value.asText().trim();
        if (text.isEmpty()) {
            return defaultValue;
        }
        try {
            // A missing "#" is added, so "FF0000" parses as "#FF0000". A colour name fails the
            // same way: "red" becomes "#red", which Color.parseColor rejects, and the default is
            // returned.
            return Color.parseColor(text.startsWith("#") ? text : "#" + text);
        } catch (IllegalArgumentException e) {
            // A bad value is logged with its key and replaced by the default, so one wrong colour
            // does not stop the caller.
            GBLog.w(TAG, "Bad colour " + text + " for " + key);
            return defaultValue;
        }
    }

    /**
     * A flag: a JSON boolean, a number (non-zero is true) or the text "true"/"1".
     */
    public static boolean getBool(JsonNode node, String key, boolean defaultValue) {
        JsonNode value = getObject(node, key);
        if (value == null) {
            return defaultValue;
        }
        if (value.isBoolean()) {
            // A JSON boolean is returned as it is.
            return value.booleanValue();
        }
        if (value.isNumber()) {
            // asInt truncates toward zero, so 0.5 counts as false and 2 as true.
            return value.asInt() != 0;
        }
        String text = value.asText().trim();
        // An empty or blank string keeps the default; it does not count as false.
        if (text.isEmpty()) {
            return defaultValue;
        }
        // Any other text is false, "yes" and "on" included. Only the text "true" ignores case:
        // "TRUE" is true, while "1" must match exactly.
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }

    /**
     * An int read from a JSON number or from numeric text; defaultValue when the key is missing or
     * the text is not a number.
     */
    public static int getInt(JsonNode node, String key, int defaultValue) {
        JsonNode value = getObject(node, key);
        if (value == null) {
            return defaultValue;
        }
        if (value.isNumber()) {
            // asInt truncates a decimal toward zero: 2.9 gives 2 and -2.9 gives -2.
            return value.asInt();
        }
        try {
            // Text is parsed as a double first, so "12.7" gives 12 and "1e3" gives 1000. Java's
            // cast saturates, so "1e10" gives Integer.MAX_VALUE instead of wrapping.
            return (int) Double.parseDouble(value.asText().trim());
        } catch (NumberFormatException e) {
            // This covers JSON booleans as well: their text "true" is not a number, so they give
            // the default.
            return defaultValue;
        }
    }

    /**
     * Same rules as getInt, with a long result.
     */
    public static long getLong(JsonNode node, String key, long defaultValue) {
        JsonNode value = getObject(node, key);
        if (value == null) {
            return defaultValue;
        }
        if (value.isNumber()) {
            return value.asLong();
        }
        try {
            // Text goes through a double, so "1.9e3" gives 1900 and "7.9" gives 7.
            return (long) Double.parseDouble(value.asText().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Float counterpart of getInt, used by the opacity, radius and coordinate getters.
     */
    public static float getFloat(JsonNode node, String key, float defaultValue) {
        JsonNode value = getObject(node, key);
        if (value == null) {
            return defaultValue;
        }
        if (value.isNumber()) {
            // Read as a double, then narrowed to a float.
            return (float) value.asDouble();
        }
        try {
            // Unlike getInt, text goes straight to Float.parseFloat: "0.5" gives 0.5 and "abc"
            // gives the default.
            return Float.parseFloat(value.asText().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A dimension given in dp; in pixels when convertToPx (the default value is in dp too).
     */
    public static int getDimension(JsonNode node, String key, int defaultValue, boolean convertToPx) {
        // The int default is widened to a float, so a missing key gives exactly defaultValue dp.
        float dp = getFloat(node, key, defaultValue);
        // Without conversion the dp value is rounded half up: 8.4 gives 8 and 8.5 gives 9. With
        // conversion, UiUtils turns the unrounded dp value into pixels.
        return convertToPx ? UiUtils.convertDpToPixel(dp) : Math.round(dp);
    }

    /**
     * The strings of the array node[key]; a single text value gives a one-element array. Never
     * null: empty when missing.
     */
    public static String[] getStringArray(JsonNode node, String key) {
        JsonNode value = getObject(node, key);
        if (value == null) {
            return new String[0];
        }
        // A single value node becomes a one-element array ("a" gives ["a"], 7 gives ["7"]). A lone
        // object gives an empty array, not its fields.
        if (!value.isArray()) {
            return value.isContainerNode() ? new String[0] : new String[]{value.asText()};
        }
        List<String> result = new ArrayList<>();
        for (JsonNode element : value) {
            // JSON null, object and array elements are skipped, so ["a", 1, null, {}] gives ["a",
            // "1"]. The array can therefore be shorter than the JSON array, and positions may
            // shift.
            if (element != null && !element.isNull() && !element.isContainerNode()) {
                result.add(element.asText());
            }
        }
        return result.toArray(new String[0]);
    }

    /**
     * The node is null when the key is missing; GBSettingsImage receives it as it is.
     */
    public static GBSettingsImage getSettingsImage(JsonNode node, String key) {
        return new GBSettingsImage(getObject(node, key));
    }

    /**
     * The url of an image object, the 3x one when the device uses 3x images and the image has one;
     * null without an image.
     */
    public static String getImage3x(JsonNode imageNode) {
        // A null node gives null without building the image model.
        return imageNode == null ? null : new GBSettingsImage(imageNode).getImageUrl();
    }

    /**
     * Shared by every ImageUrl getter below, so they all choose a url the same way getImage3x
     * does.
     */
    private static String imageUrl(JsonNode imageNode) {
        return getImage3x(imageNode);
    }

    /**
     * Passes the choice on to UiUtils.useImages3x.
     */
    public static boolean isUseImages3x() {
        return UiUtils.useImages3x();
    }

    /**
     * A font object; its missing values come from the default font.
     */
    private static GBSettingsFont font(JsonNode fontNode) {
        // A new font is built on every call. The Color, Size, Url and Fonttype getters each build
        // their own from the same node, so reading four properties builds four fonts.
        return GBSettingsFont.Builder(fontNode).build();
    }

    /**
     * The font every other font starts from: gbsettings.defaultFont.
     */
    public static JsonNode getDefaultfontNode() {
        // Null when no settings are loaded or the key is missing.
        return getObject(getGbsettings(), "defaultFont");
    }

    /**
     * The overlay code of an "effectImage" value (see SettingsConstants.EffectImage).
     */
    public static int getImageEffect(JsonNode node, String key) {
        // A missing key passes null to EffectImage.fromValue; the int comes from whatever constant
        // it returns.
        return SettingsConstants.EffectImage.fromValue(getString(node, key, null)).getIntImageEffect();
    }

    /**
     * The text, null when missing, and the caller's fallback both go to SettingsConstants.find,
     * which chooses the constant.
     */
    public static SettingsConstants.HorizontalAlign getHorizontalAlign(JsonNode node, String key, SettingsConstants.HorizontalAlign defaultValue) {
        return SettingsConstants.find(SettingsConstants.HorizontalAlign.class, getString(node, key, null), defaultValue);
    }

    /**
     * Same pattern as getHorizontalAlign, with a caller-supplied fallback.
     */
    public static SettingsConstants.SeparatorType getSeparatorType(JsonNode node, String key, SettingsConstants.SeparatorType defaultValue) {
        return SettingsConstants.find(SettingsConstants.SeparatorType.class, getString(node, key, null), defaultValue);
    }

    /**
     * A missing template reaches TemplateType.fromValue as null.
     */
    public static SettingsConstants.TemplateType getTemplateType(JsonNode node, String key) {
        return SettingsConstants.TemplateType.fromValue(getString(node, key, null));
    }

    /**
     * A missing ad type reaches AdType.fromValue as null.
     */
    public static SettingsConstants.AdType getAdType(JsonNode node, String key) {
        return SettingsConstants.AdType.fromValue(getString(node, key, null));
    }

    /**
     * Unlike the getters above, this method and the next three take the text from the caller, for
     * example from getGbsettingsRestrictedContentPremiumStickerShape or
     * getGbsettingsSubscriptionShape.
     */
    public static SettingsConstants.ButtonStyleV2 getButtonstyleV2(String style) {
        return SettingsConstants.ButtonStyleV2.fromValue(style);
    }

    public static SettingsConstants.PremiumStickerShape getPremiumStickerShape(String shape) {
        return SettingsConstants.PremiumStickerShape.fromValue(shape);
    }

    public static SettingsConstants.RestrictedContentShape getRestrictedContentShape(String shape) {
        return SettingsConstants.RestrictedContentShape.fromValue(shape);
    }

    public static SettingsConstants.SubscriptionShape getSubscriptionShape(String shape) {
        return SettingsConstants.SubscriptionShape.fromValue(shape);
    }

    /**
     * Gravity of an alignment text ("left", "center", "right"); defaultGravity for anything else.
     */
    public static int convertHorizontalSettingsAlignToGravity(String align, int defaultGravity) {
        // Null keeps defaultGravity.
        if (align == null) {
            return defaultGravity;
        }
        // The text is trimmed and lower-cased first, so " Center " gives CENTER_HORIZONTAL, while
        // "start" or "justify" fall through to defaultGravity. LEFT and RIGHT are absolute
        // gravities, not start and end.
        switch (align.trim().toLowerCase()) {
            case "left":
                return Gravity.LEFT;
            case "center":
                return Gravity.CENTER_HORIZONTAL;
            case "right":
                return Gravity.RIGHT;
            default:
                return defaultGravity;
        }
    }

    // endregion

    // region scanning the whole settings (used when new settings are downloaded)

    /**
     * Every text value found under a field named key anywhere in node.
     */
    public static Set<String> getStringValuesFromJson(JsonNode node, String key) {
        // The LinkedHashSet drops duplicates and keeps the order in which values are first found,
        // which is depth-first field order.
        Set<String> result = new LinkedHashSet<>();
        collectValues(node, key, false, result);
        return result;
    }

    /**
     * Every text found in the arrays held by fields named key anywhere in node.
     */
    public static Set<String> getArrayStringValuesFromJson(JsonNode node, String key) {
        // Same walk as getStringValuesFromJson; only array values of matching fields are
        // collected.
        Set<String> result = new LinkedHashSet<>();
        collectValues(node, key, true, result);
        return result;
    }

    /**
     * The shared walk of both public scans. When arrays is true a matching field must hold an
     * array of texts; when it is false, a single text.
     */
    private static void collectValues(JsonNode node, String key, boolean arrays, Set<String> result) {
        if (node == null) {
            return;
        }
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                JsonNode value = field.getValue();
                // A match does not stop the walk: when the matching field holds an object or an
                // array, the recursion below still enters it, so fields with the same name nested
                // inside are found too.
                if (key.equals(field.getKey())) {
                    // Each mode ignores the other shape: {"tags":["a","b"]} gives a and b in array
                    // mode and nothing in single mode, while {"tags":"a"} gives a in single mode
                    // only.
                    if (arrays && value.isArray()) {
                        for (JsonNode element : value) {
                            // Only value-node elements pass, and Utils.isStringValid must accept
                            // their text.
                            if (element.isValueNode() && Utils.isStringValid(element.asText())) {
                                result.add(element.asText());
                            }
                        }
                    } else if (!arrays && value.isValueNode() && !value.isNull() && Utils.isStringValid(value.asText())) {
                        result.add(value.asText());
                    }
                }
                // Every object or array child is entered, whether or not its field name matched.
                if (value.isContainerNode()) {
                    collectValues(value, key, arrays, result);
                }
            }
        } else if (node.isArray()) {
            for (JsonNode element : node) {
                collectValues(element, key, arrays, result);
            }
        }
    }

    /**
     * The url of every image object of node, as getImage3x chooses it for a device using 3x
     * images: the "iphone6plus" url when the image has one, else its "imageUrl".
     */
    public static Set<String> getImages3xUrlFromJson(JsonNode node) {
        Set<String> result = new LinkedHashSet<>();
        collectImages3x(node, result);
        return result;
    }

    private static void collectImages3x(JsonNode node, Set<String> result) {
        if (node == null) {
            return;
        }
        if (node.isObject()) {
            // has() is true for any field named "imageUrl", even when it holds null; such an image
            // then adds only what otherImagesUrl gives.
            if (node.has("imageUrl")) {
                // Example: {"imageUrl":"a.png","otherImagesUrl":{"iphone6plus":"b.png"}} adds
                // b.png; without otherImagesUrl it adds a.png.
                String url = getString(getObject(node, "otherImagesUrl"), "iphone6plus", null);
                if (!Utils.isStringValid(url)) {
                    url = getString(node, "imageUrl", null);
                }
                // When neither url is valid the image adds nothing, but its children are still
                // scanned below.
                if (Utils.isStringValid(url)) {
                    result.add(url);
                }
            }
            // elements() yields the values of this object, including the image object's own
            // children, so images nested inside an image are collected too.
            Iterator<JsonNode> children = node.elements();
            while (children.hasNext()) {
                collectImages3x(children.next(), result);
            }
        } else if (node.isArray()) {
            // Arrays are walked element by element, like collectValues does.
            for (JsonNode element : node) {
                collectImages3x(element, result);
            }
        }
    }

    /**
     * The "imageId" of every image object of node: the images whose focal point data is fetched.
     */
    public static Set<String> getFocalPointImageIdsFromJson(JsonNode node) {
        // Only single-text "imageId" values are collected; an array of ids under that key is
        // ignored.
        return getStringValuesFromJson(node, "imageId");
    }

    // endregion

    // region app-level values

    public static String getWebzineid() {
        // Defaults to "0" when no settings are loaded, while the other root strings below default
        // to null.
        return getString(getRoot(), "idWebzine", "0");
    }

    public static String getBaseUrl() {
        // Read from the root, beside "gbsettings", not inside it; null when missing.
        return getString(getRoot(), "baseUrl", null);
    }

    public static String getMobileUrl() {
        return getString(getRoot(), "mobileUrl", null);
    }

    public static String getWhiteLabelCDN() {
        return getString(getRoot(), "whiteLabelCDN", null);
    }

    public static String getEngineConfigApiBaseUrlContentApiBaseUrl() {
        // Two nested objects, engineConfig and then apiBaseUrl; if either is missing, the result
        // is null.
        return getString(getObject(getObject(getRoot(), "engineConfig"), "apiBaseUrl"), "contentApiBaseUrl", null);
    }

    public static String getEngineConfigApiBaseUrlStatusBaseUrl() {
        // Same parent object as the content API url; null when missing.
        return getString(getObject(getObject(getRoot(), "engineConfig"), "apiBaseUrl"), "statusBaseUrl", null);
    }

    /**
     * Language code of the app's texts (gbsettings.lang), e.g. "en", "fr", "us".
     */
    public static String getLang() {
        // Defaults to "en" when the key is missing or no settings are loaded.
        return getString(getGbsettings(), "lang", "en");
    }

    /**
     * Settings icon by key (gbsettings.icons[key], an object with "pngUrl" and "isColored").
     */
    public static GBSettingsIcon getGBSettingsIcon(String key) {
        // icons is read as an object keyed by icon name; for an unknown key GBSettingsIcon
        // receives null.
        return new GBSettingsIcon(getObject(getObject(getGbsettings(), "icons"), key));
    }

    /**
     * Image shown by cells of disabled content (gbsettings.disabledImage).
     */
    public static String getDisabledimageImageurl() {
        // Goes through imageUrl, so it gives null when there is no disabledImage object.
        return imageUrl(getObject(getGbsettings(), "disabledImage"));
    }

    /**
     * The app's texts group their category tokens and escaped line breaks this way
     * (gbsettings.laProvenceGroup).
     */
    public static boolean isLaProvenceGroup() {
        // False when the key is missing or no settings are loaded; getBool lists the accepted
        // forms.
        return getBool(getGbsettings(), "laProvenceGroup", false);
    }

    // endregion

    // region sections by module

    /**
     * Id of the first section (in settings order) whose type is moduleType, or null.
     */
    public static String getSectionIdForModule(SettingsConstants.ModuleType moduleType) {
        // Sections are scanned in the field order that Jackson gives for the sections object.
        JsonNode sections = getGbsettingsSections();
        // A null moduleType returns null without a scan.
        if (sections != null && moduleType != null) {
            Iterator<String> ids = sections.fieldNames();
            while (ids.hasNext()) {
                String id = ids.next();
                // Each step reads the section and its "type" again from the root through
                // getGbsettingsSectionsType. The first match ends the scan, so later sections of
                // the same module are never reported.
                if (getGbsettingsSectionsType(id) == moduleType) {
                    return id;
                }
            }
        }
        return null;
    }

    /**
     * Id of the first section whose "service" is service, or null.
     */
    public static String getSectionIdForService(SettingsConstants.Service service) {
        // Same scan as getSectionIdForModule, comparing the "service" key instead of "type".
        JsonNode sections = getGbsettingsSections();
        if (sections != null && service != null) {
            Iterator<String> ids = sections.fieldNames();
            while (ids.hasNext()) {
                String id = ids.next();
                // Compared by identity with the constant that Service.fromValue gives for the
                // section's "service" text.
                if (getGbsettingsSectionsService(id) == service) {
                    return id;
                }
            }
        }
        return null;
    }

    public static boolean isModulePresent(SettingsConstants.ModuleType moduleType) {
        // True when at least one section reads as this module type.
        return getSectionIdForModule(moduleType) != null;
    }

    /**
     * The profile section: a v1 profile, else an advanced (v3) one, else a commerce one.
     */
    public static String getProfileSectionId() {
        // Preference order: PROFILE, then PROFILE_ADVANCED, then PROFILE_COMMERCE. Each step is a
        // full scan, so with no PROFILE section, three scans may run.
        String id = getSectionIdForModule(SettingsConstants.ModuleType.PROFILE);
        if (id == null) {
            // Example: with no PROFILE section but one PROFILE_ADVANCED and one PROFILE_COMMERCE
            // section, the advanced one is returned.
            id = getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_ADVANCED);
        }
        if (id == null) {
            id = getSectionIdForModule(SettingsConstants.ModuleType.PROFILE_COMMERCE);
        }
        return id;
    }

    public static String getChatSectionId() {
        return getSectionIdForModule(SettingsConstants.ModuleType.CHAT);
    }

    public static String getCouponingSectionId() {
        return getSectionIdForModule(SettingsConstants.ModuleType.COUPONING);
    }

    public static String getLoyaltyCardPunchSectionId() {
        return getSectionIdForModule(SettingsConstants.ModuleType.LOYALTY);
    }

    /**
     * The commerce bag section, the page that shows the cart.
     */
    public static String getCartPageId() {
        // The first COMMERCE_BAG section in scan order; null when there is none.
        return getSectionIdForModule(SettingsConstants.ModuleType.COMMERCE_BAG);
    }

    /**
     * The section whose "commerceSource" shows the given collection, or null.
     */
    public static String getCommerceSectionId(String collectionId) {
        // A null collectionId or missing settings returns null without a scan.
        JsonNode sections = getGbsettingsSections();
        if (sections != null && collectionId != null) {
            Iterator<String> ids = sections.fieldNames();
            while (ids.hasNext()) {
                String id = ids.next();
                // Sections without a commerceSource object are skipped before any GBCommerceSource
                // is built.
                JsonNode source = getObject(getGbsettingsSections(id), "commerceSource");
                // The collection id comes from GBCommerceSource; the first section whose id equals
                // collectionId wins.
                if (source != null && collectionId.equals(new GBCommerceSource(source).getCollectionId())) {
                    return id;
                }
            }
        }
        return null;
    }

    public static boolean isSectionTemplateMinimal(String sectionId) {
        // A null template, from an unknown or missing value, matches none of the four and gives
        // false.
        SettingsConstants.TemplateType template = getGbsettingsSectionsTemplate(sectionId);
        return template == SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_COLOR
                || template == SettingsConstants.TemplateType.ARTICLE_LIST_MINIMAL_PHOTOS
                || template == SettingsConstants.TemplateType.VIDEO_LIST_MINIMAL_COLOR
                || template == SettingsConstants.TemplateType.VIDEO_LIST_MINIMAL_PHOTOS;
    }

    public static boolean isSectionTemplateImmersive(String sectionId) {
        // Only ARTICLE_LIST_IMMERSIVE counts; any other or missing template gives false.
        return getGbsettingsSectionsTemplate(sectionId) == SettingsConstants.TemplateType.ARTICLE_LIST_IMMERSIVE;
    }

    /**
     * The items without null entries and without those whose id is listed in the section's or the
     * global "disabledItems".
     */
    public static List<GBItem> getSanitizedContentItemsFiltered(String sectionId, List<? extends GBItem> items) {
        // A new list is returned on every call, never the input; a null input gives an empty list.
        List<GBItem> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        // The global and the section disabledItems are merged into one set. getStringArray gives
        // an empty array for a null node, so a null or unknown sectionId adds nothing, and numeric
        // ids are compared as text.
        Set<String> disabled = new LinkedHashSet<>(Arrays.asList(getStringArray(getGbsettings(), "disabledItems")));
        disabled.addAll(Arrays.asList(getStringArray(getGbsettingsSections(sectionId), "disabledItems")));
        for (GBItem item : items) {
            if (item == null) {
                continue;
            }
            // An item is dropped when either of its ids is listed. With global ["12"] and section
            // ["x7"], an item with id 12 goes, and so does one whose unformatted id is x7, while
            // one with ids 13 and y2 stays.
            if (!disabled.isEmpty() && (disabled.contains(item.getId()) || disabled.contains(item.getUnformattedId()))) {
                continue;
            }
            // Kept items stay in input order.
            result.add(item);
        }
        return result;
    }

    // endregion

    // region getters with their own rules

    public static SettingsConstants.ButtonStyle getGbsettingsButtonstyle() {
        // A missing buttonStyle reaches ButtonStyle.fromValue as null.
        return SettingsConstants.ButtonStyle.fromValue(getString(getGbsettings(), "buttonStyle", null));
    }

    /**
     * The global button of a level (gbsettings.buttons.level1, level2, ...).
     */
    public static GBSettingsButton getGbsettingsButtonLevelObject(int level) {
        // Example: level 2 reads gbsettings.buttons.level2. For a level that is not set,
        // GBSettingsButton receives null.
        return new GBSettingsButton(getObject(getObject(getGbsettings(), "buttons"), "level" + level));
    }

    public static boolean getGbsettingsIsrtl() {
        // False when the key is missing or no settings are loaded.
        return getBool(getGbsettings(), "isRtl", false);
    }

    /**
     * The section's own "isRtl", else the global one.
     */
    public static boolean getGbsettingsSectionsIsrtl(String sectionId) {
        // The global value is only the default: an explicit false in the section overrides a
        // global true, and a section without the key takes the global value.
        return getBool(getGbsettingsSections(sectionId), "isRtl", getGbsettingsIsrtl());
    }

    public static BrowsingSettings.GBBrowsingModeType getGbsettingsRootType() {
        // Comes from BrowsingSettings, not from this class's own tree walk.
        return BrowsingSettings.getRootType();
    }

    /**
     * The sign-up dropdown field of the login screen (gbsettings.login.signUp.dropdown).
     */
    public static GBSettingsField gbSettingsLoginSignUpDropdown() {
        // login, signUp and dropdown are nested objects; if any one is missing, GBSettingsField
        // receives null.
        return new GBSettingsField(getObject(getObject(getObject(getGbsettings(), "login"), "signUp"), "dropdown"));
    }

    /**
     * Restricted when the section or any section on the way to it is restricted.
     */
    public static boolean getGbsettingsSectionsIsrestrictedWithPath(String sectionId) {
        // The section's own flag is tested first, so the path is looked up only when that flag is
        // false.
        if (getGbsettingsSectionsIsrestricted(sectionId)) {
            return true;
        }
        // NavigationAndDetailsFactory supplies the path text; it is split on "/" and each part is
        // read as a section id, so "1/4/9" tests sections 1, 4 and 9.
        String path = NavigationAndDetailsFactory.instance().getPathToSection(sectionId);
        // Without a valid path, only the section's own flag counts.
        if (Utils.isStringValid(path)) {
            for (String id : path.split("/")) {
                if (getGbsettingsSectionsIsrestricted(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Margins: the section's "margin" object (left/right/top/bottom in dp); without one, the
     * global gbsettings.margin unless the section sets "disableGlobalMargins".
     */
    private static JsonNode getMarginNode(String sectionId) {
        // The section's margin object is used as a whole, with no merge per side: a section margin
        // of {"left": 8} gives right 0 even when the global margin sets right to 16.
        JsonNode margin = getObject(getGbsettingsSections(sectionId), "margin");
        // The opt-out comes from getGbsettingsSectionDisableGlobalMargins, which reads the
        // section's disable.global.margins. With the flag set and no section margin, every side is
        // 0.
        if (margin == null && !getGbsettingsSectionDisableGlobalMargins(sectionId)) {
            margin = getObject(getGbsettings(), "margin");
        }
        return margin;
    }

    /**
     * 0 when no margin node applies; convertToPx chooses pixels or rounded dp, as getDimension
     * explains.
     */
    public static int getGbsettingsSectionsMarginLeft(String sectionId, boolean convertToPx) { return getDimension(getMarginNode(sectionId), "left", 0, convertToPx); }

    public static int getGbsettingsSectionsMarginRight(String sectionId, boolean convertToPx) { return getDimension(getMarginNode(sectionId), "right", 0, convertToPx); }

    public static int getGbsettingsSectionsMarginTop(String sectionId, boolean convertToPx) { return getDimension(getMarginNode(sectionId), "top", 0, convertToPx); }

    public static int getGbsettingsSectionsMarginBottom(String sectionId, boolean convertToPx) { return getDimension(getMarginNode(sectionId), "bottom", 0, convertToPx); }

    /**
     * The int id is turned into the same string key, so 5 and "5" read the same section; the other
     * three int overloads below do the same.
     */
    public static int getGbsettingsSectionsMarginLeft(int sectionId, boolean convertToPx) { return getGbsettingsSectionsMarginLeft(String.valueOf(sectionId), convertToPx); }

    public static int getGbsettingsSectionsMarginRight(int sectionId, boolean convertToPx) { return getGbsettingsSectionsMarginRight(String.valueOf(sectionId), convertToPx); }

    public static int getGbsettingsSectionsMarginTop(int sectionId, boolean convertToPx) { return getGbsettingsSectionsMarginTop(String.valueOf(sectionId), convertToPx); }

    public static int getGbsettingsSectionsMarginBottom(int sectionId, boolean convertToPx) { return getGbsettingsSectionsMarginBottom(String.valueOf(sectionId), convertToPx); }

    /**
     * Global margins only. A section's margin and its opt-out flag are not consulted;
     * getGbsettingsSectionsMargin* applies those rules.
     */
    public static int getGbsettingsMarginLeft(boolean convertToPx) { return getDimension(getObject(getGbsettings(), "margin"), "left", 0, convertToPx); }

    public static int getGbsettingsMarginRight(boolean convertToPx) { return getDimension(getObject(getGbsettings(), "margin"), "right", 0, convertToPx); }

    public static int getGbsettingsMarginTop(boolean convertToPx) { return getDimension(getObject(getGbsettings(), "margin"), "top", 0, convertToPx); }

    public static int getGbsettingsMarginBottom(boolean convertToPx) { return getDimension(getObject(getGbsettings(), "margin"), "bottom", 0, convertToPx); }

    /**
     * The buttons of a detail toolbar: detail.toolbar.buttons, an array of { "type", "enabled" }.
     */
    private static JsonNode getToolbarButtons(String sectionId) {
        // The detail and toolbar objects lead to buttons; null when any of the three is missing.
        return getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "buttons");
    }

    /**
     * Positions of the enabled toolbar buttons, in order.
     */
    public static List<Integer> getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(String sectionId) {
        List<Integer> indexes = new ArrayList<>();
        JsonNode buttons = getToolbarButtons(sectionId);
        // count() is 0 for a missing or non-array buttons node, so then the loop does not run and
        // the list is empty.
        for (int i = 0; i < count(buttons); i++) {
            // "enabled" defaults to true: [{type:a}, {type:b, enabled:false}, {type:c}] gives [0,
            // 2]. These are positions in the full array, which
            // getGbsettingsSectionDetailToolbarButtonType takes as its index.
            if (getBool(item(buttons, i), "enabled", true)) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public static SettingsConstants.ToolbarButtonType getGbsettingsSectionDetailToolbarButtonType(String sectionId, int index) {
        // An index outside the array gives a null button, so ToolbarButtonType.fromValue receives
        // null.
        return SettingsConstants.ToolbarButtonType.fromValue(getString(item(getToolbarButtons(sectionId), index), "type", null));
    }

    /**
     * Whether the toolbar has an enabled button of this type ("iconComments", "iconFavoris", ...).
     */
    public static boolean getGbsettingsSectionDetailsToolbarButtonEnabled(String sectionId, String buttonType) {
        JsonNode buttons = getToolbarButtons(sectionId);
        for (int i = 0; i < count(buttons); i++) {
            JsonNode button = item(buttons, i);
            // The first button of this type decides, even when a later button of the same type has
            // another flag. A null buttonType matches nothing.
            if (buttonType != null && buttonType.equals(getString(button, "type", null))) {
                // A matching button without "enabled" counts as enabled.
                return getBool(button, "enabled", true);
            }
        }
        // No toolbar, or no button of that type: false.
        return false;
    }

    /**
     * The sorting targets that are shown: sorting.targets, less those whose tab
     * (sorting.tabs[target]) has "enabled": false.
     */
    public static List<String> getGbsettingsSectionsSortingTargetsEnabled(String sectionId) {
        JsonNode sorting = getObject(getGbsettingsSections(sectionId), "sorting");
        List<String> targets = new ArrayList<>();
        // Targets keep their order from the settings.
        for (String target : getStringArray(sorting, "targets")) {
            // tabs may be an object keyed by target or an array searched by "id". A target without
            // any tab is kept, because "enabled" defaults to true.
            if (getBool(item(getObject(sorting, "tabs"), target), "enabled", true)) {
                targets.add(target);
            }
        }
        return targets;
    }

    /**
     * The ids of the sections searched by the tab of this search type
     * (sorting.tabs[searchType].searchableSectionIds), less the restricted ones the user cannot
     * open.
     */
    public static List<String> getGbsettingsSectionsSortingTabsSearchableSectionIdsRetrictedFiltered(String sectionId, String searchType) {
        // The tab is found through item, so searchType may be an object key, an element id, or a
        // position.
        JsonNode tab = item(getObject(getObject(getGbsettingsSections(sectionId), "sorting"), "tabs"), searchType);
        List<String> ids = new ArrayList<>();
        // A tab without searchableSectionIds gives an empty list.
        for (String id : getStringArray(tab, "searchableSectionIds")) {
            // Only the listed section's own isRestricted flag is tested, not its path. Because of
            // the short-circuit, the rights check runs only for restricted ids.
            if (!getGbsettingsSectionsIsrestricted(id)
                    || com.obvizo.v2.core.users.data.GBApiUserHelper.INSTANCE.hasRightsWithsPath(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Row colours of a minimal list: minimal.articleParams[i] = { "backgroundColor", "titleColor",
     * "subtitleColor" }.
     */
    public static SettingsConstants.MinimalArticlesParams getGbsettingsSectionsMinimalArticleparamsClass(String sectionId, int index) {
        // An index past the array gives a null params node, so all three colours take their
        // defaults: a transparent background and DEFAULT_TEXT_COLOR for the title and the
        // subtitle.
        JsonNode params = item(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "articleParams"), index);
        return new SettingsConstants.MinimalArticlesParams(
                getColor(params, "backgroundColor", Color.TRANSPARENT),
                getColor(params, "titleColor", DEFAULT_TEXT_COLOR),
                getColor(params, "subtitleColor", DEFAULT_TEXT_COLOR));
    }

    /**
     * Gravity of minimal.contentAlign ("left", "center", "right").
     */
    public static int getGbsettingsSectionMinimalContentAlignGravity(String sectionId, int defaultGravity) {
        // A missing minimal object or contentAlign key gives defaultGravity.
        return convertHorizontalSettingsAlignToGravity(getString(getObject(getGbsettingsSections(sectionId), "minimal"), "contentAlign", null), defaultGravity);
    }

    /**
     * The section's detail.htmlTemplateBannerInfos, else the app's template when valid, else
     * defaultTemplate.
     */
    public static String getGbsettingsSectionDetailHtmltemplatebannerinfos(String sectionId, String defaultTemplate, String appTemplate) {
        String template = getString(getObject(getGbsettingsSections(sectionId), "detail"), "htmlTemplateBannerInfos", null);
        // The section's template wins whenever Utils.isStringValid accepts it.
        if (Utils.isStringValid(template)) {
            return template;
        }
        // appTemplate is the second choice and defaultTemplate the last, each tested with the same
        // validity check.
        return Utils.isStringValid(appTemplate) ? appTemplate : defaultTemplate;
    }

    /**
     * fieldId is matched against a field's "id", or used as a position when it is numeric and
     * matches no id.
     */
    private static JsonNode getField(String sectionId, String fieldId) {
        return item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId);
    }

    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId) {
        // Null when the section, the field or its title is missing.
        return getString(getField(sectionId, fieldId), "title", null);
    }

    /**
     * The title, marked " *" for a required field.
     */
    public static String getGbsettingsSectionsFieldsTitle(String sectionId, String fieldId, boolean required) {
        // A missing title stays null even for a required field.
        return markRequired(getGbsettingsSectionsFieldsTitle(sectionId, fieldId), required);
    }

    /**
     * The placeholder, "" when the field has none (the fields hand it to the non-null hint).
     */
    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId) {
        // "" when the key is missing, not null.
        return getString(getField(sectionId, fieldId), "placeholder", "");
    }

    public static String getGbsettingsSectionsFieldsPlaceholder(String sectionId, String fieldId, boolean required) {
        // Because the placeholder defaults to "", a required field without a placeholder gives "
        // *".
        return markRequired(getGbsettingsSectionsFieldsPlaceholder(sectionId, fieldId), required);
    }

    private static String markRequired(String text, boolean required) {
        // Example: "Email" with required set gives "Email *"; with required false, or a null text,
        // the text is returned unchanged.
        return (required && text != null) ? text + " *" : text;
    }

    /**
     * The default choices of a field: the array "defaultChoice", or its text split on commas.
     */
    public static String[] getGbsettingsSectionsFieldsDefaultchoiceAsArray(String sectionId, String fieldId) {
        JsonNode field = getField(sectionId, fieldId);
        JsonNode value = getObject(field, "defaultChoice");
        // An array value goes to getStringArray, which keeps only its value elements, as text.
        if (value != null && value.isArray()) {
            return getStringArray(field, "defaultChoice");
        }
        // A number such as 2 becomes the text "2", and so the array ["2"].
        String text = getString(field, "defaultChoice", null);
        // Null, or a text that Utils.isStringValid rejects, gives an empty array.
        if (!Utils.isStringValid(text)) {
            return new String[0];
        }
        // String.split drops trailing empty parts: "a, b ,c" gives [a, b, c] after trimming,
        // "a,,b" gives [a, "", b], and "a,b," gives [a, b].
        String[] parts = text.split(",");
        for (int i = 0; i < parts.length; i++) {
            // Each part is trimmed after the split, so spaces around commas are removed.
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * The raw "fieldType" text of a profile field.
     */
    public static String getGbsettingsSectionsProfileFieldsFieldtypeString(String sectionId, int index) {
        // Finds the field by position, unlike the id-based field getters; null past the end of
        // fields.
        return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), index), "fieldType", null);
    }

    /**
     * The large (3x) url of an image of article.images: its "iphone6plus" url, else its imageUrl.
     */
    public static String getGbsettingsSectionsArticleLargeImageUrl(String sectionId, int index) {
        // An index out of range gives a null image, and then a null url.
        return largeImageUrl(item(getObject(getObject(getGbsettingsSections(sectionId), "article"), "images"), index));
    }

    public static String getGbsettingsSectionsInfosLargeImageUrl(String sectionId, int index) {
        return largeImageUrl(item(getObject(getObject(getGbsettingsSections(sectionId), "infos"), "images"), index));
    }

    private static String largeImageUrl(JsonNode image) {
        // otherImagesUrl.iphone6plus is preferred; the whole-tree scan in collectImages3x uses the
        // same rule.
        String url = getString(getObject(image, "otherImagesUrl"), "iphone6plus", null);
        // Falls back to "imageUrl" when the preferred url is not valid for Utils.isStringValid.
        return Utils.isStringValid(url) ? url : getString(image, "imageUrl", null);
    }

    /**
     * The content source of a subsection (subsections[i].contentSource), its url defaulting to the
     * section's own.
     */
    public static GBContentSource getGbsettingsSectionsSubsectionsContentsourceObject(String sectionId, int subsectionIndex) {
        // The subsection's own contentSource node, which is null when the index or the key is
        // missing, is paired with the section's own GBContentSource, built again on each call.
        return new GBContentSource(getObject(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "contentSource"),
                getGbsettingsSectionsContentsourceObject(sectionId));
    }

    public static GBContentSource getGbsettingsSectionsSubsectionsAuthenticatedcontentsourceObject(String sectionId, int subsectionIndex) {
        // Same pairing for authenticatedContentSource: the subsection's node first, then the
        // section's source.
        return new GBContentSource(getObject(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "authenticatedContentSource"),
                getGbsettingsSectionsAuthenticatedcontentsourceObject(sectionId));
    }

    /**
     * The shadow of the detail screen (detail.shadow), else the section's "shadow".
     */
    public static GBSettingsShadow getGbsettingsSectionsShadowWithFallback(String sectionId) {
        // A detail.shadow object wins as a whole; nothing is merged from the section's own shadow.
        JsonNode shadow = getObject(getObject(getGbsettingsSections(sectionId), "detail"), "shadow");
        if (shadow == null) {
            // Reached only when detail has no shadow object.
            shadow = getObject(getGbsettingsSections(sectionId), "shadow");
        }
        return new GBSettingsShadow(shadow);
    }

    /**
     * Days of the week of a weekly scheduled live (scheduling.dayWeek, Calendar numbering:
     * Sunday 1 ... Saturday 7).
     */
    public static Integer[] getGbsettingsSectionsSchedulingDayweek(String sectionId) {
        // getStringArray turns numbers into text, so [1, "3"] gives two parseable days, and a
        // single value gives one day.
        String[] days = getStringArray(getObject(getGbsettingsSections(sectionId), "scheduling"), "dayWeek");
        List<Integer> result = new ArrayList<>();
        for (String day : days) {
            try {
                // Whitespace is trimmed, but "2.0" is not an int and is skipped. Example: ["1", "
                // 3", "x"] gives [1, 3] and logs one warning.
                result.add(Integer.parseInt(day.trim()));
            } catch (NumberFormatException e) {
                GBLog.w(TAG, "Bad week day " + day);
            }
        }
        // Order and duplicates from the settings are kept.
        return result.toArray(new Integer[0]);
    }

    // endregion

    // region path getters (gbsettings.*)

    public static int getGbsettingsAdRefreshTime() { return getInt(getObject(getObject(getGbsettings(), "ad"), "refresh"), "time", 0); }

    /**
     * adnetworkType is searched with item, so the key is a field of an object, the id of an array
     * element, or a numeric position.
     */
    public static JsonNode getGbsettingsAdsExternalAdnetworktype(String adnetworkTypeKey) { return item(getObject(getObject(getObject(getGbsettings(), "ads"), "external"), "adnetworkType"), adnetworkTypeKey); }

    /**
     * The raw strategy node, null when it is missing; the count getter below reads the same node.
     */
    public static JsonNode getGbsettingsAdsStrategy() { return getObject(getObject(getGbsettings(), "ads"), "strategy"); }

    /**
     * 0 when strategy is missing or is an object, because count reads only arrays.
     */
    public static int getGbsettingsAdsStrategyCount() { return count(getObject(getObject(getGbsettings(), "ads"), "strategy")); }

    public static String getGbsettingsArticlehtmltemplate() { return getString(getGbsettings(), "articleHtmlTemplate", null); }

    public static String getGbsettingsArticleinfoscontenttype() { return getString(getGbsettings(), "articleInfosContentType", null); }

    public static String getGbsettingsAttaginfositeid() { return getString(getGbsettings(), "attagInfoSiteId", null); }

    public static String getGbsettingsAttaginfosubdomain() { return getString(getGbsettings(), "attagInfoSubdomain", null); }

    /**
     * Color.TRANSPARENT when the key is missing, unreadable, or no settings are loaded.
     */
    public static int getGbsettingsBackgroundcolor() { return getColor(getGbsettings(), "backgroundColor", Color.TRANSPARENT); }

    /**
     * False when beacon or its disabled key is missing.
     */
    public static boolean getGbsettingsBeaconDisabled() { return getBool(getObject(getGbsettings(), "beacon"), "disabled", false); }

    public static boolean getGbsettingsChatpushenabled() { return getBool(getGbsettings(), "chatPushEnabled", false); }

    /**
     * compilation.sharing.authDisabled; if either object is missing, the result is false.
     */
    public static boolean getGbsettingsCompilationSharingAuthdisabled() { return getBool(getObject(getObject(getGbsettings(), "compilation"), "sharing"), "authDisabled", false); }

    public static String getGbsettingsConsentAppId() { return getString(getGbsettings(), "consentAppId", null); }

    /**
     * contentSource is read here as a plain object for one key, not through GBContentSource.
     */
    public static String getGbsettingsContentsourceBaseurl() { return getString(getObject(getGbsettings(), "contentSource"), "baseUrl", null); }

    public static String getGbsettingsCountlyapihost() { return getString(getGbsettings(), "countlyApiHost", null); }

    public static String getGbsettingsCountlyappkey() { return getString(getGbsettings(), "countlyAppKey", null); }

    /**
     * Raw format text from dateLocalisation; null when missing.
     */
    public static String getGbsettingsDatelocalisationFormathour() { return getString(getObject(getGbsettings(), "dateLocalisation"), "formatHour", null); }

    public static String getGbsettingsDatelocalisationFormattxt4() { return getString(getObject(getGbsettings(), "dateLocalisation"), "formatTxt4", null); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsDisablePipAndroid() { return getBool(getGbsettings(), "disablePipAndroid", false); }

    public static String getGbsettingsFirstnavbartemplate() { return getString(getGbsettings(), "firstNavBarTemplate", null); }

    public static String getGbsettingsFlurry() { return getString(getGbsettings(), "flurry", null); }

    /**
     * False when geofence or its disabled key is missing.
     */
    public static boolean getGbsettingsGeofenceDisabled() { return getBool(getObject(getGbsettings(), "geofence"), "disabled", false); }

    public static String getGbsettingsGoogleconversionid() { return getString(getGbsettings(), "googleConversionId", null); }

    public static String getGbsettingsGoogleconversionpagesviewsandroid() { return getString(getGbsettings(), "googleConversionPagesViewsAndroid", null); }

    /**
     * interstitial.at.launch: the flag is the key "launch" inside an "at" object.
     */
    public static boolean getGbsettingsInterstitialAtLaunch() { return getBool(getObject(getObject(getGbsettings(), "interstitial"), "at"), "launch", false); }

    /**
     * 5 when missing, the only non-zero default among the interstitial keys.
     */
    public static int getGbsettingsinterstitialCounterDelay() { return getInt(getObject(getObject(getGbsettings(), "interstitial"), "counter"), "delay", 5); }

    /**
     * The global flag; each section has its own isRestricted, read by
     * getGbsettingsSectionsIsrestricted.
     */
    public static boolean getGbsettingsIsrestricted() { return getBool(getGbsettings(), "isRestricted", false); }

    public static boolean getGbsettingsKeeppushhistory() { return getBool(getGbsettings(), "keepPushHistory", false); }

    /**
     * DEFAULT_TEXT_COLOR when loadMore or its textColor is missing.
     */
    public static int getGbsettingsLoadmoreTextcolor() { return getColor(getObject(getGbsettings(), "loadMore"), "textColor", DEFAULT_TEXT_COLOR); }

    /**
     * False when login or the key is missing.
     */
    public static boolean getGbsettingsLoginAppleenabled() { return getBool(getObject(getGbsettings(), "login"), "appleEnabled", false); }

    public static boolean getGbsettingsLoginAutofilllogin() { return getBool(getObject(getGbsettings(), "login"), "autofillLogin", false); }

    /**
     * Transparent when missing; the gradient in the next getter is a separate key.
     */
    public static int getGbsettingsLoginBackgroundcolor() { return getColor(getObject(getGbsettings(), "login"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * GBSettingsGradient is built even when the node is null.
     */
    public static GBSettingsGradient getGbsettingsLoginBackgroundcolorgradient() { return new GBSettingsGradient(getObject(getObject(getGbsettings(), "login"), "backgroundColorGradient")); }

    /**
     * The font object itself; the Color, Size and Url getters below each build their own copy from
     * the same baselineFont node.
     */
    public static GBSettingsFont getGbsettingsLoginBaselinefont() { return font(getObject(getObject(getGbsettings(), "login"), "baselineFont")); }

    public static int getGbsettingsLoginBaselinefontColor() { return font(getObject(getObject(getGbsettings(), "login"), "baselineFont")).getColor(); }

    /**
     * Size as GBSettingsFont reports it for this node.
     */
    public static int getGbsettingsLoginBaselinefontSize() { return font(getObject(getObject(getGbsettings(), "login"), "baselineFont")).getSize(); }

    public static String getGbsettingsLoginBaselinefontUrl() { return font(getObject(getObject(getGbsettings(), "login"), "baselineFont")).getUrlFont(); }

    /**
     * The key is "doubleOptin", directly under login; false when missing.
     */
    public static boolean getGbsettingsLogindoubleOptin() { return getBool(getObject(getGbsettings(), "login"), "doubleOptin", false); }

    /**
     * login.effectBackgroundImage through imageUrl; null without that object.
     */
    public static String getGbsettingsLoginEffectbackgroundimageImageurl() { return imageUrl(getObject(getObject(getGbsettings(), "login"), "effectBackgroundImage")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsLoginFacebookenabled() { return getBool(getObject(getGbsettings(), "login"), "facebookEnabled", false); }

    /**
     * login.forgotPassword.field, three objects below gbsettings; GBSettingsField receives null
     * when one is missing.
     */
    public static GBSettingsField getGbsettingsLoginForgotPasswordField() { return new GBSettingsField(getObject(getObject(getObject(getGbsettings(), "login"), "forgotPassword"), "field")); }

    /**
     * A different key from getGbsettingsLoginKeepSessionOffline, which reads
     * login.keep.session.offline.
     */
    public static boolean getGbsettingsLoginKeeploggedinwithoutconnection() { return getBool(getObject(getGbsettings(), "login"), "keepLoggedInWithoutConnection", false); }

    /**
     * Four nested objects; if any is missing, the result is false.
     */
    public static boolean getGbsettingsLoginKeepSessionOffline() { return getBool(getObject(getObject(getObject(getGbsettings(), "login"), "keep"), "session"), "offline", false); }

    /**
     * Reads the login object nested inside login: login.login.applebuttonBorderEnabled.
     */
    public static boolean getGbsettingsLoginLoginApplebuttonborderenabled() { return getBool(getObject(getObject(getGbsettings(), "login"), "login"), "applebuttonBorderEnabled", false); }

    /**
     * Reads loginApplebuttonType directly under login; a missing key reaches
     * AppleButtonStyle.fromValue as null.
     */
    public static SettingsConstants.AppleButtonStyle getGbsettingsLoginLoginapplebuttontype() { return SettingsConstants.AppleButtonStyle.fromValue(getString(getObject(getGbsettings(), "login"), "loginApplebuttonType", null)); }

    /**
     * login.loginButton; GBSettingsButton receives null when missing.
     */
    public static GBSettingsButton getGbsettingsLoginLoginbutton() { return new GBSettingsButton(getObject(getObject(getGbsettings(), "login"), "loginButton")); }

    /**
     * login.login.field: the field of the nested login object.
     */
    public static GBSettingsField getGbsettingsLoginLoginField() { return new GBSettingsField(getObject(getObject(getObject(getGbsettings(), "login"), "login"), "field")); }

    /**
     * login.passwordCancelButton, a flat key of login.
     */
    public static GBSettingsButton getGbsettingsLoginPasswordcancelbutton() { return new GBSettingsButton(getObject(getObject(getGbsettings(), "login"), "passwordCancelButton")); }

    /**
     * login.password.field.
     */
    public static GBSettingsField getGbsettingsLoginPasswordField() { return new GBSettingsField(getObject(getObject(getObject(getGbsettings(), "login"), "password"), "field")); }

    public static GBSettingsButton getGbsettingsLoginPasswordsavebutton() { return new GBSettingsButton(getObject(getObject(getGbsettings(), "login"), "passwordSaveButton")); }

    /**
     * 24 when the key is missing or not a number.
     */
    public static int getGbsettingsLoginSessiontime() { return getInt(getObject(getGbsettings(), "login"), "sessionTime", 24); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsLoginShouldacceptterms() { return getBool(getObject(getGbsettings(), "login"), "shouldAcceptTerms", false); }

    /**
     * login.signUp.button; the sign-up field getters below share the login.signUp parent.
     */
    public static GBSettingsButton getGbsettingsLoginSignUpButton() { return new GBSettingsButton(getObject(getObject(getObject(getGbsettings(), "login"), "signUp"), "button")); }

    /**
     * login.signUp.datePicker, read as a field.
     */
    public static GBSettingsField getGbsettingsLoginSignUpDatePicker() { return new GBSettingsField(getObject(getObject(getObject(getGbsettings(), "login"), "signUp"), "datePicker")); }

    /**
     * login.signUp.login.field, four levels deep.
     */
    public static GBSettingsField getGbsettingsLoginSignUpLoginField() { return new GBSettingsField(getObject(getObject(getObject(getObject(getGbsettings(), "login"), "signUp"), "login"), "field")); }

    /**
     * login.signUp.name.field.
     */
    public static GBSettingsField getGbsettingsLoginSignUpNameField() { return new GBSettingsField(getObject(getObject(getObject(getObject(getGbsettings(), "login"), "signUp"), "name"), "field")); }

    /**
     * login.signUp.password.field.
     */
    public static GBSettingsField getGbsettingsLoginSignUpPasswordField() { return new GBSettingsField(getObject(getObject(getObject(getObject(getGbsettings(), "login"), "signUp"), "password"), "field")); }

    public static GBSettingsButton getGbsettingsLoginSkipbutton() { return new GBSettingsButton(getObject(getObject(getGbsettings(), "login"), "skipButton")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsLoginSkipenabled() { return getBool(getObject(getGbsettings(), "login"), "skipEnabled", false); }

    /**
     * A missing template reaches LoginTemplate.fromValue as null.
     */
    public static SettingsConstants.LoginTemplate getGbsettingsLoginTemplate() { return SettingsConstants.LoginTemplate.fromValue(getString(getObject(getGbsettings(), "login"), "template", null)); }

    /**
     * Terms text; null when missing.
     */
    public static String getGbsettingsLoginTerms() { return getString(getObject(getGbsettings(), "login"), "terms", null); }

    public static int getGbsettingsLoginTextfontColor() { return font(getObject(getObject(getGbsettings(), "login"), "textFont")).getColor(); }

    /**
     * The font type text, as GBSettingsFont reports it for login.textFont.
     */
    public static String getGbsettingsLoginTextfontFonttype() { return font(getObject(getObject(getGbsettings(), "login"), "textFont")).getFontType(); }

    public static int getGbsettingsLoginTextfontSize() { return font(getObject(getObject(getGbsettings(), "login"), "textFont")).getSize(); }

    public static String getGbsettingsLoginTextfontUrl() { return font(getObject(getObject(getGbsettings(), "login"), "textFont")).getUrlFont(); }

    public static String getGbsettingsLoginTitle() { return getString(getObject(getGbsettings(), "login"), "title", null); }

    /**
     * The font object of login.titleFont; the Color, Size and Url getters below each build
     * another.
     */
    public static GBSettingsFont getGbsettingsLoginTitlefont() { return font(getObject(getObject(getGbsettings(), "login"), "titleFont")); }

    public static int getGbsettingsLoginTitlefontColor() { return font(getObject(getObject(getGbsettings(), "login"), "titleFont")).getColor(); }

    /**
     * The colorGradient is read from inside the titleFont object, not beside it.
     */
    public static GBSettingsGradient getGbsettingsLoginTitlefontColorgradient() { return new GBSettingsGradient(getObject(getObject(getObject(getGbsettings(), "login"), "titleFont"), "colorGradient")); }

    public static int getGbsettingsLoginTitlefontSize() { return font(getObject(getObject(getGbsettings(), "login"), "titleFont")).getSize(); }

    public static String getGbsettingsLoginTitlefontUrl() { return font(getObject(getObject(getGbsettings(), "login"), "titleFont")).getUrlFont(); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsLoginTwitterenabled() { return getBool(getObject(getGbsettings(), "login"), "twitterEnabled", false); }

    /**
     * The user API type, from login.type through UserApiType.fromValue; null text when missing.
     */
    public static SettingsConstants.UserApiType getGbsettingsLoginType() { return SettingsConstants.UserApiType.fromValue(getString(getObject(getGbsettings(), "login"), "type", null)); }

    /**
     * login.unauthorizedHomeButton; its enabled flag is a separate flat key, read next.
     */
    public static GBSettingsButton getGbsettingsLoginUnauthorizedhomebutton() { return new GBSettingsButton(getObject(getObject(getGbsettings(), "login"), "unauthorizedHomeButton")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsLoginUnauthorizedhomebuttonenabled() { return getBool(getObject(getGbsettings(), "login"), "unauthorizedHomeButtonEnabled", false); }

    public static String getGbsettingsLoginUnauthorizedsubtitle() { return getString(getObject(getGbsettings(), "login"), "unauthorizedSubtitle", null); }

    public static String getGbsettingsLoginUnauthorizedtitle() { return getString(getObject(getGbsettings(), "login"), "unauthorizedTitle", null); }

    /**
     * mainSlugs is searched with item, then link.url is read from the entry; a missing step at any
     * level gives null.
     */
    public static String getGbsettingsMainslugsLinkUrl(String mainSlugsKey) { return getString(getObject(item(getObject(getGbsettings(), "mainSlugs"), mainSlugsKey), "link"), "url", null); }

    public static String getGbsettingsMapinfoscontenttype() { return getString(getGbsettings(), "mapInfosContentType", null); }

    public static String getGbsettingsMapshtmltemplate() { return getString(getGbsettings(), "mapsHtmlTemplate", null); }

    /**
     * navBar.backgroundColor; transparent when missing.
     */
    public static int getGbsettingsNavbarBackgroundcolor() { return getColor(getObject(getGbsettings(), "navBar"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * noContentImage through imageUrl.
     */
    public static String getGbsettingsNocontentimageImageurl() { return imageUrl(getObject(getGbsettings(), "noContentImage")); }

    /**
     * notfound.backgroundColor; transparent when missing.
     */
    public static int getGbsettingsNotfoundBackgroundcolor() { return getColor(getObject(getGbsettings(), "notfound"), "backgroundColor", Color.TRANSPARENT); }

    public static String getGbsettingsNotfoundBaseline() { return getString(getObject(getGbsettings(), "notfound"), "baseline", null); }

    /**
     * notfound.image404 through imageUrl; null without that object.
     */
    public static String getGbsettingsNotfoundImage404Imageurl() { return imageUrl(getObject(getObject(getGbsettings(), "notfound"), "image404")); }

    /**
     * False when missing, even when an image404 object is present.
     */
    public static boolean getGbsettingsNotfoundShowimage404() { return getBool(getObject(getGbsettings(), "notfound"), "showImage404", false); }

    public static String getGbsettingsNotfoundText() { return getString(getObject(getGbsettings(), "notfound"), "text", null); }

    /**
     * notfound.textFont as a font object.
     */
    public static GBSettingsFont getGbsettingsNotfoundTextFont() { return font(getObject(getObject(getGbsettings(), "notfound"), "textFont")); }

    public static String getGbsettingsNotfoundTitle() { return getString(getObject(getGbsettings(), "notfound"), "title", null); }

    /**
     * DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsNotfoundTitlecolor() { return getColor(getObject(getGbsettings(), "notfound"), "titleColor", DEFAULT_TEXT_COLOR); }

    /**
     * restricted.content.background.color: three objects, then the colour key.
     */
    public static int getGbsettingsRestrictedContentBackgroundColor() { return getColor(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "background"), "color", Color.TRANSPARENT); }

    /**
     * Sibling of the colour above, inside the same background object.
     */
    public static GBSettingsGradient getGbsettingsRestrictedContentBackgroundColorGradient() { return new GBSettingsGradient(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "background"), "colorGradient")); }

    /**
     * restricted.content.login.button.
     */
    public static GBSettingsButton getGbsettingsRestrictedContentLoginButton() { return new GBSettingsButton(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "login"), "button")); }

    /**
     * restricted.content.obstrusive.background.color; transparent when any level is missing.
     */
    public static int getGbsettingsRestrictedContentObstrusiveBackgroundColor() { return getColor(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "obstrusive"), "background"), "color", Color.TRANSPARENT); }

    /**
     * Five objects deep: restricted, content, premium, sticker, background.
     */
    public static int getGbsettingsRestrictedContentPremiumStickerBackgroundColor() { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "background"), "color", Color.TRANSPARENT); }

    /**
     * Sibling colorGradient inside the sticker's background object.
     */
    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerBackgroundColorGradient() { return new GBSettingsGradient(getObject(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "background"), "colorGradient")); }

    /**
     * sticker.detail.text; its font is sticker.detail.textFont, read by the next getter.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerDetailText() { return getString(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "detail"), "text", null); }

    public static GBSettingsFont getGbsettingsRestrictedContentPremiumStickerDetailTextFont() { return font(getObject(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "detail"), "textFont")); }

    /**
     * GBIconImage is built from sticker.icon, which is null when missing.
     */
    public static GBIconImage getGbsettingsRestrictedContentPremiumStickerIcon() { return new GBIconImage(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "icon")); }

    /**
     * The colour key sits inside the same icon object: sticker.icon.color.
     */
    public static int getGbsettingsRestrictedContentPremiumStickerIconColor() { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "icon"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * Gradient inside sticker.icon, next to its colour.
     */
    public static GBSettingsGradient getGbsettingsRestrictedContentPremiumStickerIconColorGradient() { return new GBSettingsGradient(getObject(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "icon"), "colorGradient")); }

    /**
     * sticker.logo is read as an image object through imageUrl.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerLogoUrl() { return imageUrl(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "logo")); }

    /**
     * Raw shape text; getPremiumStickerShape turns it into the enum.
     */
    public static String getGbsettingsRestrictedContentPremiumStickerShape() { return getString(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "shape", null); }

    /**
     * sticker.show.icon; false when missing.
     */
    public static boolean getGbsettingsRestrictedContentPremiumStickerShowIcon() { return getBool(getObject(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "premium"), "sticker"), "show"), "icon", false); }

    /**
     * 0 when missing.
     */
    public static float getGbsettingsRestrictedContentRadius() { return getFloat(getObject(getObject(getGbsettings(), "restricted"), "content"), "radius", 0f); }

    /**
     * Raw text, meant for getRestrictedContentShape.
     */
    public static String getGbsettingsRestrictedContentShape() { return getString(getObject(getObject(getGbsettings(), "restricted"), "content"), "shape", null); }

    /**
     * restricted.content.subscription.button.
     */
    public static GBSettingsButton getGbsettingsRestrictedContentSubscriptionButton() { return new GBSettingsButton(getObject(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "subscription"), "button")); }

    public static GBSettingsFont getGbsettingsRestrictedContentSubtitleFont() { return font(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "subtitleFont")); }

    /**
     * restricted.content.subtitle.text, while its font is content.subtitleFont.
     */
    public static String getGbsettingsRestrictedContentSubtitleText() { return getString(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "subtitle"), "text", null); }

    public static GBSettingsFont getGbsettingsRestrictedContentTitleFont() { return font(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "titleFont")); }

    /**
     * Same split as the subtitle: title.text for the text and titleFont for the font.
     */
    public static String getGbsettingsRestrictedContentTitleText() { return getString(getObject(getObject(getObject(getGbsettings(), "restricted"), "content"), "title"), "text", null); }

    /**
     * root.scratch.controllerUrl; getGbsettingsSectionsScratchControllerurl is the per-section
     * counterpart.
     */
    public static String getGbsettingsRootScratchControllerurl() { return getString(getObject(getObject(getGbsettings(), "root"), "scratch"), "controllerUrl", null); }

    /**
     * Never null: an empty array when root or targets is missing.
     */
    public static String[] getGbsettingsRootTargets() { return getStringArray(getObject(getGbsettings(), "root"), "targets"); }

    /**
     * The raw root type text; getGbsettingsRootType goes through BrowsingSettings instead.
     */
    public static String getGbsettingsRootTypeString() { return getString(getObject(getGbsettings(), "root"), "type", null); }

    /**
     * sections[id].base.url; null when any step is missing.
     */
    public static String getGbsettingsSectionBaseUrl(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "base"), "url", null); }

    /**
     * Four nested objects: center, title, and, infos.
     */
    public static boolean getGbsettingsSectionCenterTitleAndInfos(String sectionId) { return getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "center"), "title"), "and"), "infos", false); }

    /**
     * comments.authorFont as a font object.
     */
    public static GBSettingsFont getGbsettingsSectionCommentsAuthorfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "comments"), "authorFont")); }

    /**
     * Defaults to the layout "[DATE] - [HOUR]" when comments.date is missing.
     */
    public static String getGbsettingsSectionCommentsDate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "comments"), "date", "[DATE] - [HOUR]"); }

    public static GBSettingsFont getGbsettingsSectionCommentsDatefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "comments"), "dateFont")); }

    /**
     * comments.listBackgroundColor; its opacity is a separate key, read next.
     */
    public static int getGbsettingsSectionCommentsListbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "comments"), "listBackgroundColor", Color.TRANSPARENT); }

    /**
     * 1 when missing; a float, unlike the int opacities of the detail toolbar and the minimal
     * pager.
     */
    public static float getGbsettingsSectionCommentsListbackgroundopacity(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "comments"), "listBackgroundOpacity", 1f); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionCommentsPostbarbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "comments"), "postbarBackgroundColor", Color.TRANSPARENT); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionCommentsPostbariconcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "comments"), "postbarIconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionCommentsShowthumb(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "comments"), "showThumb", true); }

    public static GBSettingsFont getGbsettingsSectionCommentsTextfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "comments"), "textFont")); }

    /**
     * detail.buyButton; getGbsettingsSectionsBuyButton reads buy.button at section level instead.
     */
    public static GBSettingsButton getGbsettingsSectionDetaiBuybutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "buyButton")); }

    /**
     * detail.actionButton.
     */
    public static GBSettingsButton getGbsettingsSectionDetailActionbutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "actionButton")); }

    /**
     * detailAutoplay is a flat key of the section, not inside detail.
     */
    public static boolean getGbsettingsSectionDetailautoplay(String sectionId) { return getBool(getGbsettingsSections(sectionId), "detailAutoplay", false); }

    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * Same key as the overload above, with the caller's default.
     */
    public static int getGbsettingsSectionDetailBackgroundcolor(String sectionId, int defaultValue) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "backgroundColor", defaultValue); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionDetailBackgroundopacity(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "detail"), "backgroundOpacity", 1f); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionDetailBordercolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "borderColor", Color.TRANSPARENT); }

    /**
     * Raw text; null when missing.
     */
    public static String getGbsettingsSectionDetailBrowsewebsite(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "detail"), "browseWebsite", null); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionDetailButtonbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "buttonBackgroundColor", Color.TRANSPARENT); }

    /**
     * detail.contentTemplate through ContentTemplateType.fromValue.
     */
    public static SettingsConstants.ContentTemplateType getGbsettingsSectionDetailContenttemplate(String sectionId) { return SettingsConstants.ContentTemplateType.fromValue(getString(getObject(getGbsettingsSections(sectionId), "detail"), "contentTemplate", null)); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionDetailCoverbordersenabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "coverBordersEnabled", false); }

    /**
     * detail.cover.radius, read as a flag, not as a number.
     */
    public static boolean getGbsettingsSectionDetailCoverRadius(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "cover"), "radius", false); }

    /**
     * detail.customCss; getGbsettingsSectionsCustomcss reads the flat section key.
     */
    public static String getGbsettingsSectionDetailCustomcss(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "detail"), "customCss", null); }

    /**
     * Colour of detail.dateFont, from a font built for this call.
     */
    public static int getGbsettingsSectionDetailDatefontColor(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "dateFont")).getColor(); }

    public static int getGbsettingsSectionDetailDatefontSize(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "dateFont")).getSize(); }

    public static String getGbsettingsSectionDetailDatefontUrl(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "dateFont")).getUrlFont(); }

    /**
     * detail.descFont as a font object.
     */
    public static GBSettingsFont getGbsettingsSectionDetailDescfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "descFont")); }

    /**
     * detail.disable.diaporama; false when missing.
     */
    public static boolean getGbsettingsSectionDetailDisableDiaporama(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "disable"), "diaporama", false); }

    public static GBSettingsFont getGbsettingsSectionDetailDistancefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "distanceFont")); }

    public static GBSettingsFont getGbsettingsSectionDetailEntitledfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "entitledFont")); }

    /**
     * Equalizer values inside detail.equalizer; getGbsettingsSectionsEqualizer* read the
     * section-level object.
     */
    public static int getGbsettingsSectionDetailEqualizerColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "equalizer"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionDetailEqualizerEnabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "equalizer"), "enabled", false); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionDetailEqualizerOpacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "equalizer"), "opacity", 1f); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionDetailHidegradient(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "hideGradient", false); }

    public static boolean getGbsettingsSectionDetailHidephotos(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "hidePhotos", false); }

    /** Layout of an item's detail page, with the item's tags ([TITLE], [AGO], [CONTENT]...); a title, its date and the text when the section has none. */
    public static String getGbsettingsSectionDetailHtmltemplate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "detail"), "htmlTemplate", "<h1>[TITLE]</h1><div class=\"date\">[AGO]</div><div class=\"content\">[CONTENT]</div>"); }

    /**
     * detail.infosContentType; null when missing.
     */
    public static String getGbsettingsSectionDetailInfoscontenttype(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "detail"), "infosContentType", null); }

    public static GBSettingsFont getGbsettingsSectionDetailInfosfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "infosFont")); }

    /**
     * Same key as getGbsettingsSectionsDetailLinkcolor.
     */
    public static int getGbsettingsSectionDetailLinkcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "linkColor", DEFAULT_ACCENT_COLOR); }

    /**
     * The flat detail.listBackgroundColor; getGbsettingsSectionsDetailListbackgroundColor reads
     * detail.listBackground.color instead.
     */
    public static int getGbsettingsSectionDetailListbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "listBackgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionDetailListbackgroundopacity(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "detail"), "listBackgroundOpacity", 1f); }

    /**
     * detailLoop is a flat key of the section.
     */
    public static boolean getGbsettingsSectionDetailloop(String sectionId) { return getBool(getGbsettingsSections(sectionId), "detailLoop", false); }

    public static int getGbsettingsSectionDetailMiniplayerbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "miniPlayerBackgroundColor", Color.TRANSPARENT); }

    /**
     * Defaults to "[CURRENT]/[TOTAL]" when missing.
     */
    public static String getGbsettingsSectionDetailNavbartitletoken(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "detail"), "navBarTitleToken", "[CURRENT]/[TOTAL]"); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionDetailOverlaycolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "overlayColor", Color.TRANSPARENT); }

    public static int getGbsettingsSectionDetailPlayertintcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "playerTintColor", DEFAULT_ACCENT_COLOR); }

    /**
     * detail.post.bar; the Postbar getters further down read detail.postbar instead.
     */
    public static int getGbsettingsSectionDetailPostBarBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "post"), "bar"), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionDetailPostBarBackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "post"), "bar"), "backgroundOpacity", 1f); }

    /**
     * False when missing; getGbsettingsSectionsProfilephotoasbanner reads the section-level key.
     */
    public static boolean getGbsettingsSectionDetailProfilephotoasbanner(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "profilePhotoAsBanner", false); }

    /**
     * detail.seeRouteButton, the button itself.
     */
    public static GBSettingsButton getGbsettingsSectionDetailSeeroutebutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "seeRouteButton")); }

    /**
     * detail.see.route.button.disabled, a nested path apart from the seeRouteButton object.
     */
    public static boolean getGbsettingsSectionDetailSeeRouteButtonDisabled(String sectionId) { return getBool(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "see"), "route"), "button"), "disabled", false); }

    public static boolean getGbsettingsSectionDetailShareenabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "shareEnabled", false); }

    /**
     * detail.show.background.thumb, four levels deep.
     */
    public static boolean getGbsettingsSectionDetailShowBackgroundThumb(String sectionId) { return getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "show"), "background"), "thumb", false); }

    /**
     * True when missing, like showNavBarTitle and showTitle below.
     */
    public static boolean getGbsettingsSectionDetailShowdescription(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "showDescription", true); }

    public static boolean getGbsettingsSectionDetailShownavbartitle(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "showNavBarTitle", true); }

    /**
     * detail.show.thumb; false when missing.
     */
    public static boolean getGbsettingsSectionDetailShowThumb(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "show"), "thumb", false); }

    public static boolean getGbsettingsSectionDetailShowtitle(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "showTitle", true); }

    public static GBSettingsFont getGbsettingsSectionDetailSubtitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont")); }

    /**
     * Raw align text from inside subtitleFont, not through the font model.
     */
    public static String getGbsettingsSectionDetailSubtitlefontAlign(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont"), "align", null); }

    public static int getGbsettingsSectionDetailSubtitlefontColor(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont")).getColor(); }

    public static String getGbsettingsSectionDetailSubtitlefontFonttype(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont")).getFontType(); }

    public static int getGbsettingsSectionDetailSubtitlefontSize(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont")).getSize(); }

    public static String getGbsettingsSectionDetailSubtitlefontUrl(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont")).getUrlFont(); }

    /**
     * Same key as getGbsettingsSectionsDetailTemplate.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionDetailTemplate(String sectionId) { return SettingsConstants.TemplateType.fromValue(getString(getObject(getGbsettingsSections(sectionId), "detail"), "template", null)); }

    /**
     * detail.text.background.color.
     */
    public static int getGbsettingsSectionDetailTextBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "text"), "background"), "color", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionDetailTextBackgroundOpacity(String sectionId) { return getFloat(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "text"), "background"), "opacity", 1f); }

    /**
     * Raw align text of detail.textFont.
     */
    public static String getGbsettingsSectionDetailTextfontAlign(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "textFont"), "align", null); }

    public static int getGbsettingsSectionDetailTextfontColor(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "textFont")).getColor(); }

    public static String getGbsettingsSectionDetailTextfontFonttype(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "textFont")).getFontType(); }

    public static int getGbsettingsSectionDetailTextfontSize(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "textFont")).getSize(); }

    public static String getGbsettingsSectionDetailTextfontUrl(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "textFont")).getUrlFont(); }

    public static GBSettingsFont getGbsettingsSectionDetailTitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont")); }

    /**
     * Raw align text of titleFont; convertHorizontalSettingsAlignToGravity turns such text into a
     * gravity.
     */
    public static String getGbsettingsSectionDetailTitlefontAlign(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont"), "align", null); }

    public static int getGbsettingsSectionDetailTitlefontColor(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont")).getColor(); }

    public static String getGbsettingsSectionDetailTitlefontFonttype(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont")).getFontType(); }

    public static int getGbsettingsSectionDetailTitlefontSize(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont")).getSize(); }

    public static String getGbsettingsSectionDetailTitlefontUrl(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont")).getUrlFont(); }

    /**
     * Toolbar colours sit in detail.toolbar, next to the buttons array that getToolbarButtons
     * reads.
     */
    public static int getGbsettingsSectionDetailToolbarBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * toolbar.backgroundImage through imageUrl.
     */
    public static String getGbsettingsSectionDetailToolbarBackgroundimageImageUrl(String sectionId) { return imageUrl(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "backgroundImage")); }

    /**
     * toolbar.icons.normalBackgroundColor; transparent when missing.
     */
    public static int getGbsettingsSectionDetailToolbarIconsNormalbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "icons"), "normalBackgroundColor", Color.TRANSPARENT); }

    /**
     * DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionDetailToolbarIconsNormalcolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "icons"), "normalColor", DEFAULT_TEXT_COLOR); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionDetailToolbarIconsSelectedcolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "icons"), "selectedColor", DEFAULT_ACCENT_COLOR); }

    /**
     * An int with default 100, unlike the float opacities elsewhere, whose default is 1.
     */
    public static int getGbsettingsSectionDetailToolbarOpacity(String sectionId) { return getInt(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "opacity", 100); }

    public static int getGbsettingsSectionDetailToolbarPagerBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pager"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * A float, 1 when missing.
     */
    public static float getGbsettingsSectionDetailToolbarPagerBackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pager"), "backgroundOpacity", 1f); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionDetailToolbarPagerOncolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "toolbar"), "pager"), "onColor", DEFAULT_ACCENT_COLOR); }

    /**
     * Read by getMarginNode: true keeps a section without its own margin from taking
     * gbsettings.margin.
     */
    public static boolean getGbsettingsSectionDisableGlobalMargins(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "disable"), "global"), "margins", false); }

    public static boolean getGbsettingsSectionDistancedisabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "distanceDisabled", false); }

    /**
     * Raw text; null when missing.
     */
    public static String getGbsettingsSectionEndingurl(String sectionId) { return getString(getGbsettingsSections(sectionId), "endingUrl", null); }

    /**
     * The field is found by id, or by position when numeric, through item.
     */
    public static String getGbsettingsSectionFieldsFieldtextfontUrl(String sectionId, String fieldId) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldTextFont")).getUrlFont(); }

    public static String getGbsettingsSectionGeojsonurl(String sectionId) { return getString(getGbsettingsSections(sectionId), "geoJsonUrl", null); }

    /**
     * logo.corner.radius; 0 when missing.
     */
    public static float getGbsettingsSectionLogoCornerRadius(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "logo"), "corner"), "radius", 0f); }

    public static int getGbsettingsSectionMiniplayerbackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "miniPlayerBackgroundColor", Color.TRANSPARENT); }

    /**
     * navigation.link wrapped in GBLinkNavigation, with a null node when missing.
     */
    public static GBLinkNavigation getGbsettingsSectionNavigationLink(String sectionId) { return new GBLinkNavigation(getObject(getObject(getGbsettingsSections(sectionId), "navigation"), "link")); }

    public static String getGbsettingsSectionRewritedurl(String sectionId) { return getString(getGbsettingsSections(sectionId), "rewritedUrl", null); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsAcceptcookies(String sectionId) { return getBool(getGbsettingsSections(sectionId), "acceptCookies", false); }

    /**
     * action.buttonBackgroundColor, while the gradient beside it is the flat key
     * actionButtonBackgroundColorGradient.
     */
    public static int getGbsettingsSectionsActionButtonbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "action"), "buttonBackgroundColor", Color.TRANSPARENT); }

    /**
     * A flat section key, not inside action.
     */
    public static GBSettingsGradient getGbsettingsSectionsActionbuttonbackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "actionButtonBackgroundColorGradient")); }

    /**
     * The flat actionButtonColor.
     */
    public static int getGbsettingsSectionsActionbuttoncolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "actionButtonColor", DEFAULT_ACCENT_COLOR); }

    /**
     * action.button.secondBackgroundColor; the third colour below shares the same parent.
     */
    public static int getGbsettingsSectionsActionButtonSecondbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "action"), "button"), "secondBackgroundColor", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsActionButtonThirdbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "action"), "button"), "thirdBackgroundColor", Color.TRANSPARENT); }

    /**
     * action.icon.color; getGbsettingsSectionsActioniconcolor reads the flat actionIconColor key
     * instead.
     */
    public static int getGbsettingsSectionsActionIconColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "action"), "icon"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * The flat actionIconColor; both forms default to DEFAULT_ACCENT_COLOR.
     */
    public static int getGbsettingsSectionsActioniconcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "actionIconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * action.icon.selected.color, three objects deep.
     */
    public static int getGbsettingsSectionsActionIconSelectedColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "action"), "icon"), "selected"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * Flat counterpart, actionIconSelectedColor.
     */
    public static int getGbsettingsSectionsActioniconselectedcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "actionIconSelectedColor", DEFAULT_ACCENT_COLOR); }

    /**
     * actionScreens.confirmation.backgroundColor.
     */
    public static int getGbsettingsSectionsActionscreensConfirmationBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "confirmation"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * actionScreens.confirmation.confirmationButton.
     */
    public static GBSettingsButton getGbsettingsSectionsActionscreensConfirmationConfirmationbutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "confirmation"), "confirmationButton")); }

    public static String getGbsettingsSectionsActionscreensConfirmationText(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "confirmation"), "text", null); }

    /**
     * action.screens.confirmation.textFont, a different path from
     * getGbsettingsSectionsActionscreensConfirmationTextfont, which reads
     * actionScreens.confirmation.textFont.
     */
    public static GBSettingsFont getGbsettingsSectionsActionScreensConfirmationTextFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "action"), "screens"), "confirmation"), "textFont")); }

    /**
     * actionScreens.confirmation.textFont.
     */
    public static GBSettingsFont getGbsettingsSectionsActionscreensConfirmationTextfont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "confirmation"), "textFont")); }

    /**
     * actionScreens.qrcode.buttonBackgroundColor; transparent when missing.
     */
    public static int getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "qrcode"), "buttonBackgroundColor", Color.TRANSPARENT); }

    /**
     * The gradient key inside the same qrcode object.
     */
    public static GBSettingsGradient getGbsettingsSectionsActionscreensQrcodeButtonbackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "qrcode"), "buttonBackgroundColorGradient")); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsActionscreensQrcodeButtoncolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "qrcode"), "buttonColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsActionscreensResultBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "result"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsActionscreensResultIconcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "result"), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * action.screens.result.textFont, distinct from the actionScreens.result.textFont read below.
     */
    public static GBSettingsFont getGbsettingsSectionsActionScreensResultTextFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "action"), "screens"), "result"), "textFont")); }

    /**
     * actionScreens.result.textFont.
     */
    public static GBSettingsFont getGbsettingsSectionsActionscreensResultTextfont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "actionScreens"), "result"), "textFont")); }

    /**
     * The section's ads.disabled; false when missing.
     */
    public static boolean getGbsettingsSectionsAdsDisabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "ads"), "disabled", false); }

    /**
     * ads.interstitial.disabled; false when missing.
     */
    public static boolean getGbsettingsSectionsAdsInterstitialDisabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "ads"), "interstitial"), "disabled", false); }

    public static boolean getGbsettingsSectionsAllowavatar(String sectionId) { return getBool(getGbsettingsSections(sectionId), "allowAvatar", false); }

    /**
     * appsettings.clearCacheIcon as a GBIconImage; the three icons below follow the same pattern.
     */
    public static GBIconImage getGbsettingsSectionsAppsettingsClearcacheicon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "appsettings"), "clearCacheIcon")); }

    public static GBIconImage getGbsettingsSectionsAppsettingsConsenticon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "appsettings"), "consentIcon")); }

    public static GBIconImage getGbsettingsSectionsAppsettingsDeletecacheicon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "appsettings"), "deleteCacheIcon")); }

    public static GBIconImage getGbsettingsSectionsAppsettingsDistanceicon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "appsettings"), "distanceIcon")); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsAppsettingsListbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "appsettings"), "listBackgroundColor", Color.TRANSPARENT); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsAppsettingsOptionselectedcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "appsettings"), "optionSelectedColor", DEFAULT_ACCENT_COLOR); }

    public static GBSettingsFont getGbsettingsSectionsAppsettingsTitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "appsettings"), "titleFont")); }

    /**
     * article.content text; null when missing.
     */
    public static String getGbsettingsSectionsArticleContent(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "article"), "content", null); }

    /**
     * 0 when article.images is missing or is not an array.
     */
    public static int getGbsettingsSectionsArticleImagesCount(String sectionId) { return count(getObject(getObject(getGbsettingsSections(sectionId), "article"), "images")); }

    /**
     * Id of the image at this position; null past the end.
     */
    public static String getGbsettingsSectionsArticleImagesId(String sectionId, int index) { return getString(item(getObject(getObject(getGbsettingsSections(sectionId), "article"), "images"), index), "id", null); }

    /**
     * Url through imageUrl; getGbsettingsSectionsArticleLargeImageUrl gives the large one.
     */
    public static String getGbsettingsSectionsArticleImagesImageurl(String sectionId, int index) { return imageUrl(item(getObject(getObject(getGbsettingsSections(sectionId), "article"), "images"), index)); }

    /**
     * The section's articleInfosContentType; getGbsettingsArticleinfoscontenttype reads the global
     * key.
     */
    public static String getGbsettingsSectionsArticleinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "articleInfosContentType", null); }

    public static String getGbsettingsSectionsArticleTitle(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "article"), "title", null); }

    /**
     * authenticatedContentSource with no fallback source; the subsection variant pairs its own
     * node with this one.
     */
    public static GBContentSource getGbsettingsSectionsAuthenticatedcontentsourceObject(String sectionId) { return new GBContentSource(getObject(getGbsettingsSections(sectionId), "authenticatedContentSource")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsAuthoravatarenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "authorAvatarEnabled", false); }

    public static GBSettingsFont getGbsettingsSectionsAuthorfont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "authorFont")); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsBackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "backgroundColor", Color.TRANSPARENT); }

    /**
     * backgroundColorGradient, a flat key of the section.
     */
    public static GBSettingsGradient getGbsettingsSectionsBackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "backgroundColorGradient")); }

    /**
     * backgroundImage through imageUrl.
     */
    public static String getGbsettingsSectionsBackgroundimageImageurl(String sectionId) { return imageUrl(getObject(getGbsettingsSections(sectionId), "backgroundImage")); }

    /**
     * The flat bannerBackgroundColor; getGbsettingsSectionsBannerBackgroundColor reads
     * banner.background.color.
     */
    public static int getGbsettingsSectionsBannerbackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "bannerBackgroundColor", Color.TRANSPARENT); }

    /**
     * banner.background.color.
     */
    public static int getGbsettingsSectionsBannerBackgroundColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "banner"), "background"), "color", Color.TRANSPARENT); }

    /**
     * Colour of bannerInfosFont, from a font built for this call.
     */
    public static int getGbsettingsSectionsBannerinfosfontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerInfosFont")).getColor(); }

    public static int getGbsettingsSectionsBannerinfosfontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerInfosFont")).getSize(); }

    public static String getGbsettingsSectionsBannerinfosfontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerInfosFont")).getUrlFont(); }

    /**
     * bannerSubtitleFont as a font object; the Color, Size and Url getters below each build
     * another.
     */
    public static GBSettingsFont getGbsettingsSectionsBannersubtitlefont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont")); }

    public static int getGbsettingsSectionsBannersubtitlefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont")).getColor(); }

    public static int getGbsettingsSectionsBannersubtitlefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont")).getSize(); }

    public static String getGbsettingsSectionsBannersubtitlefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerSubtitleFont")).getUrlFont(); }

    /**
     * bannerTitleFont as a font object; the three getters below read its properties.
     */
    public static GBSettingsFont getGbsettingsSectionsBannertitlefont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerTitleFont")); }

    public static int getGbsettingsSectionsBannertitlefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerTitleFont")).getColor(); }

    public static int getGbsettingsSectionsBannertitlefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerTitleFont")).getSize(); }

    public static String getGbsettingsSectionsBannertitlefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "bannerTitleFont")).getUrlFont(); }

    /**
     * blur.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsBlurEnabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "blur"), "enabled", false); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsBordercolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "borderColor", Color.TRANSPARENT); }

    /**
     * bullet.display through BulletDisplayType.fromValue.
     */
    public static SettingsConstants.BulletDisplayType getGbsettingsSectionsBulletDisplay(String sectionId) { return SettingsConstants.BulletDisplayType.fromValue(getString(getObject(getGbsettingsSections(sectionId), "bullet"), "display", null)); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsButtonbackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "buttonBackgroundColor", Color.TRANSPARENT); }

    public static GBSettingsGradient getGbsettingsSectionsButtonbackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "buttonBackgroundColorGradient")); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsButtoncolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "buttonColor", DEFAULT_ACCENT_COLOR); }

    /**
     * buy.button; its enabled flag is read from the same object below.
     */
    public static GBSettingsButton getGbsettingsSectionsBuyButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "buy"), "button")); }

    /**
     * buy.button.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsBuyButtonEnabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "buy"), "button"), "enabled", false); }

    /**
     * categories.circle colours; a missing parent gives the defaults.
     */
    public static int getGbsettingsSectionsCategoriesCircleBordercolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "borderColor", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsCategoriesCircleNormalbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "normalBackgroundColor", Color.TRANSPARENT); }

    /**
     * categories.circle.normalBackgroundImage through imageUrl.
     */
    public static String getGbsettingsSectionsCategoriesCircleNormalbackgroundimageImageurl(String sectionId) { return imageUrl(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "normalBackgroundImage")); }

    public static int getGbsettingsSectionsCategoriesCircleSelectedbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "selectedBackgroundColor", Color.TRANSPARENT); }

    /**
     * categories.circle.selectedBackgroundImage through imageUrl.
     */
    public static String getGbsettingsSectionsCategoriesCircleSelectedbackgroundimageImageurl(String sectionId) { return imageUrl(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "selectedBackgroundImage")); }

    /**
     * Colour of categories.circle.titleFont.
     */
    public static int getGbsettingsSectionsCategoriesCircleTitlefontColor(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "titleFont")).getColor(); }

    public static int getGbsettingsSectionsCategoriesCircleTitlefontSize(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "titleFont")).getSize(); }

    public static String getGbsettingsSectionsCategoriesCircleTitlefontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "titleFont")).getUrlFont(); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsCategoriesCircleTitleselectedcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "circle"), "titleSelectedColor", DEFAULT_ACCENT_COLOR); }

    /**
     * categories.dropdown.backgroundColor.
     */
    public static int getGbsettingsSectionsCategoriesDropdownBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "dropdown"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsCategoriesDropdownOpacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "dropdown"), "opacity", 1f); }

    public static int getGbsettingsSectionsCategoriesDropdownTitlefontColor(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "dropdown"), "titleFont")).getColor(); }

    public static int getGbsettingsSectionsCategoriesDropdownTitlefontSize(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "dropdown"), "titleFont")).getSize(); }

    public static String getGbsettingsSectionsCategoriesDropdownTitlefontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "dropdown"), "titleFont")).getUrlFont(); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsCategoriesDropdownTitleselectedcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "dropdown"), "titleSelectedColor", DEFAULT_ACCENT_COLOR); }

    /**
     * categories.iconCircle.backgroundColor.
     */
    public static int getGbsettingsSectionsCategoriesIconcircleBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "backgroundColor", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsCategoriesIconcircleNormaliconcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "normalIconColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsCategoriesIconcircleSelectediconcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "selectedIconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * iconCircle.title text.
     */
    public static String getGbsettingsSectionsCategoriesIconcircleTitle(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "title", null); }

    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontColor(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "titleFont")).getColor(); }

    public static int getGbsettingsSectionsCategoriesIconcircleTitlefontSize(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "titleFont")).getSize(); }

    public static String getGbsettingsSectionsCategoriesIconcircleTitlefontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "iconCircle"), "titleFont")).getUrlFont(); }

    /**
     * categories.labels.backgroundColor.
     */
    public static int getGbsettingsSectionsCategoriesLabelsBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "labels"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * Five objects: categories, labels, cell, selected, border, then "color".
     */
    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "labels"), "cell"), "selected"), "border"), "color", Color.TRANSPARENT); }

    /**
     * Same path, ending in title.color; DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "labels"), "cell"), "selected"), "title"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * categories.labels.cell.titleFont.
     */
    public static GBSettingsFont getGbsettingsSectionsCategoriesLabelsCellTitleFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "labels"), "cell"), "titleFont")); }

    /**
     * labels.shape wrapped in GBSettingsShape.
     */
    public static GBSettingsShape getGbsettingsSectionsCategoriesLabelsShape(String sectionId) { return new GBSettingsShape(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "labels"), "shape")); }

    /**
     * categories.navBarTitle through CategoriesNavbarTitle.fromValue.
     */
    public static SettingsConstants.CategoriesNavbarTitle getGbsettingsSectionsCategoriesNavbartitle(String sectionId) { return SettingsConstants.CategoriesNavbarTitle.fromValue(getString(getObject(getGbsettingsSections(sectionId), "categories"), "navBarTitle", null)); }

    /**
     * categories.pager.backgroundColor; its opacity default is 1.
     */
    public static int getGbsettingsSectionsCategoriesPagerBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "pager"), "backgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsCategoriesPagerBackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "pager"), "backgroundOpacity", 1f); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsCategoriesPagerOncolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "pager"), "onColor", DEFAULT_ACCENT_COLOR); }

    /**
     * categories.tags.backgroundColor; the cell colours below go one level deeper.
     */
    public static int getGbsettingsSectionsCategoriesTagsBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * tags.cell.background.color.
     */
    public static int getGbsettingsSectionsCategoriesTagsCellBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "cell"), "background"), "color", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsCategoriesTagsCellBorderColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "cell"), "border"), "color", Color.TRANSPARENT); }

    /**
     * tags.cell.selected.background.color.
     */
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "cell"), "selected"), "background"), "color", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsCategoriesTagsCellSelectedBorderColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "cell"), "selected"), "border"), "color", Color.TRANSPARENT); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsCategoriesTagsCellSelectedTitleColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "cell"), "selected"), "title"), "color", DEFAULT_ACCENT_COLOR); }

    public static GBSettingsFont getGbsettingsSectionsCategoriesTagsCellTitleFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "cell"), "titleFont")); }

    /**
     * tags.shadow as a GBSettingsShadow.
     */
    public static GBSettingsShadow getGbsettingsSectionsCategoriesTagsShadow(String sectionId) { return new GBSettingsShadow(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "shadow")); }

    /**
     * tags.shape as a GBSettingsShape.
     */
    public static GBSettingsShape getGbsettingsSectionsCategoriesTagsShape(String sectionId) { return new GBSettingsShape(getObject(getObject(getObject(getGbsettingsSections(sectionId), "categories"), "tags"), "shape")); }

    /**
     * categories.template through CategoryTemplate.fromValue.
     */
    public static SettingsConstants.CategoryTemplate getGbsettingsSectionsCategoriesTemplate(String sectionId) { return SettingsConstants.CategoryTemplate.fromValue(getString(getObject(getGbsettingsSections(sectionId), "categories"), "template", null)); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsCellselectedcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "cellSelectedColor", DEFAULT_ACCENT_COLOR); }

    /**
     * cesureSummary as an int; 0 when missing.
     */
    public static int getGbsettingsSectionsCesuresummary(String sectionId) { return getInt(getGbsettingsSections(sectionId), "cesureSummary", 0); }

    /**
     * The raw checkbox node, null when missing; the caller reads its fields.
     */
    public static JsonNode getGbsettingsSectionsCheckbox(String sectionId) { return getObject(getGbsettingsSections(sectionId), "checkbox"); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsClubcardenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "clubCardEnabled", false); }

    /**
     * club.card.no.card.icon.color: objects club, card, no, card and icon.
     */
    public static int getGbsettingsSectionsClubCardNoCardIconColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "club"), "card"), "no"), "card"), "icon"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * Same path ending in text.color; DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsClubCardNoCardTextColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "club"), "card"), "no"), "card"), "text"), "color", DEFAULT_TEXT_COLOR); }

    /**
     * club.card.titleFont.
     */
    public static GBSettingsFont getGbsettingsSectionsClubCardTitlefont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "club"), "card"), "titleFont")); }

    /**
     * comments.post.button.
     */
    public static GBSettingsButton getGbsettingsSectionsCommentsPostButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getGbsettingsSections(sectionId), "comments"), "post"), "button")); }

    /**
     * Null when missing.
     */
    public static String getGbsettingsSectionsConfirmationbuttontext(String sectionId) { return getString(getGbsettingsSections(sectionId), "confirmationButtonText", null); }

    public static String getGbsettingsSectionsConfirmationmessage(String sectionId) { return getString(getGbsettingsSections(sectionId), "confirmationMessage", null); }

    /**
     * confirmationType through ConfirmationType.fromValue.
     */
    public static SettingsConstants.ConfirmationType getGbsettingsSectionsConfirmationtype(String sectionId) { return SettingsConstants.ConfirmationType.fromValue(getString(getGbsettingsSections(sectionId), "confirmationType", null)); }

    /**
     * contact.email text.
     */
    public static String getGbsettingsSectionsContactEmail(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "contact"), "email", null); }

    /**
     * contact.icon.
     */
    public static GBIconImage getGbsettingsSectionsContactIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "contact"), "icon")); }

    /**
     * The section's own content source; the subsection getters also use it as the fallback.
     */
    public static GBContentSource getGbsettingsSectionsContentsourceObject(String sectionId) { return new GBContentSource(getObject(getGbsettingsSections(sectionId), "contentSource")); }

    public static String getGbsettingsSectionsContentsubtitle(String sectionId) { return getString(getGbsettingsSections(sectionId), "contentSubtitle", null); }

    public static String getGbsettingsSectionsContenttitle(String sectionId) { return getString(getGbsettingsSections(sectionId), "contentTitle", null); }

    /**
     * corner.radius; 0 when missing.
     */
    public static float getGbsettingsSectionsCornerRadius(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "corner"), "radius", 0f); }

    public static String getGbsettingsSectionsCustomcss(String sectionId) { return getString(getGbsettingsSections(sectionId), "customCss", null); }

    /**
     * date.background.color, a different key from date.color.
     */
    public static int getGbsettingsSectionsDateBackgroundColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "date"), "background"), "color", Color.TRANSPARENT); }

    /**
     * date.color defaults to transparent, not to a text colour.
     */
    public static int getGbsettingsSectionsDateColor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "date"), "color", Color.TRANSPARENT); }

    /**
     * dateFont as a font object.
     */
    public static GBSettingsFont getGbsettingsSectionsDatefont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "dateFont")); }

    /**
     * The section-level datePicker; the edit form has edit.datePicker.
     */
    public static GBSettingsField getGbsettingsSectionsDatePicker(String sectionId) { return new GBSettingsField(getObject(getGbsettingsSections(sectionId), "datePicker")); }

    /**
     * 0 when missing.
     */
    public static int getGbsettingsSectionsDaysUntilStart(String sectionId) { return getInt(getGbsettingsSections(sectionId), "daysUntilStart", 0); }

    /**
     * -180 when missing or unreadable, for latitude and longitude alike.
     */
    public static float getGbsettingsSectionsDefaultmapareaLat(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "defaultMapArea"), "lat", -180f); }

    public static float getGbsettingsSectionsDefaultmapareaLon(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "defaultMapArea"), "lon", -180f); }

    /**
     * 0 when missing.
     */
    public static int getGbsettingsSectionsDefaultmapareaZoom(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "defaultMapArea"), "zoom", 0); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsDefaultpiniconcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "defaultPinIconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * defaultPinIcon through imageUrl.
     */
    public static String getGbsettingsSectionsDefaultpiniconImageurl(String sectionId) { return imageUrl(getObject(getGbsettingsSections(sectionId), "defaultPinIcon")); }

    /**
     * Raw text; null when missing.
     */
    public static String getGbsettingsSectionsDefaulttemplate(String sectionId) { return getString(getGbsettingsSections(sectionId), "defaultTemplate", null); }

    /**
     * defaultThumb through imageUrl.
     */
    public static String getGbsettingsSectionsDefaultthumbImageUrl(String sectionId) { return imageUrl(getObject(getGbsettingsSections(sectionId), "defaultThumb")); }

    public static String getGbsettingsSectionsDescription(String sectionId) { return getString(getGbsettingsSections(sectionId), "description", null); }

    /**
     * detail.author.avatar.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsDetailAuthorAvatarEnabled(String sectionId) { return getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "author"), "avatar"), "enabled", false); }

    /**
     * detail.comments.author.field; the comment and mail fields below share detail.comments.
     */
    public static GBSettingsField getGbsettingsSectionsDetailCommentsAuthorField(String sectionId) { return new GBSettingsField(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "comments"), "author"), "field")); }

    public static GBSettingsField getGbsettingsSectionsDetailCommentsCommentField(String sectionId) { return new GBSettingsField(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "comments"), "comment"), "field")); }

    public static GBSettingsField getGbsettingsSectionsDetailCommentsMailField(String sectionId) { return new GBSettingsField(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "comments"), "mail"), "field")); }

    /**
     * detail.content.bottom.template; the top counterpart follows.
     */
    public static String getGbsettingsSectionsDetailContentBottomTemplate(String sectionId) { return getString(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "content"), "bottom"), "template", null); }

    /**
     * detail.content.top.template.
     */
    public static String getGbsettingsSectionsDetailContenTopTemplate(String sectionId) { return getString(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "content"), "top"), "template", null); }

    /**
     * Effect code of detail.effectImage; getGbsettingsSectionsEffectimage reads the effectImage
     * key of the section itself.
     */
    public static int getGbsettingsSectionsDetailEffectimage(String sectionId) { return getImageEffect(getObject(getGbsettingsSections(sectionId), "detail"), "effectImage"); }

    /**
     * detail.infos.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsDetailInfosEnabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "infos"), "enabled", false); }

    /**
     * Same node as getGbsettingsSectionDetailInfosfont.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailInfosFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "infosFont")); }

    /**
     * detail.infos.template.
     */
    public static String getGbsettingsSectionsDetailInfosTemplate(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "infos"), "template", null); }

    /**
     * Same key as getGbsettingsSectionDetailLinkcolor.
     */
    public static int getGbsettingsSectionsDetailLinkcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "detail"), "linkColor", DEFAULT_ACCENT_COLOR); }

    /**
     * detail.listBackground.color, not the flat detail.listBackgroundColor.
     */
    public static int getGbsettingsSectionsDetailListbackgroundColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "listBackground"), "color", Color.TRANSPARENT); }

    /**
     * detail.listBackground.opacity; 1 when missing.
     */
    public static float getGbsettingsSectionsDetailListbackgroundOpacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "listBackground"), "opacity", 1f); }

    /**
     * detail.message.field.
     */
    public static GBSettingsField getGbsettingsSectionsDetailMessageField(String sectionId) { return new GBSettingsField(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "message"), "field")); }

    /**
     * detail.minimal.infosFont; the list-level minimal fonts sit under the section's minimal
     * object instead.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailMinimalInfosFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "infosFont")); }

    /**
     * detail.minimal.listBackground.color.
     */
    public static int getGbsettingsSectionsDetailMinimalListbackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "listBackground"), "color", Color.TRANSPARENT); }

    /**
     * detail.minimal.place.infosFont, four levels deep.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceInfosFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "place"), "infosFont")); }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceSubtitleFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "place"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalPlaceTitleFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "place"), "titleFont")); }

    /**
     * detail.minimal.subtitleFont.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailMinimalSubtitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsDetailMinimalTitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "minimal"), "titleFont")); }

    /**
     * detail.name.field.
     */
    public static GBSettingsField getGbsettingsSectionsDetailNameField(String sectionId) { return new GBSettingsField(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "name"), "field")); }

    /**
     * The flat detailOpeningAnimation key, through DetailOpeningAnimationType.fromValue.
     */
    public static SettingsConstants.DetailOpeningAnimationType getGbsettingsSectionsDetailopeninganimation(String sectionId) { return SettingsConstants.DetailOpeningAnimationType.fromValue(getString(getGbsettingsSections(sectionId), "detailOpeningAnimation", null)); }

    /**
     * detail.place.subtitleFont.
     */
    public static GBSettingsFont getGbsettingsSectionsDetailPlaceSubtitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "place"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsDetailPlaceTitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "place"), "titleFont")); }

    /**
     * detail.postbar.buttonFont: Button and Font join into the key buttonFont.
     */
    public static int getGbsettingsSectionsDetailPostbarButtonFontColor(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "postbar"), "buttonFont")).getColor(); }

    public static int getGbsettingsSectionsDetailPostbarButtonFontSize(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "postbar"), "buttonFont")).getSize(); }

    public static String getGbsettingsSectionsDetailPostbarButtonFontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "postbar"), "buttonFont")).getUrlFont(); }

    /**
     * Url of detail.postbar.textFont.
     */
    public static String getGbsettingsSectionsDetailPostbarTextfontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "postbar"), "textFont")).getUrlFont(); }

    /**
     * detail.recipient colours; the sender getters below read detail.sender the same way.
     */
    public static int getGbsettingsSectionsDetailRecipientBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "recipient"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsDetailRecipientBackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "recipient"), "backgroundOpacity", 1f); }

    /**
     * infosFontColor is a plain colour key, not a font object; DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsDetailRecipientInfosfontcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "recipient"), "infosFontColor", DEFAULT_TEXT_COLOR); }

    /**
     * Colour of detail.recipient.textFont.
     */
    public static int getGbsettingsSectionsDetailRecipientTextFontColor(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "recipient"), "textFont")).getColor(); }

    public static String getGbsettingsSectionsDetailRecipientTextFontfontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "recipient"), "textFont")).getUrlFont(); }

    public static int getGbsettingsSectionsDetailRecipientTextFontSize(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "recipient"), "textFont")).getSize(); }

    /**
     * detail.redeemButton.
     */
    public static GBSettingsButton getGbsettingsSectionsDetailRedeembutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "redeemButton")); }

    /**
     * 5000 when missing.
     */
    public static int getGbsettingsSectionsDetailRefreshDelay(String sectionId) { return getInt(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "refresh"), "delay", 5000); }

    /**
     * detail.save.img.button.color.
     */
    public static int getGbsettingsSectionsDetailSaveImgButtonColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "save"), "img"), "button"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * detail.save.img.button.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsDetailSaveImgButtonEnabled(String sectionId) { return getBool(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "save"), "img"), "button"), "enabled", false); }

    /**
     * One level more: detail.save.img.button.selected.color.
     */
    public static int getGbsettingsSectionsDetailSaveImgButtonSelectedColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "save"), "img"), "button"), "selected"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * detail.sender.backgroundColor.
     */
    public static int getGbsettingsSectionsDetailSenderBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sender"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsDetailSenderBackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sender"), "backgroundOpacity", 1f); }

    /**
     * A plain colour key; DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsDetailSenderInfosfontcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sender"), "infosFontColor", DEFAULT_TEXT_COLOR); }

    public static int getGbsettingsSectionsDetailSenderTextFontColor(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sender"), "textFont")).getColor(); }

    public static String getGbsettingsSectionsDetailSenderTextFontfontUrl(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sender"), "textFont")).getUrlFont(); }

    public static int getGbsettingsSectionsDetailSenderTextFontSize(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sender"), "textFont")).getSize(); }

    /**
     * detail.sendMessageButton.
     */
    public static GBSettingsButton getGbsettingsSectionsDetailSendmessagebutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "sendMessageButton")); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsDetailShowauthor(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "detail"), "showAuthor", true); }

    /**
     * detail.show.info; false when missing.
     */
    public static boolean getGbsettingsSectionsDetailShowInfo(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "show"), "info", false); }

    public static GBSettingsFont getGbsettingsSectionsDetailSubtitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "subtitleFont")); }

    /**
     * Same key as getGbsettingsSectionDetailTemplate.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionsDetailTemplate(String sectionId) { return SettingsConstants.TemplateType.fromValue(getString(getObject(getGbsettingsSections(sectionId), "detail"), "template", null)); }

    /**
     * Defaults to "left" when missing.
     */
    public static String getGbsettingsSectionsDetailTitleandinfosalign(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "detail"), "titleAndInfosAlign", "left"); }

    public static GBSettingsFont getGbsettingsSectionsDetailTitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "detail"), "titleFont")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsDisablenotificationplayer(String sectionId) { return getBool(getGbsettingsSections(sectionId), "disableNotificationPlayer", false); }

    public static boolean getGbsettingsSectionsDisableunsubscribe(String sectionId) { return getBool(getGbsettingsSections(sectionId), "disableUnsubscribe", false); }

    public static boolean getGbsettingsSectionsDisablewebviewzoom(String sectionId) { return getBool(getGbsettingsSections(sectionId), "disableWebviewZoom", false); }

    /**
     * True when missing; displayList, displayListFirst, displayPushHistory and
     * displayScheduledPush below share that default.
     */
    public static boolean getGbsettingsSectionsDisplaycontact(String sectionId) { return getBool(getGbsettingsSections(sectionId), "displayContact", true); }

    public static boolean getGbsettingsSectionsDisplaylist(String sectionId) { return getBool(getGbsettingsSections(sectionId), "displayList", true); }

    public static boolean getGbsettingsSectionsDisplaylistfirst(String sectionId) { return getBool(getGbsettingsSections(sectionId), "displayListFirst", true); }

    /**
     * display.push, two levels deep; false when missing, unlike the flat display flags.
     */
    public static boolean getGbsettingsSectionsdisplayPush(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "display"), "push", false); }

    public static boolean getGbsettingsSectionsDisplaypushhistory(String sectionId) { return getBool(getGbsettingsSections(sectionId), "displayPushHistory", true); }

    public static boolean getGbsettingsSectionsDisplayscheduledpush(String sectionId) { return getBool(getGbsettingsSections(sectionId), "displayScheduledPush", true); }

    /**
     * display.share; false when missing.
     */
    public static boolean getGbsettingsSectionsDisplayShare(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "display"), "share", false); }

    public static boolean getGbsettingsSectionsDisqusenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "disqusEnabled", false); }

    /**
     * Null when missing.
     */
    public static String getGbsettingsSectionsDisqusshortname(String sectionId) { return getString(getGbsettingsSections(sectionId), "disqusShortname", null); }

    public static boolean getGbsettingsSectionsDownloaddisabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "downloadDisabled", false); }

    /**
     * The section-level dropdown field.
     */
    public static GBSettingsField getGbsettingsSectionsDropdown(String sectionId) { return new GBSettingsField(getObject(getGbsettingsSections(sectionId), "dropdown")); }

    /**
     * editButton; its hide flag is the flat key hideEditButton.
     */
    public static GBSettingsButton getGbsettingsSectionsEditbutton(String sectionId) { return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "editButton")); }

    /**
     * edit.datePicker.
     */
    public static GBSettingsField getGbsettingsSectionsEditDatePicker(String sectionId) { return new GBSettingsField(getObject(getObject(getGbsettingsSections(sectionId), "edit"), "datePicker")); }

    /**
     * edit.dropdown.
     */
    public static GBSettingsField getGbsettingsSectionsEditDropdown(String sectionId) { return new GBSettingsField(getObject(getObject(getGbsettingsSections(sectionId), "edit"), "dropdown")); }

    /**
     * edit.field.
     */
    public static GBSettingsField getGbsettingsSectionsEditField(String sectionId) { return new GBSettingsField(getObject(getObject(getGbsettingsSections(sectionId), "edit"), "field")); }

    /**
     * edit.passwordButton.
     */
    public static GBSettingsButton getGbsettingsSectionsEditPasswordbutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "edit"), "passwordButton")); }

    /**
     * effect.image as the enum; getGbsettingsSectionsEffectimage reads the flat effectImage key as
     * an int code.
     */
    public static SettingsConstants.EffectImage getGbsettingsSectionsEffectImage(String sectionId) { return SettingsConstants.EffectImage.fromValue(getString(getObject(getGbsettingsSections(sectionId), "effect"), "image", null)); }

    /**
     * The flat effectImage key turned into its int code.
     */
    public static int getGbsettingsSectionsEffectimage(String sectionId) { return getImageEffect(getGbsettingsSections(sectionId), "effectImage"); }

    /**
     * emptyScreen.iconColor.
     */
    public static int getGbsettingsSectionsEmptyscreenIconcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "emptyScreen"), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsEmptyscreenTextcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "emptyScreen"), "textColor", DEFAULT_TEXT_COLOR); }

    public static String getGbsettingsSectionsEmptytext(String sectionId) { return getString(getGbsettingsSections(sectionId), "emptyText", null); }

    public static boolean getGbsettingsSectionsEnableexoplayer(String sectionId) { return getBool(getGbsettingsSections(sectionId), "enableExoplayer", false); }

    public static boolean getGbsettingsSectionsEnableexoplayervideo(String sectionId) { return getBool(getGbsettingsSections(sectionId), "enableExoplayerVideo", false); }

    /**
     * enable.horizontal.scroll; false when missing.
     */
    public static boolean getGbsettingsSectionsEnableHorizontalScroll(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "enable"), "horizontal"), "scroll", false); }

    /**
     * enable.native.shortcut; false when missing.
     */
    public static boolean getGbsettingsSectionsEnableNativeShortcut(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "enable"), "native"), "shortcut", false); }

    public static String getGbsettingsSectionsEndingmessage(String sectionId) { return getString(getGbsettingsSections(sectionId), "endingMessage", null); }

    public static GBSettingsFont getGbsettingsSectionsEntitledfont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "entitledFont")); }

    /**
     * The section-level equalizer; detail has its own.
     */
    public static int getGbsettingsSectionsEqualizerColor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "equalizer"), "color", DEFAULT_ACCENT_COLOR); }

    public static boolean getGbsettingsSectionsEqualizerEnabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "equalizer"), "enabled", false); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsEqualizerOpacity(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "equalizer"), "opacity", 1f); }

    public static String getGbsettingsSectionsErrormessage(String sectionId) { return getString(getGbsettingsSections(sectionId), "errorMessage", null); }

    /**
     * expandableMode through ExpandableMode.fromValue.
     */
    public static SettingsConstants.ExpandableMode getGbsettingsSectionsExpandablemode(String sectionId) { return SettingsConstants.ExpandableMode.fromValue(getString(getGbsettingsSections(sectionId), "expandableMode", null)); }

    /**
     * The section-level field style.
     */
    public static GBSettingsField getGbsettingsSectionsField(String sectionId) { return new GBSettingsField(getObject(getGbsettingsSections(sectionId), "field")); }

    public static int getGbsettingsSectionsFieldbordercolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "fieldBorderColor", Color.TRANSPARENT); }

    /**
     * Finds the field by position; the overload below finds it by id.
     */
    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, int fieldIndex) { return getStringArray(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldIndex), "choices"); }

    /**
     * Finds the field by id, or by position when the id is numeric and matches none.
     */
    public static String[] getGbsettingsSectionsFieldsChoices(String sectionId, String fieldId) { return getStringArray(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "choices"); }

    /**
     * 0 when fields is missing or is not an array.
     */
    public static int getGbsettingsSectionsFieldsCount(String sectionId) { return count(getObject(getGbsettingsSections(sectionId), "fields")); }

    public static String getGbsettingsSectionsFieldsCurrencycode(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "currencyCode", null); }

    public static String getGbsettingsSectionsFieldsCurrencyglyph(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "currencyGlyph", null); }

    /**
     * defaultChoice as an int, -1 when missing or not a number;
     * getGbsettingsSectionsFieldsDefaultchoiceAsArray reads the same key as a list.
     */
    public static int getGbsettingsSectionsFieldsDefaultchoice(String sectionId, String fieldId) { return getInt(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "defaultChoice", -1); }

    /**
     * Raw date text.
     */
    public static String getGbsettingsSectionsFieldsDefaultdate(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "defaultDate", null); }

    /**
     * Raw time text.
     */
    public static String getGbsettingsSectionsFieldsDefaulttime(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "defaultTime", null); }

    /**
     * fieldBackgroundColor of the field; transparent when missing.
     */
    public static int getGbsettingsSectionsFieldsFieldbackgroundcolor(String sectionId, String fieldId) { return getColor(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldBackgroundColor", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsFieldsFieldbordercolor(String sectionId, String fieldId) { return getColor(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldBorderColor", Color.TRANSPARENT); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsFieldsFieldrounded(String sectionId, String fieldId) { return getBool(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldRounded", false); }

    /**
     * field.sendFile.button inside the field entry.
     */
    public static GBSettingsButton getGbsettingsSectionsFieldsFieldSendfileButton(String sectionId, String fieldId) { return new GBSettingsButton(getObject(getObject(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "field"), "sendFile"), "button")); }

    /**
     * Colour of the field's fieldSubtitleFont.
     */
    public static int getGbsettingsSectionsFieldsFieldsubtitlefontColor(String sectionId, String fieldId) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldSubtitleFont")).getColor(); }

    public static int getGbsettingsSectionsFieldsFieldsubtitlefontSize(String sectionId, String fieldId) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldSubtitleFont")).getSize(); }

    public static String getGbsettingsSectionsFieldsFieldsubtitlefontUrl(String sectionId, String fieldId) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldSubtitleFont")).getUrlFont(); }

    /**
     * Colour of the field's fieldTextFont.
     */
    public static int getGbsettingsSectionsFieldsFieldtextfontColor(String sectionId, String fieldId) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldTextFont")).getColor(); }

    public static int getGbsettingsSectionsFieldsFieldtextfontSize(String sectionId, String fieldId) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldTextFont")).getSize(); }

    /**
     * fieldType through FormsFieldType.fromValue; getGbsettingsSectionsProfileFieldsFieldtype
     * reads the same key by position as a ProfileFieldType.
     */
    public static SettingsConstants.FormsFieldType getGbsettingsSectionsFieldsFieldtype(String sectionId, String fieldId) { return SettingsConstants.FormsFieldType.fromValue(getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fieldType", null)); }

    /**
     * fileType through FormsFieldFileType.fromValue.
     */
    public static SettingsConstants.FormsFieldFileType getGbsettingsSectionsFieldsFiletype(String sectionId, String fieldId) { return SettingsConstants.FormsFieldFileType.fromValue(getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "fileType", null)); }

    /**
     * Id of the field at this position, the key that the id-based getters take.
     */
    public static String getGbsettingsSectionsFieldsId(String sectionId, int fieldIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldIndex), "id", null); }

    /**
     * "" when missing.
     */
    public static String getGbsettingsSectionsFieldsInstructions(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "instructions", ""); }

    /**
     * Field name by position.
     */
    public static String getGbsettingsSectionsFieldsName(String sectionId, int fieldIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldIndex), "name", null); }

    /**
     * fieldsOrder as strings; empty when missing.
     */
    public static String[] getGbsettingsSectionsFieldsorder(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "fieldsOrder"); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsFieldsRandomchoices(String sectionId, String fieldId) { return getBool(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "randomChoices", false); }

    /**
     * By position; the overload below takes an id.
     */
    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, int fieldIndex) { return getBool(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldIndex), "required", false); }

    public static boolean getGbsettingsSectionsFieldsRequired(String sectionId, String fieldId) { return getBool(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "required", false); }

    public static String getGbsettingsSectionsFieldsSendbuttontext(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "sendButtonText", null); }

    /**
     * state through ProfileFieldState.fromValue, by position.
     */
    public static SettingsConstants.ProfileFieldState getGbsettingsSectionsFieldsState(String sectionId, int fieldIndex) { return SettingsConstants.ProfileFieldState.fromValue(getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldIndex), "state", null)); }

    /**
     * Subtitle text; null when missing.
     */
    public static String getGbsettingsSectionsFieldsSubtitle(String sectionId, String fieldId) { return getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldId), "subtitle", null); }

    /**
     * The section-level fieldTextFont.
     */
    public static GBSettingsFont getGbsettingsSectionsFieldtextfont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "fieldTextFont")); }

    /**
     * All three follow colours default to DEFAULT_ACCENT_COLOR.
     */
    public static int getGbsettingsSectionsFollowbuttoncoloroff(String sectionId) { return getColor(getGbsettingsSections(sectionId), "followButtonColorOff", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsFollowbuttoncoloron(String sectionId) { return getColor(getGbsettingsSections(sectionId), "followButtonColorOn", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsFollowbuttonfillcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "followButtonFillColor", DEFAULT_ACCENT_COLOR); }

    /**
     * followLevel1Button; level 2 is read below.
     */
    public static GBSettingsButton getGbsettingsSectionsFollowlevel1button(String sectionId) { return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "followLevel1Button")); }

    public static GBSettingsButton getGbsettingsSectionsFollowlevel2button(String sectionId) { return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "followLevel2Button")); }

    /**
     * has.categories; false when missing.
     */
    public static boolean getGbsettingsSectionsHasCategories(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "has"), "categories", false); }

    public static boolean getGbsettingsSectionsHidecontacturl(String sectionId) { return getBool(getGbsettingsSections(sectionId), "hideContactUrl", false); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsHideeditbutton(String sectionId) { return getBool(getGbsettingsSections(sectionId), "hideEditButton", false); }

    public static boolean getGbsettingsSectionsHidenavbarbuttons(String sectionId) { return getBool(getGbsettingsSections(sectionId), "hideNavBarButtons", false); }

    /**
     * hide.notification.download.url, four levels deep.
     */
    public static boolean getGbsettingsSectionsHideNotificationDownloadUrl(String sectionId) { return getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "hide"), "notification"), "download"), "url", false); }

    /**
     * historical.infosFont.
     */
    public static GBSettingsFont getGbsettingsSectionsHistoricalInfosFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "infosFont")); }

    /**
     * historical.listBackground.color.
     */
    public static int getGbsettingsSectionsHistoricalListbackgroundColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "listBackground"), "color", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsHistoricalListbackgroundOpacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "listBackground"), "opacity", 1f); }

    /**
     * historical.show.infos.
     */
    public static boolean getGbsettingsSectionsHistoricalShowInfos(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "show"), "infos", false); }

    public static boolean getGbsettingsSectionsHistoricalShowThumb(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "show"), "thumb", false); }

    public static GBSettingsFont getGbsettingsSectionsHistoricalSubtitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "subtitleFont")); }

    /**
     * historical.thumb.format through ThumbFormat.fromValue.
     */
    public static SettingsConstants.ThumbFormat getGbsettingsSectionsHistoricalThumbFormat(String sectionId) { return SettingsConstants.ThumbFormat.fromValue(getString(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "thumb"), "format", null)); }

    /**
     * historical.thumb.position through ThumbPosition.fromValue.
     */
    public static SettingsConstants.ThumbPosition getGbsettingsSectionsHistoricalThumbPosition(String sectionId) { return SettingsConstants.ThumbPosition.fromValue(getString(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "thumb"), "position", null)); }

    public static GBSettingsFont getGbsettingsSectionsHistoricalTitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "historical"), "titleFont")); }

    /**
     * show.logo; false when missing.
     */
    public static boolean getGbsettingsSectionShowLogo(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "show"), "logo", false); }

    /**
     * icon.image through imageUrl; its isColored flag is read as a plain key below.
     */
    public static String getGbsettingsSectionsIconImageImageUrl(String sectionId) { return imageUrl(getObject(getObject(getGbsettingsSections(sectionId), "icon"), "image")); }

    /**
     * icon.image.isColored, read directly, not through GBSettingsImage.
     */
    public static boolean getGbsettingsSectionsIconImageIscolored(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "icon"), "image"), "isColored", false); }

    public static boolean getGbsettingsSectionsImageundernavbar(String sectionId) { return getBool(getGbsettingsSections(sectionId), "imageUnderNavBar", false); }

    /**
     * immersiveAction.iconColor.
     */
    public static int getGbsettingsSectionsImmersiveactionIconcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "immersiveAction"), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * immersiveAction.iconSelected.color.
     */
    public static int getGbsettingsSectionsImmersiveactionIconselectedColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "immersiveAction"), "iconSelected"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * immersiveAuthor.avatar.enabled.
     */
    public static boolean getGbsettingsSectionsImmersiveauthorAvatarEnabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "immersiveAuthor"), "avatar"), "enabled", false); }

    public static GBSettingsFont getGbsettingsSectionsImmersiveauthorFont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "immersiveAuthorFont")); }

    /**
     * immersive.effect.image wrapped in GBSettingsEffectImage.
     */
    public static GBSettingsEffectImage getGbsettingsSectionsImmersiveEffectImage(String sectionId) { return new GBSettingsEffectImage(getObject(getObject(getObject(getGbsettingsSections(sectionId), "immersive"), "effect"), "image")); }

    /**
     * immersiveInfos.bottomEnabled; false when missing.
     */
    public static boolean getGbsettingsSectionsImmersiveinfosBottomenabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "immersiveInfos"), "bottomEnabled", false); }

    /**
     * "" when missing.
     */
    public static String getGbsettingsSectionsImmersiveinfosBottomtemplate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "immersiveInfos"), "bottomTemplate", ""); }

    public static boolean getGbsettingsSectionsImmersiveinfosTopenabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "immersiveInfos"), "topEnabled", false); }

    /**
     * "" when missing.
     */
    public static String getGbsettingsSectionsImmersiveinfosToptemplate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "immersiveInfos"), "topTemplate", ""); }

    /**
     * immersiveShow.author; false when missing.
     */
    public static boolean getGbsettingsSectionsImmersiveshowAuthor(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "immersiveShow"), "author", false); }

    public static boolean getGbsettingsSectionsImmersiveshowToolbar(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "immersiveShow"), "toolbar", false); }

    public static GBSettingsFont getGbsettingsSectionsImmersivesubtitleFont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "immersiveSubtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsImmersivetextFont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "immersiveTextFont")); }

    public static GBSettingsFont getGbsettingsSectionsImmersivetitleFont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "immersiveTitleFont")); }

    /**
     * infos.bottom2Enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsInfosBottom2enabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "infos"), "bottom2Enabled", false); }

    /**
     * Null when missing; the overload below takes a default.
     */
    public static String getGbsettingsSectionsInfosBottom2template(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "bottom2Template", null); }

    public static String getGbsettingsSectionsInfosBottom2template(String sectionId, String defaultValue) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "bottom2Template", defaultValue); }

    public static boolean getGbsettingsSectionsInfosBottomenabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "infos"), "bottomEnabled", false); }

    public static String getGbsettingsSectionsInfosBottomtemplate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "bottomTemplate", null); }

    /**
     * infos.content.
     */
    public static String getGbsettingsSectionsInfosContent(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "content", null); }

    /**
     * infos.contentType inside infos; the next overload reads the flat infosContentType key.
     */
    public static String getGbsettingsSectionsInfosContentType(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "contentType", null); }

    /**
     * The flat infosContentType, with the caller's default.
     */
    public static String getGbsettingsSectionsInfoscontenttype(String sectionId, String defaultValue) { return getString(getGbsettingsSections(sectionId), "infosContentType", defaultValue); }

    /**
     * infos.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsInfosEnabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "infos"), "enabled", false); }

    public static GBSettingsFont getGbsettingsSectionsInfosfont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosFont")); }

    /**
     * Colour of infosFont, from a font built for this call.
     */
    public static int getGbsettingsSectionsInfosfontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosFont")).getColor(); }

    public static String getGbsettingsSectionsInfosfontFonttype(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosFont")).getFontType(); }

    public static int getGbsettingsSectionsInfosfontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosFont")).getSize(); }

    public static String getGbsettingsSectionsInfosfontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosFont")).getUrlFont(); }

    /**
     * 0 when infos.images is missing or is not an array.
     */
    public static int getGbsettingsSectionsInfosImagesCount(String sectionId) { return count(getObject(getObject(getGbsettingsSections(sectionId), "infos"), "images")); }

    public static String getGbsettingsSectionsInfosImagesId(String sectionId, int index) { return getString(item(getObject(getObject(getGbsettingsSections(sectionId), "infos"), "images"), index), "id", null); }

    /**
     * Url through imageUrl; the large url has its own getter.
     */
    public static String getGbsettingsSectionsInfosImagesImageurl(String sectionId, int index) { return imageUrl(item(getObject(getObject(getGbsettingsSections(sectionId), "infos"), "images"), index)); }

    public static String getGbsettingsSectionsInfosTemplate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "template", null); }

    public static String getGbsettingsSectionsInfosticketing(String sectionId) { return getString(getGbsettingsSections(sectionId), "infosTicketing", null); }

    /**
     * Colour of infosTimelineFont.
     */
    public static int getGbsettingsSectionsInfostimelinefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosTimelineFont")).getColor(); }

    public static String getGbsettingsSectionsInfostimelinefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "infosTimelineFont")).getUrlFont(); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsInfostimelineoncolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "infosTimelineOnColor", DEFAULT_ACCENT_COLOR); }

    public static String getGbsettingsSectionsInfosTitle(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infos"), "title", null); }

    /**
     * infosTop.enabled, an object apart from infos.
     */
    public static boolean getGbsettingsSectionsInfostopEnabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "infosTop"), "enabled", false); }

    public static String getGbsettingsSectionsInfostopTemplate(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "infosTop"), "template", null); }

    public static String getGbsettingsSectionsInfostrip(String sectionId) { return getString(getGbsettingsSections(sectionId), "infoStrip", null); }

    /**
     * instagram.infos.content.type.
     */
    public static String getGbsettingsSectionsInstagramInfosContentType(String sectionId) { return getString(getObject(getObject(getObject(getGbsettingsSections(sectionId), "instagram"), "infos"), "content"), "type", null); }

    /**
     * The section's own flag; getGbsettingsSectionsIsrestrictedWithPath and the searchable-section
     * filter build on it.
     */
    public static boolean getGbsettingsSectionsIsrestricted(String sectionId) { return getBool(getGbsettingsSections(sectionId), "isRestricted", false); }

    public static int getGbsettingsSectionsLinkcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "linkColor", DEFAULT_ACCENT_COLOR); }

    /**
     * 0 when links is missing or is not an array.
     */
    public static int getGbsettingsSectionsLinksCount(String sectionId) { return count(getObject(getGbsettingsSections(sectionId), "links")); }

    /**
     * links[index].icon through imageUrl.
     */
    public static String getGbsettingsSectionsLinksIconImageurl(String sectionId, int index) { return imageUrl(getObject(item(getObject(getGbsettingsSections(sectionId), "links"), index), "icon")); }

    /**
     * links[index].link text.
     */
    public static String getGbsettingsSectionsLinksLink(String sectionId, int index) { return getString(item(getObject(getGbsettingsSections(sectionId), "links"), index), "link", null); }

    public static String getGbsettingsSectionsLinksTitle(String sectionId, int index) { return getString(item(getObject(getGbsettingsSections(sectionId), "links"), index), "title", null); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsListbackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", Color.TRANSPARENT); }

    /**
     * Same key with the caller's default.
     */
    public static int getGbsettingsSectionsListbackgroundcolorWithdefaultcolor(String sectionId, int defaultValue) { return getColor(getGbsettingsSections(sectionId), "listBackgroundColor", defaultValue); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsListbackgroundopacity(String sectionId) { return getFloat(getGbsettingsSections(sectionId), "listBackgroundOpacity", 1f); }

    /**
     * liveDefaultThumb through imageUrl.
     */
    public static String getGbsettingsSectionsLivedefaultthumbImageUrl(String sectionId) { return imageUrl(getObject(getGbsettingsSections(sectionId), "liveDefaultThumb")); }

    public static boolean getGbsettingsSectionsLivenobufferwhenstopped(String sectionId) { return getBool(getGbsettingsSections(sectionId), "liveNoBufferWhenStopped", false); }

    /**
     * liveOff.backgroundImage through imageUrl.
     */
    public static String getGbsettingsSectionsLiveoffBackgroundimageImageurl(String sectionId) { return imageUrl(getObject(getObject(getGbsettingsSections(sectionId), "liveOff"), "backgroundImage")); }

    public static String getGbsettingsSectionsLiveoffdescription(String sectionId) { return getString(getGbsettingsSections(sectionId), "liveOffDescription", null); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsLiveoffhtml(String sectionId) { return getBool(getGbsettingsSections(sectionId), "liveOffHtml", false); }

    public static String getGbsettingsSectionsLivetitle(String sectionId) { return getString(getGbsettingsSections(sectionId), "liveTitle", null); }

    public static boolean getGbsettingsSectionsLivehistoryenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "liveHistoryEnabled", false); }

    /**
     * loadingPlaceholder through imageUrl.
     */
    public static String getGbsettingsSectionsLoadingplaceholderImageurl(String sectionId) { return imageUrl(getObject(getGbsettingsSections(sectionId), "loadingPlaceholder")); }

    /**
     * local.sort.disabled; false when missing.
     */
    public static boolean getGbsettingsSectionsLocalSortDisabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "local"), "sort"), "disabled", false); }

    public static GBSettingsButton getGbsettingsSectionsLoginbutton(String sectionId) { return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "loginButton")); }

    /**
     * logo is read as an image object.
     */
    public static String getGbsettingsSectionsLogoImageurl(String sectionId) { return imageUrl(getObject(getGbsettingsSections(sectionId), "logo")); }

    /**
     * logout.button.background.color.
     */
    public static int getGbsettingsSectionsLogoutButtonBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "logout"), "button"), "background"), "color", Color.TRANSPARENT); }

    /**
     * The gradient beside the colour above.
     */
    public static GBSettingsGradient getGbsettingsSectionsLogoutButtonBackgroundColorGradient(String sectionId) { return new GBSettingsGradient(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "logout"), "button"), "background"), "colorGradient")); }

    /**
     * logout.button.color.
     */
    public static int getGbsettingsSectionsLogoutButtonColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "logout"), "button"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * logout.icon.
     */
    public static GBIconImage getGbsettingsSectionsLogoutIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "logout"), "icon")); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsMapbuttonbackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "mapButtonBackgroundColor", Color.TRANSPARENT); }

    public static GBSettingsGradient getGbsettingsSectionsMapbuttonbackgroundcolorgradient(String sectionId) { return new GBSettingsGradient(getObject(getGbsettingsSections(sectionId), "mapButtonBackgroundColorGradient")); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsMapbuttoniconcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "mapButtonIconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * False when missing; the overload below takes the caller's default.
     */
    public static boolean getGbsettingsSectionsMapenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "mapEnabled", false); }

    public static boolean getGbsettingsSectionsMapenabled(String sectionId, boolean defaultValue) { return getBool(getGbsettingsSections(sectionId), "mapEnabled", defaultValue); }

    /**
     * map.refresh.button.enabled.
     */
    public static boolean getGbsettingsSectionsMapRefreshButtonEnabled(String sectionId) { return getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "map"), "refresh"), "button"), "enabled", false); }

    /**
     * map.slider.cell.background.color.
     */
    public static int getGbsettingsSectionsMapSliderCellBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "map"), "slider"), "cell"), "background"), "color", Color.TRANSPARENT); }

    public static GBSettingsShadow getGbsettingsSectionsMapSliderCellShadow(String sectionId) { return new GBSettingsShadow(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "map"), "slider"), "cell"), "shadow")); }

    public static GBSettingsShape getGbsettingsSectionsMapSliderCellShape(String sectionId) { return new GBSettingsShape(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "map"), "slider"), "cell"), "shape")); }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellSubtitleFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "map"), "slider"), "cell"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsMapSliderCellTitleFont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "map"), "slider"), "cell"), "titleFont")); }

    /**
     * map.slider.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsMapSliderEnabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "map"), "slider"), "enabled", false); }

    /**
     * 0 when minimal.articleParams is missing or not an array; a larger index gives default
     * colours.
     */
    public static int getGbsettingsSectionsMinimalArticleparamsCount(String sectionId) { return count(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "articleParams")); }

    public static GBSettingsFont getGbsettingsSectionsMinimalAuthorfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "authorFont")); }

    /**
     * Effect code of minimal.effectImage.
     */
    public static int getGbsettingsSectionsMinimalEffectimage(String sectionId) { return getImageEffect(getObject(getGbsettingsSections(sectionId), "minimal"), "effectImage"); }

    public static GBSettingsFont getGbsettingsSectionsMinimalInfosfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "infosFont")); }

    /**
     * minimal.pager.backgroundColor.
     */
    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "pager"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * The int id is turned into its string key.
     */
    public static int getGbsettingsSectionsMinimalPagerBackgroundcolor(int sectionId) { return getGbsettingsSectionsMinimalPagerBackgroundcolor(String.valueOf(sectionId)); }

    /**
     * An int with default 255, unlike the float pager opacities, whose default is 1.
     */
    public static int getGbsettingsSectionsMinimalPagerBackgroundopacity(String sectionId) { return getInt(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "pager"), "backgroundOpacity", 255); }

    public static int getGbsettingsSectionsMinimalPagerBackgroundopacity(int sectionId) { return getGbsettingsSectionsMinimalPagerBackgroundopacity(String.valueOf(sectionId)); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsMinimalPagerOncolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "pager"), "onColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsMinimalPagerOncolor(int sectionId) { return getGbsettingsSectionsMinimalPagerOncolor(String.valueOf(sectionId)); }

    /**
     * minimal.place.infosFont.
     */
    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceInfosFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "place"), "infosFont")); }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceSubtitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "place"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsMinimalPlaceTitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "place"), "titleFont")); }

    /**
     * True when missing, as are showInfos and showPager below.
     */
    public static boolean getGbsettingsSectionsMinimalShowauthor(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "minimal"), "showAuthor", true); }

    public static boolean getGbsettingsSectionsMinimalShowinfos(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "minimal"), "showInfos", true); }

    public static boolean getGbsettingsSectionsMinimalShowpager(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "minimal"), "showPager", true); }

    public static boolean getGbsettingsSectionsMinimalShowpager(int sectionId) { return getGbsettingsSectionsMinimalShowpager(String.valueOf(sectionId)); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsMinimalShowuppercase(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "minimal"), "showUppercase", false); }

    public static GBSettingsFont getGbsettingsSectionsMinimalSubtitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsMinimalTitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "minimal"), "titleFont")); }

    /**
     * mini.player.enableClicktosection.
     */
    public static boolean getGbsettingsSectionsMiniPlayerEnableclicktosection(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "mini"), "player"), "enableClicktosection", false); }

    /**
     * mini.player.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsMiniPlayerEnabled(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "mini"), "player"), "enabled", false); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsMiniplayertintcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "miniPlayerTintColor", DEFAULT_ACCENT_COLOR); }

    /**
     * Colour of nameFont.
     */
    public static int getGbsettingsSectionsNamefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "nameFont")).getColor(); }

    public static int getGbsettingsSectionsNamefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "nameFont")).getSize(); }

    public static String getGbsettingsSectionsNamefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "nameFont")).getUrlFont(); }

    /**
     * open.chat.list.refresh.delay; 5000 when missing.
     */
    public static int getGbsettingsSectionsOpenChatListRefreshDelay(String sectionId) { return getInt(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "open"), "chat"), "list"), "refresh"), "delay", 5000); }

    public static boolean getGbsettingsSectionsOpenexternal(String sectionId) { return getBool(getGbsettingsSections(sectionId), "openExternal", false); }

    public static boolean getGbsettingsSectionsOpeninternalcustombrowser(String sectionId) { return getBool(getGbsettingsSections(sectionId), "openInternalCustombrowser", false); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsOverlaycolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "overlayColor", Color.TRANSPARENT); }

    /**
     * pager.backgroundColor.
     */
    public static int getGbsettingsSectionsPagerBackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "pager"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * A float, 1 when missing.
     */
    public static float getGbsettingsSectionsPagerBackgroundopacity(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "pager"), "backgroundOpacity", 1f); }

    public static int getGbsettingsSectionsPagerOncolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "pager"), "onColor", DEFAULT_ACCENT_COLOR); }

    /**
     * pause.icon.background.color.
     */
    public static int getGbsettingsSectionsPauseIconBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "pause"), "icon"), "background"), "color", Color.TRANSPARENT); }

    /**
     * pause.icon.color.
     */
    public static int getGbsettingsSectionsPauseIconColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "pause"), "icon"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * placeholder.image as a GBSettingsImage, which may receive null.
     */
    public static GBSettingsImage getGbsettingsSectionsPlaceholderImage(String sectionId) { return new GBSettingsImage(getObject(getObject(getGbsettingsSections(sectionId), "placeholder"), "image")); }

    public static int getGbsettingsSectionsPlaycolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "playColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsPlayertintcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "playerTintColor", DEFAULT_ACCENT_COLOR); }

    /**
     * play.icon.background.color.
     */
    public static int getGbsettingsSectionsPlayIconBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "play"), "icon"), "background"), "color", Color.TRANSPARENT); }

    /**
     * play.icon.color.
     */
    public static int getGbsettingsSectionsPlayIconColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "play"), "icon"), "color", DEFAULT_ACCENT_COLOR); }

    public static boolean getGbsettingsSectionsPopupdisabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "popupDisabled", false); }

    /**
     * Null when missing.
     */
    public static String getGbsettingsSectionsPopuptext(String sectionId) { return getString(getGbsettingsSections(sectionId), "popupText", null); }

    public static String getGbsettingsSectionsPrettytitle(String sectionId) { return getString(getGbsettingsSections(sectionId), "prettyTitle", null); }

    /**
     * preview.confirmationButton.
     */
    public static GBSettingsButton getGbsettingsSectionsPreviewConfirmationbutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "preview"), "confirmationButton")); }

    public static GBIconImage getGbsettingsSectionsPrivacyIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "privacy"), "icon")); }

    /**
     * profile.edition.delete.account.button, five objects deep.
     */
    public static GBSettingsButton getGbsettingsSectionsProfileEditionDeleteAccountButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "delete"), "account"), "button")); }

    /**
     * profile.edition.field.
     */
    public static GBSettingsField getGbsettingsSectionsProfileEditionField(String sectionId) { return new GBSettingsField(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "field")); }

    /**
     * profile.edition.list.background.color.
     */
    public static int getGbsettingsSectionsProfileEditionListBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "list"), "background"), "color", Color.TRANSPARENT); }

    /**
     * profile.edition.password.button.
     */
    public static GBSettingsButton getGbsettingsSectionsProfileEditionPasswordButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "password"), "button")); }

    /**
     * profile.edition.save.button.
     */
    public static GBSettingsButton getGbsettingsSectionsProfileEditionSaveButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "save"), "button")); }

    public static GBSettingsFont getGbsettingsSectionsProfileEditionTitleFont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "titleFont")); }

    /**
     * profile.edition.upload.photo.button.
     */
    public static GBSettingsButton getGbsettingsSectionsProfileEditionUploadPhotoButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "edition"), "upload"), "photo"), "button")); }

    /**
     * fieldType by position, as a ProfileFieldType.
     */
    public static SettingsConstants.ProfileFieldType getGbsettingsSectionsProfileFieldsFieldtype(String sectionId, int fieldIndex) { return SettingsConstants.ProfileFieldType.fromValue(getString(item(getObject(getGbsettingsSections(sectionId), "fields"), fieldIndex), "fieldType", null)); }

    public static GBIconImage getGbsettingsSectionsProfileIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "icon")); }

    /**
     * profile.icon.background.color.
     */
    public static int getGbsettingsSectionsProfileIconBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "icon"), "background"), "color", Color.TRANSPARENT); }

    /**
     * The gradient inside the same background object.
     */
    public static GBSettingsGradient getGbsettingsSectionsProfileIconBackgroundColorGradient(String sectionId) { return new GBSettingsGradient(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "profile"), "icon"), "background"), "colorGradient")); }

    /**
     * The section-level profilePhotoAsBanner; detail.profilePhotoAsBanner has its own getter.
     */
    public static boolean getGbsettingsSectionsProfilephotoasbanner(String sectionId) { return getBool(getGbsettingsSections(sectionId), "profilePhotoAsBanner", false); }

    /**
     * 0 when missing.
     */
    public static float getGbsettingsSectionsProfilepicradius(String sectionId) { return getFloat(getGbsettingsSections(sectionId), "profilePicRadius", 0f); }

    /**
     * Colour of profileSubtitleFont.
     */
    public static int getGbsettingsSectionsProfilesubtitlefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "profileSubtitleFont")).getColor(); }

    public static int getGbsettingsSectionsProfilesubtitlefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "profileSubtitleFont")).getSize(); }

    public static String getGbsettingsSectionsProfilesubtitlefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "profileSubtitleFont")).getUrlFont(); }

    /**
     * Colour of profileTitleFont.
     */
    public static int getGbsettingsSectionsProfiletitlefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "profileTitleFont")).getColor(); }

    public static int getGbsettingsSectionsProfiletitlefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "profileTitleFont")).getSize(); }

    public static String getGbsettingsSectionsProfiletitlefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "profileTitleFont")).getUrlFont(); }

    /**
     * progressbar.backgroundColor.
     */
    public static int getGbsettingsSectionsProgressbarBackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "progressbar"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsProgressbarColor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "progressbar"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * progressbar.icon.
     */
    public static GBIconImage getGbsettingsSectionsProgressbarIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "progressbar"), "icon")); }

    public static int getGbsettingsSectionsProgressbarIconcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "progressbar"), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * progressbar.image.
     */
    public static GBSettingsImage getGbsettingsSectionsProgressbarImage(String sectionId) { return new GBSettingsImage(getObject(getObject(getGbsettingsSections(sectionId), "progressbar"), "image")); }

    public static GBSettingsFont getGbsettingsSectionsProgressbarInfosfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "progressbar"), "infosFont")); }

    /**
     * progressbar.template through LoyaltyProgressTemplate.fromValue.
     */
    public static SettingsConstants.LoyaltyProgressTemplate getGbsettingsSectionsProgressbarTemplate(String sectionId) { return SettingsConstants.LoyaltyProgressTemplate.fromValue(getString(getObject(getGbsettingsSections(sectionId), "progressbar"), "template", null)); }

    public static boolean getGbsettingsSectionsPunchenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "punchEnabled", false); }

    /**
     * punches.backgroundColorOff; the On colour is read next.
     */
    public static int getGbsettingsSectionsPunchesBackgroundcoloroff(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "punches"), "backgroundColorOff", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsPunchesBackgroundcoloron(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "punches"), "backgroundColorOn", Color.TRANSPARENT); }

    /**
     * punches.borderOff as an int; 0 when missing.
     */
    public static int getGbsettingsSectionsPunchesBorderoff(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "punches"), "borderOff", 0); }

    public static int getGbsettingsSectionsPunchesBorderon(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "punches"), "borderOn", 0); }

    /**
     * Both punch icon colours default to DEFAULT_ACCENT_COLOR.
     */
    public static int getGbsettingsSectionsPunchesIconcoloroff(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "punches"), "iconColorOff", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsPunchesIconcoloron(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "punches"), "iconColorOn", DEFAULT_ACCENT_COLOR); }

    /**
     * punches.icon through imageUrl.
     */
    public static String getGbsettingsSectionsPunchesIconImageurl(String sectionId) { return imageUrl(getObject(getObject(getGbsettingsSections(sectionId), "punches"), "icon")); }

    /**
     * punches.imageOff through imageUrl; imageOn is read next.
     */
    public static String getGbsettingsSectionsPunchesImageoffImageurl(String sectionId) { return imageUrl(getObject(getObject(getGbsettingsSections(sectionId), "punches"), "imageOff")); }

    public static String getGbsettingsSectionsPunchesImageonImageurl(String sectionId) { return imageUrl(getObject(getObject(getGbsettingsSections(sectionId), "punches"), "imageOn")); }

    /**
     * punches.template through LoyaltyPunchesTemplate.fromValue.
     */
    public static SettingsConstants.LoyaltyPunchesTemplate getGbsettingsSectionsPunchesTemplate(String sectionId) { return SettingsConstants.LoyaltyPunchesTemplate.fromValue(getString(getObject(getGbsettingsSections(sectionId), "punches"), "template", null)); }

    /**
     * Url of punches.textFont.
     */
    public static String getGbsettingsSectionsPunchesTextfontUrl(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "punches"), "textFont")).getUrlFont(); }

    /**
     * push.empty.screen.no.push.icon, six objects deep.
     */
    public static GBIconImage getGbsettingsSectionsPushEmptyScreenNoPushIcon(String sectionId) { return new GBIconImage(getObject(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "push"), "empty"), "screen"), "no"), "push"), "icon")); }

    /**
     * push.empty.screens.list.background.color: the third level is "screens", not "screen" as in
     * the icon and font getters.
     */
    public static int getGbsettingsSectionsPushEmptyScreensListBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "push"), "empty"), "screens"), "list"), "background"), "color", Color.TRANSPARENT); }

    /**
     * push.empty.screen.titleFont.
     */
    public static GBSettingsFont getGbsettingsSectionsPushEmptyScreenTitlefont(String sectionId) { return font(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "push"), "empty"), "screen"), "titleFont")); }

    /**
     * pushHistory.pushNotificationsCount; 0 when missing.
     */
    public static int getGbsettingsSectionsPushhistoryPushnotificationscount(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "pushHistory"), "pushNotificationsCount", 0); }

    /**
     * push.icon.
     */
    public static GBIconImage getGbsettingsSectionsPushIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "push"), "icon")); }

    /**
     * push.listBackgroundColor.
     */
    public static int getGbsettingsSectionsPushListbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "push"), "listBackgroundColor", Color.TRANSPARENT); }

    /**
     * push.settings.listBackgroundColor.
     */
    public static int getGbsettingsSectionsPushSettingsListbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "push"), "settings"), "listBackgroundColor", Color.TRANSPARENT); }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTextfont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "push"), "settings"), "textFont")); }

    public static GBSettingsFont getGbsettingsSectionsPushSettingsTitlefont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "push"), "settings"), "titleFont")); }

    /**
     * push.settings.toggle.selected.color.
     */
    public static int getGbsettingsSectionsPushSettingsToggleSelectedColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "push"), "settings"), "toggle"), "selected"), "color", DEFAULT_ACCENT_COLOR); }

    public static GBSettingsFont getGbsettingsSectionsPushTextfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "push"), "textFont")); }

    public static GBSettingsFont getGbsettingsSectionsPushTitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "push"), "titleFont")); }

    public static boolean getGbsettingsSectionsRepeatevents(String sectionId) { return getBool(getGbsettingsSections(sectionId), "repeatEvents", false); }

    public static boolean getGbsettingsSectionsReplacecontacturlbyappname(String sectionId) { return getBool(getGbsettingsSections(sectionId), "replaceContactUrlByAppName", false); }

    public static GBIconImage getGbsettingsSectionsRestoreIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "restore"), "icon")); }

    /**
     * rewards.detail fonts and colours; the list-level ones sit directly under rewards.
     */
    public static GBSettingsFont getGbsettingsSectionsRewardsDetailGiftfont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "giftFont")); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsRewardsDetailIconcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "iconColor", DEFAULT_ACCENT_COLOR); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailInfosfont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "infosFont")); }

    public static int getGbsettingsSectionsRewardsDetailLinkcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "linkColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsRewardsDetailListbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "listBackgroundColor", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsRewardsDetailListbackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "listBackgroundOpacity", 1f); }

    /**
     * rewards.detail.pager.background.color.
     */
    public static int getGbsettingsSectionsRewardsDetailPagerBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "pager"), "background"), "color", Color.TRANSPARENT); }

    /**
     * rewards.detail.pager.background.opacity; 1 when missing.
     */
    public static float getGbsettingsSectionsRewardsDetailPagerBackgroundOpacity(String sectionId) { return getFloat(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "pager"), "background"), "opacity", 1f); }

    /**
     * rewards.detail.pager.onColor.
     */
    public static int getGbsettingsSectionsRewardsDetailPagerOncolor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "pager"), "onColor", DEFAULT_ACCENT_COLOR); }

    /**
     * rewards.detail.redeemButton.settings.button.
     */
    public static GBSettingsButton getGbsettingsSectionsRewardsDetailRedeembuttonSettingsButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "redeemButton"), "settings"), "button")); }

    /**
     * rewards.detail.redeemButton.text.
     */
    public static String getGbsettingsSectionsRewardsDetailRedeembuttonText(String sectionId) { return getString(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "redeemButton"), "text", null); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsRewardsDetailSeparatorcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "separatorColor", Color.TRANSPARENT); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTextfont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "textFont")); }

    public static GBSettingsFont getGbsettingsSectionsRewardsDetailTitlefont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "detail"), "titleFont")); }

    public static GBSettingsFont getGbsettingsSectionsRewardsGiftfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "giftFont")); }

    /**
     * rewards.history.iconColor.
     */
    public static int getGbsettingsSectionsRewardsHistoryIconcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "iconColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsRewardsHistoryListbackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "listBackgroundColor", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsHistoryListbackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "listBackgroundOpacity", 1f); }

    public static int getGbsettingsSectionsRewardsHistorySeparatorcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "separatorColor", Color.TRANSPARENT); }

    /**
     * separatorType through SeparatorType.fromValue; getSeparatorType is the variant with a
     * default.
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsHistorySeparatortype(String sectionId) { return SettingsConstants.SeparatorType.fromValue(getString(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "separatorType", null)); }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistorySubtitlefont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsRewardsHistoryTitlefont(String sectionId) { return font(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "history"), "titleFont")); }

    /**
     * rewards.iconColor.
     */
    public static int getGbsettingsSectionsRewardsIconcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "rewards"), "iconColor", DEFAULT_ACCENT_COLOR); }

    public static GBSettingsFont getGbsettingsSectionsRewardsInfosfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "infosFont")); }

    public static int getGbsettingsSectionsRewardsLinkcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "rewards"), "linkColor", DEFAULT_ACCENT_COLOR); }

    public static int getGbsettingsSectionsRewardsListbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "rewards"), "listBackgroundColor", Color.TRANSPARENT); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsRewardsListbackgroundopacity(String sectionId) { return getFloat(getObject(getGbsettingsSections(sectionId), "rewards"), "listBackgroundOpacity", 1f); }

    /**
     * rewards.pager.background.color.
     */
    public static int getGbsettingsSectionsRewardsPagerBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "pager"), "background"), "color", Color.TRANSPARENT); }

    public static float getGbsettingsSectionsRewardsPagerBackgroundOpacity(String sectionId) { return getFloat(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "pager"), "background"), "opacity", 1f); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsRewardsPagerOncolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "pager"), "onColor", DEFAULT_ACCENT_COLOR); }

    /**
     * rewards.redeemButton.settings.button.
     */
    public static GBSettingsButton getGbsettingsSectionsRewardsRedeembuttonSettingsButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "redeemButton"), "settings"), "button")); }

    /**
     * rewards.redeemButton.text.
     */
    public static String getGbsettingsSectionsRewardsRedeembuttonText(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "redeemButton"), "text", null); }

    public static int getGbsettingsSectionsRewardsSeparatorcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "rewards"), "separatorColor", Color.TRANSPARENT); }

    /**
     * rewards.separatorType through SeparatorType.fromValue.
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsRewardsSeparatortype(String sectionId) { return SettingsConstants.SeparatorType.fromValue(getString(getObject(getGbsettingsSections(sectionId), "rewards"), "separatorType", null)); }

    public static GBSettingsFont getGbsettingsSectionsRewardsSubtitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "subtitleFont")); }

    /**
     * rewards.template through LoyaltyRewardsTemplate.fromValue.
     */
    public static SettingsConstants.LoyaltyRewardsTemplate getGbsettingsSectionsRewardsTemplate(String sectionId) { return SettingsConstants.LoyaltyRewardsTemplate.fromValue(getString(getObject(getGbsettingsSections(sectionId), "rewards"), "template", null)); }

    public static GBSettingsFont getGbsettingsSectionsRewardsTextfont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "textFont")); }

    public static GBSettingsFont getGbsettingsSectionsRewardsTitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "rewards"), "titleFont")); }

    /**
     * rewrite.url; getGbsettingsSectionRewritedurl reads the flat rewritedUrl key.
     */
    public static String getGbsettingsSectionsRewriteUrl(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "rewrite"), "url", null); }

    public static boolean getGbsettingsSectionsRoundedavatar(String sectionId) { return getBool(getGbsettingsSections(sectionId), "roundedAvatar", false); }

    /**
     * save.button.
     */
    public static GBSettingsButton getGbsettingsSectionsSaveButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getGbsettingsSections(sectionId), "save"), "button")); }

    /**
     * saved.infosFont.
     */
    public static GBSettingsFont getGbsettingsSectionsSavedInfosFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "saved"), "infosFont")); }

    /**
     * saved.listBackground.color.
     */
    public static int getGbsettingsSectionsSavedListbackgroundColor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "saved"), "listBackground"), "color", Color.TRANSPARENT); }

    public static GBSettingsFont getGbsettingsSectionsSavedSubtitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "saved"), "subtitleFont")); }

    public static GBSettingsFont getGbsettingsSectionsSavedTitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "saved"), "titleFont")); }

    public static boolean getGbsettingsSectionsSaveimageenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "saveImageEnabled", false); }

    /**
     * scheduling.beginning.date, as raw text.
     */
    public static String getGbsettingsSectionsSchedulingBeginningDate(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "scheduling"), "beginning"), "date", null); }

    /**
     * scheduling.beginning.hour, as raw text.
     */
    public static String getGbsettingsSectionsSchedulingBeginningHour(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "scheduling"), "beginning"), "hour", null); }

    /**
     * scheduling.dayMonth; 0 when missing.
     */
    public static int getGbsettingsSectionsSchedulingDaymonth(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "scheduling"), "dayMonth", 0); }

    /**
     * scheduling.enabled; false when missing.
     */
    public static boolean getGbsettingsSectionsSchedulingEnabled(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "scheduling"), "enabled", false); }

    /**
     * scheduling.end.date.
     */
    public static String getGbsettingsSectionsSchedulingEndDate(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "scheduling"), "end"), "date", null); }

    public static String getGbsettingsSectionsSchedulingEndHour(String sectionId) { return getString(getObject(getObject(getGbsettingsSections(sectionId), "scheduling"), "end"), "hour", null); }

    /**
     * scheduling.frequency through ScheduleFrequency.fromValue.
     */
    public static SettingsConstants.ScheduleFrequency getGbsettingsSectionsSchedulingFrequency(String sectionId) { return SettingsConstants.ScheduleFrequency.fromValue(getString(getObject(getGbsettingsSections(sectionId), "scheduling"), "frequency", null)); }

    /**
     * scheduling.timezone text.
     */
    public static String getGbsettingsSectionsSchedulingTimezone(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "scheduling"), "timezone", null); }

    /**
     * scratch.controllerUrl of the section; the root has its own.
     */
    public static String getGbsettingsSectionsScratchControllerurl(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "scratch"), "controllerUrl", null); }

    /**
     * search.advancedsearch.applyButton.
     */
    public static GBSettingsButton getGbsettingsSectionsSearchAdvancedsearchApplybutton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getGbsettingsSections(sectionId), "search"), "advancedsearch"), "applyButton")); }

    public static int getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "search"), "advancedsearch"), "backgroundColor", Color.TRANSPARENT); }

    /**
     * A float, 1 when missing.
     */
    public static float getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(String sectionId) { return getFloat(getObject(getObject(getGbsettingsSections(sectionId), "search"), "advancedsearch"), "backgroundOpacity", 1f); }

    /**
     * search.advancedsearch.filterIcon as a GBSettingsImage.
     */
    public static GBSettingsImage getGbsettingsSectionsSearchAdvancedsearchFiltericon(String sectionId) { return new GBSettingsImage(getObject(getObject(getObject(getGbsettingsSections(sectionId), "search"), "advancedsearch"), "filterIcon")); }

    /**
     * Filter names; an empty array when missing.
     */
    public static String[] getGbsettingsSectionsSearchAdvancedsearchFilters(String sectionId) { return getStringArray(getObject(getObject(getGbsettingsSections(sectionId), "search"), "advancedsearch"), "filters"); }

    /**
     * search.emptyScreen.iconColor.
     */
    public static int getGbsettingsSectionsSearchEmptyscreenIconcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "search"), "emptyScreen"), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsSearchEmptyscreenTextcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "search"), "emptyScreen"), "textColor", DEFAULT_TEXT_COLOR); }

    public static boolean getGbsettingsSectionsSearchenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "searchEnabled", false); }

    /**
     * search.searchbar.tintColor.
     */
    public static int getGbsettingsSectionsSearchSearchbarTintcolor(String sectionId) { return getColor(getObject(getObject(getGbsettingsSections(sectionId), "search"), "searchbar"), "tintColor", DEFAULT_ACCENT_COLOR); }

    public static String getGbsettingsSectionsSearchurl(String sectionId) { return getString(getGbsettingsSections(sectionId), "searchUrl", null); }

    public static String getGbsettingsSectionsSectionurl(String sectionId) { return getString(getGbsettingsSections(sectionId), "sectionUrl", null); }

    /**
     * sendFileButton of the section; a form field has field.sendFile.button.
     */
    public static GBSettingsButton getGbsettingsSectionsSendfilebutton(String sectionId) { return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "sendFileButton")); }

    /**
     * send.mail text.
     */
    public static String getGbsettingsSectionsSendMail(String sectionId) { return getString(getObject(getGbsettingsSections(sectionId), "send"), "mail", null); }

    /**
     * The flat separatorColor; getGbsettingsSectionsSeparatorColor reads separator.color.
     */
    public static int getGbsettingsSectionsSeparatorcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "separatorColor", Color.TRANSPARENT); }

    /**
     * separator.color.
     */
    public static int getGbsettingsSectionsSeparatorColor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "separator"), "color", Color.TRANSPARENT); }

    /**
     * separatorType through SeparatorType.fromValue.
     */
    public static SettingsConstants.SeparatorType getGbsettingsSectionsSeparatortype(String sectionId) { return SettingsConstants.SeparatorType.fromValue(getString(getGbsettingsSections(sectionId), "separatorType", null)); }

    /**
     * service through Service.fromValue; getSectionIdForService compares this value.
     */
    public static SettingsConstants.Service getGbsettingsSectionsService(String sectionId) { return SettingsConstants.Service.fromValue(getString(getGbsettingsSections(sectionId), "service", null)); }

    /**
     * "" when missing.
     */
    public static String getGbsettingsSectionsServiceName(String sectionId) { return getString(getGbsettingsSections(sectionId), "serviceName", ""); }

    /**
     * 0 when services is missing or is not an array.
     */
    public static int getGbsettingsSectionsServicesCount(String sectionId) { return count(getObject(getGbsettingsSections(sectionId), "services")); }

    /**
     * services[index].title.
     */
    public static String getGbsettingsSectionsServicesTitle(String sectionId, int serviceIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "services"), serviceIndex), "title", null); }

    /**
     * services[index].type, as raw text.
     */
    public static String getGbsettingsSectionsServicesType(String sectionId, int serviceIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "services"), serviceIndex), "type", null); }

    public static GBIconImage getGbsettingsSectionsSettingsIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "settings"), "icon")); }

    /**
     * The section's shadow; getGbsettingsSectionsShadowWithFallback uses it when detail has none.
     */
    public static GBSettingsShadow getGbsettingsSectionsShadow(String sectionId) { return new GBSettingsShadow(getObject(getGbsettingsSections(sectionId), "shadow")); }

    /**
     * shape wrapped in GBSettingsShape.
     */
    public static GBSettingsShape getGbsettingsSectionsShape(String sectionId) { return new GBSettingsShape(getObject(getGbsettingsSections(sectionId), "shape")); }

    public static GBIconImage getGbsettingsSectionsShareIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "share"), "icon")); }

    /**
     * show.address; false when missing.
     */
    public static boolean getGbsettingsSectionsShowAddress(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "show"), "address", false); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsShowauthor(String sectionId) { return getBool(getGbsettingsSections(sectionId), "showAuthor", true); }

    /**
     * show.banner.background.image.
     */
    public static boolean getGbsettingsSectionsShowBannerBackgroundImage(String sectionId) { return getBool(getObject(getObject(getObject(getGbsettingsSections(sectionId), "show"), "banner"), "background"), "image", false); }

    /**
     * An int, 1 when missing; showCredits and showRecommend below follow the same rule.
     */
    public static int getGbsettingsSectionsShowcontact(String sectionId) { return getInt(getGbsettingsSections(sectionId), "showContact", 1); }

    public static boolean getGbsettingsSectionsShowCovers(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "show"), "covers", false); }

    public static int getGbsettingsSectionsShowcredits(String sectionId) { return getInt(getGbsettingsSections(sectionId), "showCredits", 1); }

    /**
     * show.current.user.
     */
    public static boolean getGbsettingsSectionsShowCurrentUser(String sectionId) { return getBool(getObject(getObject(getGbsettingsSections(sectionId), "show"), "current"), "user", false); }

    public static boolean getGbsettingsSectionsShowDistance(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "show"), "distance", false); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsShowinfos(String sectionId) { return getBool(getGbsettingsSections(sectionId), "showInfos", true); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsShowprofilepic(String sectionId) { return getBool(getGbsettingsSections(sectionId), "showProfilePic", true); }

    public static int getGbsettingsSectionsShowrecommend(String sectionId) { return getInt(getGbsettingsSections(sectionId), "showRecommend", 1); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsShowsummary(String sectionId) { return getBool(getGbsettingsSections(sectionId), "showSummary", true); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsShowthumb(String sectionId) { return getBool(getGbsettingsSections(sectionId), "showThumb", true); }

    /**
     * show.toolbar; false when missing.
     */
    public static boolean getGbsettingsSectionsShowToolbar(String sectionId) { return getBool(getObject(getGbsettingsSections(sectionId), "show"), "toolbar", false); }

    public static boolean getGbsettingsSectionsShowuppercase(String sectionId) { return getBool(getGbsettingsSections(sectionId), "showUppercase", false); }

    /**
     * slideshow.limit; 0 when missing.
     */
    public static int getGbsettingsSectionsSlideshowLimit(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "slideshow"), "limit", 0); }

    /**
     * 0 when social is missing or is not an array.
     */
    public static int getGbsettingsSectionsSocialCount(String sectionId) { return count(getObject(getGbsettingsSections(sectionId), "social")); }

    /**
     * social[index].icon through imageUrl.
     */
    public static String getGbsettingsSectionsSocialIconImageurl(String sectionId, int index) { return imageUrl(getObject(item(getObject(getGbsettingsSections(sectionId), "social"), index), "icon")); }

    /**
     * social[index].onColor.
     */
    public static int getGbsettingsSectionsSocialOncolor(String sectionId, int index) { return getColor(item(getObject(getGbsettingsSections(sectionId), "social"), index), "onColor", DEFAULT_ACCENT_COLOR); }

    /**
     * social[index].on.color.background.image, four objects inside the entry.
     */
    public static String getGbsettingsSectionsSocialOnColorBackgroundImageImageurl(String sectionId, int index) { return imageUrl(getObject(getObject(getObject(getObject(item(getObject(getGbsettingsSections(sectionId), "social"), index), "on"), "color"), "background"), "image")); }

    /**
     * social[index].type.
     */
    public static String getGbsettingsSectionsSocialType(String sectionId, int index) { return getString(item(getObject(getGbsettingsSections(sectionId), "social"), index), "type", null); }

    /**
     * sorting.defaultTabIndex; 0 when missing.
     */
    public static int getGbsettingsSectionsSortingDefaulttabindex(String sectionId) { return getInt(getObject(getGbsettingsSections(sectionId), "sorting"), "defaultTabIndex", 0); }

    public static int getGbsettingsSectionsSortingNormalbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "sorting"), "normalBackgroundColor", Color.TRANSPARENT); }

    public static int getGbsettingsSectionsSortingSelectedbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "sorting"), "selectedBackgroundColor", Color.TRANSPARENT); }

    /**
     * The sorting.tabs entry, by key or id.
     */
    public static String getGbsettingsSectionsSortingTabsTitle(String sectionId, String tabsKey) { return getString(item(getObject(getObject(getGbsettingsSections(sectionId), "sorting"), "tabs"), tabsKey), "title", null); }

    /**
     * sorting.template through TabTemplate.fromValue.
     */
    public static SettingsConstants.TabTemplate getGbsettingsSectionsSortingTemplate(String sectionId) { return SettingsConstants.TabTemplate.fromValue(getString(getObject(getGbsettingsSections(sectionId), "sorting"), "template", null)); }

    public static GBSettingsFont getGbsettingsSectionsSortingTitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "sorting"), "titleFont")); }

    public static int getGbsettingsSectionsSortingTitlefontColor(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "sorting"), "titleFont")).getColor(); }

    public static int getGbsettingsSectionsSortingTitlefontSize(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "sorting"), "titleFont")).getSize(); }

    public static String getGbsettingsSectionsSortingTitlefontUrl(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "sorting"), "titleFont")).getUrlFont(); }

    /**
     * sorting.titleSelectedColor.
     */
    public static int getGbsettingsSectionsSortingTitleselectedcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "sorting"), "titleSelectedColor", DEFAULT_ACCENT_COLOR); }

    public static String getGbsettingsSectionsSoundinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "soundInfosContentType", null); }

    /**
     * startExpandableMode through StartExpandableMode.fromValue.
     */
    public static SettingsConstants.StartExpandableMode getGbsettingsSectionsStartexpandablemode(String sectionId) { return SettingsConstants.StartExpandableMode.fromValue(getString(getGbsettingsSections(sectionId), "startExpandableMode", null)); }

    public static String getGbsettingsSectionsStreamurlandroid(String sectionId) { return getString(getGbsettingsSections(sectionId), "streamUrlAndroid", null); }

    public static GBSettingsButton getGbsettingsSectionsSubmitbutton(String sectionId) { return new GBSettingsButton(getObject(getGbsettingsSections(sectionId), "submitButton")); }

    public static String getGbsettingsSectionsSubmitbuttontext(String sectionId) { return getString(getGbsettingsSections(sectionId), "submitButtonText", null); }

    /**
     * subscribed.label.background.color.
     */
    public static int getGbsettingsSectionsSubscribedLabelBackgroundColor(String sectionId) { return getColor(getObject(getObject(getObject(getGbsettingsSections(sectionId), "subscribed"), "label"), "background"), "color", Color.TRANSPARENT); }

    /**
     * subscribed.labelFont.
     */
    public static GBSettingsFont getGbsettingsSectionsSubscribedLabelFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "subscribed"), "labelFont")); }

    public static GBIconImage getGbsettingsSectionsSubscribeIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "subscribe"), "icon")); }

    public static GBIconImage getGbsettingsSectionsSubscriptionIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "subscription"), "icon")); }

    /**
     * The raw subsections node; null when missing.
     */
    public static JsonNode getGbsettingsSectionsSubsections(String sectionId) { return getObject(getGbsettingsSections(sectionId), "subsections"); }

    /**
     * 0 when subsections is missing or is not an array.
     */
    public static int getGbsettingsSectionsSubsectionsCount(String sectionId) { return count(getObject(getGbsettingsSections(sectionId), "subsections")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsSubsectionsEnabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "subsectionsEnabled", false); }

    /**
     * subsections[index].icon through imageUrl.
     */
    public static String getGbsettingsSectionsSubsectionsIconImageurl(String sectionId, int subsectionIndex) { return imageUrl(getObject(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "icon")); }

    /**
     * ids is read as one text; an array value gives null, since getString rejects containers.
     */
    public static String getGbsettingsSectionsSubsectionsIds(String sectionId, int subsectionIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "ids", null); }

    /**
     * normalIconPerso through imageUrl.
     */
    public static String getGbsettingsSectionsSubsectionsNormaliconpersoImageurl(String sectionId, int subsectionIndex) { return imageUrl(getObject(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "normalIconPerso")); }

    /**
     * order, as text.
     */
    public static String getGbsettingsSectionsSubsectionsOrder(String sectionId, int subsectionIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "order", null); }

    /**
     * selectedIconPerso through imageUrl.
     */
    public static String getGbsettingsSectionsSubsectionsSelectediconpersoImageurl(String sectionId, int subsectionIndex) { return imageUrl(getObject(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "selectedIconPerso")); }

    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, int subsectionIndex) { return getString(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionIndex), "title", null); }

    /**
     * The subsection is found by id, or by position when the id is numeric and matches none.
     */
    public static String getGbsettingsSectionsSubsectionsTitle(String sectionId, String subsectionId) { return getString(item(getObject(getGbsettingsSections(sectionId), "subsections"), subsectionId), "title", null); }

    public static GBSettingsFont getGbsettingsSectionsSubtitlefont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "subtitleFont")); }

    public static int getGbsettingsSectionsSubtitlefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "subtitleFont")).getColor(); }

    public static String getGbsettingsSectionsSubtitlefontFonttype(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "subtitleFont")).getFontType(); }

    public static int getGbsettingsSectionsSubtitlefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "subtitleFont")).getSize(); }

    public static String getGbsettingsSectionsSubtitlefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "subtitleFont")).getUrlFont(); }

    /**
     * The section's targets; empty when missing.
     */
    public static String[] getGbsettingsSectionsTargets(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "targets"); }

    /**
     * The enum form; getGbsettingsSectionsTemplateString gives the raw text.
     */
    public static SettingsConstants.TemplateType getGbsettingsSectionsTemplate(String sectionId) { return SettingsConstants.TemplateType.fromValue(getString(getGbsettingsSections(sectionId), "template", null)); }

    public static String getGbsettingsSectionsTemplateString(String sectionId) { return getString(getGbsettingsSections(sectionId), "template", null); }

    /**
     * The templateToken entry by key, with the caller's default colour.
     */
    public static int getGbsettingsSectionsTemplatetokenBordercolor(String sectionId, String templateTokenKey, int defaultValue) { return getColor(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "borderColor", defaultValue); }

    /**
     * The templateToken entry by key, then its buttons array by position.
     */
    public static int getGbsettingsSectionsTemplatetokenButtonsCellbackgroundcolor(String sectionId, String templateTokenKey, int index1) { return getColor(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "buttons"), index1), "cellBackgroundColor", Color.TRANSPARENT); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsTemplatetokenButtonsIconcolor(String sectionId, String templateTokenKey, int index1) { return getColor(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "buttons"), index1), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * Colour of buttons[index1].textFont.
     */
    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontColor(String sectionId, String templateTokenKey, int index1) { return font(getObject(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "buttons"), index1), "textFont")).getColor(); }

    public static int getGbsettingsSectionsTemplatetokenButtonsTextfontSize(String sectionId, String templateTokenKey, int index1) { return font(getObject(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "buttons"), index1), "textFont")).getSize(); }

    public static String getGbsettingsSectionsTemplatetokenButtonsTextfontUrl(String sectionId, String templateTokenKey, int index1) { return font(getObject(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "buttons"), index1), "textFont")).getUrlFont(); }

    /**
     * True when missing.
     */
    public static boolean getGbsettingsSectionsTemplatetokenDisplaysubtitleonfirst(String sectionId, String templateTokenKey) { return getBool(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "displaySubtitleOnFirst", true); }

    /**
     * effect.image of the entry, as the enum.
     */
    public static SettingsConstants.EffectImage getGbsettingsSectionsTemplatetokenEffectImage(String sectionId, String templateTokenKey) { return SettingsConstants.EffectImage.fromValue(getString(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "effect"), "image", null)); }

    /**
     * The templateToken entry by key, then the sectionParams entry by its own key.
     */
    public static int getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundcolor(String sectionId, String templateTokenKey, String sectionParamsKey1) { return getColor(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "sectionParams"), sectionParamsKey1), "cellBackgroundColor", Color.TRANSPARENT); }

    /**
     * The sectionParams entry's cellBackgroundImage through imageUrl.
     */
    public static String getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundimageImageUrl(String sectionId, String templateTokenKey, String sectionParamsKey1) { return imageUrl(getObject(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "sectionParams"), sectionParamsKey1), "cellBackgroundImage")); }

    /**
     * 1 when missing.
     */
    public static float getGbsettingsSectionsTemplatetokenSectionparamsCellbackgroundopacity(String sectionId, String templateTokenKey, String sectionParamsKey1) { return getFloat(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "sectionParams"), sectionParamsKey1), "cellBackgroundOpacity", 1f); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsTemplatetokenSectionparamsIconcolor(String sectionId, String templateTokenKey, String sectionParamsKey1) { return getColor(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "sectionParams"), sectionParamsKey1), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * iconTexture through imageUrl.
     */
    public static String getGbsettingsSectionsTemplatetokenSectionparamsIcontextureImageurl(String sectionId, String templateTokenKey, String sectionParamsKey1) { return imageUrl(getObject(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "sectionParams"), sectionParamsKey1), "iconTexture")); }

    /**
     * DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsTemplatetokenSectionparamsTitlecolor(String sectionId, String templateTokenKey, String sectionParamsKey1) { return getColor(item(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "sectionParams"), sectionParamsKey1), "titleColor", DEFAULT_TEXT_COLOR); }

    /**
     * separatorColor of the templateToken entry.
     */
    public static int getGbsettingsSectionsTemplatetokenSeparatorcolor(String sectionId, String templateTokenKey) { return getColor(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "separatorColor", Color.TRANSPARENT); }

    /**
     * The caller's default when showIcon is missing.
     */
    public static boolean getGbsettingsSectionsTemplatetokenShowicon(String sectionId, String templateTokenKey, boolean defaultValue) { return getBool(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "showIcon", defaultValue); }

    /**
     * True when missing, like showTitle below.
     */
    public static boolean getGbsettingsSectionsTemplatetokenShowpager(String sectionId, String templateTokenKey) { return getBool(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "showPager", true); }

    public static boolean getGbsettingsSectionsTemplatetokenShowtitle(String sectionId, String templateTokenKey) { return getBool(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "showTitle", true); }

    /**
     * The entry's subtitle text.
     */
    public static String getGbsettingsSectionsTemplatetokenSubtitle(String sectionId, String templateTokenKey) { return getString(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "subtitle", null); }

    /**
     * Colour of the entry's subtitleFont.
     */
    public static int getGbsettingsSectionsTemplatetokenSubtitlefontColor(String sectionId, String templateTokenKey) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "subtitleFont")).getColor(); }

    public static int getGbsettingsSectionsTemplatetokenSubtitlefontSize(String sectionId, String templateTokenKey) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "subtitleFont")).getSize(); }

    public static String getGbsettingsSectionsTemplatetokenSubtitlefontUrl(String sectionId, String templateTokenKey) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "subtitleFont")).getUrlFont(); }

    /**
     * Size of the entry's titleFont.
     */
    public static int getGbsettingsSectionsTemplatetokenTitlefontSize(String sectionId, String templateTokenKey) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "titleFont")).getSize(); }

    public static String getGbsettingsSectionsTemplatetokenTitlefontUrl(String sectionId, String templateTokenKey) { return font(getObject(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "titleFont")).getUrlFont(); }

    /**
     * titleHorizontalAlign through HorizontalAlign.fromValue, without the fallback that
     * getHorizontalAlign takes.
     */
    public static SettingsConstants.HorizontalAlign getGbsettingsSectionsTemplatetokenTitlehorizontalalign(String sectionId, String templateTokenKey) { return SettingsConstants.HorizontalAlign.fromValue(getString(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "titleHorizontalAlign", null)); }

    /**
     * titleVerticalAlign through VerticalAlign.fromValue.
     */
    public static SettingsConstants.VerticalAlign getGbsettingsSectionsTemplatetokenTitleverticalalign(String sectionId, String templateTokenKey) { return SettingsConstants.VerticalAlign.fromValue(getString(item(getObject(getGbsettingsSections(sectionId), "templateToken"), templateTokenKey), "titleVerticalAlign", null)); }

    /**
     * terms.icon.
     */
    public static GBIconImage getGbsettingsSectionsTermsIcon(String sectionId) { return new GBIconImage(getObject(getObject(getGbsettingsSections(sectionId), "terms"), "icon")); }

    /**
     * textFont as a font object; the four getters below each build another.
     */
    public static GBSettingsFont getGbsettingsSectionsTextfont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "textFont")); }

    public static int getGbsettingsSectionsTextfontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "textFont")).getColor(); }

    public static String getGbsettingsSectionsTextfontFonttype(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "textFont")).getFontType(); }

    public static int getGbsettingsSectionsTextfontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "textFont")).getSize(); }

    public static String getGbsettingsSectionsTextfontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "textFont")).getUrlFont(); }

    /**
     * thumb.background as a GBSettingsBackground.
     */
    public static GBSettingsBackground getGbsettingsSectionsThumbBackground(String sectionId) { return new GBSettingsBackground(getObject(getObject(getGbsettingsSections(sectionId), "thumb"), "background")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsThumbenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "thumbEnabled", false); }

    /**
     * thumbFormat through ThumbFormat.fromValue.
     */
    public static SettingsConstants.ThumbFormat getGbsettingsSectionsThumbformat(String sectionId) { return SettingsConstants.ThumbFormat.fromValue(getString(getGbsettingsSections(sectionId), "thumbFormat", null)); }

    /**
     * thumbPosition through ThumbPosition.fromValue.
     */
    public static SettingsConstants.ThumbPosition getGbsettingsSectionsThumbposition(String sectionId) { return SettingsConstants.ThumbPosition.fromValue(getString(getGbsettingsSections(sectionId), "thumbPosition", null)); }

    /**
     * Colour of timelineFont.
     */
    public static int getGbsettingsSectionsTimelinefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "timelineFont")).getColor(); }

    public static String getGbsettingsSectionsTimelinefontFonturl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "timelineFont")).getUrlFont(); }

    /**
     * DEFAULT_ACCENT_COLOR when missing.
     */
    public static int getGbsettingsSectionsTimelineoncolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "timelineOnColor", DEFAULT_ACCENT_COLOR); }

    /**
     * timerFont.
     */
    public static GBSettingsFont getGbsettingsSectionsTimerFont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "timerFont")); }

    public static String getGbsettingsSectionsTitle(String sectionId) { return getString(getGbsettingsSections(sectionId), "title", null); }

    /**
     * titleAlign, as raw text.
     */
    public static String getGbsettingsSectionsTitlealign(String sectionId) { return getString(getGbsettingsSections(sectionId), "titleAlign", null); }

    /**
     * titleBreak.helperFont.
     */
    public static GBSettingsFont getGbsettingsSectionstitleBreakhelperFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "titleBreak"), "helperFont")); }

    /**
     * titleBreak.titleFont.
     */
    public static GBSettingsFont getGbsettingsSectionstitleBreaktitleFont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "titleBreak"), "titleFont")); }

    /**
     * titleFont as a font object.
     */
    public static GBSettingsFont getGbsettingsSectionsTitlefont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "titleFont")); }

    public static int getGbsettingsSectionsTitlefontColor(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "titleFont")).getColor(); }

    public static String getGbsettingsSectionsTitlefontFonttype(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "titleFont")).getFontType(); }

    public static int getGbsettingsSectionsTitlefontSize(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "titleFont")).getSize(); }

    public static String getGbsettingsSectionsTitlefontUrl(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "titleFont")).getUrlFont(); }

    /**
     * Same key and result as getGbsettingsSectionsTitlefontUrl.
     */
    public static String getGbsettingsSectionsTitlefontUrlfont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "titleFont")).getUrlFont(); }

    /**
     * twitterIcon.image through imageUrl.
     */
    public static String getGbsettingsSectionsTwittericonImageImageUrl(String sectionId) { return imageUrl(getObject(getObject(getGbsettingsSections(sectionId), "twitterIcon"), "image")); }

    /**
     * twitterIcon.normalColor; DEFAULT_TEXT_COLOR when missing.
     */
    public static int getGbsettingsSectionsTwittericonNormalcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "twitterIcon"), "normalColor", DEFAULT_TEXT_COLOR); }

    /**
     * type through ModuleType.fromValue; the module scans compare this value.
     */
    public static SettingsConstants.ModuleType getGbsettingsSectionsType(String sectionId) { return SettingsConstants.ModuleType.fromValue(getString(getGbsettingsSections(sectionId), "type", null)); }

    /**
     * Raw type text.
     */
    public static String getGbsettingsSectionsTypeString(String sectionId) { return getString(getGbsettingsSections(sectionId), "type", null); }

    /**
     * Transparent when missing.
     */
    public static int getGbsettingsSectionsUnebackgroundcolor(String sectionId) { return getColor(getGbsettingsSections(sectionId), "uneBackgroundColor", Color.TRANSPARENT); }

    public static GBSettingsFont getGbsettingsSectionsUnefont(String sectionId) { return font(getObject(getGbsettingsSections(sectionId), "uneFont")); }

    /**
     * A float, 1 when missing.
     */
    public static float getGbsettingsSectionsUneopacity(String sectionId) { return getFloat(getGbsettingsSections(sectionId), "uneOpacity", 1f); }

    /**
     * une.subtitleFont, inside an une object, while uneFont is a flat key.
     */
    public static GBSettingsFont getGbsettingsSectionsUneSubtitlefont(String sectionId) { return font(getObject(getObject(getGbsettingsSections(sectionId), "une"), "subtitleFont")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsSectionsUsebackbuttonmenu(String sectionId) { return getBool(getGbsettingsSections(sectionId), "useBackbuttonMenu", false); }

    public static boolean getGbsettingsSectionsUsefirstarrayasbanner(String sectionId) { return getBool(getGbsettingsSections(sectionId), "useFirstArrayAsBanner", false); }

    /**
     * validationButton.settings.button.
     */
    public static GBSettingsButton getGbsettingsSectionsValidationbuttonSettingsButton(String sectionId) { return new GBSettingsButton(getObject(getObject(getObject(getGbsettingsSections(sectionId), "validationButton"), "settings"), "button")); }

    public static String getGbsettingsSectionsVideoinfoscontenttype(String sectionId) { return getString(getGbsettingsSections(sectionId), "videoInfosContentType", null); }

    /**
     * videoItem through VideoItem.fromValue.
     */
    public static SettingsConstants.VideoItem getGbsettingsSectionsVideoitem(String sectionId) { return SettingsConstants.VideoItem.fromValue(getString(getGbsettingsSections(sectionId), "videoItem", null)); }

    public static boolean getGbsettingsSectionsWebviewzoomenabled(String sectionId) { return getBool(getGbsettingsSections(sectionId), "webviewZoomEnabled", false); }

    /**
     * widgetTargets; empty when missing.
     */
    public static String[] getGbsettingsSectionsWidgettargets(String sectionId) { return getStringArray(getGbsettingsSections(sectionId), "widgetTargets"); }

    /**
     * writing.buttonBackgroundColor; its gradient is read from
     * writing.button.background.colorGradient.
     */
    public static int getGbsettingsSectionsWritingButtonbackgroundcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "writing"), "buttonBackgroundColor", Color.TRANSPARENT); }

    /**
     * writing.button.background.colorGradient.
     */
    public static GBSettingsGradient getGbsettingsSectionswritingButtonBackgroundColorGradient(String sectionId) { return new GBSettingsGradient(getObject(getObject(getObject(getObject(getGbsettingsSections(sectionId), "writing"), "button"), "background"), "colorGradient")); }

    /**
     * writing.iconColor.
     */
    public static int getGbsettingsSectionsWritingIconcolor(String sectionId) { return getColor(getObject(getGbsettingsSections(sectionId), "writing"), "iconColor", DEFAULT_ACCENT_COLOR); }

    /**
     * The global separatorColor; transparent when missing.
     */
    public static int getGbsettingsSeparatorcolor() { return getColor(getGbsettings(), "separatorColor", Color.TRANSPARENT); }

    public static boolean getGbsettingsSharedownloadandroidonly() { return getBool(getGbsettings(), "shareDownloadAndroidOnly", false); }

    /**
     * sleepMode.defaultValue; 30 when missing.
     */
    public static int getGbsettingsSleepModeDefaultValue() { return getInt(getObject(getGbsettings(), "sleepMode"), "defaultValue", 30); }

    /**
     * sleepMode.saveButton.
     */
    public static GBSettingsButton getGbsettingsSleepModeSaveButton() { return new GBSettingsButton(getObject(getObject(getGbsettings(), "sleepMode"), "saveButton")); }

    public static String getGbsettingsSoundinfoscontenttype() { return getString(getGbsettings(), "soundInfosContentType", null); }

    /**
     * stats.googleAnalyticsEnabled; false when missing.
     */
    public static boolean getGbsettingsStatsGoogleAnalyticsEnabled() { return getBool(getObject(getGbsettings(), "stats"), "googleAnalyticsEnabled", false); }

    /**
     * subscription.background.color.
     */
    public static int getGbsettingsSubscriptionBackgroundColor() { return getColor(getObject(getObject(getGbsettings(), "subscription"), "background"), "color", Color.TRANSPARENT); }

    /**
     * subscription.background.colorGradient.
     */
    public static GBSettingsGradient getGbsettingsSubscriptionBackgroundColorGradient() { return new GBSettingsGradient(getObject(getObject(getObject(getGbsettings(), "subscription"), "background"), "colorGradient")); }

    /**
     * The same subscription.background object, read as an image, so one node can carry both a
     * colour and an image url.
     */
    public static String getGbsettingsSubscriptionBackgroundImageUrl() { return imageUrl(getObject(getObject(getGbsettings(), "subscription"), "background")); }

    /**
     * subscription.close.icon.color.
     */
    public static int getGbsettingsSubscriptionCloseIconColor() { return getColor(getObject(getObject(getObject(getGbsettings(), "subscription"), "close"), "icon"), "color", DEFAULT_ACCENT_COLOR); }

    /**
     * subscription.content.description.
     */
    public static String getGbsettingsSubscriptionContentDescription() { return getString(getObject(getObject(getGbsettings(), "subscription"), "content"), "description", null); }

    /**
     * The subscription.content.links entry, by key or id.
     */
    public static JsonNode getGbsettingsSubscriptionContentLinks(String linksKey) { return item(getObject(getObject(getObject(getGbsettings(), "subscription"), "content"), "links"), linksKey); }

    /**
     * subscription.content.logo through imageUrl.
     */
    public static String getGbsettingsSubscriptionContentLogoUrl() { return imageUrl(getObject(getObject(getObject(getGbsettings(), "subscription"), "content"), "logo")); }

    public static String getGbsettingsSubscriptionContentTerms() { return getString(getObject(getObject(getGbsettings(), "subscription"), "content"), "terms", null); }

    /**
     * subscription.content.title.
     */
    public static String getGbsettingsSubscriptionContentTitle() { return getString(getObject(getObject(getGbsettings(), "subscription"), "content"), "title", null); }

    public static GBSettingsFont getGbsettingsSubscriptionLinkFont() { return font(getObject(getObject(getGbsettings(), "subscription"), "linkFont")); }

    /**
     * A new modifiable list on each call, so callers may change it without touching the settings.
     */
    public static List<String> getGbsettingsSubscriptionLinksOrder() { return new ArrayList<>(Arrays.asList(getStringArray(getObject(getObject(getGbsettings(), "subscription"), "links"), "order"))); }

    /**
     * subscription.order, as a new list.
     */
    public static List<String> getGbsettingsSubscriptionOrder() { return new ArrayList<>(Arrays.asList(getStringArray(getObject(getGbsettings(), "subscription"), "order"))); }

    /**
     * The subscriptions entry by key, then action.button.
     */
    public static GBSettingsButton getGbsettingsSubscriptionsActionButton(String subscriptionsKey) { return new GBSettingsButton(getObject(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "action"), "button")); }

    /**
     * background.color of the subscriptions entry.
     */
    public static int getGbsettingsSubscriptionsBackgroundColor(String subscriptionsKey) { return getColor(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "background"), "color", Color.TRANSPARENT); }

    /**
     * background.colorGradient of the subscriptions entry.
     */
    public static GBSettingsGradient getGbsettingsSubscriptionsBackgroundColorGradient(String subscriptionsKey) { return new GBSettingsGradient(getObject(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "background"), "colorGradient")); }

    /**
     * subscription.separator.color.
     */
    public static int getGbsettingsSubscriptionSeparatorColor() { return getColor(getObject(getObject(getGbsettings(), "subscription"), "separator"), "color", Color.TRANSPARENT); }

    /**
     * subscription.shadow.enabled; false when missing.
     */
    public static boolean getGbsettingsSubscriptionShadowEnabled() { return getBool(getObject(getObject(getGbsettings(), "subscription"), "shadow"), "enabled", false); }

    /**
     * Raw text, meant for getSubscriptionShape.
     */
    public static String getGbsettingsSubscriptionShape() { return getString(getObject(getGbsettings(), "subscription"), "shape", null); }

    /**
     * subscription.content.action.button.title of the subscriptions entry: five objects inside it.
     */
    public static String getGbsettingsSubscriptionsSubscriptionContentActionButtonTitle(String subscriptionsKey) { return getString(getObject(getObject(getObject(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "subscription"), "content"), "action"), "button"), "title", null); }

    /**
     * subscription.content.description of the subscriptions entry.
     */
    public static String getGbsettingsSubscriptionsSubscriptionContentDescription(String subscriptionsKey) { return getString(getObject(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "subscription"), "content"), "description", null); }

    /**
     * subscription.content.title of the subscriptions entry.
     */
    public static String getGbsettingsSubscriptionsSubscriptionContentTitle(String subscriptionsKey) { return getString(getObject(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "subscription"), "content"), "title", null); }

    /**
     * textFont of the subscriptions entry.
     */
    public static GBSettingsFont getGbsettingsSubscriptionsTextFont(String subscriptionsKey) { return font(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "textFont")); }

    public static GBSettingsFont getGbsettingsSubscriptionsTitleFont(String subscriptionsKey) { return font(getObject(item(getObject(getGbsettings(), "subscriptions"), subscriptionsKey), "titleFont")); }

    /**
     * subscription.textFont.
     */
    public static GBSettingsFont getGbsettingsSubscriptionTextFont() { return font(getObject(getObject(getGbsettings(), "subscription"), "textFont")); }

    /**
     * subscription.titleFont.
     */
    public static GBSettingsFont getGbsettingsSubscriptionTitleFont() { return font(getObject(getObject(getGbsettings(), "subscription"), "titleFont")); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsTcFormEnabled() { return getBool(getGbsettings(), "tcFormEnabled", false); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsuseOriginalImageIfPossible() { return getBool(getGbsettings(), "useOriginalImageIfPossible", false); }

    /**
     * False when missing.
     */
    public static boolean getGbsettingsUsergroupsdisabled() { return getBool(getGbsettings(), "usergroupsDisabled", false); }

    /**
     * The global videoInfosContentType; sections have their own.
     */
    public static String getGbsettingsVideoinfoscontenttype() { return getString(getGbsettings(), "videoInfosContentType", null); }

    /**
     * webviewBaseUrl text; null when missing.
     */
    public static String getGbsettingsWebviewbaseurl() { return getString(getGbsettings(), "webviewBaseUrl", null); }

    // endregion
}
