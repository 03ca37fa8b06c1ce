package runtime

/**
 * Hands this throwable and [exception] to the platform implementation unless they are the same instance.
 */
fun Throwable.closeFinally(exception: Throwable) {
    // This is an identity check, not equals, so only the very same instance is skipped.
    if (this !== exception) {
        addSuppressed(exception)
    }
}
