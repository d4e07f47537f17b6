/*
 * Settings tab that replaces the base container layout with fragment_setting and passes its logout
 * row to Util.onClickLogout.
 */
package com.renrovel.oakstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renrovel.utility.Util;

/**
 * The Settings tab: its one action is logging out.
 */
public class SettingContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root view's layout parameters are not resolved
        // against a container.
        View view = inflater.inflate(R.layout.fragment_setting, null);
        new Util(getActivity()).onClickLogout((RelativeLayout) view.findViewById(R.id.layout_logout));
        return view;
    }
}
