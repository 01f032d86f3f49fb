// Stands in for the minified kotlin.coroutines.jvm.internal.ContinuationImpl (b_2) and
// SuspendLambda (f_2), both on the real ContinuationImpl.
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_SUPER_INTERFACE", "UNCHECKED_CAST")

package z6

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.SuspendFunction

/** [d] is the context; [h] is invokeSuspend on the raw result. */
abstract class b_2(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    val d get() = context

    abstract fun h(result: Any?): Any?

    override fun invokeSuspend(result: Result<Any?>): Any? = h(result.value)
}

/** [g] is create. */
abstract class f_2(completion: Continuation<Any?>?) : b_2(completion), SuspendFunction {
    abstract fun g(value: Any?, continuation: Continuation<Any?>): Continuation<Any?>

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        g(value, completion as Continuation<Any?>) as Continuation<Unit>
}
