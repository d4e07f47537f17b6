package com.renrovel.oakstone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part of a run: the stand-in web service on a free loopback port, the app's HTTP
 * pointed at it through the JVM's proxy settings and the quiz API's base URL, and Robolectric's
 * MediaPlayer given a length for every audio source.
 */
public final class StandIn {
    private static StandInServer server;

    private StandIn() {
    }

    public static synchronized StandInServer connect() {
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        newProcess();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        Util.BASEURL_FOR_TAKE_QUIZ = server.baseUrl();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        return server;
    }

    // Each test starts the app afresh, as a new process would: the app's static state is reset.
    private static void newProcess() {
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

    /** Logs in through the login screen, as a user would, and opens the MainActivity it starts. */
    public static MainActivity logIn(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.edit_text_user_password)).setText(password);
        login.findViewById(R.id.layout_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> true);
        return main;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
