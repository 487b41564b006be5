package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;

import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;

/**
 * Read-only placeholder for field types a public profile does not show: nothing is inflated, so
 * the row takes no content space, and it never becomes clickable.
 */
public class GBPublicProfileFieldEmpty extends GBPublicProfileFieldCommon
{

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GBPublicProfileFieldEmpty(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GBPublicProfileFieldEmpty(Context context)
    {
        super(context);
        // The common constructor adds a top padding; an empty row keeps no height.
        setPadding(0, 0, 0, 0);
    }

    @Override
    public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters paremeters)
    {
        // Reads the field's id, type and state, so callers can still tell what it is.
        super.initField(sectionId, index, paremeters);
    }

    @Override
    public void setFieldClickable(String sectionId)
    {
    }

    @Override
    public void initFieldWithData(String data)
    {
    }
}
