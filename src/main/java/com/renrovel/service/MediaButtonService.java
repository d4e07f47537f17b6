/*
 * Runs media session commands on the IntentService worker thread. A configure action builds a
 * static MediaSession whose callbacks map media keys and transport controls onto the shared
 * Constants.mediaPlayer and Util track navigation. Play and pause actions publish the matching
 * playback state to that session. Callers go through action(), which starts the service and also
 * sets the static Util the callbacks use. The configure action must run before play or pause,
 * because setPlaybackState publishes nothing while the session is null. The session and Util are
 * static, so they outlive each service instance, which stops once its queue is empty.
 */
package com.renrovel.service;

import static com.renrovel.utility.Constants.mediaPlayer;

import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

import java.util.HashMap;

public class MediaButtonService extends IntentService {

    public MediaButtonService() {
        super("MediaButtonService");
    }

    /**
     * Starts the service with the given action string, then stores the context and a new Util in
     * static fields; the static Util is replaced on every call.
     */
    public static void action(Context context, String action) {
        Intent intent = new Intent(context, MediaButtonService.class);
        intent.setAction(action);
        context.startService(intent);
        appContext = context;
        util = new Util(context);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String action = intent.getAction();
        System.out.println("MEDIA SESSION ACTION: " + action);
        // Play publishes STATE_PLAYING and pause STATE_PAUSED.
        if (Constants.MEDIA_ACTION_PLAY.equals(action)) {
            setPlaybackState(PlaybackState.STATE_PLAYING);
        } else if (Constants.MEDIA_ACTION_PAUSE.equals(action)) {
            setPlaybackState(PlaybackState.STATE_PAUSED);
        } else if (Constants.MEDIA_SESSION_CONFIGURE.equals(action)) {
            System.out.println("CONFIGURE MEDIA SESSION ACTION");
            configureMediaSession();
        }
    }

    private void configureMediaSession() {
        System.out.println("MEDIA SESSION CONFIGURED");
        // Each configure action builds a new session and replaces the static reference, so later
        // playback states and metadata go to the newest session.
        s_mediaSession = new MediaSession(this, "MyMediaSession");

        s_mediaSession.setCallback(new MediaSession.Callback() {

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {

                KeyEvent ke = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // Only ACTION_DOWN is matched, so the ACTION_UP of the same press falls through to
                // the default handler below.
                if (ke != null && ke.getAction() == KeyEvent.ACTION_DOWN) {
                    // With no player, every key goes to the default handler. Pause and play return
                    // true even when the player is already in the requested state, and the
                    // combined play/pause key is not matched here.
                    int keyCode = ke.getKeyCode();
                    // Handle key press.
                    if (mediaPlayer != null) {
                        if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            }
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                            }
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                            util.nextTrack();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                            util.previousTrack();
                            return true;
                        }
                    }
                }
                // A key handled above is consumed; any other goes to the default handler, which
                // may call onPlay, onPause or onSkip.
                return super.onMediaButtonEvent(mediaButtonIntent);
            }

            @Override
            public void onSkipToNext() {
                // Track changes use the static Util assigned in action().
                Toast.makeText(getApplicationContext(), "onSkipToNext called", Toast.LENGTH_SHORT).show();
                util.nextTrack();
                super.onSkipToNext();
            }

            @Override
            public void onSkipToPrevious() {
                Toast.makeText(getApplicationContext(), "onSkipToPrevious called", Toast.LENGTH_SHORT).show();
                util.previousTrack();
                super.onSkipToPrevious();
            }

            @Override
            public void onPause() {
                // The guard leaves a missing or already paused player alone, and the toast shows
                // either way.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                Toast.makeText(getApplicationContext(), "onPause called", Toast.LENGTH_SHORT).show();
                super.onPause();
            }

            @Override
            public void onPlay() {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                Toast.makeText(getApplicationContext(), "onPlay called", Toast.LENGTH_SHORT).show();
                super.onPlay();
            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop called (media button pressed)");
                super.onStop();
            }
        });
        // These flags route media buttons and transport controls to the callback above, and
        // setActive(true) then makes the session eligible to receive them.
        s_mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        s_mediaSession.setActive(true);
    }

    private void sendMetaData(HashMap<String, String> trackInformation) {

        // only send the metadata info if a2dp is on.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A wired or speaker route therefore leaves the session's metadata as it was.
        boolean a2dpOn = audioManager.isBluetoothA2dpOn();
        if (!a2dpOn) {
            return;
        }

        // Each field is read by a fixed key, and a key absent from the map yields null from
        // HashMap.get. The session must already exist, since setMetadata is called on
        // s_mediaSession without a check.
        MediaMetadata metaData = new android.media.MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_TITLE, trackInformation.get("Title"))
                .putString(MediaMetadata.METADATA_KEY_ALBUM, trackInformation.get("Album"))
                .putString(MediaMetadata.METADATA_KEY_ARTIST, trackInformation.get("Artist"))
                .putString(MediaMetadata.METADATA_KEY_AUTHOR, trackInformation.get("Author"))
                .putString(MediaMetadata.METADATA_KEY_COMPOSER, trackInformation.get("Composer"))
                .putString(MediaMetadata.METADATA_KEY_WRITER, trackInformation.get("Writer"))
                .putString(MediaMetadata.METADATA_KEY_DATE, trackInformation.get("Date"))
                .putString(MediaMetadata.METADATA_KEY_GENRE, trackInformation.get("Genre"))
                .build();
        s_mediaSession.setMetadata(metaData);
    }

    private void setPlaybackState(int playbackState) {

        // With no player or no configured session, no state is published.
        if (mediaPlayer != null && s_mediaSession != null) {

            // Every published state advertises the same six actions, whatever state is passed in.
            // The position is the player's current position in milliseconds, and the speed is 0.
            PlaybackState state = new PlaybackState.Builder()
                    .setActions(
                            PlaybackState.ACTION_STOP | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY
                                    | PlaybackState.ACTION_SKIP_TO_NEXT
                                    | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                                    | PlaybackState.ACTION_PLAY_PAUSE
                    )

                            /*
                             * state can be STATE_BUFFERING, STATE_PLAYING, STATE_PAUSED, STATE_FAST_FORWARDING, STATE_REWINDING These
                             * are defined in the android developement reference for android.media.session.PlaybackState
                             */
                    .setState(playbackState, mediaPlayer.getCurrentPosition(),
                            0f)
                    .build();
            s_mediaSession.setPlaybackState(state);
        }
    }

    private static final String TAG = "MediaButtonService";
    /**
     * Stays null until the first configure action; it is shared by the callbacks, setPlaybackState
     * and sendMetaData.
     */
    private static MediaSession s_mediaSession;
    private static Context appContext;
    /**
     * Set only by action(); the session callbacks call nextTrack and previousTrack on it.
     */
    private static Util util;

    BluetoothAdapter mBtAdapter;
}
