/*
 * Tracks one branch item during a walk: the first call yields the item itself if the predicate
 * allows, later calls yield its children one by one from a list built once, and exhaustion calls
 * onFinished and yields null.
 */
package app.view

import a5.Z_2
import a5.a0_2
import a5.b0_2
import a5.c0_2
import a5.d0_2
import a5.e0_2
import a5.f0_2
import a5.g0
import a5.h0_2
import a5.i0_2
import a5.j0_2
import a5.k0_2
import a5.l0_2
import a5.m0_2
import a5.n0_2
import a5.o0_2
import a5.p0_2
import a5.q0_2

class TreeWalkState(
        @JvmField val item: x4.a_2,
        val predicate: ((q0_2) -> Boolean)?,
        val onFinished: ((q0_2) -> Unit)?,
) : AsyncTimeout {

    var children: List<*>? = null
    var started: Boolean = false
    var index: Int = 0

    override fun getItem(): x4.a_2 = item

    override fun nextItem(): x4.a_2? {
        val div: q0_2 = item.a

        if (!started) {
            if (predicate == null || predicate.invoke(div)) {
                started = true
                return item
            }
            // A rejected item returns null with started still false, so TreeIterator pops it and
            // skips the subtree without onFinished.
            return null
        }

        var list = children
        if (list == null) {
            val ce: O4.i_2 = item.b
            // Leaf variants get an empty list and finish at once; as an expression this when must
            // cover every q0_2 subtype.
            list = when (div) {
                is o0_2, is e0_2, is c0_2, is j0_2,
                is f0_2, is k0_2, is g0, is a0_2,
                is i0_2, is p0_2, is m0_2 -> emptyList<x4.a_2>()
                is Z_2 -> j.h_2.d(div.c, ce)
                is d0_2 -> j.h_2.z(div.c, ce)
                is b0_2 -> j.h_2.e(div.c, ce)
                is h0_2 -> j.h_2.f(div.c, ce)
                is n0_2 -> j.h_2.A(div.c, ce)
                is l0_2 -> div.c.y.mapNotNull {
                    it.c?.let { j.h_2.N(it, ce) }
                }
            }
            children = list
        }

        if (index < list.size) {
            return list[index++] as x4.a_2
        }

        onFinished?.invoke(div)
        return null
    }
}
