/*
 * Holds layout resource IDs as public static int fields in an abstract class, read through the
 * class name. The fields are not final, so they can be reassigned at runtime.
 */
package com.obvizo.redux;

public abstract class R$layout {
  /**
   * Each value below is distinct, so no two layout names share an ID.
   */
  public static int action_details_row_cell = 2131427359;

  public static int action_list_cell = 2131427360;

  public static int activity_companionapp = 2131427362;

  public static int companion_action_details_activity = 2131427495;

  public static int companion_action_details_fragment = 2131427496;

  public static int companion_action_details_infos_view = 2131427497;

  public static int companion_action_list_fragment = 2131427498;

  public static int companion_app_main_fragment = 2131427499;

  public static int companion_navbar_base_fragment = 2131427500;

  public static int companion_store_details_action_list_view = 2131427501;

  public static int companion_store_details_activity = 2131427502;

  public static int companion_store_details_fragment = 2131427503;

  public static int companion_store_details_info_view = 2131427504;

  public static int companion_store_list_fragment = 2131427505;

  public static int companion_store_list_view_cell = 2131427506;

  public static int companion_tab_layout = 2131427507;

  public static int companionapp_navbar = 2131427508;

  /**
   * The filter cell and JSON viewer layouts are not named with the companion prefix.
   */
  public static int filter_cell = 2131427570;

  public static int json_viewer = 2131427623;
}
