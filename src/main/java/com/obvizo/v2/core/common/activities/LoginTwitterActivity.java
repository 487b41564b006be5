/*
 * Starts a Twitter sign-in using OAuth through the Scribe library. An OAuthService is built from
 * the consumer key, secret and callback URL supplied by TwitterSharer. It reuses a request token
 * stored there, or fetches a new one on a background task and stores it back. An error dialog is
 * shown if fetching fails. onStart and onStop also update the app-wide started-activity counter
 * and statistics tracking.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.lang.ref.WeakReference;

import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class LoginTwitterActivity extends Activity{

    private TwitterSharer mTwitterSharer;
    private Token mReqToken;
    private OAuthService mService;

    private static final String TAG = "LoginTwitterActivity";

    /**
     * Fetches the request token off the main thread, because it is a network call.
     */
    private class RequestTokenAsyncTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Held weakly so a pending task does not keep a closed activity alive; the dialog is shown
         * only if the activity still exists and is not finishing.
         */
        private final WeakReference loginActivityWeakRef;

        public RequestTokenAsyncTask(LoginTwitterActivity activityContext) {
            this.loginActivityWeakRef =
                    new WeakReference(activityContext);
        }

        @Override
        protected Boolean doInBackground(Void... deprecatedParams) {
            GBLog.e(TAG,"RequestTokenAsyncTask ");
            try {
                mReqToken = mService.getRequestToken();
                // Stored in the shared sharer so a later launch of this screen can reuse the token
                // instead of fetching again.
                TwitterSharer.getInstance().setTwitterRequestToken(mReqToken);
                return true;
            } catch (OAuthException e) {
                e.printStackTrace();
            }
            // Reached only when Scribe raises an OAuthException; other exceptions are not caught
            // here.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success){
                openWebView();
            }
            else {
                if (loginActivityWeakRef.get() != null && !((LoginTwitterActivity) loginActivityWeakRef.get()).isFinishing()){
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder((Context)loginActivityWeakRef.get());
                    builder.setTitle(Languages.getErrorTitle());
                    builder.setNeutralButton(getString(R.string.ok_string), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closing the dialog also ends this screen, so the user returns to
                            // where sign-in was started.
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Builds the authorisation URL from the current request token and service.
     */
    private void openWebView(){
        GBLog.e(TAG,"openWebView mReqToken "+mReqToken);
        final String URL = mService.getAuthorizationUrl(mReqToken);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTwitterSharer = TwitterSharer.getInstance();
        mReqToken = mTwitterSharer.getTwitterRequestToken();

        mService = new ServiceBuilder().provider(TwitterApi.Authenticate.class).apiKey(mTwitterSharer.getTwitterConsumerKey()).apiSecret(
                mTwitterSharer.getTwitterConsumerSecret()).callback(mTwitterSharer.getCallbackUrlforTwitter()).build();
        // A new request token is fetched when none is stored, or when an access token already
        // exists; otherwise the stored request token is used directly.
        if (mReqToken == null || TwitterSharer.getInstance().getTwitterAccessToken() != null) {
            try{
                new RequestTokenAsyncTask(this).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            openWebView();
        }
    }

    @Override
    public void onStart() {
        GBApplication.incrementCounter();
        // Tracking is restarted only when it was stopped, such as after the app was in the
        // background.
        if(!StatsManager.getInstance().getIfStatManagerIsTracking()){
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        // no started activity left: the application is in background
        if(GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }
}
