/*
 * Holds integer resource IDs for the app's raw resources, one public static field per resource.
 * Code passes these IDs to Android resource lookups. The fields are not final, so they can be
 * reassigned at runtime.
 */
package com.obvizo.v2;

public abstract class R$raw {
    public static int about_html = 2131623936;

    public static int article_html = 2131623937;

    public static int chat_public_key = 2131623940;

    public static int disqus_static_embed_template = 2131623941;

    public static int event_description_html = 2131623942;

    public static int live_html = 2131623943;

    public static int map_html = 2131623944;

    public static int policy_base_html = 2131623946;

    public static int settings_credits_html = 2131623947;

    public static int sound_html = 2131623948;

    public static int tweet_html = 2131623965;

    public static int video_html = 2131623966;
  }
