/*
 * Provides a single-choice dropdown for a sign-up step field whose title, required flag and
 * choices come from Settings for a section id and position. initField creates mDropdown and fills
 * it with the choices; the other methods read it, so initField must run first. Stored data is a
 * choice index written as a string. getFieldDataAsSimpleString returns the dropdown's selected
 * position, and initFieldWithData reads a number back and selects the matching entry from
 * mChoices.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.dropdown.GBDropdown;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Arrays;

public class GBNextstepFieldDropdown extends GBProfileFieldCommon {
	
	private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
	private GBDropdown mDropdown;
	private String mSectionId;
	private ArrayList mChoices;

	public GBNextstepFieldDropdown(Context context) {
		super(context);
	}

	public GBNextstepFieldDropdown(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNextstepFieldDropdown(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected boolean isFieldFilled() {
		// Counts as filled only when an item is selected and the list has more than one entry, so
		// a list with a single choice never counts as filled.
		return !mDropdown.getSelectedItem().isEmpty() && mDropdown.getDropdownItemList().size() > 1;
  }
	
	@Override
	protected boolean isRegexOK() {
		return true;
	}
	
	@Override
  	public String getFieldDataAsSimpleString() {
		if (mDropdown.getSelectedItem().isEmpty() || mDropdown.getDropdownItemList().size() <= 1)
			return "";
		// Returns the selected position, for example "2", unchanged by formatToJson. Under the
		// same conditions that make isFieldFilled false, it returns an empty string instead.
		return formatToJson(String.valueOf(mDropdown.getSelectedItemPosition()));
  	}

	private String formatToJson(String data) {
        return data;
	}
	
	@Override
	public void initField(String sectionId, int fieldPosition, boolean displayNotice, GBProfileFieldBaseUIParemeters uiParemeters) {
		
		// Unlike the text field, this passes the caller's displayNotice on to the parent.
		super.initField(sectionId, fieldPosition, displayNotice, uiParemeters);
		
		mSectionId = sectionId;

		mDropdown = new GBDropdown(getContext());
		addView(mDropdown, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setPadding(0, 0, 0, 0);

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDropdown.getLayoutParams();
		params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.login_margin);
		params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.login_margin);

		mDropdown.setLayoutParams(params, true);
		mDropdown.setGBSettingsField(Settings.gbSettingsLoginSignUpDropdown(), uiParemeters.mFieldisRtl);

		String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldPosition);
		// A required field gets a trailing asterisk on its title and the mandatory-field
		// validator. Here, a missing configured name has no fallback.
		if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldPosition)) {
			fieldName += "*";
			mDropdown.getInputValidators().add(new GBMandatoryFieldInputValidator());
		}

		mDropdown.setTitle(fieldName);
		String[] choices = Settings.getGbsettingsSectionsFieldsChoices(sectionId, fieldPosition);
		mChoices = new ArrayList<String>();
		// The same list is handed to the dropdown, and initFieldWithData indexes into it.
		if (choices.length > 0)
			mChoices.addAll(Arrays.asList(choices));
		mDropdown.setDropdownItemList(mChoices);

		mDropdown.setSpacingEnabled(!mIsLast);
	}

	@Override
	public void initFieldWithData(String data, boolean justTryErrorFeedback) {
		// Does nothing until initField has created the dropdown.
		if (mDropdown != null) {
			int position = -1;
			try {
				// The stored number is shifted up by one before indexing mChoices. For example,
				// "0" selects mChoices.get(1) and "2" selects mChoices.get(3). Text that is not an
				// integer is logged and leaves position at -1.
				position = Integer.valueOf(data) + 1;
			} catch (Exception e) {
				GBLog.e("nextstep dropdown", "problem on dropdown", e);
			}
			// Out-of-range positions are ignored and the selection is left unchanged. For example,
			// "4" with 5 choices gives position 5, which selects nothing.
			if (position > -1 && position < mChoices.size())
				mDropdown.setSelectedItem((String) mChoices.get(position));
		}
	}

	@Override
	public void animateFieldError() {
		mDropdown.forceInputValidation();
	}


}
