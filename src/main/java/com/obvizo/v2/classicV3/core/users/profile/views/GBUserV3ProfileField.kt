/*
 * A labelled text-input row for a user profile form. Each constructor inflates the field layout
 * into this RelativeLayout. The setters forward label text, input type, RTL direction and text to
 * the label and material edit text held in the two public lateinit fields, so both must be
 * assigned before any setter runs. getFieldData reads the edit text's current text, and setText
 * compares against it to skip redundant writes.
 */
package com.obvizo.v2.classicV3.core.users.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.view.GravityCompat
import com.obvizo.v2.classicV3.R
import com.obvizo.v2.core.common.views.GBTextView
import com.obvizo.v2.core.common.views.material.edittext.GBMatEditText
import com.obvizo.v2.core.data.models.settings.GBIAPSettingsField

class GBUserV3ProfileField : RelativeLayout {

    // region attributes and constants
    lateinit var mFieldLabel : GBTextView
    lateinit var mFieldEditText : GBMatEditText
    private var mIsRequired = false
    // endregion

    // region overloaded contructors
    constructor(context : Context?) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
    }
    constructor(context : Context?, attrs : AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
    }
    constructor(context : Context?, attrs : AttributeSet?, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.userv3_profile_field, this, true)
    }
    //endregion

    // region methods
    private fun setBorderStyle(field: GBIAPSettingsField) {

    }

    private fun setBackgroundColor(field: GBIAPSettingsField) {

    }

    fun getFieldData() :String? = mFieldEditText.text

    fun setInputType(inputType: Int) {
        // The input type is set on the inner EditText of the material wrapper, not on the wrapper
        // itself.
        mFieldEditText.editText.setInputType(inputType)
    }

    fun setLabel(labelName: String) {
        // With mIsRequired true, a label of "Email" is shown as "Email*". Otherwise the label is
        // shown unchanged.
        val labelTxt = if(mIsRequired) "$labelName*" else labelName
        mFieldLabel.setText(labelTxt)
    }

    fun setRTL(isRTL: Boolean) {
        // END and START are relative gravities, so the label aligns with the text direction.
        mFieldLabel.setGravity(if(isRTL) GravityCompat.END else GravityCompat.START)
        mFieldEditText.setRTL(isRTL)
    }

    fun setText(text: String?) {
        // A null argument leaves the current text in place, and text equal to the current value is
        // not written again.
        if(text != null && getFieldData() != text)
            mFieldEditText.text = text
    }
    //endregion
}
