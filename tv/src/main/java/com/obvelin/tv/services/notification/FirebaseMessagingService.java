/*
 * Receives push messages, turns them into system notifications and manages topic subscriptions,
 * with their state mirrored in CacheHelper. EnablePush saves the user's choice under
 * PREF_NOTIFICATION and subscribes or unsubscribes topics through Register and Unregister.
 * onMessageReceived drops messages while that flag is false. It takes the title and body from the
 * notification payload or else the data map, and passes a PushMessage to showNotification.
 * showNotification picks an action from the post id, wraps the target in a TaskStackBuilder
 * PendingIntent, creates a channel on Android O and later, and posts under a fixed id.
 */
package com.obvelin.tv.services.notification;

import static com.obvelin.tv.utils.Constants.CONFIGS;
import static com.obvelin.tv.utils.Constants.IS_NOTIFICATION;
import static com.obvelin.tv.utils.Constants.LOAD_DEFAULT_ITEM;
import static com.obvelin.tv.utils.Constants.NAVIGATION_PATH;
import static com.obvelin.tv.utils.Constants.POST_ID;
import static com.obvelin.tv.utils.Constants.POST_TITLE;
import static com.obvelin.tv.utils.Constants.PREF_NOTIFICATION;
import static com.obvelin.tv.utils.Constants.SCREEN_NAME;
import static com.obvelin.tv.utils.Constants.TITLE;
import static com.obvelin.tv.utils.Constants.URL;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.activities.MainActivity;
import com.obvelin.tv.activities.PostDetailsActivity;
import com.obvelin.tv.activities.SplashScreenActivity;
import com.obvelin.tv.anlytics.Referral;
import com.obvelin.tv.helpers.CacheHelper;
import com.obvelin.tv.models.notification.PushMessage;
import com.obvelin.tv.utils.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

	private final String NOTIFICATION_ID = "notification";

	/**
	 * The flag is saved before any topic call, so onMessageReceived follows it even when a
	 * subscribe call fails. Disabling unsubscribes only "androidupdate"; onMessageReceived still
	 * drops every message while the flag is false.
	 */
	public static void EnablePush(final boolean enable) {
		CacheHelper.setBoolean(PREF_NOTIFICATION, enable);
		if (enable) {
			Register("androidupdate");
			Register("default");
		} else {
			Unregister("androidupdate");
		}
	}

	public static void Register(final String topic) {
		// The "topic_<name>" flag is written before subscribing, so it records the request even
		// when subscribeToTopic throws and the error is only logged.
		CacheHelper.setBoolean("topic_" + topic, true);
		try {
			FirebaseMessaging.getInstance().subscribeToTopic(topic);
		} catch (final Exception e) {
			Log.e("FirebaseService", "Error Registering: " + e.getMessage());
		}
	}

	public static void Unregister(final String topic) {
		// Mirrors Register: the flag becomes false first, then any exception from unsubscribing is
		// logged and swallowed.
		CacheHelper.setBoolean("topic_" + topic, false);
		try {
			FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
		} catch (final Exception e) {
			Log.e("FirebaseService", "Error Registering: " + e.getMessage());
		}
	}

	@Override
	public void onMessageReceived(final RemoteMessage remoteMessage) {
		// The default of true means a user who never changed the setting gets notifications. If
		// reading the flag throws, the trace is printed and processing goes on as if it were
		// enabled.
		try {
			if (!CacheHelper.getBoolean(PREF_NOTIFICATION, true)) {
				return;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}

		// Only data messages are handled; a message whose data map is empty shows nothing, even
		// when it carries a notification payload.
		if (remoteMessage.getData().size() > 0) {
			final Map<String, String> data = remoteMessage.getData();
			final JSONObject json = new JSONObject(data);
			try {
				String title;
				String body;

				// The notification payload takes priority over the data map. Without it, a missing
				// TITLE or "body" key makes getString throw a JSONException, which the catch below
				// absorbs, and no notification is shown.
				if (remoteMessage.getNotification() != null) {
					title = remoteMessage.getNotification().getTitle();
				} else {
					title = json.getString(TITLE);
				}
				if (remoteMessage.getNotification() != null) {
					body = remoteMessage.getNotification().getBody();
				} else {
					body = json.getString("body");
				}

				showNotification(new PushMessage(json, title, body), FirebaseMessagingService.this);

			} catch (final JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds and shows the notification for a push message.
	 *
	 * @param message
	 */
	public void showNotification(final PushMessage message, final Context context) throws JSONException {

		// Stays null when the post id is missing, so the notification is then shown with no
		// content intent and tapping it opens nothing.
		Intent intent = null;
		final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		if (Utils.exists(message.postid)) {
			// The post id selects the action: "-2" is an update notice, "-3" resets cached
			// configs, "-1" opens settings, "0" opens the splash screen, and any other value is
			// treated as a post id for PostDetailsActivity.
			switch (message.postid) {
			case "-2":
				// Notifies only about a newer version: a message version of 12 against installed
				// 11 opens the store page for this package, while 11 or lower returns without
				// showing anything.
				if (message.version > MyApp.getAppVersion()) {
					final String appPackageName = context.getPackageName();
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + appPackageName));
				} else {
					return;
				}
				break;
			case "-3":
				// Clears the cached configs under "configs" (it holds no '/' to replace) and
				// returns before any notification is built, so this id acts as a silent command.
				CacheHelper.setString(CONFIGS.replaceAll("/", "_"), "");
				return;
			case "-1":
				intent = new Intent(context, MainActivity.class);
				intent.putExtra(LOAD_DEFAULT_ITEM, false);
				intent.putExtra(SCREEN_NAME, context.getResources().getString(R.string.action_settings));
				intent.putExtra(URL, "settings");
				break;
			case "0":
				intent = new Intent(context, SplashScreenActivity.class);
				break;
			default:
				intent = new Intent(context, PostDetailsActivity.class);
				intent.putExtra(NAVIGATION_PATH, Referral.notification.name());
				intent.putExtra(IS_NOTIFICATION, true);
				intent.putExtra(POST_TITLE, (Utils.exists(message.title)) ? message.title : "");
				intent.putExtra(POST_ID, message.postid);
				// A unique action per notification keeps the PendingIntents for different posts
				// from matching each other, because extras are not part of PendingIntent identity.
				intent.setAction(Long.toString(System.currentTimeMillis()));

				// Back navigation goes through the splash screen.
				stackBuilder.addParentStack(SplashScreenActivity.class);
				break;
			}
		}
		if (intent != null) {
			stackBuilder.addNextIntent(intent);
		}

		// Every notification uses request code 0; on M and later the intent is immutable, earlier
		// it uses FLAG_UPDATE_CURRENT.
		final PendingIntent resultPendingIntent = (intent != null) ? stackBuilder.getPendingIntent(0,
				((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE
						: PendingIntent.FLAG_UPDATE_CURRENT)) : null;

		mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message.body))
				// BigText
				// Style
				.setSmallIcon(R.drawable.ic_notification)
				// Small icon
				.setContentTitle(message.title)
				// Set Title
				.setContentText(message.body)
				// Set Text
				.setAutoCancel(true).setContentIntent(resultPendingIntent);

		mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

		} else {
			mBuilder.setSmallIcon(R.drawable.ic_notification);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
		}
		final NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id comes from a string resource. Creating a channel that already exists
			// keeps the user's settings, so calling this on every message is harmless, but later
			// edits to lights or vibration here don't reach an existing channel.
			final String CHANNEL_ID = getString(R.string.channel_name);// The id
			// of the
			// channel.
			final CharSequence name = getString(R.string.app_name); // The
			// user-visible
			// name of
			// the
			// channel.
			final int importance = NotificationManager.IMPORTANCE_HIGH;

			final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

			// Configure the notification channel.
			mChannel.enableLights(true);
			mChannel.enableVibration(true);
			mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
			mChannel.setShowBadge(true);
			notificationManager.createNotificationChannel(mChannel);
			mBuilder.setChannelId(CHANNEL_ID);
		}

		if (notificationManager != null) {
			// The fixed id 2222 makes each new notification replace the previous one instead of
			// stacking.
			notificationManager.notify(2222, mBuilder.build());
		}
	}
}
