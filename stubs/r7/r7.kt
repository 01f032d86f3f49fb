// Stands in for minified kotlinx.coroutines.flow names: Flow (b_2), FlowCollector (c_2) and
// emitAll of a channel (g_2.a), started with the given continuation.
package r7

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

typealias b_2 = Flow<Any?>

typealias c_2 = FlowCollector<Any?>

object g_2 {
    fun a(collector: c_2, channel: ReceiveChannel<Any?>, consume: Boolean, continuation: Continuation<Any?>): Any? {
        val block: suspend () -> Any? = {
            if (consume) collector.emitAll(channel) else for (value in channel) collector.emit(value)
        }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }
}
