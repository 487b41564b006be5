/*
 * Shows a single-choice radio group. Each constructor inflates the layout and looks up the group,
 * so the group is available right after construction. getFieldData reports the text of the checked
 * button as a JSON key-value fragment, or an empty value when none is checked; isFieldFilled
 * checks the same selection, and isRegexOK always passes. animateFieldError colors the title and
 * instruction texts red when they are set, shakes the whole view, and restores the normal colors
 * 2.5 seconds later.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obvizo.v2.R;

public class GBFieldRadio extends GBFieldCommon {

    private static final int ID = R.layout.form_field_radio;

    private RadioGroup mRadioGroup;
    private TextView mTopPlaceHolder;
    private TextView mInstructionsTextView;

    public GBFieldRadio(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(ID, this, true);
        mRadioGroup = (RadioGroup) findViewById(R.id.form_field_radio_group);
    }

    public GBFieldRadio(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(ID, this, true);
        mRadioGroup = (RadioGroup) findViewById(R.id.form_field_radio_group);

    }

    public GBFieldRadio(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(ID, this, true);
        mRadioGroup = (RadioGroup) findViewById(R.id.form_field_radio_group);

    }

    /**
     * Formats the given string to : field_id:"value"
     */
    private String formatToJson(String value){

        value = cleanQuotes(value);
        return "\"" + mId + "\":\"" + value + "\"";
    }

    /**
     * Sets the error display
     */
    private void setErrorState() {

        // Each text is recolored only when it is set; a null view is skipped.
        if(mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(Color.RED);

        if(mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(Color.RED);

    }

    /**
     * Sets the normal display of the field
     */
    private void setNormalState() {

        if (mTopPlaceHolder != null)
            mTopPlaceHolder.setTextColor(mFieldTextColor);

        if (mInstructionsTextView != null)
            mInstructionsTextView.setTextColor(mFieldSubtitleColor);
    }

    @Override
    public void animateFieldError() {
        // The error colors apply at once and the shake runs on this whole view; the Handler posts
        // the reset to the calling thread's looper, so a second call within 2.5 s schedules a
        // second reset.
        setErrorState();
        processErrorTranslateAnimationWithView(this);

        // Reset the field's color after 2.5 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setNormalState();
            }
        }, 2500);
    }

    @Override
    public void cleanField() {
        if (mIsRequired) mRadioGroup.clearCheck();
    }

    @Override
    public String getFieldData() {

        // Holds the number of children; every child is cast to RadioButton, and the first checked
        // one is returned.
        int checkedCount = mRadioGroup.getChildCount();

        for(int i=0; i<checkedCount; i++)
            if(((RadioButton)mRadioGroup.getChildAt(i)).isChecked())
                return formatToJson(((RadioButton)mRadioGroup.getChildAt(i)).getText().toString());

        // if there is no checked entry, just return the json with a blank string
        return "\"" + mId + "\":\"\"";
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected void manageLastField () {
        // NO SPACING IN RADIO FIELDS
    }


    @Override
    protected boolean isFieldFilled() {
        // RadioGroup reports -1 when no button is checked.
        return (mRadioGroup.getCheckedRadioButtonId() != -1);
    }

}
