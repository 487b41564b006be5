/*
 * Stand-in for the Facebook Android SDK (com.facebook), a sign-in and analytics service that this
 * build does not ship. Only the members the app calls are here. The SDK initialises, but no
 * Facebook service answers: a login reports an error to its callback, a Graph request completes
 * with an error, and no profile is ever current.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * A request to the Graph API. Without the Facebook service it completes, on the main thread, with
 * no object and an error.
 */
public class GraphRequest {

    /** Log tag of the SDK's requests. */
    public static final String TAG = GraphRequest.class.getSimpleName();

    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    /**
     * A request for the profile of the user the token belongs to.
     */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    public void executeAsync() {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError("The Facebook service is not available")));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
