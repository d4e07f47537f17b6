/*
 * Keeps the Tab_1_Activity passed at construction in a final field. Its one method, getMediaID,
 * takes no input and returns nothing.
 */
package com.renrovel.asyncinterface;

import com.renrovel.oakstone.Tab_1_Activity;

public class MediaPlayerHandler {
    private final Tab_1_Activity activity;

    public MediaPlayerHandler(Tab_1_Activity activity) {
        this.activity = activity;
    }


    public void getMediaID() {

    }

}
