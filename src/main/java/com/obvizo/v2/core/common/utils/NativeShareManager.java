/*
 * Opens the system share chooser for a plain-text URL, with an optional subject, and records a
 * share statistic when one is given. Nothing happens for a null context.
 */
package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.data.stats.StatsManager;

public abstract class NativeShareManager
{
    public static void doNativeShareURL(Context pActivity, String pMsg, String pUrl, String pSubject, StatsManager.SharedStatsItem sharedItem )
    {
        if ((pActivity != null))
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            // These flags apply to the inner send intent only, not to the chooser that wraps it.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (pSubject != null)
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, pSubject);

            sendIntent.putExtra(Intent.EXTRA_TEXT, pUrl );

            // Tracked before the chooser opens, so the share is counted even if the user cancels.
            if(sharedItem != null) {
                StatsManager.getInstance().trackItemShared(sharedItem);
            }

            pActivity.startActivity(Intent.createChooser(sendIntent, pMsg));
        }
    }
}
