// Stands in for minified kotlinx.coroutines internals: IncompleteStateBox (h0_2), the fold that
// finds a CopyableThreadContextElement (l_2) and foldCopies (s_2).
package o7

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newCoroutineContext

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
