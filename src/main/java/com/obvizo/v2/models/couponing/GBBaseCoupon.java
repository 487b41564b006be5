/*
 * Base for the couponing models read from a JSON object. It holds the id and webzine id that every
 * subclass shares, plus a validity flag. Subclasses run this constructor first, then test
 * isCorrectlyGenerated before reading their own keys, and finally overwrite the flag with their
 * own result.
 */
package com.obvizo.v2.models.couponing;

import java.io.Serializable;

import org.json.JSONObject;

public class GBBaseCoupon implements Serializable {

	private Integer id;
	private Integer webzine_id;

	/**
	 * Indicates if the object has been correctly generated. All invalid objects
	 * will not be displayed in the list
	 */
	private boolean isCorrectlyGenerated;

	public GBBaseCoupon(JSONObject object) {
		boolean isOnline = true;

		if (object != null) {
			// Missing id or webzine_id keys read as -1 rather than null, so both fields are set
			// whenever a JSON object is given.
			this.setId(object.optInt("id", -1));
			this.setWebzine_id(object.optInt("webzine_id", -1));
		} else {
			isOnline = false;
		}
		this.setCorrectlyGenerated(isOnline);
	}

	public Integer getId() {
		return id;
	}

	public boolean isCorrectlyGenerated() {
		return isCorrectlyGenerated;
	}

	protected void setCorrectlyGenerated(boolean isCorrectlyGenerated) {
		this.isCorrectlyGenerated = isCorrectlyGenerated;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getWebzine_id() {
		return webzine_id;
	}

	public void setWebzine_id(Integer webzine_id) {
		this.webzine_id = webzine_id;
	}

}
