/*
 * Holds app-wide constants together with mutable static state shared by the audio playback,
 * notification and quiz code. The ACTION strings and NOTIFICATION_ID identify intents and the
 * foreground notification. Fields such as mediaPlayer, playingArticleList and playPauseStateMap
 * are plain static fields that any class can reassign or change, with no synchronization.
 * getDefaultAlbumArt is the only method and decodes a drawable resource into a Bitmap.
 */
package com.renrovel.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import com.renrovel.Bean.SavedArticleModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will have all the constants.
 */


public class Constants {





    /**
     * Intent action strings; the sender and the receiver must use the same value for an action to
     * match.
     */
    public interface ACTION {

        public static String STARTFOREGROUND_ACTION = "com.marothiatechs.customnotification.action.startforeground";

        public static String MAIN_ACTION = "com.marothiatechs.customnotification.action.main";

        public static String PREV_ACTION = "com.marothiatechs.customnotification.action.prev";

        public static String PLAY_ACTION = "com.marothiatechs.customnotification.action.play";

        public static String INIT_ACTION = "com.marothiatechs.customnotification.action.init";

        public static String NEXT_ACTION = "com.marothiatechs.customnotification.action.next";

        public static String STOPFOREGROUND_ACTION = "com.marothiatechs.customnotification.action.stopforeground";

        public static String DETAIL_ACTION = "com.marothiatechs.customnotification.action.detail";

        public static String UPDATE_NOTIFICATION_ACTION = "UPDATE_NOTIFICATION_ACTION";


    }

    public static boolean networkFlag = false;

    public interface NOTIFICATION_ID {

        /**
         * Id of the foreground-service notification; posting again with the same id updates that
         * notification instead of adding a new one.
         */
        public static int FOREGROUND_SERVICE = 101;

    }


    public static MediaPlayer mediaPlayer;

    public static List<SavedArticleModel> playingArticleList = new ArrayList<>();

    public static boolean notificationClick =true;

    /**
     * LinkedHashMap keeps entries in insertion order when iterated.
     */
    public static Map<String,String> playPauseStateMap = new LinkedHashMap<>();

    public static String isFavoriteOrDownload = "";

    public static String trackName = "";

    public static String issueTrackName = "";

    public static String IS_DOWNLOAD_KEY = "isDownload";

    public static String IS_CREDIT_KEY = "isCredit";

    public static String audioFileGlobal = "";

    /**
     * Returns null when the resource cannot be decoded, both when decodeResource returns null and
     * when it throws, since the exception is only logged.
     */
    public static Bitmap getDefaultAlbumArt(Context context,int bitMapID) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    bitMapID, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    public static String IS_FAVORITE_KEY = "isFavorite";


    public static String IS_DOWNLOAD_VALUE = "Download";

    public static String IS_CREDIT_VALUE = "Credit";

    public static String IS_FAVORITE_VALUE = "Favorite";

    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public static boolean isAllQuiz = false;

    public static String CORRECT_ANSWER = "CorrectAnswer";

    public static String CAN_TAKE_QUIZ = "CAN_TAKE_QUIZ";

    public static String STOP_SERVICE = "STOP_SERVICE";

    public static String COMPLETE = "Complete";

    public static String MEDIA_ACTION_PLAY = "MEDIA_ACTION_PLAY";

    public static String MEDIA_SESSION_CONFIGURE = "MEDIA_SESSION_CONFIGURE";

    public static String MEDIA_ACTION_PAUSE = "MEDIA_ACTION_PAUSE";

    public static String COMMON_MESSAGE = "Something went wrong! Please try again.";


}
