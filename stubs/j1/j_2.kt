// Stands in for the minified close block that awaitClose runs.
package j1

fun interface j_2 {
    fun a()
}
