/*
 * Function reference for Iterable.iterator: invoking it on an iterable returns that iterable's
 * iterator. INSTANCE is one shared reference that carries arity 1, the owner class, the name and
 * the JVM signature.
 */
package app.div.dispatch

import kotlin.jvm.internal.FunctionReferenceImpl

/** Function reference to [Iterable.iterator]. */
class IterableIteratorReference(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function1<Iterable<*>, Any?> {
    override operator fun invoke(p0: Iterable<*>): Iterator<*> {
        return p0.iterator()
    }

    companion object {
        @JvmField
        val INSTANCE = IterableIteratorReference(1, Iterable::class.java, "iterator", "iterator()Ljava/util/Iterator;", 0)
    }
}
