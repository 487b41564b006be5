/*
 * Abstract base for profile field views: a RelativeLayout that loads each field's configuration
 * from Settings by section id and index, and copies colors, sizes and typefaces from a shared
 * parameters object. Subclasses call initField first, then fill the view with initFieldWithData,
 * and implement the filled, validity and error hooks. isFieldReadyToBeSent combines those hooks
 * with the required flag, and getFieldDataAsJson packages the type string, value and name.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldState;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

import org.json.JSONObject;

/**
 * Common to all profile filed, basic empty layout + common data (type, field 
 * id ...)
 */
public abstract class GBProfileFieldCommon extends RelativeLayout {
	private static final String TAG = "GBProfileFieldCommon";
	
	protected int mFieldBorderColor;
	protected int mFieldEntitledColor;
	protected int mFieldEntitledSize;
	protected Typeface mFieldEntitledTypeface;
	protected int mFieldInfosColor;
	protected int mFieldInfosSize;
	protected Typeface mFieldInfosTypeface;

	protected String mFieldTypeString;
	protected String mId;
	protected String mName; 
	protected String mSectionId;
	/**
	 * Stays UNKNOWN until initField loads the configured type.
	 */
	protected ProfileFieldType mFieldType = ProfileFieldType.UNKNOWN;
	protected boolean mIsRequired;
	protected boolean mIsLast;
	/**
	 * Stays PUBLIC until initField loads the configured state.
	 */
	private ProfileFieldState mFieldState = ProfileFieldState.PUBLIC;

	public enum IconPosition { LEFT, TOP, RIGHT, BOTTOM } ;

	// --- Contruction
	public GBProfileFieldCommon(Context context) {
		// Each constructor sets full-width, wrap-content layout params by default.
		super(context);
		// set default layout params
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public GBProfileFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Field initialisation, common part, called by child field classes
	 */
	public void initField(String sectionId, int index, boolean editMode, GBProfileFieldBaseUIParemeters params) {
		mId = Settings.getGbsettingsSectionsFieldsId(sectionId, index);
		mFieldType = Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, index);
		mFieldTypeString = Settings.getGbsettingsSectionsProfileFieldsFieldtypeString(sectionId, index);
		mIsRequired = Settings.getGbsettingsSectionsFieldsRequired(sectionId, index);
		mFieldEntitledColor = params.mFieldEntitledColor;
		mFieldEntitledSize = params.mFieldEntitledSize;
		mFieldEntitledTypeface = params.mFieldEntitledTypeface;
		mFieldInfosColor = params.mFieldInfosColor;
		mFieldInfosSize = params.mFieldInfosSize;
		mFieldInfosTypeface = params.mFieldInfosTypeface;
		// A border color of 0 is treated as unset and replaced by a light gray.
		mFieldBorderColor = params.mFieldBorderColor != 0 ? params.mFieldBorderColor : Color.parseColor("#DDDDDD");

		mName = Settings.getGbsettingsSectionsFieldsName(sectionId, index);
		mFieldState = Settings.getGbsettingsSectionsFieldsState(sectionId, index);
		mSectionId = sectionId;

		int fieldsCount = Settings.getGbsettingsSectionsFieldsCount(sectionId);
		// Marks the final field of the section, e.g. with 5 fields only index 4 is last;
		// subclasses use it to turn off spacing after that field.
		mIsLast = index == fieldsCount - 1;
	}

	public abstract void initFieldWithData(String info, boolean edition);

	// --- get / set
	public ProfileFieldType getFieldType() {
		return mFieldType;
	}

	public ProfileFieldState getFieldState() {
		return mFieldState;
	}

	public String getFieldId() {
		return mId;
	}

	public abstract String getFieldDataAsSimpleString();

	/**
	 * Get the field data as json representation
	 */
	public JSONObject getFieldDataAsJson() {
		// A failing put is logged and the partly filled object is still returned, never null.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", mFieldTypeString);
			obj.put("value", getFieldDataAsSimpleString());
			obj.put("name", mName);
		} catch (Exception ex) {
			GBLog.e(TAG, "error on building field data json");
		}
		return obj;
	}

	public boolean isFieldReadyToBeSent() {
		// Filled fields must pass isRegexOK, and empty fields pass only when not required: an
		// empty optional field gives true, an empty required one false, and a filled non-numeric
		// NUMBER field false.
		return isFieldFilled() ? isRegexOK() : !mIsRequired;
	}

	/**
	 * Called to check if the field has been filled with data
	 */
	protected abstract boolean isFieldFilled();

	/**
	 * Called to check if the field has valid data
	 */
	protected abstract boolean isRegexOK();

	/**
	 * Called to animate the field error in case of field
	 * not valid data
	 */
	public abstract void animateFieldError();
}
