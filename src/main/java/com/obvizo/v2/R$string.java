/*
 * Holds integer IDs for the app's string resources, one public static field per entry. Only the
 * IDs live here. The string values are resolved at runtime through Android resource calls such as
 * Context.getString.
 */
package com.obvizo.v2;

public abstract class R$string {
    /**
     * Every field is public static but not final, so any code can overwrite an ID. Later lookups
     * would then resolve a different resource.
     */
    public static int app_domain = 2131689500;

    public static int app_id_facebook = 2131689501;

    public static int app_name = 2131689502;

    public static int apple_client_id = 2131689504;

    public static int base_url = 2131689505;

    public static int custom_settings_url = 2131689556;

    public static int deep_link_custom_scheme = 2131689557;

    public static int google_app_id = 2131689600;

    public static int label_next = 2131689609;

    public static int label_pause = 2131689610;

    public static int label_play = 2131689611;

    public static int label_previous = 2131689612;

    public static int maps_api_key = 2131689628;

    public static int notification_background_icon_color = 2131689687;

    public static int ok_string = 2131689689;

    public static int secondary_app_domain = 2131689697;

    public static int twitter_consumer_key = 2131689720;

    public static int twitter_consumer_secret_key = 2131689721;

    public static int wm_api_key = 2131689722;

    public static int wm_api_secret = 2131689723;

    public static int wm_webzine = 2131689724;
  }
