/*
 * Moves a GBUITextView label upward and shrinks its text at the same time. The inherited
 * translation is built from 0 and the negated label height. A ValueAnimator runs beside it and
 * eases the text size from viewTextSize down to the scaled hint size.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextAnimationScaleTranslate : GBUIAnimationTranslate {

    @JvmOverloads
    constructor(labelDim: GBUIDimension, duration: Int = 200) : super(0F, -labelDim.h.toFloat(), duration)

    override fun play(target: WeakReference<View>) {
        // A cleared reference, or a view that is not a GBUITextView, is ignored without error.
        if (target.get() != null && target.get() is GBUITextView) {
            val uiView = (target.get() as GBUITextView?)!!

            translateY(uiView).start()

            val from = uiView.viewTextSize
            // The end value is read from a pixel dimension resource and converted to sp before it
            // is used.
            val to = GBUiUtils.convertPxToSp(uiView.context, uiView.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)).toFloat()

            val mAnimator = ValueAnimator.ofFloat(from, to)
            // The same duration value drives both the translation and the text size, so the two
            // animations run together.
            mAnimator.duration = duration.toLong()
            mAnimator.addUpdateListener { animation -> uiView.animTextSize(animation.animatedValue as Float) }
            mAnimator.start()
        }
    }
}
