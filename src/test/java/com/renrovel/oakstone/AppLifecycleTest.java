/*
 * Robolectric tests of app-wide flows: logging out and in as another user, back navigation ending
 * in exit, the network service and task removal, the sample row screen, and injection through the
 * application's object graph. They build on the home screen and article helpers of
 * DownloadsFavoritesTest and PlaybackTest. State such as Constants.mediaPlayer and
 * Constants.networkFlag is static, so each test checks it right after its own actions.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.service.MyService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.time.Duration;

import javax.inject.Inject;

import dagger.Module;
import dagger.Provides;

@RunWith(RobolectricTestRunner.class)
public class AppLifecycleTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void logOutForgetsTheUserSoTheNextUsersOwnAccountShows() {
        // Tab index 4 must be the tab whose view holds layout_logout; the wait covers that view
        // appearing after the tab switch.
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        StandIn.waitFor(() -> main.findViewById(R.id.layout_logout) != null);
        main.findViewById(R.id.layout_logout).performClick();

        // Logging out must leave the stored name and password as empty strings.
        assertEquals("", SharedPrefsBeanClass.getinstance().getUserName(context));
        assertEquals("", SharedPrefsBeanClass.getinstance().getPassword(context));
        // The next started activity must be LoginActivity, and building it from that intent must
        // show the login layout.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = StandIn.track(Robolectric.buildActivity(LoginActivity.class, next)).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_activity).getVisibility());

        // The second user's own name and specialty must appear, not values left over from the
        // first user.
        MainActivity cara = StandIn.logIn("cara", "family2024");
        StandIn.waitFor(() -> cara.findViewById(R.id.account_txt_name) != null
                && ((TextView) cara.findViewById(R.id.account_txt_name)).getText().toString().equals("Cara Diaz"));
        assertEquals("Family Medicine", Tab_1_Activity.specialtySelected.getSpecialty());
        ((FragmentTabHost) cara.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab index 3 shows the account name in another view; the wait polls until it matches.
        StandIn.waitFor(() -> cara.findViewById(R.id.text_view_user_name) != null
                && ((TextView) cara.findViewById(R.id.text_view_user_name)).getText().toString().equals("Cara Diaz"));
    }

    /**
     * Compared exactly with the latest dialog's message.
     */
    private static final String EXIT_QUESTION = "Are you sure? Do you want to exit from app?";

    /**
     * Thrown from checkExit, so System.exit unwinds into the test instead of ending the JVM.
     */
    private static class ExitCalled extends SecurityException {
    }

    /**
     * Null when no dialog has been shown or the dialog has no message.
     */
    private static String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = dialog == null ? null : shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    @Test
    @SuppressWarnings("removal")
    public void backPopsTheTabThenExitStopsThePlayer() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        PlaybackTest.openHomeArticle(main, 0);
        StandIn.waitFor(() -> true);
        // The first back press pops the article and returns to the list without the exit question.
        main.onBackPressed();
        StandIn.waitFor(() -> main.findViewById(R.id.list_view) != null);
        assertFalse(EXIT_QUESTION.equals(latestMessage()));

        // The second back press, at the tab's root, must ask the exit question.
        main.onBackPressed();
        assertEquals(EXIT_QUESTION, latestMessage());
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        SecurityManager previous = System.getSecurityManager();
        // Turns any exit into ExitCalled and allows every other permission check, so the rest of
        // the test runs as usual.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs any work posted by the click, where the exit can happen.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ExitCalled expected) {
            // System.exit(0) was reached
        } finally {
            // Restored in finally, so later tests keep normal exit behaviour.
            System.setSecurityManager(previous);
        }
        // By then the shared player must be released and NotificationService stopped.
        assertNull(Constants.mediaPlayer);
        assertEquals(NotificationService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void myServiceRefreshesTheNetworkFlagAndStopsPlaybackWithTheTask() {
        MainActivity main = DownloadsFavoritesTest.homeWithArticles();
        PlaybackTest.openHomeArticle(main, 0);
        // Created and started with flags 0 and start ID 1.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        // Removing the active network and then advancing the main looper by six seconds must let
        // the service clear networkFlag.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(Constants.networkFlag);

        StandIn.runServices();
        // Removing the task must release the player and stop NotificationService.
        service.get().onTaskRemoved(new Intent());
        assertNull(Constants.mediaPlayer);
        assertEquals(NotificationService.class.getName(), shadowOf(service.get()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void sampleActivityAddsRowsUpToFourAndHidesAClosedRow() {
        SampleActivity sample = StandIn.track(Robolectric.buildActivity(SampleActivity.class)).setup().get();
        LinearLayout rows = sample.findViewById(R.id.linear_layout);
        // Clicking the views with IDs 100 to 103 adds one row each, four rows in all.
        for (int row = 0; row < 4; row++) {
            sample.findViewById(100 + row).performClick();
        }
        assertEquals(4, rows.getChildCount());

        // Clicking view 101 must hide the view with ID 10001.
        sample.findViewById(101).performClick();
        assertEquals(View.GONE, sample.findViewById(10001).getVisibility());
    }

    /**
     * injects lists the class this module's bindings may fill.
     */
    @Module(injects = Injected.class)
    static class GreetingModule {
        @Provides
        String provideGreeting() {
            return "injected";
        }
    }

    static class Injected {
        @Inject
        String greeting;
    }

    @Test
    public void objectGraphInjectsOnlyOnceInitialized() {
        OakStone app = (OakStone) RuntimeEnvironment.getApplication();
        Injected before = new Injected();
        // Before initObjectGraph, inject leaves the field null instead of throwing.
        app.inject(before);
        assertNull(before.greeting);

        // Once the graph is built with GreetingModule, its provided string fills the field.
        app.initObjectGraph(new GreetingModule());
        Injected after = new Injected();
        app.inject(after);
        assertEquals("injected", after.greeting);
    }
}
