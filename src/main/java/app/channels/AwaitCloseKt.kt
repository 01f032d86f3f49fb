package app.channels

import app.coroutines.CancellableContinuationImpl
import app.coroutines.ContinuationImpl
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Job

/** awaitClose2's frame: [f] the close block, [g] the result, [h] the label. */
class o_2(continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
    @JvmField
    var f: () -> Unit = NO_OP

    @JvmField
    var g: Any? = null

    @JvmField
    var h = 0

    override fun invokeSuspendRaw(result: Any?): Any? {
        g = result
        h = h or Int.MIN_VALUE
        return (context[Job] as q_2).awaitClose2(f, this)
    }
}

/** The close handler: resumes the waiting [cancellable] with Unit. */
class p_2(@JvmField val cancellable: CancellableContinuationImpl) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) = cancellable.resumeWith(Result.success(Unit))
}

/** The block that does nothing on close. */
class i_2 : () -> Unit {
    override fun invoke() {}
}
