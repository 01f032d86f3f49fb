// Stands in for minified kotlinx.coroutines.channels names: BufferOverflow (a_2), BufferedChannel
// (c_2), ConflatedBufferedChannel (n_2) and CHANNEL_DEFAULT_CAPACITY (f_2.b), built by the real
// Channel factory.
@file:Suppress("INVISIBLE_REFERENCE")

package q7

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

typealias a_2 = BufferOverflow

typealias c_2 = Channel<Any?>

fun c_2(capacity: Int): c_2 = Channel(capacity)

fun n_2(capacity: Int, overflow: a_2): c_2 = Channel(capacity, overflow)

object f_2 {
    @JvmField
    val b = Channel.CHANNEL_DEFAULT_CAPACITY
}
