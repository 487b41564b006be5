/*
 * Shows a modal time picker inside an AlertDialog with its own layout, a bold label of the preset
 * time, and confirm and cancel buttons. The caller may set a start time in epoch milliseconds
 * before the dialog is first shown. onCreate then finds the views, and initUI styles them from a
 * fixed palette and shape, seeds the picker with that time's hour and minute and wires the
 * buttons. Confirm reports the picked hours and minutes to the optional listener and dismisses;
 * cancel only dismisses.
 */
package com.obvizo.v2.core.common.dialogs

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.LinearLayout
import com.obvizo.gbuikit.components.pickers.GBUITimePicker
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon
import com.obvizo.v2.core.data.languages.Languages
import com.obvizo.v2.core.data.models.settings.GBSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsButton
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.data.SettingsConstants.ButtonStyleV2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class GBUITimePickerDialog(context: Context, private val onTimeSelectedListener: OnTimeSelectedListener?) :
    AlertDialog(context) {

    /***********************************************************************************************
     * Attributes                                                                                  *
     **********************************************************************************************/

    private val mBackgroundColor: Int = Color.WHITE
    private val mBorderColor: Int = Color.parseColor("#E5E5E5")
    private lateinit var mSelectedTimeTextView: GBTextView
    private lateinit var mTimePicker: GBUITimePicker
    private lateinit var mCancelButton: GBButtonIcon
    private lateinit var mConfirmButton: GBButtonIcon
    private lateinit var mBackgroundView: LinearLayout

    private var mShape: GBSettingsShape = GBSettingsShape()
    /**
     * Epoch milliseconds; left at 0 it resolves to the epoch in the device time zone, e.g. 01:00
     * under UTC+1.
     */
    private var mSelectedTime: Long = 0


    /***********************************************************************************************
     * Methods                                                                                     *
     **********************************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LAYOUT_ID)
        // The window background is made transparent so only the shaped drawable set on the
        // background view in initUI is visible, corners included.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // Must run before initUI, which reads every lateinit view.
        findViews()
        initUI()
    }

    /**
     * Only read in initUI, which runs from onCreate, so it must be called before the dialog is
     * first shown to take effect.
     */
    fun setDefaultSelectedTime(selectedTime: Long) {
        mSelectedTime = selectedTime
    }

    private fun findViews() {
        mBackgroundView = findViewById(R.id.timepicker_dialog_background)
        mSelectedTimeTextView = findViewById(R.id.timepicker_tv_selected_time_label)
        mTimePicker = findViewById(R.id.time_picker)
        mCancelButton = findViewById(R.id.timepicker_cancel_button)
        mConfirmButton = findViewById(R.id.timepicker_confirm_button)
    }

    private fun getConfirmButtonSettings(): GBSettingsButton {
        val background = GBSettingsBackground().apply {
            this.color = Color.BLACK
        }
        val titleFont = GBSettingsFont().apply {
            this.color = Color.WHITE
            this.size = 14
        }
        // Maps the dialog shape to a button style: ROUND and CUSTOM give ROUNDED, ROUNDED gives
        // SQUARE_ROUNDED and SHARP gives SQUARE. mShape is never reassigned in this class, so its
        // default type always decides.
        val buttonShape = when (mShape.type) {
            GBUIShape.ShapeType.ROUND -> ButtonStyleV2.ROUNDED
            GBUIShape.ShapeType.ROUNDED -> ButtonStyleV2.SQUARE_ROUNDED
            GBUIShape.ShapeType.SHARP -> ButtonStyleV2.SQUARE
            GBUIShape.ShapeType.CUSTOM -> ButtonStyleV2.ROUNDED
        }
        return GBSettingsButton().apply {
            // The settings are built in code rather than parsed, so JSON validation is turned off.
            this.setShouldValidateJson(false)
            this.background = background
            this.titleFont = titleFont
            this.style = buttonShape
            this.isUppercase = true
            this.isDisplay = true
        }
    }

    private fun getDialogBackground(): Drawable {
        // The same shape type drives the background: zero radius for SHARP, 12 dp converted to
        // pixels for ROUND, the shape's own radius for CUSTOM, and the rounded helper for ROUNDED.
        return when (mShape.type) {
            GBUIShape.ShapeType.SHARP -> UiUtils.createRectangleBackground(
                mBackgroundColor,
                0, mBorderColor
            )
            GBUIShape.ShapeType.ROUNDED -> UiUtils.createRoundedBackground(
                mBackgroundColor,
                mBorderColor,
                true
            )
            GBUIShape.ShapeType.ROUND -> UiUtils.createRectangleBackground(
                mBackgroundColor,
                UiUtils.convertDpToPixel(12f),
                mBorderColor
            )
            GBUIShape.ShapeType.CUSTOM -> UiUtils.createRectangleBackground(
                mBackgroundColor,
                mShape.radius, mBorderColor
            )
        }
    }

    private fun initUI() {
        mBackgroundView.background = getDialogBackground()
        GBButtonGlobalStyleHelper.startHelperButton(mConfirmButton)
            .styleButtonWithLevel(2, getConfirmButtonSettings())
        mConfirmButton.setText(Languages.getOk())
        // The listener is optional; the dialog dismisses on confirm even when none is set.
        mConfirmButton.setOnClickListener {
            onTimeSelectedListener?.onTimeSelected(mTimePicker.selectedTime.hours, mTimePicker.selectedTime.minutes)
            dismiss()
        }
        val style = GBButtonGlobalStyleHelper.startHelperButton(mCancelButton)
        style.styleButtonWithLevel(3, GBSettingsButton().apply {
            this.setShouldValidateJson(false)
            this.isDisplay = true
            this.titleFont = GBSettingsFont().apply { this.size = 14 }
        })
        mCancelButton.setText(Languages.getCancel())
        mCancelButton.setOnClickListener {
            dismiss()
        }
        val currentDate = Date(mSelectedTime)
        // Calendar uses the default time zone, so hours and minutes are local wall-clock values
        // for the stored instant.
        val c = Calendar.getInstance()
        c.time = currentDate
        val hours = c.get(Calendar.HOUR_OF_DAY)
        val minutes = c.get(Calendar.MINUTE)

        // The label pattern comes from the language strings and is applied with the default
        // locale.
        val outputFormatter: SimpleDateFormat = SimpleDateFormat(Languages.getGB_DATEHOUR())
        val textHours = outputFormatter.format(c.time)
        mSelectedTimeTextView.text = textHours
        mSelectedTimeTextView.setTextColor(Color.BLACK)
        mSelectedTimeTextView.typeface = Typeface.DEFAULT_BOLD
        // Hiding seconds matches the listener, which receives only hours and minutes.
        mTimePicker.enableSeconds(false)
        mTimePicker.highlightEnabled = true
        mTimePicker.pickersFont =
            GBUIFont(
                color = GBUIColor(colorValue = Color.BLACK),
                size = 34f
            )
        mTimePicker.maxTime = GBUITimePicker.GBUITime.newFromHours(24)
        val highlightColor = GBUIColor(colorValue = UiUtils.addOpacity(Color.BLACK, 0.18f))
        mTimePicker.setHighlightColor(highlightColor)
        // The first argument is 0 and seconds are hidden above, so the picker starts on the hour
        // and minute read from mSelectedTime.
        mTimePicker.setCurrentTime(GBUITimePicker.GBUITime.new(0, minutes, hours))
    }

    interface OnTimeSelectedListener {
        fun onTimeSelected(hours: Int, minutes: Int)
    }

    companion object {
        private val LAYOUT_ID: Int = R.layout.form_time_picker_popup_fragment
    }
}
