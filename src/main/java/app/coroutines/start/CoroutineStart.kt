package app.coroutines.start

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [fatal] as a failure, then rethrows [fatal] to the caller.
 */
internal fun Continuation<*>.resumeWithException(fatal: Throwable) {
    // Unlike the standard library's resumeWithException, this version also throws, so the catch
    // blocks below tell the completion and then still propagate the failure.
    resumeWith(Result.failure(fatal))
    throw fatal
}

/**
 * Creates the coroutine for [receiver] and [completion], intercepts it and resumes it with [Unit],
 * passing [onCancellation] along.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) {
    // Creation and interception both sit inside the try, so a throw from either also reaches
    // completion.
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(
            Result.success(Unit),
            onCancellation
        )
    } catch (e: Throwable) {
        // A failure while starting is reported to the completion and rethrown.
        completion.resumeWithException(e)
    }
}

/**
 * Resumes this continuation with [Unit] through its interceptor.
 *
 * [fatalCompletion] receives any exception thrown while doing so.
 */
internal fun Continuation<Unit>.resumeCancellably(fatalCompletion: Continuation<*>) {
    try {
        val coroutine: Continuation<Unit> =
            intercepted()
        coroutine.resumeCancellableWith(Result.success(Unit), null)
    } catch (e: Throwable) {
        // A failure while resuming is reported to the fatal completion and rethrown.
        fatalCompletion.resumeWithException(e)
    }
}
