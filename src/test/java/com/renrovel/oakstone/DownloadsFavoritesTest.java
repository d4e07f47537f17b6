/*
 * Covers downloading articles for offline play, the Downloads and Favorites tabs, and deleting
 * from both, with helpers that the other test classes reuse. homeWithArticles logs in and holds
 * back until the home list shows two articles. popupAction and showTab drive the row menus and the
 * tab host, and saved reads stored article records by a key and value pair, which
 * downloadsComplete checks. Each test starts on the home screen and saves articles through a
 * download or favorite control. It then opens them from the matching tab, checks the shared media
 * player's data source, and removes them through edit, select all and delete.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.utility.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFavoritesTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Reads the stored records whose key field holds the given value, such as the download or
     * favorite flag pairs from Constants; other test classes call it, so it is package-private.
     */
    static List<SavedArticleModel> saved(String key, String value) {
        return new SavedArticleModel().getSavedArticleList(key, value);
    }

    private static boolean downloadsComplete(int count) {
        List<SavedArticleModel> downloads = saved(Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE);
        // The count alone is not enough, because a record can exist before its audio has finished,
        // so every record must also report its audio as downloaded.
        return downloads.size() == count && downloads.stream().allMatch(SavedArticleModel::isDownloadArticleAudio);
    }

    static MainActivity homeWithArticles() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        // Two rows is the article count of the logged-in issue; the null check covers the moment
        // before the list layout exists.
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null
                && ((LinearLayout) main.findViewById(R.id.list_view)).getChildCount() == 2);
        return main;
    }

    // The row's menu, then one of the popup's buttons.
    static void popupAction(MainActivity main, int row, int action) {
        ((ViewGroup) ((LinearLayout) main.findViewById(R.id.list_view)).getChildAt(row)).getChildAt(1).performClick();
        // The popup is taken as the application's most recent one, so it must be the row menu that
        // was just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
    }

    private static void showTab(MainActivity main, int index, int listId) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        // Only the list's existence is awaited here; callers then wait for the rows they expect.
        StandIn.waitFor(() -> main.findViewById(listId) != null);
    }

    @Test
    public void issueDownloadedOnHomePlaysOfflineInTurnAndIsDeleted() {
        MainActivity main = homeWithArticles();
        // layout_download saves the whole issue, hence two complete downloads are expected.
        main.findViewById(R.id.layout_download).performClick();
        StandIn.waitFor(() -> downloadsComplete(2));
        List<SavedArticleModel> downloads = saved(Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE);
        for (SavedArticleModel download : downloads) {
            // A non-empty file shows that the audio reached disk, not just the record.
            assertTrue(new File(download.getArticleAudioFilePath()).length() > 0);
        }

        // With the network flag off, playing from the Downloads tab has to use the local files
        // checked above.
        Constants.networkFlag = false;
        showTab(main, 2, R.id.download_list_view);
        ListView rows = main.findViewById(R.id.download_list_view);
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        rows.getChildAt(0).findViewById(R.id.img_play).performClick();
        // The first row plays the first stored download's local path.
        PlaybackTest.assertPlaying(downloads.get(0).getArticleAudioFilePath());
        main.findViewById(R.id.layout_player_favorite).performClick();
        StandIn.waitFor(() -> saved(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE).size() == 1);

        // Moving the main looper's clock 61 seconds outlasts a track (PlaybackTest sees a total
        // duration of 60000 ms), so playback moves on to index 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1);
        PlaybackTest.assertPlaying(downloads.get(1).getArticleAudioFilePath());

        main.findViewById(R.id.edit_download).performClick();
        main.findViewById(R.id.text_view_select_all).performClick();
        main.findViewById(R.id.text_view_delete).performClick();
        StandIn.waitFor(() -> rows.getCount() == 0);
        // Delete must clear both the stored records and the audio files.
        assertTrue(saved(Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE).isEmpty());
        // The first file is gone from disk, not merely unlisted.
        assertFalse(new File(downloads.get(0).getArticleAudioFilePath()).exists());
    }

    // Opens the first of the listed downloads in the Downloads tab, which plays it.
    private static void openFirstDownload(MainActivity main, int listed) {
        showTab(main, 2, R.id.download_list_view);
        ListView rows = main.findViewById(R.id.download_list_view);
        StandIn.waitFor(() -> rows.getChildCount() == listed);
        // The row_favorite view of a download row opens the article detail, which starts the
        // player.
        rows.getChildAt(0).findViewById(R.id.row_favorite).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.text_detail_headline) != null && Constants.mediaPlayer != null);
    }

    @Test
    public void aDownloadStartedWithThePlayerBarsArrowsPlaysOnToTheNext() {
        MainActivity main = homeWithArticles();
        main.findViewById(R.id.layout_download).performClick();
        StandIn.waitFor(() -> downloadsComplete(2));
        openFirstDownload(main, 2);
        main.onBackPressed();
        StandIn.waitFor(() -> main.findViewById(R.id.download_list_view) != null);

        // Right then left returns to the first track, so index 0 is checked before the clock
        // moves.
        main.findViewById(R.id.layout_media_player_right_arrow).performClick();
        main.findViewById(R.id.layout_media_player_left_arrow).performClick();
        assertEquals(0, ArticleDetailActivity.currentMediaIndex);
        // After 61 seconds the first 60-second track has ended, so the player must go on to the
        // second and keep playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        StandIn.waitFor(() -> ArticleDetailActivity.currentMediaIndex == 1 && Constants.mediaPlayer.isPlaying());
    }

    @Test
    public void articleDownloadedFromItsPopupOpensFromDownloads() {
        MainActivity main = homeWithArticles();
        // The popup on row 1 downloads only that article, hence one complete download.
        popupAction(main, 1, R.id.popup_download);
        StandIn.waitFor(() -> downloadsComplete(1));

        openFirstDownload(main, 1);
        // The opened download plays from its stored local path.
        PlaybackTest.assertPlaying(saved(Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE).get(0).getArticleAudioFilePath());
    }

    @Test
    public void favoriteAddedOnHomeOpensFromFavoritesAndIsRemoved() {
        MainActivity main = homeWithArticles();
        // Row 0's popup marks that article as a favorite.
        popupAction(main, 0, R.id.popup_favorite);
        StandIn.waitFor(() -> saved(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE).size() == 1);

        showTab(main, 1, R.id.list_view_favorite);
        LinearLayout rows = main.findViewById(R.id.list_view_favorite);
        StandIn.waitFor(() -> rows.getChildCount() == 1);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        // Child 0 of the favorite row opens the article, and both the headline and the player must
        // exist before checking.
        StandIn.waitFor(() -> main.findViewById(R.id.text_detail_headline) != null && Constants.mediaPlayer != null);
        // A favorite that was never downloaded streams from the remote address.
        PlaybackTest.assertPlaying("http://www.cme-portal.example/audio/a1001%20track.mp3");

        main.onBackPressed();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view_favorite) != null);
        main.findViewById(R.id.edit_favorite).performClick();
        main.findViewById(R.id.text_view_select_all).performClick();
        // Unchecked by hand, the row is selected again by the SELECT ALL label.
        ViewGroup row = (ViewGroup) ((ViewGroup) ((LinearLayout) main.findViewById(R.id.list_view_favorite)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof CheckBox) {
                row.getChildAt(i).performClick();
            }
        }
        main.findViewById(R.id.text_view_select_all).performClick();
        // The label counts the selected rows, so CLEAR ALL(1) means the single favorite is
        // selected again.
        assertEquals("CLEAR ALL(1)", ((TextView) main.findViewById(R.id.text_view_select_all)).getText().toString());
        main.findViewById(R.id.text_view_delete).performClick();
        StandIn.waitFor(() -> saved(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE).isEmpty());
        // The tab's list is emptied as well as the store.
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.list_view_favorite)).getChildCount());
    }
}
