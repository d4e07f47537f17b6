/*
 * Fragment for the quiz tab with two actions. Tapping the bell pushes a NotificationActivity
 * fragment through the parent BaseContainerFragment. Tapping the search layout starts
 * SearchActivity as a separate Android activity.
 */
package com.renrovel.oakstone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrovel.utility.Util;

public class QuizActivity extends Fragment {
    View v;
    private ImageView imageViewBell;
    private RelativeLayout layoutSearch;
    private Context context;
    private Util util;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_quiz, container, false);
        context=getActivity();
        util = new Util(context);
        // getID must run first, because both listener setups dereference the views it finds.
        getID();
        onClickSearch();
        onClickBell();
        return v;
    }

    private void onClickBell(){
        imageViewBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At tap time the parent fragment must be a BaseContainerFragment, or the cast on
                // the next line throws ClassCastException.
                NotificationActivity notificationActivity = new NotificationActivity();
               ((BaseContainerFragment)getParentFragment()).replaceFragment(notificationActivity,true);
            }
        });
    }

    private void onClickSearch() {
        layoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(),SearchActivity.class);
                startActivity(i);
            }
        });

    }

    private void getID(){
        imageViewBell = (ImageView) v.findViewById(R.id.img_bell);
        layoutSearch = (RelativeLayout)  v.findViewById(R.id.img_search);
    }
}
