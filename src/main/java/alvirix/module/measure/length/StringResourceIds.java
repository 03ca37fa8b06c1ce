/*
 * Declares a table of named int constants with no methods and no mutable state. Other code reads a
 * value as StringResourceIds.name. The values lie between 2131886080 and 2131886981, above every
 * value in LayoutResourceIds, so an int from one table can never equal an int from the other. Most
 * entries appear in alphabetical and ascending order. A final block of thirteen constants is
 * appended out of that order. Every value in the class is nonetheless distinct, as the comments
 * below trace.
 */
package alvirix.module.measure.length;

/**
 * As with LayoutResourceIds, every field is a constant variable that Java inlines into the classes
 * referencing it when they are compiled. A renumbered or renamed entry takes effect elsewhere only
 * after those classes are rebuilt. Declaration order does not matter for initialization either:
 * constant variables get their values before any other static initialization runs, so appending
 * entries anywhere changes no behaviour.
 */
public final class StringResourceIds {
    /**
     * Names that begin with two underscores are legal Java identifiers and must be referenced
     * exactly as written. This first run steps up by one per line, from 2131886080 here to
     * 2131886111 on abc_toolbar_collapse_description. That is 31 steps, covering 32 constants.
     */
    public static final int __arcore_cancel = 2131886080;
    public static final int __arcore_continue = 2131886081;
    public static final int __arcore_install_app = 2131886082;
    public static final int __arcore_install_feature = 2131886083;
    public static final int __arcore_installing = 2131886084;
    public static final int abc_action_bar_home_description = 2131886085;
    public static final int abc_action_bar_up_description = 2131886086;
    public static final int abc_action_menu_overflow_description = 2131886087;
    public static final int abc_action_mode_done = 2131886088;
    public static final int abc_activity_chooser_view_see_all = 2131886089;
    public static final int abc_activitychooserview_choose_application = 2131886090;
    public static final int abc_capital_off = 2131886091;
    public static final int abc_capital_on = 2131886092;
    public static final int abc_menu_alt_shortcut_label = 2131886093;
    public static final int abc_menu_ctrl_shortcut_label = 2131886094;
    public static final int abc_menu_delete_shortcut_label = 2131886095;
    public static final int abc_menu_enter_shortcut_label = 2131886096;
    public static final int abc_menu_function_shortcut_label = 2131886097;
    public static final int abc_menu_meta_shortcut_label = 2131886098;
    public static final int abc_menu_shift_shortcut_label = 2131886099;
    public static final int abc_menu_space_shortcut_label = 2131886100;
    public static final int abc_menu_sym_shortcut_label = 2131886101;
    public static final int abc_prepend_shortcut_label = 2131886102;
    public static final int abc_search_hint = 2131886103;
    public static final int abc_searchview_description_clear = 2131886104;
    public static final int abc_searchview_description_query = 2131886105;
    public static final int abc_searchview_description_search = 2131886106;
    public static final int abc_searchview_description_submit = 2131886107;
    public static final int abc_searchview_description_voice = 2131886108;
    public static final int abc_shareactionprovider_share_with = 2131886109;
    public static final int abc_shareactionprovider_share_with_application = 2131886110;
    public static final int abc_toolbar_collapse_description = 2131886111;
    /**
     * The next three values, 2131886120, 2131886122 and 2131886124, are not consecutive with each
     * other or with the run above. The odd values between them are used by the appended block near
     * the end of the class.
     */
    public static final int androidx_startup = 2131886120;
    public static final int appbar_scrolling_view_behavior = 2131886122;
    public static final int ar_core_error_unknown = 2131886124;
    /**
     * bottom_sheet_behavior through bottomsheet_drag_handle_content_description run from
     * 2131886153 to 2131886158, six constants one apart.
     */
    public static final int bottom_sheet_behavior = 2131886153;
    public static final int bottomsheet_action_collapse = 2131886154;
    public static final int bottomsheet_action_expand = 2131886155;
    public static final int bottomsheet_action_expand_halfway = 2131886156;
    public static final int bottomsheet_drag_handle_clicked = 2131886157;
    public static final int bottomsheet_drag_handle_content_description = 2131886158;
    /**
     * The call_notification entries run from 2131886160 to 2131886166, seven constants in a row.
     * The three character_counter entries then take 2131886170 to 2131886172, and
     * clear_text_end_icon_content_description stands alone at 2131886175.
     */
    public static final int call_notification_answer_action = 2131886160;
    public static final int call_notification_answer_video_action = 2131886161;
    public static final int call_notification_decline_action = 2131886162;
    public static final int call_notification_hang_up_action = 2131886163;
    public static final int call_notification_incoming_text = 2131886164;
    public static final int call_notification_ongoing_text = 2131886165;
    public static final int call_notification_screening_text = 2131886166;
    public static final int character_counter_content_description = 2131886170;
    public static final int character_counter_overflowed_content_description = 2131886171;
    public static final int character_counter_pattern = 2131886172;
    public static final int clear_text_end_icon_content_description = 2131886175;
    /**
     * From here to common_signin_button_text_long, the values run from 2131886178 to 2131886195.
     * That is 17 steps, giving 18 consecutive constants.
     */
    public static final int common_google_play_services_enable_button = 2131886178;
    public static final int common_google_play_services_enable_text = 2131886179;
    public static final int common_google_play_services_enable_title = 2131886180;
    public static final int common_google_play_services_install_button = 2131886181;
    public static final int common_google_play_services_install_text = 2131886182;
    public static final int common_google_play_services_install_title = 2131886183;
    public static final int common_google_play_services_notification_channel_name = 2131886184;
    public static final int common_google_play_services_notification_ticker = 2131886185;
    public static final int common_google_play_services_unknown_issue = 2131886186;
    public static final int common_google_play_services_unsupported_text = 2131886187;
    public static final int common_google_play_services_update_button = 2131886188;
    public static final int common_google_play_services_update_text = 2131886189;
    public static final int common_google_play_services_update_title = 2131886190;
    public static final int common_google_play_services_updating_text = 2131886191;
    public static final int common_google_play_services_wear_update_text = 2131886192;
    public static final int common_open_on_phone = 2131886193;
    public static final int common_signin_button_text = 2131886194;
    public static final int common_signin_button_text_long = 2131886195;
    /**
     * copy_toast_msg (2131886197), the two desc_button entries (2131886201, 2131886202) and the
     * two dummy_text entries (2131886205, 2131886206) form single values and pairs rather than one
     * run.
     */
    public static final int copy_toast_msg = 2131886197;
    public static final int desc_button_back = 2131886201;
    public static final int desc_button_call_to_action = 2131886202;
    public static final int dummy_text = 2131886205;
    public static final int dummy_text_long = 2131886206;
    /**
     * Five constants run from 2131886211 to 2131886215. The three fallback_menu_item entries
     * follow at 2131886217 to 2131886219.
     */
    public static final int error_a11y_label = 2131886211;
    public static final int error_icon_content_description = 2131886212;
    public static final int exposed_dropdown_menu_content_description = 2131886213;
    public static final int fab_transformation_scrim_behavior = 2131886214;
    public static final int fab_transformation_sheet_behavior = 2131886215;
    public static final int fallback_menu_item_copy_link = 2131886217;
    public static final int fallback_menu_item_open_in_browser = 2131886218;
    public static final int fallback_menu_item_share_link = 2131886219;
    /**
     * hide_bottom_view_on_scroll_behavior through in_app_update_restart take 2131886230 to
     * 2131886234, five in a row. item_view_role_description then stands alone at 2131886243.
     */
    public static final int hide_bottom_view_on_scroll_behavior = 2131886230;
    public static final int icon_content_description = 2131886231;
    public static final int in_app_please_update_to_continue_using_app = 2131886232;
    public static final int in_app_update_downloaded_noti = 2131886233;
    public static final int in_app_update_restart = 2131886234;
    public static final int item_view_role_description = 2131886243;
    /**
     * The longest run in this class starts here at 2131886321 and ends at
     * material_timepicker_text_input_mode_description with 2131886357. That is 36 steps, so 37
     * constants.
     */
    public static final int m3_ref_typeface_brand_medium = 2131886321;
    public static final int m3_ref_typeface_brand_regular = 2131886322;
    public static final int m3_ref_typeface_plain_medium = 2131886323;
    public static final int m3_ref_typeface_plain_regular = 2131886324;
    public static final int m3_sys_motion_easing_emphasized = 2131886325;
    public static final int m3_sys_motion_easing_emphasized_accelerate = 2131886326;
    public static final int m3_sys_motion_easing_emphasized_decelerate = 2131886327;
    public static final int m3_sys_motion_easing_emphasized_path_data = 2131886328;
    public static final int m3_sys_motion_easing_legacy = 2131886329;
    public static final int m3_sys_motion_easing_legacy_accelerate = 2131886330;
    public static final int m3_sys_motion_easing_legacy_decelerate = 2131886331;
    public static final int m3_sys_motion_easing_linear = 2131886332;
    public static final int m3_sys_motion_easing_standard = 2131886333;
    public static final int m3_sys_motion_easing_standard_accelerate = 2131886334;
    public static final int m3_sys_motion_easing_standard_decelerate = 2131886335;
    /**
     * This name also exists in LayoutResourceIds with the value 2131558588. The class prefix keeps
     * the two apart, and their values differ, so passing one where the other is meant yields a
     * different number rather than a compile error.
     */
    public static final int material_clock_display_divider = 2131886336;
    public static final int material_clock_toggle_content_description = 2131886337;
    public static final int material_hour_24h_suffix = 2131886338;
    public static final int material_hour_selection = 2131886339;
    public static final int material_hour_suffix = 2131886340;
    public static final int material_minute_selection = 2131886341;
    public static final int material_minute_suffix = 2131886342;
    public static final int material_motion_easing_accelerated = 2131886343;
    public static final int material_motion_easing_decelerated = 2131886344;
    public static final int material_motion_easing_emphasized = 2131886345;
    public static final int material_motion_easing_linear = 2131886346;
    public static final int material_motion_easing_standard = 2131886347;
    public static final int material_slider_range_end = 2131886348;
    public static final int material_slider_range_start = 2131886349;
    public static final int material_slider_value = 2131886350;
    public static final int material_timepicker_am = 2131886351;
    public static final int material_timepicker_clock_mode_description = 2131886352;
    public static final int material_timepicker_hour = 2131886353;
    public static final int material_timepicker_minute = 2131886354;
    public static final int material_timepicker_pm = 2131886355;
    public static final int material_timepicker_select_time = 2131886356;
    public static final int material_timepicker_text_input_mode_description = 2131886357;
    /**
     * A second long run begins here at 2131886368 and continues one per line to
     * mtrl_timepicker_confirm at 2131886429. That is 61 steps, covering 62 constants.
     */
    public static final int mtrl_badge_numberless_content_description = 2131886368;
    public static final int mtrl_checkbox_button_icon_path_checked = 2131886369;
    public static final int mtrl_checkbox_button_icon_path_group_name = 2131886370;
    public static final int mtrl_checkbox_button_icon_path_indeterminate = 2131886371;
    public static final int mtrl_checkbox_button_icon_path_name = 2131886372;
    public static final int mtrl_checkbox_button_path_checked = 2131886373;
    public static final int mtrl_checkbox_button_path_group_name = 2131886374;
    public static final int mtrl_checkbox_button_path_name = 2131886375;
    public static final int mtrl_checkbox_button_path_unchecked = 2131886376;
    public static final int mtrl_checkbox_state_description_checked = 2131886377;
    public static final int mtrl_checkbox_state_description_indeterminate = 2131886378;
    public static final int mtrl_checkbox_state_description_unchecked = 2131886379;
    public static final int mtrl_chip_close_icon_content_description = 2131886380;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131886381;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131886382;
    public static final int mtrl_picker_a11y_next_month = 2131886383;
    public static final int mtrl_picker_a11y_prev_month = 2131886384;
    public static final int mtrl_picker_announce_current_range_selection = 2131886385;
    public static final int mtrl_picker_announce_current_selection = 2131886386;
    public static final int mtrl_picker_announce_current_selection_none = 2131886387;
    public static final int mtrl_picker_cancel = 2131886388;
    public static final int mtrl_picker_confirm = 2131886389;
    public static final int mtrl_picker_date_header_selected = 2131886390;
    public static final int mtrl_picker_date_header_title = 2131886391;
    public static final int mtrl_picker_date_header_unselected = 2131886392;
    public static final int mtrl_picker_day_of_week_column_header = 2131886393;
    public static final int mtrl_picker_end_date_description = 2131886394;
    public static final int mtrl_picker_invalid_format = 2131886395;
    public static final int mtrl_picker_invalid_format_example = 2131886396;
    public static final int mtrl_picker_invalid_format_use = 2131886397;
    public static final int mtrl_picker_invalid_range = 2131886398;
    public static final int mtrl_picker_navigate_to_current_year_description = 2131886399;
    public static final int mtrl_picker_navigate_to_year_description = 2131886400;
    public static final int mtrl_picker_out_of_range = 2131886401;
    public static final int mtrl_picker_range_header_only_end_selected = 2131886402;
    public static final int mtrl_picker_range_header_only_start_selected = 2131886403;
    public static final int mtrl_picker_range_header_selected = 2131886404;
    public static final int mtrl_picker_range_header_title = 2131886405;
    public static final int mtrl_picker_range_header_unselected = 2131886406;
    public static final int mtrl_picker_save = 2131886407;
    public static final int mtrl_picker_start_date_description = 2131886408;
    public static final int mtrl_picker_text_input_date_hint = 2131886409;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131886410;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131886411;
    public static final int mtrl_picker_text_input_day_abbr = 2131886412;
    public static final int mtrl_picker_text_input_month_abbr = 2131886413;
    public static final int mtrl_picker_text_input_year_abbr = 2131886414;
    public static final int mtrl_picker_today_description = 2131886415;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886416;
    public static final int mtrl_picker_toggle_to_day_selection = 2131886417;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131886418;
    public static final int mtrl_picker_toggle_to_year_selection = 2131886419;
    public static final int mtrl_switch_thumb_group_name = 2131886420;
    public static final int mtrl_switch_thumb_path_checked = 2131886421;
    public static final int mtrl_switch_thumb_path_morphing = 2131886422;
    public static final int mtrl_switch_thumb_path_name = 2131886423;
    public static final int mtrl_switch_thumb_path_pressed = 2131886424;
    public static final int mtrl_switch_thumb_path_unchecked = 2131886425;
    public static final int mtrl_switch_track_decoration_path = 2131886426;
    public static final int mtrl_switch_track_path = 2131886427;
    public static final int mtrl_timepicker_cancel = 2131886428;
    public static final int mtrl_timepicker_confirm = 2131886429;
    /**
     * The three native entries take 2131886431 to 2131886433. The next value, 2131886600 on
     * no_camera_permission_toast, is 167 higher.
     */
    public static final int native_body = 2131886431;
    public static final int native_headline = 2131886432;
    public static final int native_media_view = 2131886433;
    /**
     * no_camera_permission_toast and its two warning entries run from 2131886600 to 2131886602.
     * The notifications and offline entries that follow run from 2131886607 to 2131886616, ten in
     * a row.
     */
    public static final int no_camera_permission_toast = 2131886600;
    public static final int no_camera_permission_warning = 2131886601;
    public static final int no_camera_permission_warning_title = 2131886602;
    public static final int notifications_permission_confirm = 2131886607;
    public static final int notifications_permission_decline = 2131886608;
    public static final int notifications_permission_title = 2131886609;
    public static final int offline_notification_text = 2131886610;
    public static final int offline_notification_title = 2131886611;
    public static final int offline_opt_in_confirm = 2131886612;
    public static final int offline_opt_in_confirmation = 2131886613;
    public static final int offline_opt_in_decline = 2131886614;
    public static final int offline_opt_in_message = 2131886615;
    public static final int offline_opt_in_title = 2131886616;
    /**
     * password_toggle_content_description and the four path_password entries take 2131886619 to
     * 2131886623. privacy_html_arcore follows alone at 2131886629.
     */
    public static final int password_toggle_content_description = 2131886619;
    public static final int path_password_eye = 2131886620;
    public static final int path_password_eye_mask_strike_through = 2131886621;
    public static final int path_password_eye_mask_visible = 2131886622;
    public static final int path_password_strike_through = 2131886623;
    public static final int privacy_html_arcore = 2131886629;
    public static final int s1 = 2131886655;
    public static final int s2 = 2131886656;
    public static final int s3 = 2131886657;
    public static final int s4 = 2131886658;
    public static final int s5 = 2131886659;
    public static final int s6 = 2131886660;
    public static final int s7 = 2131886661;
    /**
     * search_menu_title is 2131886686. The next three entries take 2131886688 to 2131886690, and
     * the side_sheet and status_bar entries take 2131886693 to 2131886695.
     */
    public static final int search_menu_title = 2131886686;
    public static final int searchbar_scrolling_view_behavior = 2131886688;
    public static final int searchview_clear_text_content_description = 2131886689;
    public static final int searchview_navigation_content_description = 2131886690;
    public static final int side_sheet_accessibility_pane_title = 2131886693;
    public static final int side_sheet_behavior = 2131886694;
    public static final int status_bar_notification_info_overflow = 2131886695;
    /**
     * watermark_label_prefix holds the largest value in the class, 2131886981. That is 15596666
     * below Integer.MAX_VALUE (2147483647), so every value here fits in a positive int. It is also
     * the last entry of the block that is sorted by both name and value.
     */
    public static final int watermark_label_prefix = 2131886981;
    /**
     * From here to the end, entries follow neither alphabetical nor numeric order. This one,
     * 2131886112, falls between abc_toolbar_collapse_description (2131886111) and androidx_startup
     * (2131886120), and no earlier constant uses 2131886112. To check an added value for
     * duplicates, search the whole class, not just its alphabetical neighbours.
     */
    public static final int about_title_privacy_statement = 2131886112;
    /**
     * 2131886123 lies between appbar_scrolling_view_behavior (2131886122) and
     * ar_core_error_unknown (2131886124). The seven tracking errors and the tap hint below then
     * run from 2131886125 to 2131886132, all below bottom_sheet_behavior (2131886153), so none
     * repeats an earlier value.
     */
    public static final int ar_core_error_sdk_too_old = 2131886123;
    public static final int ar_core_tracking_error_bad_state = 2131886125;
    public static final int ar_core_tracking_error_camera_unavailable = 2131886126;
    public static final int ar_core_tracking_error_excessive_motion = 2131886127;
    public static final int ar_core_tracking_error_insufficient_features = 2131886128;
    public static final int ar_core_tracking_error_insufficient_light = 2131886129;
    public static final int ar_core_tracking_error_no_plane_hit = 2131886130;
    public static final int ar_core_tracking_error_too_steep_angle = 2131886131;
    public static final int ar_core_tracking_hint_tap_to_measure = 2131886132;
    /**
     * 2131886366 and 2131886367 lie between material_timepicker_text_input_mode_description
     * (2131886357) and mtrl_badge_numberless_content_description (2131886368). Both are therefore
     * distinct from every other value in the class.
     */
    public static final int measure_info_html_description = 2131886366;
    public static final int measure_info_title = 2131886367;
    /**
     * 2131886318 lies between item_view_role_description (2131886243) and
     * m3_ref_typeface_brand_medium (2131886321). With this entry checked, each of the thirteen
     * appended values differs from every other value in the class.
     */
    public static final int lib_name = 2131886318;
}
