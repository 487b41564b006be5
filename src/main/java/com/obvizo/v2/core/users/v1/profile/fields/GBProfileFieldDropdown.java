/*
 * Shows one profile field whose value is an index into a list of choices from Settings, either as
 * an editable GBDropdown or as a read-only title and value. initField must run first: it inflates
 * the layout for the chosen mode and builds mChoices. initFieldWithData then uses mChoices to turn
 * a stored index into a choice, and getFieldDataAsSimpleString uses it to turn the selection back
 * into an index. In edit mode an optional field gets a leading empty choice, so dropdown positions
 * there are one higher than the stored indexes.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBProfileFieldDropdown extends GBProfileFieldCommon
{
    private static final int ID = R.layout.profile_field_dropdown;
    private static final int ID_EDITMODE = R.layout.profile_field_dropdown_editmode;

    private GBDropdown mDropdown;
    private TextView mEndtitle;
    private TextView mInfoTextView;
    private String mSectionId;
    /**
     * Choices in display order. For an optional field in edit mode, position 0 holds the empty
     * string and stored index n sits at n + 1.
     */
    private ArrayList mChoices;

    public GBProfileFieldDropdown(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GBProfileFieldDropdown(Context context, AttributeSet attrs){super(context, attrs);}

    public GBProfileFieldDropdown(Context context){super(context);}

    private String formatToJson(String dataAsString)
    {
        String fieldDataJson = dataAsString;
        return fieldDataJson;
    }

    public void initField(String sectionId, int index, boolean isProfileEdit,
                          GBProfileFieldBaseUIParemeters paremeters)
    {
        super.initField(sectionId, index, isProfileEdit, paremeters);
        mSectionId = sectionId;

        // Inflates into this view itself, picking the editable or read-only layout; the end title
        // and info views are looked up from whichever one was inflated.
        LayoutInflater.from(getContext()).inflate(isProfileEdit ? ID_EDITMODE : ID, this, true);

        mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
        mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
        String[] choices = Settings.getGbsettingsSectionsFieldsChoices(mSectionId, index);
        boolean required = Settings.getGbsettingsSectionsFieldsRequired(mSectionId, index);
        mChoices = new ArrayList();
        // The blank entry lets an optional field be left unselected in the dropdown. Read-only
        // mode never adds it, so there the positions match the stored indexes.
        if(isProfileEdit && !required)
        {
            mChoices.add("");
        }
        if(choices.length > 0)
        {
            mChoices.addAll(Arrays.asList(choices));
        }

        if(isProfileEdit)
        {
            setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            String title = Settings.getGbsettingsSectionsFieldsName(mSectionId, index);

            mDropdown = (GBDropdown) findViewById(R.id.profile_field_dropdown);
            GBSettingsField settings = Settings.getGbsettingsSectionsEditDropdown(mSectionId);
            mDropdown.setGBSettingsField(settings,paremeters.mFieldisRtl);

            // Required fields get a mandatory-input validator and an asterisk after the title.
            if(mIsRequired)
            {
                mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());
            }
            mDropdown.setTitle(mIsRequired ? title + " *" : title);

            mDropdown.setDropdownItemList(mChoices);

            // The last field of the section is drawn without trailing spacing.
            mDropdown.setSpacingEnabled(!mIsLast);
        }
        else
        {
            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);
            mEndtitle.setText(Settings.getGbsettingsSectionsFieldsName(mSectionId, index));

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));

            setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(mSectionId));
        }
    }

    private void setupLayoutDirection(boolean rtl)
    {
        mInfoTextView.setGravity(!rtl ? Gravity.LEFT : Gravity.RIGHT);
        mEndtitle.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void initFieldWithData(String data, boolean isProfileEdit)
    {
        if(isProfileEdit && mDropdown != null)
        {
            // Example: an optional field with choices A and B gives mChoices "", A, B, so stored
            // "1" becomes 2 and selects B. Unparseable data keeps -1 and leaves the current
            // selection as it is.
            int selected = -1;
            try
            {
                selected = Integer.valueOf(data);
                if(!mIsRequired)
                    selected = selected + 1;
            }
            catch (Exception e){}
            if(selected > -1 && selected < mChoices.size())
                mDropdown.setSelectedItem((String)mChoices.get(selected));
        }
        else if(mInfoTextView != null)
        {
            int selected = -1;
            try
            {
                selected = Integer.valueOf(data);
            }
            catch (Exception e){}
            // Unparseable or out-of-range data clears the shown value instead of leaving old text.
            if(selected > -1 && selected < mChoices.size())
                mInfoTextView.setText((String)mChoices.get(selected));
            else
                mInfoTextView.setText("");
        }
    }

    @Override
    public void animateFieldError()
    {
        // mDropdown is only assigned in edit mode, so this and the selection checks below rely on
        // the field having been built for editing.
        mDropdown.forceInputValidation();
    }

    @Override
    public String getFieldDataAsSimpleString()
    {
        // Maps the selection back to the stored index. With the example above, selecting B gives
        // indexOf 2 minus 1, so "1". An empty selection, including the blank choice, returns an
        // empty string.
        if(!mIsRequired && Utils.isStringValid(mDropdown.getSelectedItem()) && mChoices.size() > 1)
        {
            int index = mChoices.indexOf(mDropdown.getSelectedItem()) - 1; // skip the leading empty choice
            return formatToJson(String.valueOf(index));
        }
        else if(mIsRequired && Utils.isStringValid(mDropdown.getSelectedItem()) && mChoices.size() > 0)
        {
            int index = mChoices.indexOf(mDropdown.getSelectedItem());
            return formatToJson(String.valueOf(index));
        }
        return "";
    }

    @Override
    protected boolean isFieldFilled()
    {
        return Utils.isStringValid(mDropdown.getSelectedItem());
    }

    @Override
    protected boolean isRegexOK()
    {
        // The value comes from a fixed list of choices, so every selection passes this check.
        return true;
    }
}
