package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * Card of a payment source, read from its "card" object. Every string field is read with "" as
 * its fallback; the expiry month and year are 0 when missing.
 */
public class GBCustomerCard {

	private String brand;
	private String country;
	private String last4;
	private int expMonth;
	private int expYear;

	public GBCustomerCard(JSONObject jsonObject) {
		if (jsonObject != null) {
			this.brand = Utils.retrieveStringValueFromJsonObject(jsonObject, "brand", "");
			this.country = Utils.retrieveStringValueFromJsonObject(jsonObject, "country", "");
			this.last4 = Utils.retrieveStringValueFromJsonObject(jsonObject, "last4", "");
			this.expMonth = jsonObject.optInt("exp_month");
			this.expYear = jsonObject.optInt("exp_year");
		}
	}
}
