/*
 * Runs an article search screen inside a tab container. A keyword is either typed in the search
 * box or tapped from the saved previous searches. It is sent with a page number and two filters to
 * a web service on a BackgroundTask, and the returned pages build up in the static articlesList
 * that CustomAdapterSearch draws. Scrolling to the bottom asks for the next page, while the
 * specialty and credit spinners, built from a keyword's first page, restart the search at page 1.
 * Each result row opens a popup to favorite, download or open the article through DownloadAsync,
 * which fetches full details and then saves them or switches to the detail fragment. A mini audio
 * player shares global player state from Constants, polls the position into the seek bar and
 * advances through playingArticleList when a track ends.
 */
package com.renrovel.oakstone;

import static com.renrovel.oakstone.ArticleDetailActivity.currentMediaIndex;
import static com.renrovel.utility.Constants.isAllQuiz;
import static com.renrovel.utility.Constants.isFavoriteOrDownload;
import static com.renrovel.utility.Constants.issueTrackName;
import static com.renrovel.utility.Constants.mediaPlayer;
import static com.renrovel.utility.Constants.networkFlag;
import static com.renrovel.utility.Constants.playPauseStateMap;
import static com.renrovel.utility.Constants.playingArticleList;
import static com.renrovel.utility.Constants.trackName;
import static com.renrovel.utility.Util.typeface;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.CreditBean;
import com.renrovel.Bean.RecentSearchModel;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.Bean.SearchDataBean;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Debug;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that keeps search paging, filter and popup state in fields, which the listeners and
 * AsyncTasks below read and change on the UI thread.
 */
public class SearchActivity extends Fragment {
  private SavedArticleModel savedArticleModel;
  private List<SearchDataBean> searchDataBeanList;
  private TextView textViewHeading,textViewPlayPause,textViewUpArrow,textViewDownArrow,textViewRewind,textViewForward,textViewMediaCurrentDuration,textViewMediaTotalDuration,
      textViewPlayingAudio,textViewArticleTitleName,textViewSearchResult,textViewSearchResultSize;
  private ListView listViewRecentSearch;
  private RelativeLayout layoutSearch;
  private Context context;
  private EditText searchEditText;
  private Spinner allSpecialtySpinner, allCreditCategorySpinner;
  
  /**
   * One-based page number sent as pagenumber. A new keyword or a filter change sets it back to 1,
   * and only the scroll listener raises it.
   */
  private int currentIndex =1;
  /**
   * Size of the most recently fetched page, written in BackgroundTask.doInBackground and used to
   * keep that page's first row in view after the list is rebuilt.
   */
  private int scrollPosition = 0;
  private ArrayAdapter<String> listAdapter;
  private LinearLayout layoutMediaController, layoutUpArrow,layoutPlayerDetail,layoutDropdown,layoutMediaPlayerLeftArrow,layoutMediaPlayerRightArrow;
  /**
   * Maps an article ID to "close" while that row's popup is open, or to "popup" after it is
   * closed. The map is cleared before each toggle, so it holds at most one entry.
   */
  private Map<String,String> menuStateMap = new LinkedHashMap<>();
  private SeekBar seekBar;
  private SavedArticleModel selectedSavedArticleModel;
  private String popupStatus ="popup";
  private String methodName="";
  /**
   * Static, so it outlives this fragment instance: a recreated view shows the last results again
   * through setAlreadySearchedData.
   */
  public static List<SavedArticleModel> articlesList = new ArrayList<SavedArticleModel>();
  private String getCurrentArticleDetailsRequest = "";
  private String isAllDownload = "false";
  /**
   * Total match count for the current search. It is shown as "N articles", and paging stops once
   * articlesList holds that many rows.
   */
  public static int totalNumberofRecords;
  private String articleAddedMessage ="";
  private String searchKey ="";
  View v;
  PopupWindow dialog;
  View viewpopup;
  private Util util;
  List<Object> creditDataList = new ArrayList<Object>();
  List<Object> dataList = new ArrayList<Object>();
  private ArrayAdapter specialtyArrayAdapter;
  private ArrayAdapter subcreditArrayAdapter;
  private List<String> subCreditList;
  private List<String> specialtyList;
  /**
   * Filter values sent as subcredit and specialty. An empty string stands for the ALL entry of
   * each spinner.
   */
  private String creditScore = "";
  private String specialty = "";
  /**
   * False until the spinners are built for the current keyword, so later pages and filter changes
   * keep the spinner contents and selection.
   */
  private boolean isSpinnerCreated = false;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The order matters: getID and getMediaPlayerDetailID must bind the views before any listener
    // is set on them.
    v = inflater.inflate(R.layout.activity_search, container, false);
    context = getActivity();
   util = new Util(context);
    getID();
    getRecentSearchData();
    onClickSearchKey();
    // Runs after getRecentSearchData, so results kept in the static list replace the
    // previous-search rows and their heading.
    setAlreadySearchedData();
    getMediaPlayerDetailID();
    onClickForward();
    onClickRewind();
    onClickPlayPause();
    onClickMediaPlayerUpArrow();
    onClickMediaPlayerDownArrow();
    onClickMediaPlayerLeftArrow();
    onClickMediaPlayerRightArrow();
    // Shows or hides the mini player to match whatever player other screens left running.
    setMediaControlIfAudioPlaying();
    return v;

  }
/**
 * Shows the player bar only when the shared mediaPlayer exists, matches the play/pause glyph to
 * the playing state, starts or stops seek-bar polling, and restores position and length from the
 * values the seek-bar listener stored.
 */
private void setMediaControlIfAudioPlaying(){
  
    if (mediaPlayer != null) {
      layoutMediaController.setVisibility(View.VISIBLE);
     
      if (mediaPlayer != null && !mediaPlayer.isPlaying() ) {
        textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
      } else {
        textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
      }
     
      
      // Polling and the seek-bar listener are started only while audio plays. Otherwise any
      // pending poll is removed, so the bar stays at the stored position.
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
        textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
        onChangeSeekBar();
      } else {
        textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
      }
     
      // The stored durations must be numeric strings, because they are parsed. For example, a
      // total of "180000" and a current of "60000" set max 180000 and progress 60000, a third of
      // the way. Max is set before progress so the new progress is not clamped to an older max.
      String mediaCurrentDuration = SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context);
      
      seekBar.setProgress(0);
      int mediaTotalDuration = Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context));

      seekBar.setMax(mediaTotalDuration);
      seekBar.setProgress(Integer.parseInt(mediaCurrentDuration));

      String mediaTotalTime =SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context);
      String currentMediaTime = util.convertLongIntoTime(Long.parseLong(mediaCurrentDuration));
      String totalMediaTime = util.convertLongIntoTime(Long.parseLong(mediaTotalTime));
      textViewMediaTotalDuration.setText("(" + totalMediaTime + ")");
      textViewMediaCurrentDuration.setText("(" + currentMediaTime + ")");
    }else{
      layoutMediaController.setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
   
    super.onResume();
    // Called again on resume because playback may have changed on another screen while this one
    // was hidden.
    setMediaControlIfAudioPlaying();
  }

  /**
   * Restores the last results, the count label and the paging listener when the fragment view is
   * recreated while articlesList still holds rows.
   */
  private void setAlreadySearchedData(){
    if(articlesList !=null && !articlesList.isEmpty()){
      textViewSearchResultSize.setText(String.valueOf(totalNumberofRecords) + " " +"articles");
      textViewSearchResult.setText("SEARCH RESULT");
      createAdapterSearch(articlesList,listViewRecentSearch);
      scrollListener();
    }
  }
  /**
   * Lists the stored search keywords. The heading reads PREVIOUS SEARCHES even when there are none
   * and the list stays empty.
   */
  private void getRecentSearchData(){
    RecentSearchModel recentSearchModel = new RecentSearchModel();
    textViewSearchResult.setText("PREVIOUS SEARCHES");
   List<RecentSearchModel>  searchKeyList = recentSearchModel.getSavedSearchKeys();
   if(searchKeyList !=null && !searchKeyList.isEmpty()){
     createAdapter(searchKeyList,listViewRecentSearch);
   }
  }
  private void onClickSearchKey(){
    searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard's search action is consumed. Returning false for other actions leaves
        // them to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          if(networkFlag){
            // Reset so the next result set rebuilds the filter spinners for this keyword, and a
            // new keyword starts at page 1 with both filters at ALL.
            isSpinnerCreated = false;
            currentIndex = 1;
            specialty = "";
            creditScore = "";
            // hiding keyboard
              InputMethodManager inputManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
              inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            
              // searchKey is kept for saveSearchKey, which stores it only after a search returns a
              // page. The request itself reads the text box again in setRequestParameterForSearch.
              searchKey = searchEditText.getText().toString();
              // The list is hidden until onPostExecute shows the new results, so stale rows are
              // not tapped while the request runs.
              listViewRecentSearch.setVisibility(View.GONE);
              getSearchData();
          
          }else{
            Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
          }
          handled = true;
        }
        return handled;
      }
  });
    
  }
  /**
   * Builds the request from the current text, page and filters and runs it on a new
   * BackgroundTask. The method name is passed into the task, so later changes to the methodName
   * field do not affect it.
   */
  private void getSearchData(){
    methodName = "ArticleSearch";
    LinkedHashMap<String, String> propList = setRequestParameterForSearch();
    String request = util.createSearchRequest(propList);
    new BackgroundTask(context, methodName,request).execute();

  }
  /**
   * Insertion order is kept by the LinkedHashMap, which matters if createSearchRequest writes the
   * entries in order. Empty specialty and subcredit values stand for no filter.
   */
  private LinkedHashMap<String,String> setRequestParameterForSearch(){
    
    LinkedHashMap<String,String> searchMap = new LinkedHashMap<String,String>();
    searchMap.put("keywordSearch", searchEditText.getText().toString());
    searchMap.put("custno", LoginActivity.userBean.getCustNo());
    searchMap.put("pagenumber", String.valueOf(currentIndex));
    searchMap.put("specialty", specialty);
    searchMap.put("subcredit", creditScore);
  return searchMap;
  }
  /**
   * Binds the views of the inflated layout and styles the heading. The search icon layout is
   * hidden because searching starts from the keyboard action.
   */
  private void getID() {
  
    layoutMediaController = (LinearLayout)v. findViewById(R.id.layout_media_detail);
    seekBar =(SeekBar)v.findViewById(R.id.seekbar);
    textViewMediaCurrentDuration = (TextView)v.findViewById(R.id.text_media_current_duration);
    textViewMediaTotalDuration = (TextView)v.findViewById(R.id.text_media_total_duration);
    textViewUpArrow = (TextView)v.findViewById(R.id.txt_player_up_arrow);
    textViewDownArrow = (TextView)v.findViewById(R.id.txt_player_down_arrow);
    textViewRewind = (TextView)v.findViewById(R.id.text_rewind);
    textViewForward = (TextView)v.findViewById(R.id.text_forward);
    textViewPlayPause = (TextView)v.findViewById(R.id.text_play_pause);
    textViewArticleTitleName = (TextView)v.findViewById(R.id.text_article_title_name);
    // Points a static view of Tab_1_Activity at this fragment's title view. setMediaDetailData
    // later writes the track name there.
    Tab_1_Activity.textViewArticleTitle =(TextView)v.findViewById(R.id.text_article_title_media_player);
    textViewPlayingAudio = (TextView)v.findViewById(R.id.text_playing_audio);
    textViewPlayPause.setTypeface(typeface);
    textViewUpArrow.setTypeface(typeface);
    textViewDownArrow.setTypeface(typeface);
    allSpecialtySpinner = (Spinner)v.findViewById(R.id.spinner_all_specialty);
    allCreditCategorySpinner = (Spinner)v.findViewById(R.id.spinner_all_credit);
    layoutDropdown =(LinearLayout)v.findViewById(R.id.layout_dropdown);
    listViewRecentSearch = (ListView) v.findViewById(R.id.list_view_recent_search);
    layoutSearch = (RelativeLayout) v.findViewById(R.id.img_search);
    searchEditText = (EditText) v.findViewById(R.id.edit_text_search);
    textViewSearchResultSize = (TextView) v.findViewById(R.id.txt_search_result_size);
    textViewSearchResult = (TextView)v.findViewById(R.id.txt_search_result);
   
    textViewHeading = (TextView)v.findViewById(R.id.txt_heading);
    textViewHeading.setText("Search");
    textViewHeading.setTextSize(22);
    textViewHeading.setBackgroundColor(0);
    textViewHeading.setTextColor(Color.parseColor("#ffffff"));
    layoutSearch.setVisibility(View.GONE);

  }
  /**
   * Called after every returned page, including later pages of the same keyword. The existence
   * check keeps each keyword stored only once.
   */
  private void saveSearchKey(){
    RecentSearchModel recentSearchModel = new RecentSearchModel();
    boolean isKeywordExist = recentSearchModel.isKeywordExist(searchKey);
    if(!isKeywordExist){
      recentSearchModel.setSearchKey(searchKey);
    recentSearchModel.save();
    }
  }
  @TargetApi(Build.VERSION_CODES.LOLLIPOP) 
  private void createDialog(final TextView rowMenu){
    int[] location = new int[2];
    rowMenu.getLocationOnScreen(location);
    viewpopup = getLayoutInflater().inflate(R.layout.popup, null);
    dialog  = new PopupWindow(viewpopup);
    dialog.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
    dialog.showAtLocation(rowMenu, Gravity.NO_GRAVITY, location[0], location[1]);
    // setElevation exists only from API 21, so older devices show the popup without a shadow.
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
      dialog.setElevation(5.0f);
    }
    RelativeLayout downLoadLayout = (RelativeLayout) viewpopup.findViewById(R.id.popup_download);
    // Download action. It dismisses the popup first so the progress dialog of DownloadAsync is not
    // covered, then starts the fetch-and-save.
    downLoadLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        System.out.println("SINGLE ARTICLE :" + selectedSavedArticleModel.getHeadline());
        isAllQuiz = false;
        isFavoriteOrDownload = "Download";
        dialog.dismiss();
        new DownloadAsync().execute();
        // Putting the dot glyph back, clearing the map and redrawing the list leaves every row in
        // the closed menu state.
        rowMenu.setText(getString(R.string.font_awesome_dot_menu));
        popupStatus = "popup";
        menuStateMap.clear();
        listAdapter.notifyDataSetChanged();
        // Logs a tracked analytics event carrying the selected article.
        util.trackEventOnFlurryWithParams(getString(R.string.article_downloaded),selectedSavedArticleModel);
      }
    });

    RelativeLayout favoriteLayout = (RelativeLayout) viewpopup.findViewById(R.id.popup_favorite);
    favoriteLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        System.out.println("SINGLE ARTICLE :" + selectedSavedArticleModel.getHeadline());
        isAllQuiz =false;
        isFavoriteOrDownload = "Favorite";
        dialog.dismiss();
        new DownloadAsync().execute();
        rowMenu.setText(getString(R.string.font_awesome_dot_menu));

        popupStatus = "popup";
        menuStateMap.clear();
        listAdapter.notifyDataSetChanged();
        util.trackEventOnFlurryWithParams(getString(R.string.article_added_to_favorite),selectedSavedArticleModel);
      
      }
    });

    // Opens the article: "SEARCH" makes DownloadAsync store the fetched details for the detail
    // screen and then switch to ArticleDetailActivity.
    RelativeLayout quizLayout = (RelativeLayout) viewpopup.findViewById(R.id.popup_img_credit);
    quizLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        isAllQuiz =false;
        isFavoriteOrDownload = "SEARCH";
        // Set now to the list row, and replaced by the fuller fetched model in
        // DownloadAsync.doInBackground.
        Tab_1_Activity.selectedSavedArticleModel = selectedSavedArticleModel;
        dialog.dismiss();
        new DownloadAsync().execute();
        rowMenu.setText(getString(R.string.font_awesome_dot_menu));

        popupStatus = "popup";
        menuStateMap.clear();
        listAdapter.notifyDataSetChanged();
      }
    });

    ImageView imageViewFavoriteUnSelectedPopUp = (ImageView) viewpopup.findViewById(R.id.image_view_favorite_unselected_popup);
    ImageView imageViewDownloadUnSelectedPopUp = (ImageView) viewpopup.findViewById(R.id.image_view_download_unselected_popup);
    // Marks the favorite and download icons as selected when the article is already stored in that
    // category.
    setDownloadAndFavoriteIconIfAdded(selectedSavedArticleModel,imageViewFavoriteUnSelectedPopUp,imageViewDownloadUnSelectedPopUp);
};

  /**
   * isArticleExists returns an empty string for an article that is not stored. Any other value
   * turns the matching icon to its selected drawable.
   */
  private void setDownloadAndFavoriteIconIfAdded(SavedArticleModel selectedSavedArticleModel,ImageView imageViewFavoriteUnSelectedPopUp,ImageView imageViewDownloadUnSelectedPopUp){
    
    articleAddedMessage = util.isArticleExists("Favorite", selectedSavedArticleModel);
    if (!articleAddedMessage.equals("")) {
      imageViewFavoriteUnSelectedPopUp.setBackground(getResources().getDrawable(R.drawable.img_favorite_selected));

    }
    articleAddedMessage =  util.isArticleExists("Download", selectedSavedArticleModel);
    if (!articleAddedMessage.equals("")) {
      imageViewDownloadUnSelectedPopUp.setBackground(getResources().getDrawable(R.drawable.img_download_selected));
    }
  }
 
  /**
   * The names array is only sized. Its length sets the adapter's row count, and CustomAdapter
   * draws each row from searchKeyList.
   */
  public void createAdapter(List<RecentSearchModel> searchKeyList,final ListView listViewRecentSearch)
  {
    String[] names = new String[searchKeyList.size()];

    listViewRecentSearch.setAdapter(new CustomAdapter(context,R.layout.row_recent_search,names,searchKeyList));
  }

  /**
   * Rebuilds the adapter over the whole accumulated list on every page, then scrolls to where the
   * newest page begins.
   */
  public void createAdapterSearch(List<SavedArticleModel> articlesList,ListView listViewRecentSearch)
  {
    // Invalidates the current rows before the adapter is swapped.
    listViewRecentSearch.invalidateViews();
    listViewRecentSearch.setVisibility(View.VISIBLE);
    String[] names = new String[articlesList.size()];
    listAdapter =new CustomAdapterSearch(context,R.layout.row_favorite_new,names,articlesList);
    listViewRecentSearch.setAdapter(listAdapter);
    listAdapter.notifyDataSetChanged();
    // scrollPosition is the latest page's size, so the selection is that page's first row. For
    // example, 12 rows minus 2 gives row 10.
    listViewRecentSearch.setSelection(articlesList.size() -scrollPosition);

  }
  /**
   * Draws one search result row and wires its tap (open the article) and its menu glyph (toggle
   * the popup). The row count comes from the names array, the row data from dataList.
   */
  public class CustomAdapterSearch extends ArrayAdapter<String> {
    /**
     * This field hides the fragment's own dataList inside this adapter. The spinner handlers use
     * the fragment's list, not this one.
     */
    List<SavedArticleModel> dataList = new ArrayList<SavedArticleModel>();

    public CustomAdapterSearch(Context context, int resource, String[] members,List<SavedArticleModel> dataList) {
      super(context, resource, members);
      this.dataList = dataList;
    }
    

    @SuppressLint("InflateParams") 
    @Override
    public View getView(int position, View view, ViewGroup parent) {
      // A fresh row is inflated on every call and the recycled view is ignored, so no state from
      // another row carries over.
      View customView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_favorite_new, parent, false);
      final TextView txtIssueName = (TextView) customView.findViewById(R.id.row_txt_issue_name);
      final TextView txtIssueDescription = (TextView) customView.findViewById(R.id.row_txt_issue_description);
      final TextView txtIssueDoctorName = (TextView) customView.findViewById(R.id.row_txt_issue_doctor_name);
      final TextView txtIssueCredit = (TextView) customView.findViewById(R.id.row_txt_credit);
      ImageView imgCheckView = (ImageView) customView.findViewById(R.id.img_row_check);
      ImageView imgKeyView = (ImageView) customView.findViewById(R.id.img_row_key);
      TextView txtIssueKeyArticle = (TextView) customView.findViewById(R.id.row_txt_key_article);
      LinearLayout favoriteLayout = (LinearLayout) customView.findViewById(R.id.row_favorite);
      final LinearLayout layoutFavoriteCheckBox = (LinearLayout) customView.findViewById(R.id.layout_favorite_checkbox);
      CheckBox checkboxAddDeleteArticle = (CheckBox) customView.findViewById(R.id.checkBox_edit);
      ImageView img_row_bitmap = (ImageView) customView.findViewById(R.id.img_row_bitmap);
      final TextView rowMenu = (TextView) customView.findViewById(R.id.img_row_menu);
      LinearLayout linearLayoutDot = (LinearLayout)customView.findViewById( R.id.layout_img_row_menu);
      LinearLayout radioButtonViewed = (LinearLayout)customView.findViewById(R.id.radio_button_viewed);

      rowMenu.setTypeface(typeface);

      final SavedArticleModel info = dataList.get(position);
      String articleIssueName = info.getArticleIssueName();
      if(articleIssueName!=null){
        // Shows the text after the first "-", trimmed: "Issue 4 - Cardiology" gives "Cardiology".
        // With no "-", indexOf gives -1, so the whole name is shown.
        txtIssueName.setText(articleIssueName.substring(articleIssueName.indexOf("-") + 1,articleIssueName.length()).trim());
      }else{
        txtIssueName.setVisibility(View.GONE);
      }
      
      if(info.getSpecialty() !=null){
        txtIssueKeyArticle.setText(Html.fromHtml(info.getSpecialty()));
      }else{
        txtIssueKeyArticle.setVisibility(View.GONE);
      }
    
      txtIssueDescription.setText(Html.fromHtml(info.getHeadline()));
      if(info.getByline() !=null){
        txtIssueDoctorName.setText(Html.fromHtml(info.getByline()));
      }else{
        txtIssueDoctorName.setText("");
      }
      if(info.getCredit() !=null){
        txtIssueCredit.setText(Html.fromHtml(info.getCredit()));
      }else{
        // A missing credit is displayed as "0.25". The viewed check below compares the real value,
        // not this text.
        txtIssueCredit.setText("0.25");
      }
      if (info.getCreditTaken() != null) {
        // With a credit-taken value present, credit "0.00" is treated as viewed; a missing credit
        // is not.
        if("0.00".equals(info.getCredit())){
          radioButtonViewed.setBackgroundResource(R.drawable.row_bg_shape_taken);
            imgCheckView.setVisibility(View.VISIBLE);
        }else{
          radioButtonViewed.setBackgroundResource(R.drawable.row_bg_shape);
          imgCheckView.setVisibility(View.GONE);
        }
      } else {
        // No credit-taken value at all also draws the row as taken, with the check mark.
        radioButtonViewed.setBackgroundResource(R.drawable.row_bg_shape_taken);
        imgCheckView.setVisibility(View.VISIBLE);
        
      }

      if (info.isKey) {
        imgKeyView.setVisibility(View.VISIBLE);
      } else {
        imgKeyView.setVisibility(View.GONE);
      }
      // An image value of "NA", in any case, is treated like no image and hides the picture.
      if (info.getImage() != null) {
        if (info.getImage().equalsIgnoreCase("NA")) {
          img_row_bitmap.setVisibility(View.GONE);
        } else {
          img_row_bitmap.setVisibility(View.VISIBLE);
        }
      } else {
        img_row_bitmap.setVisibility(View.GONE);
      }

      // The tag carries this row's model to the click handler, which reads it back from the
      // clicked view.
      favoriteLayout.setTag(info);
      favoriteLayout.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          isAllQuiz = false;
          // "SEARCH" makes DownloadAsync open the detail screen after fetching, rather than saving
          // the article.
          isFavoriteOrDownload = "SEARCH";
          selectedSavedArticleModel = (SavedArticleModel) view.getTag();
          
          new DownloadAsync().execute();
        }
      });
      // Every redraw first resets the tag to "popup", then restores "close" only for the article
      // stored in menuStateMap. So only the row whose popup is open shows the cross.
      info.setPopupTag("popup");
      if(!menuStateMap.isEmpty()){
      String menuState =  menuStateMap.get(info.getArticleID());
      if(menuState !=null){
        if (menuState.equals("close"))
        {
          rowMenu.setText(getString(R.string.font_awesome_cross_icon));
          info.setPopupTag("close");
        }else{
          rowMenu.setText(getString(R.string.font_awesome_dot_menu));
          info.setPopupTag("popup");
        }
      }
      }
      linearLayoutDot.setTag(info);
      linearLayoutDot.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          isFavoriteOrDownload = "Favorite";
          isAllQuiz = false;
          selectedSavedArticleModel = (SavedArticleModel) view.getTag();
          // Clearing first means opening one row's popup forgets any other row's open state, and
          // the redraw shows a single cross.
          menuStateMap.clear();
          popupStatus = selectedSavedArticleModel.getPopupTag();
          System.out.println("POPUP TAG :" + popupStatus);
          // The tag tells whether this row's popup is closed ("popup") or open ("close"). Opening
          // dismisses any popup still showing for another row.
          if(popupStatus.equalsIgnoreCase("popup")){
            if(dialog !=null && dialog.isShowing()){
              dialog.dismiss();
            }
            rowMenu.setText(getString(R.string.font_awesome_cross_icon));
            createDialog(rowMenu);
            selectedSavedArticleModel.setPopupTag("close");
            menuStateMap.put(selectedSavedArticleModel.getArticleID(),"close");
          }else{
            
            // Closing branch: the tag is "close" only after createDialog ran for this row, so
            // dialog refers to a created popup here.
            rowMenu.setText(getString(R.string.font_awesome_dot_menu));
            selectedSavedArticleModel.setPopupTag("popup");
            dialog.dismiss();
            menuStateMap.put(selectedSavedArticleModel.getArticleID(),"popup");
          }

          // Redraws all rows so the glyphs match menuStateMap.
          listAdapter.notifyDataSetChanged();
        }
      });
      
      return customView;
    }
  }
  /**
   * Draws one stored keyword per row. Tapping it runs that keyword as a new search.
   */
  public class CustomAdapter extends ArrayAdapter<String> {
    List<RecentSearchModel> dataList = new ArrayList<RecentSearchModel>();

    public CustomAdapter(Context context, int resource, String[] members,List<RecentSearchModel> dataList) {
      super(context, resource, members);
      this.dataList = dataList;
    }

    @SuppressLint("InflateParams") 
    @Override
    public View getView(int position, View view, ViewGroup parent) {
      View customView = ((Activity) context).getLayoutInflater().inflate(R.layout.row_recent_search, parent, false);
      final TextView searchKeyName = (TextView) customView.findViewById(R.id.text_view_search_key);
      RecentSearchModel searchKeyModel = dataList.get(position);
    
      searchKeyName.setText(searchKeyModel.getSearchKey());
      searchKeyName.setOnClickListener(new OnClickListener() {
        
        @Override
        public void onClick(View v) {
          if(networkFlag){
            // The tapped keyword is copied into the text box because setRequestParameterForSearch
            // reads the box, not searchKey. The same resets as a typed search follow.
            searchKey =searchKeyName.getText().toString();
            searchEditText.setText(searchKey);
            isSpinnerCreated = false;
            currentIndex = 1;
            specialty = "";
            creditScore = "";
            getSearchData();
          
          }else{
            Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
          }
          
        }
      });
      return customView;
    }

  }
  @Override
  public void onStop() {
    super.onStop();
    if(dialog !=null && dialog.isShowing()){
      dialog.dismiss();
    }
    
  }
  /**
   * Infinite scroll: when scrolling stops with the last row visible, the next page is requested
   * while fewer rows than the total are loaded. currentIndex increases only then.
   */
  private void scrollListener(){
    // Set again after each page is shown; each call replaces the previous listener on the list.
    listViewRecentSearch.setOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is the idle scroll state. With 20 rows and no header or footer, a last visible
        // position of 19 meets 19 >= 19 and may load the next page.
        if ((scrollState == 0) &&(listViewRecentSearch.getLastVisiblePosition() - listViewRecentSearch.getHeaderViewsCount() -
            listViewRecentSearch.getFooterViewsCount() >= (listViewRecentSearch.getCount()-1))) {
          if(articlesList.size() <totalNumberofRecords){
            currentIndex +=1;
            getSearchData();
          }
        }
      }
      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      }
    });
  }
  /**
   * Runs one web-service call off the UI thread behind a progress dialog. Only the "ArticleSearch"
   * method name is handled.
   */
  public class BackgroundTask extends AsyncTask<Void, Void, String> {
    String propertyInfoList;
    String METHOD_NAME;
    List<CreditBean> creditBeanList;
    List<SavedArticleModel> pageList;
    ProgressDialog mProgress;
    private Context mContext;
    private Util util;
    
    public BackgroundTask(final Context context, final String methodName,final  String propertyInfoList) {
      mContext = context;
      METHOD_NAME = methodName;
      this.propertyInfoList = propertyInfoList;
      util = new Util(mContext);
    }

    @Override
    public void onPreExecute() {
    
    
        // The dialog cannot be cancelled, so the user cannot start another search while this one
        // runs.
        mProgress = new ProgressDialog(mContext);
        mProgress.setMessage("Please wait...");
        mProgress.show();
        mProgress.setCancelable(false);
       

      
    }

    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Void... params) {

      
      try {
     
        // articlesList is changed on the UI thread, in onPostExecute: page 1 replaces it and later
        // pages add to it. scrollPosition stores that page's size for the restore in
        // createAdapterSearch.
        if (METHOD_NAME.equalsIgnoreCase("ArticleSearch")) {
          List<SavedArticleModel> mediaBeanList = util.connectToWebSvc(propertyInfoList, METHOD_NAME);
          // Both filter lists come from this page's results only. They are used only when the
          // spinners are first built, on page 1 of a keyword.
          specialtyList = util.getSearchSpecialtyData(mediaBeanList);
         subCreditList =  util.getSearchSubCreditData(mediaBeanList);
          // Written on the worker thread and read on the UI thread in createAdapterSearch, after
          // onPostExecute.
          scrollPosition = mediaBeanList.size();
          pageList = mediaBeanList;
          
         
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      return "";
    }

    /**
     * Executed after thread completes execution of task assigned.
     */
    @Override
    protected void onPostExecute(String response) {
      
       // Runs on the UI thread after doInBackground returns, so the list, labels and spinners can
       // be updated here.
       mProgress.dismiss();
      
        // A failed search leaves pageList null: the user is told, and the list and keyword stay.
        if (METHOD_NAME.equalsIgnoreCase("ArticleSearch") && pageList == null) {
          util.alertboxConnectivity("Alert!", Constants.COMMON_MESSAGE);
        }
        else if (METHOD_NAME.equalsIgnoreCase("ArticleSearch") && articlesList != null  ) {
          // Page 1 replaces the earlier results and later pages append. For example, two pages of
          // 10 give 20 rows, with row 10 brought into view.
          if (currentIndex == 1) {
            articlesList.clear();
          }
          if (pageList != null) {
            articlesList.addAll(pageList);
          }
          // The keyword is stored only after the service returned a page, so failed searches are
          // not listed under previous searches.
          saveSearchKey();
          textViewSearchResultSize.setText(String.valueOf(totalNumberofRecords) + " " +"articles");
          textViewSearchResult.setText("SEARCH RESULT");
          // Built once per keyword from the first page's filter lists. A filter change sets
          // currentIndex to 1 but keeps the flag, so the spinner choices and selection stay.
          if(!isSpinnerCreated){
            isSpinnerCreated =true;
            setSpecialtySpinnerData();
            createCreditSpinnerAdapter();
          }
          // The filter bar appears only after the first result set for a keyword.
          layoutDropdown.setVisibility(View.VISIBLE);
          createAdapterSearch(articlesList,listViewRecentSearch);
          scrollListener();
          
        }
    }
  }
  /**
   * Builds the details request for selectedSavedArticleModel into a field. It must run before the
   * web-service call in DownloadAsync, which reads that field and methodName.
   */
  private void getCurrentArticleDetails(){
    methodName ="GetCurrentArticleDetails";
    LinkedHashMap<String, String> propList = setRequestParameterForGetCurrentArticleDetails();
    getCurrentArticleDetailsRequest = util.createGetCurrentArticleRequest(propList);
   
  }
  /**
   * The article ID comes from the selected row and the customer number from the logged-in user
   * bean.
   */
  private LinkedHashMap<String,String> setRequestParameterForGetCurrentArticleDetails(){
    
    LinkedHashMap<String,String> getCurrentArticleMap = new LinkedHashMap<String,String>();
    getCurrentArticleMap.put("articleid", selectedSavedArticleModel.getArticleID());
    getCurrentArticleMap.put("custno", LoginActivity.userBean.getCustNo());
  return getCurrentArticleMap;
  }
  
  /**
   * Fetches the selected article's full details behind a progress dialog, then saves them as a
   * favorite or download, or opens the detail screen, depending on isFavoriteOrDownload.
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

    /**
     * Fetches the full details of selectedSavedArticleModel. ID, specialty and issue name are
     * copied from the list row because the detail response is used with those fields overwritten.
     * A failed or empty response cancels the task, and onCancelled tells the user.
     */
    @Override
    protected Void doInBackground(Void... params) {
      getCurrentArticleDetails();
      List<SavedArticleModel> detailList = util.connectToWebSvc(getCurrentArticleDetailsRequest, methodName);
      if (detailList == null || detailList.isEmpty()) {
        // cancel(false) routes completion to onCancelled instead of onPostExecute, so the success
        // steps are skipped.
        cancel(false);
        return null;
      }
      SavedArticleModel savedArticleModel = detailList.get(0);
      savedArticleModel.setArticleID(selectedSavedArticleModel.getArticleID());
      savedArticleModel.setSpecialty(selectedSavedArticleModel.getSpecialty());
      savedArticleModel.setArticleIssueName(selectedSavedArticleModel.getArticleIssueName());
      // Favorite and Download save the article. Any other value, such as "SEARCH", hands the model
      // to Tab_1_Activity for the detail screen.
      if (isFavoriteOrDownload.equalsIgnoreCase("Favorite") || isFavoriteOrDownload.equalsIgnoreCase("Download")) {
        articleAddedMessage = util.saveDownloadArticle(isFavoriteOrDownload, savedArticleModel);
      }else{
        Tab_1_Activity.selectedSavedArticleModel = savedArticleModel;
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      super.onPostExecute(result);
     mProgress.dismiss();
     // A download also starts the offline fetch once the record is saved.
     if(isFavoriteOrDownload.equalsIgnoreCase("Download")){
       util.downloadOffline();
     }
     // The exact value "SEARCH" opens ArticleDetailActivity in this tab. The parent fragment must
     // be a BaseContainerFragment, because the cast has no other case.
     if(isFavoriteOrDownload.equals("SEARCH")){
       Fragment  currenttabFragment = new ArticleDetailActivity() ;
       BaseContainerFragment parentFragment = (BaseContainerFragment) getParentFragment();
       parentFragment.replaceFragment(currenttabFragment, true);
     }
    }

    @Override
    protected void onCancelled(Void result) {
      mProgress.dismiss();
      util.alertboxConnectivity("Alert!", Constants.COMMON_MESSAGE);
    }
  }
 
  
  /**
   * Builds the credit spinner with "ALL CREDIT CATEGORIES" first and the returned categories after
   * it. A new list is made each time, so the selection handler indexes the same entries the
   * adapter shows.
   */
  private void createCreditSpinnerAdapter(){
    creditDataList = new ArrayList<Object>();
    creditDataList.addAll(subCreditList);
    // Position 0 is the ALL entry, which the selection handler turns into an empty subcredit.
    creditDataList.add(0, "ALL CREDIT CATEGORIES");
    String[] names = new String[creditDataList.size()];
    subcreditArrayAdapter =new MyAdapter(context,R.layout.row_spinner,names,creditDataList);
    allCreditCategorySpinner.setAdapter(subcreditArrayAdapter);
    subcreditArrayAdapter.notifyDataSetChanged();
    onCreditSpinnerItemSelected();
   
  }
  /**
   * Selects the ALL entry before attaching the listener. Any later pick sends the search again
   * from page 1 with the chosen category and the current specialty.
   */
  private void onCreditSpinnerItemSelected(){
    
    
    allCreditCategorySpinner.setSelection(0,false);
    allCreditCategorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
          int position, long id) {
        // Positions match creditDataList because the adapter was built from it. Picking ALL clears
        // the filter instead of sending the label.
        creditScore = (String)creditDataList.get(position);
        if(creditScore.equalsIgnoreCase("ALL CREDIT CATEGORIES")){
          creditScore = "";
        }
        // A filter change restarts paging, so onPostExecute replaces the list instead of
        // appending.
        currentIndex = 1;
        getSearchData();
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        
      }
    });
  
    
  }
  
  /**
   * Puts "ALL SPECIALTIES" at position 0 ahead of the returned specialties and builds the spinner
   * from that list.
   */
  private void setSpecialtySpinnerData(){
    dataList = new ArrayList<Object>();
    dataList.addAll(specialtyList);
    dataList.add(0, "ALL SPECIALTIES");
    createSpecialtySpinnerData(dataList);
   
  }
  /**
   * Attaches a MyAdapter over the given list. The selection handler reads the fragment's dataList,
   * so this list must be that same object, as setSpecialtySpinnerData passes it.
   */
  private void createSpecialtySpinnerData(List<Object> specialtyArrayList){
    
    String[] names = new String[specialtyArrayList.size()];
    specialtyArrayAdapter =new MyAdapter(context,R.layout.row_spinner,names,specialtyArrayList);
    allSpecialtySpinner.setAdapter(specialtyArrayAdapter);
    specialtyArrayAdapter.notifyDataSetChanged();
    onSpecialtySpinnerItemSelected();
   
  }
  
  /**
   * Like the credit spinner: position 0 is selected before the listener goes on, and any pick
   * sends the search again from page 1.
   */
  private void onSpecialtySpinnerItemSelected(){
    
    
    allSpecialtySpinner.setSelection(0,false);
    allSpecialtySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
          int position, long id) {
        // Resolves to the fragment's dataList, not the adapter field of the same name. "ALL
        // SPECIALTIES" becomes an empty filter.
        specialty = (String)dataList.get(position);
        if(specialty.equalsIgnoreCase("ALL SPECIALTIES")){
          specialty = "";
        }
        currentIndex = 1;
        getSearchData();

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        
      }
    });
  
    
  }
  /**
   * Binds the views of the expandable player and shows both track arrows.
   */
  private void getMediaPlayerDetailID() {
    
    textViewUpArrow = (TextView) v.findViewById(R.id.txt_player_up_arrow);
    textViewDownArrow = (TextView) v.findViewById(R.id.txt_player_down_arrow);
    layoutUpArrow = (LinearLayout) v.findViewById(R.id.layout_up_arrow);
    layoutPlayerDetail = (LinearLayout) v.findViewById(R.id.layout_player_detail);
    layoutMediaPlayerLeftArrow = (LinearLayout) v.findViewById(R.id.layout_media_player_left_arrow);
    layoutMediaPlayerLeftArrow.setVisibility(View.VISIBLE);
    layoutMediaPlayerRightArrow =(LinearLayout) v.findViewById(R.id.layout_media_player_right_arrow);
    layoutMediaPlayerRightArrow.setVisibility(View.VISIBLE);

    textViewUpArrow.setTypeface(typeface);
    textViewDownArrow.setTypeface(typeface);
  
  }
  /**
   * Expands the player detail only while a player exists, and refreshes its title.
   */
  private void onClickMediaPlayerUpArrow(){
    
    layoutUpArrow.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(mediaPlayer !=null){
          layoutPlayerDetail.setVisibility(View.VISIBLE);
          layoutUpArrow.setVisibility(View.GONE);
         
          // Called only with a player present, so setMediaDetailData takes the title from
          // playingArticleList, not from savedArticleModel.
          setMediaDetailData(savedArticleModel);
        }
        
      }
    });
    
    
  }
  /**
   * Collapses the player detail back to the up arrow, again only while a player exists.
   */
  private void onClickMediaPlayerDownArrow(){
    
    textViewDownArrow.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if(mediaPlayer !=null){
          layoutPlayerDetail.setVisibility(View.GONE);
          layoutUpArrow.setVisibility(View.VISIBLE);
       
          setMediaDetailData(savedArticleModel);
        }
        
      }
    });
    
    
  }
  /**
   * With a player present, the issue title comes from the current entry of playingArticleList.
   * Otherwise it comes from the given model. Either way the trimmed title also goes into the
   * shared issueTrackName.
   */
  private void setMediaDetailData(SavedArticleModel savedArticleModel){
    
    if(mediaPlayer !=null){
      // currentMediaIndex is shared with ArticleDetailActivity and must be a valid index into
      // playingArticleList here.
      String headlineTitle = playingArticleList.get(currentMediaIndex).getArticleIssueName();
      if(headlineTitle !=null){
       
          textViewArticleTitleName.setText(headlineTitle.trim());
         issueTrackName=headlineTitle.trim();
        
       
      }
    }else{
      System.out.println(savedArticleModel.getArticleIssueName());
      String headlineTitle = savedArticleModel.getArticleIssueName();
      if(headlineTitle !=null){
        
          textViewArticleTitleName.setText(headlineTitle.trim());
          issueTrackName=headlineTitle.trim();
      }
    }
    // The shared title view shows the global trackName as HTML, not the issue title set above.
    Tab_1_Activity.textViewArticleTitle.setText(Html.fromHtml(trackName));
   
  }
 
  private void onClickForward(){
    
    textViewForward.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        util.mediaForward();
        
      }
    });
    
    
  }
  
  private void onClickRewind(){
    
    textViewRewind.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
       
      util.mediaRewind();
        
      }
    });
    
    
  }
  /**
   * Toggles the shared player. Pausing stops the seek-bar polling, and resuming starts it again
   * and refreshes the bar's max and listener.
   */
  private void onClickPlayPause() {
    textViewPlayPause.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
          mediaPlayer.pause();
          textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
          mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
          mediaPlayer.start();
          textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
          mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
          // Max is reset to the player's duration because the bar may still hold a max from stored
          // values.
          seekBar.setMax(mediaPlayer.getDuration());
          onChangeSeekBar();

        }

      }
    });

  }
  
  /**
   * Installs the seek-bar listener. Dragging seeks the player, and every progress change while
   * playing stores position and length and refreshes the time labels.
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
        // Only user drags seek. A drag at or past the duration rewinds to 0: with a duration of
        // 180000, progress 180000 seeks to 0.
        if (fromUser) {
          if (progress < mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(progress);
          } else {
            mediaPlayer.seekTo(0);
            progress = 0;
          }
        }

        // This also runs for the polling updates, which arrive with fromUser false, so the stored
        // position read by setMediaControlIfAudioPlaying follows playback every tick.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {

          seekBar.setProgress(progress);
          SharedPrefsBeanClass.getinstance().setMediaCurrentDuration(context, String.valueOf(progress));
          SharedPrefsBeanClass.getinstance().setMediaTotalDuration(context, String.valueOf(mediaPlayer.getDuration()));
          textViewMediaCurrentDuration.setText("(" + util.convertLongIntoTime(progress) + ")");
          textViewPlayingAudio.setText("PLAYING AUDIO");
          textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(mediaPlayer.getDuration()) + ")");

        }
        // Registers the completion listener again on each progress change, so a player object
        // replaced by a track change gets one too.
        onAudioComplete();
      }

    });

  }

  /**
   * Steps to the previous track. At index 0 nothing plays and the index stays 0.
   */
  private void onClickMediaPlayerLeftArrow(){
    
    layoutMediaPlayerLeftArrow.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (currentMediaIndex >0) {
          currentMediaIndex--;
         savedArticleModel = playingArticleList.get(currentMediaIndex);
         // The order matters: the labels reset, the old player is released, then changeMediaTrack
         // builds and starts a new player for the new index.
         resetMediaPlayerPosition();
          util.killMediaPlayer();
          changeMediaTrack();
          setMediaDetailData(savedArticleModel);
        }else{
          currentMediaIndex =0;
        }
        
      }
    });
    
    
  }
  
  /**
   * Steps to the next track only while one exists after the current index.
   */
  private void onClickMediaPlayerRightArrow(){
    System.out.println("PLAYING LIST SIZE: " +playingArticleList);
    layoutMediaPlayerRightArrow.setOnClickListener(new OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (currentMediaIndex < playingArticleList.size() -1) {
          currentMediaIndex++;
          savedArticleModel = playingArticleList.get(currentMediaIndex);
         
          resetMediaPlayerPosition();
          util.killMediaPlayer();
          changeMediaTrack();
          setMediaDetailData(savedArticleModel);
        }
        
        
      }
    });
    
    
  }
  
  /**
   * Builds and starts a new shared player for savedArticleModel: it streams from the remote
   * library when networkFlag is set, with spaces encoded as %20, and otherwise plays the stored
   * local file.
   */
  private void changeMediaTrack() {
    try {
      
     // trackName is global, and setMediaDetailData shows it in the shared title view.
     trackName = savedArticleModel.getHeadline();
      mediaPlayer = new MediaPlayer();
      String audioFilePath ="";
      if (savedArticleModel != null) {
        if (networkFlag) {
          audioFilePath = "http://www.audio-library.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20");
        } else {
          audioFilePath = savedArticleModel.getArticleAudioFilePath();
        }

      }
     
      // An empty path means no source was chosen, so the connection toast is shown and the new
      // player stays unprepared.
      if (!audioFilePath.equals("")) {
        Debug.out("AUDIO FILE :" + audioFilePath);
        mediaPlayer.setDataSource(audioFilePath);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.prepare();
        mediaPlayer.start();
        textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
        if(mediaPlayer.isPlaying()){
          textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(mediaPlayer.getDuration()) + ")");
        }
        
       seekBar.setMax(mediaPlayer.getDuration());
       mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
       onChangeSeekBar();
        // After the clear, the map holds only the article now playing, marked "PLAY".
        playPauseStateMap.clear();
        playPauseStateMap.put(savedArticleModel.getArticleID(), "PLAY");
       
      } else {
        Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
      }
    
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Puts the labels, the play glyph and the bar back to zero before a track change. Nothing
   * changes when no player exists.
   */
  private void resetMediaPlayerPosition() {

    if (mediaPlayer != null) {
      textViewMediaCurrentDuration.setText("(00:00)");
      textViewMediaTotalDuration.setText("(00:00)");
      textViewPlayingAudio.setText("PLAY AUDIO");
      textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
      seekBar.setProgress(0);
    }

  }
  
  /**
   * When the current track finishes, plays the next one in playingArticleList. After the last
   * track the index wraps to 0 without starting playback.
   */
  public void onAudioComplete() {
    if (mediaPlayer != null) {
      mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          // With 3 tracks, finishing index 2 gives 3, which is not below 3, so the index goes back
          // to 0 and nothing plays.
          currentMediaIndex++;
          if (currentMediaIndex < playingArticleList.size()) {
            util.killMediaPlayer();
            autoPlayAudioOnComplete();
          }else{
            currentMediaIndex =0;
          }
        }
      });
    }
  }
  /**
   * Like changeMediaTrack, streams from the remote library when online and plays the local file
   * when networkFlag is false. Any exception, including a failed prepare, is only printed, so the
   * player object may be left unstarted.
   */
  private void autoPlayAudioOnComplete() {
    try {
      // Uses the index already advanced by onAudioComplete and makes that entry the current model
      // for the arrows and the title.
      savedArticleModel = playingArticleList.get(currentMediaIndex);
      trackName = savedArticleModel.getHeadline();
      String audioFilePath = networkFlag ? "http://www.audio-library.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20") : savedArticleModel.getArticleAudioFilePath();
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(audioFilePath);
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.prepare();
      mediaPlayer.start();
      seekBar.setMax(mediaPlayer.getDuration());
      textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(mediaPlayer.getDuration()) + ")");
      mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
      setMediaDetailData(savedArticleModel);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }
  /**
   * Created with the fragment on the main thread, so the polling runnable can update the seek bar
   * directly.
   */
  private Handler mSeekbarUpdateHandler = new Handler();
  /**
   * Copies the player's position into the seek bar every 50 ms while audio plays. It stops
   * rescheduling itself once playback pauses or ends, and a new post starts it again.
   */
  private Runnable mUpdateSeekbar = new Runnable() {
    public void run() {
      if (mediaPlayer != null && mediaPlayer.isPlaying())
      {
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        mSeekbarUpdateHandler.postDelayed(this, 50);
      }

    }
  };
}
