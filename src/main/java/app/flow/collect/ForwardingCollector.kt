/*
 * Adapts a CollectTarget to a FlowCollector: emit hands each value over synchronously and never
 * suspends itself.
 */
package app.flow.collect

import kotlinx.coroutines.flow.FlowCollector
import app.flow.collect.CollectTarget

/** Hands each value to [target]. */
class ForwardingCollector(@JvmField val target: CollectTarget, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = target.accept(value)
}
