// Stands in for kotlinx.coroutines internals: CompletedExceptionally, a job's unboxed state
// (JobState), IncompleteStateBox, ScopeCoroutine, DispatchedCoroutine (its decision updater),
// UndispatchedCoroutine, the fold that finds a CopyableThreadContextElement, foldCopies,
// update/restoreThreadContext, startUndispatchedOrReturn and startCoroutineCancellable.
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_TYPEALIAS_EXPANDED_TYPE", "DEPRECATION_ERROR", "UNCHECKED_CAST")

package app.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobSupport
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.intrinsics.startCoroutineCancellable
import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn
import kotlinx.coroutines.newCoroutineContext
import kotlinx.coroutines.recoverResult
import kotlinx.coroutines.unboxState

typealias CompletedExceptionally = kotlinx.coroutines.CompletedExceptionally

internal object JobState {
    fun get(job: Job) = (job as JobSupport).state.unboxState()
}

class IncompleteStateBox(@JvmField val state: Any?)

open class ScopeCoroutine(context: CoroutineContext, uCont: Continuation<Any?>) :
    kotlinx.coroutines.internal.ScopeCoroutine<Any?>(context, uCont)

/** [decision] is 0 while undecided, 1 once the caller has suspended, 2 once the block completed. */
class DispatchedCoroutine(context: CoroutineContext, uCont: Continuation<Any?>) : ScopeCoroutine(context, uCont) {
    @Volatile
    @JvmField
    var decision = 0

    override fun afterCompletion(state: Any?) = afterResume(state)

    override fun afterResume(state: Any?) {
        if (!decisionUpdater.compareAndSet(this, 0, 2)) uCont.intercepted().resumeCancellableWith(recoverResult(state, uCont))
    }

    companion object {
        @JvmField
        val decisionUpdater: AtomicIntegerFieldUpdater<DispatchedCoroutine> =
            AtomicIntegerFieldUpdater.newUpdater(DispatchedCoroutine::class.java, "decision")
    }
}

/**
 * This stub adds nothing to ScopeCoroutine, whereas kotlinx's UndispatchedCoroutine restores saved
 * thread-context elements when it resumes.
 */
class UndispatchedCoroutine(context: CoroutineContext, uCont: Continuation<Any?>) : ScopeCoroutine(context, uCont)

class HasCopyableElement(@JvmField val kind: Int) : (Boolean, CoroutineContext.Element) -> Boolean {
    override fun invoke(found: Boolean, element: CoroutineContext.Element) =
        found || element is CopyableThreadContextElement<*>
}

fun foldCopies(original: CoroutineContext, appended: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext =
    if (isNewCoroutine) {
        object : CoroutineScope {
            override val coroutineContext = original
        }.newCoroutineContext(appended)
    } else {
        original.newCoroutineContext(appended)
    }

fun updateThreadContext(context: CoroutineContext, countOrElement: Any?) =
    kotlinx.coroutines.internal.updateThreadContext(context, countOrElement)

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) =
    kotlinx.coroutines.internal.restoreThreadContext(context, oldState)

fun startUndispatchedOrReturn(coroutine: ScopeCoroutine, receiver: Any?, block: Function2<Any?, Any?, Any?>): Any? =
    coroutine.startUndispatchedOrReturn(receiver, block as suspend Any?.() -> Any?)

fun startCoroutineCancellable(block: Function2<Any?, Any?, Any?>, receiver: Any?, completion: Continuation<Any?>) =
    (block as suspend (Any?) -> Any?).startCoroutineCancellable(receiver, completion)
