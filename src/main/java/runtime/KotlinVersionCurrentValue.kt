/*
 * Supplies the fixed version 1.9.21 that KotlinVersion.CURRENT uses.
 */
package runtime

public object KotlinVersionCurrentValue {
    @JvmStatic
    public fun getKotlinVersionCurrentValue(): KotlinVersion =
        KotlinVersion(1, 9, 21)
}
