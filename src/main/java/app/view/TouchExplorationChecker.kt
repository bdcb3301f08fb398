/*
 * Reports whether touch exploration is on, querying AccessibilityManager once and caching the
 * answer in a companion field shared by all instances; an inactive checker returns false without
 * touching the cache.
 */
package app.view

import android.content.Context
import android.view.accessibility.AccessibilityManager

class TouchExplorationChecker(val isActive: Boolean) {

    companion object {
        @JvmField
        var cachedTouchExploration: Boolean? = null
    }

    fun isTouchExplorationEnabled(context: Context): Boolean {
        if (!isActive) {
            return false
        }
        return cachedTouchExploration ?: run {
            ((context.getSystemService(
                Context.ACCESSIBILITY_SERVICE
            ) as? AccessibilityManager)?.isTouchExplorationEnabled ?: false)
                .apply {
                    cachedTouchExploration = this
                }
        }
    }
}
