/*
 * Packs many single-argument callbacks into one Function1. invoke(p1) switches on the stored
 * opcode, casts the captured object and the argument to the types that branch needs, and applies
 * the argument to the captured object. The branches cover name-keyed observer notification,
 * controller unregistration, descriptor building and element naming, an SQL lookup that returns a
 * Cursor, and pushing new values into linear, grid, input, slider, pager and text widgets. Opcodes
 * 9 and 12 are the builder steps for descriptors created in DispatchFunction0. Opcodes 0, 1, 5,
 * 10, 11 and 13 return a computed value, and all other branches return Unit.
 */
package app.div.dispatch

import S5.i0_2
import S5.v0_2
import S5.x0_2

import W3.H_2

import Z3.T_2
import Z3.Y_2

import a5.I6

import android.database.Cursor
import android.graphics.Bitmap
import android.text.Spanned
import android.view.ViewGroup
import android.widget.TextView

import com.yandex.div.core.view2.divs.widgets.DivGridLayout
import com.yandex.div.core.view2.divs.widgets.DivInputView
import com.yandex.div.core.view2.divs.widgets.DivLinearLayout
import com.yandex.div.core.view2.divs.widgets.DivPagerView
import com.yandex.div.core.view2.divs.widgets.DivSliderView
import com.yandex.div.core.widget.GridContainer
import com.yandex.div.core.widget.LinearContainerLayout
import com.yandex.div.internal.widget.DivViewGroup
import com.yandex.div.internal.widget.EllipsizedTextView

import java.util.concurrent.ConcurrentLinkedQueue

import kotlin.jvm.internal.Lambda

import y3.C_2
import y3.D_2

/** Single-argument callbacks merged into one class; [opcode] selects the behaviour. */
class DispatchFunction1 : Lambda<Any?>, Function1<Any?, Any?> {
    @JvmField
    val opcode: Int

    @JvmField
    val captured: Any?

    constructor(group: DivViewGroup, owner: Y_2, opcode: Int) : super(1) {
        this.opcode = opcode
        // The owner argument is not kept; only the view group is captured.
        this.captured = group
    }

    override operator fun invoke(p1: Any?): Any? {
        when (opcode) {
            // Opcode 0 ignores p1 and returns whatever the captured supplier produces.
            0 -> return (captured as Function0<*>).invoke()

            1 -> return B5.j_2.k0(captured as CharSequence, p1 as y5.i_2)

            2 -> {
                val variable = p1 as o4.s
                val controller = captured as D3.b
                // Looks up the set of names registered under the key from variable.a(); a null
                // lookup leaves h and j untouched.
                val names = controller.i[variable.a()] as Set<*>?
                var snapshot: List<*>? = null
                if (names != null) {
                    // The loop walks this list copy, not the live set held in controller.i.
                    snapshot = names.toList()
                }
                if (snapshot != null) {
                    for (name in snapshot as Iterable<String>) {
                        // Each name is removed from h before its observers in j run, so an
                        // observer that reads h no longer finds that name.
                        controller.h.remove(name)
                        val observers = controller.j[name] as D_2?
                        if (observers != null) {
                            val iterator = C_2(observers)
                            while (iterator.hasNext()) {
                                (iterator.next() as Function0<*>).invoke()
                            }
                        }
                    }
                }
                return Unit
            }

            3 -> {
                val entry = p1 as E3.e
                val registry = captured as l.i_2
                val controller = entry.a
                (registry.c_3 as LinkedHashMap<Any?, Any?>).remove(controller)
                (registry.d as LinkedHashMap<Any?, Any?>).remove(entry.b)
                // Setting f before the cleanup calls makes any later disposal of the same
                // controller skip this block. Controllers whose b is an H3.h_2 are only removed
                // from the two maps.
                if (controller.b !is H3.h_2 && !controller.f) {
                    controller.f = true
                    val disposable = controller.c
                    if (disposable != null) {
                        disposable.a()
                    }
                    controller.b.b()
                }
                return Unit
            }

            4 -> {
                (captured as D5.k_2).resumeWith(Unit)
                return Unit
            }

            // Returns the negation of y5.e.a applied to the argument's c field.
            5 -> return !(captured as y5.e).a((p1 as G4.i_2).c)

            6 -> {
                val variableName = p1 as String
                // ConcurrentLinkedQueue iteration is weakly consistent, so listeners added or
                // removed during the loop do not cause ConcurrentModificationException.
                for (listener in (captured as H3.b).d as ConcurrentLinkedQueue<Function1<String, Any?>>) {
                    listener.invoke(variableName)
                }
                return Unit
            }

            7 -> {
                (captured as H3.k_2).i(p1 as o4.s)
                return Unit
            }

            8 -> {
                (captured as M5.h_2).b()
                return Unit
            }

            9 -> {
                val builder = p1 as Q5.a_2
                // Example: if the serializer's a.f() returns "Foo", the "value" element's
                // descriptor is named "kotlinx.serialization.Polymorphic<Foo>"; b is then emptied.
                Q5.a_2.a(builder, "type", v0_2.b)
                Q5.a_2.a(
                    builder, "value",
                    j.h_2.h(
                        "kotlinx.serialization.Polymorphic<" + (captured as O5.e).a.f() + ">",
                        Q5.j_2.c, arrayOf<Q5.g_2>()
                    )
                )
                builder.b = emptyList<Any?>()
                return Unit
            }

            10 -> {
                val index = (p1 as Number).toInt()
                val descriptor = captured as Q5.h_2
                // Formats the element at index as "name: h()"; an index outside f_3 or g throws.
                return "${descriptor.f_3[index]}: ${descriptor.g[index].h()}"
            }

            11 -> {
                // Example: ids {a, b'c} produce the clause ('a', 'b''c'), appended after the IN
                // keyword.
                val reader = p1 as U4.e
                // Single quotes inside an id are doubled so each id stays one SQL string literal.
                val query = "\n    SELECT raw_json_id, raw_json_data\n    FROM raw_json\n    WHERE raw_json_id IN\n ".plus(
                    (captured as Set<*>).joinToString("', '", "('", "')") { it.toString().replace("'", "''") }
                )
                // No bind arguments are passed, because the ids are already written into the query
                // text.
                val selectionArgs = arrayOf<String>()
                val cursor: Cursor = (reader as U4.b).b.rawQuery(query, selectionArgs)
                // The caller receives the open Cursor and must close it.
                return cursor
            }

            12 -> {
                val builder = p1 as Q5.a_2
                // This is the builder step that DispatchFunction0 opcode 10 passes for
                // kotlin.Unit.
                builder.b = emptyList<Any?>()
                return Unit
            }

            13 -> {
                val index = (p1 as Number).toInt()
                val descriptor = captured as i0_2
                // Same format as opcode 10, reading names from e and element descriptors through
                // d(index).
                return "${descriptor.e[index]}: ${descriptor.d(index).h()}"
            }

            14 -> {
                val builder = p1 as Q5.a_2
                val triple = captured as x0_2
                // Elements first, second and third take the descriptors of the captured a, b and c
                // serializers, in that order.
                Q5.a_2.a(builder, "first", triple.a.descriptor)
                Q5.a_2.a(builder, "second", triple.b.descriptor)
                Q5.a_2.a(builder, "third", triple.c.descriptor)
                return Unit
            }

            15 -> {
                val node = p1 as T5.m_2
                val encoder = captured as U5.w_2
                // last() throws NoSuchElementException when encoder.a is empty, so a must hold at
                // least one string here.
                encoder.N(node, encoder.a.last() as String)
                return Unit
            }

            16 -> {
                (captured as kotlin.jvm.internal.z).b = p1 as T5.m_2
                return Unit
            }

            17 -> {
                (captured as H_2).c.removeCallbacksAndMessages(p1 as Map<*, *>)
                return Unit
            }

            18 -> {
                (captured as X5.g_2).l = true
                return Unit
            }

            19 -> {
                y0.b.e(captured as ViewGroup, p1 as Boolean)
                return Unit
            }

            20 -> {
                val drawable = captured as y4.n_2
                // The new bitmap replaces d, e is cleared and h is set before invalidateSelf()
                // requests a redraw.
                drawable.d = p1 as Bitmap
                drawable.e = null
                drawable.h = true
                drawable.invalidateSelf()
                return Unit
            }

            21 -> {
                val orientation = p1 as I6
                val layout: LinearContainerLayout = captured as DivLinearLayout
                var value = 1
                // Example: an orientation whose switch-map entry is 1 yields 0, and every other
                // orientation yields 1.
                when (T_2.`$SwitchMap$a5$I6`[orientation.ordinal]) {
                    1 -> value = 0
                    else -> {}
                }
                layout.g.a(layout, LinearContainerLayout.C[0], value)
                return Unit
            }

            22 -> {
                val orientation = p1 as I6
                val manager: n4.b = captured as d4.t
                var value = 0
                // Uses the same mapping as opcode 21 (entry 1 gives 0, anything else gives 1) and
                // passes the result to the manager's N.
                when (T_2.`$SwitchMap$a5$I6`[orientation.ordinal]) {
                    1 -> {}
                    else -> value = 1
                }
                manager.N(value)
                return Unit
            }

            23 -> {
                val requested = (p1 as Number).toLong()
                val container: GridContainer = captured as DivGridLayout
                // Clamp the long to the Int range.
                val high = requested shr 31
                val columnCount: Int = if (high != 0L && high != -1L) {
                    if (requested > 0L) Int.MAX_VALUE else Int.MIN_VALUE
                } else {
                    requested.toInt()
                }
                val grid = container.d
                // A zero or negative count leaves grid.a unchanged; a different positive count is
                // stored and the three d fields are cleared.
                if (columnCount > 0) {
                    if (grid.a != columnCount) {
                        grid.a = columnCount
                        (grid.b_4 as d0.f).d = null
                        (grid.c as d0.f).d = null
                        (grid.d as d0.f).d = null
                    }
                }
                // These resets run for every value, even when the count did not change, before
                // requestLayout().
                container.f_3 = 0
                (grid.b_4 as d0.f).d = null
                (grid.c as d0.f).d = null
                (grid.d as d0.f).d = null
                container.requestLayout()
                return Unit
            }

            24 -> {
                val enabled = p1 as Boolean
                val view = captured as DivInputView
                // z3.f.H is called only when a focused view is being disabled, before o is updated
                // and focusability is reapplied from n.
                if (!enabled && view.isFocused) {
                    z3.f.H(view)
                }
                view.o = enabled
                view.setFocusable(view.n)
                return Unit
            }

            25 -> {
                (captured as DivSliderView).B = p1 as Boolean
                return Unit
            }

            26 -> {
                val ellipsis = p1 as Spanned
                val view = captured as EllipsizedTextView
                // f receives the new ellipsis while d still holds the previous one.
                view.f(ellipsis)
                view.d = ellipsis
                return Unit
            }

            27 -> {
                (captured as TextView).setText(p1 as Spanned, TextView.BufferType.NORMAL)
                return Unit
            }

            28 -> {
                val enabled = p1 as Boolean
                val view = captured as DivPagerView
                // Enabling stores d4.w_2.a in k, and disabling clears k to null.
                view.k = if (enabled) d4.w_2.a else null
                return Unit
            }

            else -> {
                // Example: with b() = 5, positions 0 and 4 get limit 1, while position 2 gets -1.
                val position = (p1 as Number).toInt()
                val holder = captured as l.i_2
                (holder.c_3 as DivPagerView).b_4.setOffscreenPageLimit(
                    if (position != 0 && position != (holder.d as b4.b).v.b() - 1) -1 else 1
                )
                return Unit
            }
        }
    }

    constructor(captured: Any?, opcode: Int) : super(1) {
        // General constructor; DispatchFunction0 uses it to build opcodes 9 and 12.
        this.opcode = opcode
        this.captured = captured
    }
}
