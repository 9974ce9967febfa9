/*
 * Turns an alarm broadcast into a reminder notification. The extra picks the text, a channel is
 * created first on Android O and later, and a tap opens Startscreen in a new task and removes the
 * notification.
 */
package de.zennerix.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import de.prilerex.logoquizlaender.R;
import de.prilerex.logoquizlaender.Startscreen;

/**
 * Shows the reminder that Startscreen's alarms fire; the "art" extra decides its text. Tapping it
 * opens Startscreen.
 */
public class AlarmReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "erinnerung";

	@Override
	public void onReceive(Context context, Intent intent) {
		String art = intent.getStringExtra("art");
		// The comparison is written as "joker".equals(art), so a missing extra selects the
		// inactivity text instead of throwing.
		int text = "joker".equals(art) ? R.string.erinnerungJoker : R.string.erinnerungLangeNichtGespielt;

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O on, a notification needs a registered channel; creating one that
			// already exists with the same id does not duplicate it.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		Intent start = new Intent(context, Startscreen.class);
		start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent,
		// updated in place.
		PendingIntent pi = PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setSmallIcon(android.R.drawable.star_on)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(text))
				.setContentIntent(pi)
				.setAutoCancel(true);
		// One notification per art, so a joker reminder does not replace the other one.
		nm.notify(art, 0, builder.build());
	}
}
