/*
 * Fixed integer ids for drawable resources: call answer and decline icons with their video and
 * _low variants, and notification background and icon-background drawables.
 */
package notification.res;

public final class DrawableRes {
    public static final int ic_call_answer;
    public static final int ic_call_answer_low = 0x7F0803AF;
    public static final int ic_call_answer_video;
    public static final int ic_call_answer_video_low = 0x7F0803B1;
    public static final int ic_call_decline;
    public static final int ic_call_decline_low = 0x7F0803B3;
    /**
     * The ids from notification_action_background through notify_panel_notification_icon_bg take
     * consecutive values with no gaps.
     */
    public static final int notification_action_background = 0x7F080418;
    public static final int notification_bg = 0x7F080419;
    public static final int notification_bg_low = 0x7F08041A;
    public static final int notification_bg_low_normal = 0x7F08041B;
    public static final int notification_bg_low_pressed = 0x7F08041C;
    public static final int notification_bg_normal = 0x7F08041D;
    public static final int notification_bg_normal_pressed = 0x7F08041E;
    public static final int notification_icon_background = 0x7F08041F;
    public static final int notification_oversize_large_icon_bg = 0x7F080420;
    public static final int notification_template_icon_bg = 0x7F080421;
    public static final int notification_template_icon_low_bg = 0x7F080422;
    public static final int notification_tile_bg = 0x7F080423;
    public static final int notify_panel_notification_icon_bg = 0x7F080424;

    static {
        // The three full-size call icons are assigned here, so reads of them go through class
        // initialization. Their _low variants and the notification drawables are constant
        // expressions.
        ic_call_answer = 0x7F0803AE;
        ic_call_answer_video = 0x7F0803B0;
        ic_call_decline = 0x7F0803B2;
    }
}
