/*
 * Holds the pieces awaitClose2 suspends with: AwaitCloseFrame carries its state across suspension
 * and re-enters it on resume, and ResumeOnClose wakes the wait when the channel closes.
 */
package app.channels

import app.coroutines.CancellableContinuationImpl
import app.coroutines.ContinuationImpl
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job

/** awaitClose2's frame: the close block, the result and the label kept across suspension. */
class AwaitCloseFrame(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var block: () -> Unit = NO_OP

    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0

    override fun invokeSuspendRaw(result: Any?): Any? {
        this.result = result
        // The sign bit tells awaitClose2 that this frame is being resumed rather than called
        // fresh; awaitClose2 clears the bit again.
        label = label or Int.MIN_VALUE
        // The cast holds because awaitClose2 suspends only after checking that this context's Job
        // is the producer.
        return (context[Job] as ProducerCoroutine).awaitClose2(block, this)
    }
}

/** The close handler: resumes the waiting [cancellable] with Unit. */
class ResumeOnClose(@JvmField val cancellable: CancellableContinuationImpl) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = cancellable.resumeWith(Result.success(Unit))
}

/** The block that does nothing on close. */
class NoOpBlock : () -> Unit {
    override fun invoke() {}
}
