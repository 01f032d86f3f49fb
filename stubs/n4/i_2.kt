// Stands in for the minified failure of kotlin.require.
package n4

object i_2 {
    fun t(message: String): Nothing = throw IllegalArgumentException(message)
}
