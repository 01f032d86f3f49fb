/*
 * Keeps one replaceable output stream for a file; closeOutput closes it and sets it to null, and
 * does nothing when none is open.
 */
package app.stream

import java.io.File
import java.io.OutputStream

/** Holds the output stream open on [file]; [resultValue] is that file. */
class StreamHolder(@JvmField val file: File) {
    @JvmField
    var outputStream: OutputStream? = null

    val resultValue: Any?
        get() = file

    fun closeOutput() {
        outputStream?.close()
        outputStream = null
    }
}
