package com.obvizo.v2.core.common.utils.network;

import org.json.JSONObject;

import java.util.Map;

/**
 * The request methods of the app's HTTP client that send a body (form fields, a file or JSON).
 * GBNetworkManager implements them over HttpURLConnection; a timeout of -1 means the client's
 * default, and a null headers map sends no extra header.
 */
public abstract class GBAbstractNetworkManager {

	public abstract HttpResult deleteWithJson(String strUrl, JSONObject json, Map headers, int timeout);

	public abstract HttpResult patchWithJson(String strUrl, JSONObject json, Map headers, int timeout);

	public abstract HttpResult post(String strUrl, Map map);

	public abstract HttpResult post(String strUrl, Map map, int timeout);

	public abstract HttpResult post(String strUrl, Map map, int timeout, boolean bEncodeValues);

	public abstract HttpResult post(String strUrl, Map map, Map headers, int timeout);

	public abstract HttpResult postWithGBFileToUpload(String strUrl, Map map, Map headers, int timeout, String fieldName, GBFileToUpload gbFileToUpload, boolean bEncodeValues);

	public abstract HttpResult postWithJson(String strUrl, JSONObject json);

	public abstract HttpResult postWithJson(String strUrl, JSONObject json, Map headers, int timeout);

	public abstract HttpResult putWithJson(String strUrl, JSONObject json, Map headers, int timeout);
}
