/*
 * Handles the inline-reply action from a chat notification and sends the typed text as a
 * one-to-one chat message. It reads the reply text, the other user's ID and the notification ID
 * from the intent. If no chat token exists, it requests one first, then sends. Every path that
 * reaches the network ends in the same place: the notification is cancelled and a success or
 * failure toast is shown.
 */
package com.obvizo.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.users.data.GBApiUserManager;

import java.util.ArrayList;
import java.util.List;

public class ReplyNotificationBroadcastReceiver
  extends BroadcastReceiver
{
  private static final String TAG = ReplyNotificationBroadcastReceiver.class.getSimpleName();
  /**
   * Counts token-generation attempts made by this receiver object. Because the check is
   * number_tries <= 3, the values 0 through 3 pass, which allows up to four attempts.
   */
  private int number_tries = 0;
  
  /**
   * Cancels the notification whatever the outcome, then shows a short toast. The toast uses the
   * submitted text on success and the generic error text otherwise.
   */
  private void closeNotificationAndShowToast(Context context, int notificationId, boolean success)
  {
    NotificationManagerCompat.from(context).cancel(notificationId);
    String text = Languages.getSomethingWrongHappened();
    if (success) {
      text = Languages.getTextSubmited();
    }
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
  }
  
  /**
   * Builds a fresh message stamped with the current time and marks it as waiting. It then calls
   * setCurrentTimestampMoreAnOur on it before returning.
   */
  private GBChatMessage getMessageToSend(String messageText, String idOtherUser)
  {
    GBChatMessage message = new GBChatMessage(messageText, System.currentTimeMillis(), false, idOtherUser);
    message.setMessageInWaitingState();
    message.setCurrentTimestampMoreAnOur();
    return message;
  }
  
  /**
   * Has three outcomes: send at once when a token exists; request a token and send once it
   * arrives; or report failure when the user is not logged in or the attempt limit has passed.
   */
  private void initMessageSending(final Context context, final String messageText, final String idOtherUser, final int notificationId)
  {
    String chatToken = GBChatApiManager.instance().getChatToken();
    if (chatToken != null)
    {
      sendChatMessage(context, getMessageToSend(messageText, idOtherUser), notificationId);
      return;
    }
    // Without a chat token, try to generate one (limited number of attempts) before sending
    if ((GBApiUserManager.instance().isLoggedIn()) && (this.number_tries <= 3))
    {
      // The counter is raised before the async request starts, so a failed request still uses up
      // an attempt.
      this.number_tries += 1;
      GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener()
      {
        public void onRequestFailed()
        {
          GBLog.e(TAG, "TOKEN INVALID - onRequestFailed");
          closeNotificationAndShowToast(context, notificationId, false);
        }
        
        public void onRequestSuccess()
        {
          GBLog.i(TAG, "TOKEN OK - onRequestSuccess");
          sendChatMessage(context, getMessageToSend(messageText, idOtherUser), notificationId);
        }
      });
      return;
    }
    // Reached when the user is logged out or number_tries is already above 3.
    closeNotificationAndShowToast(context, notificationId, false);
  }
  
  private void sendChatMessage(final Context context, GBChatMessage message, final int notificationId)
  {
    // An empty list is passed as the third argument. Both callbacks end by closing the
    // notification, so the user always gets a toast.
    GBChatApiManager.instance().putOneToOneMessageAsync(message, new GBChatApiManager.GBChatOne2OneApiListener()
    {
      public void onRequestFailed(List messages, boolean haveMessagesBeenUpdated)
      {
        GBLog.e(TAG, "sendChatMessage - onRequestFailed");
        closeNotificationAndShowToast(context, notificationId, false);
      }
      
      public void onRequestSuccess(List messages, String nextPage, String pageCount, boolean haveMessagesBeenUpdated)
      {
        GBLog.i(TAG, "sendChatMessage - onRequestSuccess");
        closeNotificationAndShowToast(context, notificationId, true);
      }
    }, new ArrayList());
  }
  
  public void onReceive(Context context, Intent intent)
  {
    // Broadcasts with any other action are ignored.
    if ("reply_action".equals(intent.getAction()))
    {
      // Falls back to ID 1 when the extra is missing.
      int notificationId = intent.getIntExtra("key_notify_id", 1);
      BaseBundle results = RemoteInput.getResultsFromIntent(intent);
      if (results != null)
      {
        String replyText = results.getString("inline_reply_notification");
        String idOtherUser = intent.getStringExtra("exp");
        // If either string fails validation, nothing is sent and no toast appears, so the
        // notification stays up.
        if ((Utils.isStringValid(replyText)) && (Utils.isStringValid(idOtherUser))) {
          initMessageSending(context, replyText, idOtherUser, notificationId);
        }
      }
      else
      {
        // With no RemoteInput results there is no reply to send, so the notification is closed
        // with the error toast.
        closeNotificationAndShowToast(context, notificationId, false);
      }
    }
  }
}
