package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status, headers and body of one HTTP response, with the body kept as text and as a stream.
 */
public class HttpResult implements IHttpResultAdapter {

	/**
	 * Stays -1 until setHTTPCode is called, so is2XX and is4XX are false by default.
	 */
	private int											httpCode				= -1;
	private Map 										headers;
	private String 										body;
	private InputStream									downloadStream;
	private long										lastModifiedTimestamp	= -1;
	private String										mRequestUrl;

	/**
	 * Reads the download stream into the body and replaces the stream with an in-memory copy
	 */
	public void generateBodyFromStream() throws IOException {
		// Drains the stream completely. The replacement in-memory stream lets later readers of
		// getDownloadStream still see the same bytes.
		if (downloadStream != null) {
			int nRead;
			byte[] data = new byte[2048];
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			while ((nRead = downloadStream.read(data)) != -1) {
				buffer.write(data, 0, nRead);
			}

			byte[] bytes = buffer.toByteArray();
			try {
				body = new String(bytes, StandardCharsets.UTF_8);
			} catch (OutOfMemoryError e) {
				// If we are running out of memory, return all the stream as a empty string.
				body = "";
			}

			downloadStream = new ByteArrayInputStream(bytes);
		}
	}

	public String getBody() {
		// The empty string is set before regeneration, so a missing stream or an IOException
		// leaves body as "".
		if (!Utils.isStringValid(body)) {
			body = "";
			try {
				generateBodyFromStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return body;
	}

	/**
	 * @return the downloadStream
	 */
	public InputStream getDownloadStream() {
		return downloadStream;
	}

	/**
	 * @return the httpCode
	 */
	public int getHTTPCode() {
		return httpCode;
	}

	/**
	 * @return the values of this header name in the returned server's answer
	 */
	public List getHeader(String headerName) {
		// Needs setHeaders first. Returns null when the name is not a key of the map.
		return (List) headers.get(headerName);
	}

	/**
	 * @return the headers
	 */
	public Map getHeaders() {
		return headers;
	}

	/**
	 * @return the lastModifiedTimestamp
	 */
	public long getLastModifiedTimestamp() {
		return lastModifiedTimestamp;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	// IHttpResultAdapter
	@Override
	public JSONObject iGetBody() throws JSONException {
		// Throws JSONException when the body is not a JSON object, including when it is empty.
		return new JSONObject(getBody());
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
		// True for any code whose decimal text starts with "2", for example 204. The default -1
		// gives false.
		return (httpCode + "").startsWith("2");
	};

	public boolean is403() {
		return httpCode == 403;
	}

	public boolean is404() {
		return httpCode == 404;
	}

	public boolean is410() {
		return httpCode == 410;
	}

	public boolean is4XX() {
		return httpCode >= 400 && httpCode < 500;
	}

	/**
	 * @param body
	 *            the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @param downloadStream
	 *            the downloadStream to set
	 */
	public void setDownloadStream(InputStream downloadStream) {
		this.downloadStream = downloadStream;
	}

	/**
	 * @param httpCode
	 *            the httpCode to set
	 */
	public void setHTTPCode(int httpCode) {
		this.httpCode = httpCode;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(Map headers) {
		// Header names are case-insensitive (a server may send "Set-cookie" or "set-cookie"), so
		// getHeader("Set-Cookie") finds any of them.
		java.util.TreeMap caseInsensitive = new java.util.TreeMap(String.CASE_INSENSITIVE_ORDER);
		for (Object entry : headers == null ? java.util.Collections.emptySet() : headers.entrySet()) {
			// The status line comes under a null name, which the sorted map cannot hold.
			if (((Map.Entry) entry).getKey() != null) caseInsensitive.put(((Map.Entry) entry).getKey(), ((Map.Entry) entry).getValue());
		}
		this.headers = caseInsensitive;
	}

	/**
	 * @param lastModifiedTimestamp
	 *            the lastModifiedTimestamp to set
	 */
	public void setLastModifiedTimestamp(long lastModifiedTimestamp) {
		this.lastModifiedTimestamp = lastModifiedTimestamp;
	}

	public void setRequestUrl(String requestUrl) {
		this.mRequestUrl = requestUrl;
	}

}
