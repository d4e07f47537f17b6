/*
 * Builds the home screen: one tab per specialty in LoginActivity.userBean, a ViewPager backed by
 * FragmentAdapterClass, and listeners that keep the tab strip and the pager in step. Setup order
 * matters: getID fills the view fields that the click handlers and addTabs then use. The bell and
 * search areas both put a new fragment into the parent BaseContainerFragment. The static fields
 * tabLayout, audienceIDIndex and fragmentGlobal are shared with other classes and are overwritten
 * whenever a HomeActivity view is created.
 */
package com.renrovel.oakstone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.renrovel.Bean.SpecialtyDataBean;
import com.renrovel.utility.Util;
import com.google.android.material.tabs.TabLayout;

public class HomeActivity extends Fragment {

    View rootView;
    /**
     * Static, so it always refers to the tab strip of the most recently created view.
     */
    public static TabLayout tabLayout;
    public static int audienceIDIndex;
    public static BaseContainerFragment fragmentGlobal;
    private ViewPager viewPager;
    private Context context;
    private ImageView imageViewBell;
    private RelativeLayout layoutSearch;
    private Util util;
    private TextView creditTextView;
    private TextView favoriteTextView;
    private TextView accountTextView;
    private TextView downloadTextView;
    private FragmentAdapterClass fragmentAdapter;

    public HomeActivity() {

    }

    /**
     * This Fragment will be having dynamic Tabs, one per specialty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_home, container, false);
        context = getActivity();
        util = new Util(context);
        // The parent must be a BaseContainerFragment or this cast throws; the stored reference
        // stays in the static field after this fragment's view is gone.
        fragmentGlobal = (BaseContainerFragment) getParentFragment();

        getID();
        onClickSearch();
        onClickBell();
        addTabs();

        return rootView;
    }

    private void onClickBell() {
        imageViewBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity notificationActivity = new NotificationActivity();
                BaseContainerFragment baseContainerFragment = (BaseContainerFragment) getParentFragment();
                baseContainerFragment.replaceFragment(notificationActivity, true);
            }
        });
    }

    private void onClickSearch() {
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SearchActivity is a fragment, so it opens in the tab's container like the bell.
                ((BaseContainerFragment) getParentFragment()).replaceFragment(new SearchActivity(), true);
            }
        });

    }

    private void getID() {
        imageViewBell = (ImageView) rootView.findViewById(R.id.img_bell);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout1);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager1);
        layoutSearch = (RelativeLayout) rootView.findViewById(R.id.img_search);
    }

    /**
     * This method will take response from Service and
     * on its base it will generates dynamically Tabs according to specialty.
     */
    private void addTabs() {

        // Needs LoginActivity.userBean to be set by a completed login before this view is created.
        // Each tab keeps its SpecialtyDataBean as its tag.
        for (int i = 0; i < LoginActivity.userBean.getSpecialtyDataBeanList().size(); i++) {
            SpecialtyDataBean specialtyDataBean = (SpecialtyDataBean) LoginActivity.userBean.getSpecialtyDataBeanList().get(i);
            String specialtyName = specialtyDataBean.getSpecialty();
            tabLayout.addTab(tabLayout.newTab().setText(specialtyName).setTag(specialtyDataBean));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The count is taken after all tabs are added, so pages match tabs one to one; with no
        // specialties the pager has zero pages.
        fragmentAdapter = new FragmentAdapterClass(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(fragmentAdapter);

        // The two listeners together sync both ways: a swipe selects the tab and a tab tap moves
        // the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }
}
