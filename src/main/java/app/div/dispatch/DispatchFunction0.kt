/*
 * Packs many argumentless callbacks into one Function0. The constructor stores an integer opcode
 * and one captured object, and invoke() switches on that opcode. Each branch casts the captured
 * object to the type it expects, then either returns a value or runs a side effect and returns
 * Unit. Opcodes 4 and 10 create descriptors named after kotlinx.serialization types, and their
 * builder step is a DispatchFunction1 with opcode 9 or 12, so the two classes depend on each
 * other's numbering. Both fields are set once in a constructor, so a given instance runs the same
 * branch on every call.
 */
package app.div.dispatch

import S5.d0_2
import S5.g0

import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.yandex.div.core.view2.divs.widgets.DivPagerView

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import java.util.Calendar

import javax.net.ssl.SSLPeerUnverifiedException

import kotlin.jvm.internal.Lambda

/** Argumentless callbacks merged into one class; [opcode] selects the behaviour. */
class DispatchFunction0 : Lambda<Any?>, Function0<Any?> {
    /**
     * Branch selector read on every invoke(); values 0 to 19 pick a case, and any other value
     * falls to the final branch.
     */
    @JvmField
    val opcode: Int

    /**
     * The one object a branch works on; it must have the type the chosen opcode casts to, or
     * invoke() throws ClassCastException.
     */
    @JvmField
    val captured: Any?

    constructor(captured: Any?, opcode: Int) : super(0) {
        this.opcode = opcode
        this.captured = captured
    }

    override operator fun invoke(): Any? {
        when (opcode) {
            // Opcode 0 acts as a constant supplier and returns the captured value unchanged.
            0 -> return captured

            1 -> return D3.d_2(captured as E3.d_2, 1)

            2 -> return ((captured as b5.a_2).get() as S4.i_2).a

            3 -> {
                val resources: Resources = N3.a_2.a(captured as N3.a_2)
                return N3.b(resources)
            }

            4 -> {
                val serializer = captured as O5.e
                // The builder step is DispatchFunction1 opcode 9, which adds "type" and "value"
                // elements using this same serializer.
                val descriptor = j.h_2.g(
                    "kotlinx.serialization.Polymorphic", Q5.c.c, arrayOf<Q5.g_2>(),
                    DispatchFunction1(serializer, 9)
                )
                return Q5.b(descriptor, serializer.a)
            }

            5 -> return ((captured as ArrayList<*>)[0] as z5.r_2).c()

            6 -> {
                (captured as P3.h_2).c()
                return Unit
            }

            7 -> {
                (captured as P3.f).invoke()
                return Unit
            }

            8 -> {
                val descriptor = captured as Q5.h_2
                return g0.e(descriptor, descriptor.k)
            }

            9 -> {
                val wrapper = (captured as S4.h_2).b as v0.q
                val helper = wrapper.d as F0.b
                // Storing the database, incrementing b and recording the current thread all happen
                // under the helper's lock, so other threads see the three changes together; the !!
                // throws if no database ends up in g.
                val database: SQLiteDatabase = synchronized(helper) {
                    helper.g = (helper.c as U4.a_2).writableDatabase
                    helper.b++
                    (helper.f as LinkedHashSet<Thread>).add(Thread.currentThread())
                    (helper.g as SQLiteDatabase?)!!
                }
                return wrapper.B(database)
            }

            // DispatchFunction1 opcode 12 only sets the builder's b to an empty list.
            10 -> return j.h_2.g("kotlin.Unit", Q5.k_2.g, arrayOf<Q5.g_2>(), DispatchFunction1(captured as d0_2, 12))

            11 -> {
                val key = captured as W3.k_2
                val suffix = key.b
                // Example: a = "card", b = "" and c = 3 give "card#3"; with b = "x" the result is
                // "card#x#3", because b and its separator appear only when b is non-empty.
                return StringBuilder().append(key.a)
                    .append(if (suffix.length > 0) "#" + suffix else "")
                    .append('#')
                    .append(key.c)
                    .toString()
            }

            12 -> {
                (captured as F4.b).invoke()
                return Unit
            }

            13 -> {
                // On NoSuchAlgorithmException, the error is wrapped in an IllegalStateException
                // and passed to the captured object's c_3 handler, and null is returned instead of
                // a digest.
                return try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    ((captured as com.smaato.sdk.core.remoteconfig.global.e).c_3 as N4.c)
                        .c(IllegalStateException("Storage cannot work with templates!", e))
                    null
                }
            }

            14 -> {
                // The !! throws NullPointerException if e_3 is unset, and every entry returned by
                // a() is cast to X509Certificate.
                val handshake: okhttp3.q = (captured as Z5.l_2).e_3!!
                return (handshake.a() as Iterable<*>).map { it as X509Certificate }
            }

            15 -> {
                val pager = captured as DivPagerView
                val recycler: RecyclerView? = pager.a()
                // Returns null when the pager has no recycler. Otherwise the recycler first gets
                // FOCUS_AFTER_DESCENDANTS, so it takes focus only when no child wants it, and the
                // result of d4.o_2 is returned.
                return if (recycler == null) {
                    null
                } else {
                    recycler.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                    d4.o_2(recycler, pager)
                }
            }

            16 -> return kotlin.jvm.internal.l_2.i(captured as Array<Any?>)

            17 -> return (captured as Iterable<*>).iterator()

            18 -> {
                // Only SSLPeerUnverifiedException turns into an empty list; any other exception
                // from the block propagates to the caller.
                return try {
                    (captured as Function0<*>).invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }

            19 -> {
                // The calendar is created with s4.b.g and then moved to the captured b, read as
                // epoch milliseconds.
                val calendar = Calendar.getInstance(s4.b.g)
                calendar.timeInMillis = (captured as s4.b).b
                return calendar
            }

            else -> {
                (captured as y3.g_2).`getDiv2Component$div_release`().w()
                // Any opcode outside 0 to 19 lands here: it calls w() on the captured object's
                // component, then returns H3.c().
                return H3.c()
            }
        }
    }

    constructor(block: () -> Any?) : super(0) {
        // A plain lambda is always wrapped as opcode 18, the branch that maps
        // SSLPeerUnverifiedException to an empty list.
        this.opcode = 18
        this.captured = block
    }
}
