/*
 * Read-only field on the public profile that shows a title and a value. initField inflates the
 * layout and styles both texts. It takes the title from Settings and falls back to a localized
 * name for the name, description and location types. initFieldWithData then sets the value,
 * turning a dropdown's stored index into its choice text. setFieldClickable should come after
 * that, because it inspects the shown value to decide what a tap does.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBPublicProfileFieldBasic extends GBPublicProfileFieldCommon
{
    private static final int ID = R.layout.profile_field_basic;
    private static final String TAG = GBPublicProfileFieldBasic.class.getSimpleName();

    private TextView mEndtitle;
    protected TextView mInfoTextView;

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public GBPublicProfileFieldBasic(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GBPublicProfileFieldBasic(Context context)
    {
        super(context);
    }

    /**
     * Any field type other than the three handled gets an empty string, so its title stays blank
     * when Settings also has no name.
     */
    public String getSpecificName()
    {
        String name = "";
        switch(mFieldType)
        {
            case NAME:
            {
                name = Languages.getName();
                break;
            }
            case DESCRIPTION:
            {
                name = Languages.getEventDescriptionTitle();
                break;
            }
            case LOCATION:
            {
                name = Languages.getLocation();
                break;
            }
            default: break;
        }
        return name;
    }

    public void initField(String sectionId, int index, GBProfileFieldBaseUIParemeters paremeters)
    {
        super.initField(sectionId, index, paremeters);

        {
            LayoutInflater.from(getContext()).inflate(ID, this, true);

            mEndtitle = (TextView) findViewById(R.id.profile_field_endtitle);
            mInfoTextView = (TextView) findViewById(R.id.profile_field_infos_title);
            mEndtitle.setTextColor(mFieldEntitledColor);
            mEndtitle.setTextSize(mFieldEntitledSize);
            mEndtitle.setTypeface(mFieldEntitledTypeface);
            // The name is always read from the profile section, whatever sectionId is passed;
            // sectionId only feeds the right-to-left setting below.
            String fName =  Settings.getGbsettingsSectionsFieldsName(Settings.getProfileSectionId(), index);
            if(!Utils.isStringValid(fName))
            {
                fName = getSpecificName();
            }
            mEndtitle.setText(fName);

            mInfoTextView.setTextColor(mFieldInfosColor);
            mInfoTextView.setTextSize(mFieldInfosSize);
            mInfoTextView.setTypeface(mFieldInfosTypeface);

            // Centers this RelativeLayout's children vertically.
            setGravity(RelativeLayout.CENTER_VERTICAL);

            findViewById(R.id.profile_field_infos_separator).setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));

            setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId));
        }
    }

    private void setupLayoutDirection(boolean rtl)
    {
        // in rtl mode the value is aligned to the parent end and the end title to the right
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mInfoTextView.getLayoutParams();
        params.addRule(rtl ? RelativeLayout.ALIGN_PARENT_END : RelativeLayout.ALIGN_PARENT_START);
        mInfoTextView.setLayoutParams(params);
        mEndtitle.setGravity(rtl ? Gravity.RIGHT : Gravity.LEFT);
    }

    public void initFieldWithData(String data)
    {
        if (mInfoTextView != null)
        {
            if(mFieldType == SettingsConstants.ProfileFieldType.DROPDOWN)
            {
                // Dropdown values are stored as a choice index. Unparseable data (such as an
                // unselected optional dropdown) is logged and returns without changing the
                // displayed text, as does an index at or past the end.
                int i = 0;
                try
                {
                    // Example: with choices A, B and C, data "1" shows B, while "3" or "x" keeps
                    // the previous text.
                    i = Integer.parseInt(data);
                    if(i >= Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex).length)
                    {
                        return;
                    }

                } catch (Exception e)
                {
                    GBLog.e(TAG, e.toString());
                    return;
                }
                data = Settings.getGbsettingsSectionsFieldsChoices(Settings.getProfileSectionId(), mIndex)[i];
            }
            mInfoTextView.setText(data);
        }
    }

    public void setFieldClickable(final String sectionId)
    {
        // The checks run in the order phone, email, external link, so a value that looks like a
        // phone number dials even on a link field. A value matching none of them leaves the field
        // without a listener. The text is read when this is called and read again on each tap.
        if (Utils.isPhone(mInfoTextView.getText().toString()))
        {
            setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    IntentUtils.dialNumber(getContext(), mInfoTextView.getText().toString());
                }
            });
        }
        else if (Utils.isEmail(mInfoTextView.getText().toString()))
        {
            setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    IntentUtils.sendMail(getContext(), "", "", mInfoTextView.getText().toString());
                }
            });
        }
        else if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK)
        {
            (mInfoTextView).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Unlike the phone and email cases, this listener sits on the value text
                    // rather than the whole row, and it passes the sectionId given to
                    // setFieldClickable to the links manager.
                    GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
                }
            });
        }
    }
}
