/*
 * Runs block on receiver as a coroutine body that carries a context. The first invokeSuspend call
 * starts the block with this object as its continuation, a resume after suspension returns the
 * result, and any later call throws.
 */
package app.coroutines

import j5.j_2
import kotlin.coroutines.Continuation
import l5.c

class ContextSuspendLambdaRunner(
    cont: Continuation<*>?,
    context: j_2?,
    val block: Function2<*, *, *>?,
    val receiver: Continuation<*>?
) : c(cont as Continuation<Any>?, context) {

    // 执行状态：0 未开始，1 已开始，2 已结束
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                label = 1
                e6.d_2.m(result)
                return (block as Function2<Any?, Continuation<Any?>, Any?>).invoke(receiver, this as Continuation<Any?>)
            }
            1 -> {
                label = 2
                e6.d_2.m(result)
                return result
            }
        }
        throw IllegalStateException("This coroutine had already completed")
    }
}
