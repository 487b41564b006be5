/*
 * Serves the app's user-facing texts from one cached language JSON object, with English defaults
 * written inline next to each key. getCurrentLanguage loads the object lazily from DataManager for
 * Settings.getLang() and keeps it in a static field until invalidateLanguage clears it; both
 * methods are synchronized on the class. Each getter in the text regions goes through getText,
 * which first checks the language's key-mode flag and then looks the key up with getString;
 * lookups by outside keys reach getString directly through getLanguageByKey. Templated getters
 * then substitute their bracket tokens with String.replace, so a translation may reorder, repeat
 * or drop tokens without breaking anything.
 */
package com.obvizo.v2.core.data.languages;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.commerce.models.GBShippingMethod;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

import java.util.Locale;

/**
 * Texts of the app in the current language.
 *
 * The language JSON is the object DataManager keeps in its settings cache under "<lang>__json"
 * (copied from assets/cache/settings on first launch, refreshed from /apiv3/getLanguage), where
 * lang is Settings.getLang(). It is a flat object of language keys and texts, for example
 * {"GB_TXT_PULL_TO_REFRESH_LOADING": "Loading..."}. Text keys are "GB_TXT_" followed by the
 * getter name in upper snake case; date patterns keep their own names ("GB_DATEHOUR",
 * "GB_DATETXT2", ...). Each getter returns the text under its key, or the English default
 * given here when the key (or the whole language) is absent.
 *
 * The language object is read once and kept until invalidateLanguage() (called after a
 * download). When the language holds "language_key_enabled": true, the text getters return
 * their keys instead of the texts, so that translators can see which key shows where. Date
 * patterns and the lookups by a key coming from elsewhere (getString, getLanguageByKey,
 * getLanguageString) are never replaced by keys, since their callers parse or format them.
 */
public class Languages {

    /**
     * Log tag for the single warning getCurrentLanguage writes when no language object can be read
     * for the current language code.
     */
    private static final String TAG = "Languages";

    /**
     * Read with Jackson's asBoolean(false), so besides a JSON true, the string "true" or a
     * non-zero number also turns key mode on; a missing field, false, zero or any value asBoolean
     * cannot convert keeps the normal texts.
     */
    private static final String LANGUAGE_KEY_ENABLED = "language_key_enabled";

    /**
     * The cached language object; null means either not loaded yet or not loadable. It is read and
     * written only inside the two synchronized methods, so the class lock orders a load against an
     * invalidation running on another thread.
     */
    private static JsonNode sCurrentLanguage;

    /**
     * Keeps the missing-language warning from repeating on every text lookup while no file exists.
     * invalidateLanguage resets it, so after each invalidation one more warning can appear if the
     * reload still finds nothing.
     */
    private static boolean sMissingLogged;

    /**
     * Reads the language of Settings.getLang() from the settings cache the first time, then
     * returns the same object until invalidateLanguage(). Returns null while no language file
     * can be read; the next call then tries again.
     */
    public static synchronized JsonNode getCurrentLanguage() {
        // A failed load is not remembered: while DataManager returns null, every call reaches this
        // branch and asks DataManager again, so a language saved later is picked up by the next
        // getter without an explicit invalidation.
        if (sCurrentLanguage == null) {
            // The language code is read only at load time, so a change of Settings.getLang() has
            // no effect on the texts until invalidateLanguage drops the cached object and the next
            // call loads the new one.
            String lang = Settings.getLang();
            sCurrentLanguage = DataManager.instance().getLanguage(lang);
            if (sCurrentLanguage == null && !sMissingLogged) {
                // Logged once: until a language is saved, every text takes its English default.
                GBLog.w(TAG, "No language file for " + lang);
                sMissingLogged = true;
            }
        }
        // May still be null here; every caller hands the result to getString or checks it itself,
        // and both turn a null language into the English default or false.
        return sCurrentLanguage;
    }

    /**
     * Drops the language read so far, so that the next text is read from the saved file again.
     */
    public static synchronized void invalidateLanguage() {
        // Clearing the field is enough to force a reload, because getCurrentLanguage only asks
        // DataManager when the field is null; nothing is read here, so the cost moves to the next
        // getter call.
        sCurrentLanguage = null;
        // Re-armed so that, if the reload after this invalidation finds no language file, the
        // warning is written once more instead of staying silent.
        sMissingLogged = false;
    }

    /**
     * The text under key in the given language. A null language, a null key, a missing key or a
     * JSON null gives defaultValue; a number or boolean is given as its text.
     */
    public static String getString(JsonNode language, String key, String defaultValue) {
        // Both null cases short-circuit to defaultValue before any lookup; this is the path by
        // which a missing language file makes every getter show its English default instead of
        // failing.
        if (language == null || key == null) {
            return defaultValue;
        }
        // JsonNode.get returns null for an absent field, and also for any node that is not an
        // object, so a language file that parsed to an array or a scalar yields defaults for every
        // key.
        JsonNode value = language.get(key);
        // Objects and arrays are refused because asText on a container gives an empty string, and
        // a JSON null would give the text "null". Example: {"GB_TXT_OK": null} and {"GB_TXT_OK":
        // ["x"]} both make getOk return "OK".
        if (value == null || value.isNull() || value.isContainerNode()) {
            return defaultValue;
        }
        // asText converts scalars, so a value 5 gives "5" and true gives "true". An empty string
        // stored in the JSON is returned as "" and does not fall back to the default, which lets a
        // language blank a text on purpose.
        return value.asText();
    }

    /**
     * The text under a key given by the backend (an error code's language variable, a date
     * format name...), or defaultValue.
     */
    public static String getLanguageByKey(String key, String defaultValue) {
        // Unlike getText, this path never consults the key-mode flag and accepts a null key, which
        // gives defaultValue; it still triggers the first load of the language when nothing is
        // cached.
        return getString(getCurrentLanguage(), key, defaultValue);
    }

    public static String getLanguageString(String key, String defaultValue) {
        // Returns exactly what getLanguageByKey returns for the same arguments; the two names can
        // be used interchangeably.
        return getLanguageByKey(key, defaultValue);
    }

    /**
     * Like getLanguageByKey with an empty default: an unknown key gives "".
     */
    public static String getLanguageString(String key) {
        // An empty result cannot tell an absent key from a key whose text is empty in the JSON,
        // since both come back as "".
        return getLanguageByKey(key, "");
    }

    /**
     * True when the current language asks for keys to be shown instead of texts.
     */
    public static boolean isLanguagueKeyEnabled() {
        // Goes through getCurrentLanguage, so asking for key mode before any text also performs
        // the first load; getText calls this on every lookup.
        JsonNode language = getCurrentLanguage();
        JsonNode value = (language == null) ? null : language.get(LANGUAGE_KEY_ENABLED);
        // The flag is false whenever anything is missing: no language object, no
        // language_key_enabled field, or a value that asBoolean cannot read as true, so normal
        // texts are the default state.
        return value != null && value.asBoolean(false);
    }

    /**
     * A text getter's lookup: the key itself in key mode, otherwise the text or the English
     * default.
     */
    private static String getText(String key, String defaultValue) {
        // Key mode is checked on every call rather than remembered, so it follows whichever object
        // the cache holds when the getter runs. In key mode a templated getter gets back the bare
        // key, whose text holds no brackets, so its replace calls change nothing:
        // getSearchNoResults("shoes") then shows GB_TXT_SEARCH_NO_RESULTS.
        if (isLanguagueKeyEnabled()) {
            return key;
        }
        // When a language is cached this second read returns the same stored object; when none is
        // available it asks DataManager once more, and getString then gives defaultValue.
        return getString(getCurrentLanguage(), key, defaultValue);
    }

    // region Date patterns (SimpleDateFormat patterns, never replaced by their keys)

    public static String getGB_DATEHOUR() { return getLanguageByKey("GB_DATEHOUR", "HH:mm"); }

    /**
     * Like getGB_DATEHOUR, the value must remain a valid SimpleDateFormat pattern, whose
     * constructor rejects unknown unquoted letters with an IllegalArgumentException. The default
     * "MMM d, yyyy" gives an abbreviated month name, the day without padding and a four-digit
     * year; "HH:mm" above is a 24-hour hour and minute on two digits each.
     */
    public static String getGB_DATETXT2() { return getLanguageByKey("GB_DATETXT2", "MMM d, yyyy"); }

    // endregion

    // region Texts with values

    /**
     * The label of a sorting tab: the text under "GB_TXT_TAB_<NAME>", for example "GB_TXT_TAB_ALL"
     * for "all". A name without a text of its own (a label already translated, such as a
     * profile tab) is shown as given.
     */
    public static String getTabText(String tabName) {
        // Returns null before the switch, because switching on a null String throws a
        // NullPointerException.
        if (tabName == null) {
            return null;
        }
        String defaultValue;
        // Only the three built-in names have English defaults, and the match is case-sensitive:
        // "ALL" skips the "all" case and becomes its own default, yet still looks up
        // GB_TXT_TAB_ALL because the key is uppercased. Any other name is its own default, so
        // "trending" shows the text under GB_TXT_TAB_TRENDING or, if absent, "trending".
        switch (tabName) {
            case "all":
                defaultValue = "All";
                break;
            case "nearby":
                defaultValue = "Nearby";
                break;
            case "recents":
                defaultValue = "Recent";
                break;
            default:
                defaultValue = tabName;
                break;
        }
        return getText("GB_TXT_TAB_" + tabName.toUpperCase(Locale.US), defaultValue);
    }

    /** [SERVICE] is the social network, for example "instagram". */
    public static String getAccessibilityUserProfileAddSocialMediaButton(String service) {
        // service must not be null: String.replace throws a NullPointerException for a null
        // replacement, unlike the email getters below that pass through String.valueOf. Every
        // occurrence of [SERVICE] is replaced, so a translation may use the token twice, and
        // "instagram" is inserted as given, without capitalisation.
        return getText("GB_TXT_ACCESSIBILITY_USER_PROFILE_ADD_SOCIAL_MEDIA_BUTTON", "Add a [SERVICE] account").replace("[SERVICE]", service);
    }

    public static String getAccessibilityUserProfileOpenSocialMediaButton(String service) {
        // Same substitution as the add-account text with its own key and default, so each of the
        // three social-network buttons can be translated on its own; a null service throws here
        // too.
        return getText("GB_TXT_ACCESSIBILITY_USER_PROFILE_OPEN_SOCIAL_MEDIA_BUTTON", "Open the [SERVICE] account").replace("[SERVICE]", service);
    }

    public static String getAccessibilityUserProfileRemoveSocialMediaButton(String service) {
        // Example: "youtube" gives "Remove the youtube account"; in key mode the bare key
        // GB_TXT_ACCESSIBILITY_USER_PROFILE_REMOVE_SOCIAL_MEDIA_BUTTON is announced instead.
        return getText("GB_TXT_ACCESSIBILITY_USER_PROFILE_REMOVE_SOCIAL_MEDIA_BUTTON", "Remove the [SERVICE] account").replace("[SERVICE]", service);
    }

    public static String getProfileAccountWithType(String service) {
        // String.valueOf makes a null service print as the text "null" instead of throwing, giving
        // "Enter your null username" with the default.
        return getText("GB_TXT_PROFILE_ACCOUNT_WITH_TYPE", "Enter your [SERVICE] username").replace("[SERVICE]", String.valueOf(service));
    }

    /**
     * [MIN] is the shortest delay and [UNIT] its unit ("days" or "hours" texts, singular for 1).
     */
    public static String getCommerceCheckoutDeliveryMinShipping(int min, GBShippingMethod.DeliveryTimeType type) {
        // Tokens are replaced in order, [MIN] then [UNIT], and the unit word comes from getText,
        // so it follows key mode and the current language. Example: min 1 with DAYS gives
        // "delivered in 1 day minimum"; min 3 with HOURS gives "delivered in 3 hours minimum".
        return getText("GB_TXT_COMMERCE_CHECKOUT_DELIVERY_MIN_SHIPPING", "delivered in [MIN] [UNIT] minimum")
                .replace("[MIN]", String.valueOf(min))
                .replace("[UNIT]", getDeliveryUnit(min, type));
    }

    public static String getCommerceCheckoutDeliveryMaxShipping(int max, GBShippingMethod.DeliveryTimeType type) {
        // The unit agrees with max: max 1 with HOURS gives "delivered within 1 hour", while max 2
        // with any type other than HOURS gives "delivered within 2 days".
        return getText("GB_TXT_COMMERCE_CHECKOUT_DELIVERY_MAX_SHIPPING", "delivered within [MAX] [UNIT]")
                .replace("[MAX]", String.valueOf(max))
                .replace("[UNIT]", getDeliveryUnit(max, type));
    }

    /**
     * The unit agrees with the longest delay, for example "2 to 5 days".
     */
    public static String getCommerceCheckoutDeliveryMinMaxShipping(int min, int max, GBShippingMethod.DeliveryTimeType type) {
        // min's own number plays no part in the unit: min 1, max 3 with DAYS gives "delivered in 1
        // to 3 days", and min 1, max 1 gives "delivered in 1 to 1 day".
        return getText("GB_TXT_COMMERCE_CHECKOUT_DELIVERY_MIN_MAX_SHIPPING", "delivered in [MIN] to [MAX] [UNIT]")
                .replace("[MIN]", String.valueOf(min))
                .replace("[MAX]", String.valueOf(max))
                .replace("[UNIT]", getDeliveryUnit(max, type));
    }

    /**
     * The singular is chosen only for exactly 1; zero, negative values and everything above 1 get
     * the plural texts, so 0 with HOURS gives "hours".
     */
    private static String getDeliveryUnit(int value, GBShippingMethod.DeliveryTimeType type) {
        // Anything that is not HOURS, a null type included, is counted in days, since a null
        // reference simply fails this equality test.
        if (type == GBShippingMethod.DeliveryTimeType.HOURS) {
            return value == 1 ? getDateHour() : getDateHours();
        }
        return value == 1 ? getDateDay() : getDateDays();
    }

    /** [EMAIL] is the account's email. */
    public static String getIAPRestoreAccountToAccount(String email) {
        // String.valueOf turns a null email into the text "null" rather than throwing; every
        // [EMAIL] in the translation is replaced.
        return getText("GB_TXT_IAP_RESTORE_ACCOUNT_TO_ACCOUNT", "Your subscription is linked to the account [EMAIL]. Log in with this account to use it.").replace("[EMAIL]", String.valueOf(email));
    }

    public static String getIAPRestoreAnonymousToAccount(String email) {
        // Only [EMAIL] is filled here; any other bracket token a translator adds stays literally
        // in the returned text.
        return getText("GB_TXT_IAP_RESTORE_ANONYMOUS_TO_ACCOUNT", "Do you want to transfer your subscription to the account [EMAIL]?").replace("[EMAIL]", String.valueOf(email));
    }

    public static String getIAPRestoreLinkedAccount(String email) {
        // Each of these four subscription texts has its own key, so translating one leaves the
        // others unchanged even though they share the [EMAIL] token.
        return getText("GB_TXT_IAP_RESTORE_LINKED_ACCOUNT", "Your subscription has already been transferred to the account [EMAIL].").replace("[EMAIL]", String.valueOf(email));
    }

    public static String getIAPTransferAccountCreation(String email) {
        // The email is inserted verbatim, with no escaping, so whatever characters it contains
        // appear in the text as they are.
        return getText("GB_TXT_IAP_TRANSFER_ACCOUNT_CREATION", "Your subscription will be transferred to your new account [EMAIL].").replace("[EMAIL]", String.valueOf(email));
    }

    /**
     * The sleep timer's remaining time: minutes and seconds on two digits, for example
     * "1:05:09".
     */
    public static String getLivePlusSleepModeCountDown(int hours, int minutes, int seconds) {
        // Hours are written without padding and may be 0 or above 9: (0, 5, 9) gives "0:05:09" and
        // (12, 0, 0) gives "12:00:00". Locale.US keeps the padded numbers in ASCII digits whatever
        // the device locale, and a minute or second value of 100 or more is printed in full, not
        // cut to two digits.
        return getText("GB_TXT_LIVE_PLUS_SLEEP_MODE_COUNT_DOWN", "[HOURS]:[MINUTES]:[SECONDS]")
                .replace("[HOURS]", String.valueOf(hours))
                .replace("[MINUTES]", String.format(Locale.US, "%02d", minutes))
                .replace("[SECONDS]", String.format(Locale.US, "%02d", seconds));
    }

    /** [X] is the minimum number of characters. */
    public static String getPasswordLengthError(int minLength) {
        // [X] becomes the decimal value, so 8 gives "The password must contain at least 8
        // characters"; zero or negative lengths are printed as given.
        return getText("GB_TXT_PASSWORD_LENGTH_ERROR", "The password must contain at least [X] characters").replace("[X]", String.valueOf(minLength));
    }

    public static String getLoginV3PasswordLengthError(int minLength) {
        // Same default and token as getPasswordLengthError under its own key, so the login v3
        // screen can word the error differently.
        return getText("GB_TXT_LOGIN_V3_PASSWORD_LENGTH_ERROR", "The password must contain at least [X] characters").replace("[X]", String.valueOf(minLength));
    }

    public static String getProfileV3PasswordLengthError(int minLength) {
        // Same default again under the profile v3 key; 6 gives "The password must contain at least
        // 6 characters" until a language overrides it.
        return getText("GB_TXT_PROFILE_V3_PASSWORD_LENGTH_ERROR", "The password must contain at least [X] characters").replace("[X]", String.valueOf(minLength));
    }

    /** [SEARCH] is the searched text; a null search reads as "". */
    public static String getSearchNoResults(String search) {
        // A null search becomes "", giving No results for "" instead of throwing. String.replace
        // makes one pass, so a search that itself contains the text [SEARCH] is inserted as is and
        // not expanded again.
        return getText("GB_TXT_SEARCH_NO_RESULTS", "No results for \"[SEARCH]\"").replace("[SEARCH]", search == null ? "" : search);
    }

    // endregion

    // region Texts
    // Tokens in brackets ([X], [DATE], [TITLE], ...) are filled in by the callers.

    public static String getAccessibilityChatCreateConversationButton() { return getText("GB_TXT_ACCESSIBILITY_CHAT_CREATE_CONVERSATION_BUTTON", "Start a new conversation"); }
    /**
     * Each one-line getter pairs a fixed key with its English default; the key string is the only
     * link to the language JSON, so a misspelt key never fails but silently shows the default.
     */
    public static String getAccessibilityChatMessageStatusButton() { return getText("GB_TXT_ACCESSIBILITY_CHAT_MESSAGE_STATUS_BUTTON", "The message could not be sent"); }
    public static String getAccessibilityChatRemoveRecipientButton() { return getText("GB_TXT_ACCESSIBILITY_CHAT_REMOVE_RECIPIENT_BUTTON", "Remove recipient"); }
    public static String getAccessibilityChatReportButton() { return getText("GB_TXT_ACCESSIBILITY_CHAT_REPORT_BUTTON", "Report this conversation"); }
    public static String getAccessibilityChatResentMessageButton() { return getText("GB_TXT_ACCESSIBILITY_CHAT_RESENT_MESSAGE_BUTTON", "Send the message again"); }
    public static String getAccessibilityCustomSearchClearButton() { return getText("GB_TXT_ACCESSIBILITY_CUSTOM_SEARCH_CLEAR_BUTTON", "Clear search"); }
    public static String getAccessibilityEventListButton() { return getText("GB_TXT_ACCESSIBILITY_EVENT_LIST_BUTTON", "Show the list"); }
    public static String getAccessibilityEventMapButton() { return getText("GB_TXT_ACCESSIBILITY_EVENT_MAP_BUTTON", "Show the map"); }
    public static String getAccessibilityFloatingCloseMenuButton() { return getText("GB_TXT_ACCESSIBILITY_FLOATING_CLOSE_MENU_BUTTON", "Close menu"); }
    public static String getAccessibilityFloatingOpenMenuButton() { return getText("GB_TXT_ACCESSIBILITY_FLOATING_OPEN_MENU_BUTTON", "Open menu"); }
    public static String getAccessibilityLoginBoxCloseButton() { return getText("GB_TXT_ACCESSIBILITY_LOGIN_BOX_CLOSE_BUTTON", "Close login"); }
    /**
     * The old and v3 login boxes default to the same "Close login" but use separate keys, so a
     * language can word them apart.
     */
    public static String getAccessibilityLoginV3BoxCloseButton() { return getText("GB_TXT_ACCESSIBILITY_LOGIN_V3_BOX_CLOSE_BUTTON", "Close login"); }
    public static String getAccessibilityLoyaltyScanButton() { return getText("GB_TXT_ACCESSIBILITY_LOYALTY_SCAN_BUTTON", "Scan a QR code"); }
    /**
     * The map and event screens have separate keys with the same defaults ("Show the list", "Show
     * the map"), letting each screen be translated separately.
     */
    public static String getAccessibilityMapListButton() { return getText("GB_TXT_ACCESSIBILITY_MAP_LIST_BUTTON", "Show the list"); }
    public static String getAccessibilityMapMapButton() { return getText("GB_TXT_ACCESSIBILITY_MAP_MAP_BUTTON", "Show the map"); }
    public static String getAccessibilityNavbarBackButton() { return getText("GB_TXT_ACCESSIBILITY_NAVBAR_BACK_BUTTON", "Back"); }
    public static String getAccessibilityNavbarMenuButton() { return getText("GB_TXT_ACCESSIBILITY_NAVBAR_MENU_BUTTON", "Menu"); }
    public static String getAccessibilityNavbarMoreButton() { return getText("GB_TXT_ACCESSIBILITY_NAVBAR_MORE_BUTTON", "More options"); }
    public static String getAccessibilityNavigationCloseMenuButton() { return getText("GB_TXT_ACCESSIBILITY_NAVIGATION_CLOSE_MENU_BUTTON", "Close"); }
    public static String getAccessibilityPlayerCloseButton() { return getText("GB_TXT_ACCESSIBILITY_PLAYER_CLOSE_BUTTON", "Close player"); }
    public static String getAccessibilityProfileV3PushSettingsClose() { return getText("GB_TXT_ACCESSIBILITY_PROFILE_V3_PUSH_SETTINGS_CLOSE", "Close notification settings"); }
    public static String getAccessibilityProfileV3PushSettingsOpen() { return getText("GB_TXT_ACCESSIBILITY_PROFILE_V3_PUSH_SETTINGS_OPEN", "Open notification settings"); }
    public static String getAccessibilityProfileV3SettingsClose() { return getText("GB_TXT_ACCESSIBILITY_PROFILE_V3_SETTINGS_CLOSE", "Close settings"); }
    public static String getAccessibilitySignupCloseButton() { return getText("GB_TXT_ACCESSIBILITY_SIGNUP_CLOSE_BUTTON", "Close sign up"); }
    public static String getAccessibilitySignupV3CloseButton() { return getText("GB_TXT_ACCESSIBILITY_SIGNUP_V3_CLOSE_BUTTON", "Close sign up"); }
    public static String getAccessibilitySoundNextButton() { return getText("GB_TXT_ACCESSIBILITY_SOUND_NEXT_BUTTON", "Next"); }
    public static String getAccessibilitySoundPauseButton() { return getText("GB_TXT_ACCESSIBILITY_SOUND_PAUSE_BUTTON", "Pause"); }
    public static String getAccessibilitySoundPlayButton() { return getText("GB_TXT_ACCESSIBILITY_SOUND_PLAY_BUTTON", "Play"); }
    public static String getAccessibilitySoundPreviousButton() { return getText("GB_TXT_ACCESSIBILITY_SOUND_PREVIOUS_BUTTON", "Previous"); }
    public static String getAccessibilitySoundZoomImageButton() { return getText("GB_TXT_ACCESSIBILITY_SOUND_ZOOM_IMAGE_BUTTON", "Enlarge image"); }
    public static String getAccessibilityToolbarAddEventButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_ADD_EVENT_BUTTON", "Add to calendar"); }
    public static String getAccessibilityToolbarAddFavesButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_ADD_FAVES_BUTTON", "Add to favorites"); }
    public static String getAccessibilityToolbarBuyButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_BUY_BUTTON", "Buy"); }
    public static String getAccessibilityToolbarCommentButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_COMMENT_BUTTON", "Comments"); }
    public static String getAccessibilityToolbarFontMinusButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_FONT_MINUS_BUTTON", "Decrease text size"); }
    public static String getAccessibilityToolbarFontPlusButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_FONT_PLUS_BUTTON", "Increase text size"); }
    public static String getAccessibilityToolbarRemoveFavesButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_REMOVE_FAVES_BUTTON", "Remove from favorites"); }
    public static String getAccessibilityToolbarShareButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_SHARE_BUTTON", "Share"); }
    public static String getAccessibilityToolbarShowButton() { return getText("GB_TXT_ACCESSIBILITY_TOOLBAR_SHOW_BUTTON", "Show more actions"); }
    public static String getAccessibilityUserListAdvancedSearchButton() { return getText("GB_TXT_ACCESSIBILITY_USER_LIST_ADVANCED_SEARCH_BUTTON", "Advanced search"); }
    public static String getAccessibilityUserListSearchButton() { return getText("GB_TXT_ACCESSIBILITY_USER_LIST_SEARCH_BUTTON", "Search users"); }
    public static String getAccessibilityUserProfileShowAvatarButton() { return getText("GB_TXT_ACCESSIBILITY_USER_PROFILE_SHOW_AVATAR_BUTTON", "Show profile picture"); }
    public static String getAccessibilityUserSettingsOpenButton() { return getText("GB_TXT_ACCESSIBILITY_USER_SETTINGS_OPEN_BUTTON", "Open settings"); }
    public static String getAccessibilityWidgetSearchButton() { return getText("GB_TXT_ACCESSIBILITY_WIDGET_SEARCH_BUTTON", "Search"); }
    public static String getAccountWillBeDeleted() { return getText("GB_TXT_ACCOUNT_WILL_BE_DELETED", "Your account and all its data will be deleted. Do you want to continue?"); }
    public static String getAddYourPhoto() { return getText("GB_TXT_ADD_YOUR_PHOTO", "Add your photo"); }
    /**
     * The ago texts hold a count token [X] for the caller to fill. Hours, minutes, months and
     * years also have fixed singular texts (getAgoOneHour and so on), while days and seconds only
     * have the plural form here.
     */
    public static String getAgoDays() { return getText("GB_TXT_AGO_DAYS", "[X] days ago"); }
    public static String getAgoHours() { return getText("GB_TXT_AGO_HOURS", "[X] hours ago"); }
    public static String getAgoMinutes() { return getText("GB_TXT_AGO_MINUTES", "[X] minutes ago"); }
    public static String getAgoMonths() { return getText("GB_TXT_AGO_MONTHS", "[X] months ago"); }
    public static String getAgoNow() { return getText("GB_TXT_AGO_NOW", "Just now"); }
    public static String getAgoOneHour() { return getText("GB_TXT_AGO_ONE_HOUR", "1 hour ago"); }
    public static String getAgoOneMinute() { return getText("GB_TXT_AGO_ONE_MINUTE", "1 minute ago"); }
    public static String getAgoOneMonth() { return getText("GB_TXT_AGO_ONE_MONTH", "1 month ago"); }
    public static String getAgoOneYear() { return getText("GB_TXT_AGO_ONE_YEAR", "1 year ago"); }
    public static String getAgoSeconds() { return getText("GB_TXT_AGO_SECONDS", "[X] seconds ago"); }
    /**
     * Today, Tomorrow and Yesterday carry no token and are returned exactly as the language gives
     * them.
     */
    public static String getAgoToday() { return getText("GB_TXT_AGO_TODAY", "Today"); }
    public static String getAgoTomorrow() { return getText("GB_TXT_AGO_TOMORROW", "Tomorrow"); }
    public static String getAgoYears() { return getText("GB_TXT_AGO_YEARS", "[X] years ago"); }
    public static String getAgoYesterday() { return getText("GB_TXT_AGO_YESTERDAY", "Yesterday"); }
    public static String getAgreeWithTermsOfService() { return getText("GB_TXT_AGREE_WITH_TERMS_OF_SERVICE", "I agree with the terms of service"); }
    public static String getAllowPush() { return getText("GB_TXT_ALLOW_PUSH", "Allow notifications"); }
    public static String getAllowUsersToContactMe() { return getText("GB_TXT_ALLOW_USERS_TO_CONTACT_ME", "Allow other users to contact me"); }
    public static String getAndroidVersion() { return getText("GB_TXT_ANDROID_VERSION", "Android version"); }
    public static String getAppleAuthStatusFailed() { return getText("GB_TXT_APPLE_AUTH_STATUS_FAILED", "Sign in with Apple failed"); }
    public static String getApplicationNotInstalledPopup() { return getText("GB_TXT_APPLICATION_NOT_INSTALLED_POPUP", "The application needed to open this link is not installed"); }
    public static String getAppVersion() { return getText("GB_TXT_APP_VERSION", "App version"); }
    /**
     * The default is only the [AGO] token, so in English the subtitle is nothing but the relative
     * time put in place of the token; a language may add words around it.
     */
    public static String getArticleSubtitle() { return getText("GB_TXT_ARTICLE_SUBTITLE", "[AGO]"); }
    public static String getAt() { return getText("GB_TXT_AT", "To:"); }
    public static String getBig() { return getText("GB_TXT_BIG", "Large"); }
    public static String getBlockUser() { return getText("GB_TXT_BLOCK_USER", "Block this user"); }
    public static String getBuyTicket() { return getText("GB_TXT_BUY_TICKET", "Buy a ticket"); }
    public static String getCache() { return getText("GB_TXT_CACHE", "Cache"); }
    public static String getCacheFilesHaveBeenRemoved() { return getText("GB_TXT_CACHE_FILES_HAVE_BEEN_REMOVED", "Cached files have been removed"); }
    /**
     * getCancel, getGenericCancel and the delete-account confirm cancel all default to "Cancel"
     * but read separate keys.
     */
    public static String getCancel() { return getText("GB_TXT_CANCEL", "Cancel"); }
    public static String getCantOpenLink() { return getText("GB_TXT_CANT_OPEN_LINK", "This link cannot be opened"); }
    public static String getChangeWillTakeEffect() { return getText("GB_TXT_CHANGE_WILL_TAKE_EFFECT", "The change will take effect the next time the app starts"); }
    public static String getChangeYourPhoto() { return getText("GB_TXT_CHANGE_YOUR_PHOTO", "Change your photo"); }
    public static String getCheckin() { return getText("GB_TXT_CHECKIN", "Check in"); }
    public static String getChooseAnApp() { return getText("GB_TXT_CHOOSE_AN_APP", "Choose an app"); }
    public static String getChooseInLibrary() { return getText("GB_TXT_CHOOSE_IN_LIBRARY", "Choose from the library"); }
    public static String getClose() { return getText("GB_TXT_CLOSE", "Close"); }
    public static String getChooseSize() { return getText("GB_TXT_CHOOSE_SIZE", "Choose a size"); }
    public static String getCleanCache() { return getText("GB_TXT_CLEAN_CACHE", "Clear the cache"); }
    public static String getClubCard() { return getText("GB_TXT_CLUB_CARD", "Club card"); }
    /**
     * Two tokens, [PUNCHES] and [STATE], are left in the returned text; a translation may put them
     * in either order.
     */
    public static String getClubCardYouMustHavePunchesToBecomeMember() { return getText("GB_TXT_CLUB_CARD_YOU_MUST_HAVE_PUNCHES_TO_BECOME_MEMBER", "Collect [PUNCHES] more punches to become a [STATE] member"); }
    public static String getCodeAddedToClipboard() { return getText("GB_TXT_CODE_ADDED_TO_CLIPBOARD", "The code has been copied to the clipboard"); }
    public static String getComeBackLater() { return getText("GB_TXT_COME_BACK_LATER", "Come back later"); }
    public static String getCommentNotPosted() { return getText("GB_TXT_COMMENT_NOT_POSTED", "Your comment could not be posted"); }
    public static String getCommentPosted() { return getText("GB_TXT_COMMENT_POSTED", "Your comment has been posted"); }
    public static String getCommentPostTitle() { return getText("GB_TXT_COMMENT_POST_TITLE", "Post a comment"); }
    public static String getCommentPrivacy() { return getText("GB_TXT_COMMENT_PRIVACY", "privacy policy"); }
    public static String getCommentReportError() { return getText("GB_TXT_COMMENT_REPORT_ERROR", "The comment could not be reported"); }
    public static String getCommentReportLabel() { return getText("GB_TXT_COMMENT_REPORT_LABEL", "Report"); }
    public static String getCommentReportPopupReport() { return getText("GB_TXT_COMMENT_REPORT_POPUP_REPORT", "Report"); }
    public static String getCommentReportPopupSuccess() { return getText("GB_TXT_COMMENT_REPORT_POPUP_SUCCESS", "Thank you, the comment has been reported"); }
    public static String getCommentReportPopupText() { return getText("GB_TXT_COMMENT_REPORT_POPUP_TEXT", "Do you want to report this comment as inappropriate?"); }
    public static String getCommentReportPopupTitle() { return getText("GB_TXT_COMMENT_REPORT_POPUP_TITLE", "Report a comment"); }
    public static String getCommentsTitle() { return getText("GB_TXT_COMMENTS_TITLE", "Comments"); }
    /**
     * [TOS] and [PRIVACY] remain in the returned text; getCommentTOS and getCommentPrivacy are
     * separate lookups returned on their own.
     */
    public static String getCommentTerms() { return getText("GB_TXT_COMMENT_TERMS", "By posting, you accept the [TOS] and the [PRIVACY]"); }
    public static String getCommentTOS() { return getText("GB_TXT_COMMENT_TOS", "terms of use"); }
    public static String getCommentUsername() { return getText("GB_TXT_COMMENT_USERNAME", "Username"); }
    public static String getCommerceCheckoutDeliveryMinShippingFree() { return getText("GB_TXT_COMMERCE_CHECKOUT_DELIVERY_MIN_SHIPPING_FREE", "Free shipping from [AMOUNT]"); }
    public static String getCommerceCheckoutFree() { return getText("GB_TXT_COMMERCE_CHECKOUT_FREE", "Free"); }
    public static String getCommerceWidgetNewsLetterPlaceholder() { return getText("GB_TXT_COMMERCE_WIDGET_NEWS_LETTER_PLACEHOLDER", "Your email address"); }
    public static String getComposeNow() { return getText("GB_TXT_COMPOSE_NOW", "Write your first message now"); }
    public static String getConfirm() { return getText("GB_TXT_CONFIRM", "Confirm"); }
    public static String getConnect() { return getText("GB_TXT_CONNECT", "Log in"); }
    public static String getConsent() { return getText("GB_TXT_CONSENT", "Privacy"); }
    public static String getConsentUpdate() { return getText("GB_TXT_CONSENT_UPDATE", "Manage my consent"); }
    public static String getContactRules() { return getText("GB_TXT_CONTACT_RULES", "Contact"); }
    public static String getContactSupport() { return getText("GB_TXT_CONTACT_SUPPORT", "Contact support"); }
    public static String getContactUsRatingPopup() { return getText("GB_TXT_CONTACT_US_RATING_POPUP", "Contact us"); }
    public static String getContinue() { return getText("GB_TXT_CONTINUE", "Continue"); }
    /**
     * ContinueWithFacebook and ContinueWithTwitter lack the get prefix, yet their keys follow the
     * same rule: GB_TXT_ plus the upper snake case of the rest of the name.
     */
    public static String ContinueWithFacebook() { return getText("GB_TXT_CONTINUE_WITH_FACEBOOK", "Continue with Facebook"); }
    public static String ContinueWithTwitter() { return getText("GB_TXT_CONTINUE_WITH_TWITTER", "Continue with Twitter"); }
    /**
     * Same default as getValidFromToDate, with the tokens [DATE_START] and [DATE_END], under a key
     * of its own.
     */
    public static String getCouponValidDate() { return getText("GB_TXT_COUPON_VALID_DATE", "Valid from [DATE_START] to [DATE_END]"); }
    public static String getCredits() { return getText("GB_TXT_CREDITS", "Credits"); }
    /**
     * Singular and plural unit words; getDeliveryUnit uses the day and hour pairs, choosing the
     * singular only for exactly 1.
     */
    public static String getDateDay() { return getText("GB_TXT_DATE_DAY", "day"); }
    public static String getDateDays() { return getText("GB_TXT_DATE_DAYS", "days"); }
    public static String getDateHour() { return getText("GB_TXT_DATE_HOUR", "hour"); }
    public static String getDateHours() { return getText("GB_TXT_DATE_HOURS", "hours"); }
    public static String getDateMin() { return getText("GB_TXT_DATE_MIN", "min"); }
    public static String getDateMins() { return getText("GB_TXT_DATE_MINS", "mins"); }
    public static String getDateMonth() { return getText("GB_TXT_DATE_MONTH", "month"); }
    public static String getDateMonths() { return getText("GB_TXT_DATE_MONTHS", "months"); }
    public static String getDateSec() { return getText("GB_TXT_DATE_SEC", "sec"); }
    public static String getDateSecs() { return getText("GB_TXT_DATE_SECS", "secs"); }
    public static String getDateWeek() { return getText("GB_TXT_DATE_WEEK", "week"); }
    public static String getDateWeeks() { return getText("GB_TXT_DATE_WEEKS", "weeks"); }
    public static String getDateYear() { return getText("GB_TXT_DATE_YEAR", "year"); }
    public static String getDateYears() { return getText("GB_TXT_DATE_YEARS", "years"); }
    public static String getDeleteAccount() { return getText("GB_TXT_DELETE_ACCOUNT", "Delete my account"); }
    public static String getDeleteMessage() { return getText("GB_TXT_DELETE_MESSAGE", "Delete"); }
    public static String getDistances() { return getText("GB_TXT_DISTANCES", "Distances"); }
    public static String getDownloadInProgress() { return getText("GB_TXT_DOWNLOAD_IN_PROGRESS", "Download in progress..."); }
    public static String getDoYouWantToDownloadFile() { return getText("GB_TXT_DO_YOU_WANT_TO_DOWNLOAD_FILE", "Do you want to download this file?"); }
    public static String getEditYourProfile() { return getText("GB_TXT_EDIT_YOUR_PROFILE", "Edit your profile"); }
    public static String getEmail() { return getText("GB_TXT_EMAIL", "Email"); }
    public static String getEmailWithPasswordWillBeSent() { return getText("GB_TXT_EMAIL_WITH_PASSWORD_WILL_BE_SENT", "An email to reset your password will be sent to you"); }
    public static String getEnterAndConfirmNewPass() { return getText("GB_TXT_ENTER_AND_CONFIRM_NEW_PASS", "Please enter and confirm your new password"); }
    public static String getEnterCurrentPass() { return getText("GB_TXT_ENTER_CURRENT_PASS", "Please enter your current password"); }
    /**
     * The key GB_TXT_ENVOYER follows the getter's name while the English default is "Send"; only
     * the key has to match the JSON.
     */
    public static String getEnvoyer() { return getText("GB_TXT_ENVOYER", "Send"); }
    public static String getErrorTitle() { return getText("GB_TXT_ERROR_TITLE", "An error occurred"); }
    public static String getEventDescriptionTitle() { return getText("GB_TXT_EVENT_DESCRIPTION_TITLE", "Description"); }
    public static String getEventInfostrip() { return getText("GB_TXT_EVENT_INFOSTRIP", "[ADDRESS]"); }
    /**
     * The event patterns carry tokens named after the GB_DATETXT1 and GB_DATEHOUR formats with
     * _START and _END suffixes; this class fills none of them.
     */
    public static String getEventPeriodesPatternWithoutHour() { return getText("GB_TXT_EVENT_PERIODES_PATTERN_WITHOUT_HOUR", "From [GB_DATETXT1_START] to [GB_DATETXT1_END]"); }
    public static String getEventStartDateAndTimePattern() { return getText("GB_TXT_EVENT_START_DATE_AND_TIME_PATTERN", "[GB_DATETXT1_START] at [GB_DATEHOUR_START]"); }
    public static String getEventStartDatePattern() { return getText("GB_TXT_EVENT_START_DATE_PATTERN", "[GB_DATETXT1_START]"); }
    public static String getEventStartsEndsDifferentDaysPattern() { return getText("GB_TXT_EVENT_STARTS_ENDS_DIFFERENT_DAYS_PATTERN", "From [GB_DATETXT1_START] at [GB_DATEHOUR_START] to [GB_DATETXT1_END] at [GB_DATEHOUR_END]"); }
    /**
     * The same-day pattern shows the date once and two hours, the different-days pattern a date
     * and hour for each end; choosing between them is up to the caller.
     */
    public static String getEventStartsEndsSameDayPattern() { return getText("GB_TXT_EVENT_STARTS_ENDS_SAME_DAY_PATTERN", "[GB_DATETXT1_START] from [GB_DATEHOUR_START] to [GB_DATEHOUR_END]"); }
    /**
     * [HOUR] and [ADDRESS]; the address-only variant below drops the hour and the separator with
     * it.
     */
    public static String getEventSubtitlePattern() { return getText("GB_TXT_EVENT_SUBTITLE_PATTERN", "[HOUR] - [ADDRESS]"); }
    public static String getEventSubtitlePatternAdressOnly() { return getText("GB_TXT_EVENT_SUBTITLE_PATTERN_ADRESS_ONLY", "[ADDRESS]"); }
    public static String getExpiresOnDate() { return getText("GB_TXT_EXPIRES_ON_DATE", "Expires on [DATE]"); }
    public static String getFailed() { return getText("GB_TXT_FAILED", "Failed"); }
    public static String getFavoriteDeleted() { return getText("GB_TXT_FAVORITE_DELETED", "Removed from favorites"); }
    public static String getFavorites() { return getText("GB_TXT_FAVORITES", "Favorites"); }
    public static String getFieldErrorEmail() { return getText("GB_TXT_FIELD_ERROR_EMAIL", "Please enter a valid email address"); }
    public static String getFieldErrorMandatory() { return getText("GB_TXT_FIELD_ERROR_MANDATORY", "This field is required"); }
    public static String getFileInCache() { return getText("GB_TXT_FILE_IN_CACHE", "Downloaded file"); }
    public static String getFirstToComment() { return getText("GB_TXT_FIRST_TO_COMMENT", "Be the first to comment"); }
    public static String getFollow() { return getText("GB_TXT_FOLLOW", "Follow"); }
    public static String getFollowers() { return getText("GB_TXT_FOLLOWERS", "Followers"); }
    public static String getFollowing() { return getText("GB_TXT_FOLLOWING", "Following"); }
    public static String getForceUpdate() { return getText("GB_TXT_FORCE_UPDATE", "Update the content"); }
    public static String getForgotPassword() { return getText("GB_TXT_FORGOT_PASSWORD", "Forgot your password?"); }
    public static String getFormUserMaxAnswers() { return getText("GB_TXT_FORM_USER_MAX_ANSWERS", "You have already answered this form the maximum number of times"); }
    public static String getGeneralInfo() { return getText("GB_TXT_GENERAL_INFO", "General information"); }
    public static String getGenericCancel() { return getText("GB_TXT_GENERIC_CANCEL", "Cancel"); }
    public static String getGenericSave() { return getText("GB_TXT_GENERIC_SAVE", "Save"); }
    public static String getHistorical() { return getText("GB_TXT_HISTORICAL", "History"); }
    public static String getHistoricalCoupons() { return getText("GB_TXT_HISTORICAL_COUPONS", "Used coupons"); }
    /**
     * The restore outcomes (already subscribed, failed, invalid, nothing, success, used) each have
     * their own key, so every result can be worded separately.
     */
    public static String getIAPRestoreAlreadySubscribed() { return getText("GB_TXT_IAP_RESTORE_ALREADY_SUBSCRIBED", "You are already subscribed"); }
    public static String getIAPRestoreFailed() { return getText("GB_TXT_IAP_RESTORE_FAILED", "Your purchases could not be restored"); }
    public static String getIAPRestoreInvalid() { return getText("GB_TXT_IAP_RESTORE_INVALID", "No valid subscription was found"); }
    public static String getIAPRestoreNothing() { return getText("GB_TXT_IAP_RESTORE_NOTHING", "There is nothing to restore"); }
    public static String getIAPRestoreSuccess() { return getText("GB_TXT_IAP_RESTORE_SUCCESS", "Your purchases have been restored"); }
    public static String getIAPRestoreUsed() { return getText("GB_TXT_IAP_RESTORE_USED", "this subscription is already used by another account"); }
    public static String getIAPSubscriptionConditions() { return getText("GB_TXT_IAP_SUBSCRIPTION_CONDITIONS", "Subscription terms"); }
    public static String getInKilometers() { return getText("GB_TXT_IN_KILOMETERS", "In kilometers"); }
    public static String getInMiles() { return getText("GB_TXT_IN_MILES", "In miles"); }
    public static String getInvalidUrl() { return getText("GB_TXT_INVALID_URL", "This URL is not valid"); }
    public static String getLivePlusSleepModeStartSleepMode() { return getText("GB_TXT_LIVE_PLUS_SLEEP_MODE_START_SLEEP_MODE", "Start the sleep timer"); }
    public static String getLivePlusSleepModeStopSleepMode() { return getText("GB_TXT_LIVE_PLUS_SLEEP_MODE_STOP_SLEEP_MODE", "Stop the sleep timer"); }
    public static String getLivePlusSleepModeTurnOff() { return getText("GB_TXT_LIVE_PLUS_SLEEP_MODE_TURN_OFF", "Playback will stop after:"); }
    public static String getLivePlusSleepModeWillTurnOff() { return getText("GB_TXT_LIVE_PLUS_SLEEP_MODE_WILL_TURN_OFF", "Playback will stop in:"); }
    public static String getLocation() { return getText("GB_TXT_LOCATION", "Location"); }
    public static String getLogin() { return getText("GB_TXT_LOGIN", "Log in"); }
    public static String getLoginV3ChangePassword() { return getText("GB_TXT_LOGIN_V3_CHANGE_PASSWORD", "Change your password"); }
    public static String getLoginV3ChangePasswordSuccess() { return getText("GB_TXT_LOGIN_V3_CHANGE_PASSWORD_SUCCESS", "Your password has been changed"); }
    public static String getLoginV3ConfirmPassword() { return getText("GB_TXT_LOGIN_V3_CONFIRM_PASSWORD", "Confirm password"); }
    public static String getLoginV3Email() { return getText("GB_TXT_LOGIN_V3_EMAIL", "Email"); }
    public static String getLoginV3ForgotPassword() { return getText("GB_TXT_LOGIN_V3_FORGOT_PASSWORD", "Forgot password"); }
    public static String getLoginV3ForgotPasswordDescription() { return getText("GB_TXT_LOGIN_V3_FORGOT_PASSWORD_DESCRIPTION", "Enter your email address and we will send you a link to reset your password."); }
    public static String getLoginV3InvalidEmailError() { return getText("GB_TXT_LOGIN_V3_INVALID_EMAIL_ERROR", "Please enter a valid email address"); }
    public static String getLoginV3MustAgreeWithTerms() { return getText("GB_TXT_LOGIN_V3_MUST_AGREE_WITH_TERMS", "You must accept the terms of service to sign up"); }
    public static String getLoginV3NewPassword() { return getText("GB_TXT_LOGIN_V3_NEW_PASSWORD", "New password"); }
    public static String getLoginV3NotTheSame() { return getText("GB_TXT_LOGIN_V3_NOT_THE_SAME", "The passwords do not match"); }
    public static String getLoginV3Password() { return getText("GB_TXT_LOGIN_V3_PASSWORD", "Password"); }
    public static String getLoginV3Privacy() { return getText("GB_TXT_LOGIN_V3_PRIVACY", "privacy policy"); }
    public static String getLoginV3Register() { return getText("GB_TXT_LOGIN_V3_REGISTER", "Sign up"); }
    public static String getLoginV3SendLink() { return getText("GB_TXT_LOGIN_V3_SEND_LINK", "Send the link"); }
    /**
     * The login v3 texts repeat several older ones (email, password, terms, sign up) under their
     * own LOGIN_V3 keys, so the two login flows can be worded independently.
     */
    public static String getLoginV3Signup() { return getText("GB_TXT_LOGIN_V3_SIGNUP", "Create an account"); }
    public static String getLoginV3Skip() { return getText("GB_TXT_LOGIN_V3_SKIP", "Skip"); }
    public static String getLoginV3SuccessSendPassword() { return getText("GB_TXT_LOGIN_V3_SUCCESS_SEND_PASSWORD", "An email has been sent to reset your password"); }
    /**
     * [TOS] and [PRIVACY] stay in the text, as in getCommentTerms; the two link words come from
     * getLoginV3TOS and getLoginV3Privacy.
     */
    public static String getLoginV3Terms() { return getText("GB_TXT_LOGIN_V3_TERMS", "I accept the [TOS] and the [PRIVACY]"); }
    public static String getLoginV3TOS() { return getText("GB_TXT_LOGIN_V3_TOS", "terms of service"); }
    public static String getLoginV3WhitespacesError() { return getText("GB_TXT_LOGIN_V3_WHITESPACES_ERROR", "Spaces are not allowed in the password"); }
    public static String getLogout() { return getText("GB_TXT_LOGOUT", "Log out"); }
    public static String getMapRefreshButton() { return getText("GB_TXT_MAP_REFRESH_BUTTON", "Search this area"); }
    public static String getMarkAsReadMessage() { return getText("GB_TXT_MARK_AS_READ_MESSAGE", "Mark as read"); }
    public static String getMedium() { return getText("GB_TXT_MEDIUM", "Medium"); }
    public static String getModel() { return getText("GB_TXT_MODEL", "Model"); }
    public static String getModify() { return getText("GB_TXT_MODIFY", "Change"); }
    public static String getMyaccount() { return getText("GB_TXT_MYACCOUNT", "My account"); }
    public static String getMyCard() { return getText("GB_TXT_MY_CARD", "My card"); }
    public static String getMyGifts() { return getText("GB_TXT_MY_GIFTS", "My gifts"); }
    public static String getMyinfos() { return getText("GB_TXT_MYINFOS", "My information"); }
    public static String getMyMessages() { return getText("GB_TXT_MY_MESSAGES", "My messages"); }
    public static String getName() { return getText("GB_TXT_NAME", "Name"); }
    public static String getNewMessage() { return getText("GB_TXT_NEW_MESSAGE", "New message"); }
    public static String getNewPassword() { return getText("GB_TXT_NEW_PASSWORD", "New password"); }
    public static String getNextStep() { return getText("GB_TXT_NEXT_STEP", "Next"); }
    public static String getNo() { return getText("GB_TXT_NO", "No"); }
    public static String getNoComments() { return getText("GB_TXT_NO_COMMENTS", "No comments yet"); }
    public static String getNoCouponRedeemed() { return getText("GB_TXT_NO_COUPON_REDEEMED", "No coupon used yet"); }
    public static String getNoCouponsAvailable() { return getText("GB_TXT_NO_COUPONS_AVAILABLE", "No coupons available"); }
    public static String getNoCouponSaved() { return getText("GB_TXT_NO_COUPON_SAVED", "No coupon saved yet"); }
    public static String getNoGiftsComeBackLater() { return getText("GB_TXT_NO_GIFTS_COME_BACK_LATER", "Come back later to discover new gifts"); }
    public static String getNoGiftsRedeemed() { return getText("GB_TXT_NO_GIFTS_REDEEMED", "No gift redeemed yet"); }
    public static String getNoMessageYet() { return getText("GB_TXT_NO_MESSAGE_YET", "No messages yet"); }
    public static String getNoPunchCardAvailable() { return getText("GB_TXT_NO_PUNCH_CARD_AVAILABLE", "No punch card is available"); }
    public static String getNoQrCodeFound() { return getText("GB_TXT_NO_QR_CODE_FOUND", "No QR code found"); }
    public static String getNoRedeemedForTheMoment() { return getText("GB_TXT_NO_REDEEMED_FOR_THE_MOMENT", "Nothing has been redeemed for the moment"); }
    public static String getNoSpecialCharactersAndSpacesAllowed() { return getText("GB_TXT_NO_SPECIAL_CHARACTERS_AND_SPACES_ALLOWED", "Special characters and spaces are not allowed"); }
    public static String getNothingToRedeem() { return getText("GB_TXT_NOTHING_TO_REDEEM", "Nothing to redeem"); }
    public static String getNotifMedia() { return getText("GB_TXT_NOTIF_MEDIA", "Media"); }
    public static String getNotifMessages() { return getText("GB_TXT_NOTIF_MESSAGES", "Messages"); }
    public static String getNotifNoCategorie() { return getText("GB_TXT_NOTIF_NO_CATEGORIE", "General"); }
    public static String getNotRightNow() { return getText("GB_TXT_NOT_RIGHT_NOW", "Not right now"); }
    public static String getNow() { return getText("GB_TXT_NOW", "Now"); }
    /**
     * The tokens are matched with their brackets, so "[NUM_OFFERS]" is not a substring of
     * "[NUM_OFFERS_TOTAL]" and the two can be replaced in either order.
     */
    public static String getOffersAvailable() { return getText("GB_TXT_OFFERS_AVAILABLE", "[NUM_OFFERS] offers available out of [NUM_OFFERS_TOTAL]"); }
    public static String getOk() { return getText("GB_TXT_OK", "OK"); }
    public static String getOldPassword() { return getText("GB_TXT_OLD_PASSWORD", "Current password"); }
    public static String getOr() { return getText("GB_TXT_OR", "or"); }
    public static String getPassNotTheSame() { return getText("GB_TXT_PASS_NOT_THE_SAME", "The passwords do not match"); }
    public static String getPassword() { return getText("GB_TXT_PASSWORD", "Password"); }
    public static String getPdfreaderAppNotFound() { return getText("GB_TXT_PDFREADER_APP_NOT_FOUND", "No application can open PDF files"); }
    public static String getPhotoNotSubmited() { return getText("GB_TXT_PHOTO_NOT_SUBMITED", "Your photo could not be sent"); }
    public static String getPhotoSubmited() { return getText("GB_TXT_PHOTO_SUBMITED", "Your photo has been sent"); }
    public static String getPlay() { return getText("GB_TXT_PLAY", "Play"); }
    public static String getPleaseEnterCredentials() { return getText("GB_TXT_PLEASE_ENTER_CREDENTIALS", "Please enter your email and password"); }
    public static String getPleaseEnterEmail() { return getText("GB_TXT_PLEASE_ENTER_EMAIL", "Please enter your email address"); }
    public static String getPleaseLogin() { return getText("GB_TXT_PLEASE_LOGIN", "Please log in"); }
    public static String getPluginAlertSMSTitle() { return getText("GB_TXT_PLUGIN_ALERT_SMS_TITLE", "Send a text message to"); }
    public static String getPluginChoosePicture() { return getText("GB_TXT_PLUGIN_CHOOSE_PICTURE", "Choose a picture"); }
    public static String getPluginChooseVideo() { return getText("GB_TXT_PLUGIN_CHOOSE_VIDEO", "Choose a video"); }
    public static String getPostCommentPlaceholder() { return getText("GB_TXT_POST_COMMENT_PLACEHOLDER", "Write your comment"); }
    public static String getPostedOn() { return getText("GB_TXT_POSTED_ON", "Posted on [DATE]"); }
    public static String getProfile() { return getText("GB_TXT_PROFILE", "Profile"); }
    public static String getProfileSnapchat() { return getText("GB_TXT_PROFILE_SNAPCHAT", "Enter your Snapchat username"); }
    public static String getProfileTiktok() { return getText("GB_TXT_PROFILE_TIKTOK", "Enter your TikTok username"); }
    public static String getProfileV3AccessibilityClosePasswordEditScreen() { return getText("GB_TXT_PROFILE_V3_ACCESSIBILITY_CLOSE_PASSWORD_EDIT_SCREEN", "Close password editing"); }
    public static String getProfileV3AccessibilityEditClose() { return getText("GB_TXT_PROFILE_V3_ACCESSIBILITY_EDIT_CLOSE", "Close profile editing"); }
    public static String getProfileV3BannerRegisteredEdit() { return getText("GB_TXT_PROFILE_V3_BANNER_REGISTERED_EDIT", "Edit my profile"); }
    public static String getProfileV3BannerSubscribedLabel() { return getText("GB_TXT_PROFILE_V3_BANNER_SUBSCRIBED_LABEL", "Subscriber"); }
    public static String getProfileV3EditChangePhoto() { return getText("GB_TXT_PROFILE_V3_EDIT_CHANGE_PHOTO", "Change photo"); }
    public static String getProfileV3EditCurrentPassword() { return getText("GB_TXT_PROFILE_V3_EDIT_CURRENT_PASSWORD", "Current password"); }
    /**
     * The delete-account texts cover a confirm popup (title, subtitle, ok, cancel) and a
     * subscriptions warning (popup, manage, confirm), each under its own key.
     */
    public static String getProfileV3EditDeleteAccount() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT", "Delete my account"); }
    public static String getProfileV3EditDeleteAccountConfirmCancel() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_CONFIRM_CANCEL", "Cancel"); }
    public static String getProfileV3EditDeleteAccountConfirmOk() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_CONFIRM_OK", "Delete"); }
    public static String getProfileV3EditDeleteAccountConfirmSubtitle() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_CONFIRM_SUBTITLE", "Your account and all its data will be permanently deleted."); }
    public static String getProfileV3EditDeleteAccountConfirmTitle() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_CONFIRM_TITLE", "Delete your account?"); }
    public static String getProfileV3EditDeleteAccountSubscriptionsConfirm() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_SUBSCRIPTIONS_CONFIRM", "Continue"); }
    public static String getProfileV3EditDeleteAccountSubscriptionsManage() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_SUBSCRIPTIONS_MANAGE", "Manage my subscriptions"); }
    public static String getProfileV3EditDeleteAccountSubscriptionsPopup() { return getText("GB_TXT_PROFILE_V3_EDIT_DELETE_ACCOUNT_SUBSCRIPTIONS_POPUP", "Deleting your account does not cancel your subscriptions. Cancel them from the store first."); }
    public static String getProfileV3EditEmail() { return getText("GB_TXT_PROFILE_V3_EDIT_EMAIL", "Email"); }
    public static String getProfileV3EditFieldRequiredError() { return getText("GB_TXT_PROFILE_V3_EDIT_FIELD_REQUIRED_ERROR", "This field is required"); }
    public static String getProfileV3EditFirstName() { return getText("GB_TXT_PROFILE_V3_EDIT_FIRST_NAME", "First name"); }
    public static String getProfileV3EditName() { return getText("GB_TXT_PROFILE_V3_EDIT_NAME", "Last name"); }
    public static String getProfileV3EditNewPassword() { return getText("GB_TXT_PROFILE_V3_EDIT_NEW_PASSWORD", "New password"); }
    public static String getProfileV3EditPassword() { return getText("GB_TXT_PROFILE_V3_EDIT_PASSWORD", "Password"); }
    public static String getProfileV3EditPasswordConfirm() { return getText("GB_TXT_PROFILE_V3_EDIT_PASSWORD_CONFIRM", "Confirm new password"); }
    public static String getProfileV3EditPasswordTitle() { return getText("GB_TXT_PROFILE_V3_EDIT_PASSWORD_TITLE", "Change password"); }
    public static String getProfileV3EditPrivacy() { return getText("GB_TXT_PROFILE_V3_EDIT_PRIVACY", "Privacy"); }
    public static String getProfileV3EditSave() { return getText("GB_TXT_PROFILE_V3_EDIT_SAVE", "Save"); }
    public static String getProfileV3EditUploadPhoto() { return getText("GB_TXT_PROFILE_V3_EDIT_UPLOAD_PHOTO", "Add a photo"); }
    public static String getProfileV3EditYourProfile() { return getText("GB_TXT_PROFILE_V3_EDIT_YOUR_PROFILE", "Edit your profile"); }
    public static String getProfileV3LinksContact() { return getText("GB_TXT_PROFILE_V3_LINKS_CONTACT", "Contact us"); }
    public static String getProfileV3LinksLogout() { return getText("GB_TXT_PROFILE_V3_LINKS_LOGOUT", "Log out"); }
    public static String getProfileV3LinksPrivacy() { return getText("GB_TXT_PROFILE_V3_LINKS_PRIVACY", "Privacy policy"); }
    public static String getProfileV3LinksPush() { return getText("GB_TXT_PROFILE_V3_LINKS_PUSH", "Notifications"); }
    public static String getProfileV3LinksRestore() { return getText("GB_TXT_PROFILE_V3_LINKS_RESTORE", "Restore my purchases"); }
    public static String getProfileV3LinksSettings() { return getText("GB_TXT_PROFILE_V3_LINKS_SETTINGS", "Settings"); }
    public static String getProfileV3LinksShare() { return getText("GB_TXT_PROFILE_V3_LINKS_SHARE", "Share the app"); }
    public static String getProfileV3LinksSubscribe() { return getText("GB_TXT_PROFILE_V3_LINKS_SUBSCRIBE", "Subscribe"); }
    public static String getProfileV3LinksSubscription() { return getText("GB_TXT_PROFILE_V3_LINKS_SUBSCRIPTION", "My subscription"); }
    public static String getProfileV3LinksSubscriptionPopup() { return getText("GB_TXT_PROFILE_V3_LINKS_SUBSCRIPTION_POPUP", "Your subscription is managed by the store where you bought it."); }
    public static String getProfileV3LinksTos() { return getText("GB_TXT_PROFILE_V3_LINKS_TOS", "Terms of service"); }
    public static String getProfileV3PasswordsDoNotMatch() { return getText("GB_TXT_PROFILE_V3_PASSWORDS_DO_NOT_MATCH", "The passwords do not match"); }
    public static String getProfileV3PasswordsMustBeDifferent() { return getText("GB_TXT_PROFILE_V3_PASSWORDS_MUST_BE_DIFFERENT", "The new password must be different from the current one"); }
    public static String getProfileV3PushHistoryEmpty() { return getText("GB_TXT_PROFILE_V3_PUSH_HISTORY_EMPTY", "You have not received any notifications yet"); }
    public static String getProfileV3PushSettingsNavbarTitle() { return getText("GB_TXT_PROFILE_V3_PUSH_SETTINGS_NAVBAR_TITLE", "Notification settings"); }
    public static String getProfileV3PushSettingsSave() { return getText("GB_TXT_PROFILE_V3_PUSH_SETTINGS_SAVE", "Save"); }
    public static String getProfileV3PushSettingsSubtitle() { return getText("GB_TXT_PROFILE_V3_PUSH_SETTINGS_SUBTITLE", "Choose the notifications you want to receive"); }
    public static String getProfileV3ResetPassword() { return getText("GB_TXT_PROFILE_V3_RESET_PASSWORD", "Reset my password"); }
    public static String getProfileV3SettingsCacheClear() { return getText("GB_TXT_PROFILE_V3_SETTINGS_CACHE_CLEAR", "Clear the cache"); }
    public static String getProfileV3SettingsCacheDelete() { return getText("GB_TXT_PROFILE_V3_SETTINGS_CACHE_DELETE", "Delete downloaded files"); }
    public static String getProfileV3SettingsConsent() { return getText("GB_TXT_PROFILE_V3_SETTINGS_CONSENT", "Manage my consent"); }
    public static String getProfileV3SettingsDistanceKm() { return getText("GB_TXT_PROFILE_V3_SETTINGS_DISTANCE_KM", "Kilometers"); }
    public static String getProfileV3SettingsDistanceMiles() { return getText("GB_TXT_PROFILE_V3_SETTINGS_DISTANCE_MILES", "Miles"); }
    public static String getProfileV3SettingsDistanceUnits() { return getText("GB_TXT_PROFILE_V3_SETTINGS_DISTANCE_UNITS", "Distance units"); }
    public static String getProfileWhatsapp() { return getText("GB_TXT_PROFILE_WHATSAPP", "Enter your WhatsApp phone number"); }
    /**
     * The default only describes the expected format, a + followed by digits; no check of a phone
     * number happens in this class.
     */
    public static String getProfileWhatsappError() { return getText("GB_TXT_PROFILE_WHATSAPP_ERROR", "The phone number must start with + followed by digits only"); }
    public static String getProfileYoutube() { return getText("GB_TXT_PROFILE_YOUTUBE", "Enter your YouTube channel URL"); }
    public static String getPullToRefreshLoading() { return getText("GB_TXT_PULL_TO_REFRESH_LOADING", "Loading..."); }
    public static String getPunches() { return getText("GB_TXT_PUNCHES", "Punches"); }
    /**
     * [PROGRESS]/[TOTAL] means 3 and 10 read "3/10" once both tokens are filled.
     */
    public static String getPunchesProgressionTemplate() { return getText("GB_TXT_PUNCHES_PROGRESSION_TEMPLATE", "[PROGRESS]/[TOTAL]"); }
    public static String getPunchesUntilTemplate() { return getText("GB_TXT_PUNCHES_UNTIL_TEMPLATE", "[PUNCHES] punches left until your reward"); }
    public static String getPush() { return getText("GB_TXT_PUSH", "Notifications"); }
    public static String getPushNotifications() { return getText("GB_TXT_PUSH_NOTIFICATIONS", "Notifications"); }
    public static String getQRCodeIsInvalid() { return getText("GB_TXT_QR_CODE_IS_INVALID", "This QR code is not valid"); }
    public static String getQRCodeNoCamera() { return getText("GB_TXT_QR_CODE_NO_CAMERA", "No camera is available on this device"); }
    public static String getQRCodeNoCameraAuthorization() { return getText("GB_TXT_QR_CODE_NO_CAMERA_AUTHORIZATION", "Please allow access to the camera to scan a QR code"); }
    public static String getQRCodeScan() { return getText("GB_TXT_QR_CODE_SCAN", "Scan a QR code"); }
    public static String getRecentSearchTitle() { return getText("GB_TXT_RECENT_SEARCH_TITLE", "Recent searches"); }
    public static String getRecommendApp() { return getText("GB_TXT_RECOMMEND_APP", "Recommend the app"); }
    /**
     * [APPNAME] is left in the returned text, as in every token of this region.
     */
    public static String getRecommendAppText() { return getText("GB_TXT_RECOMMEND_APP_TEXT", "I recommend the app [APPNAME]"); }
    public static String getRedeemedOnDate() { return getText("GB_TXT_REDEEMED_ON_DATE", "Redeemed on [DATE]"); }
    /**
     * [TITLE] also appears in getTheCouponHadBeenRedeemed, each under its own key.
     */
    public static String getRedeemNow() { return getText("GB_TXT_REDEEM_NOW", "Redeem [TITLE] now?"); }
    public static String getRefineResults() { return getText("GB_TXT_REFINE_RESULTS", "Refine results"); }
    public static String getRegister() { return getText("GB_TXT_REGISTER", "Sign up"); }
    public static String getRemoveFileOrFavorite() { return getText("GB_TXT_REMOVE_FILE_OR_FAVORITE", "What do you want to remove?"); }
    public static String getReply() { return getText("GB_TXT_REPLY", "Reply"); }
    public static String getReportConvAbuse() { return getText("GB_TXT_REPORT_CONV_ABUSE", "Do you want to report this conversation as abusive?"); }
    public static String getReturnToHomePage() { return getText("GB_TXT_RETURN_TO_HOME_PAGE", "Back to the home page"); }
    public static String getRetweet() { return getText("GB_TXT_RETWEET", "Retweet"); }
    public static String getRewardRedeemed() { return getText("GB_TXT_REWARD_REDEEMED", "Your reward has been redeemed"); }
    public static String getSave() { return getText("GB_TXT_SAVE", "Save"); }
    public static String getSavedCoupons() { return getText("GB_TXT_SAVED_COUPONS", "Saved coupons"); }
    public static String getSavedCouponsProfile() { return getText("GB_TXT_SAVED_COUPONS_PROFILE", "My saved coupons"); }
    public static String getSavePictureInGallery() { return getText("GB_TXT_SAVE_PICTURE_IN_GALLERY", "Save this picture in your gallery?"); }
    public static String getScanQrcode() { return getText("GB_TXT_SCAN_QRCODE", "Scan the QR code"); }
    public static String getScanSuccessful() { return getText("GB_TXT_SCAN_SUCCESSFUL", "Scan successful"); }
    public static String getSearchPlaceholder() { return getText("GB_TXT_SEARCH_PLACEHOLDER", "Search"); }
    public static String getSearchSomething() { return getText("GB_TXT_SEARCH_SOMETHING", "Type something to search"); }
    public static String getSelectOrTakePhoto() { return getText("GB_TXT_SELECT_OR_TAKE_PHOTO", "Choose or take a photo"); }
    public static String getSelectOrTakeVideo() { return getText("GB_TXT_SELECT_OR_TAKE_VIDEO", "Choose or record a video"); }
    public static String getSendAgain() { return getText("GB_TXT_SEND_AGAIN", "The message could not be sent. Send it again?"); }
    public static String getSendAMessage() { return getText("GB_TXT_SEND_A_MESSAGE", "Send a message"); }
    public static String getSettings() { return getText("GB_TXT_SETTINGS", "Settings"); }
    public static String getShare() { return getText("GB_TXT_SHARE", "Share"); }
    public static String getShopInvalidEmailError() { return getText("GB_TXT_SHOP_INVALID_EMAIL_ERROR", "Please enter a valid email address"); }
    public static String getSigninWithApple() { return getText("GB_TXT_SIGNIN_WITH_APPLE", "Sign in with Apple"); }
    public static String getSignup() { return getText("GB_TXT_SIGNUP", "Sign up"); }
    public static String getSmall() { return getText("GB_TXT_SMALL", "Small"); }
    public static String getSomethingWrongHappened() { return getText("GB_TXT_SOMETHING_WRONG_HAPPENED", "Something went wrong"); }
    public static String getSoundSubtitle() { return getText("GB_TXT_SOUND_SUBTITLE", "[AGO]"); }
    /**
     * The default names colons as well as spaces, while getLoginV3WhitespacesError speaks of
     * spaces only; each is returned as written.
     */
    public static String getSpacesNotAllowed() { return getText("GB_TXT_SPACES_NOT_ALLOWED", "Spaces and colons are not allowed"); }
    public static String getSpamReport() { return getText("GB_TXT_SPAM_REPORT", "Report abuse"); }
    public static String getSpamReportConfirmation() { return getText("GB_TXT_SPAM_REPORT_CONFIRMATION", "Thank you, the conversation has been reported"); }
    public static String getSslErrorMessage() { return getText("GB_TXT_SSL_ERROR_MESSAGE", "The security certificate of this site is not valid. Do you want to continue?"); }
    public static String getStoragePermissionMustBeGranted() { return getText("GB_TXT_STORAGE_PERMISSION_MUST_BE_GRANTED", "Storage permission must be granted to continue"); }
    public static String getSuccessfulSend() { return getText("GB_TXT_SUCCESSFUL_SEND", "Sent"); }
    public static String getTextNotSubmited() { return getText("GB_TXT_TEXT_NOT_SUBMITED", "Your text could not be sent"); }
    public static String getTextSubmited() { return getText("GB_TXT_TEXT_SUBMITED", "Your text has been sent"); }
    public static String getTheCouponHadBeenRedeemed() { return getText("GB_TXT_THE_COUPON_HAD_BEEN_REDEEMED", "The coupon [TITLE] has been redeemed"); }
    public static String getTweetsString() { return getText("GB_TXT_TWEETS_STRING", "Tweets"); }
    public static String getUnblockUser() { return getText("GB_TXT_UNBLOCK_USER", "Unblock this user"); }
    public static String getUserDoNeeded() { return getText("GB_TXT_USER_DO_NEEDED", "You need to be logged in to access this content"); }
    public static String getUserNameOrEmail() { return getText("GB_TXT_USER_NAME_OR_EMAIL", "Username or email"); }
    public static String getUserSearchApply() { return getText("GB_TXT_USER_SEARCH_APPLY", "Apply"); }
    public static String getUserSearchClear() { return getText("GB_TXT_USER_SEARCH_CLEAR", "Clear"); }
    public static String getValidFromDate() { return getText("GB_TXT_VALID_FROM_DATE", "Valid from [DATE_START]"); }
    public static String getValidFromToDate() { return getText("GB_TXT_VALID_FROM_TO_DATE", "Valid from [DATE_START] to [DATE_END]"); }
    public static String getVideoNotSubmited() { return getText("GB_TXT_VIDEO_NOT_SUBMITED", "Your video could not be sent"); }
    public static String getVideoSubmited() { return getText("GB_TXT_VIDEO_SUBMITED", "Your video has been sent"); }
    public static String getVideoSubtitle() { return getText("GB_TXT_VIDEO_SUBTITLE", "[AGO]"); }
    /**
     * Singular and plural view counts use separate keys; choosing between them by count is left to
     * the caller, as with getXComment and getXComments.
     */
    public static String getVideoViewCount() { return getText("GB_TXT_VIDEO_VIEW_COUNT", "[X] view"); }
    public static String getVideoViewsCount() { return getText("GB_TXT_VIDEO_VIEWS_COUNT", "[X] views"); }
    public static String getWidgetNewsLetterPlaceholder() { return getText("GB_TXT_WIDGET_NEWS_LETTER_PLACEHOLDER", "Your email address"); }
    public static String getWidgetSearchPlaceholder() { return getText("GB_TXT_WIDGET_SEARCH_PLACEHOLDER", "Search"); }
    public static String getWriteDetailsOfIssue() { return getText("GB_TXT_WRITE_DETAILS_OF_ISSUE", "Please describe your issue"); }
    public static String getXComment() { return getText("GB_TXT_X_COMMENT", "[X] comment"); }
    public static String getXComments() { return getText("GB_TXT_X_COMMENTS", "[X] comments"); }
    public static String getYes() { return getText("GB_TXT_YES", "Yes"); }
    public static String getYouMustAcceptTermsToSignup() { return getText("GB_TXT_YOU_MUST_ACCEPT_TERMS_TO_SIGNUP", "You must accept the terms of service to sign up"); }
    public static String getYourAppWillUpdate() { return getText("GB_TXT_YOUR_APP_WILL_UPDATE", "The app content will be updated"); }
    public static String getYoureChekdedin() { return getText("GB_TXT_YOURE_CHEKDEDIN", "You're checked in!"); }
    public static String getYourEmailIsInvalid() { return getText("GB_TXT_YOUR_EMAIL_IS_INVALID", "Your email address is not valid"); }
    /**
     * Last text getter; a getter added to this region shows its English default until its key is
     * added to the language JSON, and shows its key in key mode.
     */
    public static String getYourMessage() { return getText("GB_TXT_YOUR_MESSAGE", "Your message"); }

    // endregion
}
