/*
 * A single tappable label in the labels strip. It inflates a title and a separator under it, and
 * `initUI` styles both from the section's label settings. When selected, the title switches to its
 * selected or normal color, and the separator's width is animated between 0 and the title's width.
 * All three constructors do the same inflation and bind the same three views, so those fields are
 * never null after construction. `initUI` should run before selection is toggled, so the font and
 * separator are styled when the animation runs.
 */
package com.obvizo.v2.core.common.views.categories.labels

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.doOnPreDraw
import com.obvizo.gbuikit.utils.GBUiUtils
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper
import com.obvizo.v2.data.Settings

class CategoryLabelCell : RelativeLayout {
    val categoryTitleView: GBTextView
    val separatorView: View
    val container: RelativeLayout

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.category_label_cell, this, true)
        container = findViewById(R.id.cell_container)
        categoryTitleView = findViewById(R.id.category_title)
        separatorView = findViewById(R.id.category_separator)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.category_label_cell, this, true)
        container = findViewById(R.id.cell_container)
        categoryTitleView = findViewById(R.id.category_title)
        separatorView = findViewById(R.id.category_separator)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int,
    ) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.category_label_cell, this, true)
        container = findViewById(R.id.cell_container)
        categoryTitleView = findViewById(R.id.category_title)
        separatorView = findViewById(R.id.category_separator)
    }

    /**
     * The direction comes from the current `isSelected` state. A selected cell grows from 0 to the
     * title's measured width; an unselected one shrinks from that width to 0. For example, a 120
     * px title animates 0→120 over 300 ms. The separator's layout params are reassigned on each
     * frame so the new width triggers a layout.
     */
    internal fun animateSeparator() {
        val startWidth: Int
        val endWidth: Int
        if (isSelected) {
            startWidth = 0
            endWidth = categoryTitleView.width
        } else {
            startWidth = categoryTitleView.width
            endWidth = 0
        }
        val separatorAnimation = ValueAnimator.ofInt(startWidth, endWidth)
        separatorAnimation.addUpdateListener {
            val layoutParams = separatorView.layoutParams
            // The value is an Int because the animator was built with `ofInt`.
            layoutParams.width = it.animatedValue as Int
            separatorView.layoutParams = layoutParams
        }
        separatorAnimation.duration = ANIMATION_DURATION
        separatorAnimation.start()
    }

    fun initUI(sectionId: String) {
        val cellTitleFont = Settings.getGbsettingsSectionsCategoriesLabelsCellTitleFont(sectionId)
        // The selected title color is stored on the font object before the font is given to the
        // title view.
        cellTitleFont.setSelectedColor(Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedTitleColor(sectionId))
        categoryTitleView.setGBSettingsFont(cellTitleFont)

        val separatorColor = Settings.getGbsettingsSectionsCategoriesLabelsCellSelectedBorderColor(sectionId)
        // A transparent border color hides the separator. Its color and outline are still set
        // below.
        if (separatorColor == Color.TRANSPARENT) separatorView.visibility = View.GONE
        separatorView.setBackgroundColor(separatorColor)
        separatorView.clipToOutline = true
        // Together with `clipToOutline`, this outline clips the separator to the section's label
        // shape.
        val shape = GBUISettingsHelper.buildGBUIShape(Settings.getGbsettingsSectionsCategoriesLabelsShape(sectionId))
        separatorView.outlineProvider = GBUiUtils.createShapeOutlineProvider(separatorView.context, shape)
    }

    public override fun setSelected(select: Boolean) {
        super.setSelected(select)
        if (select) categoryTitleView.setSelectedColor() else categoryTitleView.setNormalColor()
        // A width of 0 means the cell has not been laid out yet. The title width would then also
        // be 0, so the animation would have no size to grow to. Instead it waits for the next
        // pre-draw, when widths are known.
        if (width > 0) {
            animateSeparator()
        } else {
            // run only once on the next draw.
            doOnPreDraw {
                animateSeparator()
            }
        }
    }


    companion object {
        /**
         * `CategoryLabels` also waits this long before reporting a subsection change.
         */
        val ANIMATION_DURATION: Long = 300 /* milliseconds */
    }
}
