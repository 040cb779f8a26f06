package com.velbevio.lebanonmobile.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velbevio.lebanonmobile.R;
import com.velbevio.lebanonmobile.push.c2dm.GCMIntentService;

/**
 * The app's push service: GCMReceiver starts it by the name <stored package>.PushController. It is
 * also used as a plain object (new PushController()) for enable() and the push settings, so the
 * values below need no Context.
 */
public class PushController extends GCMIntentService {

	public static final String SENDER_ID = "lebanonmobile-sender";
	public static final String APP_ID = "lebanonmobile";
	public static final String EXTRA_MESSAGE = "message";
	static final String CHANNEL_ID = "push";
	static final int NOTIFICATION_ID = 1;

	public PushController() {
		super();
	}

	@Override
	public String getSenderID() {
		return SENDER_ID;
	}

	@Override
	public String getAppID() {
		return APP_ID;
	}

	@Override
	public boolean isHttps() {
		return false;
	}

	/**
	 * The package of this class, stored by enable() for GCMReceiver.
	 */
	@Override
	public String getPackageName() {
		return "com.velbevio.lebanonmobile.activity";
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra(EXTRA_MESSAGE);
		if (message == null) {
			return;
		}

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT);
			manager.createNotificationChannel(channel);
		}

		Intent open = new Intent(context, SplashActivity.class);
		PendingIntent pending = PendingIntent.getActivity(context, 0, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentIntent(pending)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
