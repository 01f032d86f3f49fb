/*
 * A single-method callback told a reopened stream's result value.
 */
package app.stream

/** Told the result of a reopened stream. */
fun interface ResultHandler {
    fun onResult(value: Any?)
}
