package com.renrovel.oakstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrovel.utility.Constants;

public class HomeContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.container_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (Constants.networkFlag)
        {
            showRoot(new Tab_1_Activity());
        }
        else
        {
            Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
        }
    }
}
