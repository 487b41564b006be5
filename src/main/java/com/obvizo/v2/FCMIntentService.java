/*
 * Turns incoming Firebase data messages into local notifications. Messages flagged as coming from
 * myGB are dropped. Messages whose type parses to 2 become chat notifications, and all others
 * become general notifications through NotificationUtils.
 */
package com.obvizo.v2;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class FCMIntentService extends FirebaseMessagingService {

	/**
	 * NumberUtils.isNumber accepts forms such as "2.0" that Integer.parseInt rejects, so the catch
	 * maps those to false. "2" gives true, and null gives false.
	 */
	public static Boolean isChat(String type){
		if (NumberUtils.isNumber(type)) {
			try {
				int id = Integer.parseInt(type);
				return (id == 2);
			} catch (NumberFormatException nfe) {
				return false;
			}
		}
		return false;
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		Map<String, String> data = remoteMessage.getData();
		if (data != null) {
			// Don't display notifications if they come from myGB
			if (data.get("mygb") != null
					&& data.get("mygb").equals("true"))
				return;

			if (isChat(data.get("type"))){
				NotificationUtils.generateChatNotification(this, data.get("body"),
						data.get("mId"),
						data.get("exp"),
						data.get("conv"),
						data.get("sound"));
			}else{
				String badge = data.get("badge");
				// Only a badge that passes Utils.isStringValid and differs from "1" turns
				// cancelling off; "1" keeps it on.
				boolean shouldCancel = true;
				if(Utils.isStringValid(badge) && !badge.contentEquals("1")){
					shouldCancel = false;
				}
				NotificationUtils.generateNotification(this, 0, data.get("body"),
						data.get("id_notif"), data.get("sound"),
						data.get("url"), data.get("id_section"),
						data.get("id_item"), data.get("thumbnail"),
						data.get("title"),shouldCancel);
			}
		}
	}

}
