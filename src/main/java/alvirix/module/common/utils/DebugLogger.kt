/*
 * Formats console debug lines that name the calling source file, line and method, read from the
 * current thread's stack trace by index. Nothing is printed unless FeatureFlags.isEnabled() is
 * true. FeatureFlags.isChunkedOutput() chooses the format: either one tagged line, or untagged
 * output that splits messages over 3000 characters into several lines. Each public method trims
 * the frame's class name to its simple name, cuts it at a "$" and drops a Kotlin "Kt" file-class
 * suffix, so "a.b.FooKt$run$1" becomes "Foo".
 */
package alvirix.module.common.utils

import config.FeatureFlags
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Caller-aware debug logging. All output is gated by [FeatureFlags.isEnabled].
 *
 * [FeatureFlags.isChunkedOutput] switches between split-message mode and single-line console output.
 */
object DebugLogger {

    /**
     * Logs [any] with the caller taken from stack frame [fromTrace]; in chunked mode a frame range
     * up to [endTrace] (or the whole stack if negative) is collected.
     */
    fun logTrace(any: Any?, fromTrace: Int, endTrace: Int, tag: String) {
        if (!FeatureFlags.isEnabled()) return

        // any.toString() runs before any frame lookup, so a null message prints as "null".
        var logMessage = any.toString()

        if (!FeatureFlags.isChunkedOutput()) {
            // fromTrace must be a valid stack index or the array read throws; only the
            // neighbouring frame at fromTrace + 1 is read with getOrNull, and a missing frame
            // gives an empty caller name.
            var className =
                Thread.currentThread().stackTrace[fromTrace].className.substring(
                    Thread.currentThread().stackTrace[fromTrace].className
                        .lastIndexOf(".") + 1
                )
            // Splitting keeps the text before the first "$", so lambda and nested-class frames
            // report their outermost class.
            if (className.contains("$")) {
                className = className.split("$")[0]
            }
            if (className.endsWith("Kt")) className = className.dropLast(2)
            val lastMethod = Thread.currentThread().stackTrace.getOrNull(fromTrace + 1)?.methodName ?: ""
            val currentMethodName = Thread.currentThread().stackTrace[fromTrace].methodName
            val line = Thread.currentThread().stackTrace[fromTrace].lineNumber
            // Only this non-chunked branch prefixes the tag, showing the calling method before the
            // method at fromTrace.
            val finalMessage = "$tag 🤖$className.kt:$line⚙️[$lastMethod➡️$currentMethodName]📝$logMessage"
            println(finalMessage)
        } else if (logMessage.length > 3000) {
            var className =
                Thread.currentThread().stackTrace[fromTrace].className.substring(
                    Thread.currentThread().stackTrace[fromTrace].className
                        .lastIndexOf(".") + 1
                )
            if (className.contains("$")) {
                className = className.split("$")[0]
            }
            if (className.endsWith("Kt")) className = className.dropLast(2)
            var lastMethod = Thread.currentThread().stackTrace.getOrNull(fromTrace + 1)?.methodName
            if (lastMethod == null) {
                lastMethod = ""
            }
            var currentMethodName = Thread.currentThread().stackTrace[fromTrace].methodName
            val line = Thread.currentThread().stackTrace[fromTrace].lineNumber
            val maxChunkSize = 3000
            // A worked count: 7000 characters gives ceil(7000 / 3000.0) = 3 chunks, covering
            // 0–3000, 3000–6000 and 6000–7000; min() clamps the last end to the length.
            val totalChunks = Math.ceil(logMessage.length / maxChunkSize.toDouble()).toInt()
            for (i in 0 until totalChunks) {
                val start = i * maxChunkSize
                val end = Math.min(start + maxChunkSize, logMessage.length)
                val chunk = logMessage.substring(start, end)
                val message = "🤖$className.kt:$line⚙️[$lastMethod➡️$currentMethodName]📝$chunk"
                println(message)
            }
        } else {
            var stackTrace = ""
            // A negative endTrace means the whole stack; this bound is exclusive.
            val end = if (endTrace >= 0) endTrace else Thread.currentThread().stackTrace.size
            // A range of one frame or less, including an endTrace below fromTrace, falls back to
            // the single-frame line.
            if (end - fromTrace <= 1) {
                var className =
                    Thread.currentThread().stackTrace[fromTrace].className.substring(
                        Thread.currentThread().stackTrace[fromTrace].className
                            .lastIndexOf(".") + 1
                    )
                if (className.contains("$")) {
                    className = className.split("$")[0]
                }
                if (className.endsWith("Kt")) className = className.dropLast(2)
                val lastMethod = Thread.currentThread().stackTrace.getOrNull(fromTrace + 1)?.methodName ?: ""
                val currentMethodName = Thread.currentThread().stackTrace[fromTrace].methodName
                val line = Thread.currentThread().stackTrace[fromTrace].lineNumber
                val message = "🤖$className.kt:$line⚙️[$lastMethod➡️$currentMethodName]📝$logMessage"
                println(message)
            } else {
                for (i in fromTrace until end) {
                    var className =
                        Thread.currentThread().stackTrace[i].className.substring(
                            Thread.currentThread().stackTrace[i].className
                                .lastIndexOf(".") + 1
                        )
                    if (className.contains("$")) {
                        className = className.split("$")[0]
                    }
                    if (className.endsWith("Kt")) className = className.dropLast(2)
                    val currentMethodName = Thread.currentThread().stackTrace[i].methodName
                    // Each frame is prepended, so the highest index, the outermost caller, ends up
                    // first; for fromTrace 5 and end 10, frames 9 down to 5 are listed.
                    stackTrace = "$className.kt:${Thread.currentThread().stackTrace[i].lineNumber} ⚙️ $currentMethodName ⬇️\n$stackTrace"
                }
                val message = "🤖(⛓️Trace: $fromTrace ➡️ $end)\n$stackTrace📝$logMessage"
                println(message)
            }
        }
    }

    /**
     * Unlike logTrace, the frame depth is fixed: index 4 is taken as the caller and index 5 as its
     * caller.
     */
    fun logWithTag(any: Any?, tag: String = "fatalLogTest") {
        if (!FeatureFlags.isEnabled()) return

        val logMessage = any.toString()
        var className = Thread.currentThread().stackTrace[4].className.substring(
            Thread.currentThread().stackTrace[4].className
                .lastIndexOf(".") + 1
        )
        if (className.contains("$")) {
            className = className.split("$")[0]
        }
        if (className.endsWith("Kt")) className = className.dropLast(2)
        var lastMethod = Thread.currentThread().stackTrace.getOrNull(5)?.methodName
        if (lastMethod == null) {
            lastMethod = ""
        }
        val currentMethodName = Thread.currentThread().stackTrace[4].methodName
        val line = Thread.currentThread().stackTrace[4].lineNumber

        // Only the non-chunked line carries the tag; chunked lines over 3000 characters show just
        // the current method, not the calling one.
        if (FeatureFlags.isChunkedOutput()) {
            if (logMessage.length > 3000) {
                val maxChunkSize = 3000
                val totalChunks = Math.ceil(logMessage.length / maxChunkSize.toDouble()).toInt()

                for (i in 0 until totalChunks) {
                    val start = i * maxChunkSize
                    val end = Math.min(start + maxChunkSize, logMessage.length)
                    val chunk = logMessage.substring(start, end)
                    val message = "🤖$className.kt:$line⚙️[$currentMethodName] $chunk"
                    println(message)
                }
            } else {
                val message = "🤖$className.kt:$line⚙️[$lastMethod➡️$currentMethodName]📝$logMessage"
                println(message)
            }
        } else {
            val message =
                "$tag 🤖$className.kt:$line⚙️[$lastMethod➡️$currentMethodName]📝$logMessage"
            println(message)
        }
    }

    /**
     * A null exception returns silently, and so does everything when logging is disabled.
     */
    fun logException(e: Exception?) {
        if (!FeatureFlags.isEnabled() || e == null) return

        val sw = StringWriter()
        val pw = PrintWriter(sw)
        // The full stack trace text, including causes, is rendered through the PrintWriter into
        // the StringWriter and becomes the message body.
        e.printStackTrace(pw)
        val logMessage = sw.toString()

        // Frame 3 is used here, one fewer than logWithTag, because this method is read directly
        // rather than through a helper layer.
        val fullClassName = Thread.currentThread().stackTrace[3].className
        var className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1)
        if (className.contains("$")) {
            // Unlike the other methods, this cuts at the last "$", so "Foo$Inner$1" gives
            // "Foo$Inner" instead of "Foo".
            className = className.substring(0, className.lastIndexOf("$"))
        }
        if (className.endsWith("Kt")) {
            className = className.dropLast(2)
        }

        val currentMethodName = Thread.currentThread().stackTrace[3].methodName
        val line = Thread.currentThread().stackTrace[3].lineNumber
        // The message is never chunked, whatever FeatureFlags.isChunkedOutput() returns, so long
        // traces print as one multi-line string.
        val message = "🤖$className.kt:$line⚙️[$currentMethodName]📝$logMessage"
        println(message)
    }

    /**
     * Same frame handling as logException, but for any value's toString() with no null check on
     * the value.
     */
    fun logMessage(any: Any?) {
        if (!FeatureFlags.isEnabled()) return

        val logMessage = any.toString()

        // Frame index 3 is read without bounds checking, so this method relies on being called
        // with at least that stack depth below it.
        val fullClassName = Thread.currentThread().stackTrace[3].className
        var className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1)
        if (className.contains("$")) {
            className = className.substring(0, className.lastIndexOf("$"))
        }
        if (className.endsWith("Kt")) {
            className = className.dropLast(2)
        }

        val currentMethodName = Thread.currentThread().stackTrace[3].methodName
        val line = Thread.currentThread().stackTrace[3].lineNumber
        val message = "🤖$className.kt:$line⚙️[$currentMethodName]📝$logMessage"
        println(message)
    }
}
