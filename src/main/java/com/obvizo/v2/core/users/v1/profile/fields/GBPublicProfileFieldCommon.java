/*
 * Base view for read-only public profile fields. Each constructor gives the row full width,
 * content height and a top padding taken from resources. initField loads the field's id, type,
 * required flag, name and state from Settings, along with the text styling passed in. Subclasses
 * call it first and then use the protected fields it fills to build their views and show data.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBPublicProfileFieldCommon extends RelativeLayout
{
    protected String mId;
    protected String mName;
    /**
     * Type and state keep these defaults, UNKNOWN and PUBLIC, until initField runs.
     */
    protected SettingsConstants.ProfileFieldType mFieldType = SettingsConstants.ProfileFieldType.UNKNOWN;
    protected String mFieldTypeString;
    private SettingsConstants.ProfileFieldState mFieldState = SettingsConstants.ProfileFieldState.PUBLIC;
    protected boolean mIsRequired;
    protected int mFieldEntitledColor;
    protected int mFieldEntitledSize;
    protected Typeface mFieldEntitledTypeface;
    protected int mFieldInfosColor;
    protected int mFieldInfosSize;
    protected Typeface mFieldInfosTypeface;
    protected int mIndex;

    public GBPublicProfileFieldCommon(Context context)
    {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public GBPublicProfileFieldCommon(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.userprofile_infos_padding), 0, 0);
    }

    public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters paremeters)
    {
        // Kept so subclasses can look up further settings for this field, such as dropdown
        // choices, by position.
        mIndex = index;

        // Every lookup here uses the profile section id, so the sectionId argument plays no part
        // in this method; subclasses use it for their own settings.
        mId = Settings.getGbsettingsSectionsFieldsId(Settings.getProfileSectionId(), index);
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), index);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(Settings.getProfileSectionId(), index);
        mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(Settings.getProfileSectionId(), index);

        // The styling values are copied into fields that subclasses apply to their title and value
        // texts.
        mFieldEntitledColor = paremeters.mFieldEntitledColor;
        mFieldEntitledSize = paremeters.mFieldEntitledSize;
        mFieldEntitledTypeface = paremeters.mFieldEntitledTypeface;
        mFieldInfosColor = paremeters.mFieldInfosColor;
        mFieldInfosSize = paremeters.mFieldInfosSize;
        mFieldInfosTypeface = paremeters.mFieldInfosTypeface;
        mName = Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), index);
        mFieldState = Settings.getGbsettingsSectionsFieldsState(Settings.getProfileSectionId(), index);
    }

    public String getFieldId()
    {
        return mId;
    }

    public SettingsConstants.ProfileFieldState getFieldState()
    {
        return mFieldState;
    }

    public SettingsConstants.ProfileFieldType getFieldType()
    {
        return mFieldType;
    }

    /**
     * In the basic field the tap action depends on the shown value, so it expects
     * initFieldWithData to have run first.
     */
    public abstract void setFieldClickable(String sectionId);

    public abstract void initFieldWithData(String data);


}
