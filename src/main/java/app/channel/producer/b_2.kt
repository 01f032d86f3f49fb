package app.channel.producer

import android.app.Activity
import app.channels.q_2
import kotlinx.coroutines.flow.Flow
import r.g0_2
import y.CollectTarget

/** The tracker: follows an Activity's layout reports through its backend [f]. */
class b_2(@JvmField val f: k1.a_2) {
    /** The flow of [activity]'s layout reports; collecting it keeps a listener registered until the collector stops. */
    fun layoutReports(activity: Activity): Flow<Any?> = g0_2(CallbackProducerContinuation(this, activity, null, 0))
}

/** The listener: sends each report into [producer]. */
class i_2(@JvmField val producer: q_2, @JvmField val kind: Int) : CollectTarget {
    override fun accept(value: Any?) {
        producer.trySend(value)
    }
}

/** The close block: unregisters [listener] from the tracker's backend. */
class j_2(@JvmField val tracker: b_2, @JvmField val listener: i_2) : () -> Unit {
    override fun invoke() = tracker.f.c(listener)
}
