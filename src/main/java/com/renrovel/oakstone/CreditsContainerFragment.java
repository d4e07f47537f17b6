/*
 * Tab container that, once the host activity exists, places a CreditActivity inside itself through
 * replaceFragment, passing false. It does this only when Constants.networkFlag is true. Otherwise
 * it shows the internet-connection toast and leaves mIsViewInited false, so the next
 * onActivityCreated tries again.
 */
package com.renrovel.oakstone;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renrovel.utility.Constants;

public class CreditsContainerFragment extends BaseContainerFragment {

    /**
     * Set only after CreditActivity has been placed. Because it lives on the fragment instance, a
     * recreated instance starts false again.
     */
    private boolean mIsViewInited;

    private Context context;

    public CreditsContainerFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.e("test", "tab 1 oncreateview");

        // inflate a new layout and return it
        return inflater.inflate(R.layout.container_fragment, null);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.e("test", "tab 1 container on activity created");
        context = getActivity();

        // The credit screen is installed once; until then, each return to the tab tries again.
        if (!mIsViewInited)
        {
            initView();
        }
    }
    private void initView()
    {
        Log.e("test", "tab 1 init view");

        // The shared static flag is read as it is; this class never re-checks connectivity itself.
        if (Constants.networkFlag)
        {
            mIsViewInited = true;
            replaceFragment(new CreditActivity(), false);
        }
        else
        {
            Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
        }
    }

}
