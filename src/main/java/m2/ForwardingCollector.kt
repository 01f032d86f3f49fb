package m2

import kotlinx.coroutines.flow.FlowCollector
import y.CollectTarget

/** Hands each value to [target]. */
class ForwardingCollector(@JvmField val target: CollectTarget, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = target.accept(value)
}
