/*
 * Background task that enriches an IceCastMetadata. doInBackground runs an ItunesQuery on the
 * stream title, and onPostExecute writes the results back on the UI thread and notifies the
 * listener. setMetadataListener must be called before the task runs, because both the error path
 * and onPostExecute use the listener without a null check.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.AsyncTask;

public class ItunesQueryTask extends AsyncTask<Void, Void, String[]> {

    private IMetadataListener metadataListener;
    private IceCastMetadata metadata;

    public ItunesQueryTask(IceCastMetadata metadata) {
        this.metadata = metadata;

    }

    @Override
    protected String[] doInBackground(Void... v) {
        // Form is a String[] containing respectively the artwork album URL, duration and
        // purchase URL

        ItunesQuery query = new ItunesQuery(metadata.getStreamTitle());
        // If the query fails, every slot stays null. The listener gets onError, then still
        // receives onIceCastMetadata with no cover or purchase URL and a duration of 0.
        String[] form = new String[3];

        try {
            query.execute();

            form[0] = query.getCoverartUrl();
            form[1] = String.valueOf(query.getDuration());
            form[2] = query.getPurchaseUrl();

        } catch (Exception e) {
            metadataListener.onError(e.getMessage(), false);
        } finally {

            query.release();

        }
        return form;
    }


    @Override
    protected void onPostExecute(String[] results) {

        metadata.setCoverartUrl(results[0]);
        // The duration travels as a string inside the array. A null string, from a failed query,
        // becomes 0.
        if (results[1] != null)
            metadata.setDuration(Integer.parseInt(results[1]));
        else
            metadata.setDuration(0);
        metadata.setPurchaseUrl(results[2]);
        metadataListener.onIceCastMetadata(new MetadataList(metadata));

    }

    public void setMetadataListener(IMetadataListener metadataListener) {
        this.metadataListener = metadataListener;
    }
}
