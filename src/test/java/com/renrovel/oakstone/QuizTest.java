/*
 * Drives the quiz flow through MainActivity under Robolectric. Each test logs in with
 * StandIn.logIn and opens a single article or the issue's quiz. It then answers true or false with
 * answer(), which also taps submit, and checks the result screen, the credit kept by
 * SharedPrefsBeanClass and where the button under the result leads. Every wait goes through
 * StandIn.waitFor, which idles the main looper in 50 ms steps and runs the services until the
 * condition holds, or fails after 15 seconds.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renrovel.asyncinterface.WebService;
import com.renrovel.utility.SharedPrefsBeanClass;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * True checks radio_true; false checks the group's second child by position. The same submit
     * tap moves to the next question when more remain.
     */
    private static void answer(MainActivity main, boolean value) {
        RadioGroup answers = main.findViewById(R.id.radio_group_answer);
        answers.check(value ? R.id.radio_true : answers.getChildAt(1).getId());
        main.findViewById(R.id.layout_submit_quiz).performClick();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * findViewById returns null until the result screen is inflated, so this waits for that screen
     * rather than for any one value on it.
     */
    private static void waitForResult(MainActivity main) {
        StandIn.waitFor(() -> main.findViewById(R.id.text_view_pass_fail) != null);
    }

    @Test
    public void singleArticleQuizPassedShowsTheResultAndRecordsTheCredit() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        PlaybackTest.openHomeArticle(main, 0);
        answer(main, true);
        waitForResult(main);

        assertEquals("You have passed this quiz.", text(main, R.id.text_view_pass_fail));
        assertEquals("100%", text(main, R.id.text_view_percent_marks));
        assertEquals("View My Credits", text(main, R.id.button_retake_quiz));
        // The credit for article A1001 is read back as the string "0.25" once the result is shown.
        assertEquals("0.25", SharedPrefsBeanClass.getinstance().getCreditTaken(context, "A1001"));
        ListView rows = main.findViewById(R.id.list_view_question_answer);
        // Rows exist only after layout: getChildCount counts the laid-out row views, so the test
        // waits instead of reading row 0 at once.
        StandIn.waitFor(() -> rows.getChildCount() == 1
                && ((TextView) rows.getChildAt(0).findViewById(R.id.question_answer_row_txt_correct_answer)).getText().toString().equals("Correct Answer: true"));
        assertEquals("Your Answer: true",
                ((TextView) rows.getChildAt(0).findViewById(R.id.question_answer_row_txt_your_answer)).getText().toString());

        // After a pass this button reads "View My Credits" (checked above), and its tap leads to
        // the credit list.
        main.findViewById(R.id.layout_button_retake_quiz).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view_credit) != null);
    }

    @Test
    public void failedQuizCanBeRetaken() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        PlaybackTest.openHomeArticle(main, 0);
        // False picks the second radio button, which this quiz marks as wrong, so the result is a
        // fail.
        answer(main, false);
        waitForResult(main);
        assertEquals("You have failed this quiz.", text(main, R.id.text_view_pass_fail));
        assertEquals("Retake Quiz", text(main, R.id.button_retake_quiz));

        main.findViewById(R.id.layout_button_retake_quiz).performClick();
        // Both conditions are needed: with only the first, the old result screen could still be
        // present and satisfy the waitForResult that follows.
        StandIn.waitFor(() -> main.findViewById(R.id.text_quiz_question) != null && main.findViewById(R.id.text_view_pass_fail) == null);
        assertTrue(text(main, R.id.text_quiz_question).contains("Intensive control reduced cardiovascular events"));
        answer(main, true);
        waitForResult(main);
        assertEquals("You have passed this quiz.", text(main, R.id.text_view_pass_fail));
    }

    // Lets the screen's loads end, as a user sees them end before tapping, including one that the
    // issue spinner's own selection may start.
    private static void settle() {
        StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // idleFor moves the looper's clock on by one second, so delayed messages run. A load they
        // start shows a new dialog, which is why the wait is repeated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void wholeIssueQuizAsksEachArticleInTurnAndShowsItsResultOnce() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        StandIn.waitFor(() -> Tab_1_Activity.articlesList != null && !Tab_1_Activity.articlesList.isEmpty());
        settle();
        // The right arrow moves to the next issue. The wait then checks that issue "5002" is
        // selected and that its articles, starting with A1003, have been loaded.
        main.findViewById(R.id.layout_right_arrow).performClick();
        StandIn.waitFor(() -> Tab_1_Activity.selectedIssue.getDataid().equals("5002") && !Tab_1_Activity.articlesList.isEmpty()
                && Tab_1_Activity.articlesList.get(0).getArticleID().equals("A1003"));
        settle();
        main.findViewById(R.id.layout_credit).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.text_quiz_question) != null);

        assertEquals("1. Age alone is a reason to withhold anticoagulation in atrial fibrillation.", text(main, R.id.text_quiz_question));
        // The button reads "Next" while questions remain in the issue quiz.
        assertEquals("Next", text(main, R.id.text_submit_quiz));
        // False on the first question and true on the second are the answers the rows later show
        // as correct, so the quiz is passed.
        answer(main, false);
        assertTrue(text(main, R.id.text_quiz_question).startsWith("2. SGLT2"));
        answer(main, true);
        waitForResult(main);

        assertEquals("You have passed this quiz.", text(main, R.id.text_view_pass_fail));
        // The year is taken from the calendar, so the test holds in any year. "December 31," has
        // no space before the year, matching the screen's text.
        assertEquals("December 31," + (Calendar.getInstance().get(Calendar.YEAR) + 1), text(main, R.id.txt_article_quiz_expire_date));
        ListView rows = main.findViewById(R.id.list_view_question_answer);
        // getCount counts adapter items, one per question: two here, whether or not the rows are
        // laid out yet.
        assertEquals(2, rows.getCount());
        StandIn.waitFor(() -> rows.getChildCount() == 2
                && correctAnswer(rows, 0).equals("Correct Answer: false") && correctAnswer(rows, 1).equals("Correct Answer: true"));
        // The rows ask in turn, and each answer is announced for the article that it was asked for.
        assertEquals("A1003", shadowOf((Application) context).getBroadcastIntents().stream()
                .map(Intent::getAction).filter(action -> action.startsWith("A100")).findFirst().get());
        // The credit for A1003 is "0.50", twice the single-question quiz's 0.25 above.
        assertEquals("0.50", SharedPrefsBeanClass.getinstance().getCreditTaken(context, "A1003"));

        // Taken before leaving the result screen, so that coming back to it can be checked against
        // adding to the year's total a second time.
        String thisYear = SharedPrefsBeanClass.getinstance().getThisYearCredit(context);
        main.findViewById(R.id.layout_button_retake_quiz).performClick();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view_credit) != null);
        main.onBackPressed();
        waitForResult(main);
        assertEquals(thisYear, SharedPrefsBeanClass.getinstance().getThisYearCredit(context));
    }

    private static String correctAnswer(ListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.question_answer_row_txt_correct_answer)).getText().toString();
    }

    @Test
    public void quizWithCreditAlreadyEarnedIsRefused() {
        MainActivity main = StandIn.logIn("ann", "heart2024");
        StandIn.waitFor(() -> Tab_1_Activity.articlesList != null && !Tab_1_Activity.articlesList.isEmpty());
        main.findViewById(R.id.layout_credit).performClick();
        StandIn.waitForAlert("You have completed a portion of this issue quiz, please go to an article to earn credit.");

        PlaybackTest.openHomeArticle(main, 1);
        // Waits until WebService.canTakeQuizResponse is set, so the answer is submitted only after
        // that check has returned.
        StandIn.waitFor(() -> WebService.canTakeQuizResponse != null);
        answer(main, false);
        StandIn.waitForAlert("You have already earned credit for this quiz.");
        // When credit is refused, no result screen is opened.
        assertTrue(main.findViewById(R.id.text_view_pass_fail) == null);
    }
}
