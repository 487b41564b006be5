/*
 * Choice search row backed by a Spinner. initField binds the spinner, gives it the search
 * background and fills it with a leading "all" entry followed by the field's configured choices. A
 * read returns the chosen choice's index as a string, or an empty string for the "all" entry. It
 * also records the spinner position so recoverLastSelection can reselect it.
 */
package com.obvizo.v2.core.users.v1.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.adapters.SearchDropdownAdapter;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GBSearchDropdown extends GBSearch {

    private static final int ID = R.layout.search_field_dropdown;
    private Spinner mSpinner;
    private SearchDropdownAdapter mAdapter;
    /**
     * Spinner position from the last read; -1 means no read has happened yet.
     */
    private int mLastSelection;

    public GBSearchDropdown(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
        mLastSelection = -1;
    }

    public GBSearchDropdown(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
        mLastSelection = -1;
    }

    @Override
    public void initField(String searchSectionID, String profileSectionID, int fieldPosition){
        super.initField(searchSectionID, profileSectionID, fieldPosition);

        mSpinner = (Spinner) findViewById(R.id.form_field_spinner);
        mSpinner.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, mFieldBorderColor, false));
        generateSpinnerElements(profileSectionID, fieldPosition);
    }

    private void generateSpinnerElements(String profileSectionID, int fieldPosition){

        String[] tempList = Settings.getGbsettingsSectionsFieldsChoices(profileSectionID, fieldPosition);
        List<String> processList = new ArrayList<>();

        // Position 0 is the localized "all" entry, which shifts each configured choice one
        // position down.
        processList.add(Languages.getTabText("all"));
        Collections.addAll(processList, tempList);

        mAdapter =  new SearchDropdownAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item,
                processList, mFieldTextColor, Settings.getGbsettingsSectionsFieldsName(profileSectionID, fieldPosition));

        mSpinner.setAdapter(mAdapter);

    }

    @Override
    public String getFieldDataAsSimpleString() {

        mLastSelection = mSpinner.getSelectedItemPosition();
        // Subtracts one to skip the "all" entry. With choices A and B, picking B at position 2
        // returns "1", while position 0 returns an empty string.
        if(mSpinner.getSelectedItemPosition() > 0 && mAdapter.getCount() > 0)
            return String.valueOf(mSpinner.getSelectedItemPosition()-1);
        else return "";
    }

    @Override
    public void recoverLastSelection() {
        if(mLastSelection != -1){
            // Posting runs setSelection later from the spinner's message queue rather than during
            // this call.
            mSpinner.post(new Runnable() {
                @Override
                public void run() {
                    mSpinner.setSelection(mLastSelection);
                }
            });
        }
    }
}
