/*
 * Bridges a layout backend's callbacks to a Flow. ReportListener pushes each report into a
 * ProducerCoroutine with trySend. UnregisterListener has the () -> Unit shape of the close block
 * that awaitClose2 runs once the producer closes, and it removes that listener from the backend.
 */
package app.channel.producer

import android.app.Activity
import app.channels.ProducerCoroutine
import app.flow.ChannelFlow
import app.flow.collect.CollectTarget
import app.layout.LayoutBackend
import kotlinx.coroutines.flow.Flow

/** The tracker: follows an Activity's layout reports through its [backend]. */
class LayoutTracker(@JvmField val backend: LayoutBackend) {
    /** The flow of [activity]'s layout reports; collecting it keeps a listener registered until the collector stops. */
    fun layoutReports(activity: Activity): Flow<Any?> = ChannelFlow(CallbackProducerContinuation(this, activity, null, 0))
}

/** The listener: sends each report into [producer]. */
class ReportListener(@JvmField val producer: ProducerCoroutine, @JvmField val kind: Int) : CollectTarget {
    override fun accept(value: Any?) {
        // trySend never suspends, which a backend callback needs, but its result is not checked,
        // so a report the channel refuses is not delivered.
        producer.trySend(value)
    }
}

/** The close block: unregisters [listener] from the tracker's backend. */
class UnregisterListener(@JvmField val tracker: LayoutTracker, @JvmField val listener: ReportListener) : () -> Unit {
    override fun invoke() = tracker.backend.unregister(listener)
}
