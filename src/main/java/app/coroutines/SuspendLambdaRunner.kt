/*
 * Runs the same two-step state machine without a context. label is set to 1 before block is
 * invoked, so a resume after suspension lands in state 1 and returns the result; any further call
 * throws.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import l5.g_2

class SuspendLambdaRunner(
    cont: Continuation<*>?,
    val receiver: Continuation<*>?,
    val block: Function2<*, *, *>?
) : g_2(cont as Continuation<Any?>?) {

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
