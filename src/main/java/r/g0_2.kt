package r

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
 * A channel flow: each collection runs [block] in a producer whose channel has capacity [f] and
 * overflow [h], in context [g], and emits what it sends.
 */
class g0_2(
    @JvmField val block: Function2<Any?, Any?, Any?>,
    @JvmField val g: CoroutineContext = EmptyCoroutineContext,
    @JvmField val f: Int = Channel.BUFFERED,
    @JvmField val h: BufferOverflow = BufferOverflow.SUSPEND
) : Flow<Any?> {
    /** Hands the producer [scope] to the block. */
    fun c(scope: Any?, continuation: Continuation<Any?>) = block(scope, continuation)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) =
        coroutineScope(CallbackProducerContinuation(collector, this, null, 2) as suspend CoroutineScope.() -> Unit)
}
