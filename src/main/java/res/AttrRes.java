/*
 * Fixed integer ids for attribute resources covering alpha, fonts, coordinator-layout anchoring
 * and keylines, and the status bar background.
 */
package res;

public final class AttrRes {
    /**
     * Has the same value as the alpha field of notification.res.AttrValueRes, but here it is a
     * constant expression. The shared font, fontProvider and ttcIndex fields also match that class
     * value for value.
     */
    public static final int alpha = 0x7F040032;
    public static final int coordinatorLayoutStyle;
    public static final int font = 0x7F04024A;
    public static final int fontProviderAuthority = 0x7F04024C;
    public static final int fontProviderCerts = 0x7F04024D;
    public static final int fontProviderFetchStrategy = 0x7F04024E;
    public static final int fontProviderFetchTimeout = 0x7F04024F;
    public static final int fontProviderPackage = 0x7F040250;
    public static final int fontProviderQuery = 0x7F040251;
    public static final int fontStyle = 0x7F040253;
    public static final int fontVariationSettings = 0x7F040254;
    public static final int fontWeight = 0x7F040255;
    public static final int keylines = 0x7F0402C5;
    public static final int layout_anchor = 0x7F0402EB;
    public static final int layout_anchorGravity = 0x7F0402EC;
    public static final int layout_behavior = 0x7F0402ED;
    public static final int layout_dodgeInsetEdges = 0x7F04031E;
    public static final int layout_insetEdge = 0x7F04032B;
    public static final int layout_keyline = 0x7F04032D;
    public static final int statusBarBackground = 0x7F0404A8;
    public static final int ttcIndex = 0x7F04059E;

    static {
        // Only coordinatorLayoutStyle is assigned at class initialization, so it is the one field
        // here that cannot serve as a case label.
        coordinatorLayoutStyle = 0x7F040193;
    }
}
