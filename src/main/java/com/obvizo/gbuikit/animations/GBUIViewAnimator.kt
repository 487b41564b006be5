/*
 * Runs a combined property animation for one view through a fluent chain. init wraps the view,
 * setters such as translateY, textSize and bounce record start and target values, build turns each
 * recorded value into an ObjectAnimator inside one AnimatorSet, and play starts that set. build
 * must run before play, because play only starts the set that build made. Setters called after
 * build take effect only at the next build.
 */
package com.obvizo.gbuikit.animations

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.widget.TextView

class GBUIViewAnimator private constructor(private val view: View) {

    /**
     * Each constant holds the property name ObjectAnimator looks up on the view. BOUNCE_X reuses
     * translationX and differs only by its interpolator.
     */
    enum class PropertyType(val type: String) {
        TRANSLATION_X("translationX"),
        TRANSLATION_Y("translationY"),
        ROTATION("rotation"),
        ROTATION_X("rotationX"),
        ROTATION_Y("rotationY"),
        SCALE_X("scaleX"),
        SCALE_Y("scaleY"),
        PIVOT_X("pivotX"),
        PIVOT_Y("pivotY"),
        X("x"),
        Y("y"),
        ALPHA("alpha"),
        BOUNCE_X("translationX"),
        TEXT_SIZE("textSize")
    }

    private data class GBUIAnimatedValue(val view: View, val propertyType: PropertyType, val start: Float, val target: Float) {
        /**
         * Returns null when the property cannot be animated on this view, and build then skips it;
         * only TEXT_SIZE can yield null, when the view is not a TextView.
         */
        fun getAnimator() : Animator? {
            when(propertyType) {
                PropertyType.TRANSLATION_X,
                PropertyType.TRANSLATION_Y,
                PropertyType.ROTATION,
                PropertyType.ROTATION_X,
                PropertyType.ROTATION_Y,
                PropertyType.SCALE_X,
                PropertyType.SCALE_Y,
                PropertyType.PIVOT_X,
                PropertyType.PIVOT_Y,
                PropertyType.X,
                PropertyType.Y,
                PropertyType.ALPHA -> return ObjectAnimator.ofFloat(
                        view, propertyType.type, start, target)
                PropertyType.BOUNCE_X -> return ObjectAnimator.ofFloat(
                        view, propertyType.type, start, target)?.apply {
                    interpolator = BounceInterpolator()
                }
                PropertyType.TEXT_SIZE -> {
                    if (view is TextView) {
                        // Drives the TextView's setTextSize(float) setter, so the values are read
                        // as scaled pixels.
                        return ObjectAnimator.ofFloat(
                                view, PropertyType.TEXT_SIZE.type, start, target)
                    }
                }
            }
            return null
        }
    }

    private var mAnimatorSet: AnimatorSet? = null
    private var mTextSize: GBUIAnimatedValue? = null
    private var mScaleX: GBUIAnimatedValue? = null
    private var mScaleY: GBUIAnimatedValue? = null
    private var mTranslateX: GBUIAnimatedValue? = null
    private var mTranslateY: GBUIAnimatedValue? = null
    private var mBounce: GBUIAnimatedValue? = null
    /**
     * The total duration in milliseconds is 150 unless duration() changes it before build.
     */
    private var mDurationMs = ANIMATION_DURATION

    interface AnimationListener

    companion object {
        private const val ANIMATION_DURATION = 150L
        fun init(view: View): GBUIViewAnimator = GBUIViewAnimator(view)
    }

    fun duration(durationMs: Long): GBUIViewAnimator {
        mDurationMs = durationMs
        return this
    }

    fun textSize(start: Float, target: Float): GBUIViewAnimator {
        mTextSize = GBUIAnimatedValue(view, PropertyType.TEXT_SIZE, start, target)
        return this
    }

    fun translateY(start: Float, target: Float): GBUIViewAnimator {
        mTranslateY = GBUIAnimatedValue(view, PropertyType.TRANSLATION_Y, start, target)
        return this
    }

    fun bounce(start: Float, target: Float): GBUIViewAnimator {
        mBounce = GBUIAnimatedValue(view, PropertyType.BOUNCE_X, start, target)
        return this
    }

    /**
     * Collects one animator per recorded value in the fixed order below, which is also the play
     * order when sequential is true.
     */
    fun build(sequentially: Boolean = false): GBUIViewAnimator {
        val animators = ArrayList<Animator>()
        mScaleX?.getAnimator()?.also { animators.add(it) }
        mScaleY?.getAnimator()?.also { animators.add(it) }
        mTranslateX?.getAnimator()?.also { animators.add(it) }
        mTranslateY?.getAnimator()?.also { animators.add(it) }
        mTextSize?.getAnimator()?.also { animators.add(it) }
        mBounce?.getAnimator()?.also { animators.add(it) }

        // In sequence, the total duration is shared between the animators
        var actualDuration = if (sequentially && !animators.isEmpty()) {
            // This is integer division: 150 ms over two animators gives 75 ms each, and 100 ms
            // over three gives 33 ms each, dropping the remainder. The empty check avoids dividing
            // by zero.
            mDurationMs / animators.size.toLong()
        } else {
            mDurationMs
        }
        animators.forEach {
            it.duration = actualDuration
        }

        // Each build replaces the previous set. The attached listener's callbacks are empty, and a
        // set built from no animators plays nothing.
        mAnimatorSet = AnimatorSet().also {
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }
                override fun onAnimationEnd(animation: Animator) {
                }
                override fun onAnimationCancel(animation: Animator) {
                }
                override fun onAnimationStart(animation: Animator) {
                }
            })
            if (sequentially) {
                it.playSequentially(animators)
            } else {
                it.playTogether(animators)
            }
        }
        return this
    }

    fun getAnimatorSet(): AnimatorSet? {
        return mAnimatorSet
    }

    /**
     * A non-null delay is written onto the current set and stays on it for later play calls.
     */
    fun play(startDelay: Long? = null) {
        startDelay?.also {
            mAnimatorSet?.startDelay = it
        }
        // If the view is not shown yet, the start waits for its next pre-draw pass.
        if (!view.isShown) {
            val viewTreeObserver = view.viewTreeObserver
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    mAnimatorSet?.start()
                    (if (viewTreeObserver.isAlive) {
                        viewTreeObserver
                    } else {
                        view.viewTreeObserver
                    }).removeOnPreDrawListener(this)
                    // Returning true lets the current frame draw.
                    return true
                }
            })
        } else {
            mAnimatorSet?.start()
        }
    }
}
