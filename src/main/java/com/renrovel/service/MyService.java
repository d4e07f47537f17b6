/*
 * Sticky background service that refreshes Constants.networkFlag through Util every 5 seconds.
 * When the user removes the app task, it stops itself, clears the saved fragment value, stops
 * NotificationService if that service is running, and releases the media player.
 */
package com.renrovel.service;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

public class MyService extends Service {

    private Util util;
    /**
     * Set in onDestroy and read by the timer chain, which stops rescheduling once it is true.
     */
    private boolean destroyed;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        util = new Util(this);
        // The 5 s timer only acts in onFinish. Each onFinish starts a new timer until the service is
        // destroyed, so the network flag is refreshed every 5 s. Each onStartCommand starts another
        // independent chain.
        new MyCount(5000, 5000).start();
        return START_STICKY;
    }

    /**
     * Relies on util having been set by an earlier onStartCommand. When NotificationService is
     * running, the media player is killed before that service is stopped and again afterwards;
     * otherwise it is killed once.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
        SharedPrefsBeanClass.getinstance().setFragmentValue(this, "");
        if (util.isMyServiceRunning(NotificationService.class)) {
            util.killMediaPlayer();
            Intent stopIntent = new Intent(this, NotificationService.class);
            stopIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
            stopService(stopIntent);
        }
        util.killMediaPlayer();
    }

    public class MyCount extends CountDownTimer {

        /**
         * Constructed with duration and interval both set to 5000 ms, so the ticks carry no work
         * and only onFinish matters.
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            Constants.networkFlag = util.checkInternetConnection();
            if (!destroyed) {
                new MyCount(5000, 5000).start();
            }
        }
    }
}
