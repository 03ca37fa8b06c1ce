/*
 * Fixed integer ids for style resources: compat notification text appearances and action widgets,
 * and the support CoordinatorLayout widget style.
 */
package res;

public final class StyleRes {
    public static final int TextAppearance_Compat_Notification = 0x7F1301D3;
    public static final int TextAppearance_Compat_Notification_Info = 0x7F1301D4;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7F1301D6;
    public static final int TextAppearance_Compat_Notification_Time = 0x7F1301D9;
    public static final int TextAppearance_Compat_Notification_Title = 0x7F1301DB;
    public static final int Widget_Compat_NotificationActionContainer = 0x7F13035D;
    public static final int Widget_Compat_NotificationActionText = 0x7F13035E;
    public static final int Widget_Support_CoordinatorLayout;

    static {
        // Set in the static block, so unlike the other seven styles it is not a compile-time
        // constant.
        Widget_Support_CoordinatorLayout = 0x7F130489;
    }
}
