/*
 * Puts a GBUITextView label straight into its final place, with no animation. The base is built
 * with 0, and play writes translationY and the text size directly. With a label dimension, the
 * label is lifted by its height and shrunk to the scaled hint size. Without one, it goes back to
 * translation 0 at its current viewTextSize.
 */
package com.obvizo.gbuikit.material.edittext.outlined.animations

import android.view.View
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.animations.GBUIBaseAnimation
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.utils.GBUIDimension
import com.obvizo.gbuikit.utils.GBUiUtils
import java.lang.ref.WeakReference

class GBUIMatEditTextStaticScaleTranslate : GBUIBaseAnimation {

    /**
     * Null selects the resting, unfloated placement.
     */
    private val labelDim: GBUIDimension?

    constructor(labelDim: GBUIDimension?) : super(0) {
        this.labelDim = labelDim
    }

    constructor() : this(null)

    override fun play(target: WeakReference<View>) {
        if (target.get() != null && target.get() is GBUITextView) {
            val uiView = (target.get() as GBUITextView?)!!

            var textsize = uiView.viewTextSize
            var translationY = 0F

            // For example, a labelDim.h of 40 gives translationY -40F and the hint size converted
            // from pixels to sp.
            if (labelDim != null) {
                translationY = -labelDim.h.toFloat()
                textsize = GBUiUtils.convertPxToSp(uiView.context, uiView.resources.getDimensionPixelSize(R.dimen.gb_matedittext_scaled_hint_textsize)).toFloat()
            }

            uiView.translationY = translationY
            uiView.animTextSize(textsize)
        }
    }
}
