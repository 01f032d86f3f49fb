/*
 * Implements awaitClose as an explicit state machine over an AwaitCloseFrame. The first call, with
 * label 0, registers a close handler and suspends with label 1. On close, ResumeOnClose resumes
 * the frame, which calls back in with label 1, and the block runs before Unit is returned. A
 * failure at either point also runs the block, then rethrows.
 */
@file:JvmName("ProducerScopeKt")

package app.channels

import app.coroutines.CancellableContinuationImpl
import app.coroutines.ContinuationImpl
import app.coroutines.throwOnFailure
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.Job

@JvmField
val NO_OP = NoOpBlock()

/**
 * Suspends until the producer is closed, then runs [block]; [block] also runs
 * when waiting fails.
 */
fun ProducerCoroutine.awaitClose2(block: () -> Unit, continuation: ContinuationImpl): Any? {
    var onClose = block
    // A reused frame is marked by the sign bit in label. Clearing it recovers the label, e.g.
    // Int.MIN_VALUE + 1 becomes 1.
    val frame: AwaitCloseFrame = if (continuation is AwaitCloseFrame && (continuation.label and Int.MIN_VALUE) != 0) {
        continuation.label = continuation.label - Int.MIN_VALUE
        continuation
    } else {
        AwaitCloseFrame(continuation)
    }
    val result = frame.result
    val label = frame.label
    if (label != 0) {
        // Label 1 is the only state set before suspending, so any other value is a misuse.
        if (label != 1) {
            error("call to 'resume' before 'invoke' with coroutine")
        }
        // onClose is read back from the frame, since the resumed call does not carry the original
        // block.
        onClose = frame.block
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
            frame.block = onClose
            frame.label = 1
            val cancellable = CancellableContinuationImpl(frame.intercepted(), 1)
            // Ties the wait to the Job, so cancelling the producer resumes it with a
            // CancellationException, which comes back through the label-1 path above.
            cancellable.initCancellability()
            // If the channel is already closed, the handler runs at once, so result() yields Unit
            // rather than COROUTINE_SUSPENDED and the wait ends without suspending. A second
            // handler on the same channel makes invokeOnClose throw, which the catch handles.
            invokeOnClose(ResumeOnClose(cancellable))
            outcome = cancellable.result()
        } catch (e: Throwable) {
            onClose()
            throw e
        }
        if (outcome === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
    }
    // Reached once per finished wait, whether it returned at once or after resuming. Failures run
    // onClose in the catch blocks instead.
    onClose()
    return Unit
}
