// Stands in for the minified emitAll of a kotlinx.coroutines.flow channel (g_2.a), started with the
// given continuation.
package r7

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

object g_2 {
    fun a(collector: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean, continuation: Continuation<Any?>): Any? {
        val block: suspend () -> Any? = {
            if (consume) collector.emitAll(channel) else for (value in channel) collector.emit(value)
        }
        return block.startCoroutineUninterceptedOrReturn(continuation)
    }
}
