package h6

/** Told the result of a reopened stream. */
fun interface ResultHandler {
    fun onResult(value: Any?)
}
