/*
 * Sends a filled-in form to the server in two stages off the main thread. First the JSON data is
 * POSTed to submitForm; then, unless the reply's stat is "error", each file is POSTed to
 * submitItemForm, tagged with the response id from the first reply. A ProgressDialog stays up from
 * onPreExecute to onPostExecute, and each file's upload progress is published to it as a
 * percentage. The result and the server's message go back to a weakly held OnSendFormListener, so
 * a listener that has been discarded receives nothing.
 */
package com.obvizo.v2.core.forms.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBFileToUpload;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FormSendAsyncTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "FormSendAsyncTask";
    private ProgressDialog mProgressDialog;
    private String mSectionId;
    /**
     * Keyed by field id, with the file to upload for each field; its size is also sent to the
     * server as nbFilesUploaded.
     */
    private Map mFilesToSend;
    /**
     * The "message" of the submitForm reply, left null if no reply was parsed; it is passed to the
     * listener as its error text.
     */
    private String mResponseMessage;
    private WeakReference<OnSendFormListener> mOnSendFormListenerRef;

    public FormSendAsyncTask(Context context, String sectionId, final Map items, final OnSendFormListener listener) {
        mProgressDialog = new ProgressDialog(context);
        // Copied into a new HashMap so later changes to the caller's map do not change which files
        // this task uploads.
        mFilesToSend = new HashMap(items);
        mOnSendFormListenerRef = new WeakReference<>(listener);
        mSectionId = sectionId;

        mProgressDialog.setMessage(Languages.getPullToRefreshLoading());
        mProgressDialog.setCancelable(false);
        // A horizontal bar with the splash drawable is used only when files will be uploaded,
        // since only file uploads publish progress; otherwise the default spinner style is kept.
        if (mFilesToSend.size() > 0) {
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.splash_progress));
            mProgressDialog.setProgressNumberFormat(null);
        }
    }

    /**
     * Uploads one file for the given response and field with a 90000 ms timeout. Returns true only
     * for a 2xx reply whose first line parses as JSON without stat "error"; any exception also
     * yields false.
     */
    private boolean doSubmitItemForm(String responseId, String fileFieldId, GBFileToUpload file){

        try{
            final long totalSize = file.getFileTotalSize();
            file.setListener(new GBFileToUpload.GBProgressSubmitListener(){
                @Override
                public void transferred(long num) {
                    // publishing the progress....
                    int progress = (int) ( (num/ (float) totalSize) * 100);
                    publishProgress(progress);
                }

            });
            String url = GBLinksManager.getAppBaseURL() + "/apiv3/submitItemForm/" + mSectionId + "/";
            HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(url, getSubmitFormItemParams(responseId, fileFieldId), 90000, "file", file);

            if (!result.is2XX()) {
                GBLog.w(TAG, "Impossible to submit POST request");
                return false;
            }

            // Only the first line of the body is read and judged, and the reader is closed even if
            // reading throws.
            BufferedReader rd = new BufferedReader(new InputStreamReader(result.getDownloadStream()));
            String line;
            try {
                line = rd.readLine();
            } finally {
                rd.close();
            }

            GBLog.d(TAG, "String paragraph_id received : " + line);

            return getResponseStatusBoolean(line);

        } catch (Exception e){
            GBLog.e(TAG, "Eror while doing VideoUpload ", e);
        }
        return false;
    }

    /**
     * Returns false for null or non-JSON text. A missing stat reads as an empty string and counts
     * as success, so only an explicit "error" fails.
     */
    private static boolean getResponseStatusBoolean(String response){
        if(response != null){
            try{
                JSONObject obj = new JSONObject(response);
                String stat = obj.optString("stat");
                return !stat.contentEquals("error");
            }
            catch(JSONException e){
                return false;
            }
        }
        return false;
    }


    @Override
    protected Boolean doInBackground(String... jsonDataString) {

        final String url = GBLinksManager.getAppBaseURL() + "/apiv3/submitForm/" + mSectionId + "/";
        final HttpResult result = GBNetworkManager.instance().post(url, getSendFormParams(jsonDataString[0]));

        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request");
            return false;
        }

        // A body that is not valid JSON is logged and ends the send as a failure.
        final String response = Utils.getTextFromStream(result.getDownloadStream());
        JSONObject genericObject = null;

        try {
            genericObject = new JSONObject(response);
        } catch (JSONException e) {
            GBLog.e(TAG,"error while parsing response",e);
        }

        if(genericObject == null){
            return false;
        }
        else{
            GBLog.d(TAG, "response received = " + genericObject.toString());
            final String statusCode = genericObject.optString("stat");
            // Stored before the status check so the listener gets the server's message on both
            // success and error.
            mResponseMessage = genericObject.optString("message");

            if(statusCode.contentEquals("error")){
                return false;
            }
            else if(statusCode.contentEquals("pending")){

            }

            // status = ok ----> uploading files that includes fields has file nature
            final String idResponse = genericObject.optString("id_reponse");
            GBLog.i(TAG, "id response = " + idResponse);
            // Files are uploaded one at a time in the HashMap's unspecified order, and after the
            // first failed upload the remaining entries are skipped. With no files, the result is
            // true from the form post alone. A missing id_reponse is sent as an empty string with
            // every file.
            boolean success = true;
            for (Iterator<Map.Entry<String,GBFileToUpload>> it = mFilesToSend.entrySet().iterator(); it.hasNext();) {
                final Map.Entry<String,GBFileToUpload> entry = it.next();
                if(success)
                    success = doSubmitItemForm(idResponse, entry.getKey(), entry.getValue());
            }
            return success;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed before the callback runs, and the callback is skipped if the
        // listener has already been collected.
        mProgressDialog.dismiss();
        if (mOnSendFormListenerRef.get() != null) {
            mOnSendFormListenerRef.get().onSendFormFinished(result, mResponseMessage);
        }
    }


    @Override
    protected void onPreExecute() {
        mProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the 0 to 100 percentage from doSubmitItemForm, which matches the dialog's
        // default maximum of 100.
        mProgressDialog.setProgress(values[0]);
    }

    /**
     * Parameters for the form post: the JSON data, the platform, the number of files, the app
     * version code when it can be read, and local=1 when isSandboxApp is true. The UDID stored in
     * the stats preferences is added if one exists.
     */
    private Map getSendFormParams(String datas) {
        Map params = new HashMap();
        params.put("datas", datas);
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));

        try {
            final int version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
            params.put("version", "" + version);
        } catch (Exception e) {
            GBLog.e(TAG, "version code impossible to get", e);
        }

        if (GBApplication.isSandboxApp()) {
            params.put("local", "1");
        }

        final SharedPreferences sp = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES,Context.MODE_PRIVATE);
        final String udid = sp.getString("UDID", null);
        if (udid != null) {
            params.put("udid", udid);
        }

        return params;
    }

    /**
     * Uses the same base parameters as the form post but without the data and UDID. Adds the field
     * id and the response id that tie this file to the submitted answer.
     */
    private Map getSubmitFormItemParams(String idResponse, String fileFieldId) {
        Map params = new HashMap();
        params.put("platform", "android");
        params.put("nbFilesUploaded", String.valueOf(mFilesToSend.size()));

        try {
            final int version = GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode;
            params.put("version", "" + version);
        } catch (Exception e) {
            GBLog.e(TAG, "version code impossible to get", e);
        }

        if (GBApplication.isSandboxApp()) {
            params.put("local", "1");
        }

        params.put("id_field", fileFieldId);
        params.put("id_reponse", idResponse);

        return params;
    }

    public interface OnSendFormListener {
        void onSendFormFinished(boolean isSent, String error);
    }
}
