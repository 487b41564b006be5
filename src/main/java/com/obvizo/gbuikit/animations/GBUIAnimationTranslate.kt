/*
 * Base class for animations that move a view vertically, building an ObjectAnimator on
 * translationY from the stored offset and duration.
 */
package com.obvizo.gbuikit.animations

import android.animation.ObjectAnimator
import android.view.View

/**
 * Builds a translation animation
 * @param translateX
 * @param translateY
 */
abstract class GBUIAnimationTranslate(private val translateX : Float, private val translateY: Float, duration : Int)
    : GBUIBaseAnimation(duration)
{
    /**
     * The one-argument form uses a 200 ms duration; the two-argument form passes translateY as the
     * X offset too.
     */
    constructor(translateY : Float ) : this(translateY,200)
    constructor(translateY : Float, duration: Int) : this(translateY,translateY,duration)

    protected fun translateY(target: View): ObjectAnimator{
        // With a single value, ObjectAnimator animates from the view's current translationY to
        // this offset.
        return ObjectAnimator.ofFloat(target, "translationY", translateY).apply {
            this.duration = this@GBUIAnimationTranslate.duration.toLong()
        }
    }
}
