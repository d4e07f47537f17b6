/*
 * Favorites tab container that installs FavoriteActivity as its root, only while
 * Constants.networkFlag is set.
 */
package com.renrovel.oakstone;

import android.os.Bundle;

public class FavoriteContainerFragment extends BaseContainerFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        showRootWhenOnline(new FavoriteActivity());
    }
}
