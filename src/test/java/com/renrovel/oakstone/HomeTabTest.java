/*
 * Checks the Home tab after a login: the user header, the specialty and issue spinners with their
 * arrows, the article list, search, and the offline message. firstHeadline, headlineOf and collect
 * flatten a row's texts into one string, so a condition can look for a headline without knowing
 * which child view holds it. Selections move through the specialty spinner, the issue spinner and
 * the left and right arrows. Each change is checked through the first row's text and through
 * Tab_1_Activity.selectedIssue.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.renrovel.utility.SharedPrefsBeanClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void homeShowsTheUserAndTheArticlesOfTheIssue() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        // The three conditions run in order: the header exists, it holds the user's name, and the
        // list has rows; the null check guards the casts that follow.
        StandIn.waitFor(() -> main.findViewById(R.id.account_txt_name) != null
                && ((TextView) main.findViewById(R.id.account_txt_name)).getText().length() > 0
                && ((LinearLayout) main.findViewById(R.id.list_view)).getChildCount() > 0);
        assertEquals("Ann Lee", ((TextView) main.findViewById(R.id.account_txt_name)).getText().toString());
        // The header line states this year's credits, the same 0.25 that the Credits tab shows for
        // this user.
        assertEquals("0.25 annual credits earned", ((TextView) main.findViewById(R.id.account_txt_customer_number)).getText().toString());
        // Two entries means one for each specialty of this user.
        assertEquals(2, ((Spinner) main.findViewById(R.id.spinner_specialty)).getCount());
        assertEquals(2, ((LinearLayout) main.findViewById(R.id.list_view)).getChildCount());
    }

    private static String firstHeadline(MainActivity main) {
        LinearLayout rows = main.findViewById(R.id.list_view);
        // An empty list yields "", so a contains check simply fails and the wait goes on, instead
        // of using the null that getChildAt(0) would return.
        return rows.getChildCount() == 0 ? "" : headlineOf(rows.getChildAt(0));
    }

    private static String headlineOf(android.view.View row) {
        StringBuilder texts = new StringBuilder();
        // Texts are gathered depth first, each followed by '|', so a row with a headline and a
        // date gives "headline|date|".
        collect(row, texts);
        return texts.toString();
    }

    private static void collect(android.view.View view, StringBuilder texts) {
        if (view instanceof TextView) {
            // Any TextView subclass, such as a button, adds its text too.
            texts.append(((TextView) view).getText()).append('|');
        }
        // The ViewGroup test comes after the TextView test, so a child's text follows its
        // parent's.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void eachSpecialtyShowsItsIssuesAndEachIssueItsArticles() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        StandIn.waitFor(() -> firstHeadline(main).contains("Intensive blood-pressure control"));
        Spinner issues = main.findViewById(R.id.spinner_issue);

        // The right arrow moves to the next issue, which shows as position 1 of the issue spinner.
        main.findViewById(R.id.layout_right_arrow).performClick();
        StandIn.waitFor(() -> firstHeadline(main).contains("Atrial fibrillation"));
        assertEquals(1, issues.getSelectedItemPosition());

        ((Spinner) main.findViewById(R.id.spinner_specialty)).setSelection(1);
        // Choosing specialty 1 switches to Neurology, and its first issue becomes the selected
        // issue.
        StandIn.waitFor(() -> firstHeadline(main).contains("Stroke prevention update"));
        assertEquals("Vol 12 - No 1 - Neurology January", Tab_1_Activity.selectedIssue.getTitle());

        issues.setSelection(1);
        StandIn.waitFor(() -> firstHeadline(main).contains("Early signs of Parkinson"));
        // The left arrow goes back to the first Neurology issue.
        main.findViewById(R.id.layout_left_arrow).performClick();
        StandIn.waitFor(() -> firstHeadline(main).contains("Stroke prevention update"));
    }

    @Test
    public void aUserWithOneSpecialtyOfOneIssueSeesItsArticles() {
        MainActivity main = StandIn.logIn("dan", "skin2024");
        StandIn.waitFor(() -> firstHeadline(main).contains("Sunscreen and melanoma"));
        // With a single specialty the spinner holds one entry, and that specialty's only issue is
        // selected without any action.
        assertEquals(1, ((Spinner) main.findViewById(R.id.spinner_specialty)).getCount());
        assertEquals("Vol 8 - No 1 - Dermatology January", Tab_1_Activity.selectedIssue.getTitle());
    }

    @Test
    public void searchOpensInTheHomeTab() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        StandIn.waitFor(() -> main.findViewById(R.id.img_search) != null);
        main.findViewById(R.id.img_search).performClick();
        StandIn.waitFor(() -> true);

        BaseContainerFragment home = (BaseContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // Search fills the Home tab's container (tag tab1) rather than opening another screen.
        assertTrue(home.getChildFragmentManager().findFragmentById(R.id.container_framelayout) instanceof SearchActivity);
    }

    @Test
    public void withoutNetworkHomeShowsTheNoConnectionMessage() {
        Context context = RuntimeEnvironment.getApplication();
        // With stored credentials, LoginActivity logs in during setup without a click.
        SharedPrefsBeanClass.getinstance().setUserName(context, "ann");
        SharedPrefsBeanClass.getinstance().setPassword(context, "heart2024");
        // A null active network is the no-connection state this test sets up.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // MainActivity is built from the intent that the login screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        StandIn.waitFor(() -> true);

        assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        BaseContainerFragment home = (BaseContainerFragment) main.getSupportFragmentManager().findFragmentByTag("tab1");
        // The Home container stays empty, because nothing was loaded without a network.
        assertNull(home.getChildFragmentManager().findFragmentById(R.id.container_framelayout));
    }
}
