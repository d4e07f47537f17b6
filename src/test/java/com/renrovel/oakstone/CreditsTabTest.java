/*
 * Drives the Credits tab of the main screen, starting from the logged-in home screen that
 * DownloadsFavoritesTest.homeWithArticles builds. The creditsTab helper switches the tab host to
 * index 3 and holds each test back until the credit list has rows. pickDate works the date picker
 * dialog that a date field opens. The tests check the totals, filtering by date range and
 * specialty, emailing the certificate, and the messages shown when the service stops answering or
 * the network flag is off.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.renrovel.utility.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CreditsTabTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private static MainActivity creditsTab() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        // The tab is switched only once the account name has text, so the home screen has finished
        // loading the user first.
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.account_txt_name)).getText().length() > 0);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The list view is null until the tab's layout exists, so the null check must come before
        // getCount is read.
        StandIn.waitFor(() -> main.findViewById(R.id.list_view_credit) != null
                && ((ListView) main.findViewById(R.id.list_view_credit)).getCount() > 0);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void pickDate(MainActivity main, int dateView, Calendar date) {
        main.findViewById(dateView).performClick();
        // The click on the date field is expected to open a DatePickerDialog, so the latest dialog
        // is cast to one and any other dialog fails the cast.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is what updateDate expects, so the fields pass
        // through unchanged.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void creditsTabListsThisYearsCreditsWithTheTotals() {
        MainActivity main = creditsTab();
        ListView rows = main.findViewById(R.id.list_view_credit);
        // By default one credit falls in the shown range, yet the lifetime total (0.75) is larger
        // than this year's (0.25), so older credits exist outside that range.
        assertEquals(1, rows.getCount());
        assertEquals("Ann Lee", text(main, R.id.text_view_user_name));
        assertEquals("ann.lee@mail.example", text(main, R.id.txt_email_id_pdf));
        StandIn.waitFor(() -> text(main, R.id.text_view_life_timer_credit_value).equals("0.75"));
        assertEquals("0.25", text(main, R.id.text_view_this_year_credit_value));
        assertEquals("CREDIT SUMMARY(0.25)", text(main, R.id.textView_credit_summary));
    }

    @Test
    public void dateRangeAndSpecialtyNarrowTheList() {
        MainActivity main = creditsTab();
        ListView rows = main.findViewById(R.id.list_view_credit);
        Calendar longAgo = Calendar.getInstance();
        // Going 401 days back reaches past a year, which widens the list from one row to two.
        longAgo.add(Calendar.DAY_OF_YEAR, -401);
        pickDate(main, R.id.text_view_from_date, longAgo);
        StandIn.waitFor(() -> rows.getCount() == 2);

        Spinner specialties = main.findViewById(R.id.spinner_all_specialty);
        SpinnerAdapter adapter = specialties.getAdapter();
        // Every adapter item whose text is Neurology gets selected; if none matches, the selection
        // stays put and the wait below for one row fails.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((TextView) adapter.getView(i, null, specialties)).getText().toString().equals("Neurology")) {
                specialties.setSelection(i);
            }
        }
        StandIn.waitFor(() -> rows.getCount() == 1);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // A from date of tomorrow is later than today's to date, so this must raise the ordering
        // alert instead of filtering.
        pickDate(main, R.id.text_view_from_date, tomorrow);
        StandIn.waitForAlert("From date should be samller than To date.");
    }

    @Test
    public void sendingTheCertificateSaysWhetherItWasEmailed() {
        MainActivity main = creditsTab();
        main.findViewById(R.id.layout_email_pdf).performClick();
        main.findViewById(R.id.layout_send_email).performClick();
        StandIn.waitForAlert("Certificate has been emailed successfully.");

        // After StandIn.cutOff() the same two clicks must end in the common message rather than
        // the success text.
        StandIn.cutOff();
        main.findViewById(R.id.layout_email_pdf).performClick();
        main.findViewById(R.id.layout_send_email).performClick();
        StandIn.waitForAlert(Constants.COMMON_MESSAGE);
    }

    @Test
    public void creditsTheServiceDoesNotAnswerAreReported() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        StandIn.waitFor(() -> ((TextView) main.findViewById(R.id.account_txt_name)).getText().length() > 0);
        // The cut comes before the tab is opened, so the failing request is the tab's own credit
        // request.
        StandIn.cutOff();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        StandIn.waitForAlert(Constants.COMMON_MESSAGE);
    }

    @Test
    public void withoutNetworkTheCreditsTabShowsTheNoConnectionMessage() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        Constants.networkFlag = false;
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        StandIn.waitFor(() -> true);
        assertEquals(main.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        // Once for the tab switch and once for the Credits tab.
        assertEquals(2, ShadowToast.shownToastCount());
        // With networkFlag off, the credit list view is never created.
        assertNull(main.findViewById(R.id.list_view_credit));
    }
}
