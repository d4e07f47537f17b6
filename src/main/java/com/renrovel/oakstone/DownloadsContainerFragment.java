package com.renrovel.oakstone;

import android.os.Bundle;

public class DownloadsContainerFragment extends BaseContainerFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Downloads work offline, so this tab shows its root without a network check.
        showRoot(new DownloadActivity());
    }
}
