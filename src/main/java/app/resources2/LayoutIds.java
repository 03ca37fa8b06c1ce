/*
 * Holds a flat table of named int identifiers, one public static final field per name, grouped by
 * name prefix and ordered so that values rise with declaration order. Most fields are constant
 * variables, and each class that reads one gets its value copied into that class's compiled code.
 * Nine fields are blank finals filled by the static initializer at the end, so reading one is an
 * ordinary static field read that triggers class initialization on first use. There are no
 * methods; callers only read fields.
 */
package app.resources2;

/**
 * Declared final, so it cannot be subclassed; every member is a static field read as
 * LayoutIds.name.
 */
public final class LayoutIds {
    /**
     * Each field initialized inline like this one is a compile-time constant, so any class that
     * reads it gets the literal copied into its own compiled code. Changing a value here without
     * recompiling those readers leaves them holding the old number.
     */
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
     * Values jump from 2131558428 to 2131558486 at this point, so the numbers are not one unbroken
     * run, and code should not find a neighbouring field's value by adding or subtracting one.
     */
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
     * Another jump, from 2131558501 to 2131558581. Across the whole table, including the static
     * block, every value is distinct.
     */
    public static final int m3_alert_dialog = 2131558581;
    public static final int m3_alert_dialog_actions = 2131558582;
    public static final int m3_alert_dialog_title = 2131558583;
    public static final int m3_auto_complete_simple_item = 2131558584;
    public static final int m3_side_sheet_dialog = 2131558585;
    public static final int material_chip_input_combo = 2131558586;
    public static final int material_clock_display = 2131558587;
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
     * Values skip 2131558634 through 2131558639 before this field, and skip 2131558642 through
     * 2131558644 before notification_template_part_chronometer.
     */
    public static final int notification_template_custom_big = 2131558640;
    public static final int notification_template_icon_group = 2131558641;
    public static final int notification_template_part_chronometer = 2131558645;
    public static final int notification_template_part_time = 2131558646;
    public static final int select_dialog_item_material = 2131558650;
    public static final int select_dialog_multichoice_material = 2131558651;
    public static final int select_dialog_singlechoice_material = 2131558652;
    /**
     * Blank final with no initializer, so the static block below must assign it exactly once, or
     * compilation fails. Its value there, 2131558653, comes right after
     * select_dialog_singlechoice_material's 2131558652.
     */
    public static final int simple_list_item;
    public static final int simple_list_item_action;
    public static final int simple_list_item_multiple_choice;
    public static final int simple_list_item_single_choice;
    /**
     * Initialized inline at 2131558657, between the blank finals simple_list_item_single_choice
     * (2131558656) and simpledialogfragment_color_item (2131558658), so the two styles of
     * declaration interleave in one ascending sequence.
     */
    public static final int simpledialogfragment_check_box = 2131558657;
    public static final int simpledialogfragment_color_item;
    public static final int simpledialogfragment_color_wheel;
    public static final int simpledialogfragment_custom_view;
    public static final int simpledialogfragment_form = 2131558661;
    public static final int simpledialogfragment_form_item_check = 2131558662;
    public static final int simpledialogfragment_form_item_color = 2131558663;
    public static final int simpledialogfragment_form_item_datetime = 2131558664;
    public static final int simpledialogfragment_form_item_hint = 2131558665;
    public static final int simpledialogfragment_form_item_input = 2131558666;
    public static final int simpledialogfragment_form_item_spinner = 2131558667;
    /**
     * Also a blank final. The static block gives it 2131558668, the one value between
     * simpledialogfragment_form_item_spinner (2131558667) and simpledialogfragment_image
     * (2131558669).
     */
    public static final int simpledialogfragment_grid;
    public static final int simpledialogfragment_image = 2131558669;
    public static final int simpledialogfragment_image_hor_scroll = 2131558670;
    public static final int simpledialogfragment_image_vert_scroll = 2131558671;
    public static final int simpledialogfragment_input = 2131558672;
    /**
     * Blank final set to 2131558673 in the static block, which fills the gap between
     * simpledialogfragment_input (2131558672) and simpledialogfragment_list_item (2131558674).
     */
    public static final int simpledialogfragment_list;
    public static final int simpledialogfragment_list_item = 2131558674;
    public static final int simpledialogfragment_pin = 2131558675;
    public static final int simpledialogfragment_progress = 2131558676;
    public static final int simpledialogfragment_progress_circle = 2131558677;
    /**
     * Last and highest value in the table. From select_dialog_item_material at 2131558650 up to
     * here, the fields of both declaration styles together cover every integer with no gaps.
     */
    public static final int support_simple_spinner_dropdown_item = 2131558678;

    // Assigned at class init, so these are not compile-time constants
    static {
        // These assignments run only when the class initializes, so the fields are not constant
        // expressions. They cannot be used as switch case labels or annotation values, and another
        // class reading one fetches the field at run time instead of an inlined literal, so edits
        // here take effect without recompiling readers.
        simple_list_item = 2131558653;
        simple_list_item_action = 2131558654;
        simple_list_item_multiple_choice = 2131558655;
        simple_list_item_single_choice = 2131558656;
        simpledialogfragment_color_item = 2131558658;
        simpledialogfragment_color_wheel = 2131558659;
        simpledialogfragment_custom_view = 2131558660;
        simpledialogfragment_grid = 2131558668;
        // Each of the nine blank finals above needs exactly one assignment in this block. Dropping
        // any of these nine lines leaves a field unassigned, and duplicating one assigns it twice;
        // either way compilation fails.
        simpledialogfragment_list = 2131558673;
    }
}
