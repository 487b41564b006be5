/*
 * Builds a payment-source model from a JSON object: an optional nested card plus six string
 * fields, each read through Utils with an empty-string fallback, and the raw JSON text kept
 * alongside. isSourceValid treats the source as usable only when its status is "chargeable" and a
 * card object was built.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel;

import org.json.JSONObject;

public class GBCustomerSource extends AbsCommerceBaseModel {

	private GBCustomerCard card;
	private String customer;
	private String id;
	private String created;
	private String status;
	private String type;
	private String usage;
	/**
	 * Text form of the whole input JSON, captured after the fields are read, so it also holds keys
	 * this class does not parse.
	 */
	private String originalSourceJSON;
	
	public GBCustomerSource(JSONObject jsonObject) {
		// When the "card" key is absent the card stays null, and isSourceValid then returns false
		// whatever the status is.
		if (jsonObject.has("card")) this.card = new GBCustomerCard(jsonObject.optJSONObject("card"));
		this.customer = Utils.retrieveStringValueFromJsonObject(jsonObject, "customer", "");
		this.id = Utils.retrieveStringValueFromJsonObject(jsonObject, "id", "");
		this.created = Utils.retrieveStringValueFromJsonObject(jsonObject, "created", "");
		this.status = Utils.retrieveStringValueFromJsonObject(jsonObject, "status", "");
		this.type = Utils.retrieveStringValueFromJsonObject(jsonObject, "type", "");
		this.usage = Utils.retrieveStringValueFromJsonObject(jsonObject, "usage", "");

		// Keep the original source json
		this.originalSourceJSON = jsonObject.toString();
	}


	public GBCustomerCard getCard() {
		return this.card;
	}

	
	public String getCreated() {
		return this.created;
	}

	
	public String getCustomer() {
		return this.customer;
	}

	
	@Override
	public String getId() {
		return this.id;
	}

	
	public String getStatus() {
		return this.status;
	}

	
	public String getType() {
		return this.type;
	}

	
	public String getUsage() {
		return this.usage;
	}

	public boolean isSourceValid() {
		// Case-insensitive match, so "Chargeable" with a card gives true, while "pending" with a
		// card, or "chargeable" without one, gives false.
		return status != null && status.equalsIgnoreCase("chargeable") && getCard() != null;
	}
}
