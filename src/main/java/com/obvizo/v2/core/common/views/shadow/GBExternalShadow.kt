/*
 * Shadow container that offsets margins so the drawn shadow does not shift the content from where
 * its layout params put it. Call setViewLayoutParams first with the wrapped view's margin params:
 * it records the original margins and hands a fixed or wrap-content width to the first child while
 * the shadow itself wraps. setGBSettingsShadow then builds the kit shadow and shape from settings
 * with a transparent background and calls updateViewMargins. That method writes the recorded
 * margins, reduced by the shadow margins, onto the layout params of this view's parent.
 */
package com.obvizo.v2.core.common.views.shadow

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.obvizo.gbuikit.components.shadow.externalshadow.GBUIExternalShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper

class GBExternalShadow : GBUIExternalShadow {

    /**
     * Margins recorded by setViewLayoutParams. They stay null until that call, and while the left
     * one is null, updateViewMargins returns without doing anything.
     */
    private var originalLeftMargin: Int? = null
    private var originalTopMargin: Int? = null
    private var originalRightMargin: Int? = null
    private var originalBottomMargin: Int? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setGBSettingsShadow(gbSettingsShadow: GBSettingsShadow, gbSettingsShape: GBSettingsShape){
        setShadow(GBUISettingsHelper.buildGBUIShadow(gbSettingsShadow), GBUISettingsHelper.buildGBUIShape(gbSettingsShape), Color.TRANSPARENT)
        updateViewMargins()
    }

    fun setViewLayoutParams(params: ViewGroup.LayoutParams?){
        (params as ViewGroup.MarginLayoutParams).let {
            originalLeftMargin = it.leftMargin
            originalTopMargin = it.topMargin
            originalRightMargin = it.rightMargin
            originalBottomMargin = it.bottomMargin

            val originalWidth = params.width

            // The shadow wraps its content; the child takes over the original width
            if(it.width > 0 || it.width == WRAP_CONTENT){

                it.width = WRAP_CONTENT
                layoutParams.width = WRAP_CONTENT

                // A negative width means MATCH_PARENT or WRAP_CONTENT, and only then does the
                // child take the original width. For example, a fixed 200 px param becomes a 200
                // px child while the shadow wraps it, and a child with an explicit width keeps it.
                if (childCount > 0 && getChildAt(0).layoutParams.width < 0) {
                    getChildAt(0).layoutParams.width = originalWidth
                }
            }
        }
    }

    fun updateViewMargins(){
        if(originalLeftMargin == null || parent == null) {
            return
        }

        (parent as ViewGroup).let { parentView ->
            val newLayoutParams = parentView.layoutParams

            val leftMargin = originalLeftMargin!!
            val rightMargin = originalRightMargin!!
            // If the inherited hasMargins reports no shadow margins, the recorded margins are
            // restored as they were. Otherwise each side is reduced by its shadow margin; for
            // example, a left margin of 16 and a shadowMarginLeft of 6 give 10, and the result can
            // go negative.
            val noExtraMargin = !hasMargins()

            when (noExtraMargin){
                true -> {
                    (newLayoutParams as ViewGroup.MarginLayoutParams).let {
                        it.leftMargin = leftMargin
                        it.rightMargin = rightMargin
                        it.bottomMargin = originalBottomMargin!!
                        it.topMargin = originalTopMargin!!
                    }
                }
                false -> {
                    (newLayoutParams as ViewGroup.MarginLayoutParams).let {
                        it.leftMargin = leftMargin - shadowMarginLeft
                        it.rightMargin = rightMargin - shadowMarginRight
                        it.topMargin = originalTopMargin!! - shadowMarginTop
                        it.bottomMargin = originalBottomMargin!! - shadowMarginBottom
                    }
                }
            }

            (parent as ViewGroup).layoutParams = newLayoutParams
        }

    }
}
