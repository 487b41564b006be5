/*
 * Holds a queue of animations for one weakly held view, then plays each queued animation on that
 * view in the order it was added.
 */
package com.obvizo.gbuikit.animations

import android.view.View
import java.lang.ref.WeakReference

class GBAnimationHandler (private val target : WeakReference<View>) {

    constructor (target : View) : this(WeakReference(target))

    private val animQueue = ArrayList<GBUIBaseAnimation>()

    fun addAnimation(animation: GBUIBaseAnimation) { animQueue.add(animation) }

    @JvmOverloads
    fun play(keepAnimations: Boolean = false) {
        for (animation in animQueue) {
            animation.play(target)
        }

        // Clearing is the default, so a second play() with no new additions does nothing.
        if(!keepAnimations) animQueue.clear()
    }
}
