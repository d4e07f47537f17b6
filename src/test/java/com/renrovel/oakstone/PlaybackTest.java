package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandIn.connect();
    }

    @After
    public void tearDown() {
        StandIn.close();
    }

    static void openHomeArticle(MainActivity main, int row) {
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null
                && ((LinearLayout) main.findViewById(R.id.list_view)).getChildCount() > row);
        ((ViewGroup) ((LinearLayout) main.findViewById(R.id.list_view)).getChildAt(row)).getChildAt(0).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.text_detail_headline) != null && Constants.mediaPlayer != null);
    }

    static void assertPlaying(String source) {
        assertEquals(DataSource.toDataSource(source), shadowOf(Constants.mediaPlayer).getDataSource());
    }

    @Test
    public void homeArticleOpensAndStreamsFromTheAudioHost() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        openHomeArticle(main, 1);

        assertEquals("Statins after 80", ((TextView) main.findViewById(R.id.text_detail_headline)).getText().toString());
        assertTrue(Constants.mediaPlayer.isPlaying());
        assertPlaying("http://www.cme-portal.example/audio/a1002%20track.mp3");
        assertEquals(2, Constants.playingArticleList.size());
        assertEquals(1, ArticleDetailActivity.currentMediaIndex);
        assertEquals("60000", SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context));
        Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context));
    }

    @Test
    public void notificationAndMediaButtonsControlTheSharedPlayer() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        openHomeArticle(main, 0);

        Intent next = new Intent(context, NotificationService.class).setAction(Constants.ACTION.NEXT_ACTION);
        context.startService(next);
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1);
        assertPlaying("http://www.cme-portal.example/audio/a1002%20track.mp3");
        assertEquals("Statins after 80", Constants.trackName);

        StandIn.pressMediaButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(Constants.mediaPlayer.isPlaying());

        main.onBackPressed();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null);
        main.findViewById(R.id.layout_up_arrow).performClick();
        assertEquals("Statins after 80",
                ((TextView) main.findViewById(R.id.text_article_title_media_player)).getText().toString());
        assertFalse(Constants.mediaPlayer.isPlaying());
    }
}
