// Stands in for the minified kotlin.ResultKt.throwOnFailure (S) and kotlinx's
// startUndispatchedOrReturn (Q).
@file:Suppress("INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package i8

import kotlinx.coroutines.intrinsics.startUndispatchedOrReturn

object h_2 {
    fun S(result: Any?) {
        if (result is Result.Failure) throw result.exception
    }

    fun Q(coroutine: t7.q_2, receiver: Any?, block: Function2<Any?, Any?, Any?>): Any? =
        coroutine.startUndispatchedOrReturn(receiver, block as suspend Any?.() -> Any?)
}
