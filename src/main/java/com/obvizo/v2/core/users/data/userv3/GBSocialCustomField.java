/*
 * Reads a custom-field definition from the "config" child of the given JSON object. Every field
 * stays null when its key is missing, so null means absent rather than empty. A null input or a
 * missing config leaves the whole object unset.
 */
package com.obvizo.v2.core.users.data.userv3;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GBSocialCustomField {
	private final String CONFIG = "config";
	private final String ID = "id";
	private final String CREATEDAT = "created_at";
	private final String NAME = "name";
	private final String FIELD_TYPE = "field_type";
	private final String VISIBILITY = "visibility";
	private final String REQUIRED = "required";
	private final String ACCEPTEDVALUES = "accepted_values";

	
	private String id;
	private String createdAt;
	private String name;
	private String fieldType;
	private String visibility;
	private Boolean required;
	private ArrayList acceptedValues;

	public GBSocialCustomField(JSONObject jsonObject) {
		if (jsonObject != null && jsonObject.has("config")) {
			JSONObject config = jsonObject.optJSONObject("config");
			
			if(config != null){
				this.id = config.has(ID) ? config.optString(ID) : null;
				this.createdAt = config.has(CREATEDAT) ? config.optString(CREATEDAT) : null;
				this.name = config.has(NAME) ? config.optString(NAME) : null;
				this.fieldType = config.has(FIELD_TYPE) ? config.optString(FIELD_TYPE) : null;
				this.visibility = config.has(VISIBILITY) ? config.optString(VISIBILITY) : null;
				// Null when the key is missing; when the key is present, org.json's optBoolean
				// gives false for values it cannot read as a boolean.
				this.required = config.has(REQUIRED) ? config.optBoolean(REQUIRED) : null;
				
				if(config.has(ACCEPTEDVALUES)) {
					JSONArray acceptedValuesArray = config.optJSONArray(ACCEPTEDVALUES);
					if(acceptedValuesArray != null) {
						// The list exists only when the key holds an array, so an empty array
						// gives an empty list, while a missing key or a non-array value leaves it
						// null.
						this.acceptedValues = new ArrayList<String>();
						// Last valid index, so the loop runs from 0 to this value inclusive; for 3
						// entries this is 2 and i takes 0, 1 and 2, while an empty array gives -1
						// and skips the loop.
						int acceptedValuesLength = acceptedValuesArray.length() - 1;
						if(acceptedValuesLength >= 0) {
							for(int i = 0; i <= acceptedValuesLength; i++) {
								// Entries for which optString returns the null fallback are
								// skipped, so the list can be shorter than the array.
								String acceptedValue = acceptedValuesArray.optString(i, null);
								if(acceptedValue != null && acceptedValues != null) {
									acceptedValues.add(acceptedValue);
								}
								
								if(i == acceptedValuesLength) break;
							}
						}
					}
				}
			}
		}
	}
}
