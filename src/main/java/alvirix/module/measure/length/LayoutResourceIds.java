/*
 * Declares a table of named int constants and nothing else: no methods, no mutable state and no
 * order of calls to respect. Other code reads a value as LayoutResourceIds.name. Every value lies
 * between 2131558400 and 2131558686. Because the class holds only static final fields with literal
 * initializers, the whole table is fixed when the class is compiled, and a value cannot be changed
 * at run time.
 */
package alvirix.module.measure.length;

/**
 * Each field is a constant variable, since it is static final, primitive and set from a literal.
 * Java copies such values into every class that references them when that class is compiled. A
 * changed value here therefore reaches other classes only after they are recompiled, and until
 * then they keep the old number. Being constants, the fields can also serve as case labels in a
 * switch over an int.
 */
public final class LayoutResourceIds {
    /**
     * In this class the values rise strictly from one declaration to the next, from 2131558400
     * here to 2131558686 on the last field, so no two constants share a value. The names also run
     * in alphabetical order. Because both orders agree, checking an added constant against its
     * neighbours by name is enough to confirm its value is unused.
     */
    public static final int __arcore_education = 2131558400;
    public static final int abc_action_bar_title_item = 2131558401;
    public static final int abc_action_bar_up_container = 2131558402;
    public static final int abc_action_menu_item_layout = 2131558403;
    public static final int abc_action_menu_layout = 2131558404;
    public static final int abc_action_mode_bar = 2131558405;
    public static final int abc_action_mode_close_item_material = 2131558406;
    public static final int abc_activity_chooser_view = 2131558407;
    public static final int abc_activity_chooser_view_list_item = 2131558408;
    public static final int abc_alert_dialog_button_bar_material = 2131558409;
    public static final int abc_alert_dialog_material = 2131558410;
    public static final int abc_alert_dialog_title_material = 2131558411;
    /**
     * The entries from __arcore_education down to abc_tooltip step up by exactly one per line:
     * 2131558428 minus 2131558400 is 28 steps, covering 29 constants.
     */
    public static final int abc_cascading_menu_item_layout = 2131558412;
    public static final int abc_dialog_title_material = 2131558413;
    public static final int abc_expanded_menu_layout = 2131558414;
    public static final int abc_list_menu_item_checkbox = 2131558415;
    public static final int abc_list_menu_item_icon = 2131558416;
    public static final int abc_list_menu_item_layout = 2131558417;
    public static final int abc_list_menu_item_radio = 2131558418;
    public static final int abc_popup_menu_header_item_layout = 2131558419;
    public static final int abc_popup_menu_item_layout = 2131558420;
    public static final int abc_screen_content_include = 2131558421;
    public static final int abc_screen_simple = 2131558422;
    public static final int abc_screen_simple_overlay_action_mode = 2131558423;
    public static final int abc_screen_toolbar = 2131558424;
    public static final int abc_search_dropdown_item_icons_2line = 2131558425;
    public static final int abc_search_view = 2131558426;
    public static final int abc_select_dialog_material = 2131558427;
    public static final int abc_tooltip = 2131558428;
    /**
     * The value jumps from 2131558428 on abc_tooltip to 2131558455 here and to 2131558464 on the
     * next line. Each of these two constants is therefore one more than neither of its neighbours.
     */
    public static final int activity_measure = 2131558455;
    public static final int admob_empty_layout = 2131558464;
    /**
     * A run that steps up by one per line starts here at 2131558465 and ends at
     * design_text_input_start_icon with 2131558501. That is 36 steps, giving 37 constants in a
     * row.
     */
    public static final int browser_actions_context_menu_page = 2131558465;
    public static final int browser_actions_context_menu_row = 2131558466;
    public static final int comm_appbar = 2131558467;
    public static final int comm_divider_subtle_color = 2131558468;
    public static final int comm_divider_text_color = 2131558469;
    public static final int comm_native_ad_flexible_cta_bottom = 2131558470;
    public static final int comm_native_ad_flexible_cta_bottom_shimmer_effect = 2131558471;
    public static final int comm_native_ad_flexible_cta_top = 2131558472;
    public static final int comm_native_ad_flexible_cta_top_shimmer_effect = 2131558473;
    public static final int comm_native_ad_large_cta_bottom = 2131558474;
    public static final int comm_native_ad_large_cta_bottom_shimmer_effect = 2131558475;
    public static final int comm_native_ad_large_cta_top = 2131558476;
    public static final int comm_native_ad_large_cta_top_shimmer_effect = 2131558477;
    public static final int comm_native_ad_small_cta_bottom = 2131558478;
    public static final int comm_native_ad_small_cta_bottom_shimmer_effect = 2131558479;
    public static final int comm_native_ad_small_cta_right = 2131558480;
    public static final int comm_native_ad_small_cta_right_shimmer_effect = 2131558481;
    public static final int comm_native_ad_small_cta_top = 2131558482;
    public static final int comm_native_ad_small_cta_top_shimmer_effect = 2131558483;
    public static final int comm_swipe_frmt = 2131558484;
    public static final int comm_text_big_small = 2131558485;
    public static final int custom_dialog = 2131558486;
    public static final int design_bottom_navigation_item = 2131558487;
    public static final int design_bottom_sheet_dialog = 2131558488;
    public static final int design_layout_snackbar = 2131558489;
    public static final int design_layout_snackbar_include = 2131558490;
    public static final int design_layout_tab_icon = 2131558491;
    public static final int design_layout_tab_text = 2131558492;
    public static final int design_menu_item_action_area = 2131558493;
    public static final int design_navigation_item = 2131558494;
    public static final int design_navigation_item_header = 2131558495;
    public static final int design_navigation_item_separator = 2131558496;
    public static final int design_navigation_item_subheader = 2131558497;
    public static final int design_navigation_menu = 2131558498;
    public static final int design_navigation_menu_item = 2131558499;
    public static final int design_text_input_end_icon = 2131558500;
    public static final int design_text_input_start_icon = 2131558501;
    /**
     * From dialog_info to ime_secondary_split_test_activity the values are 2131558513, 2131558522,
     * 2131558541, 2131558542, 2131558546 and 2131558547. Within this stretch only the two
     * fragment_measure entries form a consecutive pair, and so do the two ime entries.
     */
    public static final int dialog_info = 2131558513;
    public static final int distance = 2131558522;
    public static final int fragment_measure = 2131558541;
    public static final int fragment_measure2 = 2131558542;
    public static final int ime_base_split_test_activity = 2131558546;
    public static final int ime_secondary_split_test_activity = 2131558547;
    /**
     * Another one-per-line run begins here at 2131558581 and ends at notification_action_tombstone
     * with 2131558633. That is 52 steps, so 53 constants.
     */
    public static final int m3_alert_dialog = 2131558581;
    public static final int m3_alert_dialog_actions = 2131558582;
    public static final int m3_alert_dialog_title = 2131558583;
    public static final int m3_auto_complete_simple_item = 2131558584;
    public static final int m3_side_sheet_dialog = 2131558585;
    public static final int material_chip_input_combo = 2131558586;
    public static final int material_clock_display = 2131558587;
    /**
     * The same name is declared in StringResourceIds with the value 2131886336. The two fields
     * never clash because each is reached through its own class name, and their int values also
     * differ.
     */
    public static final int material_clock_display_divider = 2131558588;
    public static final int material_clock_period_toggle = 2131558589;
    public static final int material_clock_period_toggle_land = 2131558590;
    public static final int material_clockface_textview = 2131558591;
    public static final int material_clockface_view = 2131558592;
    public static final int material_radial_view_group = 2131558593;
    public static final int material_textinput_timepicker = 2131558594;
    public static final int material_time_chip = 2131558595;
    public static final int material_time_input = 2131558596;
    public static final int material_timepicker = 2131558597;
    public static final int material_timepicker_dialog = 2131558598;
    public static final int material_timepicker_textinput_display = 2131558599;
    public static final int mtrl_alert_dialog = 2131558600;
    public static final int mtrl_alert_dialog_actions = 2131558601;
    public static final int mtrl_alert_dialog_title = 2131558602;
    public static final int mtrl_alert_select_dialog_item = 2131558603;
    public static final int mtrl_alert_select_dialog_multichoice = 2131558604;
    public static final int mtrl_alert_select_dialog_singlechoice = 2131558605;
    public static final int mtrl_auto_complete_simple_item = 2131558606;
    public static final int mtrl_calendar_day = 2131558607;
    public static final int mtrl_calendar_day_of_week = 2131558608;
    public static final int mtrl_calendar_days_of_week = 2131558609;
    public static final int mtrl_calendar_horizontal = 2131558610;
    public static final int mtrl_calendar_month = 2131558611;
    public static final int mtrl_calendar_month_labeled = 2131558612;
    public static final int mtrl_calendar_month_navigation = 2131558613;
    public static final int mtrl_calendar_months = 2131558614;
    public static final int mtrl_calendar_vertical = 2131558615;
    public static final int mtrl_calendar_year = 2131558616;
    public static final int mtrl_layout_snackbar = 2131558617;
    public static final int mtrl_layout_snackbar_include = 2131558618;
    public static final int mtrl_navigation_rail_item = 2131558619;
    public static final int mtrl_picker_actions = 2131558620;
    public static final int mtrl_picker_dialog = 2131558621;
    public static final int mtrl_picker_fullscreen = 2131558622;
    public static final int mtrl_picker_header_dialog = 2131558623;
    public static final int mtrl_picker_header_fullscreen = 2131558624;
    public static final int mtrl_picker_header_selection_text = 2131558625;
    public static final int mtrl_picker_header_title_text = 2131558626;
    public static final int mtrl_picker_header_toggle = 2131558627;
    public static final int mtrl_picker_text_input_date = 2131558628;
    public static final int mtrl_picker_text_input_date_range = 2131558629;
    public static final int mtrl_search_bar = 2131558630;
    public static final int mtrl_search_view = 2131558631;
    public static final int notification_action = 2131558632;
    public static final int notification_action_tombstone = 2131558633;
    /**
     * The closing entries move in short steps: 2131558640 and 641, then 645 to 648 as four in a
     * row, 650 to 652, 678 and 679, and finally 686.
     */
    public static final int notification_template_custom_big = 2131558640;
    public static final int notification_template_icon_group = 2131558641;
    public static final int notification_template_part_chronometer = 2131558645;
    public static final int notification_template_part_time = 2131558646;
    public static final int sceneform_plane_discovery_layout = 2131558647;
    public static final int sceneform_ux_fragment_layout = 2131558648;
    public static final int select_dialog_item_material = 2131558650;
    public static final int select_dialog_multichoice_material = 2131558651;
    public static final int select_dialog_singlechoice_material = 2131558652;
    public static final int support_simple_spinner_dropdown_item = 2131558678;
    public static final int view_ar_cursor = 2131558679;
    /**
     * The highest value, 2131558686, is 15924961 below Integer.MAX_VALUE (2147483647), so every
     * value here fits in a positive int. It is also 327394 below the lowest value in
     * StringResourceIds (2131886080). The two tables therefore cover ranges that do not overlap,
     * and a value alone shows which table it came from.
     */
    public static final int view_hand_motion = 2131558686;
}
