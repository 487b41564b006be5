/*
 * Holds view ID constants as public static int fields in an abstract class, so they are read
 * through the class name rather than through an instance. No field is final, so any code can
 * reassign a value at runtime, and every later reader sees the new value.
 */
package com.obvizo.redux;

public abstract class R$id {
  /**
   * All values here are distinct, so a given ID maps back to exactly one field name.
   */
  public static int action_detail_json_viewer = 2131230784;

  public static int action_details_content = 2131230785;

  public static int action_details_name_text = 2131230786;

  public static int action_details_row_extra_info = 2131230787;

  public static int action_details_row_title = 2131230788;

  public static int action_fragment_container = 2131230790;

  public static int action_info_view = 2131230792;

  public static int action_list_recyclerview = 2131230793;

  public static int action_list_view = 2131230794;

  public static int action_payload_json_viewer = 2131230801;

  public static int action_payload_text = 2131230802;

  public static int action_payload_view = 2131230803;

  /**
   * Tab layout and view pager IDs for the companion screen sit beside its navigation and cache
   * controls.
   */
  public static int companion_tab_layout = 2131231133;

  public static int companion_view_pager = 2131231134;

  public static int companionapp_back_button = 2131231135;

  public static int companionapp_flush_cache = 2131231136;

  public static int companionapp_fragment_container = 2131231137;

  public static int filter_search_button = 2131231360;

  public static int filter_text = 2131231361;

  public static int fragment_container = 2131231425;

  public static int main_content = 2131231838;

  public static int main_screen_recyclerview_container = 2131231840;

  public static int navbar_container = 2131231971;

  public static int navbar_title = 2131231972;

  /**
   * Two parameter IDs, one for the previous state and one for the reduced state, kept as separate
   * entries.
   */
  public static int previous_state_param = 2131232135;

  public static int reduced_state_param = 2131232189;

  public static int store_action_json_viewer = 2131232432;

  public static int store_infos_view = 2131232437;

  public static int store_list_recycler_view = 2131232438;

  public static int tab_layout = 2131232461;

  public static int tv_action_list_title = 2131232706;

  public static int tv_store_cell_title = 2131232718;

  public static int tv_store_id_title = 2131232720;

  public static int tv_store_infos = 2131232721;

  public static int tv_store_title = 2131232722;

  /**
   * These action cell IDs precede the JSON viewer and store request IDs that close the list.
   */
  public static int view_action_cell_container = 2131232865;

  public static int view_action_timestamp = 2131232866;

  public static int view_action_title = 2131232867;

  public static int view_json_viewer = 2131232878;

  public static int view_store_request_type = 2131232905;

  public static int view_store_request_url = 2131232906;

  public static int view_store_title = 2131232907;
}
