package com.renrovel.oakstone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renrovel.utility.Constants;

/**
 * A tab's container: its screens are child fragments shown in container_fragment's frame, with
 * their own back stack.
 */
public class BaseContainerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.container_fragment, null);
    }

    // A tab that needs the network shows the no-connection message instead of its root.
    protected void showRootWhenOnline(Fragment root) {
        if (Constants.networkFlag) {
            showRoot(root);
        } else {
            Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
        }
    }

    // The tab's root is installed once; coming back to the tab shows the screen it was left on.
    protected void showRoot(Fragment root) {
        if (getChildFragmentManager().findFragmentById(R.id.container_framelayout) == null) {
            replaceFragment(root, false);
        }
    }

    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.replace(R.id.container_framelayout, fragment);
        transaction.commitAllowingStateLoss();
    }

    // Returns false when the stack is already at the tab's root.
    public boolean popFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        }
        return false;
    }

    // Drops every screen above the tab's root, then shows the given fragment on top of the root.
    public void clearBackStackExceptFragment(Fragment fragment) {
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(fragment, true);
    }
}
