/*
 * Login screen that sends a "UserLogin" request through AsyncComplex and handles the outcome in
 * onTaskComplete, the ResponseListener callback this activity implements. onCreate first records
 * connectivity in the shared Constants.networkFlag, then looks up views, then
 * getDataFromPreference may log in at once with stored credentials. The fields userName and
 * password carry the values into setRequestParameter; they are filled either from preferences or
 * by validateData. onTaskComplete decides the outcome from the static userBean. The result string
 * is checked only for being empty.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrovel.Bean.UserBean;
import com.renrovel.asyncinterface.ResponseListener;
import com.renrovel.utility.AsyncComplex;
import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.util.LinkedHashMap;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;

public class LoginActivity extends Activity implements ResponseListener
{

    private Context context;
    private RelativeLayout layoutLogin;
    private Util util;
    private EditText editTextUserName;
    private EditText editTextPassword;
    private String userName = "";
    private String password = "";
    /**
     * Toggles between "HIDE" and "SHOW" to track whether the password text is masked.
     */
    private String isShow = "HIDE";
    private TextView txt_forgot_password;
    private RelativeLayout layoutHeader;
    private LinearLayout layoutLoginActivity;

    /**
     * Static, so HomeActivity.addTabs can read the logged-in user's specialties after this
     * activity has finished.
     */
    public static UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        context = LoginActivity.this;
        util = new Util(context);
        // Must run before getDataFromPreference, which reads the flag to choose between auto-login
        // and offline entry.
        Constants.networkFlag = util.checkInternetConnection();
        getID();
        // getID has to run first because this step may hide the form and show the header.
        getDataFromPreference();
        onClickLogin();
        onClickDoneButton();
        onClickDrawablePasswordEditText();
    }

    private void onClickDrawablePasswordEditText()
    {

        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getCompoundDrawables returns left, top, right and bottom in that order, so index
                // 2 is the right drawable.
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // a tap on the right drawable toggles password visibility
                    if (event.getRawX() >= (editTextPassword.getRight() - editTextPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))
                    {
                        if (isShow.equalsIgnoreCase("HIDE"))
                        {

                            editTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            isShow = "SHOW";
                        } else {

                            editTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            isShow = "HIDE";
                        }
                        // Consumes the touch so the field does not also handle the tap on the
                        // icon.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void onClickDoneButton()
    {
        editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action validates or logs in, but true is returned for every
                // action, so all editor actions are consumed.
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                     //done button
                    String message = validateData();
                    // An empty message means both fields passed validation.
                    if (!message.equals(""))
                    {
                        util.alertboxConnectivity("Alert!", message);
                    }
                    else
                    {
                        createLoginRequest();
                    }
                }
                return true;
            }
        });
    }

    private void getDataFromPreference()
    {

        if (!SharedPrefsBeanClass.getinstance().getUserName(context).equals(""))
        {
            userName = SharedPrefsBeanClass.getinstance().getUserName(context);
        }

        // A stored password alone triggers auto-login, using whatever userName holds. The form
        // fields stay empty because the request reads the userName and password fields directly.
        if (!SharedPrefsBeanClass.getinstance().getPassword(context).equals(""))
        {
            password = SharedPrefsBeanClass.getinstance().getPassword(context);
            if(Constants.networkFlag)
            {
                createLoginRequest();
            }
            else
            {
                // Offline with stored credentials, the user goes straight to MainActivity without
                // a server check.
                Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

            // Hides the form and shows the header while the automatic request is pending;
            // onTaskComplete shows the form again if the login is refused.
            layoutLoginActivity.setVisibility(View.GONE);
            layoutHeader.setVisibility(View.VISIBLE);
        }
    }

    private void getID()
    {
        layoutLogin = (RelativeLayout) findViewById(R.id.layout_login);
        layoutHeader = (RelativeLayout) findViewById(R.id.relative_layout_header);
        layoutLoginActivity = (LinearLayout) findViewById(R.id.layout_login_activity);
        editTextUserName = (EditText) findViewById(R.id.edit_text_user_id);
        editTextPassword = (EditText) findViewById(R.id.edit_text_user_password);
        txt_forgot_password = (TextView) findViewById(R.id.txt_forgot_password);
        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebviewActivity.class);
                intent.putExtra("URL","https://access.learning-portal.example/ce/ForgotyourPassword.aspx");
                startActivity(intent);
            }
        });
    }

    /**
     * Copies both fields into userName and password, which the request then sends. With both empty
     * the message is "Please enter user id.\nPlease enter password".
     */
    private String validateData()
    {
        String message = "";
        userName = editTextUserName.getText().toString();
        password = editTextPassword.getText().toString();

        if (userName.equals(""))
            message = message + "Please enter user id.\n";

        if (password.equals(""))
            message = message + "Please enter password";

        return message;
    }

    private void onClickLogin()
    {

        layoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String message = validateData();
                if (message.equals(""))
                {
                    // Connectivity is checked again at tap time, not taken from onCreate.
                    Constants.networkFlag = util.checkInternetConnection();

                    // on the base of boolean value it will identify user has internet connection or not.
                    if (Constants.networkFlag)
                    {
                        createLoginRequest();
                    }
                    else
                    {
                        util.alertboxConnectivity("Info", getString(R.string.internet_connection));
                    }
                }
                else
                {
                    util.alertboxConnectivity("Alert!", message);
                }
            }
        });
    }

    /*Posts the login request; "UserLogin" is the webservice method name
    and List<PropertyInfo> is its parameter list*/
    private void createLoginRequest()
    {
        // LinkedHashMap keeps insertion order, so username is always put before password in the
        // map passed to util.createRequest.
        LinkedHashMap propertyInfoHashMap = setRequestParameter();
        List<PropertyInfo> propertyInfoList = util.createRequest(propertyInfoHashMap);
        new AsyncComplex(context, "UserLogin", propertyInfoList).execute();
    }

    private LinkedHashMap<String, String> setRequestParameter()
    {
        LinkedHashMap propertyInfoHashMap = new LinkedHashMap<String, String>();
        propertyInfoHashMap.put("username", userName);
        propertyInfoHashMap.put("password", password);

        return propertyInfoHashMap;
    }

    @Override
    public void onTaskComplete(String result)
    {
        try
        {
            // An empty result skips all handling, and the screen keeps its current state.
            if (!result.equals(""))
            {
                // A refused login, typed or remembered, leaves the form shown for another try.
                if (userBean.getMessage() != null)
                {
                    util.alertboxConnectivity("Alert!", userBean.getMessage());
                    layoutLoginActivity.setVisibility(View.VISIBLE);
                    layoutHeader.setVisibility(View.GONE);
                }
                else
                {
                    // "Expired" is matched in any letter case and is treated like a refused login.
                    if (userBean.getTYPE().equalsIgnoreCase("Expired"))
                    {
                        util.alertboxConnectivity("Alert!", "This app requires a Practical Reviews Subscription. If you have any questions please contact Customer Service at 800-555-0100");
                        layoutLoginActivity.setVisibility(View.VISIBLE);
                        layoutHeader.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Saving the credentials here is what lets getDataFromPreference log in
                        // automatically on the next launch; the tab index is reset to 0 before
                        // MainActivity opens.
                        SharedPrefsBeanClass.getinstance().setUserName(context, userName);
                        SharedPrefsBeanClass.getinstance().setPassword(context, password);
                        SharedPrefsBeanClass.getinstance().setCustomerNumber(context, userBean.getCustNo());
                        HomeActivity.audienceIDIndex = 0;
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        // finish() only schedules the close, so this tracking call still runs.
                        util.trackEventOnFlurry(getString(R.string.login_success));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception here, such as a null userBean or a null TYPE, is only printed and
            // leaves the screen as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // back is disabled on the login screen
    }
}
