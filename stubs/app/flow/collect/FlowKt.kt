// Stands in for the minified Flow.collect (a), started with the given continuation.
package app.flow.collect

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

fun Flow<Any?>.a(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? {
    val block: suspend () -> Any? = { collect(collector) }
    return block.startCoroutineUninterceptedOrReturn(continuation)
}
