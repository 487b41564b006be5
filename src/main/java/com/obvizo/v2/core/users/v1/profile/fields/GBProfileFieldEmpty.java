/*
 * Placeholder profile field that shows nothing and holds no data. Setup and data loading do
 * nothing, it serialises to an empty string and an empty JSONObject, and it always reports itself
 * filled and valid.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;

import org.json.JSONObject;

public class GBProfileFieldEmpty extends GBProfileFieldCommon
{

    public GBProfileFieldEmpty(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GBProfileFieldEmpty(Context context, AttributeSet attrs){super(context, attrs);}

    public GBProfileFieldEmpty(Context context){super(context);}

    @Override
    public void initField(String sectionId, int index, boolean isProfileEdit,
                          GBProfileFieldBaseUIParemeters paremeters)
    {
    }

    @Override
    public void initFieldWithData(String data, boolean isProfileEdit)
    {
    }

    @Override
    public void animateFieldError()
    {

    }

    @Override
    public String getFieldDataAsSimpleString()
    {
        return "";
    }

    @Override
    public JSONObject getFieldDataAsJson()
    {
        return new JSONObject();
    }

    @Override
    protected boolean isFieldFilled()
    {
        // Reporting itself as filled means a required-field check never fails on this field, since
        // it has no input to fill.
        return true;
    }

    @Override
    protected boolean isRegexOK()
    {
        return true;
    }
}
