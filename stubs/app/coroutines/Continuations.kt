// Stands in for kotlin-stdlib's internal ContinuationImpl and SuspendLambda, both on the real
// ContinuationImpl, and for Result's throwOnFailure on a raw result.
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_SUPER_INTERFACE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction

/** [invokeSuspendRaw] is invokeSuspend on the raw result. */
abstract class ContinuationImpl(completion: Continuation<Any?>?) :
    kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    abstract fun invokeSuspendRaw(result: Any?): Any?

    override fun invokeSuspend(result: Result<Any?>): Any? = invokeSuspendRaw(result.value)
}

/** [createCopy] is create. */
abstract class SuspendLambda(completion: Continuation<Any?>?) : ContinuationImpl(completion), SuspendFunction {
    abstract fun createCopy(value: Any?, continuation: Continuation<Any?>): Continuation<Any?>

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        createCopy(value, completion as Continuation<Any?>) as Continuation<Unit>
}

fun throwOnFailure(result: Any?) {
    if (result is Result.Failure) throw result.exception
}
