package app.coroutines.start

import continuations.ContinuationWrapper
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.coroutines.internal.ThreadContextKt
import kotlinx.coroutines.internal.z_2
import kotlinx.coroutines.t0_2

/**
 * Starts the coroutine in the current thread without dispatching it, with the thread context of
 * [completion] applied while it runs, and resumes the completion with its result unless the
 * coroutine suspended.
 */
internal fun <R, T> (suspend R.() -> T).startCoroutineUndispatched(
    receiver: R, completion: Continuation<T>
) {
    val delegate = ContinuationWrapper.wrap(completion)
    val result = try {
        val context = completion.context
        // The finally below runs whether the block returns, suspends or throws, so the value saved
        // here is always passed back.
        val oldValue = ThreadContextKt.c(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, delegate)
        } finally {
            ThreadContextKt.a(context, oldValue)
        }
    } catch (e: Throwable) {
        delegate.resumeWith(Result.failure(e))
        // Returning here keeps a failed start from resuming the delegate a second time.
        return
    }
    // On suspension the coroutine resumes the delegate itself later. The cast is unchecked.
    if (result !== COROUTINE_SUSPENDED) delegate.resumeWith(Result.success(result as T))
}

internal fun <T, R>z_2<T>.undispatchedResult(
    receiver: R, block: suspend R.() -> T
): Any? {
    val success = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        // A throw from the block becomes a state value, so it goes through o0 like a normal result
        // instead of escaping here.
        kotlinx.coroutines.z_2(e, false)
    }
    if (success === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = o0(success)
    if (state === t0_2.b) return COROUTINE_SUSPENDED
    if (state is kotlinx.coroutines.z_2) throw state.a
    return t0_2.h(state)
}
