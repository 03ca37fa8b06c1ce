/*
 * Maps drawable names to int identifiers held in public static final fields, with no methods and
 * no instance state. Most fields are initialized with a literal, which makes them compile-time
 * constants that javac copies into each class that reads them. A changed value therefore reaches
 * those readers only after they are recompiled. Four fields are blank finals assigned once in the
 * static block at the end, so reads of them go through the field at run time and first cause this
 * class to be initialized. Across the class, values rise strictly in declaration order, so no two
 * fields share a value.
 */
package app.resources2;

/**
 * Declared final so it cannot be subclassed; it has no instance fields, so every read it serves is
 * a read of a static field.
 */
public final class DrawableResources {
    /**
     * Starts a run of 79 consecutive values, 2131230950 through 2131231028 at abc_vector_test, in
     * which each field is exactly one greater than the field above it.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230950;

    public static final int abc_action_bar_item_background_material = 2131230951;

    public static final int abc_btn_borderless_material = 2131230952;

    public static final int abc_btn_check_material = 2131230953;

    public static final int abc_btn_check_material_anim = 2131230954;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230955;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230956;

    public static final int abc_btn_colored_material = 2131230957;

    public static final int abc_btn_default_mtrl_shape = 2131230958;

    public static final int abc_btn_radio_material = 2131230959;

    public static final int abc_btn_radio_material_anim = 2131230960;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230961;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230962;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230963;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230964;

    public static final int abc_cab_background_internal_bg = 2131230965;

    public static final int abc_cab_background_top_material = 2131230966;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230967;

    public static final int abc_control_background_material = 2131230968;

    public static final int abc_dialog_material_background = 2131230969;

    public static final int abc_edit_text_material = 2131230970;

    public static final int abc_ic_ab_back_material = 2131230971;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230972;

    public static final int abc_ic_clear_material = 2131230973;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230974;

    public static final int abc_ic_go_search_api_material = 2131230975;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230976;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230977;

    public static final int abc_ic_menu_overflow_material = 2131230978;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230979;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230980;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230981;

    public static final int abc_ic_search_api_material = 2131230982;

    public static final int abc_ic_voice_search_api_material = 2131230983;

    public static final int abc_item_background_holo_dark = 2131230984;

    public static final int abc_item_background_holo_light = 2131230985;

    public static final int abc_list_divider_material = 2131230986;

    public static final int abc_list_divider_mtrl_alpha = 2131230987;

    public static final int abc_list_focused_holo = 2131230988;

    public static final int abc_list_longpressed_holo = 2131230989;

    public static final int abc_list_pressed_holo_dark = 2131230990;

    public static final int abc_list_pressed_holo_light = 2131230991;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230992;

    public static final int abc_list_selector_background_transition_holo_light = 2131230993;

    public static final int abc_list_selector_disabled_holo_dark = 2131230994;

    public static final int abc_list_selector_disabled_holo_light = 2131230995;

    public static final int abc_list_selector_holo_dark = 2131230996;

    public static final int abc_list_selector_holo_light = 2131230997;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230998;

    public static final int abc_popup_background_mtrl_mult = 2131230999;

    public static final int abc_ratingbar_indicator_material = 2131231000;

    public static final int abc_ratingbar_material = 2131231001;

    public static final int abc_ratingbar_small_material = 2131231002;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131231003;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131231004;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131231005;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131231006;

    public static final int abc_scrubber_track_mtrl_alpha = 2131231007;

    public static final int abc_seekbar_thumb_material = 2131231008;

    public static final int abc_seekbar_tick_mark_material = 2131231009;

    public static final int abc_seekbar_track_material = 2131231010;

    public static final int abc_spinner_mtrl_am_alpha = 2131231011;

    public static final int abc_spinner_textfield_background_material = 2131231012;

    public static final int abc_star_black_48dp = 2131231013;

    public static final int abc_star_half_black_48dp = 2131231014;

    public static final int abc_switch_thumb_material = 2131231015;

    public static final int abc_switch_track_mtrl_alpha = 2131231016;

    public static final int abc_tab_indicator_material = 2131231017;

    public static final int abc_tab_indicator_mtrl_alpha = 2131231018;

    public static final int abc_text_cursor_material = 2131231019;

    public static final int abc_text_select_handle_left_mtrl = 2131231020;

    public static final int abc_text_select_handle_middle_mtrl = 2131231021;

    public static final int abc_text_select_handle_right_mtrl = 2131231022;

    public static final int abc_textfield_activated_mtrl_alpha = 2131231023;

    public static final int abc_textfield_default_mtrl_alpha = 2131231024;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131231025;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131231026;

    public static final int abc_textfield_search_material = 2131231027;

    public static final int abc_vector_test = 2131231028;

    /**
     * The run breaks here: abc_vector_test is 2131231028 and arrow_mark jumps to 2131231317, so
     * the 288 values between them have no field in this class.
     */
    public static final int arrow_mark = 2131231317;

    public static final int avd_hide_password = 2131231318;

    public static final int avd_show_password = 2131231319;

    /**
     * Another jump, from 2131231319 at avd_show_password to 2131231351; the eight btn_ fields from
     * here run without gaps through 2131231358.
     */
    public static final int btn_checkbox_checked_mtrl = 2131231351;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231352;

    public static final int btn_checkbox_unchecked_mtrl = 2131231353;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231354;

    public static final int btn_radio_off_mtrl = 2131231355;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231356;

    public static final int btn_radio_on_mtrl = 2131231357;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231358;

    /**
     * The five design_ fields run from 2131231398 to 2131231402 with no gap; the next field jumps
     * to 2131231656.
     */
    public static final int design_fab_background = 2131231398;

    public static final int design_ic_visibility = 2131231399;

    public static final int design_ic_visibility_off = 2131231400;

    public static final int design_password_eye = 2131231401;

    public static final int design_snackbar_background = 2131231402;

    public static final int ic_arrow_back_black_24 = 2131231656;

    /**
     * A gap of one: ic_arrow_back_black_24 is 2131231656 and this is 2131231658, so 2131231657 is
     * unnamed.
     */
    public static final int ic_arrow_forward = 2131231658;

    public static final int ic_arrow_forward_accent = 2131231659;

    /**
     * Blank final with no initializer, so Java requires the static block to assign it exactly
     * once, or compilation fails. Its value there, 2131231669, is one below ic_clear_black_24 and
     * keeps the ascending order. Because it is not a constant expression, it cannot be used as a
     * switch case label, unlike the fields given literals.
     */
    public static final int ic_check_white;

    public static final int ic_clear_black_24 = 2131231670;

    /**
     * Also a blank final; the static block gives it 2131231672, between ic_clear_black_24 at
     * 2131231670 and ic_clock_black_24dp at 2131231673, which leaves 2131231671 unnamed.
     */
    public static final int ic_clear_search;

    public static final int ic_clock_black_24dp = 2131231673;

    public static final int ic_keyboard_black_24dp = 2131231680;

    /**
     * Three consecutive values, 2131231684 to 2131231686, then a gap of two before
     * ic_mtrl_checked_circle at 2131231689.
     */
    public static final int ic_m3_chip_check = 2131231684;

    public static final int ic_m3_chip_checked_circle = 2131231685;

    public static final int ic_m3_chip_close = 2131231686;

    public static final int ic_mtrl_checked_circle = 2131231689;

    public static final int ic_mtrl_chip_checked_black = 2131231690;

    public static final int ic_mtrl_chip_checked_circle = 2131231691;

    public static final int ic_mtrl_chip_close_circle = 2131231692;

    /**
     * This and the next field are blank finals assigned 2131231694 and 2131231695 in the static
     * block. ic_mtrl_chip_close_circle at 2131231692 sits before them and ic_search_black_24 at
     * 2131231697 after them, so 2131231693 and 2131231696 are unnamed.
     */
    public static final int ic_palette_color;

    public static final int ic_palette_white;

    public static final int ic_search_black_24 = 2131231697;

    /**
     * From here through mtrl_tabs_default_indicator each field is one above the previous one, 58
     * values from 2131231705 to 2131231762 with no gap.
     */
    public static final int m3_appbar_background = 2131231705;

    public static final int m3_avd_hide_password = 2131231706;

    public static final int m3_avd_show_password = 2131231707;

    public static final int m3_password_eye = 2131231708;

    public static final int m3_popupmenu_background_overlay = 2131231709;

    public static final int m3_radiobutton_ripple = 2131231710;

    public static final int m3_selection_control_ripple = 2131231711;

    public static final int m3_tabs_background = 2131231712;

    public static final int m3_tabs_line_indicator = 2131231713;

    public static final int m3_tabs_rounded_line_indicator = 2131231714;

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

    public static final int mtrl_dialog_background = 2131231737;

    public static final int mtrl_dropdown_arrow = 2131231738;

    public static final int mtrl_ic_arrow_drop_down = 2131231739;

    public static final int mtrl_ic_arrow_drop_up = 2131231740;

    public static final int mtrl_ic_cancel = 2131231741;

    public static final int mtrl_ic_check_mark = 2131231742;

    public static final int mtrl_ic_checkbox_checked = 2131231743;

    public static final int mtrl_ic_checkbox_unchecked = 2131231744;

    public static final int mtrl_ic_error = 2131231745;

    public static final int mtrl_ic_indeterminate = 2131231746;

    public static final int mtrl_navigation_bar_item_background = 2131231747;

    public static final int mtrl_popupmenu_background = 2131231748;

    public static final int mtrl_popupmenu_background_overlay = 2131231749;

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

    /**
     * Values resume after a gap at 2131231767 and rise by one through 2131231775 at
     * notification_icon_background.
     */
    public static final int navigation_empty_icon = 2131231767;

    public static final int notification_action_background = 2131231768;

    public static final int notification_bg = 2131231769;

    public static final int notification_bg_low = 2131231770;

    public static final int notification_bg_low_normal = 2131231771;

    public static final int notification_bg_low_pressed = 2131231772;

    public static final int notification_bg_normal = 2131231773;

    public static final int notification_bg_normal_pressed = 2131231774;

    public static final int notification_icon_background = 2131231775;

    /**
     * 2131231776 has no field: notification_icon_background is 2131231775 and this one is
     * 2131231777, after which values again rise by one through 2131231780.
     */
    public static final int notification_template_icon_bg = 2131231777;

    public static final int notification_template_icon_low_bg = 2131231778;

    public static final int notification_tile_bg = 2131231779;

    public static final int notify_panel_notification_icon_bg = 2131231780;

    /**
     * A jump of 236, from 2131231780 to 2131232016. The last five fields lie between 2131232016
     * and 2131232021, and 2131232017 between test_level_drawable and tile is unnamed.
     */
    public static final int test_level_drawable = 2131232016;

    public static final int tile = 2131232018;

    public static final int tiles = 2131232019;

    public static final int tooltip_frame_dark = 2131232020;

    public static final int tooltip_frame_light = 2131232021;

    // Set at class initialization, so these are not compile-time constants.
    static {
        // Runs once, when the class is initialized. Fields with literal initializers already hold
        // their values by then, while these four hold 0 until their assignment runs. Each field
        // here may be assigned only this once; a second assignment, or a missing one, is a compile
        // error.
        ic_check_white = 2131231669;
        ic_clear_search = 2131231672;
        // The two palette values are adjacent, 2131231694 and 2131231695, and stay below
        // ic_search_black_24 at 2131231697, matching the ascending order of the declared fields.
        ic_palette_color = 2131231694;
        ic_palette_white = 2131231695;
    }
}
