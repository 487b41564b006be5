/*
 * A RelativeLayout that inflates the gb_radio layout, keeps its RadioGroup, and fills it with one
 * radio button per string in radioButtonList, each built by the current viewStyle. Every
 * constructor inflates the layout and looks up radioGroup before assigning the default plain
 * style, because building buttons adds them to radioGroup. Selection is read and set by button
 * text rather than by index.
 */
package com.obvizo.gbuikit.components.radiobutton

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout

import androidx.core.view.children

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldPlainStyle
import com.obvizo.gbuikit.components.radiobutton.styles.GBUIRadioFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle

open class GBUIRadioField : RelativeLayout {

    var viewStyle: GBUIRadioFieldStyle? = null
        set(value) {
            field = value
            value?.init()
        }

    /**
     * Only assigning a new list rebuilds the buttons; adding to or removing from the current list
     * in place does not run the setter.
     */
    var radioButtonList: ArrayList<String> = ArrayList()
        set(value) {
            field = value
            generateRadioButtons()
        }

    lateinit var radioGroup: RadioGroup
        private set

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_radio, this, true)
        radioGroup = this.findViewById(R.id.radio_field_radiogroup)
        viewStyle = GBUIRadioFieldPlainStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_radio, this, true)
        radioGroup = this.findViewById(R.id.radio_field_radiogroup)
        viewStyle = GBUIRadioFieldPlainStyle(this, GBUISelectionBoxStyle())
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.gb_radio, this, true)
        radioGroup = this.findViewById(R.id.radio_field_radiogroup)
        viewStyle = GBUIRadioFieldPlainStyle(this, GBUISelectionBoxStyle())
    }

    /**
     * Clears the group first, so repeated calls never stack buttons; with a null viewStyle the
     * group is left empty, and duplicate strings give duplicate buttons.
     */
    fun generateRadioButtons() {
        radioGroup.removeAllViews()
        radioButtonList.forEach {
            viewStyle?.buildRadioButton(context, it)
        }
    }

    fun getSelectedRadioText(): String {
        val selectedId: Int = radioGroup.checkedRadioButtonId
        // checkedRadioButtonId is -1 when nothing is checked, in which case an empty string is
        // returned.
        return if (selectedId != -1) {
            val radioButton: RadioButton = findViewById(selectedId)
            radioButton.text.toString()
        } else ""
    }

    fun selectRadioButton(text: String) {
        // Every button whose text matches is checked in turn, so with duplicate labels the last
        // match stays checked; unknown text leaves the selection unchanged.
        radioGroup.children.forEach {
            if (it is RadioButton && it.text == text) radioGroup.check(it.getId())
        }
    }
}
