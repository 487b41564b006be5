/*
 * Undoes the scale-and-translate label animation. It runs the inherited vertical translation and
 * eases the GBUITextView text size from the scaled hint size back to the view's viewTextSize. The
 * base is built with the single value 1F.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.animation.ValueAnimator
import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIAnimationTranslate
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextAnimationScaleTranslateOriginalPosition : GBUIAnimationTranslate(1F) {

    override fun play(target: WeakReference<View>) {
        if (target.get() != null && target.get() is GBUITextView) {
            val uiView = (target.get() as GBUITextView?)!!
            translateY(uiView).start()
            // The start and end are the reverse of the forward animation. The end value is read
            // from viewTextSize at the moment play is called.
            val mAnimator = ValueAnimator.ofFloat(GBUiUtils.convertPxToSp(uiView.context, uiView.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)).toFloat(), uiView.viewTextSize)
            mAnimator.duration = duration.toLong()
            // Each frame passes the interpolated size to animTextSize.
            mAnimator.addUpdateListener { animation -> uiView.animTextSize(animation.animatedValue as Float) }
            mAnimator.start()
        }
    }
}
