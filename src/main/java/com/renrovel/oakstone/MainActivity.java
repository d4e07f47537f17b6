/*
 * Hosts five bottom tabs (home, favorites, downloads, credits, settings), each backed by a
 * container fragment, and sends the back button to whichever container is showing. onCreate reads
 * the "fragment" extra, builds the tabs, picks and styles the start tab, installs the change
 * listener, applies any requested tab and then starts MyService; the styling and listener must
 * exist before setCurrentTab so that its switch is restyled. Tab tags "tab1".."tab5" sit at
 * indexes 0..4 and tie together the tab specs, the selected-look styling and the back handling. A
 * tab-click flag and a fragment value are kept in SharedPrefsBeanClass, set here and cleared on
 * back, on tab change and on exit.
 */
package com.renrovel.oakstone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.service.MyService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Debug;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

public class MainActivity extends FragmentActivity {
    private FragmentTabHost mTabHost;
    private TextView tv;
    private Context context;
    /**
     * Tag of the last tab switched to by the listener; it stays empty until the first change, and
     * setTabImageOnChange uses that emptiness to skip the preselected tab.
     */
    private String tabIdGlobal = "";
    Bundle bundle;
    /**
     * Value of the launching intent's "fragment" extra; it becomes null when the extra is absent,
     * and then setCurrentTab does nothing.
     */
    private String strFragment = "";
    private Util util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //Create instance of utility class
        util = new Util(this);
        context = this;
        // retrieving the data through Intent
        getDataFromIntent();
        //Adding tabs
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab; each tab's fragment goes into tabcontent and is tagged
        // with its tab spec tag, which is what onBackData looks up.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        setTabContent();
        //Custom Tab Bar
        changeTabTextColor();
        //Select the tab requested by the intent
        setCurrentTab();
        //Start the background service
        Intent intent = new Intent(context, MyService.class);
        // Started on every onCreate; starting a service that is already running only delivers
        // another start command to it.
        context.startService(intent);
    }

    //getting the fragment name from the launching intent
    private void getDataFromIntent() {
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is missing.
            strFragment = getIntent().getStringExtra("fragment");
        }
    }

    //Setting current tab based on whether favorites or downloads were requested
    private void setCurrentTab() {
        // The tab is chosen from Constants.isFavoriteOrDownload by substring match, while
        // strFragment only has to be non-null. Setting the tab-click flag to "true" before
        // switching stops onTabChanged from clearing the stored fragment value during that switch.
        // Index 1 is tab2 (favorites) and 2 is tab3 (downloads). When strFragment is null, the tab
        // picked in changeTabTextColor stays.
        if (strFragment != null) {
            //setting the Flag for tab Change
            if (Constants.isFavoriteOrDownload.contains("Favorite")) {
                SharedPrefsBeanClass.getinstance().setTabClick(context, "true");
                mTabHost.setCurrentTab(1);
            } else if (Constants.isFavoriteOrDownload.contains("Download")) {
                SharedPrefsBeanClass.getinstance().setTabClick(context, "true");
                mTabHost.setCurrentTab(2);
            } else {
                mTabHost.setCurrentTab(0);
            }
        }
    }


    private void setTabContent() {
        bundle = new Bundle();
        bundle.putString("fragment", strFragment);
        // Stored so it can be read outside this activity; it is cleared again on an unflagged tab
        // change, on back and on exit.
        SharedPrefsBeanClass.getinstance().setFragmentValue(context, strFragment);
        // Tags are built as "tab" + n, giving "tab1" at index 0 through "tab5" at index 4, and
        // each container is added with null arguments.
        mTabHost.addTab(mTabHost.newTabSpec("tab" + 1).setIndicator(getTabIndicator(mTabHost.getContext(), "HOME", getString(R.string.font_awesome_home))), HomeContainerFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab" + 2).setIndicator(getTabIndicator(mTabHost.getContext(), "FAVORITES", getString(R.string.font_awesome_favorite))), FavoriteContainerFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab" + 3).setIndicator(getTabIndicator(mTabHost.getContext(), "DOWNLOADS", getString(R.string.font_awesome_download))), DownloadsContainerFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab" + 4).setIndicator(getTabIndicator(mTabHost.getContext(), "CREDITS", getString(R.string.font_awesome_credit))), CreditsContainerFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("tab" + 5).setIndicator(getTabIndicator(mTabHost.getContext(), "SETTINGS", getString(R.string.font_awesome_setting))), SettingContainerFragment.class, null);
    }

    /**
     * Picks the start tab from Constants.networkFlag: downloads (index 2) when offline, home
     * (index 0) otherwise. It gives that tab the selected look, greys the rest and only then
     * installs the listener, so this first selection does not fire onTabChanged.
     */
    private void changeTabTextColor() {
        /**
         *Set current tab
         * Home Icons
         */
        if (!Constants.networkFlag) {
            mTabHost.setCurrentTab(2);
        } else {
            mTabHost.setCurrentTab(0);
        }

        TextView imageView = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.imageView);
        RelativeLayout imageLayout = (RelativeLayout) mTabHost.getCurrentTabView().findViewById(R.id.layout_tab_bg);
        imageLayout.setBackgroundResource(R.drawable.round_button);
        //Setting the image according to the network flag
        if (Constants.networkFlag) {
            imageView.setBackgroundResource(R.drawable.img_home_tab_selected);
        } else {
            imageView.setBackgroundResource(R.drawable.img_download_tab_selected);
        }
        // tabIdGlobal is still empty here, so the grey pass skips the tab just selected and keeps
        // its selected look.
        setTabImageOnChange();
        /**
         * Tab selection listener
         */
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                // Unless the switch was flagged as a jump to favorites or downloads, the stored
                // fragment value is cleared, so the new tab opens without it. In this file the
                // flag is reset to "false" only in the exit dialog, so once set it keeps applying
                // to later switches.
                if (!SharedPrefsBeanClass.getinstance().getTabClick(context).equalsIgnoreCase("true")) {
                    SharedPrefsBeanClass.getinstance().setFragmentValue(context, "");
                }
                /**
                 * Message is displayed when there is no network in the device
                 */

                if (!Constants.networkFlag) {
                    // Shown on every tab change while offline, not only the first.
                    Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
                }
                Debug.out("TAB ID: " + tabId);
                tabIdGlobal = tabId;
                // Greys all five tabs first (tabIdGlobal is now non-empty, so none is skipped) and
                // then restyles the current one by its tag; in the reverse order the grey pass
                // would overwrite the selected look.
                setTabImageOnChange();
                TextView imageView = (TextView) mTabHost.getCurrentTabView().findViewById(R.id.imageView);
                RelativeLayout imageLayout = (RelativeLayout) mTabHost.getCurrentTabView().findViewById(R.id.layout_tab_bg);
                setTabImageBasedOnSelection(imageView, tabIdGlobal, imageLayout);
            }
        });
    }


    /**
     * Gives tabs the unselected grey text and icon. Before the first change it skips the
     * preselected tab: online it greys indexes 1..4, offline it greys 0, 1, 3 and 4. After that it
     * greys every tab. Each index is passed as the string "0".."4".
     */
    private void setTabImageOnChange() {
        /**
         * Unselected Icons
         */
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            if (tabIdGlobal.equals("")) {
                if (Constants.networkFlag) {
                    if (i > 0) {
                        TextView imageView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageView);
                        RelativeLayout imageLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.layout_tab_bg);
                        // Unselected tab color set here
                        imageView.setTextColor(Color.parseColor("#8F9195"));
                        setTabImageBasedOnUnSelection(imageView, String.valueOf(i), imageLayout);
                    }
                } else {
                    if (i != 2) {
                        TextView imageView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageView);
                        RelativeLayout imageLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.layout_tab_bg);
                        // Unselected tab color set here
                        imageView.setTextColor(Color.parseColor("#8F9195"));
                        setTabImageBasedOnUnSelection(imageView, String.valueOf(i), imageLayout);
                    }
                }
            } else {
                TextView imageView = (TextView) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.imageView);
                RelativeLayout imageLayout = (RelativeLayout) mTabHost.getTabWidget().getChildAt(i).findViewById(R.id.layout_tab_bg);
                // Unselected tab color set here
                imageView.setTextColor(Color.parseColor("#8F9195"));
                setTabImageBasedOnUnSelection(imageView, String.valueOf(i), imageLayout);
            }

        }
    }

    /**
     * Keyed by tab tag, unlike the unselected variant, which is keyed by index; a tag outside
     * tab1..tab5 leaves both views unchanged.
     */
    private void setTabImageBasedOnSelection(TextView imageView, String tabID, RelativeLayout relativeLayout) {
        if (tabID.equalsIgnoreCase("tab1")) {
            relativeLayout.setBackgroundResource(R.drawable.round_button);
            imageView.setBackgroundResource(R.drawable.img_home_tab_selected);
        }
        if (tabID.equalsIgnoreCase("tab2")) {
            imageView.setBackgroundResource(R.drawable.img_favorite_tab_selected);
            relativeLayout.setBackgroundResource(R.drawable.round_button);
        }
        if (tabID.equalsIgnoreCase("tab3")) {
            imageView.setBackgroundResource(R.drawable.img_download_tab_selected);
            relativeLayout.setBackgroundResource(R.drawable.round_button);
        }
        if (tabID.equalsIgnoreCase("tab4")) {
            imageView.setBackgroundResource(R.drawable.img_credit_tab_selected);
            relativeLayout.setBackgroundResource(R.drawable.round_button);
        }
        if (tabID.equalsIgnoreCase("tab5")) {

            imageView.setBackgroundResource(R.drawable.img_setting_tab_selected);
            relativeLayout.setBackgroundResource(R.drawable.round_button);
        }

    }

    /**
     * The #FAFAFA background is applied for any index, but an index outside "0".."4" leaves the
     * icon as it was.
     */
    private void setTabImageBasedOnUnSelection(TextView imageView, String tabID, RelativeLayout layout) {
        //Setting tab back ground color
        layout.setBackgroundColor(Color.parseColor("#FAFAFA"));

        if (tabID.equalsIgnoreCase("0")) {
            imageView.setBackgroundResource(R.drawable.img_home_tab_unselected);
        }
        if (tabID.equalsIgnoreCase("1")) {
            imageView.setBackgroundResource(R.drawable.img_favorite_tab_unselected);
        }
        if (tabID.equalsIgnoreCase("2")) {
            imageView.setBackgroundResource(R.drawable.img_download_tab_unselected);
        }
        if (tabID.equalsIgnoreCase("3")) {
            imageView.setBackgroundResource(R.drawable.img_credit_tab_unselected);
        }
        if (tabID.equalsIgnoreCase("4")) {
            imageView.setBackgroundResource(R.drawable.img_setting_tab_unselected);
        }

    }

    /**
     * Inflates one tab button from tab_layout, gives it a pressed-state background chosen by a
     * case-insensitive title match and shows the title at text size 10.
     */
    private View getTabIndicator(Context context, String title, String icon) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);
        TextView imageView = (TextView) view.findViewById(R.id.imageView);
        if (title.equalsIgnoreCase("home")) {
            imageView.setBackgroundResource(R.drawable.home_pressed);
        }
        if (title.equalsIgnoreCase("favorites")) {
            imageView.setBackgroundResource(R.drawable.favorite_pressed);
        }
        if (title.equalsIgnoreCase("downloads")) {
            imageView.setBackgroundResource(R.drawable.download_pressed);
        }
        if (title.equalsIgnoreCase("credits")) {
            imageView.setBackgroundResource(R.drawable.credit_pressed);
        }
        if (title.equalsIgnoreCase("setting")) {
            imageView.setBackgroundResource(R.drawable.setting_pressed);
        }

        // The tv field is overwritten on every call, so after setup it refers to the last tab's
        // label.
        tv = (TextView) view.findViewById(R.id.textView);
        tv.setText(title);
        tv.setTextSize(10);
        return view;
    }

    @Override
    public void onBackPressed() {

        onBackData();
    }

    //Pops the current tab's back stack, or asks to exit when there is nothing to pop
    public void onBackData() {

        // Cleared first, so even a back press that only pops inside a tab drops the stored
        // fragment value.
        SharedPrefsBeanClass.getinstance().setFragmentValue(context, "");

        // Defaults to true, so a tag outside tab1..tab5 goes straight to the exit prompt.
        boolean shouldExit = true;
        String currentTabTag = mTabHost.getCurrentTabTag();

        if (currentTabTag.equals("tab1")) {
            // Each container is found by the same tag as its tab, and the cast assumes it is a
            // BaseContainerFragment. popFragment reporting false means the tab is already at its
            // root, which turns into a request to exit.
            BaseContainerFragment homeContainerFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("tab1");
            shouldExit = !homeContainerFragment.popFragment();

        } else if (currentTabTag.equals("tab2")) {
            BaseContainerFragment favoriteContainerFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("tab2");
            shouldExit = !favoriteContainerFragment.popFragment();

        } else if (currentTabTag.equals("tab3")) {
            BaseContainerFragment downloadsFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("tab3");
            shouldExit = !downloadsFragment.popFragment();

        } else if (currentTabTag.equals("tab4")) {
            BaseContainerFragment creditsFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("tab4");
            shouldExit = !creditsFragment.popFragment();

        } else if (currentTabTag.equals("tab5")) {
            BaseContainerFragment settingFragment = (BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("tab5");
            shouldExit = !settingFragment.popFragment();

        }

        if (shouldExit) {

            alertboxExitFromApp("Alert!", "Are you sure? Do you want to exit from app?");
        }

    }

    /**
     * Builds a bold 18sp title view with left padding and shows a Yes/No dialog; No only dismisses
     * it.
     */
    public void alertboxExitFromApp(String title, String message) {

        //Set title font size, style and alignments
        //creating a TextView dynamically
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setPadding(70, 20, 10, 10);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(18);

        // Not cancelable, so the back key or a touch outside cannot dismiss it; one of the buttons
        // must be chosen.
        new AlertDialog.Builder(context).setMessage(message).setCustomTitle(tv).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                //Setting tab click flag false
                SharedPrefsBeanClass.getinstance().setFragmentValue(context, "");
                // Resets the flag that setCurrentTab sets, along with the fragment value.
                SharedPrefsBeanClass.getinstance().setTabClick(context, "false");

                //kill service and stop foreground
                if (util.isMyServiceRunning(NotificationService.class)) {
                    util.killMediaPlayer();
                    Intent stopIntent = new Intent(context, NotificationService.class);
                    stopIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
                    stopService(stopIntent);

                }
                //in any case music is playing then kill
                util.killMediaPlayer();

                // Brings the home screen to the front in a new task before System.exit ends the
                // whole process, static state included.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                System.exit(0);
            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        }).show();

    }


}
