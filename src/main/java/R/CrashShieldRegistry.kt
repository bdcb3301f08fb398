/*
 * Remembers objects whose guarded call threw, keyed weakly so an entry drops once its key is
 * otherwise unreachable; callers test isShielded before the call and pass failures to markCrashed.
 */
package R

import O.b
import O.d_2

import com.facebook.H_2
import com.facebook.t

import java.util.Collections
import java.util.WeakHashMap

import z3.f

object CrashShieldRegistry {
    @JvmField
    val shieldedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    @JvmField
    var isShieldEnabled: Boolean = false

    @JvmStatic
    fun markCrashed(instance: Any, exception: Throwable?) {
        // When disabled, nothing is recorded or reported.
        if (isShieldEnabled) {
            shieldedObjects.add(instance)
            val graphApiProcessor = t.a
            if (H_2.b()) {
                b.a(exception)
                f.G(exception, d_2.CrashShield).b()
            }
        }
    }

    @JvmStatic
    fun isShielded(instance: Any): Boolean {
        return shieldedObjects.contains(instance)
    }
}
