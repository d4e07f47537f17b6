/*
 * Pager adapter that creates one Tab_1_Activity per tab and gives it its position under the
 * "position" key. It also writes that position into HomeActivity.audienceIDIndex, a static field
 * other classes read.
 */
package com.renrovel.oakstone;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class FragmentAdapterClass extends FragmentStatePagerAdapter {

    int TabCount;

    public FragmentAdapterClass(FragmentManager fm, int NumOfTabs)
    {
        super(fm);
        this.TabCount = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // ViewPager also builds neighbouring pages in advance, so this field holds the position of
        // the last page built, which need not be the page on screen.
        HomeActivity.audienceIDIndex = position;
        Tab_1_Activity tab_1_obj = new Tab_1_Activity();
        Bundle bundle = new Bundle();
        bundle.putInt("position", HomeActivity.audienceIDIndex);
        tab_1_obj.setArguments(bundle);
        return tab_1_obj;
    }

    @Override
    public int getCount() {
        return TabCount;
    }
}
