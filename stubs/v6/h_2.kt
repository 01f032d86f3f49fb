// Stands in for the minified kotlin.Unit.
package v6

object h_2 {
    @JvmField
    val a = Unit
}
