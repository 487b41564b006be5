package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

/**
 * Stripe payment intent extension of model
 */

public class GBStripePaymentIntent extends AbsCommerceBaseModel {

	private String object;
	private String clientSecret;


	/**
	 * Create an empty {@link GBStripePaymentIntent}
	 */
	public GBStripePaymentIntent() {
		super();
	}

	/**
	 * Create a {@link GBStripePaymentIntent} with specific {@link JSONObject}
	 *
	 * @param jsonObject
	 *            The object which provides {@link GBStripePaymentIntent} information
	 */
	public GBStripePaymentIntent(JSONObject jsonObject) {
		super(jsonObject);

		// The fields may be wrapped in a "data" object. super still receives the outer object. If
		// "data" is present but is not an object, object and clientSecret stay null.
		if (jsonObject.has("data")) {
			jsonObject = jsonObject.optJSONObject("data");
		}
		if (jsonObject != null) {
			this.object = jsonObject.optString("object");
			this.clientSecret = jsonObject.optString("client_secret");
		}
	}

	/**
	 * Get id of {@link GBStripePaymentIntent}
	 *
	 * @return The id of {@link GBStripePaymentIntent}
	 */
	@Override
	public String getId(){
		return id;
	}

	/**
	 * Get clientSecret of {@link GBStripePaymentIntent}
	 *
	 * @return The clientSecret of {@link GBStripePaymentIntent}
	 */
	public String getClientSecret(){
		return clientSecret;
	}

	/**
	 * Return the type of object for {@link GBStripePaymentIntent}
	 * @return String the Stripe object type
	 */
	public String getObject() {
		return object;
	}

}
