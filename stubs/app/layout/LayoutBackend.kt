// Stands in for the window-layout backend of the device (LayoutBackend) and, as DeviceBackend, for
// the device itself: a device is not rebuilt here.
package app.layout

import android.app.Activity
import java.util.concurrent.Executor
import app.flow.collect.CollectTarget

interface LayoutBackend {
    /** Registers [listener] for [activity]'s layout reports, handed to it through [executor]. */
    fun register(activity: Activity, executor: Executor, listener: CollectTarget)

    /** Unregisters [listener]. */
    fun unregister(listener: CollectTarget)
}

/** Keeps the listeners per activity and hands each report to those of its activity. */
class DeviceBackend : LayoutBackend {
    private val listeners = HashMap<Activity, LinkedHashMap<CollectTarget, Executor>>()

    @Synchronized
    override fun register(activity: Activity, executor: Executor, listener: CollectTarget) {
        listeners.getOrPut(activity) { LinkedHashMap() }[listener] = executor
    }

    @Synchronized
    override fun unregister(listener: CollectTarget) {
        listeners.values.forEach { it.remove(listener) }
    }

    /** Reports [value] for [activity]; returns how many listeners it was handed to. */
    fun report(activity: Activity, value: Any?): Int {
        val targets = synchronized(this) { listeners[activity]?.toList().orEmpty() }
        targets.forEach { (listener, executor) -> executor.execute { listener.accept(value) } }
        return targets.size
    }
}
