package runtime

/**
 * Because of out T, a Lazy<Sub> can stand where a Lazy<Super> is expected.
 */
public interface Lazy<out T> {
    /**
     * Gets the lazily initialized value of the current Lazy instance.
     */
    public val value: T
    /**
     * Returns `true` if a value for this Lazy instance has already been initialized, and `false` otherwise.
     */
    public fun isInitialized(): Boolean
}
