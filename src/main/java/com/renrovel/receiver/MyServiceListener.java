/*
 * Reacts to a Bluetooth profile proxy connecting and disconnecting. On connect it keeps the A2DP
 * proxy and marks A2DP ready through Util when audio is already routed over A2DP. It then
 * registers an AudioPlayerBroadcastReceiver for headset, media button and A2DP intents, although
 * that receiver acts only on the two A2DP actions. On disconnect it clears the flag and
 * unregisters the receiver.
 */
package com.renrovel.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.renrovel.utility.Util;

public class MyServiceListener implements BluetoothProfile.ServiceListener {
    private Context context;
    private Util util;
    // Kept so that the same instance can be unregistered later
    private AudioPlayerBroadcastReceiver receiver;

    public MyServiceListener(Context context) {
        this.context = context;
        util = new Util(context);
    }

    AudioManager mAudioManager;
    BluetoothA2dp mA2dpService;

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        System.out.println("BLUETOOTH SERVICE CONNECTED");
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (profile == BluetoothProfile.A2DP) {
            mA2dpService = (BluetoothA2dp) proxy;
            if (mAudioManager.isBluetoothA2dpOn()) {
                System.out.println("BLUETOOTH SERVICE CONNECTED: " + mAudioManager.isBluetoothA2dpOn());
                util.setIsA2dpReady(true);
            } else {
                System.out.println("BLUETOOTH A2DP IS NOT ON WHILE SERVICE CONNECTED");
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(Intent.ACTION_MEDIA_BUTTON);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        // Each connect registers a new receiver and overwrites this field, so
        // onServiceDisconnected unregisters only the latest one.
        receiver = new AudioPlayerBroadcastReceiver();
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onServiceDisconnected(int profile) {
        util.setIsA2dpReady(false);
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so the
        // null check and reset keep a second disconnect, or one with no prior connect, from
        // reaching that call.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
