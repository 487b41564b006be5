/*
 * Provides a single text input for one configurable sign-up step field, whose title, required flag
 * and type come from Settings for a section id and position. initField must run first: it creates
 * mInfoEditText, which every other method reads. It also styles the input by field type, adds a
 * validator when the field is required and sets keyboard and line options. isFieldFilled and
 * isRegexOK judge the content, getFieldDataAsSimpleString reads it, and animateFieldError shows
 * the validators' error state. initFieldWithData fills the input from saved data.
 */
package com.obvizo.v2.core.users.v1.login.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class GBNextstepFieldBasic extends GBProfileFieldCommon {

	protected GBTextField mInfoEditText;
	private static final int EDITTEXT_BORDER_COLOR = Color.parseColor("#dbdbdb");
	
	public GBNextstepFieldBasic(Context context) {
		super(context);
	}

	public GBNextstepFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBNextstepFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Whitespace-only input counts as empty because of the trim. isRegexOK below works on the
	 * untrimmed text.
	 */
	@Override
	protected boolean isFieldFilled() {
		return Utils.isStringValid(mInfoEditText.getText().toString().trim());
	}
	
	@Override
  	protected boolean isRegexOK() {
		String data = mInfoEditText.getText().toString();
		boolean regexOk = true;
		// Only NUMBER, PHONE, MAIL and EXTERNAL_LINK are checked; every other type returns true.
		switch (mFieldType) {
		case NUMBER:
			// A comma decimal separator is accepted by swapping it for a dot before parsing. For
			// example, "3,5" becomes "3.5" and passes, while "3,5,1" becomes "3.5.1" and fails.
			// Any parse exception marks the value invalid.
			data = data.replace(",", ".");
			try {
				Float.parseFloat(data);
			} catch (Exception e) {
				regexOk = false;
			}
			break;
		case PHONE:
			// Needs at least one character, and every character must be a digit, space, comma,
			// dot, dash, parenthesis, plus, star or hash. For example, "+33 (1) 23-45" passes and
			// "12a" fails.
			regexOk = Utils.isRegexValid(data, "^[0-9,. \\-()+*#]+$");
			break;
		case MAIL:
			// The part before @ may not start with a dot, and the ending needs a dot followed by 2
			// to 10 letters. The pattern writes those letters as the A-Z range.
			regexOk = Utils.isRegexValid(data, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
			break;
		case EXTERNAL_LINK:
			// Null text fails outright; otherwise the verdict is whatever Android's
			// URLUtil.isValidUrl returns.
			regexOk = Utils.isStringNonNull(data) && URLUtil.isValidUrl(data);
			break;
		default:
			break;
		}
		return regexOk;
  }
	
  @Override
  public String getFieldDataAsSimpleString() {
		String data;
		switch (mFieldType) {
		case NUMBER:
			// Applies the same comma-to-dot swap as isRegexOK, so the returned number is in the
			// form that was validated. Other types return the raw, untrimmed text.
			data = mInfoEditText.getText().toString().replace(",", ".");
			break;
		default:
			data = mInfoEditText.getText().toString();
		}
		return data;
  }
	
	@Override
	public void initField(String sectionId, int fieldPosition, boolean displayNotice, GBProfileFieldBaseUIParemeters uiParemeters) {
		// The parent is always told not to display a notice, whatever the caller passed.
		super.initField(sectionId, fieldPosition, false, uiParemeters);

		// mInfoEditText is created only here, so any method that reads it throws
		// NullPointerException if called before initField.
		mInfoEditText = new GBTextField(getContext());
		addView(mInfoEditText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setPadding(0, 0, 0, 0);

		// The margins are changed on the params assigned by addView and then pushed back with
		// setLayoutParams so that the change takes effect.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mInfoEditText.getLayoutParams();
		params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.login_margin);
		params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.login_margin);

		mInfoEditText.setLayoutParams(params, true);
		
		// Must come after mInfoEditText exists, because the settings are applied directly to it.
		setFieldSettings(uiParemeters.mFieldisRtl);

		String fieldName = Settings.getGbsettingsSectionsFieldsName(sectionId, fieldPosition);
		// A missing or invalid configured name falls back to a type name, such as the localized
		// NAME label. Types without one get an empty title.
		if (!Utils.isStringValid(fieldName)) {
			fieldName = getSpecificName();
		}

		// A required field gets a trailing asterisk, for example "Name*", and one validator:
		// EXTERNAL_LINK gets the website validator and every other type the mandatory-field one.
		if (Settings.getGbsettingsSectionsFieldsRequired(sectionId, fieldPosition)) {
			fieldName += "*";
			if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {
				mInfoEditText.getInputValidators().add(new GBWebsiteInputValidator());
			} else {
				mInfoEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
			}
		}

		mInfoEditText.setTitle(fieldName);
		setEditTextInput();

		// Spacing below the field is turned off for the last field of the step.
		mInfoEditText.setSpacingEnabled(!mIsLast);
	}

	/**
	 * Text-like types share the sign-up name-field style. DATE uses the date-picker style, with
	 * the calendar icon key set on its default, focus and complete states. Any other type, such as
	 * DESCRIPTION, leaves the input without these settings.
	 */
	private void setFieldSettings(final boolean isRtl) {
		GBSettingsField gbSettingsField = null;
		switch (mFieldType) {
			case NAME:
			case LOCATION:
			case TEXT:
			case PARAGRAPH:
			case MAIL:
			case PHONE:
			case EXTERNAL_LINK:
			case NUMBER:
				gbSettingsField = Settings.getGbsettingsLoginSignUpNameField();
				break;
			case DATE:
				gbSettingsField = Settings.getGbsettingsLoginSignUpDatePicker();
				gbSettingsField.setIconsKey("", "calendar");
				gbSettingsField.getFocus().setIconsKey("", "calendar");
				gbSettingsField.getComplete().setIconsKey("", "calendar");
				break;
			}
		if (gbSettingsField != null) {
			mInfoEditText.setGBSettingsField(gbSettingsField, isRtl);
		}
	}
	
	@Override
	public void initFieldWithData(String data, boolean justTryErrorFeedback) {
		mInfoEditText.setText(data);
	}
	
	/**
	 * Returns an empty string for every type other than NAME, LOCATION and DESCRIPTION.
	 */
	public String getSpecificName() {
		String name = "";
		switch (mFieldType) {
		case NAME:
			name = Languages.getName();
			break;
		case LOCATION:
			name = Languages.getLocation();
			break;
		case DESCRIPTION:
			name = Languages.getEventDescriptionTitle();
			break;
		default:
			break;
		}
		return name;
	}
	
	private void setEditTextInput() {
		switch (mFieldType) {
		// PARAGRAPH allows several lines, with at least 2 shown. IME_FLAG_NO_ENTER_ACTION keeps
		// the Enter key from becoming an action button, so it can insert line breaks.
		case PARAGRAPH:
			mInfoEditText.setSingleLine(false);
			mInfoEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			mInfoEditText.setMinLines(2);
			break;
		case NUMBER:
			// The number class with the signed and decimal flags lets the keyboard offer a minus
			// sign and a decimal separator.
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case PHONE:
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case MAIL:
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case NAME:
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		case LOCATION:
		case EXTERNAL_LINK:
		case TEXT:
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void animateFieldError() {
		mInfoEditText.forceInputValidation();
	}


}
