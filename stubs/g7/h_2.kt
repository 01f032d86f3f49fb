// Stands in for the minified kotlin.jvm.internal.Intrinsics.areEqual.
package g7

object h_2 {
    fun a(first: Any?, second: Any?) = first == second
}
