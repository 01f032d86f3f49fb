// Stands in for minified kotlinx.coroutines names: CoroutineScope (p_2), CoroutineStart (q_2),
// Job (p0_2) and its key (o_2), Dispatchers.Default (y_2), IncompleteStateBox (h0_2), the fold
// that finds a CopyableThreadContextElement (l_2) and foldCopies (s_2).
package o7

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.newCoroutineContext

typealias p_2 = CoroutineScope

typealias q_2 = CoroutineStart

typealias p0_2 = Job

object o_2 {
    @JvmField
    val d: CoroutineContext.Key<Job> = Job
}

object y_2 {
    @JvmField
    val a: CoroutineDispatcher = Dispatchers.Default
}

class h0_2(@JvmField val a: Any?)

class l_2(@JvmField val kind: Int) : (Boolean, CoroutineContext.Element) -> Boolean {
    override fun invoke(found: Boolean, element: CoroutineContext.Element) =
        found || element is CopyableThreadContextElement<*>
}

object s_2 {
    fun b(original: CoroutineContext, appended: CoroutineContext, isNewCoroutine: Boolean): CoroutineContext =
        if (isNewCoroutine) {
            object : CoroutineScope {
                override val coroutineContext = original
            }.newCoroutineContext(appended)
        } else {
            original.newCoroutineContext(appended)
        }
}
