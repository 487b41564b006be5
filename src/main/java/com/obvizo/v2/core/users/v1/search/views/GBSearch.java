/*
 * Base row for one advanced-search filter: a full-width view whose subclasses place their own
 * input inside it. A subclass constructor inflates its layout. initField then reads the field's
 * id, type and colors from Settings by profile section and field position, and the subclass binds
 * its widget. getFieldDataAsJson wraps the subclass's string value under the field id, and
 * recoverLastSelection restores what the last read captured.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public abstract class GBSearch extends RelativeLayout {

    protected SettingsConstants.ProfileFieldType mFieldType;
    protected String mFieldTypeString;
    protected String mId;
    protected int mFieldBackgroundColor;
    protected int mFieldTextColor;
    protected int mFieldBorderColor;


    public GBSearch(Context context) {
        super(context);
        // Every row fills the parent's width and wraps its height, with a 15dp top gap converted
        // to pixels for the screen density.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15.0f, getContext()), 0, 0);

    }

    public GBSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15.0f, getContext()), 0, 0);
    }

    public GBSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, UiUtils.convertDpToPixel(15.0f, getContext()), 0, 0);
    }

    public void initField(String searchSectionID, String profileSectionID, int fieldPosition){

        mId = Settings.getGbsettingsSectionsFieldsId(profileSectionID, fieldPosition);
        // The background color comes from the search section, not the profile section, with its
        // configured opacity applied through UiUtils.addOpacity.
        mFieldBackgroundColor = UiUtils.addOpacity(Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundcolor(searchSectionID),
                Settings.getGbsettingsSectionsSearchAdvancedsearchBackgroundopacity(searchSectionID));
        mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(profileSectionID, fieldPosition);
        mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(profileSectionID, fieldPosition);
        mFieldBorderColor = Color.parseColor("#ededed");
        mFieldTextColor =  Color.parseColor("#717171");

    }

    public abstract void recoverLastSelection();
    public abstract String getFieldDataAsSimpleString();
    public JsonNode getFieldDataAsJson(){
        // Yields a one-key object such as {"f1":"3"} for id f1 and value 3. It relies on initField
        // having set mId, and it calls the subclass getter, so any state that getter records is
        // updated too.
        return JsonNodeFactory.instance.objectNode().put(mId, getFieldDataAsSimpleString());
    }
    public String getFieldId(){
        return mId;
    }
    public SettingsConstants.ProfileFieldType getSearchFieldType(){
        return mFieldType;
    }
}
