/*
 * Public static int fields, none final, each holding one color resource ID.
 */
package com.obvizo.redux;

public abstract class R$color {
  public static int companion_json_key_color = 2131034195;

  public static int companion_json_number_color = 2131034196;

  public static int companion_json_string_color = 2131034197;

  public static int companion_list_text_color = 2131034198;
}
