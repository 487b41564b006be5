/*
 * Turns the string values of the settings JSON into typed enum constants, and keeps a small holder
 * for the row colours of minimal lists. Every enum keeps its JSON string in a final field, returns
 * it through SettingsValue.getValue, and sends its static fromValue to the shared find helper with
 * its own fallback constant. find scans the constants in declaration order and compares exactly,
 * so an unknown, null or differently cased string gives that enum's fallback. HorizontalAlign and
 * EffectImage also turn a parsed constant into an Android Gravity flag or an int overlay code. No
 * state is shared beyond the immutable constants and the public fields of MinimalArticlesParams.
 */
package com.obvizo.v2.data;

/**
 * Constants of the settings JSON read by {@link Settings}: each enum lists the values one settings
 * key can take, each constant with the exact string that stands for it in the JSON, and a lookup
 * {@code fromValue(String)} that gives a fallback constant for a missing or unknown string.
 *
 * <p>String conventions:
 * <ul>
 * <li>section "type": {@link ModuleType}, "GBModuleType" + module name, e.g. "GBModuleTypeArticle";</li>
 * <li>section "template" and "detail.template": {@link TemplateType}, "GB" + module + "ListTemplateType"
 * or "DetailTemplateType" + variant, e.g. "GBArticleListTemplateTypeClassic" for ARTICLE_LIST_CLASSIC;</li>
 * <li>every other enum: a short lowerCamelCase word, e.g. "left", "squareRounded", "livePlus".</li>
 * </ul>
 * Lookups compare exactly (case-sensitive).
 */
public abstract class SettingsConstants {

    /**
     * Implemented by every enum below: the string that stands for the constant in the settings.
     */
    public interface SettingsValue {
        /**
         * Gives back the exact JSON string, so for a constant whose string is unique in its enum,
         * fromValue(c.getValue()) returns c again.
         */
        String getValue();
    }

    /**
     * The constant whose value equals the given string, or the fallback for null or unknown strings.
     */
    static <E extends Enum<E> & SettingsValue> E find(Class<E> type, String value, E fallback) {
        // A null value, for example a key missing from the JSON, skips the scan and goes straight
        // to the fallback.
        if (value != null) {
            // The bound on E makes the class an enum that carries a value, so getEnumConstants
            // yields its constants in declaration order. The scan is linear, which costs more for
            // the long enums such as TemplateType.
            for (E constant : type.getEnumConstants()) {
                // Calling equals on the input, not on the constant's value, keeps the compare
                // case-sensitive. If two constants ever shared a string, the one declared first
                // would win.
                if (value.equals(constant.getValue())) {
                    return constant;
                }
            }
        }
        // The fallback is reached for null input and for any string that matches no constant, e.g.
        // ThumbPosition.fromValue("Left") returns LEFT only because LEFT is that enum's fallback.
        return fallback;
    }

    /**
     * Module of a section, read from the section's "type".
     */
    public enum ModuleType implements SettingsValue {
        /**
         * Each string is the whole "type" value of a section. A string with a different case or an
         * extra character matches nothing and gives UNKNOWN.
         */
        ABOUT("GBModuleTypeAbout"),
        ARTICLE("GBModuleTypeArticle"),
        BOOKMARK("GBModuleTypeBookmark"),
        CHAT("GBModuleTypeChat"),
        CLICKTO("GBModuleTypeClickTo"),
        COMMERCE("GBModuleTypeCommerce"),
        /**
         * The word after "Commerce" is in lower case in these strings, so
         * "GBModuleTypeCommerceBag" would not match COMMERCE_BAG and would give UNKNOWN.
         */
        COMMERCE_BAG("GBModuleTypeCommercebag"),
        COMMERCE_COLLECTIONS("GBModuleTypeCommercecollectionslist"),
        COMMERCE_SEARCH("GBModuleTypeCommercesearch"),
        COMMERCE_TOS("GBModuleTypeCommercetos"),
        CONTACT("GBModuleTypeContact"),
        COUPONING("GBModuleTypeCouponing"),
        CUSTOM("GBModuleTypeCustom"),
        /**
         * The lookup goes by the string only, so this constant is reached through
         * "GBModuleTypeAgenda" and not through any string built from the constant name.
         */
        EVENT("GBModuleTypeAgenda"),
        FORM("GBModuleTypeForm"),
        HOME("GBModuleTypeHome"),
        LIVE("GBModuleTypeLive"),
        LOYALTY("GBModuleTypeLoyalty"),
        MAP("GBModuleTypeMap"),
        /**
         * This string differs from MAP's by a single trailing "s". Because the compare is exact,
         * the two never match each other.
         */
        MAPS_DISTANT("GBModuleTypeMaps"),
        NODE("GBModuleTypeNode"),
        PHOTO("GBModuleTypePhoto"),
        PLUGIN("GBModuleTypePlugin"),
        PROFILE("GBModuleTypeProfile"),
        PROFILE_ADVANCED("GBModuleTypeProfileAdvanced"),
        /**
         * The string starts with "GBModuleTypeCommerce" like the commerce constants, but the whole
         * string must match, so no prefix decides the module.
         */
        PROFILE_COMMERCE("GBModuleTypeCommerceprofile"),
        QRCODE("GBModuleTypeQrcode"),
        SEARCH("GBModuleTypeSearch"),
        SETTINGS("GBModuleTypeSettings"),
        SHOP("GBModuleTypeShop"),
        SOUND("GBModuleTypeSound"),
        SUBMIT("GBModuleTypeSubmit"),
        TOS("GBModuleTypeTos"),
        TWITTER("GBModuleTypeTwitter"),
        USERLIST("GBModuleTypeUserlist"),
        VIDEO("GBModuleTypeVideo"),
        /**
         * This is the fallback of fromValue, so callers must handle UNKNOWN for sections whose
         * type is missing or not listed.
         */
        UNKNOWN("");

        /**
         * The field is final and set once by the constructor, so the string tied to a constant
         * cannot change at run time.
         */
        private final String value;

        /**
         * Enum constructors are private, so the strings listed above are the only values this enum
         * can hold.
         */
        ModuleType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * This delegates to find with UNKNOWN as the fallback. For example
         * fromValue("GBModuleTypeVideo") returns VIDEO, while fromValue(null) returns UNKNOWN.
         */
        public static ModuleType fromValue(String value) { return find(ModuleType.class, value, UNKNOWN); }
    }

    /**
     * Layout of a section list ("template") or of its detail screen ("detail.template").
     */
    public enum TemplateType implements SettingsValue {
        /**
         * List layouts and detail layouts share this one enum, so both "template" and
         * "detail.template" parse into the same set of constants.
         */
        ABOUT_LIST_CLASSIC("GBAboutListTemplateTypeClassic"),
        ABOUT_LIST_BANNER("GBAboutListTemplateTypeBanner"),
        ABOUT_LIST_BANNER_TITLE("GBAboutListTemplateTypeBannerTitle"),
        AGENDA_LIST_EXPANDABLE("GBAgendaListTemplateTypeExpandable"),
        AGENDA_LIST_MAP_EXPANDABLE("GBAgendaListTemplateTypeMapExpandable"),
        ARTICLE_LIST_CLASSIC("GBArticleListTemplateTypeClassic"),
        ARTICLE_LIST_CLASSIC_UNE("GBArticleListTemplateTypeClassicUne"),
        ARTICLE_LIST_CHECKERBOARD("GBArticleListTemplateTypeCheckerboard"),
        ARTICLE_LIST_ENRICHED("GBArticleListTemplateTypeEnriched"),
        ARTICLE_LIST_GRID_CLASSIC("GBArticleListTemplateTypeGridClassic"),
        ARTICLE_LIST_IMMERSIVE("GBArticleListTemplateTypeImmersive"),
        ARTICLE_LIST_MINIMAL_COLOR("GBArticleListTemplateTypeMinimalColor"),
        ARTICLE_LIST_MINIMAL_PHOTOS("GBArticleListTemplateTypeMinimalPhotos"),
        ARTICLE_LIST_SLIDESHOW("GBArticleListTemplateTypeSlideshow"),
        ARTICLE_LIST_UNEGRID("GBArticleListTemplateTypeUnegrid"),
        ARTICLE_LIST_VISUELS("GBArticleListTemplateTypeVisuels"),
        BOOKMARK_LIST_CLASSIC("GBBookmarkListTemplateTypeClassic"),
        CHAT_LIST_SQUARE("GBChatListTemplateTypeSquare"),
        CHAT_LIST_ROUNDED("GBChatListTemplateTypeRounded"),
        CHAT_LIST_NO_PIC("GBChatListTemplateTypeNoPic"),
        CONTACT_LIST_CLASSIC("GBContactListTemplateTypeClassic"),
        CONTACT_LIST_BUTTON("GBContactListTemplateTypeButton"),
        COUPONING_LIST_CLASSIC("GBCouponingListTemplateTypeClassic"),
        COUPONING_LIST_VISUAL("GBCouponingListTemplateTypeVisual"),
        FORM_LIST_CLASSIC("GBFormListTemplateTypeClassic"),
        HOME_LIST_CLASSIC("GBHomeListTemplateTypeClassic"),
        LIVE_LIST_CLASSIC("GBLiveListTemplateTypeClassic"),
        LIVE_LIST_PLUS("GBLiveListTemplateTypePlus"),
        LOYALTY_LIST_SQUARE("GBLoyaltyListTemplateTypeSquare"),
        LOYALTY_LIST_ROUNDED("GBLoyaltyListTemplateTypeRounded"),
        LOYALTY_LIST_PROGRESS("GBLoyaltyListTemplateTypeProgress"),
        MAP_LIST_CLASSIC("GBMapListTemplateTypeClassic"),
        MAP_LIST_GRID("GBMapListTemplateTypeGrid"),
        MAP_LIST_SPLIT("GBMapListTemplateTypeSplit"),
        MAP_LIST_VISUAL("GBMapListTemplateTypeVisual"),
        NODE_LIST_CLASSIC("GBNodeListTemplateTypeClassic"),
        NODE_LIST_CLASSIC_COLOR("GBNodeListTemplateTypeClassicColor"),
        NODE_LIST_GRID("GBNodeListTemplateTypeGrid"),
        NODE_LIST_GRID_COLOR("GBNodeListTemplateTypeGridColor"),
        NODE_LIST_SCRATCH("GBNodeListTemplateTypeScratch"),
        NODE_LIST_SLIDESHOW("GBNodeListTemplateTypeSlideshow"),
        NODE_LIST_UNE_GRID("GBNodeListTemplateTypeUneGrid"),
        NODE_LIST_UNE_GRID_COLOR("GBNodeListTemplateTypeUneGridColor"),
        NODE_LIST_VISUELS("GBNodeListTemplateTypeVisuels"),
        NODE_LIST_VISUELS_COLOR("GBNodeListTemplateTypeVisuelsColor"),
        PHOTO_LIST_CLASSIC("GBPhotoListTemplateTypeClassic"),
        PHOTO_LIST_SQUARE("GBPhotoListTemplateTypeSquare"),
        PHOTO_LIST_EDGETOEDGE("GBPhotoListTemplateTypeEdgetoedge"),
        PHOTO_LIST_INSTAGRAM("GBPhotoListTemplateTypeInstagram"),
        PHOTO_LIST_PINTEREST("GBPhotoListTemplateTypePinterest"),
        PROFILE_LIST_CLASSIC("GBProfileListTemplateTypeClassic"),
        /**
         * The constant name leaves out LIST, yet its string still follows the "ListTemplateType"
         * pattern, and only the string counts for the lookup.
         */
        PROFILE_ADVANCED_CLASSIC("GBProfileAdvancedListTemplateTypeClassic"),
        SETTINGS_LIST_CLASSIC("GBSettingsListTemplateTypeClassic"),
        SHOP_LIST_CLASSIC("GBShopListTemplateTypeClassic"),
        SOUND_LIST_CLASSIC("GBSoundListTemplateTypeClassic"),
        SOUND_LIST_GRENADINE("GBSoundListTemplateTypeGrenadine"),
        SUBMIT_LIST_CLASSIC("GBSubmitListTemplateTypeClassic"),
        TWITTER_LIST_CLASSIC("GBTwitterListTemplateTypeClassic"),
        TWITTER_LIST_BANNER("GBTwitterListTemplateTypeBanner"),
        TWITTER_LIST_PROFILE("GBTwitterListTemplateTypeProfile"),
        USER_LIST_CLASSIC("GBUserListTemplateTypeClassic"),
        USER_LIST_GRID("GBUserListTemplateTypeGrid"),
        VIDEO_LIST_CLASSIC("GBVideoListTemplateTypeClassic"),
        VIDEO_LIST_CLASSIC_UNE("GBVideoListTemplateTypeClassicUne"),
        VIDEO_LIST_GRID_CLASSIC("GBVideoListTemplateTypeGridClassic"),
        VIDEO_LIST_MINIMAL_COLOR("GBVideoListTemplateTypeMinimalColor"),
        VIDEO_LIST_MINIMAL_PHOTOS("GBVideoListTemplateTypeMinimalPhotos"),
        VIDEO_LIST_SLIDESHOW("GBVideoListTemplateTypeSlideshow"),
        VIDEO_LIST_UNEGRID("GBVideoListTemplateTypeUnegrid"),
        VIDEO_LIST_VISUELS("GBVideoListTemplateTypeVisuels"),
        /**
         * The detail layouts start here. Because the enum is shared, fromValue will also accept a
         * list string read from "detail.template", and a detail string read from "template".
         */
        ARTICLE_DETAIL_CLASSIC("GBArticleDetailTemplateTypeClassic"),
        ARTICLE_DETAIL_TOOLBARUP("GBArticleDetailTemplateTypeToolbarup"),
        ARTICLE_DETAIL_TOOLBAR_ANDROID("GBArticleDetailTemplateTypeToolbarAndroid"),
        ARTICLE_DETAIL_TOOLBAR_SWIPE("GBArticleDetailTemplateTypeToolbarSwipe"),
        ARTICLE_DETAIL_TOOLBAR_SLIDE_GRENADINE("GBArticleDetailTemplateTypeToolbarSlideGrenadine"),
        CHAT_DETAIL_SQUARE("GBChatDetailTemplateTypeSquare"),
        CHAT_DETAIL_NO_PIC("GBChatDetailTemplateTypeNoPic"),
        COUPONING_DETAIL_BANNER("GBCouponingDetailTemplateTypeBanner"),
        COUPONING_DETAIL_MINIMAL("GBCouponingDetailTemplateTypeMinimal"),
        SOUND_DETAIL_TOOLBARUP("GBSoundDetailTemplateTypeToolbarup"),
        SOUND_DETAIL_TOOLBARUP_BANNER("GBSoundDetailTemplateTypeToolbarupBanner"),
        SOUND_DETAIL_TOOLBAR_SLIDE("GBSoundDetailTemplateTypeToolbarSlide"),
        SOUND_DETAIL_TOOLBAR_SLIDE_GRENADINE("GBSoundDetailTemplateTypeToolbarSlideGrenadine"),
        SOUND_DETAIL_TOOLBAR_SWIPE("GBSoundDetailTemplateTypeToolbarSwipe"),
        /**
         * This is the fallback for any layout string not listed above, including a layout string
         * from a module with no matching constant.
         */
        UNKNOWN("");

        private final String value;

        TemplateType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Every constant is scanned before UNKNOWN is returned, since find goes through all
         * declared constants until one matches.
         */
        public static TemplateType fromValue(String value) { return find(TemplateType.class, value, UNKNOWN); }
    }

    /**
     * Content layout of a detail screen ("detail.contentTemplate").
     */
    public enum ContentTemplateType implements SettingsValue {
        /**
         * Most content layouts here use the "GBArticleContentTemplateType" prefix, while HTML
         * below uses another prefix. Each must be matched in full.
         */
        CLASSIC("GBArticleContentTemplateTypeClassic"),
        CLASSIC_GRENADINE("GBArticleContentTemplateTypeClassicGrenadine"),
        BANNER("GBArticleContentTemplateTypeBanner"),
        BANNER_INFOS("GBArticleContentTemplateTypeBannerInfos"),
        BANNER_NO_NAVBAR("GBArticleContentTemplateTypeBannerNoNavbar"),
        /**
         * This is the only string here that ends in an upper-case acronym, so
         * "GBMapsContentTemplateTypeHtml" would give UNKNOWN.
         */
        HTML("GBMapsContentTemplateTypeHTML"),
        UNKNOWN("");

        private final String value;

        ContentTemplateType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * This falls back to UNKNOWN rather than CLASSIC, so a detail screen without
         * "detail.contentTemplate" is not silently given the classic layout by this method.
         */
        public static ContentTemplateType fromValue(String value) { return find(ContentTemplateType.class, value, UNKNOWN); }
    }

    /**
     * Service behind a section ("service"), e.g. the stream kind of a live section.
     */
    public enum Service implements SettingsValue {
        /**
         * These strings are lowerCamelCase, e.g. "liveRadio". "liveradio" or "LiveRadio" would
         * give UNKNOWN.
         */
        LIVERADIO("liveRadio"),
        LIVEPLUS("livePlus"),
        LIVEVIDEO("liveVideo"),
        PODCAST("podcast"),
        SOUNDCLOUD("soundcloud"),
        CLASSIC_TOS("classicTos"),
        CLASSIC_PRIVACY("classicPrivacy"),
        UNKNOWN("");

        private final String value;

        Service(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * UNKNOWN is the fallback, so sections without a "service" key parse to UNKNOWN.
         */
        public static Service fromValue(String value) { return find(Service.class, value, UNKNOWN); }
    }

    /**
     * Category bar of a section with subsections ("categories.template").
     */
    public enum CategoryTemplate implements SettingsValue {
        /**
         * NONE is an explicit choice. It is reached only through the exact string "none" and is
         * not the fallback.
         */
        NONE("none"),
        PAGER("pager"),
        DROPDOWN("dropdown"),
        CIRCLEBAND("circleBand"),
        ICON_CIRCLEBAND("iconCircleBand"),
        LABELS("labels"),
        TAGS("tags");

        private final String value;

        CategoryTemplate(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is PAGER, so a section whose "categories.template" is missing or misspelled
         * still gets a pager bar, not NONE.
         */
        public static CategoryTemplate fromValue(String value) { return find(CategoryTemplate.class, value, PAGER); }
    }

    /**
     * What the navbar title of a section with categories shows ("categories.navbarTitle").
     */
    public enum CategoriesNavbarTitle implements SettingsValue {
        /**
         * This enum has no UNKNOWN constant, so fromValue always returns one of the three real
         * constants.
         */
        SECTION_TITLE("sectionTitle"),
        CATEGORIES_ONLY("categoriesOnly"),
        LOGO_CATEGORIES("logoCategories");

        private final String value;

        CategoriesNavbarTitle(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Null or unknown input gives SECTION_TITLE, the first constant.
         */
        public static CategoriesNavbarTitle fromValue(String value) { return find(CategoriesNavbarTitle.class, value, SECTION_TITLE); }
    }

    /**
     * Tabs of the sorting bar ("sorting.template").
     */
    public enum TabTemplate implements SettingsValue {
        /**
         * There are only two tab looks, and anything but the exact "capsule" string gives BLOCK.
         */
        BLOCK("block"),
        CAPSULE("capsule");

        private final String value;

        TabTemplate(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * For example fromValue("Capsule") returns BLOCK, because the compare is case-sensitive.
         */
        public static TabTemplate fromValue(String value) { return find(TabTemplate.class, value, BLOCK); }
    }

    /**
     * Template of the v1 login screen ("login.template").
     */
    public enum LoginTemplate implements SettingsValue {
        /**
         * Strings other than these three give LONG through the fallback.
         */
        LONG("long"),
        SHORT("short"),
        SOCIAL("social");

        private final String value;

        LoginTemplate(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is LONG, so fromValue(null) and fromValue("medium") both return LONG.
         */
        public static LoginTemplate fromValue(String value) { return find(LoginTemplate.class, value, LONG); }
    }

    /**
     * User backend of the app ("login.type").
     */
    public enum UserApiType implements SettingsValue {
        /**
         * The strings must match exactly, e.g. "classicV3" with an upper-case V. "classicv3" gives
         * CLASSIC.
         */
        CLASSIC("classic"),
        CLASSICV3("classicV3"),
        COMMERCE("commerce");

        private final String value;

        UserApiType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Falling back to CLASSIC means a missing "login.type" is treated the same as an explicit
         * "classic".
         */
        public static UserApiType fromValue(String value) { return find(UserApiType.class, value, CLASSIC); }
    }

    /**
     * Position of the thumbnail in a list cell ("thumbPosition").
     */
    public enum ThumbPosition implements SettingsValue {
        /**
         * Only "left" and "right" are recognised.
         */
        LEFT("left"),
        RIGHT("right");

        private final String value;

        ThumbPosition(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Anything other than the exact "right" gives LEFT.
         */
        public static ThumbPosition fromValue(String value) { return find(ThumbPosition.class, value, LEFT); }
    }

    /**
     * Ratio of the thumbnail in a list cell ("thumbFormat").
     */
    public enum ThumbFormat implements SettingsValue {
        /**
         * The string for RATIO_43 is "ratio43", with no separator, so "ratio4:3" or "4/3" falls
         * back to SQUARE.
         */
        SQUARE("square"),
        WIDE("wide"),
        RATIO_43("ratio43"),
        PORTRAIT("portrait"),
        ORIGINAL_RATIO("originalRatio");

        private final String value;

        ThumbFormat(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback SQUARE is also the first constant. For example fromValue("ratio43") returns
         * RATIO_43, and fromValue("Ratio43") returns SQUARE.
         */
        public static ThumbFormat fromValue(String value) { return find(ThumbFormat.class, value, SQUARE); }
    }

    /**
     * Line between list cells ("separatorType").
     */
    public enum SeparatorType implements SettingsValue {
        /**
         * NONE is reached only by the exact string "none". Missing values do not turn the
         * separator off.
         */
        NONE("none"),
        PLAIN("plain"),
        DASHED("dashed"),
        POINT("point");

        private final String value;

        SeparatorType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is PLAIN, so a cell without "separatorType" gets a plain line, not NONE.
         */
        public static SeparatorType fromValue(String value) { return find(SeparatorType.class, value, PLAIN); }
    }

    /**
     * What the bullet of an event cell shows ("bulletDisplay").
     */
    public enum BulletDisplayType implements SettingsValue {
        /**
         * The strings are lowerCamelCase, e.g. "startDate" and "nowMention".
         */
        HOUR("hour"),
        START_DATE("startDate"),
        NOW_MENTION("nowMention"),
        CURRENT_DATE("currentDate");

        private final String value;

        BulletDisplayType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown or missing input gives HOUR.
         */
        public static BulletDisplayType fromValue(String value) { return find(BulletDisplayType.class, value, HOUR); }
    }

    /**
     * Where the texts of an image cell are placed ("contentPosition").
     */
    public enum ContentPosition implements SettingsValue {
        /**
         * NONE is both a listed value and the fallback, so "none", null and unknown strings all
         * give the same constant.
         */
        NONE("none"),
        LEFT_OF_IMAGE("leftOfImage"),
        RIGHT_OF_IMAGE("rightOfImage"),
        BOTTOM_OF_IMAGE("bottomOfImage");

        private final String value;

        ContentPosition(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * For example fromValue("bottomOfImage") returns BOTTOM_OF_IMAGE, while
         * fromValue("bottom") returns NONE.
         */
        public static ContentPosition fromValue(String value) { return find(ContentPosition.class, value, NONE); }
    }

    /**
     * How a detail screen opens from a list ("detailOpeningAnimation").
     */
    public enum DetailOpeningAnimationType implements SettingsValue {
        /**
         * These are the three opening styles. Other strings give HORIZONTAL.
         */
        HORIZONTAL("horizontal"),
        VERTICAL("vertical"),
        COVER("cover");

        private final String value;

        DetailOpeningAnimationType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * HORIZONTAL is the fallback, so a missing "detailOpeningAnimation" means a horizontal
         * opening.
         */
        public static DetailOpeningAnimationType fromValue(String value) { return find(DetailOpeningAnimationType.class, value, HORIZONTAL); }
    }

    /**
     * Icon shown on a video thumbnail ("videoItem").
     */
    public enum VideoItem implements SettingsValue {
        /**
         * NONE has to be written as "none" to hide the icon. It is not the fallback.
         */
        NONE("none"),
        PLAY("play"),
        CAMERA("camera"),
        DURATION("duration");

        private final String value;

        VideoItem(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is PLAY, so a video thumbnail with no "videoItem" key still shows the play
         * icon.
         */
        public static VideoItem fromValue(String value) { return find(VideoItem.class, value, PLAY); }
    }

    /**
     * A button of a detail toolbar ("detail.toolbar.buttons[].type").
     */
    public enum ToolbarButtonType implements SettingsValue {
        /**
         * The toolbar button strings carry an "icon" prefix, and the whole string must match, e.g.
         * "iconComments" and not "comments".
         */
        COMMENT("iconComments"),
        /**
         * The string here is "iconFavoris", so "iconFavorite" or "iconFavorites" gives UNKNOWN.
         */
        FAVORITE("iconFavoris"),
        SHARE("iconShare"),
        FONTSIZE("iconFontSize"),
        ADD("iconAdd"),
        PURCHASE("iconPurchase"),
        UNKNOWN("");

        private final String value;

        ToolbarButtonType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is UNKNOWN, so callers see toolbar buttons of a type not listed here and
         * must decide what to do with them.
         */
        public static ToolbarButtonType fromValue(String value) { return find(ToolbarButtonType.class, value, UNKNOWN); }
    }

    /**
     * What a form shows once sent ("confirmationType").
     */
    public enum ConfirmationType implements SettingsValue {
        /**
         * Only "popup" and "preview" are recognised.
         */
        POPUP("popup"),
        PREVIEW("preview");

        private final String value;

        ConfirmationType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Any other confirmation string gives POPUP.
         */
        public static ConfirmationType fromValue(String value) { return find(ConfirmationType.class, value, POPUP); }
    }

    /**
     * Repetition of a scheduled live ("scheduling.frequency").
     */
    public enum ScheduleFrequency implements SettingsValue {
        /**
         * SINGLE is reached only through the exact "single". It is not the fallback.
         */
        SINGLE("single"),
        DAILY("daily"),
        WEEKLY("weekly"),
        MONTHLY("monthly");

        private final String value;

        ScheduleFrequency(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is DAILY, so a schedule with a missing or misspelled "scheduling.frequency"
         * parses as a daily repeat, not a single one.
         */
        public static ScheduleFrequency fromValue(String value) { return find(ScheduleFrequency.class, value, DAILY); }
    }

    /**
     * Kind of a profile field ("fields[].fieldType").
     */
    public enum ProfileFieldType implements SettingsValue {
        /**
         * Several of these strings also appear in FormsFieldType, e.g. "name" and "dropdown". They
         * are looked up in separate enums, so they do not clash.
         */
        NAME("name"),
        MAIL("mail"),
        PHONE("phone"),
        TEXT("text"),
        NUMBER("number"),
        DATE("date"),
        DESCRIPTION("description"),
        PARAGRAPH("paragraph"),
        LOCATION("location"),
        DROPDOWN("dropdown"),
        EXTERNAL_LINK("externalLink"),
        UNKNOWN("");

        private final String value;

        ProfileFieldType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown field kinds give UNKNOWN rather than TEXT, so callers must handle fields they
         * cannot render.
         */
        public static ProfileFieldType fromValue(String value) { return find(ProfileFieldType.class, value, UNKNOWN); }
    }

    /**
     * Visibility of a profile field ("fields[].state").
     */
    public enum ProfileFieldState implements SettingsValue {
        /**
         * These are the visibility levels of a field. Unknown strings give PUBLIC.
         */
        PUBLIC("public"),
        PRIVATE("private"),
        HIDDEN("hidden");

        private final String value;

        ProfileFieldState(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is PUBLIC, so a profile field with no "state" is treated as public.
         */
        public static ProfileFieldState fromValue(String value) { return find(ProfileFieldState.class, value, PUBLIC); }
    }

    /**
     * Kind of a form field ("fields[].fieldType" of a form section).
     */
    public enum FormsFieldType implements SettingsValue {
        /**
         * Form field kinds are parsed separately from profile field kinds, even where the strings
         * are the same, e.g. "paragraph".
         */
        SINGLE_LINE("singleLine"),
        PARAGRAPH("paragraph"),
        NAME("name"),
        MAIL("mail"),
        PHONE("phone"),
        NUMBER("number"),
        PRICE("price"),
        WEBSITE("website"),
        ADDRESS("address"),
        DATE("date"),
        TIME("time"),
        DROPDOWN("dropdown"),
        RADIO("radio"),
        CHECKBOXES("checkboxes"),
        FILES("files"),
        /**
         * The string "sectionBreak" needs an upper-case B. "sectionbreak" gives UNKNOWN.
         */
        SECTIONBREAK("sectionBreak"),
        UNKNOWN("");

        private final String value;

        FormsFieldType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is UNKNOWN, the same as for ProfileFieldType.
         */
        public static FormsFieldType fromValue(String value) { return find(FormsFieldType.class, value, UNKNOWN); }
    }

    /**
     * Kind of file a form file field takes ("fields[].fileType").
     */
    public enum FormsFieldFileType implements SettingsValue {
        /**
         * Only these three file kinds are recognised.
         */
        PHOTO("photo"),
        VIDEO("video"),
        PDF("pdf");

        private final String value;

        FormsFieldFileType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown file kinds give PHOTO, so a file field without "fileType" accepts photos.
         */
        public static FormsFieldFileType fromValue(String value) { return find(FormsFieldFileType.class, value, PHOTO); }
    }

    /**
     * Horizontal alignment of a text ("left", "center", "right").
     */
    public enum HorizontalAlign implements SettingsValue {
        /**
         * The default branches of both gravity methods below cover LEFT.
         */
        LEFT("left"),
        CENTER("center"),
        RIGHT("right");

        private final String value;

        HorizontalAlign(String value) { this.value = value; }

        public String getValue() { return value; }

        /** The horizontal Gravity of this alignment (LEFT, CENTER_HORIZONTAL or RIGHT). */
        public int getGravity() {
            // The switch turns the parsed alignment into a fixed-side Gravity flag. For example
            // RIGHT gives Gravity.RIGHT whatever the layout direction is.
            switch (this) {
                case CENTER: return android.view.Gravity.CENTER_HORIZONTAL;
                case RIGHT: return android.view.Gravity.RIGHT;
                // Only LEFT reaches this branch, so it returns Gravity.LEFT.
                default: return android.view.Gravity.LEFT;
            }
        }

        /** Same as getGravity, following the layout direction (START and END instead of LEFT and RIGHT). */
        public int getGravityRTL() {
            // In the same way, START and END are resolved against the view's layout direction, so
            // in a right-to-left layout START lands on the right edge.
            switch (this) {
                case CENTER: return android.view.Gravity.CENTER_HORIZONTAL;
                case RIGHT: return android.view.Gravity.END;
                // LEFT becomes START here, so a left-aligned text follows the reading direction
                // rather than staying on the left.
                default: return android.view.Gravity.START;
            }
        }

        /**
         * The fallback is LEFT, so fromValue("centre") returns LEFT and getGravity then gives
         * Gravity.LEFT.
         */
        public static HorizontalAlign fromValue(String value) { return find(HorizontalAlign.class, value, LEFT); }
    }

    /**
     * Vertical alignment of a text ("top", "center", "bottom").
     */
    public enum VerticalAlign implements SettingsValue {
        /**
         * Only "top", "center" and "bottom" are recognised.
         */
        TOP("top"),
        CENTER("center"),
        BOTTOM("bottom");

        private final String value;

        VerticalAlign(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is CENTER, the middle constant, rather than TOP.
         */
        public static VerticalAlign fromValue(String value) { return find(VerticalAlign.class, value, CENTER); }
    }

    /**
     * Network of an ad ("type" of an ad node).
     */
    public enum AdType implements SettingsValue {
        /**
         * Ad networks are matched by their lower-case names.
         */
        ADMOB("admob"),
        DFP("dfp"),
        FACEBOOK("facebook"),
        INTERNAL("internal"),
        UNKNOWN("");

        private final String value;

        AdType(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown networks give UNKNOWN, so callers decide what to do with an ad node they cannot
         * serve.
         */
        public static AdType fromValue(String value) { return find(AdType.class, value, UNKNOWN); }
    }

    /**
     * Global shape of the buttons ("buttonStyle").
     */
    public enum ButtonStyle implements SettingsValue {
        /**
         * Each shape comes as a normal and a light variant. The strings are lowerCamelCase, e.g.
         * "squareRoundedLight".
         */
        SQUARE_NORMAL("squareNormal"),
        SQUARE_LIGHT("squareLight"),
        ROUNDED_NORMAL("roundedNormal"),
        ROUNDED_LIGHT("roundedLight"),
        SQUARE_ROUNDED_NORMAL("squareRoundedNormal"),
        SQUARE_ROUNDED_LIGHT("squareRoundedLight");

        private final String value;

        ButtonStyle(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback SQUARE_ROUNDED_NORMAL is not the first constant, so a missing "buttonStyle"
         * gives the square-rounded normal style.
         */
        public static ButtonStyle fromValue(String value) { return find(ButtonStyle.class, value, SQUARE_ROUNDED_NORMAL); }
    }

    /**
     * Shape of a button object ("style" of a button).
     */
    public enum ButtonStyleV2 implements SettingsValue {
        /**
         * These are shapes only, without the normal or light variant of ButtonStyle.
         */
        SQUARE("square"),
        ROUNDED("rounded"),
        SQUARE_ROUNDED("squareRounded");

        private final String value;

        ButtonStyleV2(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is SQUARE_ROUNDED, which matches the shape of ButtonStyle's fallback.
         */
        public static ButtonStyleV2 fromValue(String value) { return find(ButtonStyleV2.class, value, SQUARE_ROUNDED); }
    }

    /**
     * Colours of the Sign in with Apple button ("login.loginAppleButtonType").
     */
    public enum AppleButtonStyle implements SettingsValue {
        /**
         * Only "dark" and "light" are recognised.
         */
        DARK("dark"),
        LIGHT("light");

        private final String value;

        AppleButtonStyle(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Any other string gives DARK.
         */
        public static AppleButtonStyle fromValue(String value) { return find(AppleButtonStyle.class, value, DARK); }
    }

    /**
     * Overlay drawn over an image ("effectImage"); the int code is the one of
     * UiUtils.generateEffectImageOverlay (0 none, 1 gradient, 2 dark veil); where a view cannot
     * blur its image, BLUR falls back to the veil.
     */
    public enum EffectImage implements SettingsValue {
        /**
         * Each constant pairs the JSON string with its int overlay code.
         */
        NONE("none", 0),
        GRADIENT("gradient", 1),
        OPACITY("opacity", 2),
        /**
         * OPACITY and BLUR share the code 2, so getIntImageEffect cannot tell them apart. Code
         * that must blur has to check the constant itself.
         */
        BLUR("blur", 2);

        private final String value;
        /**
         * This field is set in the constructor along with the string, and is final like it.
         */
        private final int intImageEffect;

        EffectImage(String value, int intImageEffect) {
            this.value = value;
            this.intImageEffect = intImageEffect;
        }

        public String getValue() { return value; }

        /**
         * For example fromValue("gradient").getIntImageEffect() returns 1, while fromValue("blur")
         * returns 2, the same as "opacity".
         */
        public int getIntImageEffect() { return intImageEffect; }

        /**
         * The fallback is NONE, so a missing "effectImage" gives code 0.
         */
        public static EffectImage fromValue(String value) { return find(EffectImage.class, value, NONE); }
    }

    /**
     * What opening one day of an expandable agenda does to the others ("expandableMode").
     */
    public enum ExpandableMode implements SettingsValue {
        /**
         * The constant names differ from their strings, e.g. OPENING_ONE_CLOSE_OTHERS is reached
         * through "closeOthers".
         */
        OPENING_ONE_KEEP_OTHERS("keepOthers"),
        OPENING_ONE_CLOSE_OTHERS("closeOthers"),
        OPENING_ONE_OPENS_ALL("opensAll");

        private final String value;

        ExpandableMode(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown modes give OPENING_ONE_KEEP_OTHERS.
         */
        public static ExpandableMode fromValue(String value) { return find(ExpandableMode.class, value, OPENING_ONE_KEEP_OTHERS); }
    }

    /**
     * Days of an expandable agenda open at start ("startExpandableMode").
     */
    public enum StartExpandableMode implements SettingsValue {
        /**
         * Each start state is matched by its string, e.g. "firstOpened".
         */
        NONE_OPENED("noneOpened"),
        FIRST_OPENED("firstOpened"),
        ALL_OPENED("allOpened");

        private final String value;

        StartExpandableMode(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback NONE_OPENED means an agenda without "startExpandableMode" starts with every
         * day closed.
         */
        public static StartExpandableMode fromValue(String value) { return find(StartExpandableMode.class, value, NONE_OPENED); }
    }

    /**
     * Look of the loyalty progress bar ("progressBar.template").
     */
    public enum LoyaltyProgressTemplate implements SettingsValue {
        /**
         * Only "icon" and "image" are recognised.
         */
        ICON("icon"),
        IMAGE("image");

        private final String value;

        LoyaltyProgressTemplate(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Any other value gives ICON.
         */
        public static LoyaltyProgressTemplate fromValue(String value) { return find(LoyaltyProgressTemplate.class, value, ICON); }
    }

    /**
     * Look of the punches of a punch card ("punches.template").
     */
    public enum LoyaltyPunchesTemplate implements SettingsValue {
        /**
         * NUMBERS, the first constant, is also the fallback.
         */
        NUMBERS("numbers"),
        ICON("icon"),
        IMAGE("image");

        private final String value;

        LoyaltyPunchesTemplate(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * For example fromValue("icons") returns NUMBERS, not ICON, because the string must match
         * exactly.
         */
        public static LoyaltyPunchesTemplate fromValue(String value) { return find(LoyaltyPunchesTemplate.class, value, NUMBERS); }
    }

    /**
     * Look of the rewards list ("rewards.template").
     */
    public enum LoyaltyRewardsTemplate implements SettingsValue {
        /**
         * Only "list" and "minimal" are recognised.
         */
        LIST("list"),
        MINIMAL("minimal");

        private final String value;

        LoyaltyRewardsTemplate(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown strings give LIST.
         */
        public static LoyaltyRewardsTemplate fromValue(String value) { return find(LoyaltyRewardsTemplate.class, value, LIST); }
    }

    /**
     * Shape of the premium sticker of restricted content.
     */
    public enum PremiumStickerShape implements SettingsValue {
        /**
         * The three shapes are separate strings, "rounded" and "round", and neither is matched by
         * the other.
         */
        SHARP("sharp"),
        ROUNDED("rounded"),
        ROUND("round");

        private final String value;

        PremiumStickerShape(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is ROUNDED, the middle constant.
         */
        public static PremiumStickerShape fromValue(String value) { return find(PremiumStickerShape.class, value, ROUNDED); }
    }

    /**
     * Shape of the restricted content panel.
     */
    public enum RestrictedContentShape implements SettingsValue {
        /**
         * CUSTOM is the only shape that this enum has and the other shape enums lack.
         */
        SHARP("sharp"),
        ROUNDED("rounded"),
        ROUND("round"),
        CUSTOM("custom");

        private final String value;

        RestrictedContentShape(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * The fallback is ROUNDED, as in PremiumStickerShape.
         */
        public static RestrictedContentShape fromValue(String value) { return find(RestrictedContentShape.class, value, ROUNDED); }
    }

    /**
     * Shape of the subscription offers.
     */
    public enum SubscriptionShape implements SettingsValue {
        /**
         * These are the same three shapes as the sticker, kept in a separate enum.
         */
        SHARP("sharp"),
        ROUNDED("rounded"),
        ROUND("round");

        private final String value;

        SubscriptionShape(String value) { this.value = value; }

        public String getValue() { return value; }

        /**
         * Unknown or missing input gives ROUNDED.
         */
        public static SubscriptionShape fromValue(String value) { return find(SubscriptionShape.class, value, ROUNDED); }
    }

    /**
     * Colours of one row of a minimal list ("minimal.articleParams[i]"); rows repeat in order.
     */
    public static class MinimalArticlesParams {

        /**
         * The three fields are public and not final, so any holder of an instance can change its
         * colours after construction.
         */
        public int mBackgroundColor;
        public int mTitleColor;
        public int mSubtitleColor;

        /**
         * All three parameters are ints, so passing them in the wrong order compiles without error
         * and only swaps the colours.
         */
        public MinimalArticlesParams(int backgroundColor, int titleColor, int subtitleColor) {
            mBackgroundColor = backgroundColor;
            mTitleColor = titleColor;
            mSubtitleColor = subtitleColor;
        }
    }
}
