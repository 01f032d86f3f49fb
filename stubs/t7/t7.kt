// Stands in for the minified kotlinx.coroutines.internal.ScopeCoroutine (q_2) and
// update/restoreThreadContext (a_2.l, a_2.g).
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package t7

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

open class q_2(context: CoroutineContext, uCont: Continuation<Any?>) : ScopeCoroutine<Any?>(context, uCont)

object a_2 {
    fun l(context: CoroutineContext, countOrElement: Any?) = updateThreadContext(context, countOrElement)

    fun g(context: CoroutineContext, oldState: Any?) = restoreThreadContext(context, oldState)
}
