package com.renrovel.asyncinterface;

/**
 * Listen to the Back press of the Activity/Fragment
 **/

public interface IOnBackPressed {

    /**
     * Called by the host on a back press so the listener can handle it.
     */
    public void onBackPressed();
}
