/*
 * Home tab container that installs Tab_1_Activity as its root after the same online check.
 */
package com.renrovel.oakstone;

import android.os.Bundle;

public class HomeContainerFragment extends BaseContainerFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        showRootWhenOnline(new Tab_1_Activity());
    }
}
