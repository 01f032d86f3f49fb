// Stands in for the minified intercepted() of kotlin.coroutines.intrinsics (G) and kotlinx's
// startCoroutineCancellable (a0).
@file:Suppress("INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package android.support.v4.media.session

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.intrinsics.startCoroutineCancellable

object a_2 {
    fun G(continuation: Continuation<Any?>) = continuation.intercepted()

    fun a0(block: Function2<Any?, Any?, Any?>, receiver: Any?, completion: Continuation<Any?>) =
        (block as suspend (Any?) -> Any?).startCoroutineCancellable(receiver, completion)
}
