/*
 * Performs one HTTP request off the main thread and turns the outcome into a JavaScript call
 * string handed to a listener. execute needs four strings: url, tag, method and a JSON object of
 * POST parameters. doInBackground records the status and any error text in fields, and
 * onPostExecute reads them on the main thread to build either gbRequestDidSuccess or
 * gbRequestDidFail. A successful non-empty body is also saved through DataManager under the
 * request url. The listener is called at most once, only when updateWebview is true, and must be
 * set before the task finishes.
 */
package com.obvizo.v2.core.html.network;

import android.os.AsyncTask;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONObject;

public class HttpRequestAsyncTask extends AsyncTask<String, String, String> {

    public static final String TAG = HttpRequestAsyncTask.class.getSimpleName();
    private String url;
    private String tag;
    private String method;
    private String errorCode, errorMsg;
    private String postParams;
    private boolean updateWebview;
    private OnRequestDoneListener listener = null;

    public HttpRequestAsyncTask(boolean updateWebview) {
        this.errorCode = null;
        this.updateWebview = updateWebview;
    }

    @Override
    protected String doInBackground(String... argString) {
        // At least four arguments are required; fewer would throw ArrayIndexOutOfBoundsException
        // in the background thread.
        url = argString[0];
        tag = argString[1];
        method = argString[2];
        postParams = argString[3];

        JSONObject postParamsJson = null;

        try {
            // Invalid or null JSON is only logged; postParamsJson stays null and a POST then sends
            // an empty body.
            postParamsJson = new JSONObject(postParams);
        } catch (Exception e) {
            GBLog.e(TAG, "postParams is not a json");
        }

        HttpURLConnection urlConnection = null;
        try {
            URL requestURL = new URL(url);
            urlConnection = (HttpURLConnection) requestURL.openConnection();
            urlConnection.setRequestMethod(method);

            if (method.toLowerCase().equals("post")) {
                urlConnection.setDoOutput(true);
                StringBuilder result = new StringBuilder();
                if (postParamsJson != null) {
                    // Builds a form body with raw keys and URL-encoded values, e.g. {"a":"x
                    // y","b":"1"} gives "a=x+y&b=1", in the order JSONObject iterates its keys.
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
                // Chunk length 0 asks HttpURLConnection for its default chunk size.
                urlConnection.setChunkedStreamingMode(0);
            }

            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.connect();

            // The status is kept as a string, so any 2xx, e.g. "204", counts as success.
            errorCode = String.valueOf(urlConnection.getResponseCode());
            String result = null;
            if (errorCode.startsWith("2")) {
                result = Utils.getTextFromStream(urlConnection.getInputStream());

                GBLog.d(TAG, "DATA REQUEST = " + result);
                if (Utils.isStringValid(result)) {
                    DataManager.instance().savePluginDataRequest(result, url);
                }

                return result;
            }
            else{
                try {

                    // The error body is encoded twice, with '+' turned into %20 each time, e.g. "a
                    // b" becomes "a%20b" and then "a%2520b". If reading or encoding throws,
                    // errorMsg ends up as "".
                    errorMsg = Utils.getTextFromStream(urlConnection.getErrorStream());
                    errorMsg = URLEncoder.encode(errorMsg, "UTF-8").replace("+", "%20");
                    errorMsg = URLEncoder.encode(errorMsg, "UTF-8").replace("+", "%20");

                } catch (Exception e) {
                    GBLog.e(TAG, "no response error");
                }
                if(errorMsg == null) errorMsg = "";
            }

        } catch (IOException e) {
            // "0" marks a failure before any status was read; otherwise the earlier status is
            // kept, and the exception text becomes the message.
            if(errorCode == null) errorCode = "0";
            errorMsg = e.toString();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // A null result tells onPostExecute that the request failed.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // With updateWebview false, no callback string is built and the listener is never called.
        if (updateWebview) {
            String callback;
            if (result == null) {
                GBLog.i(TAG, "Result is null");
                callback = String.format("javascript:gbRequestDidFail('%s', '%s', '%s');", tag, errorCode, errorMsg);
            } else {
                // Newlines are removed, then the body is encoded twice like the error text; the
                // success call also carries the request url.
                String encodedResult = result.replace("\n", "");
                try {
                    encodedResult = URLEncoder.encode(encodedResult, "UTF-8").replace("+", "%20");
                    encodedResult = URLEncoder.encode(encodedResult, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException ignored){
                }

                callback = String.format("javascript:gbRequestDidSuccess('%s', '%s', '%s');", tag, encodedResult, url);
            }
            if(listener != null) {
                listener.OnPatternReceived(callback);
                // Clearing the listener makes it fire only once per task.
                listener = null;
        }
    }
    }

    public void setListener(OnRequestDoneListener listener) {
        this.listener = listener;
    }

    public interface OnRequestDoneListener {
        public abstract void OnPatternReceived(String pattern);
    }
}
