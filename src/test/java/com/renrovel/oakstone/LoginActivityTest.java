/*
 * Exercises the login screen: submitting typed credentials by button or keyboard, validation and
 * refusal messages, automatic login from stored credentials, the offline path and the
 * forgot-password page. typeCredentials fills the two fields on a fully set-up LoginActivity
 * without submitting. startedActivity holds back until the screen starts another activity and
 * returns that activity's class name. Success shows as the intent for MainActivity, the static
 * LoginActivity.userBean and the values stored in SharedPrefsBeanClass; failure shows as an alert
 * and the absence of these.
 */
package com.renrovel.oakstone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.renrovel.utility.SharedPrefsBeanClass;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The application context, through which the preferences are read and written.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final StandInRule standIn = new StandInRule();

    private LoginActivity typeCredentials(String userId, String password) {
        // setup runs the full create, start and resume sequence, so the fields exist before they
        // are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_text_user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.edit_text_user_password)).setText(password);
        return login;
    }

    private static String startedActivity(LoginActivity login) {
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it.
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so each test can read it only once.
        return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loginButtonLogsInAndRemembersTheUser() {
        LoginActivity login = typeCredentials("ann", "heart2024");
        login.findViewById(R.id.layout_login).performClick();

        assertEquals(MainActivity.class.getName(), startedActivity(login));
        // The customer number and the two specialties come from the service's answer for ann.
        assertEquals("100234", LoginActivity.userBean.getCustNo());
        assertEquals(2, LoginActivity.userBean.getSpecialtyDataBeanList().size());
        assertEquals("ann", SharedPrefsBeanClass.getinstance().getUserName(context));
        assertEquals("heart2024", SharedPrefsBeanClass.getinstance().getPassword(context));
        // A successful login stores the user name, the password and the customer number.
        assertEquals("100234", SharedPrefsBeanClass.getinstance().getCustomerNumber(context));
    }

    @Test
    public void keyboardDoneLogsIn() {
        LoginActivity login = typeCredentials("cara", "family2024");
        ((TextView) login.findViewById(R.id.edit_text_user_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // IME_ACTION_DONE on the password field submits the form just as the button does.
        assertEquals(MainActivity.class.getName(), startedActivity(login));
        assertEquals("100236", LoginActivity.userBean.getCustNo());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() {
        LoginActivity login = typeCredentials("ann", "wrong");
        login.findViewById(R.id.layout_login).performClick();

        StandIn.waitForAlert("Invalid username or password.");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves no stored password.
        assertEquals("", SharedPrefsBeanClass.getinstance().getPassword(context));
    }

    @Test
    public void emptyFieldShowsValidationAndSendsNothing() {
        LoginActivity login = typeCredentials("ann", "");
        login.findViewById(R.id.layout_login).performClick();

        StandIn.waitForAlert("Please enter password");
        // Validation stops the request, so no user bean is set.
        assertNull(LoginActivity.userBean);
    }

    @Test
    public void expiredSubscriptionIsRefusedAndNothingRemembered() {
        LoginActivity login = typeCredentials("bob", "brain2024");
        login.findViewById(R.id.layout_login).performClick();

        StandIn.waitForAlert("This app requires a Practical Reviews Subscription. If you have any questions please contact Customer Service at 800-555-0100");
        assertNull(shadowOf(login).getNextStartedActivity());
        // The subscription message comes before anything is remembered, so the stored user name
        // stays empty.
        assertEquals("", SharedPrefsBeanClass.getinstance().getUserName(context));
    }

    @Test
    public void rememberedCredentialsLogInByThemselves() {
        SharedPrefsBeanClass.getinstance().setUserName(context, "ann");
        SharedPrefsBeanClass.getinstance().setPassword(context, "heart2024");
        // There is no click: with stored credentials the login runs during setup.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), startedActivity(login));
        assertEquals("100234", LoginActivity.userBean.getCustNo());
    }

    @Test
    public void rememberedCredentialsTheServiceRefusesShowTheFormAgain() {
        SharedPrefsBeanClass.getinstance().setUserName(context, "ann");
        SharedPrefsBeanClass.getinstance().setPassword(context, "changed2024");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        StandIn.waitForAlert("Invalid username or password.");
        // After the refusal the login form is visible, so the user can type new credentials.
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_activity).getVisibility());
    }

    @Test
    public void rememberedCredentialsWithoutNetworkOpenDownloads() {
        SharedPrefsBeanClass.getinstance().setUserName(context, "ann");
        SharedPrefsBeanClass.getinstance().setPassword(context, "heart2024");
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, the intent to MainActivity is read right after setup with no
        // wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.waitFor(() -> true);
        // tab3 is the Downloads tab at index 2, just as tab1 is Home at index 0.
        assertEquals("tab3", ((androidx.fragment.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void forgotPasswordOpensThePageInWebviewActivity() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, next).setup().get();
        // The activity's content root has the WebView as its first child.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The page that was loaded is the address passed in the intent's URL extra.
        assertEquals(next.getStringExtra("URL"), shadowOf(webView).getLastLoadedUrl());
    }
}
