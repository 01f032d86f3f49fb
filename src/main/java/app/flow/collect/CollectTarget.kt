/*
 * A single-method value callback; as a fun interface, a lambda can serve as one.
 */
package app.flow.collect

/** What a forwarded value is handed to. */
fun interface CollectTarget {
    fun accept(value: Any?)
}
