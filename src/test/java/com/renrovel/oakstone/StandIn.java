package com.renrovel.oakstone;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.widget.EditText;

import com.renrovel.service.MediaPlayerService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import standin.StandInServer;

/**
 * The host's part of a run: the stand-in web service on a free loopback port, the app's HTTP and
 * HTTPS pointed at it through the JVM's proxy settings (its certificate trusted) and the quiz
 * API's base URL, and Robolectric's MediaPlayer given a length for every audio source.
 */
public final class StandIn {
    private static StandInServer server;
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    private StandIn() {
    }

    public static synchronized StandInServer connect() {
        // A fresh stand-in for each test, so credits earned in one test stay out of the next.
        if (server != null) {
            server.stop();
        }
        try {
            server = StandInServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        newProcess();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.httpsProxyPort()));
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(StandInServer.sslContext().getSocketFactory());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Util.BASEURL_FOR_TAKE_QUIZ = server.baseUrl();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return server;
    }

    // Each test starts the app afresh, as a new process would: the app's static state is reset.
    private static void newProcess() {
        services.clear();
        LoginActivity.userBean = null;
        Tab_1_Activity.isSpecialtySpinnerCreated = false;
        Tab_1_Activity.isIssuesSpinnerCreated = false;
        Tab_1_Activity.currentIssueIndex = 0;
        Tab_1_Activity.articlesList = null;
        Tab_1_Activity.issuesDetailList = null;
        Tab_1_Activity.selectedSavedArticleModel = null;
        Tab_1_Activity.selectedIssue = null;
        Tab_1_Activity.specialtySelected = null;
        ArticleDetailActivity.currentMediaIndex = 0;
        ArticleDetailActivity.currentIssueIndex = 0;
        ArticleDetailActivity.quizAnswer = null;
        if (Constants.mediaPlayer != null) {
            Constants.mediaPlayer.release();
            Constants.mediaPlayer = null;
        }
        Constants.playingArticleList = new ArrayList<>();
        Constants.playPauseStateMap.clear();
        Constants.isFavoriteOrDownload = "";
        Constants.isAllQuiz = false;
        Constants.trackName = "";
        Constants.issueTrackName = "";
        SearchActivity.articlesList.clear();
        DownloadActivity.downloadedArticleModelSelected = null;
    }

    static <T extends ActivityController<?>> T track(T activity) {
        activities.add(activity);
        return activity;
    }

    /**
     * Lets the test's background tasks finish, then closes its screens, so that neither a task's
     * result nor a frame of theirs reaches the next test.
     */
    public static void close() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> activity : activities) {
            try {
                activity.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that was already closed
            }
        }
        activities.clear();
    }

    /** Logs in through the login screen, as a user would, and opens the MainActivity it starts. */
    public static MainActivity logIn(String userId, String password) {
        LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.edit_text_user_password)).setText(password);
        login.findViewById(R.id.layout_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())).setup().get();
        waitFor(() -> true);
        return main;
    }

    /** Starts and stops the services the app asked for, as Android would, and lists them as running. */
    public static void runServices() {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = application.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = application.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        // An IntentService stops itself after each intent and is started again by the next one;
        // it is kept here so that no queued intent is lost.
        services.values().removeIf(service -> {
            boolean stopped = !(service.get() instanceof IntentService) && shadowOf(service.get()).isStoppedBySelf();
            if (stopped) {
                service.destroy();
            }
            return stopped;
        });
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), name);
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /**
     * A headset button press: the broadcast reaches the manifest's MediaButtonReceiver, which
     * starts the service holding the media session; the system then hands the key to that
     * session's callback, which Robolectric does not, so this does it.
     */
    public static void pressMediaButton(int keyCode) {
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        RuntimeEnvironment.getApplication().sendBroadcast(press);
        waitFor(() -> services.containsKey("com.renrovel.service.MediaPlayerService"));
        try {
            Field callback = MediaPlayerService.class.getDeclaredField("mediaSessionCompatCallBack");
            callback.setAccessible(true);
            ((MediaSessionCompat.Callback) callback.get(services.get("com.renrovel.service.MediaPlayerService").get()))
                    .onMediaButtonEvent(press);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** From here on the service cannot be reached: nothing listens on port 1. */
    public static void cutOff() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    /** Waits until an alert with this message has been shown; progress dialogs may come and go. */
    public static void waitForAlert(String message) {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && !(dialog instanceof ProgressDialog)
                && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))));
    }

    /** Runs the main looper and the services until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            runServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AssertionError(e);
        }
    }
}
