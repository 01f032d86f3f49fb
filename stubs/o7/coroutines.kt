// Stands in for minified kotlinx.coroutines internals: CompletedExceptionally (j_2),
// DispatchedCoroutine (w_2, g its decision updater) and UndispatchedCoroutine (x0_2, e its context).
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_TYPEALIAS_EXPANDED_TYPE")

package o7

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.recoverResult

typealias j_2 = kotlinx.coroutines.CompletedExceptionally

/** [decision] is 0 while undecided, 1 once the caller has suspended, 2 once the block completed. */
class w_2(context: CoroutineContext, uCont: Continuation<Any?>) : t7.q_2(context, uCont) {
    @Volatile
    @JvmField
    var decision = 0

    override fun afterCompletion(state: Any?) = afterResume(state)

    override fun afterResume(state: Any?) {
        if (!g.compareAndSet(this, 0, 2)) uCont.intercepted().resumeCancellableWith(recoverResult(state, uCont))
    }

    companion object {
        @JvmField
        val g: AtomicIntegerFieldUpdater<w_2> = AtomicIntegerFieldUpdater.newUpdater(w_2::class.java, "decision")
    }
}

class x0_2(context: CoroutineContext, uCont: Continuation<Any?>) : t7.q_2(context, uCont) {
    val e get() = context
}
