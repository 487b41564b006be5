/*
 * Wraps an HttpResult as a JSON-first response: the constructor copies the status code, headers,
 * timestamp and stream, reads the stream's text and parses it as a JSONObject. getBody and
 * getJsonBody then serve either the parsed object or, when parsing failed, the raw text.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class HttpResultAuth implements IHttpResultAdapter {

	private static final String	TAG	= "HttpResultAuth";

	private JSONObject									jsonResponse;
	private String										body;
	private int											httpCode				= -1;
	private Map 										headers;
	private InputStream									downloadStream;
	private long										lastModifiedTimestamp	= -1;
	private boolean										authenticationIssue		= false;

	public HttpResultAuth(HttpResult httpResult){
		this.httpCode = httpResult.getHTTPCode();
		this.headers = httpResult.getHeaders();
		this.lastModifiedTimestamp = httpResult.getLastModifiedTimestamp();
		this.downloadStream = httpResult.getDownloadStream();

		String bodyString = Utils.getTextFromStream(httpResult.getDownloadStream());

		try {
			// When the text is not valid JSON, jsonResponse becomes an empty object so getJsonBody
			// still returns something usable, and the raw text is kept in body for getBody.
			this.jsonResponse = new JSONObject(bodyString);
		} catch (Exception e) {
			this.jsonResponse = new JSONObject();
			this.body = bodyString;
			GBLog.e(TAG, "Response body is not a JSON");
		}
	}

	public String getBody() {

		// body is only set when parsing failed, so the raw text wins; otherwise the text is
		// rebuilt from the parsed object rather than the original response.
		if(this.body != null) {
			return this.body;
		}else if(this.jsonResponse != null) {
			return this.jsonResponse.toString();
		} else {

			return new JSONObject().toString();
		}

	}

	/**
	 * @return the httpCode
	 */
	public int getHTTPCode() {
		return httpCode;
	}

	public JSONObject getJsonBody() {
		if ( jsonResponse == null ) {
			return new JSONObject();
		}
		return this.jsonResponse;
	}

	// IHttpResultAdapter
	@Override
	public JSONObject iGetBody() {
		return getJsonBody();
	}

	@Override
	public int iGetHttpCode() {
		return getHTTPCode();
	}

	@Override
	public boolean iIs2XX() {
		return is2XX();
	}

	public boolean is2XX() {
		// Tests the first character of the decimal text: 201 gives "201", true; the unset -1 gives
		// "-1", false.
		return (httpCode + "").startsWith("2");
	};

	/**
	 * @param authenticationIssue the authenticationIssue to set
	 */
	public void setAuthenticationIssue(boolean authenticationIssue) {
		this.authenticationIssue = authenticationIssue;
	}
}
