// Stands in for the minified kotlin.jvm.functions.Function2: invoke is e.
package f7

interface p_2 : (Any?, Any?) -> Any? {
    fun e(p0: Any?, p1: Any?): Any?

    override fun invoke(p0: Any?, p1: Any?): Any? = e(p0, p1)
}
