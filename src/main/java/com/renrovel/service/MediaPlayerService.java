/*
 * Keeps a MediaSessionCompat alive for as long as the service runs and feeds media button intents
 * to it. onCreate builds the session, attaches the callback, advertises the play, pause,
 * play/pause and skip actions, and activates it. Each start command hands its intent to
 * MediaButtonReceiver.handleIntent, which dispatches the key to the callback. The callbacks drive
 * the shared Constants.mediaPlayer and Util track navigation, then republish the title from
 * Constants.trackName. onDestroy releases the session.
 */
package com.renrovel.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

public class MediaPlayerService extends Service {

    private Context context;
    private MediaSessionCompat mediaSessionCompat;
    private Util util;

    /**
     * Returning null makes this a start-only service that cannot be bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = this;
        util = new Util(context);
        // The callback and flags are set before setActive(true), so the session can handle keys
        // from the moment it becomes active.
        mediaSessionCompat = new MediaSessionCompat(this, "MEDIA");
        mediaSessionCompat.setCallback(mediaSessionCompatCallBack);
        mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                );
        // This first state lists only the supported actions; no playing or paused state is set
        // here.
        mediaSessionCompat.setPlaybackState(stateBuilder.build());
        mediaSessionCompat.setActive(true);
    }

    private void setMetaData() {
        // Only the title is set, and it is read from Constants.trackName at call time, so the
        // track must change before this call for the new name to appear.
        MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, Constants.trackName)

                .build();
        mediaSessionCompat.setMetadata(mediaMetadataCompat);
    }

    @Override
    public void onDestroy() {
        mediaSessionCompat.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start intent is passed straight to the session; handleIntent ignores intents that
        // are not media button intents.
        MediaButtonReceiver.handleIntent(mediaSessionCompat, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private MediaSessionCompat.Callback mediaSessionCompatCallBack = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            super.onPlay();
            // Metadata is refreshed only when the player actually changes from paused to playing;
            // a missing or already playing player leaves it unchanged.
            if (Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying()) {
                Constants.mediaPlayer.start();
                setMetaData();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                Constants.mediaPlayer.pause();
                setMetaData();
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            // Unlike play and pause, skips refresh the metadata every time, after Util has moved
            // to the other track.
            util.nextTrack();
            setMetaData();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            util.previousTrack();
            setMetaData();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public boolean onMediaButtonEvent(Intent mediaEvent) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(mediaEvent.getAction())) {
                KeyEvent keyEvent = mediaEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Key-up events and intents without a key event go to the default handling, so
                // each press is acted on once.
                if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return super.onMediaButtonEvent(mediaEvent);
                }
                // Returning true marks a key as consumed. Stop and next break out and return true.
                // Other keys return false, so the framework's default handling turns play, pause and
                // the headset hook into onPlay and onPause. Rewind and fast forward are swallowed.
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
                        // Toggles the player, so playing becomes paused and paused becomes
                        // playing. With no player neither branch runs, but the metadata is still
                        // republished and the key is consumed.
                        if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                            Constants.mediaPlayer.pause();
                        } else if (Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying()) {
                            Constants.mediaPlayer.start();
                        }
                        setMetaData();
                        return true;
                    }
                    case KeyEvent.KEYCODE_MEDIA_STOP: {
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {
                        util.nextTrack();
                        setMetaData();
                        break;
                    }
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        util.previousTrack();
                        setMetaData();
                        return true;
                    }
                    case KeyEvent.KEYCODE_MEDIA_REWIND:
                    case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                        return true;
                    default:
                        return false;
                }
                return true;
            }
            return super.onMediaButtonEvent(mediaEvent);
        }
    };
}
