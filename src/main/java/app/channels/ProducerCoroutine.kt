/*
 * Runs a producer block as a coroutine that owns a channel. Normal completion closes the channel,
 * and cancellation or failure closes it with the cause, so a receiver sees the end either way.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.channels

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.handleCoroutineException

/** The producer coroutine: its block sends into [channel], which it closes when the block ends or fails. */
class ProducerCoroutine(context: CoroutineContext, channel: Channel<Any?>) :
    ChannelCoroutine<Any?>(context, channel, true, true), ProducerScope<Any?> {

    override fun onCompleted(value: Unit) {
        _channel.close()
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        // close returns false when the channel was already closed, and the cause then goes to the
        // context's exception handler unless a parent has handled it.
        if (!_channel.close(cause) && !handled) handleCoroutineException(context, cause)
    }

    /** Starts [block] with [receiver]. */
    fun start(start: CoroutineStart, receiver: ProducerCoroutine, block: Function2<Any?, Any?, Any?>) =
        super.start(start, receiver, block as suspend ProducerCoroutine.() -> Unit)
}
