// Stands in for the minified members that CallbackProducerContinuation calls on kotlinx types:
// CoroutineContext plus (c), fold (e) and get (f), CoroutineScope.coroutineContext (a), Job.isActive
// (A), Job.getCancellationException (s), a job's unboxed state (Job.Key.c) and
// CompletedExceptionally.cause (a).
@file:Suppress("INVISIBLE_REFERENCE", "DEPRECATION_ERROR")

package app.channel.producer

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.unboxState

fun CoroutineContext.c(context: CoroutineContext) = plus(context)

fun <R> CoroutineContext.e(initial: R, operation: (R, CoroutineContext.Element) -> R) = fold(initial, operation)

fun <E : CoroutineContext.Element> CoroutineContext.f(key: CoroutineContext.Key<E>) = get(key)

fun CoroutineScope.a() = coroutineContext

fun Job.A() = isActive

fun Job.s() = getCancellationException()

internal val Job.Key.c get() = JobState

internal object JobState {
    fun get(job: Job) = (job as JobSupport).state.unboxState()
}

internal val CompletedExceptionally.a get() = cause
