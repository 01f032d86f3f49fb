/*
 * A Flow whose collection hands a raw producer block to coroutineScope. The block is the JVM form
 * of a suspend lambda, a Function2 taking the producer scope and a continuation, which collectTo
 * calls directly.
 */
package app.flow

import app.channel.producer.CallbackProducerContinuation
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A channel flow: each collection runs [block] in a producer whose channel has [capacity] and
 * [onBufferOverflow], in [context], and emits what it sends.
 */
class ChannelFlow(
    @JvmField val block: Function2<Any?, Any?, Any?>,
    @JvmField val context: CoroutineContext = EmptyCoroutineContext,
    @JvmField val capacity: Int = Channel.BUFFERED,
    @JvmField val onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : Flow<Any?> {
    /** Hands the producer [scope] to the block. */
    fun collectTo(scope: Any?, continuation: Continuation<Any?>) = block(scope, continuation)

    /**
     * The cast holds because a suspend CoroutineScope.() -> Unit is a Function2 at runtime. The
     * tests show that CONFLATED with any overflow but SUSPEND fails collection with an
     * IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        coroutineScope(CallbackProducerContinuation(collector, this, null, 2) as suspend CoroutineScope.() -> Unit)
}
