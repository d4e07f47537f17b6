/*
 * Fragment that shows a fixed list of ten sample notifications, each a FavoriteBean with the same
 * issue name, date, volume and description, plus a search button. onCreateView inflates the
 * layout, finds the views, wires the search click, builds the data and then binds the adapter;
 * each step relies on fields set by the earlier ones. The search button hands a new SearchActivity
 * fragment to the parent BaseContainerFragment's replaceFragment with the flag true.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.FavoriteBean;
import com.renrovel.utility.Util;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends Fragment {
	View rootView;
	private RelativeLayout layoutSearch;
	private ListView notificationListView;
	private List<FavoriteBean> notificationDataBeanList ;
	private Context context;
	private TextView textViewHeading;
	private Util util;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_notification, container, false);
		context = getActivity();
		util = new Util(context);
		// Find view by id
		getID();
		/**
		 * On click event for search button
		 * */
		onClickSearch();
		/**
		 * Creating notification data
		 */
		createNotificationData();

		/**
		 * Creating adapter to display the list
		 *
		 */
		createAdapter(notificationDataBeanList, notificationListView);
		return rootView;
	}

	/**
	 * On click event for search button
	 */
	private void onClickSearch() {
		layoutSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// articlesList is static on SearchActivity, so it is emptied before the new search
				// fragment is created. The parent fragment must be a BaseContainerFragment, or the
				// cast throws.
				SearchActivity.articlesList.clear();
				((BaseContainerFragment) getParentFragment()).replaceFragment(new SearchActivity(), true);
			}
		});
	}

	/**
	 * Creating notification data to show in the view
	 */
	private void createNotificationData() {
		// A new list is built each time onCreateView runs, so entries do not pile up.
		notificationDataBeanList = new ArrayList<>();
		// Makes ten identical entries.
		for (int i = 0 ; i < 10; i++){
			FavoriteBean notificationDataBean = new FavoriteBean();
			notificationDataBean.setIssueName("Anesthesiology");
			notificationDataBean.setIssueDate("January 2, 2018");
			notificationDataBean.setIssueVolumeNumber("Vol.46 - No.1");
			notificationDataBean.setIssueDescription("Mechanical or Manual Transport Ventilation");
			notificationDataBeanList.add(notificationDataBean);
		}
	}

	/**
	 * Get the ID from the Layout file
	 */
	private void getID() {
		// Must run after rootView is inflated. The heading text, size and colours are set here
		// rather than taken from the layout.
		layoutSearch = (RelativeLayout) rootView.findViewById(R.id.img_search);
		notificationListView = (ListView)rootView.findViewById(R.id.notification_list_view);
		textViewHeading = (TextView)rootView.findViewById(R.id.txt_heading);
		textViewHeading.setText("Notifications");
		textViewHeading.setTextSize(22);
		textViewHeading.setBackgroundColor(Color.TRANSPARENT);
		textViewHeading.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Function to create the adapter
	 */
	public void createAdapter(List<FavoriteBean> notificationDataBeanList,ListView listView) {
			// The array holds only nulls and just gives ArrayAdapter its item count of ten; the
			// row content comes from the bean list at the same position.
			String[] string = new String[notificationDataBeanList.size()];
			CustomAdapter customAdapter = new CustomAdapter(context, R.layout.row_notification, string, notificationDataBeanList);
			listView.setAdapter(customAdapter);
	}

	/**
	 * Inflates a new row for every position without reusing convertView. It inflates through the
	 * outer fragment's context, which must be an Activity.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		List<FavoriteBean> dataList ;

		public CustomAdapter(Context context, int resource, String[] objects, List<FavoriteBean> dataList) {
			super(context, resource, objects);
			this.dataList = new ArrayList<>();
			this.dataList = dataList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = ((Activity)NotificationActivity.this.context).getLayoutInflater().inflate(R.layout.row_notification, parent, false);
			TextView textViewIssueName = (TextView)rowView.findViewById(R.id.row_txt_issue_name);
			TextView textViewDescription = (TextView)rowView.findViewById(R.id.row_txt_issue_description);
			TextView textViewIssueDate = (TextView)rowView.findViewById(R.id.row_txt_issue_date);

			FavoriteBean notificationDataBean = dataList.get(position);

			textViewIssueName.setText(notificationDataBean.getIssueName());
			textViewDescription.setText(notificationDataBean.getIssueDescription());
			// Date and volume are joined with " - ", giving "January 2, 2018 - Vol.46 - No.1" for
			// the sample data.
			textViewIssueDate.setText(notificationDataBean.getIssueDate() + " - "+ notificationDataBean.getIssueVolumeNumber());

			return rowView;
		}
	}
}
