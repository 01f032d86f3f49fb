// Stands in for the minified CoroutineContext.get (f) that awaitClose2 calls.
package app.channels

import kotlin.coroutines.CoroutineContext

fun <E : CoroutineContext.Element> CoroutineContext.f(key: CoroutineContext.Key<E>) = get(key)
