package com.obvizo.v2.core.users.v1.profile.utils;

import android.content.Context;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldBasic;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDate;
import com.obvizo.v2.core.users.v1.login.views.GBNextstepFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldDropdown;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldEmpty;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldBasic;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldCommon;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldDate;
import com.obvizo.v2.core.users.v1.profile.fields.GBPublicProfileFieldEmpty;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only static members, so this class is never instantiated.
 */
public abstract class GBProfileUtils {

	private static final String TAG = GBProfileUtils.class.getSimpleName();

	/**
	 * Create a profile edit field for a field
	 * @param context the Context
	 * @param sectionId the section id to retrieve settings
	 * @param fieldIndex the index of the field
	 * @param params the UI parameters of the field
	 * @return the corresponding GBProfileFieldCommon
	 */
	public static GBProfileFieldCommon createEditProfileField(Context context, String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters params) {

		GBProfileFieldCommon field;
		// The field type comes from the settings of sectionId at fieldIndex. Any type not listed
		// falls back to an empty field, so a non-null field is always returned.
		switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex)) {
			case PHONE:
			case NUMBER:
			case LOCATION:
			case TEXT:
			case PARAGRAPH:
			case NAME:
			case MAIL:
			case EXTERNAL_LINK:
			case DESCRIPTION:
				field = new GBProfileFieldBasic(context);
				break;
			case DROPDOWN:
				field = new GBProfileFieldDropdown(context);
				break;
			case DATE:
				field = new GBProfileFieldDate(context);
				break;
			default:
				field = new GBProfileFieldEmpty(context);
				break;
		}
		// This is the only factory that passes true to initField; the other field factories pass
		// false.
		field.initField(sectionId, fieldIndex, true, params);
		return field;
	}

	/**
	 * Create a nextstep edit field for a field
	 * @param context the Context
	 * @param sectionId the section id to retrieve settings
	 * @param fieldIndex the index of the field
	 * @param params the UI parameters of the field
	 * @return the corresponding GBProfileFieldCommon
	 */
	public static GBProfileFieldCommon createNextStepField(Context context, String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters params) {

		GBProfileFieldCommon field;
		// The type is looked up in the profile section, not in sectionId. sectionId only reaches
		// initField.
		switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), fieldIndex)) {
			case PHONE:
			case NUMBER:
			case LOCATION:
			case TEXT:
			case PARAGRAPH:
			case NAME:
			case MAIL:
			case EXTERNAL_LINK:
			case DESCRIPTION:
				field = new GBNextstepFieldBasic(context);
				break;
			case DROPDOWN:
				field = new GBNextstepFieldDropdown(context);
				break;
			case DATE:
				field = new GBNextstepFieldDate(context);
				break;
			default:
				field = new GBProfileFieldEmpty(context);
				break;
		}
		field.initField(sectionId, fieldIndex, false, params);
		return field;
	}

	/**
	 * Create a profile field for a field
	 * @param context the Context
	 * @param sectionId the section id to retrieve settings
	 * @param fieldIndex the index of the field
	 * @param params the UI parameters of the field
	 * @return the corresponding GBProfileFieldCommon
	 */
	public static GBProfileFieldCommon createProfileField(Context context, String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters params) {

		GBProfileFieldCommon field;
		switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(sectionId, fieldIndex)) {
			case PHONE:
			case NUMBER:
			case LOCATION:
			case TEXT:
			case PARAGRAPH:
			case NAME:
			case MAIL:
			case EXTERNAL_LINK:
			case DESCRIPTION:
				field = new GBProfileFieldBasic(context);
				break;
			case DROPDOWN:
				field = new GBProfileFieldDropdown(context);
				break;
			case DATE:
				field = new GBProfileFieldDate(context);
				break;
			default:
				field = new GBProfileFieldEmpty(context);
				break;
		}
		field.initField(sectionId, fieldIndex, false, params);
		return field;
	}
	
	
	/**
	 * Create a public profile field for a field
	 * @param context the Context
	 * @param sectionId the section id to retrieve settings
	 * @param fieldIndex the index of the field
	 * @param params the UI parameters of the field
	 * @return the corresponding GBPublicProfileFieldCommon
	 */
	public static GBPublicProfileFieldCommon createPublicProfileField(Context context, String sectionId, int fieldIndex, GBProfileFieldBaseUIParemeters params) {

		GBPublicProfileFieldCommon field;
		// The type is looked up in the profile section. DROPDOWN is shown with the basic public
		// field, since a public profile has no dropdown variant here.
		switch (Settings.getGbsettingsSectionsProfileFieldsFieldtype(Settings.getProfileSectionId(), fieldIndex)) {
			case PHONE:
			case NUMBER:
			case LOCATION:
			case TEXT:
			case PARAGRAPH:
			case NAME:
			case MAIL:
			case EXTERNAL_LINK:
			case DESCRIPTION:
			case DROPDOWN:
				field = new GBPublicProfileFieldBasic(context);
				break;
			case DATE:
				field = new GBPublicProfileFieldDate(context);
				break;
			default:
				field = new GBPublicProfileFieldEmpty(context);
				break;
		}
		field.initField(sectionId, fieldIndex, params);
		return field;
	}

	/**
	 * Public method to retrieve a date of format inputPattern and convert it to an outputPattern.
	 *
	 * @param date the date string to convert
	 * @param inputPattern the pattern of the given date
	 * @param outputPattern the pattern of the returned date
	 *
	 * @return the converted date, or the given date if it can't be parsed
	 */

	public static String getDateFormattedString(String date, String inputPattern, String outputPattern) {

		// A malformed pattern throws IllegalArgumentException, which is not caught below. For
		// example, input "yyyy-MM-dd" and output "dd/MM/yyyy" reorder the same date.
		DateFormat inputDateFormat = new SimpleDateFormat(inputPattern);
		DateFormat outputDateFormat = new SimpleDateFormat(outputPattern);
		try {
			// DateFormat.parse(String) need not consume the whole text, so trailing characters
			// after a valid date are ignored. A null date throws NullPointerException, not
			// ParseException.
			return outputDateFormat.format(inputDateFormat.parse(date));
		} catch (ParseException e) {
			GBLog.e(TAG, "Impossible to parse send date", e);
			return date;
		}

	}

	/**
	 * Orders push settings alphabetically.
	 *
	 * @param pushSettings Map of array of pushSettings organized by sectionId.
	 * @return Ordered map of push settings
	 */
	public static Map orderPushSettingsAlphabetically(Map pushSettings) {
		// LinkedHashMap keeps insertion order, which is the sorted title order. Null or empty
		// input yields an empty map, never null.
		Map orderedPushSettings = new LinkedHashMap();

		if (pushSettings == null || pushSettings.isEmpty()) {
			return orderedPushSettings;
		}

		//Create an array of sections titles
		ArrayList sectionsTitleArray = new ArrayList();
		for (Object keySectionId : pushSettings.keySet()) {
			String sectionId = (String) keySectionId;
			String sectionTitle = Settings.getGbsettingsSectionsTitle(sectionId);
			sectionsTitleArray.add(sectionTitle);
		}

		//Sort sections titles
		Collections.sort(sectionsTitleArray);

		//Add each pushSetting array corresponding to the sorted sections titles to a new Map
		for (Object sectionTitle : sectionsTitleArray) {
			// Duplicate titles appear once per section in the sorted list. The containsKey check
			// makes each repeat pick the next section with that title that has not been added yet.
			for (Object keySectionId : pushSettings.keySet()) {
				String sectionId = (String) keySectionId;
				if ((Settings.getGbsettingsSectionsTitle(sectionId)).equals(sectionTitle) && (!orderedPushSettings.containsKey(sectionId))) {

					//Order the ArrayList for a section alphabetically
					Collections.sort((List) pushSettings.get(sectionId), new Comparator<GBPushSetting>() {
						@Override
						public int compare(GBPushSetting pushSetting, GBPushSetting t1) {
							// A null subsection title on either side counts as equal. Otherwise
							// titles compare ignoring case.
							if (pushSetting.getSubsectionTitle() != null && t1.getSubsectionTitle() != null) {
								return pushSetting.getSubsectionTitle().compareToIgnoreCase(t1.getSubsectionTitle());
							}
							return 0;
						}
					});
					//Add value to the new map

					orderedPushSettings.put(sectionId, (List<GBPushSetting>) pushSettings.get(sectionId));
					// Stops at the first not-yet-added section matching this title.
					break;
				}
			}
		}

		return orderedPushSettings;
	}
}
