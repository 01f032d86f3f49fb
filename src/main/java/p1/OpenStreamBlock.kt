package p1

import java.io.FileOutputStream
import kotlin.coroutines.Continuation
import z6.f_2

/** The suspend block that opens a new output stream on [holder]'s file. */
class OpenStreamBlock(@JvmField val holder: StreamHolder, completion: Continuation<Any?>?) : f_2(completion), Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?) = (g(p0, p1 as Continuation<Any?>) as OpenStreamBlock).h(Unit)

    override fun g(value: Any?, continuation: Continuation<Any?>): Continuation<Any?> = OpenStreamBlock(holder, continuation)

    override fun h(result: Any?): Any? {
        i8.h_2.S(result)
        return FileOutputStream(holder.file)
    }
}
