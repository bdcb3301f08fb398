package app.div.dispatch

/** Walks the source of [TransformingIterable], handing out each item through its transformer. */
class TransformingIterator<T, R>(iterable: TransformingIterable<T, R>) : Iterator<R> {
    private val source = iterable.source.iterator()
    private val transformer = iterable.transformer

    override fun hasNext(): Boolean = source.hasNext()

    override fun next(): R = transformer(source.next())
}
