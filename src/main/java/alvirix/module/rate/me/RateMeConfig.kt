package alvirix.module.rate.me

/** When the rate-me prompt first comes: after this many successful actions. */
object RateMeConfig {
    private const val DEFAULT_RATE_ME_CONDITION = 3L

    fun getDefaultRateMeCondition(): Long = DEFAULT_RATE_ME_CONDITION
}
