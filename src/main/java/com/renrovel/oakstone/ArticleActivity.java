/*
 * Shows a list screen whose heading comes from the "TAG" argument and whose rows are ten identical
 * sample FavoriteBean entries. onCreateView runs a fixed sequence: view lookup comes first because
 * the heading setup and the click listeners write to those views, then the argument is read, the
 * sample data is built, and the adapter is attached. The tag string is also read by CustomAdapter
 * on every row, so a tag of "Articles", in any letter case, switches every row to a shorter form.
 * The search area starts SearchActivity through an Intent, the bell image places
 * NotificationActivity in the parent container, and each row's menu icon opens a popup at the
 * bottom of the screen.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.FavoriteBean;
import com.renrovel.utility.Debug;
import com.renrovel.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class ArticleActivity extends Fragment {

    View rootView;
    Dialog dialog;
    private ImageView imageViewBell;
    private RelativeLayout layoutSearch;
    private ListView listViewFavorite;
    private Context context;
    private List<FavoriteBean> favoriteBeanList;
    private TextView textViewHeading;
    private Util util;
    /**
     * Written by getExtraStringData and then read by every getView call.
     */
    private String tag = "";

    public ArticleActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_article, container, false);
        context = getActivity();
        util = new Util(context);

        getID();
        getExtraStringData();
        createFavoriteData();
        createAdapter(favoriteBeanList, listViewFavorite);
        onClickSearch();
        onClickBell();

        return rootView;
    }

    private void getExtraStringData() {
        // getArguments() must be non-null, so the fragment has to be created with a Bundle. Its
        // "TAG" value becomes both the heading text and the row-layout switch.
        tag = getArguments().getString("TAG");
        textViewHeading.setText(tag);
        textViewHeading.setTextSize(22);
        // 0x00000000 has zero alpha, so the heading background is fully transparent.
        textViewHeading.setBackgroundColor(0x00000000);
        textViewHeading.setTextColor(Color.parseColor("#ffffff"));
        // Only the icon changes to a back arrow; the click handler set in onClickBell still
        // applies to this image.
        imageViewBell.setBackgroundResource(R.drawable.img_back_arrow);
        Debug.out("TAG HEADING :" + tag);
    }

    private void onClickBell() {
        imageViewBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity notificationActivity = new NotificationActivity();
                // The cast needs this fragment to be hosted inside a BaseContainerFragment,
                // otherwise it throws ClassCastException; with no parent at all, the
                // replaceFragment call fails on null.
                BaseContainerFragment baseContainerFragment = (BaseContainerFragment) getParentFragment();
                baseContainerFragment.replaceFragment(notificationActivity, true);
            }
        });
    }

    private void onClickSearch() {
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

    }

    private void createFavoriteData() {
        favoriteBeanList = new ArrayList<>();

        // Builds ten copies of the same fixed values; list order becomes row order.
        for (int i = 0; i < 10; i++) {
            FavoriteBean favoriteBean = new FavoriteBean();
            favoriteBean.setIssueName("Anesthesiology");
            favoriteBean.setIssueDate("January 2, 2018");
            favoriteBean.setIssueVolumeNumber("Vol.46 - No.1");
            favoriteBean.setIssueDescription("Mechanical or Manual Transport Ventilation");
            favoriteBean.setIssueDoctorName("Jordan Ellis Carter, MD, MBBS");
            favoriteBeanList.add(favoriteBean);
        }
    }

    private void getID() {
        imageViewBell = (ImageView) rootView.findViewById(R.id.img_bell);
        layoutSearch = (RelativeLayout) rootView.findViewById(R.id.img_search);
        listViewFavorite = (ListView) rootView.findViewById(R.id.article_list_view);
        textViewHeading = (TextView) rootView.findViewById(R.id.txt_heading);
    }

    public void createAdapter(List<FavoriteBean> favoriteBeanList, ListView listViewFavorite) {
        // The ArrayAdapter's row count comes only from this array's length. Its entries stay null
        // and are never displayed, because getView reads from the bean list at the same position,
        // so ten beans give ten rows.
        String[] countryNames = new String[favoriteBeanList.size()];
        CustomAdapter myAdapter = new CustomAdapter(context,
                R.layout.row_favorite, countryNames, favoriteBeanList);

        listViewFavorite.setAdapter(myAdapter);
    }


    public class CustomAdapter extends ArrayAdapter<String> {
        /**
         * The constructor replaces this with the caller's list itself, so the adapter and the
         * fragment share one list object.
         */
        List<FavoriteBean> dataList = new ArrayList<>();

        public CustomAdapter(Context context, int textViewResourceId,
                             String[] objects, List<FavoriteBean> values) {
            super(context, textViewResourceId, objects);
            this.dataList = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast works because context was set from getActivity() in onCreateView.
            LayoutInflater inflater = (LayoutInflater) ((Activity) context).getLayoutInflater();
            // Every call inflates a fresh row and leaves convertView unused.
            View mySpinner = inflater.inflate(R.layout.row_favorite, parent, false);

            TextView txtIssueName = (TextView) mySpinner.findViewById(R.id.row_txt_issue_name);
            TextView txtIssueDescription = (TextView) mySpinner.findViewById(R.id.row_txt_issue_description);
            TextView txtIssueDoctorName = (TextView) mySpinner.findViewById(R.id.row_txt_issue_doctor_name);
            TextView textViewViewed = (TextView) mySpinner.findViewById(R.id.row_txt_viewed);
            TextView textViewKeyArticle = (TextView) mySpinner.findViewById(R.id.row_txt_key_article);
            ImageView imageViewMenu = (ImageView) mySpinner.findViewById(R.id.img_row_menu);
            LinearLayout layout = (LinearLayout) mySpinner.findViewById(R.id.row_favorite);

            // The "Articles" variant hides the issue name, viewed and key-article labels and
            // enlarges the description relative to the doctor name.
            if (tag.equalsIgnoreCase("Articles")) {
                txtIssueName.setVisibility(View.GONE);
                textViewViewed.setVisibility(View.GONE);
                textViewKeyArticle.setVisibility(View.GONE);
                txtIssueDoctorName.setTextSize(12);
                txtIssueDescription.setTextSize(16);
            }

            FavoriteBean favoriteBean = dataList.get(position);

            // With the sample data this reads "Anesthesiology January 2, 2018 - Vol.46 - No.1";
            // the text is set even when the "Articles" variant has hidden the view.
            txtIssueName.setText(favoriteBean.getIssueName() +
                    " " + favoriteBean.getIssueDate() + " - " + favoriteBean.getIssueVolumeNumber());
            txtIssueDescription.setText(favoriteBean.getIssueDescription());
            txtIssueDoctorName.setText(favoriteBean.getIssueDoctorName());

            // The row position is not passed on, so every row's menu opens the same popup.
            imageViewMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDialog();
                }
            });
            return mySpinner;
        }
    }

    private void createDialog() {
        // Each tap builds a new Dialog into the shared field.
        dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, so this step
        // must stay first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);
        dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        // Full width with content height, combined with bottom gravity on the next line, makes the
        // popup sit as a strip along the bottom edge.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }
}
