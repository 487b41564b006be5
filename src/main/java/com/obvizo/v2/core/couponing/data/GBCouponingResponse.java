/*
 * Holds one couponing API result: the HTTP status, either a coupon list or a single object as
 * payload, paging state, and the content URL it came from. Codes 600 to 602 lie outside the
 * standard HTTP ranges, so is2XX treats them as failures.
 */
package com.obvizo.v2.core.couponing.data;

import com.obvizo.v2.core.data.models.couponing.GBCoupon;

import java.io.Serializable;
import java.util.List;

public class GBCouponingResponse implements Serializable{

	public static final int INTERNAL_HTTP_ERROR_BAD_JSON_OBJECT = 600;
	public static final int INTERNAL_HTTP_ERROR_FAILED_ADD_FAVORITE = 601;
	public static final int INTERNAL_HTTP_ERROR_FAILED_REMOVE_FAVORITE = 602;

	private int httpResponseCode;
	/**
	 * Stays -1 and isFirstPage stays true until the code that fills the response sets them.
	 */
	private int nextPage = -1;
	private boolean isFirstPage = true;
	
	private List<GBCoupon> responseListObjects = null;
	private Object responseObject = null;
	private String contentUrl;
	
	/**
	 * Both payload fields stay null until a setter is called, so readers must check for null.
	 */
	public GBCouponingResponse(String url, int httpCode) {
		super();
		this.httpResponseCode = httpCode;
		this.contentUrl = url;
	}
	

	public int getHttpResponseCode() {
		return httpResponseCode;
	}
	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}
	
	public boolean isFirstPage() {
		return isFirstPage;
	}

	public void setFirstPage(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
	}


	public int getNextPage() {
		return nextPage;
	}


	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public List<GBCoupon> getResponseListObjects() {
		return responseListObjects;
	}

	public void setResponseListObjects(List<GBCoupon> responseListObjects) {
		this.responseListObjects = responseListObjects;
	}

	public Object getResponseObject() {
		return responseObject;
	}

	public void setResponseObject(Object responseObject) {
		this.responseObject = responseObject;
	}

	public boolean is2XX(){
		// Checks the first digit of the decimal string, so 200 and 204 pass while 404, 600 and
		// negative codes fail.
		return String.valueOf(httpResponseCode).startsWith("2");
	}
}
