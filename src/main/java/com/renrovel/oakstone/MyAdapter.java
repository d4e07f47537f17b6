/*
 * Spinner adapter that shows a list of mixed objects. The String[] given to the superclass only
 * sets how many items there are, while each row's text and tag come from spinnerList at the same
 * position. The closed spinner and its drop-down use the same row builder.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrovel.Bean.IssuesDetail;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.Bean.SpecialtyDataBean;

import java.util.ArrayList;
import java.util.List;

//define your custom adapter
public class MyAdapter extends ArrayAdapter<String> {
	private Context context;
	private List<Object> spinnerList;


	/**
	 * spinnerList needs at least as many entries as the array, or get(position) throws. context
	 * must be an Activity, because rows are inflated through it.
	 */
	public MyAdapter(Context context, int resourceId, String[] string, List<Object> spinnerList) {
		super(context, resourceId, string);
		new ArrayList<>();
		this.context = context;
		this.spinnerList = spinnerList;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	// Builds the row view for both the spinner and its drop-down
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored.
		View row = ((Activity) context).getLayoutInflater().inflate(R.layout.row_spinner, parent, false);

		TextView label = (TextView) row.findViewById(R.id.title);
		// The type checks run one after another. An item of any other type leaves the label as
		// inflated and the tag unset.
		if(spinnerList.get(position) instanceof SpecialtyDataBean){
			SpecialtyDataBean specialtyDetailBean = (SpecialtyDataBean)spinnerList.get(position);
			label.setText(specialtyDetailBean.getSpecialty());
			row.setTag(specialtyDetailBean);
		}
		if(spinnerList.get(position) instanceof IssuesDetail){
			IssuesDetail issuesDetail = (IssuesDetail)spinnerList.get(position);
			label.setText(issuesDetail.getTitle());
			row.setTag(issuesDetail);
		}
		if(spinnerList.get(position) instanceof SavedArticleModel){
			SavedArticleModel savedArticleModel = (SavedArticleModel)spinnerList.get(position);
			label.setText(savedArticleModel.getHeadline());
			row.setTag(savedArticleModel);
		}
		if(spinnerList.get(position) instanceof String){
			String title = (String)spinnerList.get(position);
			label.setText(title);
			row.setTag(title);
		}
		return row;
	}
}
