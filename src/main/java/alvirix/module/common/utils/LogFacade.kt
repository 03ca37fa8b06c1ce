package alvirix.module.common.utils

/** Shortcuts to [DebugLogger.logTrace] with default frame ranges. */
object LogFacade {
fun logTrace(any: Any?, fromTrace: Int = 5, endTrace: Int = 6, tag: String = "fatalLogTest") {
    // The defaults 5 until 6 cover a single frame, so the single-line format is used.
    DebugLogger.logTrace(any, fromTrace, endTrace, tag)
}

/**
 * Like [logTrace], but collects frames up to 10 by default.
 */
fun logTraceDeep(any: Any?, fromTrace: Int = 5, endTrace: Int = 10, tag: String = "fatalLogTest") {
    // Lists frames 5 to 9 when chunked output is on.
    DebugLogger.logTrace(any, fromTrace, endTrace, tag)
}

/**
 * Like [logTrace]; by default only the caller's frame is used (single-frame branch).
 */
fun logTraceNarrow(any: Any?, fromTrace: Int = 5, endTrace: Int = 6, tag: String = "fatalLogTest") {
    DebugLogger.logTrace(any, fromTrace, endTrace, tag)
}
}
