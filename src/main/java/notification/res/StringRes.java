/*
 * Fixed integer ids for the call_notification action and status strings, plus
 * status_bar_notification_info_overflow.
 */
package notification.res;

public final class StringRes {
    public static final int call_notification_answer_action;
    public static final int call_notification_answer_video_action;
    public static final int call_notification_decline_action;
    public static final int call_notification_hang_up_action;
    public static final int call_notification_incoming_text;
    public static final int call_notification_ongoing_text;
    public static final int call_notification_screening_text;
    public static final int status_bar_notification_info_overflow = 0x7F120267;

    static {
        // Every call_notification_* id is set in this block. Only
        // status_bar_notification_info_overflow is a constant expression that the compiler may
        // fold into the classes using it.
        call_notification_answer_action = 0x7F120050;
        call_notification_answer_video_action = 0x7F120051;
        call_notification_decline_action = 0x7F120052;
        call_notification_hang_up_action = 0x7F120053;
        call_notification_incoming_text = 0x7F120054;
        call_notification_ongoing_text = 0x7F120055;
        call_notification_screening_text = 0x7F120056;
    }
}
