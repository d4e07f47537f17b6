/*
 * Shows the downloaded articles as a list with an audio player bar, and lets the user play, pause,
 * skip, delete, favorite or open them. onResume looks up the views, loads the download records,
 * builds the row adapter, wires every listener and then syncs the player controls with whatever is
 * already playing. Playback state is held in static fields shared with other screens: the single
 * MediaPlayer, playPauseStateMap, playingArticleList, audioFileGlobal, trackName and
 * ArticleDetailActivity.currentMediaIndex. The local currentIndex tracks the position in the
 * download list and is kept equal to the shared index. On stop, a foreground notification service
 * takes over a live player.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Debug;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrovel.oakstone.ArticleDetailActivity.currentMediaIndex;
import static com.renrovel.utility.Constants.audioFileGlobal;
import static com.renrovel.utility.Constants.isAllQuiz;
import static com.renrovel.utility.Constants.isFavoriteOrDownload;
import static com.renrovel.utility.Constants.mediaPlayer;
import static com.renrovel.utility.Constants.networkFlag;
import static com.renrovel.utility.Constants.playPauseStateMap;
import static com.renrovel.utility.Constants.playingArticleList;
import static com.renrovel.utility.Constants.trackName;

/**
 * Each row's play icon and the bottom player button both drive the shared MediaPlayer through
 * setAudioFileToMediaPlayer. Edit mode swaps each row's play icon for a checkbox so rows can be
 * selected for deletion.
 */
public class DownloadActivity extends Fragment {

    private ListView downloadListView;
    private ImageView imageViewBell;
    private TextView textViewUpArrow, textViewDownArrow;
    private LinearLayout layoutPlayerDetail, layoutRightArrow, layoutLeftArrow;
    private LinearLayout layoutTakeQuiz, layoutFavorite, layoutDownload;
    private Context context;
    View rootView;
    private List<SavedArticleModel> downloadBeanList;
    private TextView textViewRewind, textViewPlayPause, textViewForward;
    private SavedArticleModel savedArticleModel;
    private Util util;
    /**
     * False when a user click asks for a play or pause toggle. True when getView only redraws a
     * row already in playPauseStateMap, so setAudioFileToMediaPlayer syncs icons without touching
     * the player. onProgressChanged also reads this field.
     */
    private boolean isDefaultValue = false;
    /**
     * Set once playback starts from this screen. The arrow buttons then step through
     * downloadBeanList instead of the shared playlist.
     */
    private boolean isPlayClick = false;
    /**
     * Static, so the quiz, favorite, arrow and detail handlers all read the article whose audio
     * was last loaded here.
     */
    public static SavedArticleModel downloadedArticleModelSelected;
    private Dialog dialog;
    /**
     * Posts mUpdateSeekbar on the thread that constructed the fragment. Every start and stop of
     * the seek bar poller goes through this handler.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    private LinearLayout layoutUpArrow;
    private TextView textViewMediaTotalDuration;
    private TextView textViewMediaCurrentDuration;
    private TextView textViewPlayingAudio;
    private TextView textViewDownloadSize;
    private ArrayAdapter<String> listAdapter;
    private TextView textViewEditDownload, textViewSelectAll, textViewDelete;
    private TextView textViewHeading, textViewArticleTitleName;
    private LinearLayout layoutPlayer;
    private RelativeLayout layoutDelete, layoutSearch;
    /**
     * Keyed by list position rather than by article. getView reads it to restore checkbox states,
     * because rows are re-inflated on every draw.
     */
    private Map<Integer, Boolean> checkboxStateMap;
    /**
     * Articles checked for deletion. The checkbox listener, select-all and the delete button all
     * update it, and its size is shown in the "SELECT ALL(n)" label.
     */
    private List<SavedArticleModel> deleteSavedArticleModelList;
    private boolean isSelectAll = true;
    private boolean isEdit = false;
    private String isCheckboxSelected = "false";
    private SeekBar seekBar;
    /**
     * Receives the message from saveDownloadArticle, and is written on the AsyncTask's background
     * thread.
     */
    private String articleAddedMessage = "";
    private ImageView imageViewPlayerFavorite;
    /**
     * Position in downloadBeanList of the track being played. Each write to it also copies the
     * value into ArticleDetailActivity.currentMediaIndex.
     */
    private int currentIndex = 0;
    private String strFragment = "";

    /**
     * Only inflates the layout. View lookup and listener wiring happen in onResume, so they are
     * redone every time the fragment returns to the foreground.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_download, container,
                false);
        // The hosting activity. CustomAdapter casts it to Activity to get a layout inflater.
        context = getActivity();
        util = new Util(context);
        return rootView;
    }

    /**
     * The order matters. getID must run before any listener is attached. getDownloadData must run
     * before createAdapter, stopServiceIfRunning and the click handlers, because they read
     * downloadBeanList. getDataFromIntent may replace this fragment, and
     * setMediaControlIfAudioPlaying runs last to match the controls to the shared player.
     */
    @Override
    public void onResume() {
        super.onResume();
        getID();
        getDownloadData();
        createAdapter(downloadBeanList, downloadListView);
        onClickSearch();
        onClickBell();
        onClickEditDownload();
        onClickDeleteDownload();
        onClickForward();
        onClickRewind();
        stopServiceIfRunning();
        // Passing null attaches the bottom button's listener with no row icon.
        // setAudioFileToMediaPlayer later re-attaches it bound to a specific row.
        onClickPlayPause(null);
        onClickSelectAll();
        onClickLayoutUpArrow();
        onClickLayoutDownArrow();
        onClickMediaLeftArrow();
        onClickMediaRightArrow();
        onClickLayoutTakeQuiz();
        onClickLayoutFavorite();
        getDataFromIntent();
        setMediaControlIfAudioPlaying();
    }

    /**
     * When the stored fragment value is non-empty and there is at least one download, opens the
     * article detail screen straight away. The parent fragment must be a BaseContainerFragment, or
     * the cast throws ClassCastException.
     */
    private void getDataFromIntent() {
        if (downloadBeanList != null && !downloadBeanList.isEmpty()) {
            strFragment = SharedPrefsBeanClass.getinstance().getFragmentValue(context);
            if (strFragment != null && !strFragment.equals("")) {
                System.out.println(Constants.isFavoriteOrDownload);
                ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        articleDetailActivity, true);
            }
        }
    }

    /**
     * Stops the notification service only if one of the listed downloads is tracked in
     * playPauseStateMap, so audio started from another screen keeps its notification.
     */
    private void stopServiceIfRunning() {
        if (downloadBeanList != null && !downloadBeanList.isEmpty()) {
            if (util.isMyServiceRunning(NotificationService.class)) {
                if (isPlayingAudioExist()) {
                    Intent stopIntent = new Intent(context, NotificationService.class);
                    stopIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
                    context.stopService(stopIntent);
                }
            }
        }
    }

    /**
     * Unlike stopServiceIfRunning, this stops the service without checking which article is
     * playing. It is used right before a user-driven play from this screen.
     */
    private void stopServiceIfRunningOnClickPlayer() {
        if (downloadBeanList != null && !downloadBeanList.isEmpty()) {
            if (util.isMyServiceRunning(NotificationService.class)) {
                Intent stopIntent = new Intent(context, NotificationService.class);
                stopIntent.setAction(Constants.ACTION.STOPFOREGROUND_ACTION);
                context.stopService(stopIntent);
            }
        }
    }

    /**
     * Returns true when any key of playPauseStateMap matches a download's article ID, and scrolls
     * the list to each matching row in turn. Example: with keys {"A12"} and a list [X, A12], it
     * returns true and scrolls to position 1. The inner break stops at the first match for each
     * key.
     */
    private boolean isPlayingAudioExist() {
        boolean isExist = false;
        if (Constants.playPauseStateMap != null && !Constants.playPauseStateMap.isEmpty()) {
            for (String s : Constants.playPauseStateMap.keySet()) {
                for (int i = 0; i < downloadBeanList.size(); i++) {
                    if (s.equals(downloadBeanList.get(i).getArticleID())) {
                        isExist = true;
                        downloadListView.smoothScrollToPosition(i);
                        break;
                    }
                }
            }
        } else {
            isExist = false;
        }
        return isExist;
    }

    /**
     * Requires a non-empty selection. The record delete and the file delete must both run before
     * the list is cleared, since both read it. The list is then reloaded, the adapter rebuilt and
     * edit mode left. The checkbox map is cleared even when nothing was selected.
     */
    private void onClickDeleteDownload() {
        textViewDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteSavedArticleModelList != null && !deleteSavedArticleModelList.isEmpty()) {
                    SavedArticleModel savedArticleModel = new SavedArticleModel();
                    savedArticleModel.DeleteSelectedArticleRecords(deleteSavedArticleModelList, Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE);
                    deleteFile(deleteSavedArticleModelList);
                    getDownloadData();
                    createAdapter(downloadBeanList, downloadListView);
                    deleteSavedArticleModelList.clear();
                    textViewSelectAll.setText("SELECT ALL(" + deleteSavedArticleModelList.size() + ")");
                    isEdit = false;
                    textViewEditDownload.setText("Edit");
                    layoutDelete.setVisibility(View.GONE);
                    layoutPlayer.setVisibility(View.VISIBLE);
                }
                if (checkboxStateMap != null && !checkboxStateMap.isEmpty()) {
                    checkboxStateMap.clear();
                }

            }
        });


    }

    /**
     * Audio files sit in the app's private "OakstoneArticle" directory, named after the headline.
     * Each character in | ? * < " : > + [ ] / ' becomes "_" and "audiofile.mp3" is appended.
     * Example: headline "A/B: C?" gives "A_B_ C_audiofile.mp3". Matching is by exact file name,
     * and any file with that name is deleted.
     */
    private void deleteFile(List<SavedArticleModel> deleteSavedArticleModelList) {
        File audioFilePath = context.getDir("OakstoneArticle", Context.MODE_PRIVATE);
        if (audioFilePath.isDirectory()) {

            for (int i = 0; i < deleteSavedArticleModelList.size(); i++) {
                String audioFileName = deleteSavedArticleModelList.get(i).getHeadline().replaceAll("[|?*<\":>+\\[\\]/']", "_") + "audiofile.mp3";

                for (File file : audioFilePath.listFiles()) {
                    if (file.getName().equals(audioFileName)) {
                        file.delete();
                    }
                }
            }

        }
    }

    /**
     * Entering edit mode creates a fresh selection list and checkbox map, so earlier selections
     * are dropped. Leaving only restores the player bar. Either way, notifyDataSetChanged makes
     * getView swap checkboxes and play icons.
     */
    private void onClickEditDownload() {
        textViewEditDownload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!isEdit) {
                    isEdit = true;
                    textViewEditDownload.setText("Undo");
                    deleteSavedArticleModelList = new ArrayList<SavedArticleModel>();
                    checkboxStateMap = new LinkedHashMap<Integer, Boolean>();
                    layoutDelete.setVisibility(View.VISIBLE);
                    layoutPlayer.setVisibility(View.GONE);

                    textViewSelectAll.setText("SELECT ALL(" + deleteSavedArticleModelList.size() + ")");
                } else {
                    isEdit = false;
                    textViewEditDownload.setText("Edit");
                    layoutDelete.setVisibility(View.GONE);
                    layoutPlayer.setVisibility(View.VISIBLE);
                }
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    private void onClickBell() {
        imageViewBell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NotificationActivity notificationActivity = new NotificationActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        notificationActivity, true);
            }
        });
    }

    /**
     * The static search result list is cleared before the search screen opens, so earlier results
     * are not shown.
     */
    private void onClickSearch() {
        layoutSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.articlesList.clear();
                SearchActivity searchActivity = new SearchActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                        searchActivity, true);
            }
        });
    }

    /**
     * On the select-all path, every position is marked checked and every download is added.
     * Example: 3 downloads make the label "SELECT ALL(3)". The other path empties both collections
     * and sets isSelectAll back to true. The adapter refresh redraws the checkboxes from the map.
     */
    private void onClickSelectAll() {
        textViewSelectAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isSelectAll) {
                    checkboxStateMap = new LinkedHashMap<Integer, Boolean>();
                    deleteSavedArticleModelList = new ArrayList<SavedArticleModel>();
                    for (int i = 0; i < downloadBeanList.size(); i++) {


                        SavedArticleModel savedArticleModel = downloadBeanList.get(i);
                        checkboxStateMap.put(i, true);
                        deleteSavedArticleModelList.add(savedArticleModel);
                    }
                    textViewSelectAll.setText("SELECT ALL(" + deleteSavedArticleModelList.size() + ")");
                } else {
                    checkboxStateMap.clear();
                    deleteSavedArticleModelList.clear();
                    isSelectAll = true;
                    textViewSelectAll.setText("SELECT ALL(" + deleteSavedArticleModelList.size() + ")");
                }
                listAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Besides looking up views, stores the title view in Tab_1_Activity's static field so code
     * outside this class can set the track title. It also fixes which player buttons show: quiz,
     * favorite and both arrows are visible, and the download button is hidden.
     */
    private void getID() {
        seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
        textViewMediaCurrentDuration = (TextView) rootView.findViewById(R.id.text_media_current_duration);
        textViewMediaTotalDuration = (TextView) rootView.findViewById(R.id.text_media_total_duration);
        textViewUpArrow = (TextView) rootView.findViewById(R.id.txt_player_up_arrow);
        textViewDownArrow = (TextView) rootView.findViewById(R.id.txt_player_down_arrow);
        textViewRewind = (TextView) rootView.findViewById(R.id.text_rewind);
        textViewForward = (TextView) rootView.findViewById(R.id.text_forward);
        textViewPlayPause = (TextView) rootView.findViewById(R.id.text_play_pause);

        textViewArticleTitleName = (TextView) rootView.findViewById(R.id.text_article_title_name);
        Tab_1_Activity.textViewArticleTitle = (TextView) rootView.findViewById(R.id.text_article_title_media_player);
        textViewSelectAll = (TextView) rootView.findViewById(R.id.text_view_select_all);
        textViewDelete = (TextView) rootView.findViewById(R.id.text_view_delete);
        layoutDelete = (RelativeLayout) rootView.findViewById(R.id.layout_delete);
        layoutPlayer = (LinearLayout) rootView.findViewById(R.id.layout_player);

        textViewEditDownload = (TextView) rootView.findViewById(R.id.edit_download);
        imageViewBell = (ImageView) rootView.findViewById(R.id.img_bell);
        layoutSearch = (RelativeLayout) rootView.findViewById(R.id.img_search);
        downloadListView = (ListView) rootView.findViewById(R.id.download_list_view);
        textViewHeading = (TextView) rootView.findViewById(R.id.txt_heading);
        textViewPlayingAudio = (TextView) rootView.findViewById(R.id.text_playing_audio);
        textViewDownloadSize = (TextView) rootView.findViewById(R.id.text_view_download_size);
        layoutUpArrow = (LinearLayout) rootView.findViewById(R.id.layout_up_arrow);
        layoutPlayerDetail = (LinearLayout) rootView.findViewById(R.id.layout_player_detail);
        layoutTakeQuiz = (LinearLayout) rootView.findViewById(R.id.layout_player_take_quiz);
        layoutTakeQuiz.setVisibility(View.VISIBLE);
        layoutFavorite = (LinearLayout) rootView.findViewById(R.id.layout_player_favorite);
        layoutFavorite.setVisibility(View.VISIBLE);
        imageViewPlayerFavorite = (ImageView) rootView.findViewById(R.id.image_view_player_favorite);
        layoutDownload = (LinearLayout) rootView.findViewById(R.id.layout_player_download);
        layoutDownload.setVisibility(View.GONE);
        layoutLeftArrow = (LinearLayout) rootView.findViewById(R.id.layout_media_player_left_arrow);
        layoutLeftArrow.setVisibility(View.VISIBLE);
        layoutRightArrow = (LinearLayout) rootView.findViewById(R.id.layout_media_player_right_arrow);
        layoutRightArrow.setVisibility(View.VISIBLE);
        textViewHeading.setText("Downloads");
        textViewHeading.setTextSize(22);
        textViewHeading.setBackgroundColor(Color.TRANSPARENT);
        textViewHeading.setTextColor(Color.parseColor("#ffffff"));

        // These controls display their string resources as glyphs, so they need the icon typeface
        // from Util.
        textViewPlayPause.setTypeface(Util.typeface);
        textViewRewind.setTypeface(Util.typeface);
        textViewForward.setTypeface(Util.typeface);
        textViewUpArrow.setTypeface(Util.typeface);
        textViewDownArrow.setTypeface(Util.typeface);

    }

    /**
     * Loads the saved records whose download key equals the download value, and shows their count.
     * Example: 4 records give "4 articles".
     */
    private void getDownloadData() {
        downloadBeanList = new SavedArticleModel().getSavedArticleList(
                Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE);
        textViewDownloadSize.setText(downloadBeanList.size() + " articles");
    }

    /**
     * The String array only gives ArrayAdapter its item count, and its entries stay null.
     * CustomAdapter draws each row from savedArticleModels. Example: 5 models give 5 rows.
     */
    public void createAdapter(List<SavedArticleModel> savedArticleModels, ListView downloadListView) {
        String[] values = new String[savedArticleModels.size()];
        CustomAdapter customAdapter = new CustomAdapter(context, R.layout.row_download, values, savedArticleModels);
        listAdapter = customAdapter;
        downloadListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();

    }

    /**
     * Central play and pause logic for a row. If the player holds a different file, it is released
     * so the new-file branch runs. If the same file is playing, it is paused. If the same file is
     * paused, it is resumed. With no player, one is created from the file. With isDefaultValue
     * true, only the icons and seek bar are synced to the real player state.
     */
    private void setAudioFileToMediaPlayer(SavedArticleModel downloadBeanClass, TextView layoutPlay, boolean isDefaultValue) {


        // Recorded before any branch, so the arrows, quiz and favorite act on this article even
        // when only redrawing.
        downloadedArticleModelSelected = downloadBeanClass;

        // A different file with a user click: the old player is fully released and nulled, so the
        // checks below fall through to the creation branch.
        if (mediaPlayer != null && !audioFileGlobal.equals(downloadBeanClass.getArticleAudioFilePath()) && !isDefaultValue) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mediaPlayer != null && mediaPlayer.isPlaying() && !isDefaultValue) {


            layoutPlay.setText(getResources().getString(
                    R.string.font_awesome_play));

            textViewPlayPause.setText(getResources().getString(
                    R.string.font_awesome_play));

            mediaPlayer.pause();
            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
            // The map holds one entry per tracked article. getView uses an entry's presence to
            // re-run this method in redraw mode for that row.
            playPauseStateMap.put(downloadedArticleModelSelected.getArticleID(), "PAUSE");

        } else if (mediaPlayer != null && !mediaPlayer.isPlaying() && !isDefaultValue) {

            layoutPlay.setText(getResources().getString(
                    R.string.font_awesome_pause));

            textViewPlayPause.setText(getResources().getString(
                    R.string.font_awesome_pause));

            mediaPlayer.start();

            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
            playPauseStateMap.put(downloadedArticleModelSelected.getArticleID(), "PLAY");

        } else if (!isDefaultValue) {

            // The playlist is rebuilt from the download list first, so the shared index used by
            // completion and arrow code points into downloads.
            createPlayList();
            playPauseStateMap.put(downloadedArticleModelSelected.getArticleID(), "PAUSE");
            trackName = downloadBeanClass.getHeadline();
            Debug.out("AUDIO FILE :"
                    + downloadBeanClass.getArticleAudioFilePath());

            audioFileGlobal = downloadBeanClass.getArticleAudioFilePath();
            // MediaPlayer.create prepares the player synchronously from the file URI, so start can
            // follow at once.
            mediaPlayer = MediaPlayer.create(context,
                    Uri.parse(downloadBeanClass.getArticleAudioFilePath()));
            mediaPlayer.start();

            if (layoutPlay != null) {
                layoutPlay.setText(getResources().getString(
                        R.string.font_awesome_pause));
            }

            textViewPlayPause.setText(getResources().getString(
                    R.string.font_awesome_pause));

            // Starts the seek bar poller at once. mUpdateSeekbar keeps re-posting itself only
            // while the player is playing.
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
            listAdapter.notifyDataSetChanged();
        } else {
            if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                layoutPlay.setText(getResources().getString(
                        R.string.font_awesome_pause));
                textViewPlayPause.setText(getResources().getString(
                        R.string.font_awesome_pause));

            } else {
                layoutPlay.setText(getResources().getString(
                        R.string.font_awesome_play));
                textViewPlayPause.setText(getResources().getString(
                        R.string.font_awesome_play));
                mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
                // Restores a paused position from preferences. Both values are millisecond strings
                // that onProgressChanged stored. Example: current "65000" and total "180000" give
                // a bar with max 180000 and progress 65000.
                String duration = SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context);
                seekBar.setProgress(0);
                seekBar.setMax(Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context)));
                seekBar.setProgress(Integer.parseInt(duration));

                String totalDuration = SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context);
                String currentMinuteToMinute = util.convertLongIntoTime(Long.parseLong(duration));
                String minutesTOTALDuration = util.convertLongIntoTime(Long.parseLong(totalDuration));
                textViewMediaTotalDuration.setText("(" + minutesTOTALDuration + ")");
                textViewMediaCurrentDuration.setText("(" + currentMinuteToMinute + ")");
                textViewPlayingAudio.setText("PLAY AUDIO");
            }


        }

        // Only a playing player gets its details shown, a bar range equal to its duration in
        // milliseconds, and the seek listener.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

            setMediaDetailData(downloadBeanClass);
            seekBar.setMax(mediaPlayer.getDuration());
            onChangeSeekBar();
        }

        // Re-binds the bottom button to this row's icon, so toggling there also flips the row. It
        // then attaches the completion listener, which does nothing unless playing.
        onClickPlayPause(layoutPlay);

        onAudioComplete(layoutPlay);

    }

    /**
     * Both branches leave the shared playlist equal to the download list. Its contents are
     * replaced in place because the list object is static and read elsewhere.
     */
    private void createPlayList() {
        if (playingArticleList.isEmpty()) {
            playingArticleList.addAll(downloadBeanList);
        } else {
            playingArticleList.clear();
            playingArticleList.addAll(downloadBeanList);
        }

    }

    /**
     * Moves the seek bar along with playback, re-posting itself while audio plays.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        // A 50 ms delay gives about 20 updates per second. After a pause the chain ends by itself,
        // and removeCallbacks elsewhere cancels a post that is still pending.
        public void run() {
            if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                mSeekbarUpdateHandler.postDelayed(this, 50);

            }
        }
    };

    /**
     * Replaces any earlier listener. onProgressChanged fires both for user drags and for the
     * poller's setProgress calls, and only drags have fromUser true.
     */
    private void onChangeSeekBar() {
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // Example: with a duration of 180000 ms, dragging to 180000 is not below it,
                    // so playback rewinds to 0 and the bar shows 0.
                    if (progress < mediaPlayer.getDuration()) {
                        mediaPlayer.seekTo(progress);
                    } else {
                        mediaPlayer.seekTo(0);
                        progress = 0;
                    }

                }
                // Persists position and duration to preferences on each change while playing or in
                // redraw mode. setMediaControlIfAudioPlaying and the paused-row path read them
                // back.
                if ( ( ((mediaPlayer != null) && mediaPlayer.isPlaying()) || isDefaultValue)) {

                    seekBar.setProgress(progress);
                    SharedPrefsBeanClass.getinstance().setMediaCurrentDuration(context, String.valueOf(progress));

                    SharedPrefsBeanClass.getinstance().setMediaTotalDuration(context, String.valueOf(mediaPlayer.getDuration()));
                    String currentMinuteToMinute = util.convertLongIntoTime(progress);
                    textViewMediaCurrentDuration.setText("(" + currentMinuteToMinute + ")");
                    textViewPlayingAudio.setText("PLAYING AUDIO");

                    String minutesTOTALDuration = util.convertLongIntoTime(mediaPlayer.getDuration());
                    textViewMediaTotalDuration.setText("(" + minutesTOTALDuration + ")");

                }

                // With no downloads, completion falls back to the shared-playlist behaviour of
                // onAudioComplete().
                if (downloadBeanList == null || downloadBeanList.isEmpty()) {
                    onAudioComplete();
                }

            }
        });

    }


    /**
     * Completion handling for the shared playlist. The shared index advances, and while it stays
     * within the playlist, the old player is killed and the next item starts. Past the end it
     * resets to 0 and nothing plays. Example: size 3 and index 2 give 3, which is not below 3, so
     * the index becomes 0.
     */
    public void onAudioComplete() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                currentMediaIndex = currentMediaIndex + 1;

                if (currentMediaIndex < playingArticleList.size()) {
                    util.killMediaPlayer();
                    autoPlayAudioOnComplete();
                } else {
                    currentMediaIndex = 0;
                }

            }
        });

    }

    /**
     * Builds a title-less dialog from the download popup layout, full width and anchored to the
     * screen bottom with a custom window animation, and shows it.
     */
    private void createDialog() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        dialog.show();
    }

    /**
     * layoutPlay is the row icon to keep in step, or null when wired from onResume. With
     * downloads, the first item's file must exist before anything plays. If no player exists,
     * playback starts from the first download and isPlayClick switches the arrows to the download
     * list. With no downloads, it just toggles any existing shared player.
     */
    private void onClickPlayPause(final TextView layoutPlay) {
        textViewPlayPause.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (downloadBeanList != null && !downloadBeanList.isEmpty()) {
                    stopServiceIfRunningOnClickPlayer();

                    // Only the first download's file is checked, whichever article is current.
                    File file = new File(downloadBeanList.get(0).getArticleAudioFilePath());
                    if (file.exists()) {

                        if (layoutPlay != null) {

                            if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                textViewPlayPause.setText(getResources()
                                        .getString(R.string.font_awesome_play));
                                layoutPlay.setText(getResources().getString(
                                        R.string.font_awesome_play));
                                mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

                            } else if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                textViewPlayPause.setText(getResources()
                                        .getString(R.string.font_awesome_pause));
                                layoutPlay.setText(getResources().getString(
                                        R.string.font_awesome_pause));

                                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);

                                seekBar.setMax(mediaPlayer.getDuration());
                                onChangeSeekBar();
                            }

                        } else if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            textViewPlayPause.setText(getResources()
                                    .getString(R.string.font_awesome_play));
                            mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

                        } else if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                            textViewPlayPause.setText(getResources()
                                    .getString(R.string.font_awesome_pause));
                            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                            seekBar.setMax(mediaPlayer.getDuration());
                            onChangeSeekBar();
                        } else {

                            // Copies the local position into the shared index before starting, so
                            // completion and detail code index the same item.
                            currentMediaIndex = currentIndex;
                            isPlayClick = true;
                            playPauseStateMap.clear();
                            downloadedArticleModelSelected = downloadBeanList.get(0);
                            isDefaultValue = false;
                            setAudioFileToMediaPlayer(downloadedArticleModelSelected, layoutPlay, isDefaultValue);
                        }
                    } else {
                        // A missing file is treated as a download that has not finished.
                        util.alertboxConnectivity("Alert!", "Downloading in progress, please wait.");
                    }
                } else {
                    if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        textViewPlayPause.setText(getResources()
                                .getString(R.string.font_awesome_play));
                        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

                    } else if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                        textViewPlayPause.setText(getResources()
                                .getString(R.string.font_awesome_pause));
                        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                        seekBar.setMax(mediaPlayer.getDuration());
                        onChangeSeekBar();
                    }
                }
                // Records a play-audio analytics event on every tap, whichever branch ran.
                util.trackEventOnFlurry(getString(R.string.play_audio));

            }
        });

    }

    /**
     * Forward and rewind act on the shared player through Util.
     */
    private void onClickForward() {
        textViewForward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                util.mediaForward();

            }
        });

    }

    private void onClickRewind() {
        textViewRewind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                util.mediaRewind();
            }
        });
    }

    /**
     * The field is nulled only after reset and release succeed, so the null checks elsewhere then
     * see no player. A thrown exception is printed and leaves the field set.
     */
    private void killMediaPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The seek bar poller stops with the screen; onResume starts it again while playing.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

        // Hands a live player to the foreground notification service when leaving the screen, and
        // never starts the service twice.
        if (!util.isMyServiceRunning(NotificationService.class) && mediaPlayer != null) {
            Intent startIntent = new Intent(context, NotificationService.class);
            startIntent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            context.startService(startIntent);
        }
        // Clears the stored tab-click flag on every stop.
        SharedPrefsBeanClass.getinstance().setTabClick(context, "false");
    }

    /**
     * Only a playing player gets a listener. Downloads advance by currentIndex, kept equal to the
     * shared currentMediaIndex, and play local files; the index wraps to 0 after the last one
     * without starting anything. With no downloads, the shared playlist is used instead.
     */
    public void onAudioComplete(final TextView layoutPlay) {

        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                if (downloadBeanList != null && !downloadBeanList.isEmpty()) {
                    // The chained assignment keeps the local and shared indexes equal. Example:
                    // with 4 downloads and currentIndex 3, both become 4, which is not below 4, so
                    // both reset to 0.
                    currentMediaIndex = currentIndex = currentIndex + 1;
                    if (currentIndex < downloadBeanList.size()) {

                        autoPlayAudioOnComplete(layoutPlay);
                    } else {
                        currentMediaIndex = currentIndex = 0;
                    }
                } else {
                    // Same shared-playlist stepping as the no-argument onAudioComplete.
                    currentMediaIndex = currentMediaIndex + 1;

                    if (currentMediaIndex < playingArticleList.size()) {
                        util.killMediaPlayer();
                        autoPlayAudioOnComplete();
                    } else {
                        currentMediaIndex = 0;
                    }
                }

            }
        });

    }

    /**
     * Plays the playlist item at the shared index: online it streams from the base URL plus the
     * stored relative path, with spaces encoded as %20, and offline it plays the saved file.
     * prepare blocks the calling thread while it buffers. Any failure is only logged.
     */
    private void autoPlayAudioOnComplete() {

        try {
            savedArticleModel = playingArticleList
                    .get(ArticleDetailActivity.currentMediaIndex);
            trackName = savedArticleModel.getHeadline();
            // Example: a stored path "/a b.mp3" online becomes the base URL followed by
            // "/a%20b.mp3". Only spaces are encoded. Offline, the saved file path is used
            // unchanged.
            String audioFile = networkFlag ? ("http://www.audio-library.example" + savedArticleModel.getAudioFile()).replaceAll(" ", "%20") : savedArticleModel.getArticleAudioFilePath();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
            mediaPlayer.start();

            // The new player needs the poller started again, because the old chain stopped when
            // playback ended.
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
            setMediaDetailData(savedArticleModel);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The finished player is released before the new one is created. The completion handler only
     * reaches this after playback ends.
     */
    private void autoPlayAudioOnComplete(TextView layoutPlay) {

        if (downloadBeanList != null && !downloadBeanList.isEmpty()) {

            // Leaves the map with a single entry, so getView re-syncs only the new article's row.
            playPauseStateMap.clear();
            downloadedArticleModelSelected = downloadBeanList.get(currentIndex);
            playPauseStateMap.put(downloadedArticleModelSelected.getArticleID(), "PAUSE");
            trackName = downloadedArticleModelSelected.getHeadline();
            Debug.out("AUDIO FILE :" + downloadedArticleModelSelected.getArticleAudioFilePath());
            audioFileGlobal = downloadedArticleModelSelected.getArticleAudioFilePath();
            killMediaPlayer();
            mediaPlayer = MediaPlayer.create(context, Uri.parse(downloadedArticleModelSelected.getArticleAudioFilePath()));
            mediaPlayer.start();
            // Attaches a completion listener to the new player, so playback keeps advancing
            // through the downloads until the last one.
            onAudioComplete(layoutPlay);
            if (layoutPlay != null) {
                layoutPlay.setText(getResources().getString(
                        R.string.font_awesome_pause));
            }

            textViewPlayPause.setText(getResources().getString(
                    R.string.font_awesome_pause));

            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);

            // Redraws the rows so the icons follow the new current article.
            listAdapter.notifyDataSetChanged();
        } else {
            // Same streaming or local-file selection as the no-argument overload.
            try {
                savedArticleModel = playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
                trackName = savedArticleModel.getHeadline();
                String audioFile = networkFlag ? ("http://www.audio-library.example" + savedArticleModel.getAudioFile()).replaceAll(" ", "%20") : savedArticleModel.getArticleAudioFilePath();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioFile);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare(); // might take long! (for buffering, etc)
                mediaPlayer.start();
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                setMediaDetailData(savedArticleModel);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Works only when a player exists. setMediaDetailData then reads the playlist entry at the
     * shared index, not the passed article.
     */
    private void onClickLayoutUpArrow() {
        layoutUpArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mediaPlayer != null) {
                    layoutPlayerDetail.setVisibility(View.VISIBLE);
                    layoutUpArrow.setVisibility(View.GONE);
                    setMediaDetailData(downloadedArticleModelSelected);
                }
            }
        });

    }

    private void onClickLayoutDownArrow() {
        textViewDownArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    layoutPlayerDetail.setVisibility(View.GONE);
                    layoutUpArrow.setVisibility(View.VISIBLE);
                    setMediaDetailData(downloadedArticleModelSelected);
                }
            }
        });
    }

    /**
     * With a live player, the issue name comes from the playlist item at the shared index.
     * Otherwise it comes from the argument. The trimmed name goes to the label and to
     * Constants.issueTrackName.
     */
    private void setMediaDetailData(SavedArticleModel savedArticleModel) {
        String issueName = "";
        if (mediaPlayer != null) {
            issueName = playingArticleList.get(
                    ArticleDetailActivity.currentMediaIndex)
                    .getArticleIssueName();

            if (issueName != null) {
                textViewArticleTitleName.setText(issueName.trim());
                Constants.issueTrackName = issueName.trim();
            }
        } else {
            System.out.println(savedArticleModel.getArticleIssueName());
            issueName = savedArticleModel.getArticleIssueName();

            if (issueName != null) {
                textViewArticleTitleName.setText(issueName.trim());
                Constants.issueTrackName = issueName.trim();
            }
        }

        // trackName is parsed as HTML, so entities and tags in headlines render as text.
        Tab_1_Activity.textViewArticleTitle.setText(Html.fromHtml(trackName));
    }

    /**
     * Two modes. After a play from this screen, it steps back in the download list and stays at
     * the first item. Example: index 2 becomes 1 and plays the second download. Otherwise it steps
     * back in the shared playlist, and at index 0 it replays the track held in savedArticleModel.
     */
    private void onClickMediaLeftArrow() {
        layoutLeftArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (downloadBeanList != null && !downloadBeanList.isEmpty() && isPlayClick) {

                    if (currentIndex > 0) {
                        currentMediaIndex = currentIndex = currentIndex - 1;
                        playPauseStateMap.clear();
                        downloadedArticleModelSelected = downloadBeanList.get(currentIndex);

                        //PLAY MUSIC
                        File file = new File(downloadedArticleModelSelected.getArticleAudioFilePath());
                        if (file.exists()) {

                            isDefaultValue = false;
                            // The item's file differs from audioFileGlobal, so
                            // setAudioFileToMediaPlayer releases the old player and creates a new
                            // one. The null row means no row icon is updated.
                            setAudioFileToMediaPlayer(downloadedArticleModelSelected, null, isDefaultValue);

                        } else {
                            util.alertboxConnectivity("Alert!", "Downloading in progress, please wait.");

                        }
                    } else {
                        currentIndex = 0;
                    }

                } else {
                    if (currentMediaIndex > 0) {
                        currentMediaIndex = currentMediaIndex - 1;
                        savedArticleModel = playingArticleList
                                .get(currentMediaIndex);
                    } else {
                        currentMediaIndex = 0;
                    }
                    // With no track taken from the playlist yet, there is nothing to change to.
                    if (savedArticleModel == null) {
                        return;
                    }

                    // Labels are reset before the old player is killed, so they show "(00:00)"
                    // while the next track prepares.
                    resetMediaPlayerPosition();
                    util.killMediaPlayer();
                    changeMediaTrack();
                    setMediaDetailData(savedArticleModel);

                }

            }
        });
    }

    /**
     * Mirrors the left arrow. In download mode nothing happens at the last item. In playlist mode
     * the last index replays the held track.
     */
    private void onClickMediaRightArrow() {
        layoutRightArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (downloadBeanList != null && !downloadBeanList.isEmpty() && isPlayClick) {
                    if (currentIndex < downloadBeanList.size() - 1) {
                        currentMediaIndex = currentIndex = currentIndex + 1;
                        playPauseStateMap.clear();
                        downloadedArticleModelSelected = downloadBeanList.get(currentIndex);

                        //PLAY MUSIC
                        File file = new File(downloadedArticleModelSelected.getArticleAudioFilePath());
                        if (file.exists()) {
                            isDefaultValue = false;
                            setAudioFileToMediaPlayer(downloadedArticleModelSelected, null, isDefaultValue);
                        } else {
                            util.alertboxConnectivity("Alert!", "Downloading in progress, please wait.");
                        }
                    }

                } else {

                    if (currentMediaIndex < playingArticleList.size() - 1) {
                        currentMediaIndex = currentMediaIndex + 1;
                        savedArticleModel = playingArticleList
                                .get(currentMediaIndex);
                    }
                    if (savedArticleModel == null) {
                        return;
                    }

                    resetMediaPlayerPosition();
                    util.killMediaPlayer();
                    changeMediaTrack();
                    setMediaDetailData(savedArticleModel);
                }

            }
        });
    }

    /**
     * Clears the time labels, status text, icon and bar, but only when a player exists.
     */
    private void resetMediaPlayerPosition() {
        if (mediaPlayer != null) {
            textViewMediaCurrentDuration.setText("(00:00)");
            textViewMediaTotalDuration.setText("(00:00)");
            textViewPlayingAudio.setText("PLAY AUDIO");

            textViewPlayPause.setText(getResources().getString(
                    R.string.font_awesome_play));

            seekBar.setProgress(0);
        }

    }

    /**
     * Ignored in edit mode. Before opening the detail screen, it sets the shared
     * isFavoriteOrDownload to "Download" and isAllQuiz to false, and passes the selected download
     * through Tab_1_Activity.selectedSavedArticleModel.
     */
    private void onClickLayoutTakeQuiz() {
        layoutTakeQuiz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isEdit) {
                    isFavoriteOrDownload = "Download";
                    isAllQuiz = false;
                    Tab_1_Activity.selectedSavedArticleModel = downloadedArticleModelSelected;

                    ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                    ((BaseContainerFragment) getParentFragment())
                            .replaceFragment(articleDetailActivity, true);
                }
            }
        });

    }

    /**
     * Sets the shared flags for a favorite, then saves the current article off the main thread.
     */
    private void onClickLayoutFavorite() {

        layoutFavorite.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isAllQuiz = false;
                isFavoriteOrDownload = "Favorite";

                new DownloadAsync().execute();

            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog while saveDownloadArticle runs in the background,
     * then dismisses it on the main thread.
     */
    public class DownloadAsync extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgress;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            mProgress = new ProgressDialog(context);
            mProgress.setMessage("Please wait...");
            mProgress.show();
            mProgress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {

            articleAddedMessage = saveDownloadArticle();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            mProgress.dismiss();
        }
    }

    /**
     * Uses Util's key and value for the existence check, then saves the current article's details
     * only if no matching record exists. It returns the message for either outcome.
     */
    private String saveDownloadArticle() {
        SavedArticleModel savedArticleModel = new SavedArticleModel();

        String getKeyForArticle = util.getKeyForArticleExists();
        String getValueForArticle = util.getValueForArticleExists();

        String strResult = "";
        boolean isExist = savedArticleModel.isArticleExist(
                downloadedArticleModelSelected.getArticleID(), getKeyForArticle, getValueForArticle);

        if (!isExist) {
            util.saveArticleDetailsFromMediaDetail(downloadedArticleModelSelected);
            strResult = "Article has been added successfully.";

        } else {
            strResult = "Article already exists.";
        }
        return strResult;
    }

    /**
     * Runs on resume. Matches the button icon to the shared player, restarts the poller and seek
     * listener if it is playing, and restores the bar and labels from the positions stored in
     * preferences.
     */
    private void setMediaControlIfAudioPlaying() {

        if (mediaPlayer != null) {
            if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
                textViewPlayPause.setText(getResources()
                        .getString(R.string.font_awesome_play));
            } else {
                textViewPlayPause.setText(getResources()
                        .getString(R.string.font_awesome_pause));
            }

            if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                textViewPlayPause.setText(getResources()
                        .getString(R.string.font_awesome_pause));

                onChangeSeekBar();


            } else {
                textViewPlayPause.setText(getResources()
                        .getString(R.string.font_awesome_play));
                mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
            }
            String duration = SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context);
            seekBar.setProgress(0);
            seekBar.setMax(Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context)));
            seekBar.setProgress(Integer.parseInt(duration));

            String totalDuration = SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context);
            String currentMinuteToMinute = util.convertLongIntoTime(Long.parseLong(duration));
            String minutesTOTALDuration = util.convertLongIntoTime(Long.parseLong(totalDuration));
            textViewMediaTotalDuration.setText("(" + minutesTOTALDuration + ")");
            textViewMediaCurrentDuration.setText("(" + currentMinuteToMinute + ")");
        }
    }

    /**
     * Builds the source as the base URL plus the stored path when online, or the local file path
     * offline. An empty source shows a connection toast. After a blocking prepare and start, it
     * attaches the shared-playlist completion listener, sets the bar range and labels, and marks
     * only this article as "PLAY". Failures are printed.
     */
    private void changeMediaTrack() {
        try {
            trackName = savedArticleModel.getHeadline();
            mediaPlayer = new MediaPlayer();
            String audioFile = "";
            if (savedArticleModel != null) {
                if (networkFlag) {

                    audioFile = "http://www.audio-library.example"
                            + savedArticleModel.getAudioFile();
                    audioFile = audioFile.replaceAll(" ", "%20");

                } else {

                    audioFile = savedArticleModel.getArticleAudioFilePath();

                }

            }
            if (!audioFile.equals("")) {
                Debug.out("AUDIO FILE :" + audioFile);
                mediaPlayer.setDataSource(audioFile);

                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.prepare(); // might take long! (for buffering, etc)
                mediaPlayer.start();
                onAudioComplete();

                textViewPlayPause.setText(getResources().getString(
                        R.string.font_awesome_pause));

                if (mediaPlayer.isPlaying()) {
                    String minutesTOTALDuration = util.convertLongIntoTime(mediaPlayer.getDuration());
                    textViewMediaTotalDuration.setText("(" + minutesTOTALDuration + ")");
                }
                seekBar.setMax(mediaPlayer.getDuration());
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                onChangeSeekBar();
                Constants.playPauseStateMap.clear();
                Constants.playPauseStateMap.put(savedArticleModel.getArticleID(), "PLAY");

            } else {
                Toast.makeText(
                        context,
                        getString(R.string.internet_connection),
                        Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Extends ArrayAdapter<String> only for the item count. dataList is the list passed in, not a
     * copy, and every row is drawn from it.
     */
    public class CustomAdapter extends ArrayAdapter<String> {

        List<SavedArticleModel> dataList = new ArrayList<SavedArticleModel>();

        public CustomAdapter(Context context, int textViewResourceId,
                             String[] objects, List<SavedArticleModel> articleList) {
            super(context, textViewResourceId, objects);
            dataList = new ArrayList<SavedArticleModel>();
            this.dataList = articleList;

        }

        /**
         * Inflates a fresh row on every call instead of reusing convertView, so the tags,
         * listeners and checkbox state are set anew on each draw.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();

            row = inflater.inflate(R.layout.row_download, parent, false);

            TextView issueNameTextView = (TextView) row
                    .findViewById(R.id.row_txt_issue_name);

            TextView headlineTextView = (TextView) row
                    .findViewById(R.id.row_txt_issue_description);

            TextView articleAuthorNameTextView = (TextView) row
                    .findViewById(R.id.row_txt_issue_doctor_name);

            TextView creditTextView = (TextView) row.findViewById(R.id.row_txt_credit);

            final ImageView imageViewKey = (ImageView) row.findViewById(R.id.img_row_key);
            ImageView imageViewCheck = (ImageView) row.findViewById(R.id.img_row_check);
            final TextView layoutPlay = (TextView) row.findViewById(R.id.img_play);
            LinearLayout linearLayoutFavorite = (LinearLayout) row.findViewById(R.id.row_favorite);
            LinearLayout checkBoxLayout = (LinearLayout) row.findViewById(R.id.layout_download_checkbox);
            LinearLayout iconLayout = (LinearLayout) row.findViewById(R.id.layout_play_icon);
            CheckBox checkBoxEdit = (CheckBox) row.findViewById(R.id.checkBox_edit);
            ImageView imageViewBitMap = (ImageView) row.findViewById(R.id.img_row_bitmap);
            TextView rowKeyTextView = (TextView) row.findViewById(R.id.row_txt_key_article);

            LinearLayout linearLayoutViewed = (LinearLayout) row.findViewById(R.id.radio_button_viewed);


            if (isEdit) {
                checkBoxLayout.setVisibility(View.VISIBLE);
                iconLayout.setVisibility(View.GONE);
            } else {
                checkBoxLayout.setVisibility(View.GONE);
                iconLayout.setVisibility(View.VISIBLE);
            }

            layoutPlay.setTypeface(Util.typeface);

            final SavedArticleModel savedArticleModel = dataList
                    .get(position);

            // A non-empty credit-taken value stored in preferences for this article overrides the
            // model's own value.
            String creditTaken = SharedPrefsBeanClass.getinstance().getCreditTaken(context, savedArticleModel.getArticleID());
            if (!creditTaken.equals("")) {

                savedArticleModel.setCreditTaken(creditTaken);
            }


            String issueName = savedArticleModel.getArticleIssueName();
            if (issueName != null) {
                // Keeps the text after the first '-', trimmed. Example: "Vol 3 - Cardiology" gives
                // "Cardiology". With no '-', indexOf gives -1, plus 1 is 0, so the whole name is
                // kept.
                issueName = issueName.substring(
                        issueName.indexOf("-") + 1, issueName.length()).trim();

                issueNameTextView.setText(issueName);
            } else {
                issueNameTextView.setVisibility(View.GONE);
            }

            rowKeyTextView.setText(Html.fromHtml(savedArticleModel.getSpecialty()));
            headlineTextView.setText(Html.fromHtml(savedArticleModel.getHeadline()));

            if (savedArticleModel.getByline() != null) {
                articleAuthorNameTextView.setText(Html.fromHtml(savedArticleModel.getByline()));
            } else {
                articleAuthorNameTextView.setVisibility(View.GONE);
            }
            if (savedArticleModel.getCredit() != null) {
                creditTextView.setText(Html.fromHtml(savedArticleModel.getCredit()));
            } else {
                creditTextView.setVisibility(View.GONE);
            }

            // The viewed marker counts as taken when the credit-taken value is non-empty and not
            // "No", or when the credit is exactly "0.00". A null credit-taken value hides the
            // marker.
            if (savedArticleModel.getCreditTaken() != null) {

                if (!savedArticleModel.getCreditTaken().equals("") && !savedArticleModel.getCreditTaken().equalsIgnoreCase("No")) {
                    linearLayoutViewed.setBackgroundResource(R.drawable.row_bg_shape_taken);
                    imageViewCheck.setVisibility(View.VISIBLE);
                } else if ("0.00".equals(savedArticleModel.getCredit())) {
                    linearLayoutViewed.setBackgroundResource(R.drawable.row_bg_shape_taken);
                    imageViewCheck.setVisibility(View.VISIBLE);

                } else {
                    linearLayoutViewed.setBackgroundResource(R.drawable.row_bg_shape);
                    imageViewCheck.setVisibility(View.GONE);
                }
            } else {
                linearLayoutViewed.setVisibility(View.GONE);
            }

            if (savedArticleModel.isKey) {
                imageViewKey.setVisibility(View.VISIBLE);
            } else {
                imageViewKey.setVisibility(View.GONE);
            }

            if (savedArticleModel.getImage() != null) {
                // "NA" in any letter case means no image.
                if (savedArticleModel.getImage().equalsIgnoreCase("NA")) {
                    imageViewBitMap.setVisibility(View.GONE);

                } else {
                    imageViewBitMap.setVisibility(View.VISIBLE);
                }
            } else {
                imageViewBitMap.setVisibility(View.GONE);
            }

            // The model is stored as a tag so the click listeners can read it back from the view.
            layoutPlay.setTag(savedArticleModel);
            checkBoxEdit.setTag(savedArticleModel);
            // The state is restored before the listener is attached, so restoring it does not add
            // the article to the delete list again.
            if (checkboxStateMap != null && !checkboxStateMap.isEmpty()) {
                if (checkboxStateMap.get(position) != null) {
                    checkBoxEdit.setChecked(checkboxStateMap.get(position));
                }
            }

            // Keeps the delete list, the position map and the count label in step. Unchecking
            // removes the article at the index that indexOf returns.
            checkBoxEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        deleteSavedArticleModelList.add(savedArticleModel);
                        checkboxStateMap.put(position, true);
                    } else {
                        checkboxStateMap.put(position, false);
                        deleteSavedArticleModelList.remove(deleteSavedArticleModelList.indexOf(savedArticleModel));
                    }
                    textViewSelectAll.setText("SELECT ALL(" + deleteSavedArticleModelList.size() + ")");
                }
            });
            // Makes this row the current track in both indexes and switches the arrows to download
            // mode. The audio plays only if the file exists.
            layoutPlay.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    isPlayClick = true;
                    playPauseStateMap.clear();
                    currentIndex = position;
                    ArticleDetailActivity.currentMediaIndex = currentIndex;
                    downloadedArticleModelSelected = (SavedArticleModel) v.getTag();

                    File file = new File(downloadedArticleModelSelected.getArticleAudioFilePath());
                    if (file.exists()) {
                        isDefaultValue = false;
                        setAudioFileToMediaPlayer(downloadedArticleModelSelected, layoutPlay, isDefaultValue);
                    } else {
                        util.alertboxConnectivity("Alert!", "Downloading in progress, please wait.");

                    }

                    util.trackEventOnFlurry(getString(R.string.play_audio));
                }
            });

            // A row whose article is tracked in the map gets a provisional icon, then
            // setAudioFileToMediaPlayer runs in redraw mode, which sets the icon from the player's
            // real state and binds the controls to this row. The field stays true until a click
            // sets it false.
            if (Constants.playPauseStateMap.get(savedArticleModel.getArticleID()) != null) {
                Debug.out("PLAY PAUSE MAP: " + Constants.playPauseStateMap.get(savedArticleModel.getArticleID()));
                if (Constants.playPauseStateMap.get(savedArticleModel.getArticleID()).equals("PLAY")) {
                    layoutPlay.setText(getResources().getString(
                            R.string.font_awesome_play));

                } else {
                    layoutPlay.setText(getResources().getString(
                            R.string.font_awesome_pause));
                }
                isDefaultValue = true;
                setAudioFileToMediaPlayer(savedArticleModel, layoutPlay, isDefaultValue);
            }


            linearLayoutFavorite.setTag(savedArticleModel);
            // Ignored in edit mode. It stops the notification service, then opens the detail
            // screen for this row's article with the same shared flags as the quiz button.
            linearLayoutFavorite.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!isEdit) {

                        stopServiceIfRunningOnClickPlayer();
                        isFavoriteOrDownload = "Download";
                        isAllQuiz = false;
                        Tab_1_Activity.selectedSavedArticleModel = (SavedArticleModel) v.getTag();

                        ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                        ((BaseContainerFragment) getParentFragment())
                                .replaceFragment(articleDetailActivity, true);
                    }
                }
            });

            return row;
        }
    }
}
