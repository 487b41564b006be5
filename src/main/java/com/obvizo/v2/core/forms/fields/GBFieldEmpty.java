/*
 * Placeholder form field with no content, value or validation: it always counts as filled and
 * valid, returns an empty string as data, does nothing on clean or error, and in initField only
 * adds 24 dp of bottom padding.
 */
package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.common.utils.ui.UiUtils;

public class GBFieldEmpty extends GBFieldCommon {
    public GBFieldEmpty(Context context) {
        super(context);
    }

    public GBFieldEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBFieldEmpty(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }


    @Override
    protected boolean isFieldFilled() {
        return true;
    }

    @Override
    protected boolean isRegexOK() {
        return true;
    }

    @Override
    protected void manageLastField() {

    }

    @Override
    public String getFieldData() {
        // Does nothing
        return "";
    }

    @Override
    public void cleanField() {
        // Does nothing
    }

    /**
     * This does not call super.initField; applying the padding is the only setup.
     */
    @Override
    public void initField(String sectionId, String fieldId)  {
        // Add padding at the bottom to separate from other form fields
        setPadding(0,0,0, UiUtils.convertDpToPixel(24));
    }

    @Override
    public void animateFieldError() {
    }
}
