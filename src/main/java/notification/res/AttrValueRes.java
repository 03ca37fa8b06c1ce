/*
 * Maps attribute names to fixed integer resource ids held as static final fields. The font and
 * fontProvider entries carry the same values as the like-named fields of res.AttrRes.
 */
package notification.res;

public final class AttrValueRes {
    public static final int alpha;
    public static final int font = 0x7F04024A;
    public static final int fontProviderAuthority = 0x7F04024C;
    public static final int fontProviderCerts = 0x7F04024D;
    public static final int fontProviderFetchStrategy = 0x7F04024E;
    public static final int fontProviderFetchTimeout = 0x7F04024F;
    public static final int fontProviderPackage = 0x7F040250;
    public static final int fontProviderQuery = 0x7F040251;
    public static final int fontProviderSystemFontFamily = 0x7F040252;
    public static final int fontStyle = 0x7F040253;
    public static final int fontVariationSettings = 0x7F040254;
    public static final int fontWeight = 0x7F040255;
    public static final int lStar;
    public static final int nestedScrollViewStyle;
    public static final int queryPatterns = 0x7F040420;
    public static final int shortcutMatchRequired = 0x7F04046D;
    public static final int ttcIndex = 0x7F04059E;

    static {
        // alpha, lStar and nestedScrollViewStyle get their values here instead of at declaration.
        // They are therefore not compile-time constants and cannot appear in switch case labels or
        // annotation values.
        alpha = 0x7F040032;
        lStar = 0x7F0402DC;
        nestedScrollViewStyle = 0x7F0403D8;
    }
}
