/*
 * Wraps a Material date picker: setDate primes a shared builder with a selection and an opening
 * month, and showCalendar builds a fresh picker from it, shows it and registers this object as its
 * positive, negative and cancel listener. A confirmed date goes to
 * calendarListener.onDateSelected, while the negative button and a cancel both go to onCancel.
 * Pickers are built at show time, so setDate only affects pickers shown after it.
 */
package com.obvizo.gbuikit.components.calendar

import android.content.DialogInterface
import android.view.View

import androidx.fragment.app.FragmentManager

import com.obvizo.gbuikit.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener

class GBUICalendar : MaterialPickerOnPositiveButtonClickListener<Long>, DialogInterface.OnCancelListener,
    View.OnClickListener {

    interface GBUICalendarListener {
        fun onDateSelected(date: Long?)
        fun onCancel()
    }

    /**
     * Kept across calls, so the selection, constraints and theme set on it carry into every picker
     * that showCalendar builds.
     */
    private val materialDateBuilder: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder.datePicker()
    var calendarListener: GBUICalendarListener? = null

    private val DEFAULT_MATERIAL_THEME = R.style.GBUIThemeMaterialCalendar

    fun setDate(timeMillis: Long) {
        materialDateBuilder.setSelection(timeMillis)
        val constraintsBuilderRange = CalendarConstraints.Builder()
        constraintsBuilderRange.setOpenAt(timeMillis)
        materialDateBuilder.setCalendarConstraints(constraintsBuilderRange.build())
    }

    fun showCalendar(fragmentManager: FragmentManager, theme: Int?) {
        // -1 means "no theme given", so fall back to the default one
        val secondTheme = if (theme != null && theme != -1) theme else DEFAULT_MATERIAL_THEME
        materialDatePicker = materialDateBuilder.setTheme(secondTheme).build()
        materialDatePicker!!.show(fragmentManager, "Material Date Picker")
        materialDatePicker?.addOnPositiveButtonClickListener(this)
        materialDatePicker?.addOnNegativeButtonClickListener(this)
        materialDatePicker?.addOnCancelListener(this)
    }

    override fun onCancel(dialog: DialogInterface?) {
        calendarListener?.onCancel()
    }

    override fun onPositiveButtonClick(selection: Long?) {
        calendarListener?.onDateSelected(selection)
    }

    /**
     * Negative-button clicks arrive here, so they are reported the same way as a cancel.
     */
    override fun onClick(view: View?) {
        calendarListener?.onCancel()
    }

    var materialDatePicker: MaterialDatePicker<Long>? = null
        private set
}
