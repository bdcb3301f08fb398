/*
 * Exposes several iterator sources as one Iterable. iterator() switches on the opcode fixed at
 * construction and builds a fresh iterator over the captured object on each call. The lambda
 * constructor selects opcode 3, which reruns the block every time and wraps the iterator it
 * returns in IteratorWrapper.
 */
package app.div.dispatch

import S5.C_2

import androidx.collection.SparseArrayCompat

import kotlin.jvm.internal.Lambda

/** Iterables merged into one class; [opcode] selects the source of the iterator. */
class DispatchIterable : Iterable<Any?> {
    @JvmField
    val opcode: Int

    @JvmField
    val captured: Any?

    constructor(captured: Any?, opcode: Int) {
        this.opcode = opcode
        this.captured = captured
    }

    override operator fun iterator(): Iterator<Any?> {
        when (opcode) {
            0 -> return B5.b(captured as B5.c)
            1 -> return Q5.i_2(captured as C_2)
            2 -> return Q5.i_2(captured as SparseArrayCompat<*>, 1)
            else -> return IteratorWrapper((captured as Function0<*>).invoke() as Iterator<*>)
        }
    }

    constructor(block: () -> Any?) {
        this.opcode = 3
        this.captured = block
    }
}
