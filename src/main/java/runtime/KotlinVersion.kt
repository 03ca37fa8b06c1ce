package runtime

/**
 * Represents a version of Kotlin.
 *
 * @param major major version component, should be in range 0..255.
 * @param minor minor version component, should be in range 0..255.
 * @param patch patch version component, should be in range 0..255.
 */
public class KotlinVersion(
    /**
     * The major version component (the first number on the left side of a dot).
     */
    public val major: Int,

    /**
     * The minor version component (the second number on the left side of a dot).
     */
    public val minor: Int,

    /**
     * The patch version component (the third number on the left side of a dot).
     */
    public val patch: Int
) : Comparable<KotlinVersion> {

    /** An integer representation of this version to compare with other versions. */
    public val versionCode: Int =
        computeVersionCode(major, minor, patch)

    /**
     * Compares this version with the specified [other] version and returns an integer that is zero if the versions are equal,
     * negative if this version is less than [other] and positive otherwise.
     */
    override fun compareTo(other: KotlinVersion): Int = versionCode - other.versionCode

    public fun computeVersionCode(major: Int, minor: Int, patch: Int): Int {
        // Runs during construction, so an out-of-range component throws IllegalArgumentException
        // before the object exists.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // Each component fits in eight bits, so the code orders by major, then minor, then patch.
        // For example, 1.9.21 gives 65536 + 2304 + 21 = 67861. The largest possible value,
        // 255.255.255, stays below 2^24, so subtraction in compareTo cannot overflow.
        return major.shl(16) + minor.shl(8) + patch
    }

    /**
     * Compares this version with the specified [other] version and returns `true` if the versions are equal.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is KotlinVersion && this.versionCode == other.versionCode)

    /**
     * Returns a hash code value for the object.
     */
    override fun hashCode(): Int = versionCode

    /**
     * Returns a string with major, minor, and patch version components divided by a dot.
     */
    override fun toString(): String = "$major.$minor.$patch"

    /**
     * Built once when the companion initializes, then shared.
     */
    public companion object {
        /** The version supplied by [KotlinVersionCurrentValue]. */
        @JvmField
        public val CURRENT: KotlinVersion = KotlinVersionCurrentValue.getKotlinVersionCurrentValue()
    }
}
