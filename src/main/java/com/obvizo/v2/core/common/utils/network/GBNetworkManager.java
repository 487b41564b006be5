/*
 * Runs blocking HTTP requests over HttpURLConnection and returns each outcome as an HttpResult. It
 * covers GET, form-encoded POST/PUT/PATCH, JSON POST/PUT/PATCH/DELETE and multipart file upload.
 * Every request first resolves a relative URL through getCorrectedUrl and reports itself to
 * NetworkStoreDispatcher; GBTestingManager may then supply a canned result instead of going to the
 * network. Live connections are kept in a synchronized map keyed by URL, so
 * disconnectHTTPConnection can abort one from another thread. After a request finishes it drops
 * that entry and passes its result to the testing hook and the dispatcher. Redirects 301, 302 and
 * 303 are followed up to three times: by recursion for requests with a body, and in a loop for
 * GET.
 */
package com.obvizo.v2.core.common.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.store.NetworkStoreDispatcher;
import com.obvizo.v2.core.common.utils.network.store.data.models.RequestType;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.testing.GBTestingManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Obtained only through instance(), since the constructor is private; one shared object serves
 * every caller and thread.
 */
public class GBNetworkManager extends GBAbstractNetworkManager {
	private static final String TAG = "GBNetworkManager";

	/**
	 * Lazily created by the synchronized instance() method, so the first call from any thread
	 * builds it exactly once.
	 */
	private static GBNetworkManager instance = null;

	/**
	 * Maps the request URL as sent to its open HttpURLConnection, and is synchronized because
	 * disconnectHTTPConnection may run on another thread. A second concurrent request to the same
	 * URL replaces the first entry, and whichever request finishes first removes the shared key.
	 */
	private Map mMapPendingRequests = Collections.synchronizedMap(new HashMap());

	/**
	 * Read by hasNetwork; it is seeded with true in the constructor, and other code can post new
	 * values to it.
	 */
	public MutableLiveData<Boolean> mHasNetworkConnectionLiveData;

	private GBNetworkManager()
	{
		// postValue delivers the value later on the main thread, so getValue can still be null
		// just after construction; hasNetwork treats null as connected.
		mHasNetworkConnectionLiveData = new MutableLiveData<>();
		mHasNetworkConnectionLiveData.postValue(true);
	}

	/**
	 * Sends a DELETE whose body is a JSON object; redirectsCount starts at 0 from the public
	 * overload and grows by one on each followed redirect.
	 */
	private HttpResult deleteWithJson(String url, JSONObject json, Map headers, int timeout, int redirectsCount) 
	{
		// Runs before the dispatcher and test hook, so both of them and the pending map see the
		// absolute URL.
		url = getCorrectedUrl(url);

		// Reported before the interception check, so the dispatcher sees intercepted requests too.
		NetworkStoreDispatcher.INSTANCE.doDeleteWithJson(url, json, timeout, headers);

		/*** start testing ***/
		if (isNetworkRequestResultInterceptable(url))
		{
			// A canned result is returned as is; no connection, pending entry or dispatcher
			// response is created for it.
			return getNetworkRequestHTTPResultInterceptor(url);
		}
		// Reached only when the request really goes to the network, so the testing manager learns
		// about real requests only.
		onNetworkRequestHTTP();
		/*** end testing ***/

		HttpResult result = new HttpResult();

		// Only the URL is logged here; headers and body are logged by logRequest once the
		// connection is configured.
		GBLog.d(TAG, url);

		HttpURLConnection urlConnection = null;

		InputStream in = null;
		BufferedWriter writer = null;

		try 
		{
			URL urlObj = new URL(url);
			// Registered right after opening, so disconnectHTTPConnection can abort the request
			// while it is still connecting or writing its body.
			urlConnection = (HttpURLConnection) urlObj.openConnection();
			registerPendingHTTPConnection(url, urlConnection);
			// A timeout of -1 means the default: a 7000 ms read timeout. The 5000 ms connect
			// timeout is fixed for every call.
			urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
			urlConnection.setConnectTimeout(5000);

			// Below API 21 the method is sent as POST with an X-HTTP-Method-Override header naming
			// DELETE.
			if (Utils.hasLollipop_API21())
			{
				urlConnection.setRequestMethod("DELETE");
			}
			else
			{
				urlConnection.setRequestProperty("X-HTTP-Method-Override", "DELETE");
				urlConnection.setRequestMethod("POST");
			}
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");

			try 
			{
				// Builds the GBPlatform header from the app's version code; version code 42 gives
				// "Android/42". If the lookup fails, only the header is skipped and the request
				// continues.
				String version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode+"";
				String platform = "Android"+"/"+version;
				urlConnection.setRequestProperty("GBPlatform", platform);
			}
			catch (Exception e) 
			{
				GBLog.e(TAG, "version code impossible to get", e);
			}

			// Caller headers are applied after the defaults, so they can replace Content-Type or
			// Accept-Charset. They are cast to String, so a non-String key or value throws and
			// ends in the generic catch.
			if ( null != headers )
			{
				for (Object  header : headers.keySet())
				{
					urlConnection.setRequestProperty((String) header, (String) headers.get(header)); 
				}
			}

			// Set after the caller headers, so a caller cannot keep the connection alive.
			urlConnection.setRequestProperty("Connection", "close");

			// A null JSON argument sends "{}" rather than an empty body.
			JSONObject jsonBody = json == null ? new JSONObject() : json;
			logRequest(urlConnection, jsonBody.toString());

			// Fixed-length mode needs the exact byte count before writing. getBytes uses the
			// platform charset, which is UTF-8 on Android, so it matches what the writer emits:
			// {"a":"é"} is 9 characters but 10 bytes.
			urlConnection.setFixedLengthStreamingMode(jsonBody.toString().getBytes().length);

			OutputStream os = urlConnection.getOutputStream();
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			// Writing the body is what opens the connection and sends the request headers.
			writer.write(jsonBody.toString());

			writer.flush();
			writer.close();
			os.close();

			// Stays -1 only if both reads fail; the second IOException then propagates to the
			// outer catch.
			int responseCode = -1;
			try
			{
				responseCode = urlConnection.getResponseCode();
			}
			catch (IOException e)
			{
				// try again, maybe this will fix it
				responseCode = urlConnection.getResponseCode();
			}

			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				// Redirects are followed while redirectsCount is 0, 1 or 2, so at most four
				// connections are made. A fourth redirect response is stored as the final result
				// with its 3xx code.
				if ((redirectsCount < 3) && ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) 
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM) 
						|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER)))
				{
					// Each hop clears its own pending entry and reports an empty interim result to
					// the test hook, so the hook gets one report per hop.
					mMapPendingRequests.remove(url);

					onNetworkRequestResponse(url, result);

					// The Location value is passed through getCorrectedUrl in the recursive call.
					// A relative Location such as "/x" is therefore joined to the app base URL,
					// not to the original host.
					String new_url = urlConnection.getHeaderField("Location");
					urlConnection.disconnect();
					return deleteWithJson(new_url, jsonBody, headers, timeout, redirectsCount + 1);
				}
			}

			result.setHTTPCode(responseCode);

			// Any code below 400, including 2xx, 3xx and an unfollowed redirect, exposes the
			// normal input stream. 4xx and 5xx expose the error stream, which HttpURLConnection
			// can return as null.
			if (responseCode < 400) 
			{
				logResponse(urlConnection);
				in = urlConnection.getInputStream();
				// The stream is not closed here; whoever reads the HttpResult owns it and must
				// consume and close it.
				result.setDownloadStream(in);
				result.setHeaders(urlConnection.getHeaderFields());
				String lastModified = urlConnection.getHeaderField("Last-Modified");

				if (Utils.isStringValid(lastModified)) 
				{
					// Last-Modified is parsed with the shared network date formats and stored in
					// seconds: 1500000000000 ms becomes 1500000000.
					long timestamp = Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime()/1000;
					result.setLastModifiedTimestamp(timestamp);
				}
			}
			else
			{
				logErrorResponse(urlConnection);
				in = urlConnection.getErrorStream();
				result.setDownloadStream(in);
			}
		} 
		catch (InterruptedIOException e)
		{
			// An interrupted or aborted request returns a result with no HTTP code set, and
			// cleanup still runs below.
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
		}
		catch (Exception e) 
		{
			// Any other failure, including malformed URLs and connect errors, is logged and leaves
			// the result without an HTTP code.
			GBLog.e(TAG, "Error while performing POST", e);
		} 

		// Reached on success and on every caught failure, so the pending entry never outlives the
		// call except through a redirect return.
		mMapPendingRequests.remove(url);

		// Stamps the final URL onto the result before the test hook sees it.
		onNetworkRequestResponse(url, result);

		// The same result object goes to the dispatcher and to the caller, with an unconsumed
		// stream attached.
		NetworkStoreDispatcher.INSTANCE.postResponse(result);

		return result;
	}

	/**
	 * Sends a form-encoded body with the method named by the DoRequestMethod enum; this path
	 * carries caller headers, unlike the timeout-only form post.
	 */
	private HttpResult doRequest(DoRequestMethod method, String url, Map params, Map headers, int timeout, int redirectsCount)
	{
		url = getCorrectedUrl(url);

		// RequestType.Companion.getType turns the enum value into the dispatcher's request type
		// before anything else happens.
		NetworkStoreDispatcher.INSTANCE.doRequest(RequestType.Companion.getType(method), url, params, timeout, headers);

		/*** start testing ***/
		if (isNetworkRequestResultInterceptable(url))
		{
			return getNetworkRequestHTTPResultInterceptor(url);
		}

		onNetworkRequestHTTP();
		/*** end testing ***/

		HttpResult result = new HttpResult();

		GBLog.d(TAG, url);

		HttpURLConnection urlConnection = null;

		InputStream in = null;
		BufferedWriter writer = null;

		try
		{
			URL urlObj = new URL(url);
			urlConnection = (HttpURLConnection) urlObj.openConnection();
			registerPendingHTTPConnection(url, urlConnection);
			urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
			urlConnection.setConnectTimeout(5000);
			// Uses setRequestMethod below, so a method HttpURLConnection rejects, such as PATCH,
			// is sent as POST with an override header.
			setRequestMethod(urlConnection, method.name());
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");

			try
			{
				String version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode+"";
				String platform = "Android"+"/"+version;
				urlConnection.setRequestProperty("GBPlatform", platform);
			}
			catch (Exception e)
			{
				GBLog.e(TAG, "version code impossible to get", e);
			}

			if ( null != headers )
			{
				for (Object  header : headers.keySet())
				{
					// Caller headers are set after the defaults and before Connection: close, in
					// the same order as the JSON paths.
					urlConnection.setRequestProperty((String) header, (String) headers.get(header));
				}
			}

			urlConnection.setRequestProperty("Connection", "close");

			// Logged before the body is built, so parameters appear only in the bigString log
			// below.
			logRequest(urlConnection);

			// Keys are written raw and values are URL-encoded, with null values sent as empty.
			// {a:"x y", b:null} becomes "a=x+y&b=", and the order follows the map's iteration
			// order.
			StringBuilder query = new StringBuilder();
			if (params != null && !params.isEmpty())
			{
				Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> param = it.next();
					String value = param.getValue() != null ? (String) param.getValue() : "";
					query.append(param.getKey());
					query.append('=');
					query.append(URLEncoder.encode(value, "UTF-8"));
					if (it.hasNext()) query.append('&');
				}
			}
			GBLog.bigString(TAG, query);

			// An empty or null parameter map still sends a zero-length body, because output is
			// always enabled.
			urlConnection.setFixedLengthStreamingMode(query.toString().getBytes().length);

			OutputStream os = urlConnection.getOutputStream();
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			writer.write(query.toString());

			writer.flush();
			writer.close();
			os.close();

			int responseCode = -1;
			try
			{
				responseCode = urlConnection.getResponseCode();
			}
			catch (IOException e)
			{
				// try again, maybe this will fix it
				responseCode = urlConnection.getResponseCode();
			}

			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				if ((redirectsCount < 3) && ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM)
						|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER)))
				{
					mMapPendingRequests.remove(url);

					onNetworkRequestResponse(url, result);

					String new_url = urlConnection.getHeaderField("Location");
					urlConnection.disconnect();
					// The same parameters and headers are re-sent with the same method to the new
					// location.
					return doRequest(method, new_url, params, headers, timeout, redirectsCount + 1);
				}
			}

			result.setHTTPCode(responseCode);

			if (responseCode < 400)
			{
				logResponse(urlConnection);
				in = urlConnection.getInputStream();
				result.setDownloadStream(in);
				result.setHeaders(urlConnection.getHeaderFields());
				String lastModified = urlConnection.getHeaderField("Last-Modified");

				if (Utils.isStringValid(lastModified))
				{
					long timestamp = Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime()/1000;
					result.setLastModifiedTimestamp(timestamp);
				}
			}
			else
			{
				logErrorResponse(urlConnection);
				in = urlConnection.getErrorStream();
				result.setDownloadStream(in);
			}
		}
		catch (InterruptedIOException e)
		{
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", url));
		}
		catch (Exception e)
		{
			GBLog.e(TAG, "Error while performing POST", e);
		}

		mMapPendingRequests.remove(url);

		onNetworkRequestResponse(url, result);

		NetworkStoreDispatcher.INSTANCE.postResponse(result);

		return result;
	}

	/*** start testing ***/
	private HttpResult getNetworkRequestHTTPResultInterceptor(String url) 
	{
		// If the testing manager throws, an empty HttpResult with no HTTP code is returned in
		// place of a real request.
		try
		{
			return GBTestingManager.INSTANCE.onNetworkRequestExecutedHTTPResultInterceptor(url);
		}
		catch (Exception e)
		{
			GBLog.e(TAG, e.getMessage(), e);
			return new HttpResult();
		}
	}

	/**
	 * synchronized makes check-and-create atomic, so concurrent first callers cannot build two
	 * managers.
	 */
	public static synchronized GBNetworkManager instance()
	{
		if (instance == null)
			instance = new GBNetworkManager();

		return instance;
	}

	/**
	 * Asks ConnectivityManager about the active network on each call, independently of
	 * mHasNetworkConnectionLiveData. A missing service or no active network counts as offline.
	 */
	public static boolean isNetworkAvailable()
	{
		ConnectivityManager connMgr = (ConnectivityManager) GBApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr != null)
		{
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) 
			{
				return true;
			} 
			else 
			{       
				return false;
			}
		}
		return false;
	}

	/**
	 * Failures in the testing manager are logged and treated as "not interceptable", so the real
	 * request proceeds.
	 */
	private boolean isNetworkRequestResultInterceptable(String url) 
	{
		try
		{
			return GBTestingManager.INSTANCE.isNetworkRequestResultInterceptable(url);
		}
		catch (Exception e)
		{
			GBLog.e(TAG, e.getMessage(), e);
			return false;
		}
	}

	/**
	 * Logs only the status code; the error body stays unread so the caller can still consume it
	 * from the result.
	 */
	private static void logErrorResponse(HttpURLConnection urlConnection) throws IOException
	{
		StringBuilder data = new StringBuilder();
		int code = urlConnection.getResponseCode();
		data.append("[Response code] " + code + "\n");

		GBLog.e(TAG, data.toString());
	}

	private static void logRequest(HttpURLConnection urlConnection)
	{
		logRequest(urlConnection, null);
	}

	/**
	 * Reads the request properties, which HttpURLConnection allows only before it connects, so
	 * every caller logs before writing the body or calling connect.
	 */
	private static void logRequest(HttpURLConnection urlConnection, String json)
	{
		StringBuilder data = new StringBuilder();
		data.append("[Request URL] " + urlConnection.getURL() + "\n");

		Map<String, List<String>> map = urlConnection.getRequestProperties();
		for (String key : map.keySet())
		{
			data.append("[Request header] " + key + ": " + urlConnection.getRequestProperty(key) + "\n");
		}

		data.append("[Request method] " + urlConnection.getRequestMethod() + "\n");

		// The JSON line is added only when Utils.isStringValid accepts it, so the no-JSON overload
		// passes null to skip it.
		if (Utils.isStringValid(json)) 
		{
			data.append("[Request params] " + json + "\n");
		}

		GBLog.v(TAG, data.toString());
	}

	/**
	 * Called only on the below-400 branch, after the response code is known, so reading header
	 * fields here does not start a new exchange.
	 */
	private static void logResponse(HttpURLConnection urlConnection) throws IOException
	{
		StringBuilder data = new StringBuilder();

		Map<String, List<String>> map = urlConnection.getHeaderFields();
		for (String key : map.keySet())
		{
			data.append("[Response header] " + key + ": " + urlConnection.getHeaderField(key) + "\n");
		}

		data.append("[Response code] " + urlConnection.getResponseCode() + "\n");

		GBLog.v(TAG, data.toString());
	}

	/**
	 * Exceptions from the testing manager are swallowed so that instrumentation can never stop a
	 * real request.
	 */
	private void onNetworkRequestHTTP()
	{
		try
		{
			GBTestingManager.INSTANCE.onNetworkRequestExecutedHTTP();
		}
		catch (Exception e) 
		{
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * Sets the request URL on the result before handing it over, so interim redirect reports carry
	 * the URL of the hop that redirected.
	 */
	private void onNetworkRequestResponse(String url, HttpResult result) 
	{
		try
		{
			result.setRequestUrl(url);
			GBTestingManager.INSTANCE.onNetworkRequestResponse(result);
		}
		catch (Exception e)
		{
			GBLog.e(TAG, e.getMessage(), e);
		}
	}

	/*** end testing ***/

	private HttpResult post(String strUrl, Map map, int timeout, boolean bEncodeValues, int redirectsCount )
	{
		// Form POST without caller headers; each public post(url, map...) overload without a
		// headers argument ends here with redirectsCount 0.
		strUrl = getCorrectedUrl(strUrl);
		// Unlike the other paths, the dispatcher gets no headers here, because this variant has
		// none.
		NetworkStoreDispatcher.INSTANCE.doPost(strUrl, map, timeout);

		/*** start testing ***/
		if (isNetworkRequestResultInterceptable(strUrl))
		{
			return getNetworkRequestHTTPResultInterceptor(strUrl);
		}
		onNetworkRequestHTTP();
		/*** end testing ***/

		HttpResult result = new HttpResult();

		GBLog.d(TAG, strUrl);

		HttpURLConnection urlConnection = null;

		InputStream in = null;
		BufferedWriter writer = null;

		try 
		{
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			registerPendingHTTPConnection(strUrl, urlConnection);
			urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");

			try 
			{
				String version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode+"";
				String platform = "Android"+"/"+version;
				urlConnection.setRequestProperty("GBPlatform", platform);
			}
			catch (Exception e) 
			{
				GBLog.e(TAG, "version code impossible to get", e);
			}

			urlConnection.setRequestProperty("Connection", "close");

			logRequest(urlConnection);

			StringBuilder postData = new StringBuilder();
			if (map != null && !map.isEmpty())
			{
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<String, String> param = (Map.Entry<String, String>) it.next();
					String value = param.getValue() != null ? (String) param.getValue() : "";
					// With bEncodeValues false, values are written verbatim, so the caller must
					// escape '&' and '=' itself; keys are never encoded.
					if (bEncodeValues) value = URLEncoder.encode(value, "UTF-8");

					postData.append(param.getKey());
					postData.append('=');
					postData.append(value);
					if (it.hasNext()) postData.append('&');
				}
			}
			GBLog.bigString(TAG, postData);

			// Computed from the final string, so encoding has already expanded characters such as
			// space to "+" and "é" to "%C3%A9".
			urlConnection.setFixedLengthStreamingMode(postData.toString().getBytes().length);

			OutputStream os = urlConnection.getOutputStream();
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			writer.write(postData.toString());

			writer.flush();
			writer.close();
			os.close();

			int responseCode = -1;
			try
			{
				responseCode = urlConnection.getResponseCode();
			}
			catch (IOException e)
			{
				// try again, maybe this will fix it
				responseCode = urlConnection.getResponseCode();
			}

			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				if ((redirectsCount < 3) && ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) 
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM) 
						|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER)))
				{
					mMapPendingRequests.remove(strUrl);

					onNetworkRequestResponse(strUrl, result);

					String new_url = urlConnection.getHeaderField("Location");
					urlConnection.disconnect();
					// The redirected call keeps the encoding choice and timeout, and the parameter
					// map is re-encoded from scratch.
					return post(new_url, map, timeout, bEncodeValues, redirectsCount + 1);
				}
			}

			result.setHTTPCode(responseCode);

			if (responseCode < 400) 
			{
				logResponse(urlConnection);
				in = urlConnection.getInputStream();
				result.setDownloadStream(in);
				result.setHeaders(urlConnection.getHeaderFields());
				String lastModified = urlConnection.getHeaderField("Last-Modified");

				if (Utils.isStringValid(lastModified)) 
				{
					long timestamp = Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime()/1000;
					result.setLastModifiedTimestamp(timestamp);
				}
			}
			else
			{
				logErrorResponse(urlConnection);
				in = urlConnection.getErrorStream();
				result.setDownloadStream(in);
			}
		} 
		catch (SocketTimeoutException e) 
		{
			GBLog.e(TAG, "Error while performing POST", e);
			result.setHTTPCode(HttpURLConnection.HTTP_CLIENT_TIMEOUT);
		}
		catch (InterruptedIOException e)
		{
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", strUrl));
		}
		catch (Exception e) 
		{
			GBLog.e(TAG, "Error while performing POST", e);
		} 

		mMapPendingRequests.remove(strUrl);

		onNetworkRequestResponse(strUrl, result);

		NetworkStoreDispatcher.INSTANCE.postResponse(result);

		return result;
	}

	private HttpResult post(String strUrl, Map map, Map headers, int timeout, int redirectsCount ) 
	{
		return doRequest(DoRequestMethod.POST, strUrl, map, headers, timeout, redirectsCount);
	}

	/**
	 * Builds a multipart/form-data body with one text part per parameter followed by a single file
	 * part named by fieldName.
	 */
	private HttpResult postWithGBFileToUpload(String strUrl, Map params, Map headers, int timeout, String fieldName, GBFileToUpload gbFileToUpload, boolean bEncodeValues, int redirectsCount ) 
	{
		strUrl = getCorrectedUrl(strUrl);

		// The file name is read before anything else, so a null gbFileToUpload throws here,
		// outside any catch, back to the caller.
		NetworkStoreDispatcher.INSTANCE.doPostWithGBFileToUpload(strUrl, params, gbFileToUpload.getFileName(), timeout);

		/*** start testing ***/
		if (isNetworkRequestResultInterceptable(strUrl))
		{
			return getNetworkRequestHTTPResultInterceptor(strUrl);
		}
		onNetworkRequestHTTP();
		/*** end testing ***/

		HttpResult result = new HttpResult();

		GBLog.d(TAG, strUrl);

		HttpURLConnection urlConnection = null;

		InputStream in = null;
		// The boundary is the current time in hex plus ten asterisks; a clock reading of 255 ms
		// gives "ff**********". It must not occur inside any part's content.
		String boundary =  Long.toHexString(System.currentTimeMillis()) + "**********";

		try 
		{
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			registerPendingHTTPConnection(strUrl, urlConnection);
			urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("POST");
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
			// The boundary in this header must match the one written between the parts below.
			urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			try 
			{
				String version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode+"";
				String platform = "Android"+"/"+version;
				urlConnection.setRequestProperty("GBPlatform", platform);
			}
			catch (Exception e) 
			{
				GBLog.e(TAG, "version code impossible to get", e);
			}

			urlConnection.setRequestProperty("Connection", "close");


			if ( null != headers )
			{
				for (Object  header : headers.keySet())
				{
					urlConnection.setRequestProperty((String) header, (String) headers.get(header)); 
				}
			}

			logRequest(urlConnection);

			// Chunked mode streams the body in 1024-byte chunks, because the file's total size is
			// not computed up front.
			urlConnection.setChunkedStreamingMode(1024);

			OutputStream os = urlConnection.getOutputStream();

			// Auto-flush in PrintWriter applies only to println, so each section below is flushed
			// by hand.
			PrintWriter writer = new PrintWriter(new OutputStreamWriter(os, "utf-8"), true);

			// Each parameter becomes one part with a name, a text/plain UTF-8 type, a blank line
			// and the value. Null values are sent as empty strings.
			if (params !=null )
			{
				for (Object  entrySet : params.entrySet())
				{
					Map.Entry<String, String> param = (Map.Entry<String, String>) entrySet;
					writer.append("--").append(boundary).append("\r\n");
					writer.append("Content-Disposition: form-data; name=\"")
					.append(param.getKey()).append("\"")
					.append("\r\n");
					String value = "";
					if (param.getValue() != null ) 
					{
						value = param.getValue();
					}
					writer.append("Content-Type: text/plain; charset=").append("utf-8").append("\r\n");
					if (bEncodeValues) value = URLEncoder.encode(value, "UTF-8");
					writer.append("\r\n").append(value).append("\r\n").flush();
				}
			}

			// The file part header uses the file's own name, and the MIME type is guessed from
			// that name's extension.
			writer.append("--").append(boundary).append("\r\n");
			writer.append("Content-Disposition: form-data; name=\"")
			.append(fieldName).append("\"; filename=\"").append(gbFileToUpload.getFileName()).append("\"")
			.append("\r\n");
			writer.append("Content-Type: ")
			.append(URLConnection.guessContentTypeFromName(gbFileToUpload.getFileName())).append("\r\n");
			writer.append("Content-Transfer-Encoding: binary").append("\r\n");
			// This flush is required before the raw file bytes go straight to os; otherwise
			// buffered header text would land after the file data.
			writer.append("\r\n").flush();
			// The file content is written directly to the connection stream, bypassing the
			// character writer.
			gbFileToUpload.writeDataToOutputStream(os);
			os.flush();
			writer.append("\r\n").flush();
			// The closing boundary carries a trailing "--", which ends the multipart body.
			writer.append("--").append(boundary).append("--").append("\r\n").flush();

			int responseCode = -1;
			try
			{
				responseCode = urlConnection.getResponseCode();
			}
			catch (IOException e)
			{
				// try again, maybe this will fix it
				responseCode = urlConnection.getResponseCode();
			}

			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				if ((redirectsCount < 3) && ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) 
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM) 
						|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER)))
				{
					mMapPendingRequests.remove(strUrl);

					onNetworkRequestResponse(strUrl, result);

					String new_url = urlConnection.getHeaderField("Location");
					urlConnection.disconnect();
					// The recursive call rebuilds every part and asks gbFileToUpload to write its
					// data again for the new connection.
					return postWithGBFileToUpload(new_url, params, headers, timeout, fieldName, gbFileToUpload, bEncodeValues, redirectsCount + 1);
				}
			}

			result.setHTTPCode(responseCode);

			if (responseCode < 400) 
			{
				logResponse(urlConnection);
				in = urlConnection.getInputStream();
				result.setDownloadStream(in);
				result.setHeaders(urlConnection.getHeaderFields());
				String lastModified = urlConnection.getHeaderField("Last-Modified");

				if (Utils.isStringValid(lastModified)) 
				{
					long timestamp = Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime()/1000;
					result.setLastModifiedTimestamp(timestamp);
				}
			}
			else
			{
				logErrorResponse(urlConnection);
				in = urlConnection.getErrorStream();
				result.setDownloadStream(in);
			}
		} 
		catch (InterruptedIOException e)
		{
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", strUrl));
		}
		catch (Exception e) 
		{
			GBLog.e(TAG, "Error while performing GET", e);
		} 

		mMapPendingRequests.remove(strUrl);

		onNetworkRequestResponse(strUrl, result);

		NetworkStoreDispatcher.INSTANCE.postResponse(result);

		return result;
	}

	/**
	 * Shared by the POST, PUT and PATCH JSON entry points; requestName selects both the HTTP
	 * method and the dispatcher's request type.
	 */
	private HttpResult postWithJson(String strUrl, JSONObject json, Map headers, int timeout, int redirectsCount, String requestName) 
	{
		strUrl = getCorrectedUrl(strUrl);

		// requestName is upper-cased and looked up in RequestType. An unknown name throws
		// IllegalArgumentException here, before any try block, so it reaches the caller and no
		// request is made.
		NetworkStoreDispatcher.INSTANCE.doRequestWithJson(RequestType.valueOf(requestName.toUpperCase()), strUrl, json, timeout, headers);

		/*** start testing ***/
		if (isNetworkRequestResultInterceptable(strUrl))
		{
			return getNetworkRequestHTTPResultInterceptor(strUrl);
		}

		onNetworkRequestHTTP();
		/*** end testing ***/

		HttpResult result = new HttpResult();

		GBLog.d(TAG, strUrl);

		HttpURLConnection urlConnection = null;

		InputStream in = null;
		BufferedWriter writer = null;

		try 
		{
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			registerPendingHTTPConnection(strUrl, urlConnection);
			urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(true);
			// Done after setDoOutput and before any header or body work; "PATCH" falls back to
			// POST plus X-HTTP-Method-Override.
			setRequestMethod(urlConnection, requestName);
			urlConnection.setRequestProperty("Content-Type", "application/json");
			urlConnection.setRequestProperty("Accept-Charset", "UTF-8");

			try 
			{
				String version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode+"";
				String platform = "Android"+"/"+version;
				urlConnection.setRequestProperty("GBPlatform", platform);
			}
			catch (Exception e) 
			{
				GBLog.e(TAG, "version code impossible to get", e);
			}

			if ( null != headers )
			{
				for (Object  header : headers.keySet())
				{
					urlConnection.setRequestProperty((String) header, (String) headers.get(header)); 
				}
			}

			urlConnection.setRequestProperty("Connection", "close");

			JSONObject jsonBody = json == null ? new JSONObject() : json;
			// The body is logged at debug level here and again at verbose level inside logRequest.
			GBLog.d(TAG, "[Request params] " + jsonBody.toString());

			logRequest(urlConnection, jsonBody.toString());

			urlConnection.setFixedLengthStreamingMode(jsonBody.toString().getBytes().length);

			OutputStream os = urlConnection.getOutputStream();
			writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			writer.write(jsonBody.toString());

			writer.flush();
			writer.close();
			os.close();

			int responseCode = -1;
			try
			{
				responseCode = urlConnection.getResponseCode();
			}
			catch (IOException e)
			{
				// try again, maybe this will fix it
				responseCode = urlConnection.getResponseCode();
			}

			if (responseCode != HttpURLConnection.HTTP_OK)
			{
				if ((redirectsCount < 3) && ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) 
						|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM) 
						|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER)))
				{
					mMapPendingRequests.remove(strUrl);

					onNetworkRequestResponse(strUrl, result);

					String new_url = urlConnection.getHeaderField("Location");
					urlConnection.disconnect();
					// The redirected call keeps requestName, so a PUT or PATCH stays a PUT or
					// PATCH at the new location.
					return postWithJson(new_url, jsonBody, headers, timeout, redirectsCount + 1, requestName);
				}
			}

			result.setHTTPCode(responseCode);

			if (responseCode < 400) 
			{
				logResponse(urlConnection);
				in = urlConnection.getInputStream();
				result.setDownloadStream(in);
				result.setHeaders(urlConnection.getHeaderFields());
				String lastModified = urlConnection.getHeaderField("Last-Modified");

				if (Utils.isStringValid(lastModified)) 
				{
					long timestamp = Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime()/1000;
					result.setLastModifiedTimestamp(timestamp);
				}
			}
			else
			{
				logErrorResponse(urlConnection);
				in = urlConnection.getErrorStream();
				result.setDownloadStream(in);
			}
		} 
		catch (InterruptedIOException e)
		{
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", strUrl));
		}
		catch (Exception e) 
		{
			GBLog.e(TAG, "Error while performing POST", e);
		} 

		mMapPendingRequests.remove(strUrl);

		onNetworkRequestResponse(strUrl, result);

		NetworkStoreDispatcher.INSTANCE.postResponse(result);

		return result;
	}

	/**
	 * Keyed by the URL as passed in, which for GET includes the appended query string.
	 */
	private void registerPendingHTTPConnection(String url, HttpURLConnection urlConnection)
	{
		mMapPendingRequests.put(url, urlConnection);
	}

	/**
	 * HttpURLConnection throws ProtocolException for verbs it does not know, such as PATCH. The
	 * catch then sends POST and names the real verb in X-HTTP-Method-Override, which the server
	 * must honour.
	 */
	private void setRequestMethod(HttpURLConnection urlConnection, String method) throws ProtocolException
	{
		try
		{
			urlConnection.setRequestMethod(method);
		}
		catch (ProtocolException protocolException)
		{
			// Unsupported method: fall back to POST with a method override header
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("X-HTTP-Method-Override", method);
		}
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult deleteWithJson(String strUrl, JSONObject json, Map headers, int timeout) 
	{
		// Pattern : DELETE with a JSONObject as request parameters.
		return deleteWithJson(strUrl, json, headers, timeout, 0);
	}

	/**
	 * The url must match the registration key exactly: the corrected absolute URL, plus the query
	 * string for GET. Any other string finds nothing and does nothing.
	 */
	public void disconnectHTTPConnection(String url)
	{
		HttpURLConnection connection = (HttpURLConnection) mMapPendingRequests.get(url);
		if (connection != null)
		{
			// Disconnecting makes the blocked request's I/O fail; its catch blocks absorb the
			// failure and it still returns a result without an HTTP code.
			connection.disconnect();

			mMapPendingRequests.remove(url);

			GBLog.d(TAG, "On Disconnecting HTTP Connection: " + url);
		}
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	public HttpResult get(String strUrl, Map map)
	{
		// -1 selects the default 7000 ms read timeout, and null sends no caller headers.
		return get(strUrl, map, null, -1);
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	public HttpResult get(String strUrl, Map map, Map headers, int timeout)
	{
		// Sends a GET with the parameters as a query string. GET follows redirects in a loop here
		// instead of recursing like the body-carrying methods.
		strUrl = getCorrectedUrl(strUrl);

		NetworkStoreDispatcher.INSTANCE.doGet(strUrl, map, timeout, headers);

		/*** start testing ***/
		if (isNetworkRequestResultInterceptable(strUrl))
		{
			return getNetworkRequestHTTPResultInterceptor(strUrl);
		}

		onNetworkRequestHTTP();
		/*** end testing ***/

		HttpResult result = new HttpResult();

		GBLog.d(TAG, strUrl);

		HttpURLConnection urlConnection = null;

		InputStream in = null;

		try 
		{
			if (map != null && !map.isEmpty())
			{
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				// Starts with "&" if the URL already has a query. "items?x=1" with {id:"{1,2}",
				// q:"a b"} becomes "items?x=1&id=1&id=2&q=a+b", in map order.
				StringBuilder params = new StringBuilder(strUrl.contains("?") ? "&" : "?");
				while (it.hasNext())
				{
					Map.Entry<String, String> param = it.next();
					String value = param.getValue() != null ? (String) param.getValue() : "";

					// A value like "{a,b,c}" is sent as repeated key=a&key=b&key=c, unencoded
					if (value.contains("{") && value.contains("}")) 
					{
						value = value.replace("{", "").replace("}", "");

						// "{}" leaves an empty string, which split turns into one empty element,
						// so the result is "key=". The split pieces are not URL-encoded.
						String[] array = value.split(",");

						for (int i = 0; i < array.length; i++) 
						{
							String tempVal = array[i];

							params.append(param.getKey());
							params.append('=');
							params.append(tempVal);
							if (i + 1 < array.length) params.append('&');
						}					
					}
					else 
					{
						value = URLEncoder.encode(value, "UTF-8");

						params.append(param.getKey());
						params.append('=');
						params.append(value);
					}

					if (it.hasNext()) params.append('&');
				}

				// From here strUrl includes the query, and that full string is the pending-map key
				// and the URL reported to the hooks.
				strUrl += params.toString();
			}

			URL url = new URL(strUrl);

			urlConnection = (HttpURLConnection) url.openConnection();
			registerPendingHTTPConnection(strUrl, urlConnection);
			urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.setRequestProperty("Accept-Charset", "utf-8");

			try 
			{
				String version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode+"";
				String platform = "Android"+"/"+version;
				urlConnection.setRequestProperty("GBPlatform", platform);
			}
			catch (Exception e) 
			{
				GBLog.e(TAG, "version code impossible to get", e);
			}

			if ( null != headers )
			{
				for (Object  header : headers.keySet())
				{
					urlConnection.setRequestProperty((String) header, (String) headers.get(header)); 
				}
			}
			urlConnection.setRequestProperty("Connection", "close");
			logRequest(urlConnection);

			// Connecting explicitly sends the request; the redirect loop below then reads the
			// status.
			urlConnection.connect();

			// Follows up to three redirects. If the third new connection also redirects, the loop
			// ends and that 3xx code becomes the result.
			for (int i = 0; i < 3; i++) 
			{
				int responseCode = -1;
				try
				{
					responseCode = urlConnection.getResponseCode();
				}
				catch (IOException e)
				{
					// try again, maybe this will fix it
					responseCode = urlConnection.getResponseCode();
				}

				if (responseCode != HttpURLConnection.HTTP_OK)
				{
					if ((responseCode == HttpURLConnection.HTTP_MOVED_TEMP) 
							|| (responseCode == HttpURLConnection.HTTP_MOVED_PERM) 
							|| (responseCode == HttpURLConnection.HTTP_SEE_OTHER))
					{
						// Location is used as given with no getCorrectedUrl step. A relative value
						// makes new URL throw MalformedURLException, which the generic catch logs,
						// leaving the result without a code.
						String new_url = urlConnection.getHeaderField("Location");
						urlConnection.disconnect();
						// The new connection gets only the timeouts, GET and Accept-Charset;
						// caller headers and GBPlatform are not re-sent. It is also not registered
						// in the pending map.
						urlConnection = (HttpURLConnection) new URL(new_url).openConnection();
						urlConnection.setReadTimeout(timeout != -1 ? timeout : 7000);
						urlConnection.setConnectTimeout(5000);
						urlConnection.setRequestMethod("GET");
						urlConnection.setDoInput(true);
						urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
						logRequest(urlConnection);
						urlConnection.connect();
					}
					else
					{
						break;
					}
				}
				else
				{
					break;
				}
			}

			// Reads the status of whichever connection the loop ended on; HttpURLConnection caches
			// the code, so this does not re-request.
			int responseCode = -1;
			try
			{
				responseCode = urlConnection.getResponseCode();
			}
			catch (IOException e)
			{
				// try again, maybe this will fix it
				responseCode = urlConnection.getResponseCode();
			}
			result.setHTTPCode(responseCode);

			if (urlConnection.getResponseCode() < 400) 
			{
				logResponse(urlConnection);
				in = urlConnection.getInputStream();
				result.setDownloadStream(in);
				result.setHeaders(urlConnection.getHeaderFields());
				String lastModified = urlConnection.getHeaderField("Last-Modified");

				if (Utils.isStringValid(lastModified)) 
				{
					long timestamp = Utils.parseDate(lastModified, CommonConstants.NETWORK_FORMATERS).getTime()/1000;
					result.setLastModifiedTimestamp(timestamp);
				}
			}
			else
			{
				logErrorResponse(urlConnection);
				in = urlConnection.getErrorStream();
				result.setDownloadStream(in);
			}
		} 
		catch (InterruptedIOException e)
		{
			GBLog.i(TAG, String.format("Request was interrupted (%s). Abort.", strUrl));
		}
		catch (Exception e) 
		{
			GBLog.e(TAG, "Error while performing GET", e);
		} 

		mMapPendingRequests.remove(strUrl);

		onNetworkRequestResponse(strUrl, result);

		NetworkStoreDispatcher.INSTANCE.postResponse(result);

		return result;
	}

	/**
	 * @return returns an absolute url.
	 */
	public String getCorrectedUrl(String url) 
	{
		// Prefixes the app base URL to any valid URL that does not begin with "http": "api/items"
		// becomes base + "api/items". Values that Utils.isStringValid rejects are returned
		// unchanged.
		String correctedUrl = url;

		if ((Utils.isStringValid(correctedUrl)) && (!correctedUrl.startsWith("http") && !correctedUrl.startsWith("https"))) 
		{
			correctedUrl = GBLinksManager.getAppBaseURL() + correctedUrl;
		}

		return correctedUrl;
	}

	public boolean hasNetwork()
	{
		// Returns the last value posted to the LiveData, and true when it has no value yet.
		if(null != mHasNetworkConnectionLiveData && null !=  mHasNetworkConnectionLiveData.getValue()){
			return mHasNetworkConnectionLiveData.getValue().booleanValue();

		}
		return true;
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult patchWithJson(String strUrl, JSONObject json, Map headers, int timeout) 
	{
		// Pattern : PATCH with a JSONObject as request parameters.
		return postWithJson(strUrl, json, headers, timeout, 0, "PATCH");
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult post(String strUrl, Map map)
	{
		// -1 selects the default read timeout; the chain continues with value encoding on and no
		// caller headers.
		return post(strUrl, map, -1);
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult post(String strUrl, Map map, int timeout )
	{
		// Value encoding defaults to true, so values are URL-encoded unless a caller opts out.
		return post(strUrl, map, timeout, true);
	}

	@Override
	public HttpResult post(String strUrl, Map map, int timeout, boolean bEncodeValues )
	{
		// Starts the redirect count at 0 for the headerless form-POST path.
		return post(strUrl, map, timeout, bEncodeValues, 0);
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult post(String strUrl, Map map, Map headers, int timeout ) 
	{
		// Routes through doRequest rather than the headerless form post, so caller headers are
		// sent.
		return post(strUrl, map, headers, timeout, 0);
	}
	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	public HttpResult postWithGBFileToUpload(String strUrl, Map map, int timeout, String fieldName, GBFileToUpload gbFileToUpload )
	{
		// Passes no caller headers and encodes text-part values.
		return postWithGBFileToUpload(strUrl, map, null, timeout, fieldName, gbFileToUpload, true);
	}
	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	public HttpResult postWithGBFileToUpload(String strUrl, Map map, Map headers, int timeout, String fieldName, GBFileToUpload gbFileToUpload )
	{
		// Same as the headerless upload, but forwards caller headers.
		return postWithGBFileToUpload(strUrl, map, headers, timeout, fieldName, gbFileToUpload, true);
	}

	@Override
	public HttpResult postWithGBFileToUpload(String strUrl, Map map, Map headers, int timeout, String fieldName, GBFileToUpload gbFileToUpload, boolean bEncodeValues )
	{
		// Starts the redirect count at 0; redirects re-send every part, including the file.
		return postWithGBFileToUpload(strUrl, map, headers, timeout, fieldName, gbFileToUpload, bEncodeValues, 0);
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult postWithJson(String strUrl, JSONObject json)
	{
		// Pattern : POST with a JSONObject as request parameters.
		return postWithJson(strUrl, json, null, -1, 0, "POST");
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult postWithJson(String strUrl, JSONObject json, Map headers, int timeout) 
	{
		// Pattern : POST with a JSONObject as request parameters.
		return postWithJson(strUrl, json, headers, timeout, 0, "POST");
	}

	/**
	 * @see GBNetworkManager#getCorrectedUrl(String url)
	 */
	@Override
	public HttpResult putWithJson(String strUrl, JSONObject json, Map headers, int timeout) 
	{
		// Pattern : PUT with a JSONObject as request parameters.
		return postWithJson(strUrl, json, headers, timeout, 0, "PUT");
	}

	/**
	 * The names become the HTTP method in doRequest, and are mapped by
	 * RequestType.Companion.getType for the dispatcher; PATCH goes through the POST-override
	 * fallback.
	 */
	public enum DoRequestMethod {
		POST,
		PUT,
		PATCH
	}

}
