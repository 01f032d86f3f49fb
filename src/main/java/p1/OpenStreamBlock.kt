package p1

import f7.p_2
import java.io.FileOutputStream
import x6.c_2
import z6.f_2

/** The suspend block that opens a new output stream on [holder]'s file. */
class OpenStreamBlock(@JvmField val holder: StreamHolder, completion: c_2?) : f_2(completion), p_2 {
    override fun e(p0: Any?, p1: Any?) = (g(p0, p1 as c_2) as OpenStreamBlock).h(v6.h_2.a)

    override fun g(value: Any?, continuation: c_2): c_2 = OpenStreamBlock(holder, continuation)

    override fun h(result: Any?): Any? {
        i8.h_2.S(result)
        return FileOutputStream(holder.file)
    }
}
