/*
 * Shows play, forward and rewind controls for the shared static media player inside a LinearLayout
 * supplied by the caller. The start action inflates the control layout into that container and
 * sets font icon glyphs to match the player's state. Its click listeners then toggle playback
 * directly or hand seeking to Util. Controls appear only on an instance built with a layout, so a
 * system-created instance returns from its start command without showing anything.
 */
package com.renrovel.asyncinterface;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.oakstone.R;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

public class PlayerService extends Service {

	private final String LOG_TAG = "NotificationService";
	private View playerLayout;
	private TextView textViewPlay, textViewForward, textViewRewind;
	private Util util;
	Notification status;
	NotificationManager nm;
	private Context context;
	private LinearLayout linearLayout;

	/**
	 * Stores the container the controls are added to. Only instances made through this constructor
	 * can show controls.
	 */
	public PlayerService(LinearLayout linearLayout, Context context) {
	this.linearLayout = linearLayout;
	this.context = context;
	}
	/**
	 * Constructor the system uses to create the service; it leaves linearLayout null, so such an
	 * instance has no container to show the controls in and does not show them.
	 */
	public PlayerService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		util = new Util(this);
		if (intent != null && intent.getAction() != null) {
			// Only the start action is handled. Any other action, or a missing layout, leaves the
			// service running with nothing shown.
			if (linearLayout != null && intent.getAction().equals(Constants.ACTION.STARTFOREGROUND_ACTION)) {
				showNotification();
			}
		}
		return START_STICKY;
	}

	private void showNotification() {
		// Inflated with no parent and then added to the container, so each start action adds
		// another copy of the controls.
		playerLayout = LayoutInflater.from(this).inflate(R.layout.layout_media_player_detail, null, false);
		linearLayout.addView(playerLayout);

		textViewPlay = playerLayout.findViewById(R.id.text_play_pause);
		textViewForward = playerLayout.findViewById(R.id.text_forward);
		textViewRewind = playerLayout.findViewById(R.id.text_rewind);


		// The labels are icon glyphs from string resources, which render only with the shared Util
		// typeface.
		textViewPlay.setTypeface(Util.typeface);
		textViewForward.setTypeface(Util.typeface);
		textViewRewind.setTypeface(Util.typeface);

		if(null != Constants.mediaPlayer) {
			if (Constants.mediaPlayer.isPlaying()) {
				textViewPlay.setText(getResources().getString(R.string.font_awesome_pause));
			} else {
				textViewPlay.setText(getResources().getString(R.string.font_awesome_play));
			}
		}

		textViewPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Like the initial state check above, a click with no player yet does nothing.
				if (Constants.mediaPlayer == null) {
					return;
				}
				if (Constants.mediaPlayer.isPlaying()) {
					Constants.mediaPlayer.pause();
					textViewPlay.setText(getResources().getString(R.string.font_awesome_play));

				} else {
					Constants.mediaPlayer.start();
					textViewPlay.setText(getResources().getString(R.string.font_awesome_pause));
				}
			}
		});
		// Forward and rewind delegate to Util and don't change any label here.
		textViewForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.mediaForward();
			}
		});
		textViewRewind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				util.mediaRewind();
			}
		});

	}

}
