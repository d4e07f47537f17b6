/*
 * Drives the search screen opened from the home tab's img_search. It covers keyword searches,
 * narrowing by the category and specialty spinners, the kept recent keywords, paging by scrolling
 * to the end, failures when the service cannot be reached, the row popup's favorite and the
 * refusal without network. It also reaches search from the notifications shown on the second tab.
 * search() types a keyword, presses the keyboard's search action and waits for the rows and
 * header. position() turns a spinner label into its index, and scrollToEnd() delivers the scroll
 * state that triggers the next page.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.renrovel.utility.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SearchNotificationTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private static MainActivity openSearch() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        main.findViewById(R.id.img_search).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.edit_text_search) != null);
        return main;
    }

    // Waits for the searches under way, then for the keyword's rows, and checks that its first
    // answer already counts them all.
    private static ListView search(MainActivity main, String keyword, int expectedRows) {
        StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // Collects every text given to the result-size label while this search runs.
        List<String> counts = new ArrayList<>();
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                counts.add(text.toString());
            }
            public void afterTextChanged(Editable text) {}
        };
        TextView size = main.findViewById(R.id.txt_search_result_size);
        // The watcher is attached before the search starts, so the label's first change is
        // recorded. If the label is never set, counts.get(0) below throws.
        size.addTextChangedListener(watcher);
        EditText box = main.findViewById(R.id.edit_text_search);
        box.setText(keyword);
        // Acts as pressing the keyboard's search key; the text alone does not start a search.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = main.findViewById(R.id.list_view_recent_search);
        StandIn.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getCount() == expectedRows
                && ((TextView) main.findViewById(R.id.txt_search_result)).getText().toString().equals("SEARCH RESULT"));
        size.removeTextChangedListener(watcher);
        // The first text given to the label must already be the final one, so the label never
        // showed a partial count on the way.
        assertEquals(size.getText().toString(), counts.get(0));
        return rows;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int position(Spinner spinner, String label) {
        SpinnerAdapter adapter = spinner.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item's view is built with a null convertView, and its text is compared to the
            // label. When nothing matches, an AssertionError names the label.
            if (((TextView) adapter.getView(i, null, spinner)).getText().toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    @Test
    public void keywordListsMatchesAFilterNarrowsThemANewKeywordDropsItAndKeywordsAreKept() {
        MainActivity main = openSearch();
        ListView rows = search(main, "prevention", 2);
        assertEquals("2 articles", text(main, R.id.txt_search_result_size));

        Spinner categories = main.findViewById(R.id.spinner_all_credit);
        // The selection reaches the screen's listener only after layout, which is why the narrowed
        // rows are waited for below.
        categories.setSelection(position(categories, "AMA PRA Category 1"));
        // "1 articles" is the label's form for any count.
        StandIn.waitFor(() -> rows.getCount() == 1 && text(main, R.id.txt_search_result_size).equals("1 articles"));
        // The new keyword gives four rows, more than the narrowed list.
        search(main, "age", 4);
        Spinner specialties = main.findViewById(R.id.spinner_all_specialty);
        specialties.setSelection(position(specialties, "Family Medicine"));
        StandIn.waitFor(() -> rows.getCount() == 2 && text(main, R.id.txt_search_result_size).equals("2 articles"));
        search(main, "stroke", 2);

        // Back returns to the home list; opening search again should list the three keywords used
        // above.
        main.onBackPressed();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null);
        main.findViewById(R.id.img_search).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view_recent_search) != null
                && ((ListView) main.findViewById(R.id.list_view_recent_search)).getChildCount() == 3);
        ListView recent = main.findViewById(R.id.list_view_recent_search);
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            keywords.add(((TextView) recent.getChildAt(i).findViewById(R.id.text_view_search_key)).getText().toString());
        }
        // The keywords are sorted first, so only which keywords are kept is checked, not their
        // order on screen.
        assertEquals(Arrays.asList("age", "prevention", "stroke"), keywords.stream().sorted().collect(Collectors.toList()));
        // Tapping a kept keyword runs it again: "prevention" again gives two articles.
        recent.getChildAt(keywords.indexOf("prevention")).findViewById(R.id.text_view_search_key).performClick();
        StandIn.waitFor(() -> text(main, R.id.txt_search_result_size).equals("2 articles"));
    }

    @Test
    public void tappedResultIsFetchedOpenedAndPlayed() {
        MainActivity main = openSearch();
        ListView rows = search(main, "stroke rehabilitation", 1);
        StandIn.waitFor(() -> rows.getChildCount() == 1);
        // Tapping the row's row_favorite view is expected to open the article's detail and start
        // playback, as the wait checks.
        rows.getChildAt(0).findViewById(R.id.row_favorite).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.text_detail_headline) != null && Constants.mediaPlayer != null);

        assertEquals("Stroke rehabilitation at home", text(main, R.id.text_detail_headline));
        // The expected audio URL has the space in its file name percent-encoded as %20.
        PlaybackTest.assertPlaying("http://www.cme-portal.example/audio/b2004%20track.mp3");
    }

    @Test
    public void aSearchOrArticleTheServiceDoesNotAnswerIsReportedAndTheResultsStay() {
        MainActivity main = openSearch();
        ListView rows = search(main, "stroke", 2);
        StandIn.waitFor(() -> rows.getChildCount() == 2);
        // cutOff sets both proxy ports to 1, where nothing listens, so every later request fails.
        StandIn.cutOff();
        rows.getChildAt(0).findViewById(R.id.row_favorite).performClick();
        StandIn.waitForAlert(Constants.COMMON_MESSAGE);
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);

        EditText box = main.findViewById(R.id.edit_text_search);
        box.setText("age");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitForAlert(Constants.COMMON_MESSAGE);
        // The failed search leaves the earlier two rows and their count on screen.
        assertEquals(2, rows.getCount());
        assertEquals("2 articles", text(main, R.id.txt_search_result_size));
    }

    @Test
    public void scrollingToTheEndAddsTheNextPageUntilAllAreLoadedAndANewKeywordStartsAtPageOne() {
        MainActivity main = openSearch();
        // An empty keyword matches all 13 articles, but only the first page of 10 is listed at
        // first.
        ListView rows = search(main, "", 10);
        assertEquals("13 articles", text(main, R.id.txt_search_result_size));
        scrollToEnd(rows);
        StandIn.waitFor(() -> rows.getCount() == 13);
        // The last dialog shown is kept: a second scroll after all 13 have loaded must start no
        // new load, so no new progress dialog appears.
        Dialog lastProgress = ShadowDialog.getLatestDialog();
        scrollToEnd(rows);
        assertSame(lastProgress, ShadowDialog.getLatestDialog());
        assertEquals(13, rows.getCount());
        // After paging, a new keyword again gives just its own two rows, starting from page one.
        search(main, "stroke", 2);
    }

    private static void scrollToEnd(ListView rows) {
        StandIn.waitFor(() -> rows.getChildCount() > 0);
        // setSelection brings the last row into view without reporting a scroll state. The
        // listener is therefore read from the ListView's field by reflection and given the idle
        // state, which triggers the next page.
        rows.setSelection(rows.getCount() - 1);
        StandIn.waitFor(() -> rows.getLastVisiblePosition() == rows.getCount() - 1);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(rows, "mOnScrollListener");
        listener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Runs what the listener posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultPopupAddsAFavorite() {
        MainActivity main = openSearch();
        ListView rows = search(main, "migraine", 1);
        StandIn.waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.layout_img_row_menu).performClick();
        // The row menu opens in a PopupWindow, found through the application's shadow as the
        // latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_favorite).performClick();
        // A single article should be saved with the favorite key and value, and it should be
        // B2002.
        StandIn.waitFor(() -> DownloadsFavoritesTest.saved(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE).size() == 1);
        assertEquals("B2002", DownloadsFavoritesTest.saved(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE).get(0).getArticleID());
    }

    @Test
    public void searchWithoutNetworkIsRefused() {
        MainActivity main = openSearch();
        // With networkFlag false the search is refused with a toast, checked at once with no wait.
        Constants.networkFlag = false;
        EditText box = main.findViewById(R.id.edit_text_search);
        box.setText("stroke");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bellOpensNotificationsWhoseSearchOpensSearch() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Tab index 1 shows the favorites list and the bell.
        StandIn.waitFor(() -> main.findViewById(R.id.img_bell) != null && main.findViewById(R.id.list_view_favorite) != null);
        main.findViewById(R.id.img_bell).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.notification_list_view) != null);
        assertEquals(10, ((ListView) main.findViewById(R.id.notification_list_view)).getCount());

        main.findViewById(R.id.img_search).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.edit_text_search) != null);
        // The search should open inside the container of the fragment tagged "tab2", not on the
        // home tab.
        BaseContainerFragment favorites = (BaseContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        assertTrue(favorites.getChildFragmentManager().findFragmentById(R.id.container_framelayout) instanceof SearchActivity);
    }
}
