/*
 * Applies a final view change when an animation ends, chosen by mode. Mode 0 hides the target with
 * GONE, mode 1 clears its vertical translation and clip bounds, and any other mode calls r on the
 * target as a DivStateLayout if r is set.
 */
package ui.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

import androidx.core.view.ViewCompat

import com.yandex.div.core.view2.divs.widgets.DivStateLayout

class VisibilityAnimatorListener(val target : View, val mode : Int ) : AnimatorListenerAdapter() {

    /**
     * The one-argument constructor defaults to mode 1, so ending the animation resets translationY
     * and the clip bounds.
     */
    constructor(view : View ) : this(view, MODE_RESET_TRANSLATION) {

    }

    override fun onAnimationEnd(animation : Animator ) {

        // Any mode other than 0 or 1 requires target to be a DivStateLayout; otherwise the cast
        // throws ClassCastException.
        when (mode ) {

            MODE_HIDE -> {

                target.visibility = View.GONE
            }

            MODE_RESET_TRANSLATION -> {

                target.translationY = 0F
                ViewCompat.setClipBounds(target, null)
            }

            else -> {

                (target as DivStateLayout).r?.invoke()
            }
        }
    }

    companion object {

        private const val MODE_HIDE = 0

        private const val MODE_RESET_TRANSLATION = 1
    }
}
