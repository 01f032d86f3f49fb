@file:JvmName("ProducerScopeKt")

package app.channels

import app.coroutines.CancellableContinuationImpl
import app.coroutines.ContinuationImpl
import app.coroutines.throwOnFailure
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.Job

@JvmField
val NO_OP = i_2()

/**
 * Suspends until the producer is closed, then runs [block]; [block] also runs
 * when waiting fails.
 */
fun q_2.awaitClose2(block: () -> Unit, continuation: ContinuationImpl): Any? {
    var onClose = block
    // A reused frame is marked by the sign bit in h. Clearing it recovers the label, e.g.
    // Int.MIN_VALUE + 1 becomes 1.
    val frame: o_2 = if (continuation is o_2 && (continuation.h and Int.MIN_VALUE) != 0) {
        continuation.h = continuation.h - Int.MIN_VALUE
        continuation
    } else {
        o_2(continuation)
    }
    val result = frame.g
    val label = frame.h
    if (label != 0) {
        if (label != 1) {
            error("call to 'resume' before 'invoke' with coroutine")
        }
        // onClose is read back from the frame, since the resumed call does not carry the original
        // block.
        onClose = frame.f
        try {
            throwOnFailure(result)
        } catch (e: Throwable) {
            onClose()
            throw e
        }
    } else {
        throwOnFailure(result)
        val context = frame.context
        // Only a coroutine whose context job element is this producer may wait.
        if (context[Job] !== this) {
            error("awaitClose() can only be invoked from the producer context")
        }
        val outcome: Any?
        try {
            // Stored before suspending so the resumed path can run it.
            frame.f = onClose
            frame.h = 1
            val cancellable = CancellableContinuationImpl(frame.intercepted(), 1)
            cancellable.initCancellability()
            invokeOnClose(p_2(cancellable))
            outcome = cancellable.result()
        } catch (e: Throwable) {
            onClose()
            throw e
        }
        val suspended = COROUTINE_SUSPENDED
        if (outcome === suspended) {
            return suspended
        }
    }
    // Reached once per finished wait, whether it returned at once or after resuming. Failures run
    // onClose in the catch blocks instead.
    onClose()
    return Unit
}
