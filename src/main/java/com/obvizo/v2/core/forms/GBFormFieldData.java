/*
 * Turns one submitted form field, given as a JSON string, into a label and readable text for
 * display. The first key of the JSON object is taken as the field id, and the label is looked up
 * in Settings for that section and field. The value is flattened according to the field type: an
 * address object becomes a multi-line postal block, a checkbox array gives one line per entry, and
 * any other type takes the value as a string. JSON that fails to parse, or that has no keys,
 * yields an UNKNOWN field with empty id, label and content. isValidData tells whether both label
 * and content are usable.
 */
package com.obvizo.v2.core.forms;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.forms.utils.LocalizedCountries;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBFormFieldData implements Serializable {

    private String mFieldId;
    private SettingsConstants.FormsFieldType mFieldType;
    private String mContent;
    private String mLabel;

    private static final String TAG = GBFormData.class.getSimpleName();

    public GBFormFieldData(String sectionId, SettingsConstants.FormsFieldType formsFieldType, String dataContent) {
        super();
        this.mFieldType = formsFieldType;
        String resultingContent = "";
        JSONObject dataJSONObject = null;
        // A parse failure is only logged, which leaves dataJSONObject null and sends construction
        // to the UNKNOWN branch at the end.
        try {
            dataJSONObject = new JSONObject(dataContent);
        } catch (JSONException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        if (dataJSONObject != null) {
            if (dataJSONObject.keys().hasNext()) {
                // Only the key the iterator returns first is used, and any further keys in the
                // object are ignored.
                this.mFieldId = (String) dataJSONObject.keys().next();

                //We fill the label
                String label = Settings.getGbsettingsSectionsFieldsTitle(sectionId, mFieldId, Settings.getGbsettingsSectionsFieldsRequired(sectionId, mFieldId));
                // When the title fails Utils.isStringNonNull, the placeholder text is used as the
                // label instead. Both lookups pass the field's required flag.
                if (!Utils.isStringNonNull(label)) {
                    label = Settings.getGbsettingsSectionsFieldsPlaceholder(sectionId, mFieldId, Settings.getGbsettingsSectionsFieldsRequired(sectionId, mFieldId));
                }

                this.mLabel = label;

                //We fill the content
                String tmpCheckedString;
                switch (mFieldType) {
                    //JSONObject
                    case ADDRESS:
                        JSONObject addressData = dataJSONObject.optJSONObject(mFieldId);
                        if (addressData != null) {
                            String address = addressData.optString("address");
                            String address2 = addressData.optString("address2");
                            String city = addressData.optString("city");
                            String state = addressData.optString("state");
                            String zipcode = addressData.optString("zipCode");
                            String countryCode = addressData.optString("country");

                            //Handling the countryname
                            LocalizedCountries localizedCountries = LocalizedCountries.getInstance();
                            String countryName = localizedCountries.getCountryNameByCode(countryCode);

                            // Example: address "1 Main St", no address2, zipcode "12345", city
                            // "Springfield", state "IL", country name "United States" gives "1
                            // Main St\n12345 Springfield\nIL, United States".
                            this.mContent = "";
                            if (Utils.isStringValid(address)) this.mContent += address + "\n";

                            if (Utils.isStringValid(address2)) this.mContent += address2 + "\n";

                            if (Utils.isStringValid(zipcode) && Utils.isStringValid(city)) {
                                this.mContent += zipcode + " " + city + "\n";

                            } else if (Utils.isStringValid(zipcode) || Utils.isStringValid(city)) {
                                // Only one of zipcode and city passes isStringValid, so the two
                                // are joined with no separator. optString returns an empty string
                                // for a missing key, so the absent one adds no text.
                                this.mContent += zipcode + city + "\n";
                            }


                            // The comma goes in only when both parts are valid; otherwise the two
                            // are simply concatenated.
                            if (Utils.isStringValid(state) && Utils.isStringValid(countryName)) {
                                this.mContent += state + ", " + countryName;
                            } else {
                                this.mContent += state + countryName;
                            }
                        }
                        break;
                    //JSONarray
                    case CHECKBOXES:
                        // If the key holds no array, mContent is never assigned on this path.
                        JSONArray checkJsonArray = dataJSONObject.optJSONArray(mFieldId);
                        if (checkJsonArray != null) {
                            for (int i = 0; i < checkJsonArray.length(); i++) {
                                String checkedString = checkJsonArray.optString(i);
                                resultingContent += checkedString;
                                // The newline is left off after the last entry, so ["A","B"]
                                // becomes "A\nB" and an empty array gives "".
                                if (i != (checkJsonArray.length() - 1)) resultingContent += "\n";
                            }

                            this.mContent = resultingContent;
                        }
                        break;

                    //by default it  will have a json like
                    //{
                    //     "fieldId":"inputvalue"
                    // }
                    default:
                        // optString turns non-string values such as numbers into their text, and
                        // gives an empty string when the key is absent.
                        tmpCheckedString = dataJSONObject.optString(this.mFieldId);
                        if (tmpCheckedString != null) this.mContent = tmpCheckedString;
                        break;

                }


            } else {
                // An empty object such as {} ends here, with the same empty result as unparseable
                // input.
                this.mFieldId = "";
                this.mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;
                this.mLabel = "";
                this.mContent = resultingContent;
            }
        } else {
            this.mFieldId = "";
            this.mFieldType = SettingsConstants.FormsFieldType.UNKNOWN;
            this.mLabel = "";
            this.mContent = resultingContent;
        }
    }


    /**
     * Returns true only when both the label and the content pass Utils.isStringValid.
     */
    public boolean isValidData() {
        return (Utils.isStringValid(this.mLabel) && Utils.isStringValid(this.mContent)) ? true : false;
    }

    public String getContent() {
        return mContent;
    }

    public SettingsConstants.FormsFieldType getFieldType() {
        return mFieldType;
    }

    public String getLabel() {
        return mLabel;
    }
}
