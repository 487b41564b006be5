package com.obvizo.v2.core.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Common view of the plain and the authenticated HTTP results, so the data manager can read
 * either one the same way.
 */
public interface IHttpResultAdapter {

	/**
	 * @return the response body as a JSON object
	 * @throws JSONException when the body is not a JSON object
	 */
	JSONObject iGetBody() throws JSONException;

	/**
	 * @return the HTTP status code, -1 when no response was received
	 */
	int iGetHttpCode();

	/**
	 * @return true for a 2xx status code
	 */
	boolean iIs2XX();
}
