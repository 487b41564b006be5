/*
 * Builds a compound view of up to three scrolling pickers for hours, minutes and seconds, letting
 * the user choose a time between minTime and maxTime; the choice is held in selectedTime as a
 * GBUITime. Picker callbacks write the chosen number into selectedTime. Its setter zeroes disabled
 * components and clamps the value to the range, and each callback then regenerates the lists below
 * it so they never offer a time past maxTime. Changing minTime or maxTime rebuilds all three
 * lists, and enabling or disabling a picker re-runs both setters so disabled components read zero.
 * A one-shot pre-draw listener sizes the highlight band over the second visible row and centres
 * the separators on it once measurements exist.
 */
package com.obvizo.gbuikit.components.pickers

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.pickers.slider.ValueChangedListener
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import kotlin.math.max

class GBUITimePicker : RelativeLayout {

    /**
     * Inflated into this view in the constructor; every lateinit view below is looked up from it,
     * so setters that touch views only work after that lookup.
     */
    private val LAYOUT_ID = R.layout.gb_timepicker
    /**
     * Upper bounds for the minute and second lists; computed list ends are capped at these values.
     */
    private val SECONDS_LIMIT = 59
    private val MINUTES_LIMIT = 59

    /**
     * Width in characters that formatValueDisplay pads numbers to with leading zeros; it is the
     * longest entry across the three pickers' current lists and stays 0, meaning no padding, until
     * updateMaxCharactersInTimeValues first runs.
     */
    private var maxCharactersInTimeValues: Int = 0

    // Currently selected time.
    var selectedTime = GBUITime.new()
        /**
         * Only the picker listeners in this class assign it. The value goes through
         * correctTimeValue and is then clamped to minTime..maxTime; with minTime 08:00:00 and
         * maxTime 18:00:00, an incoming 19:00:00 is stored as maxTime itself.
         */
        private set(value) {
            var newValue = correctTimeValue(value)
            if (newValue.value < minTime.value || newValue.value > maxTime.value) {
                newValue = when {
                    newValue.value < minTime.value -> minTime
                    newValue.value > maxTime.value -> maxTime
                    else -> return
                }
            }
            field = newValue
        }

    // Minimum time selectable.
    var minTime = GBUITime.new()
        set(value) {
            val newValue = correctTimeValue(value)
            // Negative values and values above the current maxTime are dropped silently, keeping
            // the old minimum.
            if (newValue.value < 0 || newValue.value > maxTime.value) return
            field = newValue

            updateValuesDisplayed()
        }
    // Maximum time selectable.
    var maxTime = GBUITime.new()
        set(value) {
            val newValue = correctTimeValue(value)
            // A maximum below minTime is ignored; when a smaller valid maximum is accepted,
            // selectedTime is pulled down to it before the lists are rebuilt.
            if (newValue.value < minTime.value) return
            field = newValue
            if (selectedTime.value > newValue.value) selectedTime = newValue

            updateValuesDisplayed()
        }

    // Hide or show hours.
    var hoursEnabled: Boolean = true
        /**
         * Changed only through enableHours, which also updates the views and the range; the same
         * holds for the minutes and seconds flags below.
         */
        private set
    // Hide or show minutes.
    var minutesEnabled: Boolean = true
        private set
    // Hide or show seconds.
    var secondsEnabled: Boolean = true
        private set

    // A gradient drawable highlighting the selected row.
    val highlightDrawable: GradientDrawable = GradientDrawable()

    // Font of the labels below each picker.
    var labelsFont: GBUIFont = GBUIFont()
        set(value) {
            // The field is assigned before the views are styled, so reading labelsFont in the
            // lines below yields the same object as value.
            field = value

            viewTimePickerHoursLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, value.size)
            viewTimePickerHoursLabel.setTextColor(labelsFont.color.toInt())
            viewTimePickerHoursLabel.typeface = labelsFont.typeface

            viewTimePickerMinutesLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelsFont.size)
            viewTimePickerMinutesLabel.setTextColor(labelsFont.color.toInt())
            viewTimePickerMinutesLabel.typeface = labelsFont.typeface

            viewTimePickerSecondsLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelsFont.size)
            viewTimePickerSecondsLabel.setTextColor(labelsFont.color.toInt())
            viewTimePickerSecondsLabel.typeface = labelsFont.typeface
        }


    // Font of pickers' labels (basically the values you choose from).
    var pickersFont: GBUIFont = GBUIFont()
        set(value) {
            field = value

            viewTimePickerHours.pickerFont = pickersFont
            viewTimePickerMinutes.pickerFont = pickersFont
            viewTimePickerSeconds.pickerFont = pickersFont

            // Separators take the picker font too, so a distinct separatorsFont must be assigned
            // after pickersFont or it will be overwritten.
            separatorsFont = value
        }

    // Font of the separators.
    var separatorsFont: GBUIFont = GBUIFont()
        set(value) {
            field = value

            viewTimePickerHoursSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, value.size)
            viewTimePickerHoursSeparator.setTextColor(separatorsFont.color.toInt())
            viewTimePickerHoursSeparator.typeface = separatorsFont.typeface

            viewTimePickerMinutesSeparator.setTextSize(TypedValue.COMPLEX_UNIT_SP, separatorsFont.size)
            viewTimePickerMinutesSeparator.setTextColor(separatorsFont.color.toInt())
            viewTimePickerMinutesSeparator.typeface = separatorsFont.typeface
        }

    // Show or hide the highlight.
    var highlightEnabled: Boolean = false
        set(value) {
            // The property initializer does not run this setter, so until the first assignment the
            // highlight's visibility is whatever the inflated layout gives it.
            field = value

            viewTimePickerHighlight.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Components
     */
    private lateinit var viewTimePickerHighlight: View
    /**
     * Assigned right after inflation in the constructor; reading any of these views before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var viewTimePickerHoursLabel: GBUITextView
    private lateinit var viewTimePickerMinutesLabel: GBUITextView
    private lateinit var viewTimePickerSecondsLabel: GBUITextView
    private lateinit var viewTimePickerHours: GBUIBasePicker
    private lateinit var viewTimePickerMinutes: GBUIBasePicker
    private lateinit var viewTimePickerSeconds: GBUIBasePicker
    private lateinit var viewTimePickerHoursSeparator: GBUITextView
    private lateinit var viewTimePickerMinutesSeparator: GBUITextView

    private lateinit var viewTimePickerHoursContainer: LinearLayout
    private lateinit var viewTimePickerMinutesContainer: LinearLayout
    private lateinit var viewTimePickerSecondsContainer: LinearLayout

    /**
     * Constructor
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Order matters here: views are looked up before minTime and maxTime are assigned, because
     * both setters rebuild the picker lists. This class attaches no value listener until the
     * enable calls below, so the initial setCurrentTime only positions the pickers.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        viewTimePickerHighlight = findViewById(R.id.viewTimePickerHighlight)
        viewTimePickerHoursLabel = findViewById(R.id.viewTimePickerHoursLabel)
        viewTimePickerMinutesLabel = findViewById(R.id.viewTimePickerMinutesLabel)
        viewTimePickerSecondsLabel = findViewById(R.id.viewTimePickerSecondsLabel)
        viewTimePickerHours = findViewById(R.id.viewTimePickerHours)
        viewTimePickerMinutes = findViewById(R.id.viewTimePickerMinutes)
        viewTimePickerSeconds = findViewById(R.id.viewTimePickerSeconds)
        viewTimePickerHoursSeparator = findViewById(R.id.viewTimePickerHoursSeparator)
        viewTimePickerMinutesSeparator = findViewById(R.id.viewTimePickerMinutesSeparator)

        viewTimePickerHoursContainer = findViewById(R.id.viewTimePickerHoursContainer)
        viewTimePickerMinutesContainer = findViewById(R.id.viewTimePickerMinutesContainer)
        viewTimePickerSecondsContainer = findViewById(R.id.viewTimePickerSecondsContainer)

        minTime = GBUITime.new()
        // Arguments are seconds, minutes, hours: 59 + 59*60 + 24*3600 = 89999 seconds, so the hour
        // list built from maxTime.value / 3600 runs 0..24.
        maxTime = GBUITime.new(SECONDS_LIMIT, MINUTES_LIMIT, 24)
        setCurrentTime(selectedTime)

        enableHours(true)
        enableMinutes(true)
        enableSeconds(true)

        // Listen for layout to update the highlight position, size and the separator positions.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Remove listener after pre-draw to get position and dimens.
                viewTreeObserver.removeOnPreDrawListener(this)

                // The position is the hour picker's top plus one row height, the top of its second
                // row; the highlight is sized only while either dimension is still 0, so later
                // passes leave it unchanged.
                val rowHeight = viewTimePickerHours.rowHeight
                val position = viewTimePickerHours.y + (rowHeight * 1)
                val layoutParams = viewTimePickerHighlight.layoutParams
                if (layoutParams.width == 0 || layoutParams.height == 0) {
                    layoutParams.width = width
                    layoutParams.height = rowHeight
                    viewTimePickerHighlight.y = position
                }

                // separatorX is the vertical midpoint of the highlighted row; each separator is
                // raised by half its own height so it is centred on that line.
                val separatorX = position + (rowHeight / 2)
                val hSeparatorY = separatorX - (viewTimePickerHoursSeparator.viewHeight / 2)
                viewTimePickerHoursSeparator.y = hSeparatorY

                val mSeparatorY = separatorX - (viewTimePickerMinutesSeparator.viewHeight / 2)
                viewTimePickerMinutesSeparator.y = mSeparatorY

                // Returning true lets this frame draw, while requestLayout asks for another pass
                // so the new sizes and positions take effect.
                requestLayout()

                return true
            }
        })

        // Set background of highlight.
        highlightDrawable.shape = GradientDrawable.RECTANGLE
        // The three-argument constructor accepts a null context, in which case the corner radius
        // falls back to 0.
        highlightDrawable.cornerRadius = context?.resources?.getDimension(R.dimen.gb_border_corner_radius_squarerounded)
                ?: 0f
        viewTimePickerHighlight.background = highlightDrawable
    }

    // Returns the value with the components of disabled pickers set to zero.
    private fun correctTimeValue(value: GBUITime): GBUITime {
        val hours = value.hours
        val minutes = value.minutes
        val seconds = value.seconds

        val modelHours = if (!hoursEnabled) 0 else hours
        val modelMinutes = if (!minutesEnabled) 0 else minutes
        val modelSeconds = if (!secondsEnabled) 0 else seconds

        // Example: with seconds disabled, 10:05:30 becomes 10:05:00. The factory takes seconds,
        // minutes, hours in that order.
        return GBUITime.new(modelSeconds, modelMinutes, modelHours)
    }

    /**
     * Pads with leading zeros up to maxCharactersInTimeValues: with width 2, 7 becomes "07", and
     * values already that wide are returned as is. The width comes from the last
     * updateMaxCharactersInTimeValues call, not from the list currently being built.
     */
    private fun formatValueDisplay(value: Int): String {
        // Format value to make it displayable.
        var valueString = value.toString()
        val missing = maxCharactersInTimeValues - valueString.length
        if (missing > 0)
            valueString = "0".repeat(missing) + valueString

        return valueString
    }

    // Listen for value changes.
    private val hoursValueChangedListener
        get() = object : ValueChangedListener {
            override fun onValueChanged(value: String?) {
                val valueInt = value?.toIntOrNull() ?: return

                selectedTime = GBUITime.new(selectedTime.seconds, selectedTime.minutes, valueInt)
                updateMinuteValuesDisplayed()
            }
        }

    private val minutesValueChangedListener
        get() = object : ValueChangedListener {
            // Replaces only the minute, then rebuilds the second list, whose bounds depend on the
            // minute.
            override fun onValueChanged(value: String?) {
                val valueInt = value?.toIntOrNull() ?: return

                selectedTime = GBUITime.new(selectedTime.seconds, valueInt, selectedTime.hours)
                updateSecondValuesDisplayed()
            }
        }

    private val secondsValueChangedListener
        get() = object : ValueChangedListener {
            // Seconds are the lowest unit, so no other list needs rebuilding.
            override fun onValueChanged(value: String?) {
                val valueInt = value?.toIntOrNull() ?: return

                selectedTime = GBUITime.new(valueInt, selectedTime.minutes, selectedTime.hours)
            }
        }

    /**
     * Methods
     */
    // Set the position and the size of the highlight.
    private fun updateHighlightPosition() {
        // Same sizing as the pre-draw listener, without moving the separators; it does nothing
        // once the highlight already has a nonzero width and height.
        val rowHeight = viewTimePickerHours.rowHeight
        val position = viewTimePickerHours.y + (rowHeight * 1)
        val layoutParams = viewTimePickerHighlight.layoutParams
        if (layoutParams.width == 0 || layoutParams.height == 0) {
            layoutParams.width = width
            layoutParams.height = rowHeight
            viewTimePickerHighlight.y = position
        }
    }

    // Update maxCharactersInTimeValues variable.
    // This variable is used to make every label of same width.
    private fun updateMaxCharactersInTimeValues() {
        // Scans every displayed string of all three pickers; with hours 0..24 and minutes and
        // seconds 0..59, the result is 2.
        var hoursMax = 0
        var minutesMax = 0
        var secondsMax = 0

        for (value in viewTimePickerHours.displayedValues) {
            if (value.length > hoursMax)
                hoursMax = value.length
        }

        for (value in viewTimePickerMinutes.displayedValues) {
            if (value.length > minutesMax)
                minutesMax = value.length
        }

        for (value in viewTimePickerSeconds.displayedValues) {
            if (value.length > secondsMax)
                secondsMax = value.length
        }

        maxCharactersInTimeValues = max(max(hoursMax, minutesMax), secondsMax)
    }

    // Update minutes list.
    private fun updateMinuteValuesDisplayed() {
        // diffWithMax is in seconds. The top minute is the current minute plus the whole minutes
        // left before maxTime, capped at 59: with maxTime 10:30:00 and selectedTime 10:05:00, the
        // gap is 1500 s, giving 5 + 25 = 30. Minutes start at 0 once the selected hour is past
        // minTime's hour, otherwise at minTime.minutes.
        val diffWithMax = maxTime.value - selectedTime.value
        val minutes = arrayListOf<String>()

        var maxMinutes = selectedTime.minutes + (diffWithMax / 60)
        maxMinutes = if (maxMinutes > MINUTES_LIMIT) MINUTES_LIMIT else maxMinutes
        val minMinutes = if (selectedTime.hours > minTime.hours) 0 else minTime.minutes
        for (minute in minMinutes..maxMinutes)
            minutes.add(formatValueDisplay(minute))

        // The picker's current value is read before the list is swapped and reselected afterwards,
        // but only when the new list has more than three entries.
        val currentValue = viewTimePickerMinutes.currentValue
        viewTimePickerMinutes.displayedValues = minutes
        if (viewTimePickerMinutes.displayedValues.size > 3) viewTimePickerMinutes.selectValue(currentValue)

        updateMaxCharactersInTimeValues()
    }

    // Update seconds list.
    private fun updateSecondValuesDisplayed() {
        val diffWithMax = maxTime.value - selectedTime.value
        val seconds = arrayListOf<String>()

        // Here the whole gap in seconds is added before capping at 59. Seconds start at 0 once
        // either the hour or the minute exceeds minTime's, otherwise at minTime.seconds.
        var maxSeconds = selectedTime.seconds + diffWithMax
        maxSeconds = if (maxSeconds > SECONDS_LIMIT) SECONDS_LIMIT else maxSeconds
        val minSeconds = if (selectedTime.hours > minTime.hours || selectedTime.minutes > minTime.minutes) 0 else minTime.seconds
        for (second in minSeconds..maxSeconds)
            seconds.add(formatValueDisplay(second))

        val currentValue = viewTimePickerSeconds.currentValue
        viewTimePickerSeconds.displayedValues = seconds
        if (viewTimePickerSeconds.displayedValues.size > 3) viewTimePickerSeconds.selectValue(currentValue)

        updateMaxCharactersInTimeValues()
    }

    // Update all pickers lists.
    private fun updateValuesDisplayed() {
        // Builds all three lists from one snapshot of selectedTime and assigns them together
        // without reselecting any value; minute and second bounds follow the same rules as the two
        // single-list methods.
        val diffWithMax = maxTime.value - selectedTime.value

        // Hours
        val hours = arrayListOf<String>()

        // Hours run up to the hour of maxTime.
        val maxHours = maxTime.value / 3600
        val minHours = minTime.hours
        for (hour in minHours..maxHours)
            hours.add(formatValueDisplay(hour))

        // Minutes
        val minutes = arrayListOf<String>()

        var maxMinutes = selectedTime.minutes + (diffWithMax / 60)
        maxMinutes = if (maxMinutes > MINUTES_LIMIT) MINUTES_LIMIT else maxMinutes
        val minMinutes = if (selectedTime.hours > minTime.hours) 0 else minTime.minutes
        for (minute in minMinutes..maxMinutes)
            minutes.add(formatValueDisplay(minute))

        // Seconds
        val seconds = arrayListOf<String>()

        var maxSeconds = selectedTime.seconds + diffWithMax
        maxSeconds = if (maxSeconds > SECONDS_LIMIT) SECONDS_LIMIT else maxSeconds
        val minSeconds = if (selectedTime.hours > minTime.hours || selectedTime.minutes > minTime.minutes) 0 else minTime.seconds
        for (second in minSeconds..maxSeconds)
            seconds.add(formatValueDisplay(second))

        viewTimePickerHours.displayedValues = hours
        viewTimePickerMinutes.displayedValues = minutes
        viewTimePickerSeconds.displayedValues = seconds

        updateMaxCharactersInTimeValues()
    }

    // Show or hide the hours counter.
    fun enableHours(enable: Boolean) {
        // The flag is set before correctTimeValue runs below, so the range loses this component at
        // once. Disabling detaches the listener so this picker no longer writes to selectedTime.
        // Re-enabling does not restore components already zeroed in minTime or maxTime.
        hoursEnabled = enable

        val visibility = if (enable) View.VISIBLE else View.GONE
        if (enable)
            viewTimePickerHours.valueChangedListener = hoursValueChangedListener
        else
            viewTimePickerHours.valueChangedListener = null
        viewTimePickerHoursContainer.visibility = visibility
        viewTimePickerHoursSeparator.visibility = visibility

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)
        updateHighlightPosition()
    }

    // Show or hide the minutes counter.
    fun enableMinutes(enable: Boolean) {
        minutesEnabled = enable

        val visibility = if (enable) View.VISIBLE else View.GONE
        if (enable)
            viewTimePickerMinutes.valueChangedListener = minutesValueChangedListener
        else
            viewTimePickerMinutes.valueChangedListener = null
        viewTimePickerMinutesContainer.visibility = visibility
        viewTimePickerMinutesSeparator.visibility = visibility

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)
        updateHighlightPosition()
    }

    // Show or hide the seconds counter.
    fun enableSeconds(enable: Boolean) {
        secondsEnabled = enable

        val visibility = if (enable) View.VISIBLE else View.GONE
        if (enable)
            viewTimePickerSeconds.valueChangedListener = secondsValueChangedListener
        else
            viewTimePickerSeconds.valueChangedListener = null
        viewTimePickerSecondsContainer.visibility = visibility
        viewTimePickerMinutesSeparator.visibility = visibility

        minTime = correctTimeValue(minTime)
        maxTime = correctTimeValue(maxTime)
        updateHighlightPosition()
    }

    // Get the hours' label.
    fun getHoursLabel(): GBUITextView? {
        return viewTimePickerHoursLabel
    }

    // Get the minutes' label.
    fun getMinutesLabel(): GBUITextView? {
        return viewTimePickerMinutesLabel
    }

    // Get the seconds' label.
    fun getSecondsLabel(): GBUITextView? {
        return viewTimePickerSecondsLabel
    }

    // Set current time.
    fun setCurrentTime(time: GBUITime) {
        // Only enabled pickers are moved; each receives the number padded by formatValueDisplay so
        // it matches the strings in its list. selectedTime is not assigned here; it changes
        // through the listeners.
        val correctedTime = correctTimeValue(time)
        if (hoursEnabled)
            viewTimePickerHours.selectValue(formatValueDisplay(correctedTime.hours))
        if (minutesEnabled)
            viewTimePickerMinutes.selectValue(formatValueDisplay(correctedTime.minutes))
        if (secondsEnabled)
            viewTimePickerSeconds.selectValue(formatValueDisplay(correctedTime.seconds))
    }

    // Set the color of the highlight.
    fun setHighlightColor(color: GBUIColor) {
        // The drawable is the highlight's background, so the colour shows wherever the highlight
        // is visible.
        highlightDrawable.setColor(color.toInt())
    }

    // Set the separator's value.
    fun setSeparator(text: String) {
        viewTimePickerHoursSeparator.text = text
        viewTimePickerMinutesSeparator.text = text
    }

    // Time holder.
    class GBUITime {
        val seconds: Int
        val minutes: Int
        val hours: Int
        /**
         * Total in seconds, computed on each read: 1 h 2 min 3 s gives 3 + 120 + 3600 = 3723.
         * Components are not normalised, so minutes above 59 still add into the total.
         */
        val value: Int
            get() = seconds + (minutes * 60) + (hours * 3600)

        /**
         * Private, so instances come only from the companion factories.
         */
        private constructor(seconds: Int, minutes: Int, hours: Int) {
            this.seconds = seconds
            this.minutes = minutes
            this.hours = hours
        }

        companion object {
            /**
             * Takes seconds first and applies no range checks.
             */
            fun new(seconds: Int = 0, minutes: Int = 0, hours: Int = 0) = GBUITime(seconds, minutes, hours)

            /**
             * Negative input yields the zero time instead of failing.
             */
            fun newFromHours(hours: Int): GBUITime {
                return if (hours >= 0) {
                    GBUITime(0, 0, hours)
                } else GBUITime.new()
            }

            /**
             * Splits total minutes into hours and leftover minutes: 135 gives 2 h 15 min. Negative
             * input yields the zero time.
             */
            fun newFromMinutes(minutes: Int): GBUITime {
                return if (minutes >= 0) {
                    val hours = minutes / 60
                    GBUITime(0, minutes - (hours * 60), hours)
                } else GBUITime.new()
            }
        }
    }
}
