/*
 * Runs a plugin-defined HTTP request in the background and reports its result to a
 * PluginHttpRequestCallback held through a weak reference. All request data comes from the
 * constructor, and execute arguments are ignored. doInBackground sets the method, with a POST
 * override fallback, and the JSON headers, sends a form body for POST, PATCH or PUT, then stores
 * the status and the body or error text. onPostExecute hands the raw response, or the code and
 * message, to the callback together with the caller-supplied callback name.
 */
package com.obvizo.v2.core.html.network;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class PluginHttpRequestAsyncTask extends AsyncTask<String, String, String> {

    private String TAG = PluginHttpRequestAsyncTask.class.getSimpleName();
    private String url;
    private String method;
    private String errorMsg = "";
    private int    errorCode = 0;
    private String postParams;
    private String successCallback;
    private String errorCallback;
    private String headers;
    /**
     * The weak reference keeps the task from holding the listener alive; if it has been collected,
     * the result is dropped.
     */
    private WeakReference httpRequestListener;

    public PluginHttpRequestAsyncTask(String url, String headers, String postParams, String method, String successCallback, String errorCallback, PluginHttpRequestCallback listener) {
        this.url = url;
        this.headers = headers;
        this.postParams = postParams;
        this.method = method;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.httpRequestListener = new WeakReference(listener);
    }

    public interface PluginHttpRequestCallback {
        public abstract void didHttpRequestSuccess(String callback, String response);
        public abstract void didHttpRequestFail(String callback, int errorCode, String errorMsg);
    }

    /**
     * Each key of the headers JSON becomes a request header; invalid JSON means no custom headers.
     * X-GBPlugin is set last, so it replaces a header of the same name from the JSON.
     */
    private void setHeaders(HttpURLConnection urlConnection) {
        try {
            JSONObject headersJson = new JSONObject(headers);

            for (Iterator<String> iter = headersJson.keys(); iter.hasNext();) {
                String key = iter.next();
                urlConnection.setRequestProperty(key, headersJson.optString(key, ""));
            }

        } catch (Exception e) {
            GBLog.e(TAG, "headers are not a json");
        }
        urlConnection.setRequestProperty("X-GBPlugin", "1");
    }

    /**
     * A method that HttpURLConnection rejects, e.g. PATCH, is sent as POST with
     * X-HTTP-Method-Override: PATCH. This runs before setHeaders, so a JSON header with that name
     * replaces the override value.
     */
    private void setRequestMethod(HttpURLConnection urlConnection, String method) throws ProtocolException {
        try {
            urlConnection.setRequestMethod(method);
        }catch (ProtocolException pe){
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("X-HTTP-Method-Override", method);
        }
    }

    @Override
    protected String doInBackground(String... argString) {

        JSONObject postParamsJson = null;



        HttpURLConnection urlConnection = null;
        try {
            URL requestURL = new URL(url);
            urlConnection = (HttpURLConnection) requestURL.openConnection();
            setRequestMethod(urlConnection, method);
            setHeaders(urlConnection);

            // The body check uses the original method string, so a PATCH sent as POST still gets
            // its body; the comparison ignores case.
            if (method.toLowerCase().equals("post") || method.toLowerCase().equals("patch") || method.toLowerCase().equals("put")) {
                urlConnection.setDoOutput(true);
                StringBuilder result = new StringBuilder();

                // The parameters are parsed only for body-carrying methods; invalid JSON gives an
                // empty body.
                try {
                    postParamsJson = new JSONObject(postParams);
                } catch (Exception e) {
                    GBLog.e(TAG, "postParams is not a json");
                }

                if (postParamsJson != null) {
                    for (Iterator<String> iter = postParamsJson.keys(); iter.hasNext(); ) {
                        String key = iter.next();
                        final String parameterValue = URLEncoder.encode(postParamsJson.optString(key, ""), "UTF-8");
                        result.append(key);
                        result.append('=');
                        result.append(parameterValue);
                        if (iter.hasNext())
                            result.append('&');
                    }
                }
                GBLog.bigString(TAG, result);

                // The fixed length has to be set before getOutputStream is called.
                urlConnection.setFixedLengthStreamingMode(result.toString().getBytes().length);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(result.toString());
                writer.flush();
                writer.close();

                os.close();
            } else {
                // Other methods use chunked streaming with the default chunk size.
                urlConnection.setChunkedStreamingMode(0);
            }

            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();

            // errorCode starts at 0, so it stays 0 when an IOException happens before a status is
            // read.
            errorCode = urlConnection.getResponseCode();

            String result = null;
            // Any status whose first digit is 2 counts as success, e.g. 201.
            if (String.valueOf(errorCode).startsWith("2")) {
                result = Utils.getTextFromStream(urlConnection.getInputStream());

                GBLog.d(TAG, "DATA REQUEST = " + result);

                // Unlike HttpRequestAsyncTask, the body is returned as received, without encoding
                // or saving.
                return result;
            }
            else{
                try {
                    // The error body is stored raw; if reading throws, errorMsg keeps its previous
                    // value, which starts as "".
                    errorMsg = Utils.getTextFromStream(urlConnection.getErrorStream());
                } catch (Exception e) {
                    GBLog.e(TAG, "no response error");
                }
            }

        } catch (IOException e) {
            // The exception text replaces any message, and errorCode keeps its last value.
            errorMsg = e.toString();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The listener is fetched on the main thread; if it has been collected, nothing is
        // reported.
        PluginHttpRequestCallback listener = (PluginHttpRequestCallback) httpRequestListener.get();
        if (result == null) {
            GBLog.i(TAG, "Result is null");
            // On failure, the listener gets the error callback name, the status code and the
            // message; on success, it gets the success callback name and the raw body.
            if(listener != null) listener.didHttpRequestFail(errorCallback, errorCode, errorMsg);
        } else {
            if(listener != null) listener.didHttpRequestSuccess(successCallback, result);
        }

    }


}
