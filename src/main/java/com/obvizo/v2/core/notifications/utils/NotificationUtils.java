/*
 * Builds and posts the app's Android notifications: generic push notifications through
 * generateNotification, chat messages through generateChatNotification, and the channels they post
 * to through checkNotificationChannels. The generic path works out a target URL, wraps it in an
 * intent to the splash screen, picks a notification id (the type, or a persisted counter),
 * optionally loads a big picture, and hands the result to finalizeNotification. The chat path
 * looks up the other user in the chat users cache and builds an intent to the chat detail screen.
 * On API 24+ it adds an inline reply action. On API 30+ it publishes a conversation shortcut with
 * bubble metadata before posting; older versions post a big-text notification directly. Both chat
 * branches then broadcast the chat intent's extras inside the app package.
 */
package com.obvizo.v2.core.notifications.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.LocusIdCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.ReplyNotificationBroadcastReceiver;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatBubbleActivity;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.utils.ChatUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkGenerator;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.data.Settings;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public abstract class NotificationUtils
{
	/**
	 * Log tag for every GBLog call here: the fully qualified class name.
	 */
	private static final String TAG = NotificationUtils.class.getName();

	/**
	 * Generate the metadata for the chat bubble notification
	 */
	private static NotificationCompat.BubbleMetadata buildBubbleIntentMetadata(
		Context context,
		GBUserChat gbUserChat,
		String bubbleId,
		IconCompat iconBubble,
		int notifId)
	{
		// Content of the bubble, opening ChatBubbleActivity. It carries the same extras as
		// createChatActivityIntent except isNotification, which is false here.
		Intent chatActivityIntent = new Intent(context, ChatBubbleActivity.class);
		chatActivityIntent.setAction(Intent.ACTION_VIEW);
		chatActivityIntent.putExtra("sectionId", Settings.getChatSectionId());

		// With no cached user, the intent carries only the action and the section id.
		if (gbUserChat != null)
		{
			chatActivityIntent.putExtra("userId", gbUserChat.getUserId());
			chatActivityIntent.putExtra("userName", gbUserChat.getName());
			chatActivityIntent.putExtra("userPic", gbUserChat.getUrlPhoto());
			chatActivityIntent.putExtra("newMessage", false);
			chatActivityIntent.putExtra("isNotification", false);
			chatActivityIntent.putExtra("exp", bubbleId );
			chatActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// It uses the same request code as the chat content intent, but it targets a different
		// activity, so the two PendingIntents stay distinct. FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing matching one.
		PendingIntent bubbleIntent = PendingIntent.getActivity(context, notifId,
			chatActivityIntent, IntentUtils.getPendingIntentMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));

		// The desired height is in dp; the icon is the user's photo or the default chat icon.
		return new NotificationCompat.BubbleMetadata.Builder(
			bubbleIntent, iconBubble)
			.setDesiredHeight(600)
			.build();
	}

	/**
	 * Build the chat bubble notification
	 */
	private static void buildChatBubbleNotification(GBUserChat gbUserChat, Context context, String idOtherUser, NotificationCompat.Builder builder, String description, IconCompat iconBubble, int notifId){
		// user info
		Person person = new Person.Builder()
			.setName(gbUserChat != null ? gbUserChat.getName() : context.getString(R.string.app_name))
			.setIcon(iconBubble)
			.build();

		// shortcut & chat bubble
		Intent intent = createChatActivityIntent(context, gbUserChat, idOtherUser);
		// The shortcut id and locus id are both the other user's id, so each conversation has one
		// shortcut that later messages update. Android 11+ bubbles need a long-lived shortcut with
		// a person attached, which is why setLongLived and setPerson are set.
		ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, idOtherUser)
			.setLocusId(new LocusIdCompat(idOtherUser))
			.setLongLived(true)
			.setIntent(intent)
			.setShortLabel(gbUserChat != null ? gbUserChat.getName() : context.getString(R.string.app_name))
			.setIcon(iconBubble)
			.setPerson(person)
			.build();

		// Adds or updates the dynamic shortcut; it must exist before the notification references
		// it through setShortcutId.
		ShortcutManagerCompat.pushDynamicShortcut(context, shortcut);

		// idOtherUser goes in as the bubble's exp extra.
		NotificationCompat.BubbleMetadata bubble = buildBubbleIntentMetadata(context, gbUserChat, idOtherUser, iconBubble, notifId);
		// The style holds only this one message, timestamped now, so reposting under the same id
		// shows the latest message rather than a thread.
		builder.setStyle(new NotificationCompat.MessagingStyle(person).addMessage(description, System.currentTimeMillis(), person));
		builder.setShortcutId(shortcut.getId());
		builder.setBubbleMetadata(bubble);

		// The notification id is the same one used for the PendingIntents, so a new message from
		// the same numeric user id replaces the posted notification.
		finalizeNotification(context, builder.build(), "", notifId);
		// Broadcasts the chat detail intent's extras, not the bubble intent's.
		sendNotificationBroadcast(context, intent.getExtras());
	}

	/**
	 * Check and register notification channels if necessary
	 */
	public static void checkNotificationChannels(String... channelName)
	{
		// Channels exist only on API 26+; below that, the method does nothing.
		if (Utils.hasOreo_API26())
		{
			Context context = GBApplication.getAppContext();
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

			// Without a notification manager, no channel is registered.
			if (notificationManager == null) return;

			for (String channel : channelName)
			{
				String notificationChannelName;
				int channelImportance;

				// Unknown ids fall back to the no-category label and default importance, but a
				// channel is still created under the unknown id.
				switch (channel)
				{
					case "no_category_channel":
						notificationChannelName = Languages.getNotifNoCategorie();
						channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
						break;
					case "media_channel":
						notificationChannelName = Languages.getNotifMedia();
						channelImportance = NotificationManager.IMPORTANCE_LOW;
						break;
					case "message_channel":
						notificationChannelName = Languages.getNotifMessages();
						channelImportance = NotificationManager.IMPORTANCE_HIGH;
						break;
					default:
						notificationChannelName = Languages.getNotifNoCategorie();
						channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
						break;
				}

				// An existing channel is reused and re-registered, so setName below refreshes its
				// localized label on each call instead of creating a duplicate.
				NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channel);

				if (notificationChannel == null)
				{
					NotificationChannel newNotificationChannel = new NotificationChannel(
						channel,
						notificationChannelName,
						channelImportance
					);

					notificationChannel = newNotificationChannel;
				}

				// Media channel: no launcher badge, and full content on the lock screen.
				if (channel.contentEquals("media_channel"))
				{
					notificationChannel.setShowBadge(false);
					notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				}

				// Message channel: content hidden on a secure lock screen.
				if (channel.contentEquals("message_channel"))
				{
					notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

				}

				// The no-category channel also shows no badge.
				if (channel.contentEquals("no_category_channel"))
					notificationChannel.setShowBadge(false);

				// Applied to both new and existing channels.
				notificationChannel.setName(notificationChannelName);

				// With an existing id, this updates the registered channel rather than adding a
				// second one.
				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
	}

	/**
	 * Create the chat activity intent extra data
	 */
	private static Intent createChatActivityIntent(Context context, GBUserChat gbUserChat, String idOtherUser)
	{
		// Used both as the tap target of chat notifications and as the shortcut intent.
		// FLAG_ACTIVITY_CLEAR_TOP and the user extras are set only when the user is known.
		Intent intent =  new Intent(context, ChatDetailActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("sectionId", Settings.getChatSectionId());

		if (gbUserChat != null)
		{
			intent.putExtra("userId", gbUserChat.getUserId());
			intent.putExtra("userName", gbUserChat.getName());
			intent.putExtra("userPic", gbUserChat.getUrlPhoto());
			intent.putExtra("newMessage", false);
			intent.putExtra("isNotification", true);
			intent.putExtra("exp", idOtherUser );
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		return intent;
	}

	/**
	 * Close notification build and notify it
	 */
	private static void finalizeNotification(Context context, Notification mNotification, String soundFileName, int notificationManagerId)
	{
		// The notification is dismissed when the user taps it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		GBLog.i(TAG, mNotification.toString());

		// Overwrites any defaults set on the builder, enabling only the device's default lights
		// and vibration.
		mNotification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting with an id that is already shown replaces that notification.
		notificationManager.notify(notificationManagerId, mNotification);
	}

	/**
	 * Process to generate the chat notification
	 */
	public static void generateChatNotification(final Context context, String message, String id, String idOtherUser, String sUser, String sound)
	{
		// Final copies so the image-load listener below can capture them.
		final String chatMessage = message;
		final String idUserSent = id;
		final String idOtherUserNotification = idOtherUser;

		GBLog.important(TAG, "CHAT notification with this data: " + chatMessage + " SOUND " + sound + " msg_id " + idUserSent);

		// get other user infos
		final GBUserChat gbUserChat = getUserFromCache(idOtherUser);

		// Falls back to the app name when the user is not in the cache.
		String chatTitle = context.getString(R.string.app_name);
		if (gbUserChat != null)
			chatTitle = gbUserChat.getName();

		// Set intent
		final Intent intent = createChatActivityIntent(context, gbUserChat, idOtherUserNotification);
		// Dark grey fallback, kept if the resource value cannot be parsed as a color.
		int color = Color.parseColor("#333333");

		try
		{
			color = Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color));
		} catch (Exception e)
		{
			GBLog.d(TAG, "color set by compiler is not valid");
		}

		// Build the notification
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "message_channel")
			.setSmallIcon(R.drawable.icon_push)
			.setTicker(chatMessage)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(chatTitle)
			.setContentText(chatMessage)
			.setColor(color)
			.setCategory(NotificationCompat.CATEGORY_MESSAGE)
			.setPriority(NotificationCompat.PRIORITY_HIGH);

		// Example: idOtherUser "42" gives id 42, so every message from that user shares one
		// notification slot and one set of PendingIntents. A non-numeric id such as "abc" gets a
		// random id from 0 to 99.
		int random = (int)(Math.random() * 100);
		final int notificationId = NumberUtils.isNumber(idOtherUserNotification) ? Integer.parseInt(idOtherUserNotification) : random;

		// Add reply action if level >= 24 - Android N
		if (Utils.hasNougat_API24())
		{
			// Carries the notification id and the other user's id to
			// ReplyNotificationBroadcastReceiver as extras.
			Intent replyIntent = new Intent(context, ReplyNotificationBroadcastReceiver.class);
			replyIntent.setAction("reply_action");
			// Pass the notification id to the receiver
			replyIntent.putExtra("key_notify_id", notificationId);
			replyIntent.putExtra("exp", idOtherUserNotification);


			// The system writes the typed reply into this broadcast intent, which newer Android
			// allows only on a mutable PendingIntent.
			PendingIntent  replyPendingIntent = PendingIntent.getBroadcast(context, notificationId, replyIntent,  IntentUtils.getPendingIntentMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT));
			// The typed reply text is stored in the result bundle under this key.
			RemoteInput remoteInput = new RemoteInput.Builder("inline_reply_notification").setLabel(Languages.getYourMessage()).build();

			NotificationCompat.Action action;

			action = new NotificationCompat.Action.Builder(android.R.drawable.ic_input_get,
				Languages.getReply(), replyPendingIntent).addRemoteInput(remoteInput).setAllowGeneratedReplies(true).build();
			builder.addAction(action);
		}

		// Add link in intent
		builder.setContentIntent(PendingIntent.getActivity(context, notificationId, intent, IntentUtils.getPendingIntentMutableFlags(PendingIntent.FLAG_UPDATE_CURRENT)));

		// check level system for flow
		if (Utils.has_API30())
		{
			// The photo is loaded only for a cached user with a valid URL. Otherwise the default
			// section icon is used and the notification is posted at once.
			if( gbUserChat != null && Utils.isStringValid(gbUserChat.getUrlPhoto()))
			{
				// The notification is posted only when the load reports back, from whichever
				// callback fires, and the same builder is completed there.
				DataManager.instance().loadItemImageBitmap(gbUserChat.getUrlPhoto(), new DataManager.OnLoadItemImageBitmapListener()
				{
					@Override
					public void onImageLoaded(String itemIconUrl, Bitmap image)
					{
						// An adaptive bitmap icon is used for the person, the shortcut and the
						// bubble alike.
						IconCompat iconChat = IconCompat.createWithAdaptiveBitmap(image);
						buildChatBubbleNotification(gbUserChat, context, idOtherUserNotification, builder, chatMessage, iconChat, notificationId);
					}

					@Override
					public void onImageLoadFailed(String itemIconUrl)
					{
						// A failed photo load still posts the notification, with the default chat
						// icon.
						IconCompat defaultIconChat = IconCompat.createWithAdaptiveBitmap(ChatUtils.INSTANCE.getDefaultIcon(Settings.getChatSectionId()));
						buildChatBubbleNotification(gbUserChat, context, idOtherUserNotification, builder, chatMessage, defaultIconChat, notificationId);
					}
				});
			}
			else
				buildChatBubbleNotification(gbUserChat, context,idOtherUserNotification, builder, chatMessage, IconCompat.createWithAdaptiveBitmap(ChatUtils.INSTANCE.getDefaultIcon(Settings.getChatSectionId())), notificationId);
		}
		else
		{
			// Pre-API 30 path: big text keeps long messages from being truncated. It sets the same
			// auto-cancel flag and lights and vibration defaults as finalizeNotification.
			Notification mNotification = new NotificationCompat.BigTextStyle(builder).bigText(chatMessage).setBigContentTitle(chatTitle).build();
			mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			GBLog.i(TAG, mNotification.toString());

			mNotification.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE;
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(notificationId, mNotification);

			// Same broadcast as the bubble path.
			sendNotificationBroadcast(context, intent.getExtras());
		}
	}

	/**
	 * Return the item link for couponing sections if section and item ID are provided, otherwise the given url
	 */
	private static String generateInternalUrl(String url, String sectionId, String itemId)
	{
		// Example: section "s1" of type COUPONING with item "i9" replaces url with the generated
		// item link. Any other section type, or a missing id, returns url unchanged.
		if (Utils.isStringNonNull(sectionId) && Utils.isStringNonNull(itemId))
		{
			switch (Settings.getGbsettingsSectionsType(sectionId))
			{
				case COUPONING:
					url = GBLinkGenerator.generateItemLink(sectionId, itemId);
					break;
				
				
				default:
					break;
			}
		}

		return url;
	}

	/**
	 * Process to generate the notification
	 */
	public static void generateNotification(final Context context, int notifType, String message, String notifId, String sound, String url, String sectionId, String itemId, String bigPicture, String title, boolean isDefaultChannel)
	{
		final String description = message;
		final String soundFileName = sound;
		final String sBigPicture = bigPicture;

		GBLog.important(TAG, "generating notification with this data: " + description + " SOUND " +  soundFileName +
				" URL " + url + " SECTION_ID " + sectionId + " ITEM_ID " + itemId);

		// Every generic notification opens the splash screen, which receives the target in its
		// extras.
		Intent intent = new Intent(context, SplashscreenActivity.class);

		url = generateInternalUrl(url, sectionId, itemId);

		// The url and sectionId extras are added only when valid; notif_id and notifType are
		// always set.
		if (Utils.isStringValid(url))
			intent.putExtra("url", url);

		if (Utils.isStringValid(sectionId))
			intent.putExtra("sectionId" , sectionId);

		intent.putExtra("notif_id", notifId);
		intent.putExtra("notifType", notifType);

		// By default the id is notifType with no update flag.
		int flags = IntentUtils.getPendingIntentFlags(0);
		int notId = notifType;

		// Without push history, each type reuses one id, and FLAG_UPDATE_CURRENT makes the new
		// extras replace those of the earlier notification of that type.
		if (!Settings.getGbsettingsKeeppushhistory( ))
			flags = IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT);
		else
		{
			// Each notification gets its own id, starting after 100 and restarting at 100
			// when the counter reaches Integer.MAX_VALUE.

			SharedPreferences preferences = context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
			int initID = 100;
			// Example: with nothing stored, the id is 100 + 1 = 101; a stored 500 gives 501. Here
			// the flags stay those built from 0.
			notId = preferences.getInt("notificationId", initID) + 1;

			int maxInt = Integer.MAX_VALUE;
			// A stored Integer.MAX_VALUE - 1 gives MAX_VALUE, which resets the id to 100, so the
			// next one is 101.
			if (notId == maxInt)
				notId = initID;

			// Saved asynchronously; the counter advances even if posting later fails.
			preferences.edit().putInt("notificationId", notId).apply();
		}

		int color = Color.parseColor("#333333");

		try
		{
			color = Color.parseColor(context.getResources().getString(R.string.notification_background_icon_color));
		} catch (Exception e)
		{
			GBLog.d(TAG, "color set by compiler is not valid");
		}

		final String notificationTitle;

		// An empty or invalid title falls back to the app name.
		if(!Utils.isStringValid(title))
			notificationTitle = context.getString(R.string.app_name);
		else
			notificationTitle = title;

		// Chooses between the default channel and the no-category channel.
		final String CHANNEL_ID = isDefaultChannel ? "default_channel" : "no_category_channel";

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
			.setSmallIcon(R.drawable.icon_push)
			.setTicker(description)
			.setWhen(System.currentTimeMillis())
			.setContentTitle(notificationTitle)
			.setContentText(description)
			.setContentIntent(PendingIntent.getActivity(context, notId, intent, flags))
			.setColor(color);

		// Final copy of the id so the listener can capture it.
		final int notifyId = notId;

		// With a picture URL, posting waits for the image load; on failure it falls back to big
		// text.
		if (Utils.isStringNonNull(sBigPicture))
		{
			DataManager.instance().loadItemImageBitmap(sBigPicture, new DataManager.OnLoadItemImageBitmapListener()
			{
				@Override
				public void onImageLoaded(String itemIconUrl, Bitmap image)
				{
					// The expanded view shows the app name as its title, not notificationTitle,
					// with the message as summary.
					builder.setStyle(new NotificationCompat.BigPictureStyle()
							.setSummaryText(description)
							.setBigContentTitle(context.getString(R.string.app_name))
							.bigPicture(image));

					// Builds from the shared builder, now carrying the picture style.
					Notification mNotification = builder.build();
					finalizeNotification(context, mNotification, sound, notifyId);
				}

				@Override
				public void onImageLoadFailed(String itemIconUrl)
				{
					// Set text style to avoid truncation in native notif
					Notification mNotification = new NotificationCompat.BigTextStyle(builder).bigText(description).build();
					finalizeNotification(context, mNotification, sound, notifyId);
				}
			});
		}
		else
		{
			// Set text style to avoid truncation in native notif
			Notification mNotification = new NotificationCompat.BigTextStyle(builder).bigText(description).build();
			finalizeNotification(context, mNotification, sound, notifyId);
		}
	}

	/**
	 * Returns the cached chat user for this id, or null.
	 */
	private static GBUserChat getUserFromCache(String idOtherUser)
	{
		Map<String, GBUserChat> userChatMap = GBChatApiManager.instance().getChatListUsersCache();

		// An empty cache or a missing user triggers a request for that user, and the cache is then
		// read again.
		if (userChatMap.isEmpty() || !userChatMap.containsKey(idOtherUser))
			getUserNotification(idOtherUser);

		userChatMap = GBChatApiManager.instance().getChatListUsersCache();

		// Null when the user is still absent after the request.
		return (userChatMap != null && userChatMap.containsKey(idOtherUser)) ? userChatMap.get(idOtherUser) : null;
	}

	private static int getUserNotification(String idOtherUser)
	{
		// All three listener callbacks are empty, and the caller ignores the returned int, so only
		// the call's effect on the users cache matters here.
		return GBChatApiManager.instance().getInfoChatUsersListAsync(idOtherUser, new GBChatApiManager.GBChatListApiListener()
		{
			@Override
			public void onUserListDownload(Map userListChat){}

			@Override
			public void onRequestFailed(){}

			@Override
			public void onRequestSuccess(List arrayOfUsers){}
		});
	}

	private static void sendNotificationBroadcast(Context context, Bundle extras)
	{

		// setPackage limits delivery to receivers inside this app.
		Intent sendNotifIntent = new Intent("gb_chat_notification_broadcast");
		sendNotifIntent.setPackage(context.getPackageName());

		// The extras always include sectionId, so the bundle passed here is non-null.
		sendNotifIntent.putExtras(extras);
		context.sendBroadcast(sendNotifIntent);
	}
}
