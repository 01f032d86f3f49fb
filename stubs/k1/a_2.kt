// Stands in for the minified window-layout backend of the device (a_2) and, as DeviceBackend, for
// the device itself: a device is not rebuilt here.
package k1

import android.app.Activity
import java.util.concurrent.Executor
import y.CollectTarget

interface a_2 {
    /** Registers [listener] for [activity]'s layout reports, handed to it through [executor]. */
    fun b(activity: Activity, executor: Executor, listener: CollectTarget)

    /** Unregisters [listener]. */
    fun c(listener: CollectTarget)
}

/** Keeps the listeners per activity and hands each report to those of its activity. */
class DeviceBackend : a_2 {
    private val listeners = HashMap<Activity, LinkedHashMap<CollectTarget, Executor>>()

    @Synchronized
    override fun b(activity: Activity, executor: Executor, listener: CollectTarget) {
        listeners.getOrPut(activity) { LinkedHashMap() }[listener] = executor
    }

    @Synchronized
    override fun c(listener: CollectTarget) {
        listeners.values.forEach { it.remove(listener) }
    }

    /** Reports [value] for [activity]; returns how many listeners it was handed to. */
    fun report(activity: Activity, value: Any?): Int {
        val targets = synchronized(this) { listeners[activity]?.toList().orEmpty() }
        targets.forEach { (listener, executor) -> executor.execute { listener.accept(value) } }
        return targets.size
    }
}
