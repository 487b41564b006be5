package com.obvizo.v2;

import android.content.Context;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * App-wide constants: the backend the app talks to, shared preferences names and keys, and the
 * date formatters.
 *
 * The values that name the backend and the app (BASE_URL, the API key and secret, the domains,
 * the deep link scheme, the app name) are read from the string resources (res/values/strings.xml),
 * so a build points at another backend by its resources alone. They are read when this class is
 * first used, which must be after GBApplication.onCreate has set the app context; without a
 * context they are empty.
 */
public final class CommonConstants {

    private CommonConstants() {
    }

    // region Backend and app

    public static final String APP_NAME = getResourceString(R.string.app_name);

    /** The backend address, for example "http://localhost:8642"; GBApplication adds "https://" when it has no scheme. */
    public static final String BASE_URL = getResourceString(R.string.base_url);
    /** Address of the user, chat, push, coupon and catalog services (services_url). */
    public static final String SERVICES_URL = getResourceString(R.string.services_url);

    /** A second domain whose links are handled as the app's own; empty for none. */
    public static final String SECONDARY_APP_DOMAIN = getResourceString(R.string.secondary_app_domain);

    /** Where the settings are downloaded from instead of the backend; empty for the backend. */
    public static final String CUSTOM_SETTINGS_URL = getResourceString(R.string.custom_settings_url);

    public static final String WM_API_KEY = getResourceString(R.string.wm_api_key);

    public static final String WM_API_SECRET = getResourceString(R.string.wm_api_secret);

    /** The app's own link scheme, for example "obvizo"; links start with it. */
    public static final String DEEP_LINKING_CUSTOM_SCHEME = getResourceString(R.string.deep_link_custom_scheme);

    /**
     * App indexing URI of an article: String.format arguments are the site id, then the item id.
     */
    public static final String APP_ARTICLE_INDEXING_URI = "android-app://" + getPackageName() + "/"
            + DEEP_LINKING_CUSTOM_SCHEME + "/article?site=%s&item=%s";

    /** Attempts for a request answered 401 (authentication) before giving up. */
    public static final int NB_AUTHENT_RETRY = 3;

    private static String getResourceString(int resId) {
        Context context = GBApplication.getAppContext();
        return context == null ? "" : context.getString(resId);
    }

    private static String getPackageName() {
        Context context = GBApplication.getAppContext();
        return context == null ? "" : context.getPackageName();
    }

    // endregion

    // region Shared preferences (file names are prefixed with GBApplication.getSandboxDirPrefix())

    public static final String APP_GENERAL_SHARED_PREFERENCES = "gb_general_preferences";

    public static final String APP_START_SHARED_PREFERENCES = "gb_app_start_preferences";

    public static final String STAT_SHARED_PREFERENCES = "gb_stat_preferences";

    /** Key of the last login that succeeded. */
    public static final String LOGIN_LAST_VALID_SHARED_PREFERENCES = "gb_login_last_valid";

    /** Key of the ciphered password of the last login. */
    public static final String LOGIN_SECRET_SHARED_PREFERENCES = "gb_login_secret";

    /** Key of the time of the last connection, in milliseconds. */
    public static final String LOGIN_LAST_CONNECTION_TIMESTAMP = "gb_login_last_connection_timestamp";

    /** Key set once the favorites of version 3 have been migrated. */
    public static final String FAVORITES_MIGRATED_FROM_V3_TO_V4 = "gb_favorites_migrated_from_v3_to_v4";

    // endregion

    // region Locale

    /**
     * The locale of the app's language (Settings.getLang()): "us" is US English, "en" British
     * English, "jp" Japanese, "si" Slovenian; any other code is taken as an ISO language code.
     * Without a language, the device locale.
     */
    public static Locale getAppLocale() {
        String lang = Settings.getLang();
        if (lang == null || lang.isEmpty()) {
            return Locale.getDefault();
        }
        switch (lang) {
            case "us":
                return Locale.US;
            case "en":
                return Locale.UK;
            case "jp":
                return Locale.JAPAN;
            case "si":
                return new Locale("sl");
            default:
                return new Locale(lang);
        }
    }

    // endregion

    // region Date formatters

    /**
     * A date pattern. Patterns named after a language key (GB_DATEHOUR, GB_DATETXT1...) are read
     * from the current language at each use, with mPattern as the default; the others are fixed.
     * getDateFormat() gives a new formatter at each call, as SimpleDateFormat is not thread-safe.
     */
    public static class CommonFormater {

        /** The pattern, or for a language pattern its default. */
        public final String mPattern;

        private final String mLanguageKey;
        private final Locale mLocale;
        private final TimeZone mTimeZone;

        /**
         * @param locale the formatter's locale, or null for the app locale at each use
         * @param timeZone the formatter's time zone, or null for the device's
         */
        CommonFormater(String pattern, String languageKey, Locale locale, TimeZone timeZone) {
            mPattern = pattern;
            mLanguageKey = languageKey;
            mLocale = locale;
            mTimeZone = timeZone;
        }

        private String getPattern() {
            if (mLanguageKey == null) {
                return mPattern;
            }
            return Languages.getString(Languages.getCurrentLanguage(), mLanguageKey, mPattern);
        }

        public SimpleDateFormat getDateFormat() {
            SimpleDateFormat format;
            try {
                format = new SimpleDateFormat(getPattern(), mLocale != null ? mLocale : getAppLocale());
            } catch (IllegalArgumentException e) {
                // A language pattern that SimpleDateFormat refuses falls back to the default one.
                format = new SimpleDateFormat(mPattern, mLocale != null ? mLocale : getAppLocale());
            }
            if (mTimeZone != null) {
                format.setTimeZone(mTimeZone);
            }
            return format;
        }
    }

    private static CommonFormater output(String pattern) {
        return new CommonFormater(pattern, null, null, null);
    }

    private static CommonFormater language(String languageKey, String defaultPattern) {
        return new CommonFormater(defaultPattern, languageKey, null, null);
    }

    private static CommonFormater input(String pattern) {
        return new CommonFormater(pattern, null, Locale.US, null);
    }

    /** Durations: a length in milliseconds given as a Date is formatted in UTC. */
    private static CommonFormater duration(String pattern) {
        return new CommonFormater(pattern, null, Locale.US, TimeZone.getTimeZone("UTC"));
    }

    // Language patterns
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATEHOUR = language("GB_DATEHOUR", "HH:mm");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT1 = language("GB_DATETXT1", "EEEE, MMMM d, yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT2 = language("GB_DATETXT2", "MMM d, yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT3 = language("GB_DATETXT3", "MMM d, yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT4 = language("GB_DATETXT4", "MMMM d, yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT7 = language("GB_DATETXT7", "MMMM yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_GB_DATETXT8 = language("GB_DATETXT8", "MMM d");

    // Fixed output patterns
    public static final CommonFormater DATE_OUTPUT_FORMATTER_EEEE = output("EEEE");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_dd = output("dd");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmm = output("HH:mm");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_hmmaa = output("h:mm aa");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMyyyy = output("dd/MM/yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_yyyyMMdd = output("yyyy/MM/dd");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr = output("dd. MMMM yyyy, HH:mm 'Uhr'");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_WITHOUT_HOURS = output("dd/MM/yyyy");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_mmss = duration("mm:ss");
    public static final CommonFormater DATE_OUTPUT_FORMATTER_HHmmss = duration("HH:mm:ss");

    // Backend dates
    /** A date with its time and offset, for example "2024-05-01T20:30:00+02:00". */
    public static final CommonFormater DATE_INPUT_FORMATTER_GMT1 = input("yyyy-MM-dd'T'HH:mm:ssXXX");
    /** A day without time, for example "2024-05-01" (all-day events). */
    public static final CommonFormater DATE_INPUT_FORMATTER_WITHOUT_HOURS = input("yyyy-MM-dd");

    /**
     * The forms a backend date may take, tried in this order (most precise first, as a shorter
     * pattern would also read the start of a longer date).
     */
    public static final CommonFormater[] FORMATERS = {
            input("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"),
            DATE_INPUT_FORMATTER_GMT1,
            input("yyyy-MM-dd'T'HH:mm:ssZ"),
            input("yyyy-MM-dd'T'HH:mm:ss"),
            input("yyyy-MM-dd HH:mm:ss"),
            DATE_INPUT_FORMATTER_WITHOUT_HOURS
    };

    /** HTTP dates (Last-Modified), for example "Wed, 01 May 2024 18:30:00 GMT". */
    public static final CommonFormater[] NETWORK_FORMATERS = {
            input("EEE, dd MMM yyyy HH:mm:ss zzz"),
            input("EEEE, dd-MMM-yy HH:mm:ss zzz"),
            input("EEE MMM d HH:mm:ss yyyy")
    };

    /**
     * The date tags of item templates, each replaced by the item's date in its pattern, for
     * example "[GB_DATETXT2]" by "May 1, 2024".
     */
    public enum DateTag {
        GB_DATEHOUR("[GB_DATEHOUR]", DATE_OUTPUT_FORMATTER_GB_DATEHOUR),
        GB_DATETXT1("[GB_DATETXT1]", DATE_OUTPUT_FORMATTER_GB_DATETXT1),
        GB_DATETXT2("[GB_DATETXT2]", DATE_OUTPUT_FORMATTER_GB_DATETXT2),
        GB_DATETXT3("[GB_DATETXT3]", DATE_OUTPUT_FORMATTER_GB_DATETXT3),
        GB_DATETXT4("[GB_DATETXT4]", DATE_OUTPUT_FORMATTER_GB_DATETXT4),
        GB_DATETXT7("[GB_DATETXT7]", DATE_OUTPUT_FORMATTER_GB_DATETXT7),
        GB_DATETXT8("[GB_DATETXT8]", DATE_OUTPUT_FORMATTER_GB_DATETXT8);

        public final String tag;
        public final CommonFormater formater;

        DateTag(String tag, CommonFormater formater) {
            this.tag = tag;
            this.formater = formater;
        }
    }

    /** Which date of an event a pattern's date tags stand for. */
    public enum DATE_TYPE {
        START,
        END
    }

    // endregion

    // region Display

    /** The width an image is shown at, which chooses the thumbnail to load. */
    public enum ImageSize {
        ORIGINAL,
        FULLSCREEN_WIDTH,
        HALFSCREEN_WIDTH,
        QUARTERSCREEN_WIDTH
    }

    /** Minimal lists: cells over a picture, or over a plain color. */
    public enum MinimalMode {
        PICTURE,
        COLOR
    }

    // endregion
}
