/*
 * A settings row that shows the current distance unit as end-aligned text in the base cell's extra
 * container, and steps to the next unit on each call to nextUnitValue. The text view is built once
 * in init; after that, every assignment to distanceUnit goes through its setter and updates the
 * text. Text color and click handling come from the caller through initDistanceUnit.
 */
package com.obvizo.v2.classicV3.core.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.data.languages.Languages

class SettingsListDistanceUnitCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SettingsListV3Cell(context, attrs, defStyle) {
    /**
     * The initializer writes the backing field directly and skips the setter, so the label stays
     * empty until distanceUnit is first assigned.
     */
    var distanceUnit: DistanceUnit = DistanceUnit.KILOMETERS
        set(value) {
            field = value
            distanceUnitTextView.text = value.languageString
        }
    val distanceUnitTextView: GBTextView

    init {
        distanceUnitTextView = GBTextView(context)
        val lp = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT)
        distanceUnitTextView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
        (findViewById<View>(R.id.settings_cell_additional_container) as LinearLayout).addView(distanceUnitTextView, lp)
    }

    fun initDistanceUnit(textColor: Int, onClickListener: OnClickListener) {
        distanceUnitTextView.setTextColor(textColor)
        setOnClickListener(onClickListener)
    }

    fun nextUnitValue(): DistanceUnit {
        val units = DistanceUnit.values()
        val nextIndex = units.indexOf(distanceUnit) + 1
        // Wraps around at the end: from MILES (index 1), nextIndex is 2, which is not less than
        // size 2, so the result is KILOMETERS.
        val next: DistanceUnit = if (nextIndex >= units.size) units[0] else units[nextIndex]
        distanceUnit = next
        return next
    }

    enum class DistanceUnit(val languageString: String) {
        /**
         * Both strings are read once, when the enum is first used, and !! throws if either lookup
         * returns null.
         */
        KILOMETERS(Languages.getProfileV3SettingsDistanceKm()!!),
        MILES(Languages.getProfileV3SettingsDistanceMiles()!!)
    }
}
