/*
 * Runs a foreground service that shows a media-control notification and reacts to the intents its
 * buttons send back. The start action builds the custom view and wires the play, previous, next
 * and close buttons to PendingIntents that restart this same service with other actions. It then
 * posts the notification, and later actions edit the stored view and repost it. Playback itself
 * uses the shared static player on Constants, while skipping and releasing are handed to Util. The
 * view, manager and notification fields are set only by the start action, so the play and update
 * actions rely on it having run first in this instance.
 */
package com.renrovel.asyncinterface;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.renrovel.oakstone.MainActivity;
import com.renrovel.oakstone.R;
import com.renrovel.oakstone.Tab_1_Activity;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

public class NotificationService extends Service {

	/**
	 * The built notification. The play and update actions repost this same object after changing
	 * bigViews, which is its expanded view.
	 */
	Notification status;

	private final String CHANNEL_ID = "foreground_notification_channel";
	private RemoteViews bigViews;
	private Util util;
	NotificationManager nm;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A fresh Util is made on every start command, so no Util state carries over between
		// actions.
		util = new Util(this);
		// A sticky restart by the system delivers a null intent, and this check turns that into a
		// no-op.
		if (intent != null && intent.getAction() != null) {
			switch (intent.getAction()) {
				case Constants.ACTION.STARTFOREGROUND_ACTION:
					showNotification();
					break;
				// Toggles play state and swaps the icon, then reposts status so the shown view
				// picks up the change. Needs showNotification to have run first, since bigViews,
				// nm and status are set only there. With no player there is nothing to toggle.
				case Constants.ACTION.PLAY_ACTION:
					if (Constants.mediaPlayer == null) {
						break;
					}
					if (Constants.mediaPlayer.isPlaying()) {
						Constants.mediaPlayer.pause();
						bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.img_player_play);
					} else {
						Constants.mediaPlayer.start();
						bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.img_player_pause);
					}
					nm.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
					break;
				// Next and previous leave the notification as it is. The track name is refreshed
				// only when an UPDATE_NOTIFICATION_ACTION arrives.
				case Constants.ACTION.NEXT_ACTION:
					util.nextTrack();
					break;
				case Constants.ACTION.PREV_ACTION:
					util.previousTrack();
					break;
				// Removes the notification and stops the service before Util releases the shared
				// player.
				case Constants.ACTION.STOPFOREGROUND_ACTION:
					stopForeground(true);
					stopSelf();
					util.killMediaPlayer();
					break;
				case Constants.ACTION.UPDATE_NOTIFICATION_ACTION:
					// Skips the repost when no notification has been built yet. The article title
					// below is still updated, through a static view on Tab_1_Activity.
					if (nm != null) {
						bigViews.setTextViewText(R.id.status_bar_track_name, Constants.trackName);
						nm.notify(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
					}
					Tab_1_Activity.textViewArticleTitle.setText(Html.fromHtml(Constants.trackName));
					break;

			}
		}
		// Asks the system to recreate the service if it is killed. The restart comes with a null
		// intent, which the check above handles.
		return START_STICKY;
	}

	private void createChannel() {
		// Notification channels exist only from Android O. On older versions the channel ID given
		// to the builder is simply not used.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel serviceChannel = new NotificationChannel(
					CHANNEL_ID,
					"Foreground Music Notification",
					NotificationManager.IMPORTANCE_LOW
			);
			serviceChannel.setDescription("Media playback notification");
			serviceChannel.enableLights(false);
			serviceChannel.enableVibration(false);
			serviceChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			// Uses nm, so showNotification must assign nm before it calls this method.
			nm.createNotificationChannel(serviceChannel);
		}
	}

	private void showNotification() {
		bigViews = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.putExtra("fragment", "ArticalDetailFragment");

		notificationIntent.setAction(Constants.ACTION.MAIN_ACTION);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Each PendingIntent here gets its own request code, from 0 to 4.
		PendingIntent openActivityIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

		Intent previousIntent = new Intent(this, NotificationService.class);
		previousIntent.setAction(Constants.ACTION.PREV_ACTION);
		PendingIntent previousPendingIntent = PendingIntent.getService(this, 1, previousIntent, PendingIntent.FLAG_IMMUTABLE);

		Intent playIntent = new Intent(this, NotificationService.class);
		playIntent.setAction(Constants.ACTION.PLAY_ACTION);
		PendingIntent playPendingIntent = PendingIntent.getService(this, 2, playIntent, PendingIntent.FLAG_IMMUTABLE);

		Intent forwardIntent = new Intent(this, NotificationService.class);
		forwardIntent.setAction(Constants.ACTION.NEXT_ACTION);
		PendingIntent nextPendingIntent = PendingIntent.getService(this, 3, forwardIntent, PendingIntent.FLAG_IMMUTABLE);

		Intent closeIntent = new Intent(this, NotificationService.class);
		closeIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
		PendingIntent closePendingIntent = PendingIntent.getService(this, 4, closeIntent, PendingIntent.FLAG_IMMUTABLE);

		// Sets the play button icon to match the current state. With no player yet, the icon from
		// the layout stays.
		if (null != Constants.mediaPlayer) {
			if (Constants.mediaPlayer.isPlaying()) {
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.img_player_pause);
			} else {
				bigViews.setImageViewResource(R.id.status_bar_play, R.drawable.img_player_play);
			}
		}
		bigViews.setOnClickPendingIntent(R.id.status_bar_play, playPendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_next, nextPendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_prev, previousPendingIntent);
		bigViews.setOnClickPendingIntent(R.id.status_bar_collapse, closePendingIntent);
		bigViews.setTextViewText(R.id.status_bar_track_name, Constants.trackName);


		// Fetched before createChannel, which needs it to register the channel.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		createChannel();

		status = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setOngoing(true)
				.setCustomBigContentView(bigViews)
				.setContentIntent(openActivityIntent)
				.setPriority(NotificationCompat.PRIORITY_LOW)
				.build();

		// Promotes the service to the foreground under the same notification ID that the play and
		// update actions later repost to.
		startForeground(Constants.NOTIFICATION_ID.FOREGROUND_SERVICE, status);
	}

}
