// Stands in for the minified kotlinx.coroutines.Dispatchers.IO.
package v7

import kotlinx.coroutines.Dispatchers

object d_2 {
    @JvmField
    val e = Dispatchers.IO
}
