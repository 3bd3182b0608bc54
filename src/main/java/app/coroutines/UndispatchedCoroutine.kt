/*
 * Runs a suspending block directly on the calling thread instead of dispatching it.
 * startUndispatchedOrReturn passes the block's result, or its thrown exception wrapped in s_2,
 * through N, then returns a value, rethrows a cause or reports COROUTINE_SUSPENDED.
 * startCoroutineUndispatched reports the outcome to a completion continuation instead.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import ja.j0_2
import ja.q1_2
import ja.s_2
import ka.t_2
import ka.u_2
import ka.z_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Runs [block] in the current thread and returns its result, or [COROUTINE_SUSPENDED] if it suspended.
 */
internal fun <T, R> t_2<T>.startUndispatchedOrReturn(
    receiver: R, block: suspend R.() -> T
): Any? {
    l0()
    // The cast works because a suspend lambda compiles to a function that takes its continuation
    // as a final argument.
    return try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        s_2(e)
    }.let { result ->
        if (result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED else {
            val state = N(result)
            // A value returned without suspending can still yield q1_2.b from N, and that case is
            // reported as suspension.
            if (state === q1_2.b) COROUTINE_SUSPENDED
            else {
                // otherwise -- handle as the resulting state says
                if (state is s_2) {
                    val cause = state.a
                    val continuation = g
                    throw if (j0_2.d() && continuation is CoroutineStackFrame) u_2.a(
                        cause, continuation
                    ) else cause
                }
                else q1_2.h(state)
            }
        }
    }
}

/**
 * Starts this function immediately in the current thread but stops the first time it suspends.
 */
internal fun <R, T> (suspend (R) -> T).startCoroutineUndispatched(
    receiver: R, completion: Continuation<T>
) {
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The value returned by z_2.c is restored in finally, so it is reset even when the block
        // throws.
        z_2.c(context, null).let { oldValue ->
            try {
                (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, probeCompletion)
            } finally {
                z_2.a(context, oldValue)
            }
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWithException(e)
        // Returning here keeps completion from being resumed a second time below.
        return
    }
    if (result !== COROUTINE_SUSPENDED) probeCompletion.resume(result as T)
}
