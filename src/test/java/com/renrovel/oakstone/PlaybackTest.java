/*
 * Tests audio playback through the shared Constants.mediaPlayer: opening an article from Home, the
 * hardware media buttons, the notification's buttons and tap, and the player bar on each list
 * screen. openHomeArticle opens a home row and holds back until the detail screen and the player
 * exist. assertPlaying compares the player shadow's data source with an expected path or address.
 * Playback state lives in statics that the screens read, such as
 * ArticleDetailActivity.currentMediaIndex, Constants.trackName and Constants.playingArticleList,
 * so tests check these alongside the visible text. Moving the main looper's clock 61 seconds runs
 * past a 60000 ms track, which makes playback go on to the next article.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    static void openHomeArticle(MainActivity main, int row) {
        // Requiring more than row children keeps getChildAt(row) from returning null; child 0 of
        // that row is what opens the article.
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null
                && ((LinearLayout) main.findViewById(R.id.list_view)).getChildCount() > row);
        ((ViewGroup) ((LinearLayout) main.findViewById(R.id.list_view)).getChildAt(row)).getChildAt(0).performClick();
        // Both the headline and the player must exist before any check runs.
        StandIn.waitFor(() -> main.findViewById(R.id.text_detail_headline) != null && Constants.mediaPlayer != null);
    }

    static void assertPlaying(String source) {
        // Robolectric's DataSource values compare equal for the same source string, so a file path
        // or an escaped address can be passed directly.
        assertEquals(DataSource.toDataSource(source), shadowOf(Constants.mediaPlayer).getDataSource());
    }

    @Test
    public void homeArticleOpensAndStreamsFromTheAudioHost() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        openHomeArticle(main, 1);

        // Row 1 is the second article of the issue.
        assertEquals("Statins after 80", ((TextView) main.findViewById(R.id.text_detail_headline)).getText().toString());
        assertTrue(Constants.mediaPlayer.isPlaying());
        assertPlaying("http://www.cme-portal.example/audio/a1002%20track.mp3");
        // The whole issue of two articles is queued, with the opened article at index 1.
        assertEquals(2, Constants.playingArticleList.size());
        assertEquals(1, ArticleDetailActivity.currentMediaIndex);
        // The stored total is the track length in milliseconds, kept as text.
        assertEquals("60000", SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context));
        // This checks only that the stored position parses as an int; anything else throws
        // NumberFormatException and fails the test.
        Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context));
    }

    @Test
    public void mediaButtonsSkipAndPauseTheSharedPlayerAndTheArticleScreenFollows() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        openHomeArticle(main, 0);

        // Next from the first article moves to index 1, and the track name follows.
        StandIn.pressMediaButton(KeyEvent.KEYCODE_MEDIA_NEXT);
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1 && Constants.mediaPlayer != null);
        assertPlaying("http://www.cme-portal.example/audio/a1002%20track.mp3");
        assertEquals("Statins after 80", Constants.trackName);
        // The open detail screen updates its headline to the new track.
        StandIn.waitFor(() -> headline(main).equals("Statins after 80"));
        StandIn.pressMediaButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        StandIn.waitFor(() -> headline(main).equals("Intensive blood-pressure control in patients over 75"));
        // After previous brings back index 0, running the clock past the 60000 ms track moves
        // playback to index 1, and the headline follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1 && headline(main).equals("Statins after 80"));

        StandIn.pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        // Play-pause pauses a track that is playing.
        assertFalse(Constants.mediaPlayer.isPlaying());

        main.onBackPressed();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null);
        // The bar opened from the home list still names the paused article and does not restart
        // it.
        main.findViewById(R.id.layout_up_arrow).performClick();
        assertEquals("Statins after 80",
                ((TextView) main.findViewById(R.id.text_article_title_media_player)).getText().toString());
        assertFalse(Constants.mediaPlayer.isPlaying());
    }

    private static String headline(MainActivity main) {
        return ((TextView) main.findViewById(R.id.text_detail_headline)).getText().toString();
    }

    private static View notificationButtons(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification is taken as the player's.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The expanded layout is inflated on each call, so the returned views send that
        // notification's intents as it stands at that moment.
        return notification.bigContentView.apply(context, null);
    }

    @Test
    public void notificationButtonsActOnThePlayerAndItsTapReopensTheArticle() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        openHomeArticle(main, 0);
        // The notification may appear after playback starts, so the test holds back until one is
        // posted.
        StandIn.waitFor(() -> !shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());

        // Play pauses here because the track is already playing.
        notificationButtons(context).findViewById(R.id.status_bar_play).performClick();
        StandIn.waitFor(() -> !Constants.mediaPlayer.isPlaying());
        notificationButtons(context).findViewById(R.id.status_bar_next).performClick();
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1 && Constants.mediaPlayer != null);
        notificationButtons(context).findViewById(R.id.status_bar_prev).performClick();
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 0 && Constants.mediaPlayer != null);
        assertPlaying("http://www.cme-portal.example/audio/a1001%20track.mp3");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tap's PendingIntent wraps an intent for MainActivity, and getSavedIntent returns it
        // so the activity can be built from it.
        Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        MediaPlayer playing = Constants.mediaPlayer;
        MainActivity reopened = StandIn.track(Robolectric.buildActivity(MainActivity.class, tap)).setup().get();
        StandIn.waitFor(() -> reopened.findViewById(R.id.text_detail_headline) != null);
        assertEquals("Intensive blood-pressure control in patients over 75",
                ((TextView) reopened.findViewById(R.id.text_detail_headline)).getText().toString());
        // Reopening must reuse the same player object rather than create a new one.
        assertTrue(playing == Constants.mediaPlayer);

        View buttons = notificationButtons(context);
        buttons.findViewById(R.id.status_bar_collapse).performClick();
        // Collapse leaves the shared player field null.
        StandIn.waitFor(() -> Constants.mediaPlayer == null);
        // A play tap that arrives after the player is gone finds nothing to play.
        buttons.findViewById(R.id.status_bar_play).performClick();
        StandIn.waitFor(() -> true);
        assertNull(Constants.mediaPlayer);
    }

    // The shadow player's position keeps moving with the clock while it plays.
    private static void assertAt(int position) {
        // With a position of 30000, for example, any reading from 29501 to 30499 passes.
        assertTrue(Math.abs(Constants.mediaPlayer.getCurrentPosition() - position) < 500);
    }

    private static void checkPlayerBar(MainActivity main, String headline) {
        // The up arrow opens the bar on whichever screen is showing.
        main.findViewById(R.id.layout_up_arrow).performClick();
        // Only the Downloads bar wires the quiz and favorite buttons, so only it shows them.
        boolean downloads = main.findViewById(R.id.download_list_view) != null;
        assertEquals(downloads, main.findViewById(R.id.layout_player_take_quiz).isShown());
        assertEquals(downloads, main.findViewById(R.id.layout_player_favorite).isShown());
        // The download button is hidden on every bar checked here.
        assertFalse(main.findViewById(R.id.layout_player_download).isShown());
        assertEquals(headline, ((TextView) main.findViewById(R.id.text_article_title_media_player)).getText().toString());
        // The subtitle is the issue title of the playing article.
        assertEquals("Vol 46 - No 1 - Cardiology January", ((TextView) main.findViewById(R.id.text_article_title_name)).getText().toString());

        main.findViewById(R.id.text_play_pause).performClick();
        assertFalse(Constants.mediaPlayer.isPlaying());
        main.findViewById(R.id.text_play_pause).performClick();
        assertTrue(Constants.mediaPlayer.isPlaying());

        // The position is read while playing, which is why later checks allow for the moving
        // clock.
        int position = Constants.mediaPlayer.getCurrentPosition();
        main.findViewById(R.id.text_forward).performClick();
        // Running the posted work lets the seek take effect before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Forward skips 10000 ms, so 2000 becomes 12000, and rewind takes the same amount back.
        assertAt(position + 10000);
        main.findViewById(R.id.text_rewind).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(position);
        SeekBar seekBar = main.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true, as a drag by the user would call it,
        // which moves the player to 30000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertAt(30000);

        // The bar's arrows change the track the way the media buttons do, and Constants.trackName
        // follows.
        main.findViewById(R.id.layout_media_player_right_arrow).performClick();
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1);
        assertEquals("Statins after 80", Constants.trackName);
        main.findViewById(R.id.layout_media_player_left_arrow).performClick();
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 0);
        // The check ends back on index 0, so the next call can expect the same headline.
        assertEquals("Intensive blood-pressure control in patients over 75", Constants.trackName);
    }

    @Test
    public void playerBarsOfEveryListScreenShowAndControlThePlayer() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        openHomeArticle(main, 0);
        main.onBackPressed();
        // Back on the home list, its bar is checked first.
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null);
        checkPlayerBar(main, "Intensive blood-pressure control in patients over 75");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The clock moves past the first track, then the left arrow brings back index 0, so every
        // bar below names the first article.
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1);
        main.findViewById(R.id.layout_media_player_left_arrow).performClick();
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 0);

        main.findViewById(R.id.img_search).performClick();
        // The search screen has its own bar.
        StandIn.waitFor(() -> main.findViewById(R.id.edit_text_search) != null);
        checkPlayerBar(main, "Intensive blood-pressure control in patients over 75");

        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tabs 1, 2 and 3 are Favorites, Downloads and Credits; on tab 2 the Downloads list
        // exists, so the quiz and favorite buttons are expected to show there.
        for (int tab : new int[]{1, 2, 3}) {
            tabs.setCurrentTab(tab);
            StandIn.waitFor(() -> main.findViewById(R.id.layout_up_arrow) != null
                    && main.findViewById(R.id.layout_up_arrow).isShown());
            checkPlayerBar(main, "Intensive blood-pressure control in patients over 75");
        }
    }
}
