// Stands in for the minified kotlin.error.
package a0

object a_2 {
    fun g(message: String): Nothing = throw IllegalStateException(message)
}
