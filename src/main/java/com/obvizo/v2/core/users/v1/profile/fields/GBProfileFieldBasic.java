/*
 * Builds one profile field that shows a configured text value either as a title label plus a
 * read-only text view, or, in edit mode, as a GBTextField set up for the field's type. initField
 * inflates one of two layouts, so mInfoTextView is looked up only outside edit mode, while
 * mInfoEditText is looked up in both. initFieldWithData fills whichever of the two views exists.
 * The getters, isFieldFilled and isRegexOK read mInfoEditText back. Type-specific rules cover the
 * keyboard type, line counts, validators and how numbers, mails, phones and URLs are checked.
 */
package com.obvizo.v2.core.users.v1.profile.fields;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBMandatoryFieldInputValidator;
import com.obvizo.v2.core.common.views.material.edittext.validators.GBWebsiteInputValidator;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsField;
import com.obvizo.v2.core.users.v1.profile.utils.GBProfileFieldBaseUIParemeters;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.data.SettingsConstants.ProfileFieldType;

/**
 * Field displaying a simple text value, editable in edit mode
 *
 */
public class GBProfileFieldBasic extends GBProfileFieldCommon {
	// views ----------------------------------------------------------------------------------------------------------
	protected TextView mInfoTextView;
	protected GBTextField mInfoEditText;
	private TextView mEndtitle;

	// ----------------------------------------------------------------------------------------------------------------
	private static final int ID = R.layout.profile_field_basic;
	private static final int ID_EDITMODE = R.layout.profile_field_basic_editmode;

	// --- Contruction
	public GBProfileFieldBasic(Context context) {
		super(context);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBProfileFieldBasic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// ----------------------------------------------------------------------------------------------------------------
	// --- Init

	@Override
	public void initField(String sectionId, int index, boolean editMode, GBProfileFieldBaseUIParemeters params) {
		super.initField(sectionId, index, editMode, params);
		// The layout is chosen by mode and must be inflated before any findViewById below.
		// super.initField runs first because mFieldType, mIsRequired and mIsLast, read here, are
		// set there.
		inflate(getContext(), editMode ? ID_EDITMODE : ID, this);
		mEndtitle = findViewById(R.id.profile_field_endtitle);
		// Looked up in both modes; initFieldWithData checks it for null before using it.
		mInfoEditText = findViewById(R.id.profile_field_infos_title_edittext);
		if(editMode){
			// Needs mFieldType and mSectionId from super.initField and mInfoEditText found above.
			setFieldSettings(params.mFieldisRtl);
			// When no valid name is configured, the title falls back to getSpecificName, which
			// gives an empty string for types other than NAME, LOCATION and DESCRIPTION.
			String title = Settings.getGbsettingsSectionsFieldsName(sectionId, index);
			if (!Utils.isStringValid(title)) {
				title = getSpecificName();
			}
			// Required fields get " *" appended, e.g. "Name" becomes "Name *".
			mInfoEditText.setTitle(mIsRequired ? title + " *" : title);
			if (mIsRequired) {
				// Required external links get a website validator instead of the plain mandatory
				// one; optional fields get no validator here and are only checked through
				// isFieldReadyToBeSent.
				if(mFieldType == ProfileFieldType.EXTERNAL_LINK)
					mInfoEditText.getInputValidators().add(new GBWebsiteInputValidator());
				else
					mInfoEditText.getInputValidators().add(new GBMandatoryFieldInputValidator());
			}

			// Set EditText spacing
			mInfoEditText.setSpacingEnabled(!mIsLast);

			// Input type, line limits and hint are applied last, keyed on mFieldType.
			setEditTextInput();
		}
		else {
			mInfoTextView = findViewById(R.id.profile_field_infos_title);
			if (mFieldType == SettingsConstants.ProfileFieldType.EXTERNAL_LINK) {
				// In display mode an external link is clickable and hands the shown text and
				// sectionId to GBLinksManager.
				mInfoTextView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						GBLinksManager.instance().processLink(getContext(), mInfoTextView.getText().toString(), sectionId);
					}
				});
			}

			mEndtitle.setTextColor(mFieldEntitledColor);
			mEndtitle.setTextSize(mFieldEntitledSize);
			mEndtitle.setTypeface(mFieldEntitledTypeface);

			// Same name fallback as the edit-mode title, but without the required marker.
			String display = Settings.getGbsettingsSectionsFieldsName(sectionId, index);
			if (!Utils.isStringValid(display)) {
				display = getSpecificName();
			}
			mEndtitle.setText(display);

			mInfoTextView.setTextColor(mFieldInfosColor);
			mInfoTextView.setTextSize(mFieldInfosSize);
			mInfoTextView.setTypeface(mFieldInfosTypeface);

			// Separator color
			View separatorView = findViewById(R.id.profile_field_infos_separator);
			// The separator color comes from the profile section's settings, not from sectionId.
			separatorView.setBackgroundColor(Settings.getGbsettingsSectionsSeparatorcolor(Settings.getProfileSectionId()));
			setGravity(15);
		}
		// Called in both modes, but setupLayoutDirection only acts when editMode is false.
		setupLayoutDirection(Settings.getGbsettingsSectionsIsrtl(sectionId), editMode);
	}

	/**
	 * Picks GBSettingsField styling by type: text-like types share the edit field settings, DATE
	 * uses the date picker settings with a calendar icon key on its default, focus and complete
	 * states, and DROPDOWN uses its own. Other types leave settings null, so nothing is applied.
	 */
	private void setFieldSettings(boolean profileIsRtl){
		GBSettingsField settings = null;
		switch (mFieldType) {
		case NAME:
		case MAIL:
		case PHONE:
		case TEXT:
		case NUMBER:
		case DESCRIPTION:
		case PARAGRAPH:
		case LOCATION:
		case EXTERNAL_LINK:
			settings = Settings.getGbsettingsSectionsEditField(mSectionId);
			break;
		case DATE:
			settings = Settings.getGbsettingsSectionsEditDatePicker(mSectionId);
			settings.setIconsKey("", "calendar");
			settings.getFocus().setIconsKey("", "calendar");
			settings.getComplete().setIconsKey("", "calendar");
			break;
		case DROPDOWN:
			settings = Settings.getGbsettingsSectionsEditDropdown(mSectionId);
			break;
		default:
			break;
		}
		if(settings != null)
			mInfoEditText.setGBSettingsField(settings, profileIsRtl);
	}

	// ------ layout direction
	private void setupLayoutDirection(boolean isRtl, boolean editMode) {
		// Only display mode is handled; in edit mode mInfoTextView was never looked up.
		if(!editMode){
			// set text align inside the layout
			LayoutParams params = (LayoutParams) mInfoTextView.getLayoutParams();
			// Aligns the value to the end edge for RTL sections and to the start otherwise; the
			// title's gravity follows with RIGHT or LEFT.
			params.addRule(isRtl ? ALIGN_PARENT_END : ALIGN_PARENT_START);
			mInfoTextView.setLayoutParams(params);
			mEndtitle.setGravity(isRtl ? Gravity.RIGHT : Gravity.LEFT);
		}
	}

	@Override
	public void initFieldWithData(String info, boolean edition) {
		// If edition is true but mInfoEditText is null, the value goes to mInfoTextView instead
		// when that exists.
		if (edition && null != mInfoEditText) {
			mInfoEditText.setText(info);
		} else if (null != mInfoTextView) {
			mInfoTextView.setText(info);
		}
	}

	@Override
	public String getFieldDataAsSimpleString() {
		switch (mFieldType) {
		case NUMBER:
			// NUMBER turns a decimal comma into a dot, e.g. "3,5" returns "3.5", matching what
			// isRegexOK parses.
			return mInfoEditText.getText().toString().replace(",", ".");
		default:
			return mInfoEditText.getText().toString();
		}
	}

	private void setEditTextInput() {
		switch (mFieldType) {
		case PARAGRAPH:
		case DESCRIPTION:
			mInfoEditText.setSingleLine(false);
			if (mFieldType == ProfileFieldType.PARAGRAPH) {
				// For PARAGRAPH the keyboard shows no action key, so Enter inserts a new line.
				mInfoEditText.getSimpleEditText().setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
			}
			mInfoEditText.setMinLines(2);
			mInfoEditText.setMaxLines(6);

			// Lets a focused multi-line field scroll its own text inside a scrolling parent.
			mInfoEditText.setOnTouchListener(new View.OnTouchListener() {
				@Override 
				public boolean onTouch( View v, MotionEvent event ) {
					// While focused, the field claims the touch stream from its parent; returning
					// false still lets the view handle the event itself.
					if (mInfoEditText.hasFocus() ) {
						// Disallow parent (scrollview for instance) to take over touch events
						v.getParent().requestDisallowInterceptTouchEvent(true);
						switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
						// A scroll action gives the stream back to the parent and is consumed by
						// returning true.
						case MotionEvent.ACTION_SCROLL:
							// Allow parent to take over when it touches the scroll bar
							v.getParent().requestDisallowInterceptTouchEvent(false);
							return true;
						}
					}
					return false;
				}
			});
			break;
		case PHONE:
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case NUMBER:
			// Number keyboard allowing decimals and a sign.
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_NUMBER_FLAG_SIGNED);
			break;
		case NAME:
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
			break;
		case MAIL:
			mInfoEditText.getSimpleEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case EXTERNAL_LINK:
			// No break: EXTERNAL_LINK also gets the single-line setup of TEXT below.
			mInfoEditText.setHint("https://");
			// falls through to single line setup
		case TEXT:
			mInfoEditText.setMaxLines(1);
			mInfoEditText.setSingleLine(true);
			break;
		default:
			break;
		}	
	}

	// ----------------------------------------------------------------------------------------------------------------
	// --- Data manipulation

	@Override
	protected boolean isFieldFilled() {
		// Filled means the edit text holds a string that Utils.isStringValid accepts.
		return Utils.isStringValid(mInfoEditText.getText().toString());
	}

	/**
	 * Localized fallback label used when the settings give no valid name.
	 */
	public String getSpecificName() {
		String display = "";
		switch (mFieldType) {
		case NAME:
			display = Languages.getName();
			break;
		case LOCATION:
			display = Languages.getLocation();
			break;
		case DESCRIPTION:
			display = Languages.getEventDescriptionTitle();
			break;
		default:
			break;
		}
		return display;
	}

	@Override
	protected boolean isRegexOK() {
		// ok starts false; each branch below decides, and the default case accepts.
		boolean ok = false;
		final String value = mInfoEditText.getText().toString();
		switch (mFieldType) {
		case NUMBER:
			//For numbers replace ',' by '.' before parsing
			String tmp = value.replace(",", ".");
			// After the comma swap, "1,5" parses as 1.5 and sets ok; "abc" throws and ok stays
			// false.
			try {
				Float.parseFloat(tmp);
				ok = true;
			} catch (Exception ex) {
			}
			break;
		case MAIL:
			// Mail must not start with a dot, must contain an @, and must end with a dot plus 2 to
			// 10 letters.
			ok = Utils.isRegexValid(value, "^(?!\\.)[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,10}$");
			break;
		case PHONE:
			// Phone allows only digits, comma, dot, space, hyphen, parentheses, plus, star and
			// hash, e.g. "+1 (555) 123-456".
			ok = Utils.isRegexValid(value, "^[0-9,. \\-()+*#]+$");
			break;
		case EXTERNAL_LINK:
			// A link must be non-null and pass Android's URLUtil.isValidUrl.
			if (Utils.isStringNonNull(value) && URLUtil.isValidUrl(value)) {
				ok = true;
			}
			break;
		default:
			ok = true;
			break;
		}
		return ok;
	}

	@Override
	public void animateFieldError() {
		// Forces the text field's validators to run and show their state; EXTERNAL_LINK also shows
		// a short invalid-URL toast.
		mInfoEditText.forceInputValidation();
		switch (mFieldType) {
		case EXTERNAL_LINK:
			Toast.makeText(getContext(), Languages.getInvalidUrl(), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
