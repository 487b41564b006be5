/*
 * Stand-in for Google's User Messaging Platform SDK (com.google.android.ump), the consent form
 * service, which this build does not ship. Only the members the app calls are here. No consent
 * service answers: a consent information update and a form load report an error to their failure
 * listener, and the consent status stays UNKNOWN.
 */
package com.google.android.ump;

/**
 * Parameters of a consent information update.
 */
public final class ConsentRequestParameters {

    private final String mAdMobAppId;

    private ConsentRequestParameters(Builder builder) {
        mAdMobAppId = builder.mAdMobAppId;
    }

    public String getAdMobAppId() {
        return mAdMobAppId;
    }

    public static final class Builder {

        private String mAdMobAppId;

        public Builder setAdMobAppId(String adMobAppId) {
            mAdMobAppId = adMobAppId;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
