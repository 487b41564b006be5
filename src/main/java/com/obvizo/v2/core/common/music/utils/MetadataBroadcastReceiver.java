package com.obvizo.v2.core.common.music.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;

/**
 * Receives the metadata and error broadcasts that GBPlayer sends (METADATA_ACTION, ERROR_ACTION)
 * for one section and hands them to a listener. Broadcasts of other sections are ignored.
 *
 * A metadata broadcast carries "size" and the IceCastMetadata entries under the keys "0" to
 * "size-1", oldest first; an error broadcast carries "error" and "isFatal".
 */
public class MetadataBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "MetadataBroadcastReceiver";

    public static final String METADATA_ACTION = "com.obvizo.v2.core.common.music.player.METADATA_ACTION";
    public static final String ERROR_ACTION = "com.obvizo.v2.core.common.music.player.ERROR_ACTION";

    private final IMetadataListener mListener;
    private final String mSectionId;

    public MetadataBroadcastReceiver(IMetadataListener listener, String sectionId) {
        mListener = listener;
        mSectionId = sectionId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || mListener == null) return;

        String sectionId = intent.getStringExtra("sectionId");
        if (mSectionId != null && !mSectionId.equals(sectionId)) {
            GBLog.d(TAG, "Broadcast of section " + sectionId + " ignored");
            return;
        }

        if (METADATA_ACTION.equals(intent.getAction())) {
            int size = intent.getIntExtra("size", 0);
            MetadataList metadataList = new MetadataList(Math.max(size, 1));
            for (int i = 0; i < size; i++) {
                IceCastMetadata metadata = intent.getParcelableExtra(String.valueOf(i));
                metadataList.add(metadata);
            }
            mListener.onIceCastMetadata(metadataList);
        } else if (ERROR_ACTION.equals(intent.getAction())) {
            mListener.onError(intent.getStringExtra("error"), intent.getBooleanExtra("isFatal", false));
        }
    }
}
