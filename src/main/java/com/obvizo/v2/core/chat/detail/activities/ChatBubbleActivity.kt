package com.obvizo.v2.core.chat.detail.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Chat detail screen for a conversation shown in a bubble. New messages are loaded in place rather
 * than through notifications.
 */
class ChatBubbleActivity : ChatDetailActivity() {

    private var shouldUpdateList = false

    /**Instead of cancelling notifications, refreshes the currently visible conversation :
     * 1) Simulate pull to refresh to unbold the conversation *INSTANTLY*
     * 2) Reload the first page of messages
     * */
    override fun cancelNotif(context: Context?) {
        //Simulate pull to refresh to unbold the conversation *INSTANTLY*
        initializeRunnable()
        // Reloads the first page so the visible conversation reflects the messages just received.
        getOne2OneMessages(firstPage)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Removes the left navigation buttons, including the exit button.
        mNavBar.removeLeftButtons() //Exit button
    }

    public override fun onResume() {
        super.onResume()

        if (shouldUpdateList) {
            shouldUpdateList = false

            //We're coming back to the previous conversation inside a bubble, and we have new messages
            // => add the messages to the listview

            //get the messages
            hasMoreMessages = true
            getOne2OneMessages(firstPage)
        }
    }

    override fun updateChatMessages(context: Context, intent: Intent) {
        super.updateChatMessages(context, intent)

        //If the activity isn't displaying (resumed), we update it during resume so that we don't force the navigation and try to refresh a
        // non existing content (at that time)
        if (!isDisplayingActivity) {
            // The flag is consumed and cleared in onResume, which then reloads the first page.
            shouldUpdateList = true
        }
    }
}
