// Stands in for the minified kotlin.coroutines types: Continuation, CoroutineContext and
// ContinuationInterceptor's key.
package x6

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

typealias c_2 = Continuation<Any?>

typealias g_2 = CoroutineContext

object d_2 {
    @JvmField
    val c: CoroutineContext.Key<ContinuationInterceptor> = ContinuationInterceptor
}
