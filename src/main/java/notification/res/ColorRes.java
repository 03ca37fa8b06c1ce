/*
 * Fixed integer ids for color resources.
 */
package notification.res;

public final class ColorRes {
    public static final int androidx_core_ripple_material_light = 0x7F06001B;
    public static final int androidx_core_secondary_text_default_material_light = 0x7F06001C;
    public static final int call_notification_answer_color;
    public static final int call_notification_decline_color;
    public static final int notification_action_color_filter = 0x7F06030C;
    public static final int notification_icon_bg_color = 0x7F06030D;

    static {
        // Both call_notification colors are assigned in this block, so unlike the other four
        // fields they are not constant expressions and are not inlined into the classes that read
        // them.
        call_notification_answer_color = 0x7F06002D;
        call_notification_decline_color = 0x7F06002E;
    }
}
