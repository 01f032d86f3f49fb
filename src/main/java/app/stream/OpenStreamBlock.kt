/*
 * A hand-built suspend lambda that opens a fresh FileOutputStream on the holder's file and returns
 * it, without storing it or closing the old one.
 */
package app.stream

import app.coroutines.SuspendLambda
import app.coroutines.throwOnFailure
import java.io.FileOutputStream
import kotlin.coroutines.Continuation

/** The suspend block that opens a new output stream on [holder]'s file. */
class OpenStreamBlock(@JvmField val holder: StreamHolder, completion: Continuation<Any?>?) :
    SuspendLambda(completion), Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?) =
        (createCopy(p0, p1 as Continuation<Any?>) as OpenStreamBlock).invokeSuspendRaw(Unit)

    override fun createCopy(value: Any?, continuation: Continuation<Any?>): Continuation<Any?> =
        OpenStreamBlock(holder, continuation)

    override fun invokeSuspendRaw(result: Any?): Any? {
        throwOnFailure(result)
        return FileOutputStream(holder.file)
    }
}
