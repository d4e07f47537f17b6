/*
 * Shows the signed-in user's specialty and issue pickers, fetches that issue's articles and draws
 * each article as a hand-built row, with a mini audio player bar below. Loading is a chain.
 * onResume builds the specialty spinner. Its selection listener fetches issues through
 * BackgroundTask. The issue result fills the issue spinner, whose listener fetches articles, and
 * the article result draws the rows. Whole-issue and single-article download, favorite and credit
 * actions go through DownloadAsync, which copies articles into SavedArticleModel records tagged by
 * the kind in Constants.isFavoriteOrDownload. Many fields are static or live in Constants, so they
 * outlive any one instance of this fragment and are shared with the other screens that read them.
 */
package com.renrovel.oakstone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.ArticleDetail;
import com.renrovel.Bean.Data;
import com.renrovel.Bean.FavoriteBean;
import com.renrovel.Bean.IssuesDetail;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.Bean.SpecialtyDataBean;
import com.renrovel.asyncinterface.MediaPlayerHandler;
import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.asyncinterface.PlayerService;
import com.renrovel.asyncinterface.ResponseListener;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Debug;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Must be hosted inside a BaseContainerFragment: every navigation to the detail or search screen
 * casts getParentFragment() to that type and calls replaceFragment on it.
 */
public class Tab_1_Activity extends Fragment {

    private Context context;
    private Spinner spinnerSpecialty;
    private Spinner spinnerIssue;
    private LinearLayout listView;
    private TextView customerNumberTextView;
    private TextView accountNameTextView;
    private RelativeLayout layoutDownload;
    private RelativeLayout layoutFavorite;
    private RelativeLayout layoutCredit;
    private ArrayAdapter arrayAdapter;
    private Util util;
    private Data localDatabase;
    /**
     * Request body built by the issue listener through util.createArticleRequest. BackgroundTask
     * reads it for the article method instead of its property list, which is passed empty for that
     * call.
     */
    private String articleRequest = "";
    private ImageView imageViewDownloadUnselected, imageViewFavoriteUnselected, imageViewCreditUnselected;
    private LinearLayout layoutLeftArrow, layoutRightArrow;
    private ImageView layoutImageLeftArrow, layoutImageRightArrow;
    private RelativeLayout layoutSearch;
    private LinearLayout layoutMediaPlayerLeftArrow, layoutMediaPlayerRightArrow;
    private boolean canAllQuizTake = true;
    /**
     * Articles of the selected issue. The article fetch replaces the whole list from the
     * background thread, and both spinner listeners clear it. Row drawing, whole-issue saves and
     * the credit check all read it.
     */
    public static List<SavedArticleModel> articlesList;

    /**
     * Stays false until the specialty listener first fires. Once true, createSpecialtySpinnerData
     * rebuilds the issue spinner from the cached issuesDetailList instead of waiting for a new
     * issue fetch.
     */
    public static boolean isSpecialtySpinnerCreated = false;
    /**
     * Stays false until the issue listener first fires. Once true, createIssueSpinnerData restores
     * currentIssueIndex and redraws the cached articles without fetching again.
     */
    public static boolean isIssuesSpinnerCreated = false;
    /**
     * Maps an article ID to "close" while that row's menu popup is open, or to "popup" after it is
     * closed. Each menu click clears the map first, so it holds at most one entry, and rebuilt
     * rows read it to keep the cross icon on the open row.
     */
    private Map<String, String> menuStateMap = new LinkedHashMap<String, String>();
    private ResponseListener responseListener;
    /**
     * The string "true" makes the save path act on every article in articlesList. "false" limits
     * it to selectedSavedArticleModel. It must be set before DownloadAsync starts, because
     * doInBackground reads it.
     */
    private String isAllDownload = "false";
    /**
     * Shared by two flows. The save path replaces it with a fresh record on each
     * saveArticleDetails call. The player arrows and auto-advance set it to the track now playing.
     */
    private SavedArticleModel savedArticleModel;
    public static SavedArticleModel selectedSavedArticleModel;
    private List<Object> dataList;
    /**
     * Holds the last result string from util.isIssueExists, util.isArticleExists or
     * saveDownloadArticle. Callers compare it to exact texts such as "Article already exists.", so
     * those texts must stay in step with what Util returns.
     */
    private String articleAddedMessage = "", popupStatus = "popup";
    /**
     * Index into issuesDetailList and into the issue spinner's items. The specialty listener
     * resets it to 0, and the issue listener and the arrow buttons move it.
     */
    public static int currentIssueIndex;
    public static IssuesDetail selectedIssue;
    public static SpecialtyDataBean specialtySelected;
    /**
     * The one open row-menu popup. A new one is created on every open, and the previous one is
     * dismissed first.
     */
    PopupWindow dialog;
    View viewpopup;
    private List<FavoriteBean> favoriteBeanList;
    public MediaPlayerHandler binding;
    private TextView textViewMediaCurrentDuration, textViewMediaTotalDuration, textViewRewind, textViewForward,
            textViewPlayPause, textViewUpArrow, textViewDownArrow, textViewArticleTitleName;
    public static TextView textViewArticleTitle;
    private LinearLayout layoutMediaController;
    private TextView textViewPlayingAudio;
    private LinearLayout layoutUpArrow, layoutPlayerDetail;
    private SeekBar seekBar;
    List<ArticleDetail> articleDetailList;
    private String buttonTag = "Issues";
    /**
     * Position in the login user's specialty list chosen by getPrimarySpecialty, used to preselect
     * the specialty spinner. It stays 0 when no specialty name matches.
     */
    private int primarySpecialtyIndex = 0;
    private String strFragment = "";
    int pageIndex;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. The poller therefore runs on that thread and may update the seek bar.
     */
    private Handler mSeekbarUpdateHandler = new Handler();
    private View view;
    /**
     * Reposts itself every 50 ms only while the shared player is playing. Once the player pauses
     * or is null it stops rescheduling, so every path that restarts playback posts it again. About
     * 10 seconds of playback gives roughly 200 progress updates.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        public void run() {
            if(Constants.mediaPlayer != null) {
                boolean isPlay = Constants.mediaPlayer.isPlaying();
                if (isPlay) {
                    seekBar.setProgress(Constants.mediaPlayer.getCurrentPosition());
                    // Each setProgress here also fires onProgressChanged with fromUser false. That
                    // listener stores the position in prefs and refreshes the time labels.
                    mSeekbarUpdateHandler.postDelayed(this, 50);
                }
            }
        }
    };

    /**
     * Issues of the selected specialty, written by parseResponse on the background thread and read
     * by the spinners and arrow buttons on the UI thread.
     */
    public static List<IssuesDetail> issuesDetailList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // context must be set before Util is built from it, and getID needs the inflated view.
        view = inflater.inflate(R.layout.activity_tab_1, container, false);
        context = getActivity();
        util = new Util(context);
        // getID only looks up views and may start the player service. Click listeners are attached
        // in onResume instead, so they are bound again on every resume.
        getID();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaves all-quiz mode each time the tab comes back, so row credit badges read per-article
        // prefs until the credit button sets the mode again.
        Constants.isAllQuiz = false;
        // Both calls go to the server only when the cached name or credit text in prefs is empty.
        // Otherwise they fill the header straight from prefs.
        getUserDetail();
        getUserCreditSummary();

        // getPrimarySpecialty must run before createSpecialtySpinnerData, because it sets
        // primarySpecialtyIndex, which the spinner is preselected with.
        dataList = new ArrayList<Object>();
        dataList.addAll(LoginActivity.userBean.getSpecialtyDataBeanList());
        getPrimarySpecialty();
        createSpecialtySpinnerData(dataList);
        onClickLeftArrow();
        onClickRightArrow();
        onClickDownload();
        onClickFavorite();
        onClickCreditCheck();
        onListScroll();
        onClickSearch();
        // May replace this fragment with the article detail screen at once when a fragment value
        // is stored in prefs.
        getDataFromIntent();
        showMediaPlayerNotification();
        // Must come before the media click handlers: layoutUpArrow and the track arrow layouts are
        // looked up only here, and those handlers attach listeners to them.
        getMediaPlayerDetailID();
        onClickForward();
        onClickRewind();
        onClickPlayPause();
        onClickMediaPlayerUpArrow();
        onClickMediaPlayerDownArrow();
        onClickMediaPlayerLeftArrow();
        onClickMediaPlayerRightArrow();
        // Runs last so the player bar reflects the shared player after all views and listeners are
        // ready.
        setMediaControlIfAudioPlaying();
    }

    /**
     * Shows the player bar only when a shared player exists. It then restores the play or pause
     * icon, starts or stops the poller, and rebuilds the seek bar and time labels from the values
     * onChangeSeekBar saved in prefs.
     */
    private void setMediaControlIfAudioPlaying() {
        if(Constants.mediaPlayer != null) {
            layoutMediaController.setVisibility(View.VISIBLE);
            if(Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying()){
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
            }else {
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
            }

            // The play or pause icon is set a second time here, alongside starting the poller and
            // binding the seek listener when audio is playing, or removing the poller when it is
            // paused.
            if(Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying()){
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
                mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
            }else{
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
                onChangeSeekBar();
            }

            // Both prefs values must hold integer strings of milliseconds here: Integer.parseInt
            // and Long.parseLong throw on anything else.
            String currentPosition = SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context);
            seekBar.setProgress(0);
            int max = Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context));
            // setMax must come before the restored setProgress, because SeekBar clamps progress to
            // the current max. With an old max of 100, a saved position of 30000 would otherwise
            // show as 100.
            seekBar.setMax(max);
            seekBar.setProgress(Integer.parseInt(currentPosition));
            final String totalDuration = SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context);
            final String current = util.convertLongIntoTime(Long.parseLong(currentPosition));
            final String total = util.convertLongIntoTime(Long.parseLong(totalDuration));
            textViewMediaTotalDuration.setText("(" + total + ")");
            textViewMediaCurrentDuration.setText("(" + current + ")");
        }else{
            layoutMediaController.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the up and down arrows again, after getID, and finds the panels it toggles. Both
     * track arrows are made visible whether or not audio exists.
     */
    private void getMediaPlayerDetailID() {
        textViewUpArrow = (TextView) view.findViewById(R.id.txt_player_up_arrow);
        textViewDownArrow = (TextView) view.findViewById(R.id.txt_player_down_arrow);
        layoutUpArrow = (LinearLayout) view.findViewById(R.id.layout_up_arrow);
        layoutPlayerDetail = (LinearLayout) view.findViewById(R.id.layout_player_detail);
        layoutMediaPlayerLeftArrow = (LinearLayout) view.findViewById(R.id.layout_media_player_left_arrow);
        layoutMediaPlayerLeftArrow.setVisibility(View.VISIBLE);
        layoutMediaPlayerRightArrow = (LinearLayout) view.findViewById(R.id.layout_media_player_right_arrow);
        layoutMediaPlayerRightArrow.setVisibility(View.VISIBLE);
        this.textViewUpArrow.setTypeface(Util.typeface);
        this.textViewDownArrow.setTypeface(Util.typeface);
    }

    /**
     * Expands the track detail panel and hides the up arrow, but only when a shared player exists,
     * so there is always a track to describe.
     */
    private void onClickMediaPlayerUpArrow() {
        layoutUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.mediaPlayer !=null){
                    layoutPlayerDetail.setVisibility(View.VISIBLE);
                    layoutUpArrow.setVisibility(View.GONE);
                    setMediaDetailData(savedArticleModel);
                }
            }
        });
    }

    /**
     * Collapses the detail panel back to the up arrow, under the same condition that a shared
     * player exists.
     */
    private void onClickMediaPlayerDownArrow() {
        textViewDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.mediaPlayer !=null) {
                    layoutPlayerDetail.setVisibility(View.GONE);
                    layoutUpArrow.setVisibility(View.VISIBLE);
                    setMediaDetailData(savedArticleModel);
                }
            }
        });
    }

    /**
     * With a player, the title comes from Constants.playingArticleList at
     * ArticleDetailActivity.currentMediaIndex and the argument is ignored. Without one, the title
     * comes from the given model. The trimmed issue name is also stored in
     * Constants.issueTrackName for other screens.
     */
    private void setMediaDetailData(SavedArticleModel model) {
        if(Constants.mediaPlayer != null){
            String headline = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex).getArticleIssueName();
            if(headline != null){
                textViewArticleTitleName.setText(headline.trim());
                Constants.issueTrackName = headline.trim();
            }
        }else{
            System.out.println(model.getArticleIssueName());
            String headline = model.getArticleIssueName();
            if(headline != null){
                textViewArticleTitleName.setText(headline.trim());
                Constants.issueTrackName = headline.trim();
            }
        }
        // The static title view shows Constants.trackName, which holds the track headline,
        // rendered as HTML so any markup in it is formatted.
        textViewArticleTitle.setText(Html.fromHtml(Constants.trackName));
    }

    private void onClickForward() {
        textViewForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seeking is left to Util, which works on the shared player.
                util.mediaForward();
            }
        });
    }

    private void onClickRewind() {
        textViewRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                util.mediaRewind();
            }
        });
    }

    /**
     * Toggles the shared player. Pausing swaps in the play icon and stops the poller. Starting
     * swaps in the pause icon, restarts the poller, resets the seek bar max to the track duration
     * and binds the seek listener again.
     */
    private void onClickPlayPause() {
        textViewPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                    Constants.mediaPlayer.pause();
                    textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
                    mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
                } else if(Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying()){
                    Constants.mediaPlayer.start();
                    textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
                    mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                    seekBar.setMax(Constants.mediaPlayer.getDuration());
                    onChangeSeekBar();
                }
            }
        });
    }


    /**
     * Binds the listener that links the bar to the player. A user drag seeks the player, while
     * ticks from the poller only refresh the labels and saved prefs.
     */
    private void onChangeSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // A drag to or past the end wraps to the start. With a duration of 180000 ms,
                    // dragging to 180000 seeks to 0.
                    if (progress < Constants.mediaPlayer.getDuration()) {
                        Constants.mediaPlayer.seekTo(progress);
                    } else {
                        progress = 0;
                        Constants.mediaPlayer.seekTo(progress);
                    }
                }

                // While playing, every progress change writes position and duration to prefs as
                // strings. These are the values setMediaControlIfAudioPlaying reads back on the
                // next resume.
                if(Constants.mediaPlayer !=null && Constants.mediaPlayer.isPlaying()){
                    seekBar.setProgress(progress);
                    SharedPrefsBeanClass.getinstance().setMediaCurrentDuration(context, String.valueOf(progress));
                    SharedPrefsBeanClass.getinstance().setMediaTotalDuration(context, String.valueOf(Constants.mediaPlayer.getDuration()));

                    textViewMediaCurrentDuration.setText("(" +util.convertLongIntoTime(progress) + ")");
                    textViewPlayingAudio.setText("PLAYING AUDIO");
                    textViewMediaTotalDuration.setText("("+util.convertLongIntoTime(Constants.mediaPlayer.getDuration()) + ")");
                }
                // Registers the completion listener again on each progress change. A player
                // swapped in by a track change therefore gets one as soon as its progress moves.
                onAudioComplete();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Starts the foreground notification service only when audio exists and the service is not
     * already running, so repeated resumes do not start it twice.
     */
    private void showMediaPlayerNotification() {
        boolean isServiceRunning = util.isMyServiceRunning(NotificationService.class);
        if (!isServiceRunning && Constants.mediaPlayer != null) {
            Intent notificationIntent = new Intent(context, NotificationService.class);
            notificationIntent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
            context.startService(notificationIntent);
        }
    }

    /**
     * A non-empty fragment value in prefs sends the user straight to the article detail screen.
     */
    private void getDataFromIntent() {
        strFragment = SharedPrefsBeanClass.getinstance().getFragmentValue(context);
        if (strFragment != null && !strFragment.equals("")) {
            System.out.println(Constants.isFavoriteOrDownload);
            ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
            ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailActivity, true);
        }
    }

    /**
     * Clears the search screen's static result list before opening it, so results from an earlier
     * search are not shown.
     */
    private void onClickSearch() {
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.articlesList.clear();
                SearchActivity searchActivity = new SearchActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(searchActivity, true);
            }
        });
    }

    /**
     * Checks the whole current issue twice, once as favorites and once as downloads, and marks the
     * matching header icon. Constants.isFavoriteOrDownload is set to each kind in turn and reset
     * to "" afterwards. This method only ever selects icons; the arrows and the issue listener
     * reset them.
     */
    private void setImageIfIssueExists() {
        Constants.isFavoriteOrDownload = "Favorite";
        articleAddedMessage = util.isIssueExists(Constants.isFavoriteOrDownload, articlesList);
        if (articleAddedMessage.equals("Article already exists.")) {
            imageViewFavoriteUnselected.setBackground(getResources().getDrawable(R.drawable.img_favorite_selected));
        }

        Constants.isFavoriteOrDownload = "Download";
        articleAddedMessage = util.isIssueExists(Constants.isFavoriteOrDownload, articlesList);
        if (articleAddedMessage.equals("Article already exists.")) {
            imageViewDownloadUnselected.setBackground(getResources().getDrawable(R.drawable.img_download_selected));
        }
        Constants.isFavoriteOrDownload = "";
    }

    /**
     * When a primary specialty is saved in prefs and the spinner has been created before, that
     * name is matched. Otherwise the login user's primary specialty is matched and saved to prefs.
     * Matching ignores case and the last match wins. When nothing matches, the index and
     * specialtySelected keep their previous values.
     */
    private void getPrimarySpecialty() {
        if (!SharedPrefsBeanClass.getinstance().getPrimarySpecialty(context).equals("") && Tab_1_Activity.isSpecialtySpinnerCreated) {
            for (int i = 0; i < LoginActivity.userBean.getSpecialtyDataBeanList().size(); i++) {
                if (SharedPrefsBeanClass.getinstance().getPrimarySpecialty(context).equalsIgnoreCase(((SpecialtyDataBean) LoginActivity.userBean.getSpecialtyDataBeanList().get(i)).getSpecialty())) {
                    primarySpecialtyIndex = i;
                    specialtySelected = (SpecialtyDataBean) LoginActivity.userBean.getSpecialtyDataBeanList().get(i);
                }
            }
        } else {
            for (int i = 0; i < LoginActivity.userBean.getSpecialtyDataBeanList().size(); i++) {
                if (LoginActivity.userBean.getPrimarySpecialty().equalsIgnoreCase(((SpecialtyDataBean) LoginActivity.userBean.getSpecialtyDataBeanList().get(i)).getSpecialty())) {
                    primarySpecialtyIndex = i;
                    specialtySelected = (SpecialtyDataBean) LoginActivity.userBean.getSpecialtyDataBeanList().get(i);
                    SharedPrefsBeanClass.getinstance().setPrimarySpecialty(context, LoginActivity.userBean.getPrimarySpecialty());
                }
            }
        }
    }

    /**
     * An empty cached credit value triggers a GetUserCreditSummary call keyed by customer number.
     * Otherwise the header shows the cached count plus "annual credits earned".
     */
    private void getUserCreditSummary() {
        if (SharedPrefsBeanClass.getinstance().getThisYearCredit(context).equals("")) {
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            parameters.put("custno", LoginActivity.userBean.getCustNo());
            List<PropertyInfo> propertyInfoList = util.createRequest(parameters);
            BackgroundTask backgroundTask = new BackgroundTask(context, "GetUserCreditSummary", propertyInfoList);
            backgroundTask.execute();
        } else {
            customerNumberTextView.setText(SharedPrefsBeanClass.getinstance().getThisYearCredit(context) + " annual credits earned");
        }
    }

    /**
     * An empty cached name triggers a MyAccount call keyed by customer number. Otherwise the
     * header shows the cached name.
     */
    private void getUserDetail() {
        if (SharedPrefsBeanClass.getinstance().getCustomerName(context).equals("")) {
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            parameters.put("custno", LoginActivity.userBean.getCustNo());
            List<PropertyInfo> propertyInfoList = util.createRequest(parameters);
            BackgroundTask backgroundTask = new BackgroundTask(context, "MyAccount", propertyInfoList);
            backgroundTask.execute();
        } else {
            accountNameTextView.setText(SharedPrefsBeanClass.getinstance().getCustomerName(context));
        }
    }

    /**
     * Only starts the issue fetch. The issue spinner is filled later, in
     * BackgroundTask.onPostExecute.
     */
    private void loadData(SpecialtyDataBean specialtyDataBean) {
        //get the selected specialty and fetch respective articles
        LinkedHashMap<String, String> parameters = setRequestParameter(specialtyDataBean.getAudienceId());
        List<PropertyInfo> propertyInfoList = util.createRequest(parameters);

        BackgroundTask backgroundTask = new BackgroundTask(context, "GetIssuesByCurrentAudienceYear", propertyInfoList);
        backgroundTask.execute();
    }

    /**
     * LinkedHashMap keeps UserId before AudienceId, so the request properties keep that order.
     */
    private LinkedHashMap<String, String> setRequestParameter(String audienceID) {
        LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
        parameters.put("UserId", LoginActivity.userBean.getCustNo());
        parameters.put("AudienceId", audienceID);
        return parameters;
    }

    /**
     * Walks the SOAP envelope that org.json's XML conversion turned into nested objects, down to
     * the issue entries. Each entry becomes an IssuesDetail with its dataid and nested title, and
     * a missing key leaves that setter uncalled. Any exception ends the walk, and the issues
     * parsed so far are returned, possibly none.
     */
    private List<IssuesDetail> parseResponse(JSONObject jsonObject) {
        List<IssuesDetail> issuesListDetail = new ArrayList<IssuesDetail>();
        try {
            //Retrieve selected specialty
            // A specialty with one issue has one cprel_PubIssues, which comes out as an object.
            Object issues = jsonObject.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                    .getJSONObject("GetIssuesByCurrentAudienceYearResponse").getJSONObject("GetIssuesByCurrentAudienceYearResult")
                    .getJSONObject("root").get("cprel_PubIssues");
            // Several issues arrive as a JSONArray and a single one as a bare object, so both
            // become one array for the loop.
            JSONArray articleArray = issues instanceof JSONArray ? (JSONArray) issues : new JSONArray().put(issues);

            for (int i = 0; i < articleArray.length(); i++) {
                IssuesDetail issuesDetail = new IssuesDetail();
                JSONObject firstChild = (JSONObject) articleArray.get(i);
                if (firstChild.has("dataid"))
                    issuesDetail.setDataid(firstChild.getString("dataid"));

                // getJSONObject throws when the nested element is missing. That abandons every
                // later entry through the catch below.
                JSONObject secondChild = firstChild.getJSONObject("cprel_PubIssues");
                if (secondChild.has("title"))
                    issuesDetail.setTitle(secondChild.getString("title"));

                issuesListDetail.add(issuesDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return issuesListDetail;
    }

    /**
     * Looks up every view the fragment uses. It only styles the icons and dims the left issue
     * arrow; behaviour is attached in onResume.
     */
    private void getID() {
        this.seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        this.textViewMediaCurrentDuration = (TextView) view.findViewById(R.id.text_media_current_duration);
        this.textViewMediaTotalDuration = (TextView) view.findViewById(R.id.text_media_total_duration);
        this.textViewUpArrow = (TextView) view.findViewById(R.id.txt_player_up_arrow);
        this.textViewDownArrow = (TextView) view.findViewById(R.id.txt_player_down_arrow);
        this.textViewRewind = (TextView) view.findViewById(R.id.text_rewind);
        this.textViewForward = (TextView) view.findViewById(R.id.text_forward);
        this.textViewPlayPause = (TextView) view.findViewById(R.id.text_play_pause);
        this.textViewArticleTitleName = (TextView) view.findViewById(R.id.text_article_title_name);
        this.textViewArticleTitle = (TextView) view.findViewById(R.id.text_article_title_media_player);
        this.textViewPlayingAudio = (TextView) view.findViewById(R.id.text_playing_audio);
        this.textViewPlayPause.setTypeface(Util.typeface);
        this.textViewUpArrow.setTypeface(Util.typeface);
        this.textViewDownArrow.setTypeface(Util.typeface);
        this.layoutSearch = (RelativeLayout) view.findViewById(R.id.img_search);
        this.imageViewCreditUnselected = (ImageView) view.findViewById(R.id.image_view_credit_unselected);
        this.imageViewDownloadUnselected = (ImageView) view.findViewById(R.id.image_view_download_unselected);
        this.imageViewFavoriteUnselected = (ImageView) view.findViewById(R.id.image_view_favorite_unselected);
        this.listView = (LinearLayout) view.findViewById(R.id.list_view);
        this.spinnerIssue = (Spinner) view.findViewById(R.id.spinner_issue);
        this.spinnerSpecialty = (Spinner) view.findViewById(R.id.spinner_specialty);
        this.layoutLeftArrow = (LinearLayout) view.findViewById(R.id.layout_left_arrow);
        layoutImageLeftArrow = (ImageView) view.findViewById(R.id.layout_image_left_arrow);
        // Alpha runs from 0 to 255, so 50 shows the arrow as inactive. It starts dimmed as at the
        // first issue, and the issue listener sets both arrows on every selection.
        layoutImageLeftArrow.getBackground().setAlpha(50);

        layoutRightArrow = (LinearLayout) view.findViewById(R.id.layout_right_arrow);
        layoutImageRightArrow = (ImageView) view.findViewById(R.id.layout_image_right_arrow);
        this.accountNameTextView = (TextView) view.findViewById(R.id.account_txt_name);
        this.customerNumberTextView = (TextView) view.findViewById(R.id.account_txt_customer_number);
        this.layoutDownload = (RelativeLayout) view.findViewById(R.id.layout_download);
        this.layoutFavorite = (RelativeLayout) view.findViewById(R.id.layout_favorite);
        this.layoutCredit = (RelativeLayout) view.findViewById(R.id.layout_credit);
        this.layoutMediaController = (LinearLayout) view.findViewById(R.id.layout_media_controller);
        // If audio is already playing when the view is built, PlayerService is started with the
        // play action. Only the class of the PlayerService instance built here is used, to address
        // the intent.
        if (Constants.mediaPlayer != null) {
            if (Constants.mediaPlayer.isPlaying()) {
                PlayerService playerService = new PlayerService(layoutMediaController, context);
                Intent playIntent = new Intent(context, playerService.getClass());
                playIntent.setAction(Constants.ACTION.PLAY_ACTION);
                context.startService(playIntent);
            }
        }
    }

    /**
     * Moves to the previous issue. setSelection fires the issue listener, which fetches that
     * issue's articles and sets the arrow alphas. The header icons go back to unselected because
     * they described the old issue.
     */
    private void onClickLeftArrow() {
        layoutLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentIssueIndex > 0) {
                    currentIssueIndex = currentIssueIndex - 1;
                    spinnerIssue.setSelection(currentIssueIndex);
                    imageViewDownloadUnselected.setBackground(getResources().getDrawable(R.drawable.img_download));
                    imageViewFavoriteUnselected.setBackground(getResources().getDrawable(R.drawable.img_favorite));
                    imageViewCreditUnselected.setBackground(getResources().getDrawable(R.drawable.img_credit));
                    // Moving from index 1 to 0 dims the left arrow. Any other move leaves both
                    // arrows bright.
                    if (currentIssueIndex == 0) {
                        layoutImageLeftArrow.getBackground().setAlpha(50);
                    } else {
                        layoutImageLeftArrow.getBackground().setAlpha(255);
                        layoutImageRightArrow.getBackground().setAlpha(255);
                    }
                } else {
                    // At the first issue a click only keeps the left arrow dimmed and pins the
                    // index at 0.
                    layoutImageLeftArrow.getBackground().setAlpha(50);
                    currentIssueIndex = 0;
                }
            }
        });
    }

    /**
     * Moves to the next issue through the spinner, like the left arrow. With five issues, moving
     * from 3 to 4 reaches size minus 1 and dims the right arrow.
     */
    private void onClickRightArrow() {
        layoutRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentIssueIndex < issuesDetailList.size() - 1) {
                    currentIssueIndex = currentIssueIndex + 1;
                    spinnerIssue.setSelection(currentIssueIndex);
                    imageViewDownloadUnselected.setBackground(getResources().getDrawable(R.drawable.img_download));
                    imageViewFavoriteUnselected.setBackground(getResources().getDrawable(R.drawable.img_favorite));
                    imageViewCreditUnselected.setBackground(getResources().getDrawable(R.drawable.img_credit));

                    if (currentIssueIndex == issuesDetailList.size() - 1) {
                        layoutImageRightArrow.getBackground().setAlpha(50);
                    } else {
                        layoutImageRightArrow.getBackground().setAlpha(255);
                        layoutImageLeftArrow.getBackground().setAlpha(255);
                    }
                } else {
                    layoutImageRightArrow.getBackground().setAlpha(50);
                }
            }
        });
    }

    /**
     * Redraws every row from articlesList. It first takes a saved credit-taken value from prefs:
     * in all-quiz mode one shared value for every article, otherwise one per article ID. An empty
     * pref never overwrites the model. Afterwards the header icons are refreshed.
     */
    private void createArticleListView() {
        listView.removeAllViews();
        for (int index = 0; index < articlesList.size(); index++) {

            SavedArticleModel articleDetail = articlesList.get(index);

            System.out.println("CREDIT :" + articleDetail.getCredit());
            if (Constants.isAllQuiz) {
                String creditTaken = SharedPrefsBeanClass.getinstance().getAllQuizCreditTaken(context);
                if (!creditTaken.equals("")) {
                    articleDetail.setCreditTaken(creditTaken);
                }
            } else {
                String creditTaken = SharedPrefsBeanClass.getinstance().getCreditTaken(context,
                        articleDetail.getArticleID());
                if (!creditTaken.equals("")) {
                    articleDetail.setCreditTaken(creditTaken);
                }
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 10 px gap between rows.
            rowParams.topMargin = 10;
            LinearLayout rowLayout = articleListView(articleDetail, index);
            rowLayout.setLayoutParams(rowParams);
            listView.addView(rowLayout);
        }

        setImageIfIssueExists();
    }


    private void createSpecialtySpinnerData(List<Object> specialtyBeanList) {
        // Creating adapter for spinner
        arrayAdapter = new MyAdapter(context, R.layout.row_spinner, new String[specialtyBeanList.size()], specialtyBeanList);
        spinnerSpecialty.setAdapter(arrayAdapter);
        spinnerSpecialty.setSelection(primarySpecialtyIndex);

        // On the first pass the listener is attached at once, so the spinner's initial selection
        // fires it and starts the issue fetch.
        if (!isSpecialtySpinnerCreated) {
            onSpecialtySpinnerItemSelected();
        } else {
            // On later passes the issue spinner is rebuilt at once from the issues cached by the
            // previous fetch. The specialty listener is attached through post, so it is set in a
            // later message rather than during this resume.
            SharedPrefsBeanClass.getinstance().setAllQuizCreditTaken(context, "");
            List<Object> issueList = new ArrayList<Object>();
            issueList.addAll(issuesDetailList);
            createIssueSpinnerData(issueList);
            spinnerSpecialty.post(new Runnable() {
                @Override
                public void run() {
                    onSpecialtySpinnerItemSelected();
                }
            });
        }
    }

    /**
     * Installs the issue adapter. On the first pass the listener goes on at once, so the initial
     * selection fires the article fetch. On later passes the saved index is restored and the
     * cached articles are redrawn without a new fetch, and the listener is attached through post.
     */
    private void createIssueSpinnerData(List<Object> issuesDetailList) {
        // Creating adapter for spinner
        arrayAdapter = new MyAdapter(context, R.layout.row_spinner, new String[issuesDetailList.size()], issuesDetailList);
        spinnerIssue.setAdapter(arrayAdapter);
        if (!isIssuesSpinnerCreated) {
            onIssueSpinnerItemSelected();
        } else {
            SharedPrefsBeanClass.getinstance().setAllQuizCreditTaken(context, "");
            spinnerIssue.post(new Runnable() {
                @Override
                public void run() {
                    onIssueSpinnerItemSelected();
                }
            });
            spinnerIssue.setSelection(currentIssueIndex);
            createArticleListView();
        }
    }

    /**
     * On a specialty choice: clears the all-quiz credit pref and the current articles, picks the
     * specialty at the same position in the login user's list the spinner was built from, starts
     * again at the first issue and fetches its issues. The choice is saved as the primary
     * specialty, so getPrimarySpecialty preselects it on the next resume.
     */
    private void onSpecialtySpinnerItemSelected() {
        spinnerSpecialty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                SharedPrefsBeanClass.getinstance().setAllQuizCreditTaken(context, "");
                if (articlesList != null) {
                    articlesList.clear();
                }

                specialtySelected = (SpecialtyDataBean) LoginActivity.userBean.getSpecialtyDataBeanList().get(position);
                currentIssueIndex = 0;
                loadData(specialtySelected);
                isSpecialtySpinnerCreated = true;

                Debug.out("SELECTED SPECIALTY :" + specialtySelected.getSpecialty());
                SharedPrefsBeanClass.getinstance().setPrimarySpecialty(context, specialtySelected.getSpecialty());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * On an issue choice: clears the all-quiz credit pref and the articles, resets the three
     * header icons, records the index and the issue, and fetches the issue's articles. The call
     * passes an empty property list because the request travels in articleRequest.
     */
    private void onIssueSpinnerItemSelected() {
        spinnerIssue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPrefsBeanClass.getinstance().setAllQuizCreditTaken(context, "");
                if (articlesList != null) {
                    articlesList.clear();
                }

                imageViewDownloadUnselected.setBackground(getResources().getDrawable(R.drawable.img_download));
                imageViewFavoriteUnselected.setBackground(getResources().getDrawable(R.drawable.img_favorite));
                imageViewCreditUnselected.setBackground(getResources().getDrawable(R.drawable.img_credit));

                isIssuesSpinnerCreated = true;
                currentIssueIndex = position;
                // This reads the static issuesDetailList, the same list the spinner's items were
                // copied from, so the position indexes both alike.
                selectedIssue = (IssuesDetail) issuesDetailList.get(currentIssueIndex);

                Debug.out("SELECTED ISSUE :" + selectedIssue.getDataid());

                LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
                requestMap.put("issueid", selectedIssue.getDataid());
                requestMap.put("custno", LoginActivity.userBean.getCustNo());
                articleRequest = util.createArticleRequest(requestMap);
                List<PropertyInfo> requestParameters = new ArrayList<PropertyInfo>();
                BackgroundTask backgroundTask = new BackgroundTask(context, "GetCurrentIssueArticlewithCustNo", requestParameters);
                backgroundTask.execute();

                // Sets the arrow alphas for the new position. With a single issue, index 0 takes
                // the first branch, so the left arrow is dimmed and the right one stays bright.
                if (currentIssueIndex == 0) {
                    layoutImageLeftArrow.getBackground().setAlpha(50);
                    layoutImageRightArrow.getBackground().setAlpha(255);
                } else if (currentIssueIndex == issuesDetailList.size() - 1) {
                    layoutImageRightArrow.getBackground().setAlpha(50);
                    layoutImageLeftArrow.getBackground().setAlpha(255);
                } else {
                    layoutImageLeftArrow.getBackground().setAlpha(255);
                    layoutImageRightArrow.getBackground().setAlpha(255);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds one row split 85 to 15 by weight: headline, byline and a detail strip on the left,
     * the dots menu on the right. The model is stored as the view tag, and click handlers read it
     * back with getTag.
     */
    private LinearLayout articleListView(SavedArticleModel articleDetail, int index) {
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        rowLayout.setLayoutParams(rowParams);

        LinearLayout.LayoutParams articleLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        articleLayoutParams.weight = 85;
        LinearLayout articleLayout = new LinearLayout(context);
        articleLayout.setOrientation(LinearLayout.VERTICAL);
        articleLayout.setLayoutParams(articleLayoutParams);
        articleLayout.setPadding(10, 10, 10, 10);
        articleLayout.setTag(articleDetail);
        // Stamps the selected issue's title onto the model, so a later save or the detail screen
        // carries it.
        articleDetail.setArticleIssueName(selectedIssue.getTitle());
        // Opening an article leaves all-quiz mode, clears the save kind, starts the detail screen
        // at its first item and publishes the tapped model through the static
        // selectedSavedArticleModel.
        articleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isAllQuiz = false;
                Constants.isFavoriteOrDownload = "";
                ArticleDetailActivity.currentIssueIndex = 0;
                selectedSavedArticleModel = (SavedArticleModel) view.getTag();
                selectedSavedArticleModel.setArticleIssueName(selectedIssue.getTitle());
                selectedSavedArticleModel.setSpecialty(specialtySelected.getSpecialty());
                Debug.out("ARTICLE ID: " + selectedSavedArticleModel.getArticleID());
                ArticleDetailActivity articleDetailFragment = new ArticleDetailActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailFragment, true);
            }
        });

        TextView issueTV = new TextView(context);
        issueTV.setTextColor(Color.parseColor("#8F9195"));
        issueTV.setTextSize(12);
        TextView headLineTV = new TextView(context);
        headLineTV.setText(Html.fromHtml(articleDetail.getHeadline()));
        headLineTV.setTextColor(Color.parseColor("#009688"));
        headLineTV.setTextSize(14);
        TextView bylineTV = new TextView(context);
        bylineTV.setText(Html.fromHtml(articleDetail.getByline()));
        bylineTV.setTextColor(Color.parseColor("#9B9B9B"));
        bylineTV.setTextSize(14);
        LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout detailLayout = new LinearLayout(context);
        detailLayout.setOrientation(LinearLayout.HORIZONTAL);
        detailLayout.setLayoutParams(detailLayoutParams);
        detailLayout.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textParam.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout creditLayout = new LinearLayout(context);
        creditLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView creditTV = new TextView(context);
        creditTV.setText(articleDetail.getCredit());
        creditTV.setTextColor(Color.WHITE);
        creditTV.setLayoutParams(textParam);
        creditTV.setTextSize(14);
        creditTV.setPadding(6, 6, 6, 6);
        LinearLayout.LayoutParams keyImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        keyImgParams.width = 52;
        keyImgParams.height = 25;
        keyImgParams.leftMargin = 30;
        keyImgParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView keyImgView = new ImageView(context);
        keyImgView.setLayoutParams(keyImgParams);
        keyImgView.setBackgroundResource(R.drawable.key_selected);
        LinearLayout.LayoutParams creditImgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView creditImgView = new ImageView(context);
        creditImgParams.width = 52;
        creditImgParams.height = 42;
        creditImgParams.leftMargin = 10;
        creditImgParams.gravity = Gravity.CENTER_VERTICAL;
        creditImgView.setLayoutParams(creditImgParams);
        creditImgView.setBackgroundResource(R.drawable.img_credit_tab_selected);
        // An empty creditTaken gives the plain credit pill. Any other value gives the taken style
        // with the credit icon ahead of the number.
        if (articleDetail.getCreditTaken().equals("")) {
            creditLayout.setBackgroundResource(R.drawable.row_bg_shape);
        } else {
            creditLayout.setBackgroundResource(R.drawable.row_bg_shape_taken);
            creditLayout.addView(creditImgView);
        }
        creditLayout.addView(creditTV);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgView = new ImageView(context);
        imgParams.width = 50;
        imgParams.height = 42;
        imgParams.leftMargin = 30;
        imgParams.gravity = Gravity.CENTER_VERTICAL;
        imgView.setLayoutParams(imgParams);
        imgView.setBackgroundResource(R.drawable.bitmap);
        TextView specialtyTypeTV = new TextView(context);
        specialtyTypeTV.setText(specialtySelected.getSpecialty());
        specialtyTypeTV.setTextColor(Color.parseColor("#8F9195"));
        specialtyTypeTV.setTextSize(10);
        specialtyTypeTV.setLayoutParams(textParam);
        specialtyTypeTV.setPadding(20, 0, 0, 0);
        detailLayout.addView(creditLayout);
        // The key icon appears only for key articles. The image icon appears unless the image
        // field equals "NA", ignoring case.
        if (articleDetail.isKey()) {
            detailLayout.addView(keyImgView);
        }
        if (!articleDetail.getImage().equalsIgnoreCase("NA")) {
            detailLayout.addView(imgView);
        }
        detailLayout.addView(specialtyTypeTV);
        String issueName = selectedIssue.getTitle();
        if (issueName != null) {
            issueName = issueName.substring(issueName.indexOf("-") + 1, issueName.length()).trim();
            issueTV.setText(issueName);
        }

        articleLayout.addView(headLineTV);
        articleLayout.addView(bylineTV);
        articleLayout.addView(detailLayout);
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        menuLayoutParams.weight = 15;
        LinearLayout menuLayout = new LinearLayout(context);
        menuLayout.setLayoutParams(menuLayoutParams);
        menuLayout.setGravity(Gravity.CENTER);
        menuLayout.setTag(articleDetail);
        LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView imgMenu = new TextView(context);
        imgMenu.setLayoutParams(imgParam);
        imgMenu.setText(getString(R.string.font_awesome_dot_menu));
        imgMenu.setTypeface(Util.typeface);
        imgMenu.setTag(articleDetail);
        imgMenu.setTextColor(Color.parseColor("#009688"));
        imgMenu.setTextSize(35);
        // Every row starts with the dots icon and a "popup" tag. The map below overrides that for
        // the one article whose menu is open.
        articleDetail.setPopupTag("popup");

        // After tapping article A's menu the map holds {A: "close"}. The rebuild then draws A with
        // the cross and tag "close", so the next tap on A takes the closing branch.
        if (!menuStateMap.isEmpty()) {
            String popTag = menuStateMap.get(articleDetail.getArticleID());
            if (popTag != null) {
                if (popTag.equals("close")) {
                    imgMenu.setText(getString(R.string.font_awesome_cross_icon));
                    articleDetail.setPopupTag("close");
                } else {
                    imgMenu.setText(getString(R.string.font_awesome_dot_menu));
                    articleDetail.setPopupTag("popup");
                }
            }
        }

        // Toggles this row's popup. Opening dismisses any popup still showing, then shows a new
        // one under the dots and records "close" for the article. Closing dismisses it and records
        // "popup". isAllDownload is set to "false" first, so popup actions save only this article.
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAllDownload = "false";
                selectedSavedArticleModel = (SavedArticleModel) view.getTag();
                menuStateMap.clear();
                popupStatus = selectedSavedArticleModel.getPopupTag();
                if (popupStatus.equalsIgnoreCase("popup")) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    imgMenu.setText(getString(R.string.font_awesome_cross_icon));
                    createDialog(imgMenu);
                    selectedSavedArticleModel.setPopupTag("close");
                    menuStateMap.put(selectedSavedArticleModel.getArticleID(), "close");
                } else {
                    imgMenu.setText(getString(R.string.font_awesome_dot_menu));
                    dialog.dismiss();
                    selectedSavedArticleModel.setPopupTag("popup");
                    menuStateMap.put(selectedSavedArticleModel.getArticleID(), "popup");
                }
                // All rows are rebuilt, so the icon set above is replaced by what menuStateMap
                // dictates on the new row views.
                createArticleListView();
            }
        });
        menuLayout.addView(imgMenu);
        rowLayout.addView(articleLayout);
        rowLayout.addView(menuLayout);
        return rowLayout;
    }

    /**
     * A non-empty result from util.isArticleExists means the article is already stored under that
     * kind, so its popup icon is shown selected.
     */
    private void setDownloadAndFavoriteIconIfAdded(SavedArticleModel articleDetail, ImageView imgFavorite,
                                                   ImageView imageDownload) {
        articleAddedMessage = util.isArticleExists("Favorite", articleDetail);
        if (!articleAddedMessage.equals("")) {
            imgFavorite.setBackground(getResources().getDrawable(R.drawable.img_favorite_selected));
        }

        articleAddedMessage = util.isArticleExists("Download", articleDetail);
        if (!articleAddedMessage.equals("")) {
            imageDownload.setBackground(getResources().getDrawable(R.drawable.img_download_selected));
        }
    }

    /**
     * Inflates the row menu as a full-width PopupWindow dropped below the dots. Download and
     * favorite save only selectedSavedArticleModel through DownloadAsync, because the menu click
     * set isAllDownload to "false". Credit opens the detail screen without saving.
     */
    private void createDialog(final TextView rowMenu) {
        viewpopup = getLayoutInflater().inflate(R.layout.popup, null);
        dialog = new PopupWindow(viewpopup);
        dialog.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.showAsDropDown(rowMenu, 0, 0);

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.setElevation(5);
        }

        RelativeLayout layoutDownload = (RelativeLayout) viewpopup.findViewById(R.id.popup_download);

        layoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("SINGLE ARTICLE :" + selectedSavedArticleModel.getHeadline());
                Constants.isAllQuiz = false;
                // The kind must be set before DownloadAsync runs: both the background save and
                // onPostExecute branch on Constants.isFavoriteOrDownload.
                Constants.isFavoriteOrDownload = "Download";
                dialog.dismiss();
                rowMenu.setText(getString(R.string.font_awesome_dot_menu));
                popupStatus = "popup";
                menuStateMap.clear();
                new DownloadAsync().execute();
                util.trackEventOnFlurryWithParams(getString(R.string.article_downloaded), selectedSavedArticleModel);
            }
        });

        RelativeLayout layoutPopupFavorite = (RelativeLayout) viewpopup.findViewById(R.id.popup_favorite);

        layoutPopupFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("SINGLE ARTICLE :" + selectedSavedArticleModel.getHeadline());
                Constants.isAllQuiz = false;
                Constants.isFavoriteOrDownload = "Favorite";
                dialog.dismiss();
                rowMenu.setText(getString(R.string.font_awesome_dot_menu));
                popupStatus = "popup";
                menuStateMap.clear();
                new DownloadAsync().execute();
                util.trackEventOnFlurryWithParams(getString(R.string.article_added_to_favorite), selectedSavedArticleModel);
            }
        });

        RelativeLayout layoutCredit = (RelativeLayout) viewpopup.findViewById(R.id.popup_img_credit);

        layoutCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isAllQuiz = false;
                // Clearing the kind keeps the detail screen from treating this as a favorite or
                // download flow.
                Constants.isFavoriteOrDownload = "";
                Debug.out("ARTICLE ID: " + selectedSavedArticleModel.getArticleID());
                rowMenu.setText(getString(R.string.font_awesome_dot_menu));
                popupStatus = "popup";
                menuStateMap.clear();
                createArticleListView();
                ArticleDetailActivity articleDetailFragment = new ArticleDetailActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailFragment, true);
                dialog.dismiss();
            }
        });

        ImageView imgFavorite = (ImageView) viewpopup.findViewById(R.id.image_view_favorite_unselected_popup);
        ImageView imageDownload = (ImageView) viewpopup.findViewById(R.id.image_view_download_unselected_popup);

        // Sets the popup's icons from what is already stored for this article.
        setDownloadAndFavoriteIconIfAdded(selectedSavedArticleModel, imgFavorite, imageDownload);
    }

    /**
     * Saves the whole issue as downloads. The icon turns selected at once, but the save runs only
     * when util.isIssueExists returns exactly "Article does not exists.".
     */
    private void onClickDownload() {
        layoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAllDownload = "true";
                Constants.isFavoriteOrDownload = "Download";
                imageViewDownloadUnselected.setBackground(getResources().getDrawable(R.drawable.img_download_selected));
                articleAddedMessage = util.isIssueExists(Constants.isFavoriteOrDownload, articlesList);
                if (articleAddedMessage.equals("Article does not exists.")) {
                    new DownloadAsync().execute();
                }
            }
        });
    }

    /**
     * Saves the whole issue as favorites, under the same exact-text check as the download button.
     */
    private void onClickFavorite() {
        layoutFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAllDownload = "true";
                Constants.isFavoriteOrDownload = "Favorite";
                imageViewFavoriteUnselected.setBackground(getResources().getDrawable(R.drawable.img_favorite_selected));
                articleAddedMessage = util.isIssueExists(Constants.isFavoriteOrDownload, articlesList);
                if (articleAddedMessage.equals("Article does not exists.")) {
                    new DownloadAsync().execute();
                    util.trackEventOnFlurryWithParams(getString(R.string.article_added_to_favorite), articlesList);
                }
            }
        });
    }

    /**
     * The issue-wide quiz is allowed only while no article in the issue has credit taken. It then
     * enters all-quiz mode and saves the issue under the "Credit" kind, and DownloadAsync opens
     * the detail screen when done.
     */
    private void onClickCreditCheck() {
        layoutCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canTakeAllQuiz()) {
                    Constants.isAllQuiz = true;
                    isAllDownload = "true";
                    Constants.isFavoriteOrDownload = "Credit";
                    ArticleDetailActivity.currentIssueIndex = 0;
                    imageViewCreditUnselected.setImageResource(R.drawable.img_credit_selected);
                    new DownloadAsync().execute();
                } else {
                    util.alertboxConnectivity("Alert!",
                            "You have completed a portion of this issue quiz, please go to an article to earn credit.");
                }
            }
        });
    }

    /**
     * Runs a save off the UI thread behind a progress dialog that cannot be cancelled. Completion
     * work branches on Constants.isFavoriteOrDownload as it stands when the task ends, so nothing
     * should change that value while the task runs.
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
        protected Void doInBackground(Void... voids) {
            // The save's result message is written to the shared field from the background thread.
            articleAddedMessage = saveDownloadArticle();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgress.dismiss();

            // Only the download kind hands the saved records to util.downloadOffline for offline
            // fetching.
            if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download")) {
                util.downloadOffline();
                util.trackEventOnFlurryWithParams(getString(R.string.article_downloaded), articlesList);
            }

            // The credit kind moves on to the detail screen once the issue is stored.
            if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
                ArticleDetailActivity articleDetailFragment = new ArticleDetailActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailFragment, true);
            }

            // Every kind ends by redrawing the rows, which also refreshes the header icons.
            createArticleListView();
        }
    }

    /**
     * In whole-issue mode, deletes every stored record of the active kind through the
     * SavedArticleModel helper. saveDownloadArticle calls it only for credit, so a new credit
     * issue replaces the previous one.
     */
    private void deleteAllArticleFromDB() {
        if (isAllDownload.equalsIgnoreCase("true")) {
            if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download")) {
                savedArticleModel.DeleteAllArticleRecords(Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE);
            } else if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
                savedArticleModel.DeleteAllArticleRecords(Constants.IS_CREDIT_KEY, Constants.IS_CREDIT_VALUE);
            } else if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Favorite")) {
                savedArticleModel.DeleteAllArticleRecords(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE);
            }
        }
    }

    /**
     * Uses a fresh SavedArticleModel as the database helper. For each target article it asks
     * whether a record already exists under the key and value Util gives for the active kind, and
     * saves only missing ones. Whole-issue mode returns the success text if at least one article
     * was saved, otherwise "". Single mode returns the added text or "Article already exists.".
     */
    private String saveDownloadArticle() {
        String message = "";
        String key;
        String value;
        List<SavedArticleModel> articleList = new ArrayList<SavedArticleModel>();
        savedArticleModel = new SavedArticleModel();

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
            deleteAllArticleFromDB();
        }
        /* Empties the folder used for storing audio files */
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/OakstoneArticle");
        // This runs for every kind before any record is saved.
        util.emptyDirectory(directory);

        if (isAllDownload.equalsIgnoreCase("true")) {
            // isArticleExist is called on whatever savedArticleModel holds, and saveArticleDetails
            // replaces that object after each save.
            for (int i = 0; i < articlesList.size(); i++) {
                key = util.getKeyForArticleExists();
                value = util.getValueForArticleExists();
                boolean isArticleExists = savedArticleModel.isArticleExist(articlesList.get(i).getArticleID(), key, value);
                if (!isArticleExists) {
                    saveArticleDetails(articlesList.get(i));
                    message = "Issue has beed added successfully.";
                }
            }
        } else {
            key = util.getKeyForArticleExists();
            value = util.getValueForArticleExists();
            boolean isArticleExists = savedArticleModel.isArticleExist(selectedSavedArticleModel.getArticleID(), key, value);
            if (!isArticleExists) {
                saveArticleDetails(selectedSavedArticleModel);
                message = "Article has been added successfully.";
            } else {
                message = "Article already exists.";
            }
        }
        return message;
    }

    /**
     * Sets the flag matching the active kind on the given model, then saves the same object.
     */
    private void updateArticleDetails(SavedArticleModel selectedSavedArticleModel) {
        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download")) {
            selectedSavedArticleModel.setIsDownload(Constants.isFavoriteOrDownload);
        }

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
            selectedSavedArticleModel.setIsCredit(Constants.isFavoriteOrDownload);
        }

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Favorite")) {
            selectedSavedArticleModel.setIsFavorite(Constants.isFavoriteOrDownload);
        }
        selectedSavedArticleModel.save();
    }

    /**
     * Copies every field into a new record, so the list item itself is never the one saved. The
     * record is then tagged with the active kind and the selected issue's title and specialty, and
     * stored. A download also starts with audio status in progress.
     */
    public void saveArticleDetails(SavedArticleModel savedArticleModel) {
        this.savedArticleModel = new SavedArticleModel();
        this.savedArticleModel.setArticleID(savedArticleModel.getArticleID());
        this.savedArticleModel.setCreditTaken(savedArticleModel.getCreditTaken());
        this.savedArticleModel.setDeck(savedArticleModel.getDeck());
        this.savedArticleModel.setCredit(savedArticleModel.getCredit());
        this.savedArticleModel.setEndDate(savedArticleModel.getEndDate());
        this.savedArticleModel.setCreditTerminationDate(savedArticleModel.getCreditTerminationDate());
        this.savedArticleModel.setAlternativeUrl(savedArticleModel.getAlternativeUrl());
        this.savedArticleModel.setCaption(savedArticleModel.getCaption());
        this.savedArticleModel.setIntegrationId(savedArticleModel.getIntegrationId());
        this.savedArticleModel.setTaxonomySubset1(savedArticleModel.getTaxonomySubset1());
        this.savedArticleModel.setTaxonomySubset2(savedArticleModel.getTaxonomySubset2());
        this.savedArticleModel.setTaxonomySubset3(savedArticleModel.getTaxonomySubset3());
        this.savedArticleModel.setTitle(savedArticleModel.getTitle());
        this.savedArticleModel.setIssue(savedArticleModel.getIssue());
        this.savedArticleModel.setSummary(savedArticleModel.getSummary());
        this.savedArticleModel.setLegacyData(savedArticleModel.getLegacyData());
        this.savedArticleModel.setQuizCode(savedArticleModel.getQuizCode());
        this.savedArticleModel.setAuthors(savedArticleModel.getAuthors());
        this.savedArticleModel.setKeywords(savedArticleModel.getKeywords());
        this.savedArticleModel.setAudiences(savedArticleModel.getAudiences());
        this.savedArticleModel.setPubMedId(savedArticleModel.getPubMedId());
        this.savedArticleModel.setMeshCodes(savedArticleModel.getMeshCodes());
        this.savedArticleModel.setArticleAuthorEmail(savedArticleModel.getArticleAuthorEmail());
        this.savedArticleModel.setByline(savedArticleModel.getByline());
        this.savedArticleModel.setQuizQuestionNumber(savedArticleModel.getQuizQuestionNumber());
        this.savedArticleModel.setTaxonomy(savedArticleModel.getTaxonomy());
        this.savedArticleModel.setRoles(savedArticleModel.getRoles());
        this.savedArticleModel.setAudioFile(savedArticleModel.getAudioFile());
        this.savedArticleModel.setImage(savedArticleModel.getImage());
        this.savedArticleModel.setHeadline(savedArticleModel.getHeadline());
        this.savedArticleModel.setArticleAuthor(savedArticleModel.getArticleAuthor());
        this.savedArticleModel.setRelatedQuestions(savedArticleModel.getRelatedQuestions());
        this.savedArticleModel.setCardIdNumber(savedArticleModel.getCardIdNumber());
        this.savedArticleModel.setQuizQuestion(savedArticleModel.getQuizQuestion());
        this.savedArticleModel.setPearl(savedArticleModel.getPearl());
        this.savedArticleModel.setCitation(savedArticleModel.getCitation());
        this.savedArticleModel.setDocument(savedArticleModel.getDocument());
        this.savedArticleModel.setBodyCopy(savedArticleModel.getBodyCopy());
        this.savedArticleModel.setTaxonomySubsetFormat(savedArticleModel.getTaxonomySubsetFormat());
        this.savedArticleModel.setCopyRight(savedArticleModel.getCopyRight());
        this.savedArticleModel.setVideoFile(savedArticleModel.getVideoFile());
        this.savedArticleModel.setAGDCode(savedArticleModel.getAGDCode());
        this.savedArticleModel.setStartDate(savedArticleModel.getStartDate());
        this.savedArticleModel.setIsEnabled(savedArticleModel.isEnabled());
        this.savedArticleModel.setIsKey(savedArticleModel.isKey());

        // A null subcredit is stored as "".
        if (savedArticleModel.getSubcredit() != null) {
            this.savedArticleModel.setSubcredit(savedArticleModel.getSubcredit());
        } else {
            this.savedArticleModel.setSubcredit("");
        }
        this.savedArticleModel.setCredit(savedArticleModel.getCredit());
        this.savedArticleModel.setAnswer(savedArticleModel.isAnswer());
        this.savedArticleModel.setCode(savedArticleModel.getCode());
        this.savedArticleModel.setFacultyAffiliation(savedArticleModel.getFacultyAffiliation());
        this.savedArticleModel.setDental(savedArticleModel.getDental());
        this.savedArticleModel.setArticleAdded(savedArticleModel.isArticleAdded());
        this.savedArticleModel.setArticleQuizAnswer(savedArticleModel.isArticleQuizAnswer());
        this.savedArticleModel.setCurrentlyPlaying(savedArticleModel.isCurrentlyPlaying());
        this.savedArticleModel.setArticleQuestionAnswered(savedArticleModel.isArticleQuestionAnswered());
        this.savedArticleModel.setArticleQuestionId(savedArticleModel.getArticleQuestionId());

        this.savedArticleModel.setArticleAudioFilePath(savedArticleModel.getArticleAudioFilePath());
        // Starts with the audio marked as not downloaded.
        this.savedArticleModel.setDownloadArticleAudio(false);

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download")) {
            this.savedArticleModel.setIsDownload(Constants.isFavoriteOrDownload);
            this.savedArticleModel.setDownloadArticleAudioStatus(Util.DOWNLOAD_INPROGRESS);
        }

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
            this.savedArticleModel.setIsCredit(Constants.isFavoriteOrDownload);
        }

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Favorite")) {
            this.savedArticleModel.setIsFavorite(Constants.isFavoriteOrDownload);
        }

        this.savedArticleModel.setArticleIssueName(selectedIssue.getTitle());
        this.savedArticleModel.setSingleQuiz(false);
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int before widening to long.
        // A current time of 1,000,000 ms gives an expiry of 86,401,000.
        long oneDayMillis = 1000 * 60 * 60 * 24;
        long expireDateTs = Calendar.getInstance().getTimeInMillis() + oneDayMillis;//24h from now
        this.savedArticleModel.setArticleExpiredAt(expireDateTs);
        System.out.println("SPECIALITY WHILE DOWNLOADIN: "+specialtySelected.getSpecialty());
        this.savedArticleModel.setSpecialty(Tab_1_Activity.specialtySelected.getSpecialty());
        this.savedArticleModel.save();
    }

    /**
     * One task class for four SOAP methods, chosen by METHOD_NAME. doInBackground stores the
     * parsed results in shared fields or through Util, and onPostExecute updates the views for the
     * same method. Exceptions are printed and swallowed, and the raw response is returned, which
     * stays "" for the article method.
     */
    public class BackgroundTask extends AsyncTask<Void, Void, String> {
        private Context mContext;
        private Util util;
        ProgressDialog mProgress;
        String METHOD_NAME;

        List<PropertyInfo> propertyInfoList;

        public BackgroundTask(Context context, String method, List<PropertyInfo> requestParameters) {
            mContext = context;
            METHOD_NAME = method;
            propertyInfoList = requestParameters;
            util = new Util(mContext);
        }

        @Override
        public void onPreExecute() {
            mProgress = new ProgressDialog(mContext);
            mProgress.setMessage("Please wait...");
            mProgress.show();
            mProgress.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... params) {
            String serviceResponse = "";
            try {
                JSONObject jsonObject = null;
                // The article method sends the prebuilt articleRequest through connectToWebSvc and
                // gets model objects back directly. The other methods send the property list and
                // convert the XML reply to JSON for parsing.
                if (METHOD_NAME.equalsIgnoreCase("GetCurrentIssueArticlewithCustNo")) {
                    // Replaces the static list from the background thread. onPostExecute then
                    // reads it on the UI thread.
                    articlesList = util.connectToWebSvc(articleRequest, METHOD_NAME);
                    Debug.out("ARTICLE LIST SIZE: "+articlesList.get(0).getArticleID());
                } else {
                    serviceResponse = util.getDataFromServer(METHOD_NAME, propertyInfoList, mProgress);
                    jsonObject = XML.toJSONObject(serviceResponse);
                }

                if (METHOD_NAME.equalsIgnoreCase("GetIssuesByCurrentAudienceYear")) {
                    issuesDetailList = parseResponse(jsonObject);
                }

                if (METHOD_NAME.equalsIgnoreCase("MyAccount")) {
                    util.parseResponseMyAccount(jsonObject);
                }

                if (METHOD_NAME.equalsIgnoreCase("GetUserCreditSummary")) {
                    util.parseResponseGetUserCreditSummary(jsonObject);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return serviceResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            mProgress.dismiss();
            if (METHOD_NAME.equalsIgnoreCase("GetIssuesByCurrentAudienceYear")) {
                // A null issue list, left when the fetch failed before assignment, shows nothing.
                // An empty one shows an alert. Otherwise the issues fill the issue spinner.
                dataList = new ArrayList<Object>();
                if (issuesDetailList != null) {
                    if (!issuesDetailList.isEmpty()) {
                        dataList.addAll(issuesDetailList);
                        createIssueSpinnerData(dataList);
                    } else {
                        util.alertboxConnectivity("Alert!", "It looks like something went wrong, Please refreshed your screen again.");
                    }
                }
            }

            // Shows the name the MyAccount parse stored on the user bean and caches it in prefs,
            // so getUserDetail skips the network next time.
            if (METHOD_NAME.equalsIgnoreCase("MyAccount")) {
                accountNameTextView.setText(LoginActivity.userBean.getFirstName() + " " +
                        LoginActivity.userBean.getLastName());
                SharedPrefsBeanClass.getinstance().setCustomerName(context, LoginActivity.userBean.getFirstName() + " " +
                        LoginActivity.userBean.getLastName());
            }

            // The header reads the year credit value from prefs, and the credit summary built from
            // the user bean's year total is cached too.
            if (METHOD_NAME.equalsIgnoreCase("GetUserCreditSummary")) {
                customerNumberTextView.setText(
                        SharedPrefsBeanClass.getinstance().getThisYearCredit(context) + " annual credits earned");
                SharedPrefsBeanClass.getinstance().setCreditSummary(context, LoginActivity.userBean.getOakstoneYeartotalCredits() + " annual credits earned");
            }

            // Draws the rows only for a non-empty article list, alerts on an empty one, and does
            // nothing when the list is null.
            if (METHOD_NAME.equalsIgnoreCase("GetCurrentIssueArticlewithCustNo")) {
                if (articlesList != null) {
                    if (!articlesList.isEmpty()) {
                        createArticleListView();
                    } else {
                        util.alertboxConnectivity("Alert!",
                                "It looks like something went wrong, Please refreshed your screen again.");
                    }
                }
            }
        }
    }

    private void onListScroll() {
    }

    /**
     * Closes any open row popup, and records in prefs that the tab is no longer clicked.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The seek bar poller stops with the screen; onResume starts it again while playing.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        SharedPrefsBeanClass.getinstance().setTabClick(context, "false");
    }

    /**
     * True only when every article's creditTaken is empty. An empty issue also returns true.
     */
    private boolean canTakeAllQuiz() {
        for (int i = 0; i < articlesList.size(); i++) {
            if (!articlesList.get(i).getCreditTaken().equals("")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Steps back one track in the playing list and plays it. The labels are reset first, while
     * Constants.mediaPlayer is still set, because resetMediaPlayerPosition only touches the views
     * when a player exists. At the first track the index is pinned at 0.
     */
    private void onClickMediaPlayerLeftArrow() {
        layoutMediaPlayerLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ArticleDetailActivity.currentMediaIndex > 0) {
                    ArticleDetailActivity.currentMediaIndex -= 1;
                    savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
                    resetMediaPlayerPosition();
                    util.killMediaPlayer();
                    changeMediaTrack();
                    setMediaDetailData(savedArticleModel);
                } else {
                    ArticleDetailActivity.currentMediaIndex = 0;
                }
            }
        });
    }

    /**
     * Steps forward one track with the same order of steps as the left arrow. At the last track
     * the click does nothing, with no wrap around.
     */
    private void onClickMediaPlayerRightArrow() {
        System.out.println("PLAYING LIST SIZE: "+Constants.playingArticleList);
        layoutMediaPlayerRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ArticleDetailActivity.currentMediaIndex < Constants.playingArticleList.size() - 1) {
                    ArticleDetailActivity.currentMediaIndex += 1;
                    savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
                    resetMediaPlayerPosition();
                    util.killMediaPlayer();
                    changeMediaTrack();
                    setMediaDetailData(savedArticleModel);
                }
            }
        });
    }

    /**
     * Replaces the shared player with a new one for the current track, starts it, and rebinds the
     * poller and seek bar to it. An empty audio path shows the connection toast, and any exception
     * is printed.
     */
    private void changeMediaTrack() {
        try {
            Constants.trackName = savedArticleModel.getHeadline();
            String strAudioFile = "";
            Constants.mediaPlayer = new MediaPlayer();
            if (savedArticleModel != null) {
                // Online, the track streams from the media host with spaces in the stored path
                // encoded. For example, "/audio/my file.mp3" becomes "/audio/my%20file.mp3".
                // Offline, the saved local file path is used.
                if (Constants.networkFlag)
                    strAudioFile = "http://www.media-host.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20");
                else
                    strAudioFile = savedArticleModel.getArticleAudioFilePath();
            }

            if (!strAudioFile.equals("")) {
                Debug.out("AUDIO FILE :" + strAudioFile);
                Constants.mediaPlayer.setDataSource(strAudioFile);
                Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepare is synchronous, so getDuration below already returns the real track
                // length.
                Constants.mediaPlayer.prepare();
                Constants.mediaPlayer.start();

                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));

                if (Constants.mediaPlayer != null) {
                    if (Constants.mediaPlayer.isPlaying()) {
                        textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(Constants.mediaPlayer.getDuration()) + ")");
                    }
                }

                int audioProgressTime = Constants.mediaPlayer.getDuration();
                seekBar.setMax(audioProgressTime);
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);

                onChangeSeekBar();

                // The play state map keeps only the current article, marked "PLAY".
                Constants.playPauseStateMap.clear();
                Constants.playPauseStateMap.put(savedArticleModel.getArticleID(), "PLAY");
            } else {
                Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the labels, icon and seek bar before a track change, but only when a player exists.
     */
    private void resetMediaPlayerPosition() {
        if (Constants.mediaPlayer != null) {
            this.textViewMediaCurrentDuration.setText("(00:00)");
            this.textViewMediaTotalDuration.setText("(00:00)");
            this.textViewPlayingAudio.setText("PLAY AUDIO");
            this.textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
            this.seekBar.setProgress(0);
        }
    }

    /**
     * Sets the end-of-track handler on the current player. It advances the index, and if another
     * track exists it releases this player and starts the next one. With three tracks, finishing
     * index 2 makes it 3, which is not below 3, so the index goes back to 0 and playback stops.
     */
    public void onAudioComplete() {
        if (Constants.mediaPlayer != null) {
            Constants.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ArticleDetailActivity.currentMediaIndex += 1;
                    if (ArticleDetailActivity.currentMediaIndex < Constants.playingArticleList.size()) {
                        util.killMediaPlayer();
                        autoPlayAudioOnComplete();
                    } else {
                        ArticleDetailActivity.currentMediaIndex = 0;
                    }
                }
            });
        }
    }

    /**
     * Like changeMediaTrack, streams from the network when online and plays the saved file
     * otherwise.
     */
    private void autoPlayAudioOnComplete() {
        // Reads the track at the already advanced index and builds a new player. If setDataSource
        // or prepare throws, the new unstarted player stays in Constants.mediaPlayer and the error
        // is printed.
        try {
            savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
            Constants.trackName = savedArticleModel.getHeadline();
            String strAudioFile = Constants.networkFlag ? "http://www.media-host.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20") : savedArticleModel.getArticleAudioFilePath();
            Constants.mediaPlayer = new MediaPlayer();
            Constants.mediaPlayer.setDataSource(strAudioFile);
            Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Constants.mediaPlayer.prepare();
            Constants.mediaPlayer.start();
            // Resets the bar for the new track, restarts the poller and refreshes the title views.
            seekBar.setMax(Constants.mediaPlayer.getDuration());
            textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(Constants.mediaPlayer.getDuration()) + ")");
            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
            setMediaDetailData(savedArticleModel);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
