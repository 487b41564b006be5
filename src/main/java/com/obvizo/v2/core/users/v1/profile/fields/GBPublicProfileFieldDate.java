package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileUtils;
import com.obvizo.v2.data.Settings;

/**
 * Read-only date row of a public profile. The value is stored as yyyy-MM-dd and shown in the
 * settings' display format, as the editable date field does; a date is never clickable.
 */
public class GBPublicProfileFieldDate extends GBPublicProfileFieldBasic
{

    public GBPublicProfileFieldDate(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GBPublicProfileFieldDate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GBPublicProfileFieldDate(Context context)
    {
        super(context);
    }

    @Override
    public void initFieldWithData(String data)
    {
        if (mInfoTextView != null)
        {
            mInfoTextView.setText(GBProfileUtils.getDateFormattedString(data, "yyyy-MM-dd", Settings.getGbsettingsDatelocalisationFormattxt4()));
        }
    }

    @Override
    public void setFieldClickable(String sectionId)
    {
    }
}
