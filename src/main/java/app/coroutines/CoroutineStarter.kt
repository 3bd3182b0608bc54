/*
 * Starts a coroutine by intercepting its continuation and handing Result.success(Unit) to b, with
 * the first helper also passing onCancellation along. A throwable raised while creating or
 * starting the coroutine is not rethrown but delivered to the completion continuation as a
 * failure.
 */
package app.coroutines

import ka.b
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.resumeWithException

fun <R, T> (suspend (R) -> T).startCancellable(
    receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null
) = try {
    createCoroutineUnintercepted(receiver, completion).intercepted()
        .b(Result.success(Unit), onCancellation)
} catch (e: Throwable) {
    completion.resumeWithException(e)
}

fun Continuation<Unit>.startCoroutineCancellable(fatalCompletion: Continuation<*>) = try {
    intercepted().b(Result.success(Unit))
} catch (e: Throwable) {
    fatalCompletion.resumeWithException(e)
}
