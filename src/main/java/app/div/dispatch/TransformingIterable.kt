package app.div.dispatch

import kotlin.sequences.Sequence as ItemSequence

class TransformingIterable<T, R>(
    @JvmField val source: ItemSequence<T>,
    @JvmField val transformer: (T) -> R
) : ItemSequence<R> {
    /**
     * Each call returns a new TransformingIterator bound to this.
     */
    override fun iterator(): Iterator<R> = TransformingIterator(this)
}
