/*
 * Tests ChannelFlow. Every channel capacity delivers what the block sends, while a rejected
 * capacity and overflow pair or a failing block reaches the collector as an exception.
 * FlowCollectContinuation forwards values to a CollectTarget.
 */
package app

import app.flow.ChannelFlow
import app.flow.collect.CollectTarget
import app.flow.collect.FlowCollectContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test

@Suppress("UNCHECKED_CAST")
class ChannelFlowTest {
    /**
     * At runtime a suspend ProducerScope lambda is a Function2 of receiver and continuation, the
     * form that ChannelFlow takes.
     */
    private fun producing(body: suspend ProducerScope<Any?>.() -> Unit) = body as Function2<Any?, Any?, Any?>

    private val sendsThree = producing {
        for (value in 1..3) {
            send(value)
            // The yield lets the collector take each value before the next send, which is why even
            // CONFLATED, keeping only the latest, yields all of 1, 2, 3.
            yield()
        }
    }

    @Test
    fun eachCapacityDeliversAllSentValuesInOrder() = runBlocking {
        for (capacity in listOf(Channel.BUFFERED, Channel.RENDEZVOUS, 2, Channel.UNLIMITED, Channel.CONFLATED)) {
            assertEquals("capacity $capacity", listOf(1, 2, 3), ChannelFlow(sendsThree, capacity = capacity).toList())
        }
    }

    @Test
    fun conflatedWithAnotherOverflowAndAFailingBlockReachTheCollector() = runBlocking {
        // The Channel factory rejects CONFLATED with DROP_LATEST, and the message checked is the
        // library's.
        val conflated = runCatching { ChannelFlow(sendsThree, capacity = Channel.CONFLATED, onBufferOverflow = BufferOverflow.DROP_LATEST).toList() }
        assertEquals(
            "CONFLATED capacity cannot be used with non-default onBufferOverflow",
            (conflated.exceptionOrNull() as IllegalArgumentException).message
        )
        // The block sends 1 and then fails, so toList throws the error instead of returning [1].
        val failing = runCatching { ChannelFlow(producing { send(1); error("broken") }).toList() }
        assertEquals("broken", failing.exceptionOrNull()?.message)
    }

    @Test
    fun forwardsEachValueToTheTarget() = runBlocking {
        val got = mutableListOf<Any?>()
        val forward = FlowCollectContinuation(flowOf(1, 2, 3), CollectTarget { got += it }, null)
        coroutineScope(forward as suspend CoroutineScope.() -> Unit)
        assertEquals(listOf(1, 2, 3), got)
    }
}
