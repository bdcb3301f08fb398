/*
 * Walks a tree of q0_2 nodes depth-first. visit resolves each node's context, then sends leaf
 * kinds straight to the subclass's defaultVisit. For container kinds it builds a lazy item source
 * for visitWithItems, which visits the parent and then recurses into each child. mapWithPaths and
 * mapWithContexts build the f5.n_2 node, context and path triples that visitWithItems unpacks. The
 * companion also holds separate helpers for range checks, time-unit conversion, media-type parsing
 * and reading text.
 */
package app.internal

import a5.Z_2
import a5.a0_2
import a5.b0_2
import a5.c0_2
import a5.d0_2
import a5.el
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
import a5.w7

import com.google.protobuf.e0_2

import java.io.Reader
import java.io.StringWriter
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher

import org.json.JSONObject

abstract class DivTraverser(val type: Int) : Traversal {

    companion object {
        fun mapWithPaths(
            traverser: DivTraverser,
            list: List<q0_2>,
            array: W3.j_2,
            content: O3.c
        ): ArrayList<f5.n_2> {
            // Each item becomes a triple of the item, the shared context and a path that y0.b.a0
            // builds from the item's d(), its position and the parent path, kept in list order.
            val arrayList: ArrayList<f5.n_2> = ArrayList<f5.n_2>(g5.l_2.J(list, 10))
            var i: Int = 0
            for (obj in list) {
                val nextIndex: Int = i + 1
                // A negative index can only come from the counter overflowing past Int.MAX_VALUE,
                // so the loop calls g5.k_2.I() and throws rather than build a path.
                if (i < 0) {
                    g5.k_2.I()
                    throw NullPointerException()
                } else {
                    arrayList.add(
                        f5.n_2(
                            obj,
                            array,
                            y0.b.a0(obj.d(), i, content)
                        )
                    )
                    i = nextIndex
                }
            }
            return arrayList
        }

        fun mapWithContexts(
            traverser: DivTraverser,
            list: List<x4.a_2>,
            array: W3.j_2,
            content: O3.c
        ): ArrayList<f5.n_2> {
            val arrayList: ArrayList<f5.n_2> = ArrayList<f5.n_2>(g5.l_2.J(list, 10))
            var i: Int = 0
            for (obj in list) {
                val nextIndex: Int = i + 1
                if (i < 0) {
                    g5.k_2.I()
                    throw NullPointerException()
                } else {
                    // Unlike mapWithPaths, each child gets its own context from array.a(obj.b),
                    // while its path still uses the child's d() and position.
                    val div: q0_2 = obj.a
                    arrayList.add(
                        f5.n_2(
                            div,
                            array.a(obj.b),
                            y0.b.a0(div.d(), i, content)
                        )
                    )
                    i = nextIndex
                }
            }
            return arrayList
        }

        fun isVisibleState(state: w7, resolver: O4.i_2): Boolean {
            // Only ordinals 1 and 3 of the value resolved from state.e give true.
            val mode = state.e.a(resolver) as el
            if (mode.ordinal == 1 || mode.ordinal == 3) {
                return true
            }

            return false
        }

        fun checkRangeBounds(fromIndex: Int, toIndex: Int, size: Int) {
            // Bounds are checked before order. (2, 5, 4) throws IndexOutOfBoundsException, (3, 2,
            // 4) throws IllegalArgumentException, and an empty range such as (0, 0, 0) passes.
            if (fromIndex < 0 || toIndex > size) {
                throw IndexOutOfBoundsException(
                    androidx.collection.a_2.s(
                        fromIndex,
                        toIndex,
                        "fromIndex: ",
                        ", toIndex: ",
                        ", size: "
                    ).append(size).toString()
                )
            }
            if (fromIndex > toIndex) {
                throw IllegalArgumentException(
                    androidx.collection.a_2.c(
                        fromIndex,
                        toIndex,
                        "fromIndex: ",
                        " > toIndex: "
                    )
                )
            }
        }

        fun convertDoubleDuration(value: Double, sourceUnit: C5.c, targetUnit: C5.c): Double {
            val timeUnit: TimeUnit = targetUnit.b
            val timeUnit2: TimeUnit = sourceUnit.b
            // convert is the number of target units in one source unit. TimeUnit truncates, so
            // this is 0 when the source is finer than the target, and the value is then divided by
            // the number of source units per target unit. For example, 1500.0 ms to seconds gives
            // 1500 / 1000 = 1.5, and 2.0 s to ms gives 2.0 * 1000 = 2000.0.
            val convert = timeUnit.convert(1L, timeUnit2)
            return if (convert > 0) {
                value * convert
            } else {
                value / timeUnit2.convert(1L, timeUnit)
            }
        }

        fun convertLongDuration(value: Long, sourceUnit: C5.c, targetUnit: C5.c): Long {
            // TimeUnit.convert truncates toward zero and saturates at the Long limits, so 1500 ms
            // to seconds gives 1.
            return targetUnit.b.convert(value, sourceUnit.b)
        }

        fun convertLongValue(value: Long, sourceUnit: C5.c, targetUnit: C5.c): Long {
            return targetUnit.b.convert(value, sourceUnit.b)
        }

        fun parseMediaType(str: String): okhttp3.w_2 {
            val matcher: Matcher = okhttp3.w_2.c.matcher(str)
            // lookingAt anchors the type/subtype pattern at the start without requiring it to
            // cover the whole string.
            if (matcher.lookingAt()) {
                val type: String = matcher.group(1)
                val locale: Locale = Locale.US
                type.lowercase(locale)
                val subtype: String = matcher.group(2)
                subtype.lowercase(locale)
                val arrayList: ArrayList<String?> = ArrayList<String?>()
                val parameter: Matcher = okhttp3.w_2.d.matcher(str)
                var end: Int = matcher.end()
                // Each parameter is matched from where the previous match ended. Leftover text the
                // parameter pattern cannot match rejects the whole string.
                while (end < str.length) {
                    parameter.region(end, str.length)
                    if (parameter.lookingAt()) {
                        val name: String? = parameter.group(1)
                        if (name != null) {
                            val rawValue: String? = parameter.group(2)
                            var value: String? = rawValue ?: parameter.group(3)
                            // 去掉单引号包裹的参数值
                            if (rawValue != null && B5.r_2.L(rawValue, "'", false) && rawValue.endsWith("'") && rawValue.length > 2) {
                                // Only a group-2 value is unwrapped, and only when it is longer
                                // than 2 chars, so a value of two quotes is kept; a group-3 value
                                // is never unwrapped.
                                value = rawValue.substring(1, rawValue.length - 1)
                            }
                            arrayList.add(name)
                            arrayList.add(value)
                            end = parameter.end()
                        } else {
                            // A match without a name adds nothing, but the scan still moves past
                            // it.
                            end = parameter.end()
                        }
                    } else {
                        val sb: StringBuilder =
                            StringBuilder("Parameter is not formatted correctly: \"")
                        val substring: String = str.substring(end)
                        val message: String = e0_2.h('"', str, sb.append(substring).append("\" for: \""))
                        throw IllegalArgumentException(message)
                    }
                }
                val arr = arrayList.toTypedArray()
                return okhttp3.w_2(str, arr)
            }
            val message: String = p.NumberUtil.d('"', "No subtype found for: \"", str)
            throw IllegalArgumentException(message)
        }

        fun parseMediaTypeOrNull(str: String): okhttp3.w_2? {
            // Only IllegalArgumentException becomes null; other exceptions still propagate.
            return try {
                parseMediaType(str)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        fun optString(str: String, json: JSONObject): String? {
            return if (json.has(str)) json.getString(str) else null
        }

        fun readFully(reader: Reader): String {
            val stringWriter = StringWriter()
            // Reads in 8192-char chunks until read returns -1. An empty reader yields an empty
            // string, and the reader is not closed here.
            val buffer = CharArray(8192)
            var read = reader.read(buffer)
            while (read >= 0) {
                stringWriter.write(buffer, 0, read)
                read = reader.read(buffer)
            }
            return stringWriter.toString()
        }

    }

    /**
     * With type 3, the hash follows the simple class name from toString, so all instances of one
     * subclass hash alike. Other types keep the inherited behaviour.
     */
    override fun hashCode(): Int {
        return when (type) {
            3 -> toString().hashCode()
            else -> super.hashCode()
        }
    }

    open override fun toString(): String {
        return when (type) {
            3 -> {
                this::class.simpleName!!
            }
            else -> super.toString()
        }
    }

    open fun visitWithItems(data: q0_2, context: W3.j_2, path: O3.c, list: s5.a_2): Any {
        // The parent is visited before its children. The item source is invoked only here, and
        // each triple is sent back through visit, so nested containers recurse.
        defaultVisit(path, context, data)

        for (pair in list.invoke() as Iterable<f5.n_2>) {
            val child = pair.b as q0_2
            val childContext = pair.c as W3.j_2
            visit(pair.d as O3.c, childContext, child)
        }
        return f5.y.a
    }

    abstract fun defaultVisit(path: O3.c, context: W3.j_2, data: q0_2)

    open fun visit(path: O3.c, parentContext: W3.j_2, div: q0_2): Any {
        // The context is resolved before dispatch, so defaultVisit and the item sources all
        // receive the resolved context rather than parentContext.
        val context = ContextResolver.resolve(path, parentContext, div)
        val unit: Any = f5.y.a
        if (div is o0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is a5.e0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is c0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is j0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        // Each container kind gets an item source carrying its own selector number, and
        // visitWithItems invokes that source to get the children.
        if (div is Z_2) {
            visitWithItems(div, context, path, W3.n_2(this, div, context, path, 1))
            return unit
        }
        if (div is d0_2) {
            visitWithItems(div, context, path, W3.n_2(this, div, context, path, 2))
            return unit
        }
        if (div is b0_2) {
            visitWithItems(div, context, path, W3.n_2(this, div, context, path, 3))
            return unit
        }
        if (div is h0_2) {
            visitWithItems(div, context, path, W3.n_2(this, div, context, path, 4))
            return unit
        }
        if (div is n0_2) {
            visitWithItems(div, context, path, O4.c(div, context, path, 5))
            return unit
        }
        if (div is l0_2) {
            visitWithItems(div, context, path, O4.c(div, context, path, 6))
            return unit
        }
        // a0_2 and p0_2 go through the overridable visitCollection and visitTerminal hooks, and
        // visit returns what those hooks return.
        if (div is a0_2) {
            return visitCollection(div, context, path)
        }
        if (div is f0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is k0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is g0) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is i0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        if (div is p0_2) {
            return visitTerminal(div, context, path)
        }
        if (div is m0_2) {
            defaultVisit(path, context, div)
            return unit
        }
        // A node of an unlisted kind ends the walk with the exception from D5.v().
        throw D5.v()
    }

    open fun visitTerminal(data: p0_2, context: W3.j_2, path: O3.c): Any {
        defaultVisit(path, context, data)
        return f5.y.a
    }

    open fun visitCollection(data: a0_2, context: W3.j_2, path: O3.c): Any {
        visitWithItems(data, context, path, W3.n_2(this, data, context, path, 5))
        return f5.y.a
    }

    abstract fun target(): j.h_2

    abstract fun destroyViews(): Int
}
