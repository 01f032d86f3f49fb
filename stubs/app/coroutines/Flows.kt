// Stands in for kotlinx.coroutines.flow's emitAllImpl of a channel, Flow.collect and Channel's
// CHANNEL_DEFAULT_CAPACITY, the first two started with the given continuation.
@file:Suppress("INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

fun emitAllImpl(collector: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean, continuation: Continuation<Any?>): Any? {
    val block: suspend () -> Any? = {
        if (consume) collector.emitAll(channel) else for (value in channel) collector.emit(value)
    }
    return block.startCoroutineUninterceptedOrReturn(continuation)
}

fun Flow<Any?>.collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? {
    val block: suspend () -> Any? = { collect(collector) }
    return block.startCoroutineUninterceptedOrReturn(continuation)
}

val CHANNEL_DEFAULT_CAPACITY = Channel.CHANNEL_DEFAULT_CAPACITY
