/*
 * Tests layoutReports against a DeviceBackend on Robolectric activities, and checks that
 * awaitClose2 refuses to wait outside its producer.
 */
package app

import android.app.Activity
import app.channel.producer.LayoutTracker
import app.channels.AwaitCloseFrame
import app.channels.NO_OP
import app.channels.ProducerCoroutine
import app.channels.awaitClose2
import app.layout.DeviceBackend
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutReportsTest {
    @Test
    fun collectorGetsTheActivityReportsInOrderAndTheListenerGoesWhenItStops() = runBlocking {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        val backend = DeviceBackend()
        val reports = async { LayoutTracker(backend).layoutReports(activity).take(3).toList() }
        // runBlocking runs on one thread, so the collector registers only while this loop yields,
        // and report returns 0 until a listener is there.
        while (backend.report(activity, "first") == 0) yield()
        // Listeners are kept per activity, so another activity's report reaches none.
        assertEquals(0, backend.report(other, "other"))
        backend.report(activity, "second")
        backend.report(activity, "third")
        assertEquals(listOf("first", "second", "third"), reports.await())
        // take(3) ends the collection after the third report, and 0 here shows the listener was
        // unregistered.
        assertEquals(0, backend.report(activity, "after"))
    }

    @Test
    fun awaitCloseOutsideTheProducerFails() = runBlocking {
        val producer = ProducerCoroutine(EmptyCoroutineContext, Channel())
        val failure = runCatching {
            // The frame takes the test coroutine's context, whose Job belongs to runBlocking
            // rather than the producer, so awaitClose2 throws before suspending.
            suspendCoroutineUninterceptedOrReturn<Any?> { producer.awaitClose2(NO_OP, AwaitCloseFrame(it)) }
        }.exceptionOrNull()
        assertEquals("awaitClose() can only be invoked from the producer context", failure?.message)
    }
}
