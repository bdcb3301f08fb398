/*
 * Lazily maps the source sequence through transformer, creating a new TransformingIterator on each
 * iterator() call.
 */
package app.div.dispatch

class TransformingIterable<T, R>(
    @JvmField val source: Sequence<T>,
    @JvmField val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> = TransformingIterator(this)
}
