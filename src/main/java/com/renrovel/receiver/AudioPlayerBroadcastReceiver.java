/*
 * Listens for A2DP broadcasts. Connection changes set or clear the shared A2DP-ready flag through
 * Util, and playing-state changes are only logged.
 */
package com.renrovel.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrovel.utility.Util;

public class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

    private Util util;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new Util is created on every broadcast, so this field holds nothing that a later
        // broadcast depends on.
        util = new Util(context);
        String action = intent.getAction();
        System.out.println("RECEIVE INTENT FOR ACTION FROM BLUETOOTH DEVICE : " + action);

        if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
            // A missing extra reads as 0, which is STATE_DISCONNECTED, so it clears the flag;
            // connecting and disconnecting states leave the flag unchanged.
            int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
            if (a2dpState == BluetoothA2dp.STATE_CONNECTED) {
                util.setIsA2dpReady(true);
                System.out.println("PLAY AUDIO");
            } else if (a2dpState == BluetoothA2dp.STATE_DISCONNECTED) {
                System.out.println("STOP AUDIO");
                util.setIsA2dpReady(false);
            }
        } else if (action.equals("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED")) {

            // A missing extra defaults to not playing, so it logs a stop.
            int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
            if (a2dpState == BluetoothA2dp.STATE_PLAYING) {
                System.out.println("A2DP start playing");
            } else {
                System.out.println("A2DP stop playing");
            }
        }
    }
}
