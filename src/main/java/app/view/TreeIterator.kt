/*
 * Walks a tree of items depth first using an explicit stack of per-node states; findNext pops
 * exhausted states and pushes a TreeWalkState for each branch child until it can emit an item.
 */
package app.view

import a5.q0_2

class TreeIterator(
        val owner: TreeWalk,
        root: q0_2,
        resolver: O4.i_2
) : AbstractIterator<x4.a_2>() {
    val stack = ArrayDeque<AsyncTimeout>()

    init {
        val itemInfo = j.h_2.N(root, resolver)
        val item = (if (DivNodes.isBranch(itemInfo.a)) {
            TreeWalkState(itemInfo, owner.predicate, owner.onFinished)
        } else {
            PaddedEncoder(itemInfo)
        })
        stack.addLast(item)
    }

    override fun computeNext() {
        val last = findNext()
        if (last != null) {
            setNext(last)
        } else {
            done()
        }
    }

    fun findNext(): x4.a_2? {
        val head = (if (stack.isEmpty()) null else stack.last()) ?: return null

        val item = head.nextItem()
        if (item == null) {
            stack.removeLast()
            return findNext()
        }

        val div = item.a
        // A TreeWalkState first returns its own item, which is emitted instead of pushed again;
        // without this test a branch would push itself endlessly.
        if (item === head.getItem() ||
                !DivNodes.isBranch(div) ||
                stack.size == Int.MAX_VALUE) return item

        stack.addLast(if (DivNodes.isBranch(div)) {
            TreeWalkState(item, owner.predicate, owner.onFinished)
        } else {
            PaddedEncoder(item)
        })

        return findNext()
    }
}
