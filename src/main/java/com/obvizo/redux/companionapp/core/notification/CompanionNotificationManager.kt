/*
 * Posts and cancels one notification with the fixed id 200 that opens CompanionAppActivity when
 * tapped. The constructor gets the system NotificationManager and, on Android O and later,
 * registers the channel, so the channel exists before generateNotification posts on it. Each
 * generateNotification call builds a new builder, and posting again with the same id replaces the
 * shown notification. dismissNotification cancels by that same id.
 */
package com.obvizo.redux.companionapp.core.notification

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.activity.CompanionAppActivity

class CompanionNotificationManager(context: Context) {
    private val mContext: Context = context
    private var mNotificationManager: NotificationManager
    /**
     * Assigned only in generateNotification, so reading it before the first call throws.
     */
    lateinit var mNotificationBuilder: NotificationCompat.Builder


    private val COMPANION_NOTIFICATION_CHANNEL = "companion_channel"
    private val COMPANION_NOTIFICATION_CHANNEL_NAME = "companion_channel_name"
    private val COMPANION_NOTIFICATION_TITLE = "GBeedux Enabled"
    private val COMPANION_NOTIFICATION_CONTENT = "Click to open the companion app"
    /**
     * Shared by notify and cancel, which is what lets dismissNotification remove what
     * generateNotification posted.
     */
    private val NOTIFICATION_ID = 200




    init {
        mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = COMPANION_NOTIFICATION_CHANNEL_NAME
            val descriptionText = COMPANION_NOTIFICATION_CHANNEL_NAME
            // Importance is fixed once the channel exists; calling createNotificationChannel again
            // with the same id only updates its name and description.
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel(COMPANION_NOTIFICATION_CHANNEL, name, importance).apply {
                    description = descriptionText
                }
            // Register the channel with the system
            mNotificationManager.createNotificationChannel(channel)
        }

    }

    fun dismissNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID);
    }


    fun generateNotification() {
        val intent = Intent(this.mContext, CompanionAppActivity::class.java)
        // Below Android S no flag is passed; from S on, a PendingIntent must state its mutability,
        // so FLAG_MUTABLE is set.
        var pendingFlagCompat: Int = 0

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlagCompat = PendingIntent.FLAG_MUTABLE
        }

        // With request code 0 and the same intent on every call, each call matches the same
        // PendingIntent.
        val pIntent = PendingIntent.getActivity(this.mContext, 0, intent, pendingFlagCompat)
        mNotificationBuilder =
            NotificationCompat.Builder(this.mContext, COMPANION_NOTIFICATION_CHANNEL)
                .setSmallIcon(R.drawable.ic_adb_24px)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(COMPANION_NOTIFICATION_TITLE)
                .setContentText(COMPANION_NOTIFICATION_CONTENT)
                .setContentIntent(pIntent);

        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());

    }
}
