/*
 * A fragment that lists the saved articles stored under the favorite key and value, lets the user
 * switch into an edit mode to check rows and delete them, opens a per-row popup with download and
 * credit actions, and drives an audio player bar that is shared with other screens. onResume binds
 * views, reloads the list, rebuilds every row, wires all listeners and finally syncs the player
 * bar with Constants.mediaPlayer. Rows are thrown away and rebuilt by createArticleListView after
 * each change of edit mode, selection or popup state; that state lives in isEdit,
 * checkboxStateMap, deleteFavoriteArticleModelList and menuStateMap. Navigation always goes
 * through the parent BaseContainerFragment, with the chosen article handed over in the static
 * Tab_1_Activity.selectedSavedArticleModel and flags in Constants. Player state, the playing list
 * and the current track index are static fields on Constants and ArticleDetailActivity, so other
 * screens see every change made here.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;

import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Debug;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends Fragment {

    private static Rect location;
    /**
     * Popup currently attached to a row menu icon; replaced on each createDialog call, dismissed
     * before a new one is shown and again in onStop.
     */
    PopupWindow dialog;
    /**
     * Rows in display order, replaced by createFavoriteData; its positions are the keys used by
     * checkboxStateMap, so the two must be rebuilt together.
     */
    private List<SavedArticleModel> favoriteBeanList;
    View rootView;
    private Context context;
    /**
     * Articles checked for deletion; created anew when edit mode is entered or select-all runs,
     * and handed to DeleteSelectedArticleRecords by the delete button.
     */
    private List<SavedArticleModel> deleteFavoriteArticleModelList;
    private Util util;
    /**
     * Last result of util.isArticleExists or util.saveDownloadArticle; an empty string is read as
     * "not present".
     */
    private String articleAddedMessage = "";
    private String isCheckboxSelected = "false";
    /**
     * True while the select-all label acts as SELECT ALL; false while it acts as CLEAR ALL, so the
     * next tap clears every check.
     */
    private boolean isSelectAll = true;

    /**
     * In edit mode rows show a checkbox instead of the menu icon, and taps on the article text no
     * longer open the article.
     */
    private boolean isEdit = false;
    /**
     * Checked state per row position; createArticleListView reads it to restore each new checkbox,
     * so checks survive a full rebuild of the rows.
     */
    private Map<Integer, Boolean> checkboxStateMap;

    private RelativeLayout layoutDelete;
    private TextView textViewSelectAll;
    private TextView textViewDelete;
    private TextView textViewFavoriteSize;
    private TextView textViewEditFavorite;

    private ImageView imageViewBell;
    private RelativeLayout layoutSearch;
    private RelativeLayout layoutFavoriteTab;
    private RelativeLayout layoutDownloadTab;
    private RelativeLayout layoutCreditTab;
    private RelativeLayout layoutAccountTab;
    private RelativeLayout layoutHomeTab;

    private TextView favoriteTextView, downloadTextView, creditTextView, accountTextView;

    /**
     * Only assigned by createAdapter; the CustomAdapter menu click refreshes through it with
     * notifyDataSetChanged.
     */
    private ArrayAdapter<String> listAdapter;

    View viewpopup;
    /**
     * Value read from shared preferences in getDataFromIntent; any non-empty value sends the user
     * straight to the article detail screen.
     */
    private String strFragment = "";

    /**
     * Menu icon state per article ID, "close" for the row whose popup is open; it is cleared
     * before every toggle, so at most one article keeps an entry.
     */
    private Map<String, String> menuStateMap = new LinkedHashMap<>();

    /**
     * Popup tag of the row tapped last; "popup" means the next tap opens a popup, anything else
     * closes it.
     */
    private String popupStatus = "popup";

    private LinearLayout listViewFavorite;

    private TextView textViewHeading;
    private TextView textViewUpArrow, textViewDownArrow;
    private LinearLayout layoutMediaController;
    private SeekBar seekBar;

    private TextView textViewRewind;
    private TextView textViewForward;
    private TextView textViewPlayPause;
    private TextView textViewArticleTitleName;

    private TextView textViewPlayingAudio;
    private TextView textViewMediaCurrentDuration;
    private TextView textViewMediaTotalDuration;

    private LinearLayout layoutPlayerDetail;
    private LinearLayout layoutUpArrow;
    private LinearLayout layoutMediaPlayerLeftArrow;
    private LinearLayout layoutMediaPlayerRightArrow;
    /**
     * Article loaded into the player by the arrow buttons or by auto-advance; null until one of
     * those has run in this fragment.
     */
    private SavedArticleModel savedArticleModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the root view, context and Util are prepared here; every view lookup and listener
        // is done in onResume, so they are repeated on each resume.
        rootView = inflater.inflate(R.layout.activity_favorite, container, false);

        context = getActivity();

        util = new Util(context);
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Must run first: every later step reads the views it looks up.
        getID();

        // Loads favoriteBeanList before createArticleListView iterates it and before
        // getDataFromIntent checks whether it is empty.
        createFavoriteData();

        createArticleListView();

        onClickSearch();

        onClickBell();

        onClickEditFavorite();

        onClickDeleteFavorite();

        onClickSelectAll();

        // May navigate away at once when a fragment value is stored, after the list has already
        // been built.
        getDataFromIntent();

        // Assigns layoutUpArrow and both side arrow layouts, which the four player arrow listeners
        // below attach to.
        getMediaPlayerDetailID();

        onClickForward();

        onClickRewind();

        onClickPlayPause();

        onClickMediaPlayerUpArrow();

        onClickMediaPlayerDownArrow();

        onClickMediaPlayerLeftArrow();

        onClickMediaPlayerRightArrow();

        // Runs last so the player bar reflects Constants.mediaPlayer only after all its views are
        // bound and its button listeners set.
        setMediaControlIfAudioPlaying();
    }


    /**
     * Does nothing when there are no favorites; otherwise any non-empty stored fragment value
     * opens ArticleDetailActivity through the parent container. The stored value is not cleared
     * here, so the same navigation repeats on every resume while it stays set. The parent fragment
     * must be a BaseContainerFragment or the cast throws.
     */
    private void getDataFromIntent() {
        if (favoriteBeanList != null && !favoriteBeanList.isEmpty()) {
            strFragment = SharedPrefsBeanClass.getinstance().getFragmentValue(context);

            if (strFragment != null && !strFragment.equals("")) {
                System.out.println(Constants.isFavoriteOrDownload);

                ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailActivity, true);
            }
        }
    }


    /**
     * Toggles between checking every row and clearing every check. With three favorites the first
     * tap builds {0:true, 1:true, 2:true}, puts all three models in the delete list and shows
     * CLEAR ALL(3); the next tap empties both and shows SELECT ALL(0).
     */
    private void onClickSelectAll() {
        textViewSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelectAll) {
                    // New collections instead of adding to the old ones, so rows checked by hand
                    // earlier are not added to the delete list a second time.
                    checkboxStateMap = new LinkedHashMap<>();
                    deleteFavoriteArticleModelList = new ArrayList<>();
                    for (int i = 0; i < favoriteBeanList.size(); i++) {
                        SavedArticleModel articleModel = favoriteBeanList.get(i);

                        checkboxStateMap.put(i, true);

                        deleteFavoriteArticleModelList.add(articleModel);
                    }
                    isSelectAll = false;
                    textViewSelectAll.setText("CLEAR ALL(" + deleteFavoriteArticleModelList.size() + ")");
                } else {
                    // The clear branch works on the collections made by the select branch or by
                    // entering edit mode.
                    checkboxStateMap.clear();
                    deleteFavoriteArticleModelList.clear();
                    isSelectAll = true;

                    textViewSelectAll.setText("SELECT ALL(" + deleteFavoriteArticleModelList.size() + ")");
                }
                // Rebuilding is what makes the visible checkboxes match the new map, since each
                // new CheckBox reads checkboxStateMap by its position.
                createArticleListView();
            }
        });

    }




    /**
     * Deletes every checked article from storage, reloads the list, resets the selection and
     * leaves edit mode; with nothing checked the tap does nothing at all.
     */
    private void onClickDeleteFavorite() {
        textViewDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!deleteFavoriteArticleModelList.isEmpty()) {

                    SavedArticleModel savedArticleModel = new SavedArticleModel();

                    // The favorite key and value scope the deletion to records saved with that
                    // marker.
                    savedArticleModel.DeleteSelectedArticleRecords(deleteFavoriteArticleModelList, Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE);

                    deleteFavoriteArticleModelList.clear();

                    // Positions refer to the old list; clearing them before the reload keeps old
                    // checks off rows that move up into those positions.
                    if (!checkboxStateMap.isEmpty()) {
                        checkboxStateMap.clear();
                    }

                    // Reload after deleting so favoriteBeanList and the "N articles" text drop the
                    // removed rows before the rows are rebuilt.
                    createFavoriteData();

                    textViewSelectAll.setText("SELECT ALL(" + deleteFavoriteArticleModelList.size() + ")");

                    // Leaving edit mode here also hides the checkboxes on the rebuilt rows.
                    isEdit = false;

                    textViewEditFavorite.setText("Edit");
                    layoutDelete.setVisibility(View.GONE);
                    createArticleListView();
                }
            }
        });
    }


    /**
     * Toggles edit mode. Entering makes an empty delete list and state map, shows the delete bar
     * with SELECT ALL(0) and relabels the button "Undo"; leaving only hides the bar and relabels
     * it "Edit", and any selection is dropped the next time edit mode is entered, when fresh
     * collections are made.
     */
    private void onClickEditFavorite() {
        textViewEditFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isEdit) {
                    isEdit = true;

                    textViewEditFavorite.setText("Undo");
                    deleteFavoriteArticleModelList = new ArrayList<>();
                    layoutDelete.setVisibility(View.VISIBLE);

                    checkboxStateMap = new LinkedHashMap<>();
                    isSelectAll = true;
                    textViewSelectAll.setText("SELECT ALL(" + deleteFavoriteArticleModelList.size() + ")");

                } else {
                    isEdit = false;
                    textViewEditFavorite.setText("Edit");
                    layoutDelete.setVisibility(View.GONE);
                }
                // Rebuild swaps each row between checkbox and menu icon according to isEdit.
                createArticleListView();
            }
        });
    }


    /**
     * The bell opens NotificationActivity in place of this screen through the parent container.
     */
    private void onClickBell() {
        imageViewBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationActivity notificationActivity = new NotificationActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(notificationActivity, true);
            }
        });
    }


    /**
     * Clears the static SearchActivity.articlesList before opening search, so the new search
     * screen starts with no earlier results.
     */
    private void onClickSearch() {
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.articlesList.clear();
                SearchActivity searchActivity = new SearchActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(searchActivity, true);
            }
        });
    }


    /**
     * Reads the favorites with the favorite key and value and shows their count, e.g. four records
     * give "4 articles". The list reference is replaced, not refilled.
     */
    private void createFavoriteData() {
        SavedArticleModel savedArticleModel = new SavedArticleModel();

        favoriteBeanList = savedArticleModel.getSavedArticleList(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE);

        textViewFavoriteSize.setText(favoriteBeanList.size() + " articles");
    }


    /**
     * Finds every view this fragment uses in rootView and gives the icon text views Util.typeface,
     * since their glyphs are string resources drawn with that typeface.
     */
    private void getID() {
        layoutMediaController = rootView.findViewById(R.id.layout_media_detail);
        seekBar = rootView.findViewById(R.id.seekbar);
        textViewMediaCurrentDuration = rootView.findViewById(R.id.text_media_current_duration);
        textViewMediaTotalDuration = rootView.findViewById(R.id.text_media_total_duration);
        textViewUpArrow = rootView.findViewById(R.id.txt_player_up_arrow);
        textViewDownArrow = rootView.findViewById(R.id.txt_player_down_arrow);
        textViewRewind = rootView.findViewById(R.id.text_rewind);
        textViewForward = rootView.findViewById(R.id.text_forward);
        textViewPlayPause = rootView.findViewById(R.id.text_play_pause);
        textViewArticleTitleName = rootView.findViewById(R.id.text_article_title_name);
        // Published into a static field so setMediaDetailData can set the player title on this
        // screen's view.
        Tab_1_Activity.textViewArticleTitle = rootView.findViewById(R.id.text_article_title_media_player);

        textViewPlayingAudio = rootView.findViewById(R.id.text_playing_audio);

        textViewPlayPause.setTypeface(Util.typeface);
        textViewUpArrow.setTypeface(Util.typeface);
        textViewDownArrow.setTypeface(Util.typeface);


        textViewSelectAll = rootView.findViewById(R.id.text_view_select_all);
        textViewDelete = rootView.findViewById(R.id.text_view_delete);
        textViewFavoriteSize = rootView.findViewById(R.id.text_view_favorite_size);
        imageViewBell = rootView.findViewById(R.id.img_bell);
        layoutSearch = rootView.findViewById(R.id.img_search);
        layoutDelete = rootView.findViewById(R.id.layout_delete);
        listViewFavorite = rootView.findViewById(R.id.list_view_favorite);

        textViewHeading = rootView.findViewById(R.id.txt_heading);
        textViewEditFavorite = rootView.findViewById(R.id.edit_favorite);
        // The heading text and style are set in code for this screen.
        textViewHeading.setText("Favorites");
        textViewHeading.setTextSize(22);
        textViewHeading.setBackgroundColor(Color.TRANSPARENT);
        textViewHeading.setTextColor(Color.parseColor("#ffffff"));
    }


    /**
     * The String array only gives ArrayAdapter its item count: five models give an array of five
     * nulls and getCount of 5, while getView reads the real data from mobileArray by position.
     */
    public void createAdapter(List<SavedArticleModel> mobileArray, ListView baseListView) {
        String[] stringArray = new String[mobileArray.size()];
        listAdapter = new CustomAdapter(context, R.layout.row_favorite_new, stringArray, mobileArray);
        baseListView.setAdapter(listAdapter);
    }


    /**
     * Removes every row from listViewFavorite and builds one new row per favorite in list order.
     * It runs after every change of edit mode, selection or popup state, so the work grows with
     * the number of favorites.
     */
    private void createArticleListView() {
        listViewFavorite.removeAllViews();

        for (int i = 0; i < favoriteBeanList.size(); i++) {
            SavedArticleModel articleModel = favoriteBeanList.get(i);

            LinearLayout.LayoutParams lpView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // A 10 pixel top margin separates consecutive rows.
            lpView.setMargins(0, 10, 0, 0);

            // A credit flag stored per article ID in shared preferences overrides the model's own
            // value; an empty string means nothing is stored and the model value is kept.
            String isCreditTaken = SharedPrefsBeanClass.getinstance().getCreditTaken(context, articleModel.getArticleID());

            if (!isCreditTaken.equals("")) {
                articleModel.setCreditTaken(isCreditTaken);
            }

            LinearLayout articleListViewLayout = articleListView(articleModel, i);

            articleListViewLayout.setLayoutParams(lpView);

            listViewFavorite.addView(articleListViewLayout);

        }
    }


    /**
     * Builds one row: a left column of weight 85 with issue name, headline, byline and a credit
     * strip, and a right column of weight 15 holding either the menu icon or the checkbox. i is
     * the row's position and serves as its key in checkboxStateMap.
     */
    private LinearLayout articleListView(final SavedArticleModel savedArticleModel, final int i) {

        final LinearLayout.LayoutParams linearLayoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.setLayoutParams(linearLayoutparams);


        LinearLayout.LayoutParams layoutParamsHeadline = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A zero width with weights 85 and 15 splits the row width 85:15 between text and menu
        // column.
        layoutParamsHeadline.weight = 85;

        final LinearLayout individualArticleLayout = new LinearLayout(context);

        individualArticleLayout.setOrientation(LinearLayout.VERTICAL);
        individualArticleLayout.setLayoutParams(layoutParamsHeadline);
        individualArticleLayout.setPadding(10, 10, 10, 10);

        // The model rides on the view tag so the click listener can read it back from the tapped
        // view.
        individualArticleLayout.setTag(savedArticleModel);

        individualArticleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode taps on the text are ignored. Otherwise popup state is cleared and
                // rows rebuilt so no icon is left as a cross, and the Constants flags read by the
                // detail screen are set before navigating.
                if (isEdit == false) {
                    Constants.isFavoriteOrDownload = "Favorite";

                    Constants.isAllQuiz = false;

                    menuStateMap.clear();
                    createArticleListView();

                    Tab_1_Activity.selectedSavedArticleModel = (SavedArticleModel) view.getTag();

                    ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailActivity, true);

                }

            }
        });

        TextView textViewArticleIssueName = new TextView(context);
        textViewArticleIssueName.setTextColor(Color.parseColor("#8F9195"));
        textViewArticleIssueName.setTextSize(12);


        TextView textViewHeadlineName = new TextView(context);
        // Headline and byline are stored as HTML and rendered with Html.fromHtml.
        textViewHeadlineName.setText(Html.fromHtml(savedArticleModel.getHeadline()));
        textViewHeadlineName.setTextColor(Color.parseColor("#009688"));
        textViewHeadlineName.setTextSize(14);

        TextView textViewByLine = new TextView(context);
        // A null byline hides the view instead of showing empty text.
        if (savedArticleModel.getByline() != null) {
            textViewByLine.setText(Html.fromHtml(savedArticleModel.getByline()));
        } else {
            textViewByLine.setVisibility(View.GONE);
        }
        textViewByLine.setTextColor(Color.parseColor("#9B9B9B"));
        textViewByLine.setTextSize(14);


        LinearLayout.LayoutParams layoutParamsCredit = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        LinearLayout linearLayoutCredit = new LinearLayout(context);
        linearLayoutCredit.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutCredit.setLayoutParams(layoutParamsCredit);
        linearLayoutCredit.setPadding(10, 10, 10, 10);

        LinearLayout.LayoutParams layoutParamsSpeciality = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParamsSpeciality.gravity = Gravity.CENTER_VERTICAL;


        LinearLayout linearLayoutCreditUnselected = new LinearLayout(context);
        linearLayoutCreditUnselected.setOrientation(LinearLayout.HORIZONTAL);

        TextView textViewCredit = new TextView(context);
        textViewCredit.setText(savedArticleModel.getCredit());
        textViewCredit.setTextColor(Color.WHITE);

        textViewCredit.setLayoutParams(layoutParamsSpeciality);
        textViewCredit.setTextSize(14);
        textViewCredit.setPadding(6, 6, 6, 6);


        LinearLayout.LayoutParams layoutParamsKey = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsKey.width = 52;
        layoutParamsKey.height = 25;
        layoutParamsKey.setMargins(30, 0, 0, 0);
        layoutParamsKey.gravity = Gravity.CENTER_VERTICAL;

        ImageView imageViewKey = new ImageView(context);
        imageViewKey.setLayoutParams(layoutParamsKey);
        imageViewKey.setBackgroundResource(R.drawable.key_selected);

        LinearLayout.LayoutParams layoutParamsCreditSelected = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


        ImageView imageViewCreditSelected = new ImageView(context);
        layoutParamsCreditSelected.width = 52;
        layoutParamsCreditSelected.height = 42;
        layoutParamsCreditSelected.setMargins(10, 0, 0, 0);
        layoutParamsCreditSelected.gravity = Gravity.CENTER_VERTICAL;
        imageViewCreditSelected.setLayoutParams(layoutParamsCreditSelected);
        imageViewCreditSelected.setBackgroundResource(R.drawable.img_credit_tab_selected);

        // The credit badge is highlighted, with the credit icon, when the taken flag is non-empty
        // and not "No" in any case, or when it is empty or "No" but the credit is exactly "0.00";
        // otherwise it gets the plain background. "Yes" is highlighted, "No" with "1.50" is plain,
        // "No" with "0.00" is highlighted, and a null flag leaves the badge with no background or
        // icon.
        if (savedArticleModel.getCreditTaken() != null) {
            if (!savedArticleModel.getCreditTaken().equals("") && !savedArticleModel.getCreditTaken().equalsIgnoreCase("No")) {
                linearLayoutCreditUnselected.setBackgroundResource(R.drawable.row_bg_shape_taken);

                linearLayoutCreditUnselected.addView(imageViewCreditSelected);
            } else {
                if ("0.00".equals(savedArticleModel.getCredit())) {
                    linearLayoutCreditUnselected.setBackgroundResource(R.drawable.row_bg_shape_taken);

                    linearLayoutCreditUnselected.addView(imageViewCreditSelected);
                } else {
                    linearLayoutCreditUnselected.setBackgroundResource(R.drawable.row_bg_shape);
                }
            }
        }


        // Added after the optional icon, so the credit text sits to its right.
        linearLayoutCreditUnselected.addView(textViewCredit);

        LinearLayout.LayoutParams layoutParamsBitmap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        //Set width and height
        layoutParamsBitmap.width = 50;
        layoutParamsBitmap.height = 42;
        layoutParamsBitmap.setMargins(30, 0, 0, 0);
        layoutParamsBitmap.gravity = Gravity.CENTER_VERTICAL;

        ImageView imageViewBitmap = new ImageView(context);
        imageViewBitmap.setLayoutParams(layoutParamsBitmap);
        imageViewBitmap.setBackgroundResource(R.drawable.bitmap);

        // The bitmap icon shows unless the image value is null or "NA" in any case; the strip
        // below adds it under the same condition.
        if (savedArticleModel.getImage() != null) {
            if (savedArticleModel.getImage().equalsIgnoreCase("NA")) {
                imageViewBitmap.setVisibility(View.GONE);
            } else {
                imageViewBitmap.setVisibility(View.VISIBLE);
            }
        } else {
            imageViewBitmap.setVisibility(View.GONE);
        }

        TextView textViewSpeciality = new TextView(context);
        textViewSpeciality.setText(savedArticleModel.getSpecialty());

        textViewSpeciality.setTextColor(Color.parseColor("#8F9195"));
        textViewSpeciality.setTextSize(10);

        textViewSpeciality.setLayoutParams(layoutParamsSpeciality);
        textViewSpeciality.setPadding(20, 0, 0, 0);

        linearLayoutCredit.addView(linearLayoutCreditUnselected);

        // The key icon is placed only for articles whose isKey is set.
        if (savedArticleModel.isKey) {
            linearLayoutCredit.addView(imageViewKey);
        }

        if (savedArticleModel.getImage() != null) {
            if (!savedArticleModel.getImage().equalsIgnoreCase("NA")) {
                linearLayoutCredit.addView(imageViewBitmap);
            }
        }

        linearLayoutCredit.addView(textViewSpeciality);

        String issueName = savedArticleModel.getArticleIssueName();

        if (issueName != null) {
            // Shows the part after the first "-": "Vol 3 - Spring" becomes "Spring". With no dash,
            // indexOf gives -1, plus one is 0, so the whole name is shown trimmed; a null name
            // leaves the view out of the row.
            textViewArticleIssueName.setText(issueName.substring(issueName.indexOf("-") + 1, issueName.length()).trim());

            individualArticleLayout.addView(textViewArticleIssueName);
        }

        individualArticleLayout.addView(textViewHeadlineName);
        individualArticleLayout.addView(textViewByLine);
        individualArticleLayout.addView(linearLayoutCredit);


        LinearLayout.LayoutParams layoutParamsSelect = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsSelect.weight = 15;

        final LinearLayout imageAndCheckboxLayout = new LinearLayout(context);
        imageAndCheckboxLayout.setLayoutParams(layoutParamsSelect);
        imageAndCheckboxLayout.setGravity(Gravity.CENTER);
        imageAndCheckboxLayout.setTag(savedArticleModel);

        LinearLayout.LayoutParams layoutParamsCheckbox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final CheckBox checkBox = new CheckBox(context);
        checkBox.setVisibility(View.GONE);
        checkBox.setLayoutParams(layoutParamsCheckbox);
        checkBox.setTag(savedArticleModel);

        // setButtonTintList exists only from API 21, so older devices tint through the compat
        // helper; both use the same colour.
        if (Build.VERSION.SDK_INT < 21) {
            CompoundButtonCompat.setButtonTintList(checkBox,
                    ColorStateList.valueOf(Color.parseColor("#009688")));
        } else {
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor("#009688")));
        }


        checkBox.setTextColor(Color.parseColor("#8F9195"));
        checkBox.setTextSize(35);

        // The saved state is applied before the listener is attached, so restoring a check does
        // not fire the listener and add the article to the delete list again.
        if (checkboxStateMap != null && !checkboxStateMap.isEmpty() && checkboxStateMap.get(i) != null) {
            checkBox.setChecked(checkboxStateMap.get(i));
        }

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps the position map and the delete list in step. The label shows the running
                // count, e.g. two checks give SELECT ALL(2).
                if (b) {
                    checkboxStateMap.put(i, true);
                    deleteFavoriteArticleModelList.add(savedArticleModel);
                } else {
                    checkboxStateMap.put(i, false);
                    deleteFavoriteArticleModelList.remove(deleteFavoriteArticleModelList.indexOf(savedArticleModel));
                    // No longer all selected, so the label's next tap selects all.
                    isSelectAll = true;
                }
                textViewSelectAll.setText("SELECT ALL(" + deleteFavoriteArticleModelList.size() + ")");
                Debug.out("DELETED LIST SIZE: " + deleteFavoriteArticleModelList.size());
            }
        });

        final TextView imageIndicatorMenu = new TextView(context);
        imageIndicatorMenu.setLayoutParams(layoutParamsCheckbox);
        imageIndicatorMenu.setText(getString(R.string.font_awesome_dot_menu));
        imageIndicatorMenu.setTypeface(Util.typeface);
        imageIndicatorMenu.setTag(savedArticleModel);
        imageIndicatorMenu.setTextColor(Color.parseColor("#009688"));
        imageIndicatorMenu.setTextSize(35);

        // Each rebuild resets the tag to "popup"; only a "close" entry in menuStateMap for this
        // article switches it back.
        savedArticleModel.setPopupTag("popup");


        if (!menuStateMap.isEmpty()) {
            String strPopupMenu = menuStateMap.get(savedArticleModel.getArticleID());
            if (strPopupMenu != null) {
                if (strPopupMenu.equals("close")) {
                    imageIndicatorMenu.setText(getString(R.string.font_awesome_cross_icon));
                    savedArticleModel.setPopupTag("close");
                } else {
                    imageIndicatorMenu.setText(getString(R.string.font_awesome_dot_menu));
                    savedArticleModel.setPopupTag("popup");
                }
            }
        }
        // In edit mode the checkbox replaces the menu icon and the column is disabled, so its menu
        // click listener does not fire.
        if (isEdit) {
            checkBox.setVisibility(View.VISIBLE);

            imageIndicatorMenu.setVisibility(View.GONE);

            imageAndCheckboxLayout.setEnabled(false);
        } else {
            checkBox.setVisibility(View.GONE);

            imageIndicatorMenu.setVisibility(View.VISIBLE);

            imageAndCheckboxLayout.setEnabled(true);

        }

        // Toggles this row's popup. With tag "popup" any other open popup is dismissed, the icon
        // becomes the cross glyph, a new popup opens under it and the article is marked "close";
        // otherwise the icon reverts, the popup is dismissed and the article is marked "popup".
        // The map is cleared first so only the tapped article keeps an entry, and the rebuild
        // redraws every icon from the map.
        imageAndCheckboxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.isFavoriteOrDownload = "Favorite";

                Constants.isAllQuiz = false;

                Tab_1_Activity.selectedSavedArticleModel = (SavedArticleModel) view.getTag();

                menuStateMap.clear();
                // The tag comes from the row build or from an earlier tap on this row.
                popupStatus = Tab_1_Activity.selectedSavedArticleModel.getPopupTag();

                System.out.println("POPUP TAG :" + popupStatus);

                if (popupStatus.equalsIgnoreCase("popup")) {

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    imageIndicatorMenu.setText(getString(R.string.font_awesome_cross_icon));

                    createDialog(imageIndicatorMenu);

                    Tab_1_Activity.selectedSavedArticleModel.setPopupTag("close");
                    menuStateMap.put(Tab_1_Activity.selectedSavedArticleModel.getArticleID(), "close");

                } else {

                    imageIndicatorMenu.setText(getString(R.string.font_awesome_dot_menu));

                    Tab_1_Activity.selectedSavedArticleModel.setPopupTag("popup");

                    dialog.dismiss();

                    menuStateMap.put(Tab_1_Activity.selectedSavedArticleModel.getArticleID(), "popup");

                }
                // The rebuilt rows take their icons from menuStateMap, not from the icon changed
                // just above.
                createArticleListView();

            }
        });


        imageAndCheckboxLayout.addView(imageIndicatorMenu);
        imageAndCheckboxLayout.addView(checkBox);

        linearLayout.addView(individualArticleLayout);
        linearLayout.addView(imageAndCheckboxLayout);

        return linearLayout;
    }


    /**
     * Highlights the favorite and download icons in the popup when util.isArticleExists returns
     * any non-empty message for that category.
     */
    private void setDownloadAndFavoriteIconIfAdded(SavedArticleModel savedArticleModel, ImageView imageViewFavoriteAdded, ImageView imageViewDownloadAdded) {
        articleAddedMessage = util.isArticleExists("Favorite", savedArticleModel);
        if (!articleAddedMessage.equals("")) {
            imageViewFavoriteAdded.setBackground(getResources().getDrawable(R.drawable.img_favorite_selected));
        }

        articleAddedMessage = util.isArticleExists("Download", savedArticleModel);
        if (!articleAddedMessage.equals("")) {
            imageViewDownloadAdded.setBackground(getResources().getDrawable(R.drawable.img_download_selected));
        }
    }

    /**
     * Inflates the popup and shows it under the row's menu icon, highlights icons for what is
     * already saved, then wires two actions. Download sets the flag to "Download" and runs
     * DownloadAsync, which saves the article and starts an offline download; credit sets the flag
     * to "Credit", which makes the task skip saving and open the article detail screen. Both
     * dismiss the popup and reset the row icon and menu state.
     */
    private void createDialog(final TextView rowMenu) {
        LayoutInflater layoutInflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewpopup = layoutInflater.inflate(R.layout.popup, null);
        dialog = new PopupWindow(
                viewpopup,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Overrides the width passed to the constructor: the popup spans the parent width while
        // its height wraps the content.
        dialog.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dialog.showAsDropDown(rowMenu, 0, 0);

        // Elevation for Android 5.0+ only.
        // Version 21 = Lollipop!
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            dialog.setElevation(5.0F);
        }


        final ImageView imageViewCreditUnselected = viewpopup.findViewById(R.id.image_view_credit_unselected);
        final ImageView imageViewDownloadUnselected = viewpopup.findViewById(R.id.image_view_download_unselected_popup);
        ImageView favoriteImageView = viewpopup.findViewById(R.id.image_view_favorite_unselected_popup);

        RelativeLayout layoutDownload = viewpopup.findViewById(R.id.popup_download);

        // Status icons are set before the listeners, so the popup opens already showing what is
        // saved.
        setDownloadAndFavoriteIconIfAdded(Tab_1_Activity.selectedSavedArticleModel, favoriteImageView, imageViewDownloadUnselected);


        layoutDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewDownloadUnselected.setImageResource(R.drawable.img_download_selected);
                System.out.println("SINGLE ARTICLE :" + Tab_1_Activity.selectedSavedArticleModel.getHeadline());
                Constants.isAllQuiz = false;
                // DownloadAsync reads this flag in both its background and post-execute steps, so
                // it must be set before execute.
                Constants.isFavoriteOrDownload = "Download";
                dialog.dismiss();
                new DownloadAsync().execute();

                rowMenu.setText(getString(R.string.font_awesome_dot_menu));
                popupStatus = "popup";
                // With the map cleared, the rebuild in onPostExecute shows the dot menu on every
                // row.
                menuStateMap.clear();

                // Records the download as an analytics event with the selected article.
                util.trackEventOnFlurryWithParams(getString(R.string.article_downloaded), Tab_1_Activity.selectedSavedArticleModel);
            }
        });

        RelativeLayout layoutPopUpImgCredit = viewpopup.findViewById(R.id.popup_img_credit);

        layoutPopUpImgCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageViewCreditUnselected.setImageResource(R.drawable.img_credit_selected);
                Constants.isAllQuiz = false;
                // "Credit" makes doInBackground skip saving and onPostExecute open the article
                // detail screen.
                Constants.isFavoriteOrDownload = "Credit";
                dialog.dismiss();
                new DownloadAsync().execute();

                rowMenu.setText(getString(R.string.font_awesome_dot_menu));
                popupStatus = "popup";
                menuStateMap.clear();
            }
        });
    }

    /**
     * Shows a blocking progress dialog, saves the selected article under the current flag off the
     * main thread, then rebuilds the rows and acts on the flag. It reads the static
     * Constants.isFavoriteOrDownload at each stage, so a change between stages changes what it
     * does.
     */
    public class DownloadAsync extends AsyncTask<Void, Void, Void> {

        ProgressDialog mProgress;

        public DownloadAsync() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgress = new ProgressDialog(context);
            mProgress.setMessage("Please wait...");
            mProgress.show();
            // Back presses and outside taps cannot dismiss the dialog; only onPostExecute does.
            mProgress.setCancelable(false);
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Every flag except "Credit" saves the article: "Download" calls
            // saveDownloadArticle("Download", article).
            if (!Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
                articleAddedMessage = util.saveDownloadArticle(Constants.isFavoriteOrDownload, Tab_1_Activity.selectedSavedArticleModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgress.dismiss();

            // Rebuilding lets the rows reflect the state after saving.
            createArticleListView();

            if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download")) {
                util.downloadOffline();
            }

            if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit")) {
                // The flag goes back to "Favorite" before the detail screen opens, so it sees the
                // same value as a plain row tap.
                Constants.isFavoriteOrDownload = "Favorite";
                ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailActivity, true);
            }
        }
    }


    /**
     * ArrayAdapter whose String items are placeholders; getView inflates a fresh row_favorite_new
     * for every position without reusing convertView, binds it from dataList, and repeats the
     * edit-mode, checkbox and popup-toggle behaviour of articleListView. It refreshes through
     * notifyDataSetChanged instead of rebuilding views by hand.
     */
    public class CustomAdapter extends ArrayAdapter<String> {

        List<SavedArticleModel> dataList;

        public CustomAdapter(Context context, int textViewResourceId,
                             String[] objects, List<SavedArticleModel> favoriteBeanList) {
            super(context, textViewResourceId, objects);
            this.dataList = favoriteBeanList;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The fragment's context must be an Activity for this cast to work.
            android.view.LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            android.view.View row = inflater.inflate(R.layout.row_favorite_new, parent, false);

            TextView txtIssueName = row.findViewById(R.id.row_txt_issue_name);

            TextView txtDescription = row.findViewById(R.id.row_txt_issue_description);

            TextView txtCEUCredits = row.findViewById(R.id.row_txt_issue_doctor_name);

            TextView txtCredits = row.findViewById(R.id.row_txt_credit);

            ImageView imageView = (ImageView) row.findViewById(R.id.img_row_key);

            TextView txtSpeciality = (TextView) row.findViewById(R.id.row_txt_key_article);

            LinearLayout rowFavorite = (LinearLayout) row.findViewById(R.id.row_favorite);

            LinearLayout editFavoriteLayout = (LinearLayout) row.findViewById(R.id.layout_favorite_checkbox);

            CheckBox checkBoxEdit = (CheckBox) row.findViewById(R.id.checkBox_edit);

            ImageView imageViewBitmap = row.findViewById(R.id.img_row_bitmap);


            TextView rowMenu = (TextView) row.findViewById(R.id.img_row_menu);

            LinearLayout menuLayout = (LinearLayout) row.findViewById(R.id.layout_img_row_menu);

            LinearLayout radioButtonCreditTaken = (LinearLayout) row.findViewById(R.id.radio_button_viewed);

            rowMenu.setTypeface(Util.typeface);

            if (isEdit) {
                editFavoriteLayout.setVisibility(View.VISIBLE);

                menuLayout.setVisibility(View.GONE);
            } else {
                editFavoriteLayout.setVisibility(View.GONE);

                menuLayout.setVisibility(View.VISIBLE);

            }

            final SavedArticleModel savedArticleModel = dataList.get(position);


            String issueName = savedArticleModel.getArticleIssueName();

            if (issueName != null) {
                // Same dash rule as the row builder: the text after the first "-", or the whole
                // name when there is none; a null name hides the view.
                txtIssueName.setText(issueName.substring(issueName.indexOf("-") + 1, issueName.length()).trim());
            } else {
                txtIssueName.setVisibility(View.GONE);
            }


            txtSpeciality.setText(Html.fromHtml(savedArticleModel.getSpecialty()));

            txtDescription.setText(Html.fromHtml(savedArticleModel.getHeadline()));

            txtCEUCredits.setText(Html.fromHtml(savedArticleModel.getByline()));

            txtCredits.setText(Html.fromHtml(savedArticleModel.getCredit()));

            // Check whether credit is taken
            if (savedArticleModel.getCreditTaken().equals("Yes")) {
                radioButtonCreditTaken.setBackgroundResource(R.drawable.row_bg_shape_taken);
            } else {
                radioButtonCreditTaken.setBackgroundResource(R.drawable.row_bg_shape);
            }

            if (savedArticleModel.isKey) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (savedArticleModel.getImage() != null) {
                if (savedArticleModel.getImage().equalsIgnoreCase("NA")) {
                    imageViewBitmap.setVisibility(View.GONE);
                } else {
                    imageViewBitmap.setVisibility(View.VISIBLE);
                }
            } else {
                imageViewBitmap.setVisibility(View.GONE);
            }

            checkBoxEdit.setTag(savedArticleModel);

            // Saved state is restored before the listener is set, so it does not add the article
            // to the delete list again.
            if (checkboxStateMap != null && !checkboxStateMap.isEmpty() && checkboxStateMap.get(position) != null) {
                checkBoxEdit.setChecked(checkboxStateMap.get(position));
            }

            checkBoxEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkboxStateMap.put(position, true);
                        deleteFavoriteArticleModelList.add(savedArticleModel);
                    } else {
                        checkboxStateMap.put(position, false);
                        deleteFavoriteArticleModelList.remove(deleteFavoriteArticleModelList.indexOf(savedArticleModel));
                    }

                    // When every row is checked the label turns to CLEAR ALL and isSelectAll
                    // becomes false, so its next tap clears: with three rows the third check shows
                    // CLEAR ALL(3), and unchecking one shows SELECT ALL(2).
                    if (deleteFavoriteArticleModelList.size() == favoriteBeanList.size()) {
                        isSelectAll = false;
                        textViewSelectAll.setText("CLEAR ALL(" + deleteFavoriteArticleModelList.size() + ")");
                    } else {
                        isSelectAll = true;
                        textViewSelectAll.setText("SELECT ALL(" + deleteFavoriteArticleModelList.size() + ")");
                    }
                    Debug.out("DELETED LIST SIZE: " + deleteFavoriteArticleModelList.size());
                }
            });

            rowFavorite.setTag(savedArticleModel);

            // Unlike the row builder, this tap opens the article whether or not edit mode is on.
            rowFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.isFavoriteOrDownload = "Favorite";

                    Constants.isAllQuiz = false;

                    Tab_1_Activity.selectedSavedArticleModel = (SavedArticleModel) view.getTag();

                    ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(articleDetailActivity, true);
                }
            });

            // Same reset as in the row builder: "popup" unless menuStateMap holds "close" for this
            // article.
            savedArticleModel.setPopupTag("popup");

            if (!menuStateMap.isEmpty()) {
                String strPopupMenu = menuStateMap.get(savedArticleModel.getArticleID());
                if (strPopupMenu != null) {
                    if (strPopupMenu.equals("close")) {
                        rowMenu.setText(getString(R.string.font_awesome_cross_icon));
                        savedArticleModel.setPopupTag("close");
                    } else {
                        rowMenu.setText(getString(R.string.font_awesome_dot_menu));
                        savedArticleModel.setPopupTag("popup");
                    }
                }
            }


            menuLayout.setTag(savedArticleModel);

            // Same toggle as the row builder, but the icons are redrawn through
            // notifyDataSetChanged, which calls getView again for the visible rows.
            menuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Constants.isFavoriteOrDownload = "Favorite";

                    Constants.isAllQuiz = false;

                    Tab_1_Activity.selectedSavedArticleModel = (SavedArticleModel) view.getTag();

                    menuStateMap.clear();
                    popupStatus = Tab_1_Activity.selectedSavedArticleModel.getPopupTag();

                    System.out.println("POPUP TAG :" + popupStatus);

                    if (popupStatus.equalsIgnoreCase("popup")) {

                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        rowMenu.setText(getString(R.string.font_awesome_cross_icon));

                        createDialog(rowMenu);

                        Tab_1_Activity.selectedSavedArticleModel.setPopupTag("close");
                        menuStateMap.put(Tab_1_Activity.selectedSavedArticleModel.getArticleID(), "close");

                    } else {

                        rowMenu.setText(getString(R.string.font_awesome_dot_menu));

                        Tab_1_Activity.selectedSavedArticleModel.setPopupTag("popup");

                        dialog.dismiss();

                        menuStateMap.put(Tab_1_Activity.selectedSavedArticleModel.getArticleID(), "popup");

                    }
                    listAdapter.notifyDataSetChanged();
                }
            });


            return row;
        }
    }


    /**
     * Dismisses any open popup so it does not stay attached after the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The seek bar poller stops with the screen; onResume starts it again while playing.
        mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        // When a player exists and NotificationService is not running, the service is started with
        // a custom action string and keeps a reference to the player outside this fragment.
        if (!util.isMyServiceRunning(NotificationService.class)) {
            if (Constants.mediaPlayer != null) {
                Intent notificationIntent = new Intent(context, NotificationService.class);
                notificationIntent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
                context.startService(notificationIntent);
            }
        }

        // The tab-click flag in preferences is reset to "false" every time this fragment stops.
        SharedPrefsBeanClass.getinstance().setTabClick(context, "false");
    }


    /**
     * With a player, shows the bar, sets the play or pause glyph from isPlaying, starts the seek
     * bar poller and listener only while playing, and restores the seek bar and time labels from
     * the positions stored in preferences; without one the bar is hidden. Those stored values must
     * be numeric strings or parsing throws.
     */
    private void setMediaControlIfAudioPlaying() {

        if (Constants.mediaPlayer != null) {
            layoutMediaController.setVisibility(View.VISIBLE);

            if (Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying()) {
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
            } else {
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
            }

            if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);

                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));

                // Listen for seek bar changes
                onChangeSeekBar();
            } else {
                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
                mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
            }


            String currentDuration = SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context);

            // Progress goes to 0 before the max changes, and is set to the stored position once
            // the new range is in place.
            seekBar.setProgress(0);


            seekBar.setMax(Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context)));
            seekBar.setProgress(Integer.parseInt(currentDuration));

            String totalDuration = SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context);
            // The stored values are millisecond positions written by onProgressChanged from
            // MediaPlayer.getCurrentPosition and getDuration.
            String currentTimeDuration = util.convertLongIntoTime(Long.parseLong(currentDuration));
            String totalTimeDuration = util.convertLongIntoTime(Long.parseLong(totalDuration));

            textViewMediaTotalDuration.setText("(" + totalTimeDuration + ")");
            textViewMediaCurrentDuration.setText("(" + currentTimeDuration + ")");

        } else {
            layoutMediaController.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the arrow views used by the player listeners and always shows the previous and next
     * arrows.
     */
    private void getMediaPlayerDetailID() {
        textViewUpArrow = (TextView) rootView.findViewById(R.id.txt_player_up_arrow);
        textViewDownArrow = (TextView) rootView.findViewById(R.id.txt_player_down_arrow);
        layoutUpArrow = (LinearLayout) rootView.findViewById(R.id.layout_up_arrow);
        layoutPlayerDetail = (LinearLayout) rootView.findViewById(R.id.layout_player_detail);
        layoutMediaPlayerLeftArrow = (LinearLayout) rootView.findViewById(R.id.layout_media_player_left_arrow);
        layoutMediaPlayerRightArrow = (LinearLayout) rootView.findViewById(R.id.layout_media_player_right_arrow);

        layoutMediaPlayerLeftArrow.setVisibility(View.VISIBLE);
        layoutMediaPlayerRightArrow.setVisibility(View.VISIBLE);

        textViewUpArrow.setTypeface(Util.typeface);
        textViewDownArrow.setTypeface(Util.typeface);
    }

    /**
     * The up arrow expands the player detail panel, hides itself and refreshes the titles; with no
     * player the tap does nothing.
     */
    private void onClickMediaPlayerUpArrow() {
        layoutUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Constants.mediaPlayer != null){
                    layoutPlayerDetail.setVisibility(View.VISIBLE);
                    layoutUpArrow.setVisibility(View.GONE);
                    // The field may still be null here; with a player present setMediaDetailData
                    // reads the playing list instead of this argument.
                    setMediaDetailData(savedArticleModel);
                }
            }
        });
    }

    /**
     * The down arrow collapses the panel and shows the up arrow again, also only while a player
     * exists.
     */
    private void onClickMediaPlayerDownArrow() {
        textViewDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(Constants.mediaPlayer != null) {
                    layoutPlayerDetail.setVisibility(View.GONE);
                    layoutUpArrow.setVisibility(View.VISIBLE);
                    setMediaDetailData(savedArticleModel);
                }
            }
        });
    }

    /**
     * With a player, the issue name comes from the playing list at
     * ArticleDetailActivity.currentMediaIndex and the argument is ignored; without one, from the
     * argument. The trimmed name is also stored in Constants.issueTrackName, and the shared title
     * view gets Constants.trackName rendered as HTML. The index must be inside the playing list.
     */
    private void setMediaDetailData(SavedArticleModel savedArticleModel) {

        if (Constants.mediaPlayer != null) {

            String issueName = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex).getArticleIssueName();
            if (issueName != null) {
                textViewArticleTitleName.setText(issueName.trim());
                Constants.issueTrackName = issueName.trim();
            }

        } else {
            System.out.println(savedArticleModel.getArticleIssueName());

            String issueName = savedArticleModel.getArticleIssueName();

            if (issueName != null) {
                textViewArticleTitleName.setText(issueName.trim());
                Constants.issueTrackName = issueName.trim();
            }
        }

        Tab_1_Activity.textViewArticleTitle.setText(Html.fromHtml(Constants.trackName));
    }

    /**
     * Skipping forward and back is done by util.mediaForward and util.mediaRewind on the shared
     * player.
     */
    private void onClickForward() {
        textViewForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Toggles the shared player. Pausing stops the seek bar poller; starting restarts it, sets the
     * seek bar range to the duration in milliseconds and attaches the seek listener again.
     */
    private void onClickPlayPause() {
        textViewPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {

                    Constants.mediaPlayer.pause();
                    textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
                    mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
                } else if ((Constants.mediaPlayer != null) && (!Constants.mediaPlayer.isPlaying())) {

                    Constants.mediaPlayer.start();
                    textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
                    mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
                    seekBar.setMax(Constants.mediaPlayer.getDuration());
                    onChangeSeekBar();
                }
            }
        });

    }

    // Handler and Runnable to update the SeekBar as the audio plays
    private Handler mSeekbarUpdateHandler = new Handler();
    /**
     * Moves the seek bar every 50 ms while the player plays. Once it is paused or null the
     * runnable stops posting itself, so it must be posted again after every restart.
     */
    private Runnable mUpdateSeekbar = new Runnable() {
        @Override
        public void run() {
            if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {

                // Update the SeekBar
                seekBar.setProgress(Constants.mediaPlayer.getCurrentPosition());

                // Repeat every 50 milliseconds
                mSeekbarUpdateHandler.postDelayed(this, 50);
            }
        }
    };


    /**
     * A user drag seeks the player, and a drag at or past the duration jumps to 0: with duration
     * 180000 a drag to 60000 seeks to 60000. While playing, every change, from the user or from
     * the poller, stores position and duration in preferences and updates the labels. The player
     * must be non-null whenever the user drags.
     */
    private void onChangeSeekBar() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {

                    if (progress < Constants.mediaPlayer.getDuration()) {
                        Constants.mediaPlayer.seekTo(progress);
                    } else {
                        Constants.mediaPlayer.seekTo(0);
                        progress = 0;
                    }
                }

                if (Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()) {

                    seekBar.setProgress(progress);

                    // These stored values are what setMediaControlIfAudioPlaying restores on the
                    // next resume.
                    SharedPrefsBeanClass.getinstance().setMediaCurrentDuration(context, String.valueOf(progress));

                    SharedPrefsBeanClass.getinstance().setMediaTotalDuration(context, String.valueOf(Constants.mediaPlayer.getDuration()));

                    textViewMediaCurrentDuration.setText("(" + util.convertLongIntoTime(progress) + ")");

                    textViewPlayingAudio.setText("PLAYING AUDIO");

                    textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(Constants.mediaPlayer.getDuration()) + ")");
                }

                // Called on every change so the completion listener is attached to whichever
                // MediaPlayer instance Constants holds after a track change.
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
     * Steps back one track while the index is above 0: loads the previous model, resets the bar,
     * releases the old player through util.killMediaPlayer, starts the new track and updates the
     * titles. At index 0 it only sets the index to 0 again.
     */
    private void onClickMediaPlayerLeftArrow() {
        layoutMediaPlayerLeftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ArticleDetailActivity.currentMediaIndex > 0) {
                    ArticleDetailActivity.currentMediaIndex = ArticleDetailActivity.currentMediaIndex - 1;

                    // Assigned before changeMediaTrack because that method reads the field.
                    savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);

                    resetMediaPlayerPosition();

                    // The old player is handed to util.killMediaPlayer before changeMediaTrack
                    // replaces Constants.mediaPlayer with a new instance.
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
     * Steps forward while a next track exists: with three tracks, index 1 moves to 2 and index 2
     * stays. The log line runs once, when the listener is wired.
     */
    private void onClickMediaPlayerRightArrow() {

        System.out.println("PLAYING LIST SIZE: " + Constants.playingArticleList);

        layoutMediaPlayerRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ArticleDetailActivity.currentMediaIndex < Constants.playingArticleList.size() - 1) {
                    ArticleDetailActivity.currentMediaIndex = ArticleDetailActivity.currentMediaIndex + 1;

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
     * Creates a new shared MediaPlayer for savedArticleModel, whose headline becomes the track
     * name. When Constants.networkFlag is set the source is the audio path appended to a fixed
     * remote base, otherwise the local file path. prepare is synchronous, so start runs only once
     * the source is ready; an empty source shows the internet_connection toast instead, and any
     * exception is only printed.
     */
    private void changeMediaTrack() {
        try {
            // Reads the headline before the null check below, so the field must be set first; both
            // arrow listeners assign it before calling.
            Constants.trackName = savedArticleModel.getHeadline();

            Constants.mediaPlayer = new MediaPlayer();

            String strAudioFile = "";

            if (savedArticleModel != null) {
                if (Constants.networkFlag) {
                    // Spaces become %20 so the path forms a valid URL: "/a/my file.mp3" becomes
                    // "/a/my%20file.mp3".
                    strAudioFile = "http://www.audio-host.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20");
                } else {
                    strAudioFile = savedArticleModel.getArticleAudioFilePath();
                }
            }

            if (!strAudioFile.equals("")) {

                Debug.out("AUDIO FILE :" + strAudioFile);

                Constants.mediaPlayer.setDataSource(strAudioFile);

                Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                Constants.mediaPlayer.prepare();
                Constants.mediaPlayer.start();

                textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));

                if (Constants.mediaPlayer.isPlaying()) {
                    textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(Constants.mediaPlayer.getDuration()) + ")");
                }

                // The seek bar range is set to the new duration before the poller starts reporting
                // positions against it.
                seekBar.setMax(Constants.mediaPlayer.getDuration());
                mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);

                // Gets Called when seekbar moves
                onChangeSeekBar();

                // Cleared first so only the newly started article is marked "PLAY".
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
     * Puts the labels, the play glyph and the seek bar back to zero, but only when a player
     * exists.
     */
    private void resetMediaPlayerPosition() {
        if (Constants.mediaPlayer != null) {
            textViewMediaCurrentDuration.setText("(00:00)");
            textViewMediaTotalDuration.setText("(00:00)");
            textViewPlayingAudio.setText("PLAY AUDIO");
            textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
            seekBar.setProgress(0);
        }
    }


    /**
     * Sets a completion listener on the current player. When a track ends the index moves up; if
     * it is still inside the playing list the next track starts automatically, otherwise the index
     * wraps to 0 and playback stops. With three tracks, finishing index 2 gives 3, which is not
     * below 3, so the index returns to 0.
     */
    public void onAudioComplete() {

        if (Constants.mediaPlayer != null) {

            Constants.mediaPlayer.setOnCompletionListener(new
                                                                  MediaPlayer.OnCompletionListener() {
                                                                      @Override
                                                                      public void onCompletion(MediaPlayer mp) {
                                                                          ArticleDetailActivity.currentMediaIndex = ArticleDetailActivity.currentMediaIndex + 1;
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
     * Plays the track at the current index, from the remote URL when networkFlag is set and from
     * the saved file otherwise, sets the seek bar to its length, restarts the poller and updates
     * the titles. Any exception is only printed,
     * leaving the new player in Constants.
     */
    private void autoPlayAudioOnComplete() {

        try {

            // The field is updated so the player arrows and title refresh work on the
            // auto-advanced track.
            savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);

            Constants.trackName = savedArticleModel.getHeadline();

            String strAudioFile = "";

            strAudioFile = Constants.networkFlag ? "http://www.audio-host.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20") : savedArticleModel.getArticleAudioFilePath();

            Constants.mediaPlayer = new MediaPlayer();
            Constants.mediaPlayer.setDataSource(strAudioFile);

            Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Constants.mediaPlayer.prepare();
            Constants.mediaPlayer.start();
            seekBar.setMax(Constants.mediaPlayer.getDuration());
            textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime(Constants.mediaPlayer.getDuration()) + ")");

            mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);

            setMediaDetailData(savedArticleModel);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
