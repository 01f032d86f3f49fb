// Stands in for the minified kotlin.coroutines.intrinsics: holds the real suspension marker.
package y6

object a_2 {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
