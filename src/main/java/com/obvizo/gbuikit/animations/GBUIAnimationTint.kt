/*
 * Animates a TextView's text color from a start color to an end color over a set duration,
 * blending the ARGB value on every animation frame.
 */
package com.obvizo.gbuikit.animations

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import com.obvizo.gbuikit.styles.GBUIColor
import java.lang.ref.WeakReference

 open class GBUIAnimationTint @JvmOverloads constructor(
     private  val startColor: GBUIColor,
     private val endColor : GBUIColor,
     duration : Int = 200
): GBUIBaseAnimation(duration) {

    override fun play(target: WeakReference<View>) {
        // Does nothing if the view has already been collected, and ignores any view that is not a
        // TextView.
        target.get()?.apply {
            when (this) {
                is TextView -> {
                    val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), startColor.toInt(),endColor.toInt())
                    colorAnimation.duration = duration.toLong() // milliseconds
                    // The evaluator produces a packed ARGB Int, so the cast holds for every frame.
                    colorAnimation.addUpdateListener { animator -> setTextColor(animator.animatedValue as Int) }
                    colorAnimation.start()
                }
            }
        }
    }
}
