/*
 * Gives fixed integer identifiers to symbolic names, one public static final int field per name,
 * so other code can refer to an entry by its name instead of by a raw number. There are no methods
 * and no mutable state: every field is a compile-time constant set from an int literal, so the
 * Java compiler copies each value into any class that reads it rather than fetching it from this
 * class at run time. As a result, editing a number here does not reach callers that were already
 * compiled until they are rebuilt too. Values range from 2131230950 to 2131232021, are not
 * declared in ascending order and leave gaps, so nothing should work out one identifier from
 * another by arithmetic or by position in the file.
 */
package alvirix.module.measure.length;

/**
 * Being final, the class cannot be extended to add or shadow names. Callers reach each constant
 * through the class name, as in DrawableResources.abc_vector_test, and need no instance. Because
 * every field is a constant expression, any of them can also serve as a case label in a switch
 * statement.
 */
public final class DrawableResources {
    /**
     * Each name is kept in its lower-case, underscore form because callers refer to the field by
     * exactly this identifier. Renaming a field breaks every reference at compile time, while
     * changing only its number compiles without complaint and quietly changes what callers
     * receive.
     */
    public static final int abc_action_bar_item_background_material = 2131230951;
    public static final int abc_btn_borderless_material = 2131230952;
    /**
     * Here the value jumps from 2131230952 on the line above to 2131230954. The skipped 2131230953
     * is not lost: it belongs to abc_btn_check_material, declared much further down. Declaration
     * order therefore says nothing about numeric order, and a gap in one place is not a free
     * number.
     */
    public static final int abc_btn_check_material_anim = 2131230954;
    /**
     * The _000 and _015 suffixes are plain parts of the names. The code gives them no meaning, and
     * nothing here steps from one suffixed name to the next by counting.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230955;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230956;
    public static final int abc_btn_colored_material = 2131230957;
    public static final int abc_btn_radio_material_anim = 2131230960;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230961;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230962;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230963;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230964;
    public static final int abc_dialog_material_background = 2131230969;
    public static final int abc_ic_clear_material = 2131230973;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230979;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230980;
    public static final int abc_list_longpressed_holo = 2131230989;
    public static final int abc_list_pressed_holo_light = 2131230991;
    public static final int abc_ratingbar_indicator_material = 2131231000;
    public static final int abc_seekbar_tick_mark_material = 2131231009;
    public static final int abc_spinner_mtrl_am_alpha = 2131231011;
    public static final int abc_star_black_48dp = 2131231013;
    public static final int abc_star_half_black_48dp = 2131231014;
    public static final int abc_tab_indicator_material = 2131231017;
    public static final int abc_tab_indicator_mtrl_alpha = 2131231018;
    public static final int abc_text_cursor_material = 2131231019;
    public static final int abc_text_select_handle_middle_mtrl = 2131231021;
    public static final int abc_textfield_activated_mtrl_alpha = 2131231023;
    public static final int abc_textfield_default_mtrl_alpha = 2131231024;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231025;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131231026;
    public static final int abc_textfield_search_material = 2131231027;
    public static final int abc_vector_test = 2131231028;
    public static final int admob_close_button_black_circle_white_cross = 2131231029;
    public static final int admob_close_button_white_circle_black_cross = 2131231030;
    /**
     * avd_show_password holds 2131231319, and its counterpart avd_hide_password, declared several
     * fields later, holds 2131231318. A caller that needs the hide value must use that field and
     * not subtract one from this one, because no rule here ties the two numbers together.
     */
    public static final int avd_show_password = 2131231319;
    public static final int comm_native_ad_tag = 2131231363;
    public static final int comm_ripple_rect_bg_blue = 2131231365;
    public static final int comm_ripple_rect_bg_semi_black = 2131231370;
    public static final int comm_ripple_rect_bg_semi_black_outline_primary = 2131231371;
    public static final int comm_shape_shimmer_effect = 2131231378;
    public static final int design_fab_background = 2131231398;
    public static final int design_ic_visibility = 2131231399;
    public static final int design_password_eye = 2131231401;
    public static final int design_snackbar_background = 2131231402;
    public static final int avd_hide_password = 2131231318;
    /**
     * 2131231316 is one above aim (2131231315), which appears far below. That is another case
     * where numeric neighbours are declared apart, so searching by value has to cover the whole
     * class.
     */
    public static final int ar_tracking_error_background = 2131231316;
    public static final int googleg_disabled_color_18 = 2131231652;
    public static final int googleg_standard_color_18 = 2131231653;
    /**
     * hand_phone (2131231654) and sceneform_hand_phone (2131231867) share most of their text but
     * hold unrelated numbers. When editing, match the full name exactly rather than a part of it.
     */
    public static final int hand_phone = 2131231654;
    public static final int ic_add_button = 2131231655;
    public static final int ic_arrow_back_black_24 = 2131231656;
    public static final int ic_arrow_down_white_96 = 2131231657;
    public static final int ic_back = 2131231660;
    public static final int ic_call_answer = 2131231662;
    public static final int ic_call_answer_low = 2131231663;
    public static final int ic_call_answer_video = 2131231664;
    public static final int ic_call_answer_video_low = 2131231665;
    public static final int ic_call_decline = 2131231666;
    public static final int ic_call_decline_low = 2131231667;
    public static final int ic_check_48 = 2131231668;
    public static final int ic_clear_black_24 = 2131231670;
    public static final int ic_clock_black_24dp = 2131231673;
    public static final int ic_flashlight_off_24 = 2131231674;
    public static final int ic_flashlight_on_24 = 2131231675;
    public static final int ic_foot_24 = 2131231676;
    public static final int ic_horizontal_24 = 2131231677;
    /**
     * ic_horizontal_switch is 2131231678, and ic_vertical_switch, declared much later, is
     * 2131231699. The gap of 21 is not a rule, so neither value should be worked out from the
     * other.
     */
    public static final int ic_horizontal_switch = 2131231678;
    public static final int ic_info_24 = 2131231679;
    public static final int ic_keyboard_black_24dp = 2131231680;
    public static final int ic_launcher_background = 2131231681;
    public static final int ic_launcher_foreground = 2131231682;
    public static final int ic_launcher_monochrome = 2131231683;
    public static final int ic_m3_chip_check = 2131231684;
    public static final int ic_m3_chip_checked_circle = 2131231685;
    public static final int ic_m3_chip_close = 2131231686;
    public static final int ic_meter_24 = 2131231687;
    public static final int ic_move_mobile_phone = 2131231688;
    public static final int ic_mtrl_checked_circle = 2131231689;
    public static final int ic_mtrl_chip_checked_black = 2131231690;
    public static final int ic_mtrl_chip_checked_circle = 2131231691;
    public static final int ic_mtrl_chip_close_circle = 2131231692;
    public static final int ic_mynaui_center_focus_solid = 2131231693;
    public static final int ic_restart = 2131231696;
    public static final int ic_search_black_24 = 2131231697;
    public static final int ic_start_over_48 = 2131231698;
    public static final int m3_avd_hide_password = 2131231706;
    public static final int m3_avd_show_password = 2131231707;
    public static final int m3_popupmenu_background_overlay = 2131231709;
    public static final int m3_radiobutton_ripple = 2131231710;
    public static final int m3_tabs_transparent_background = 2131231715;
    public static final int material_cursor_drawable = 2131231716;
    public static final int material_ic_calendar_black_24dp = 2131231717;
    public static final int material_ic_clear_black_24dp = 2131231718;
    public static final int material_ic_edit_black_24dp = 2131231719;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231720;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231721;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231722;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231723;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231724;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231725;
    public static final int mtrl_bottomsheet_drag_handle = 2131231726;
    public static final int mtrl_dialog_background = 2131231737;
    public static final int mtrl_dropdown_arrow = 2131231738;
    public static final int mtrl_ic_arrow_drop_down = 2131231739;
    public static final int mtrl_ic_arrow_drop_up = 2131231740;
    public static final int mtrl_ic_cancel = 2131231741;
    public static final int mtrl_ic_check_mark = 2131231742;
    public static final int mtrl_popupmenu_background = 2131231748;
    /**
     * mynaui_center_focus_solid (2131231763) and ic_mynaui_center_focus_solid (2131231693) differ
     * only by the ic_ prefix and hold numbers 70 apart. Code that builds one name from the other
     * as text would find a different constant.
     */
    public static final int mynaui_center_focus_solid = 2131231763;
    public static final int notification_action_background = 2131231768;
    public static final int notification_bg = 2131231769;
    public static final int notification_bg_low = 2131231770;
    public static final int notification_bg_low_normal = 2131231771;
    public static final int notification_icon_background = 2131231775;
    public static final int notification_template_icon_low_bg = 2131231778;
    public static final int notification_tile_bg = 2131231779;
    public static final int notify_panel_notification_icon_bg = 2131231780;
    public static final int round_white_button = 2131231857;
    public static final int round_white_circle_button = 2131231858;
    public static final int sceneform_hand_phone = 2131231867;
    public static final int sceneform_plane = 2131231868;
    public static final int speech_bubble_bottom_center = 2131231876;
    public static final int svg_comm_ic_add = 2131231890;
    public static final int svg_comm_ic_forward = 2131231898;
    public static final int svg_ic_button_done = 2131231913;
    /**
     * Although this field sits among later entries, its 2131231699 falls numerically between
     * ic_start_over_48 (2131231698) and nothing else declared above it. It shows that entries
     * further down can fill values left out of earlier runs.
     */
    public static final int ic_vertical_switch = 2131231699;
    /**
     * The abc_ entries from here on resume in no particular order and fill gaps left in the first
     * run. For example, 2131230976 lies between abc_ic_clear_material (2131230973) and
     * abc_ic_menu_paste_mtrl_am_alpha (2131230979), both declared near the top. A complete list of
     * abc_ values therefore needs both runs.
     */
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230976;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230972;
    public static final int abc_control_background_material = 2131230968;
    public static final int abc_edit_text_material = 2131230970;
    public static final int abc_list_divider_mtrl_alpha = 2131230987;
    public static final int abc_cab_background_internal_bg = 2131230965;
    public static final int abc_item_background_holo_dark = 2131230984;
    public static final int abc_list_selector_disabled_holo_light = 2131230995;
    public static final int abc_item_background_holo_light = 2131230985;
    public static final int abc_list_pressed_holo_dark = 2131230990;
    public static final int abc_seekbar_track_material = 2131231010;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230967;
    public static final int abc_ic_search_api_material = 2131230982;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131231006;
    public static final int abc_list_divider_material = 2131230986;
    public static final int abc_ratingbar_material = 2131231001;
    public static final int abc_ic_ab_back_material = 2131230971;
    public static final int abc_switch_track_mtrl_alpha = 2131231016;
    public static final int abc_btn_radio_material = 2131230959;
    public static final int abc_ratingbar_small_material = 2131231002;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231005;
    public static final int abc_ic_voice_search_api_material = 2131230983;
    public static final int abc_list_focused_holo = 2131230988;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230992;
    public static final int abc_seekbar_thumb_material = 2131231008;
    public static final int abc_btn_default_mtrl_shape = 2131230958;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230998;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230977;
    public static final int abc_list_selector_disabled_holo_dark = 2131230994;
    /**
     * 2131230953 is the value skipped between abc_btn_borderless_material (2131230952) and
     * abc_btn_check_material_anim (2131230954) near the top. It confirms that that gap is taken
     * and must not be given to a new name.
     */
    public static final int abc_btn_check_material = 2131230953;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231004;
    public static final int abc_cab_background_top_material = 2131230966;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231003;
    public static final int abc_spinner_textfield_background_material = 2131231012;
    public static final int abc_text_select_handle_left_mtrl = 2131231020;
    public static final int abc_ic_go_search_api_material = 2131230975;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230981;
    public static final int abc_switch_thumb_material = 2131231015;
    public static final int abc_text_select_handle_right_mtrl = 2131231022;
    public static final int abc_list_selector_background_transition_holo_light = 2131230993;
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230950;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230974;
    public static final int abc_scrubber_track_mtrl_alpha = 2131231007;
    public static final int abc_popup_background_mtrl_mult = 2131230999;
    public static final int abc_list_selector_holo_light = 2131230997;
    public static final int abc_list_selector_holo_dark = 2131230996;
    public static final int abc_ic_menu_overflow_material = 2131230978;
    /**
     * aim is one of the few short names and carries no group prefix. Its value 2131231315 is the
     * lowest of the run that begins with ar_tracking_error_background at 2131231316.
     */
    public static final int aim = 2131231315;
    public static final int btn_checkbox_checked_mtrl = 2131231351;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231352;
    public static final int btn_checkbox_unchecked_mtrl = 2131231353;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231354;
    public static final int btn_radio_off_mtrl = 2131231355;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231356;
    public static final int btn_radio_on_mtrl = 2131231357;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231358;
    public static final int comm_ripple_circle_bg_primary = 2131231364;
    public static final int comm_ripple_rect_bg_blue_outlined_gradient_grey = 2131231366;
    public static final int comm_ripple_rect_bg_green = 2131231367;
    public static final int comm_ripple_rect_bg_grey = 2131231368;
    public static final int comm_ripple_rect_bg_primary = 2131231369;
    public static final int comm_ripple_rect_bg_trans = 2131231372;
    public static final int comm_ripple_rect_bg_trans_outlined_primary = 2131231373;
    public static final int comm_shape_circle_black_semi = 2131231374;
    public static final int comm_shape_circle_primary = 2131231375;
    public static final int comm_shape_circle_red = 2131231376;
    public static final int comm_shape_circle_white = 2131231377;
    /**
     * The sign-in button entries that follow come in dark, light and disabled forms, with focused,
     * normal and normal_background variants. Their values run without gaps from 2131231380 to
     * 2131231397, but picking a themed variant still means choosing a different field by name, not
     * adding an offset.
     */
    public static final int common_full_open_on_phone = 2131231379;
    public static final int common_google_signin_btn_icon_dark = 2131231380;
    public static final int common_google_signin_btn_icon_dark_focused = 2131231381;
    public static final int common_google_signin_btn_icon_dark_normal = 2131231382;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131231383;
    public static final int common_google_signin_btn_icon_disabled = 2131231384;
    public static final int common_google_signin_btn_icon_light = 2131231385;
    public static final int common_google_signin_btn_icon_light_focused = 2131231386;
    public static final int common_google_signin_btn_icon_light_normal = 2131231387;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131231388;
    public static final int common_google_signin_btn_text_dark = 2131231389;
    public static final int common_google_signin_btn_text_dark_focused = 2131231390;
    public static final int common_google_signin_btn_text_dark_normal = 2131231391;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131231392;
    public static final int common_google_signin_btn_text_disabled = 2131231393;
    public static final int common_google_signin_btn_text_light = 2131231394;
    public static final int common_google_signin_btn_text_light_focused = 2131231395;
    public static final int common_google_signin_btn_text_light_normal = 2131231396;
    public static final int common_google_signin_btn_text_light_normal_background = 2131231397;
    public static final int design_ic_visibility_off = 2131231400;
    public static final int m3_appbar_background = 2131231705;
    public static final int m3_password_eye = 2131231708;
    public static final int m3_selection_control_ripple = 2131231711;
    public static final int m3_tabs_background = 2131231712;
    public static final int m3_tabs_line_indicator = 2131231713;
    public static final int m3_tabs_rounded_line_indicator = 2131231714;
    /**
     * The checkbox entries from here hold consecutive values from 2131231727 to 2131231736. Names
     * such as checked_unchecked or indeterminate_checked describe a pair of states only as text.
     * Nothing here picks an entry from the current and next state; that choice belongs to the code
     * that reads these constants.
     */
    public static final int mtrl_checkbox_button = 2131231727;
    public static final int mtrl_checkbox_button_checked_unchecked = 2131231728;
    public static final int mtrl_checkbox_button_icon = 2131231729;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231730;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231731;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231732;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231733;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231734;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231735;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231736;
    public static final int mtrl_ic_checkbox_checked = 2131231743;
    public static final int mtrl_ic_checkbox_unchecked = 2131231744;
    public static final int mtrl_ic_error = 2131231745;
    public static final int mtrl_ic_indeterminate = 2131231746;
    public static final int mtrl_navigation_bar_item_background = 2131231747;
    public static final int mtrl_popupmenu_background_overlay = 2131231749;
    /**
     * The switch thumb and track entries continue the same style, running from 2131231750 to
     * 2131231761. They are split by state words such as pressed, checked and unchecked in
     * different orders, so pressed_checked and checked_pressed are two distinct fields with
     * distinct values (2131231755 and 2131231752).
     */
    public static final int mtrl_switch_thumb = 2131231750;
    public static final int mtrl_switch_thumb_checked = 2131231751;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231752;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231753;
    public static final int mtrl_switch_thumb_pressed = 2131231754;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231755;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231756;
    public static final int mtrl_switch_thumb_unchecked = 2131231757;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231758;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231759;
    public static final int mtrl_switch_track = 2131231760;
    public static final int mtrl_switch_track_decoration = 2131231761;
    public static final int mtrl_tabs_default_indicator = 2131231762;
    public static final int navigation_empty_icon = 2131231767;
    public static final int notification_bg_low_pressed = 2131231772;
    public static final int notification_bg_normal = 2131231773;
    public static final int notification_bg_normal_pressed = 2131231774;
    public static final int notification_oversize_large_icon_bg = 2131231776;
    public static final int notification_template_icon_bg = 2131231777;
    /**
     * Adding a field needs a number that no other field in the class already uses, not merely one
     * that fits between its neighbours. Java accepts two constants with the same int value without
     * error, and callers comparing identifiers would then confuse them. This value, 2131231874,
     * sits near round_white_circle_button (2131231858) and speech_bubble_bottom_center
     * (2131231876), which are declared earlier.
     */
    public static final int shape_length_result = 2131231874;
    public static final int svg_comm_ic_arrow_right = 2131231891;
    public static final int svg_comm_ic_arrow_upward = 2131231892;
    public static final int svg_comm_ic_back = 2131231893;
    public static final int svg_comm_ic_check = 2131231894;
    public static final int svg_comm_ic_circle_check = 2131231895;
    public static final int svg_comm_ic_circle_uncheck = 2131231896;
    public static final int svg_comm_ic_close = 2131231897;
    public static final int svg_comm_ic_warning = 2131231899;
    /**
     * These last entries hold the largest values in the class. An int literal above 2147483647
     * would not compile, which still leaves 16251626 numbers of room above the current top value,
     * 2131232021.
     */
    public static final int test_level_drawable = 2131232016;
    public static final int tooltip_frame_dark = 2131232020;
    /**
     * This is the last and largest constant, 2131232021. Code that scans these values for a
     * maximum, for example to size a lookup table indexed from the smallest value 2131230950,
     * would need 1072 slots. Even so, many of those slots would be gaps with no field behind them.
     */
    public static final int tooltip_frame_light = 2131232021;
}
