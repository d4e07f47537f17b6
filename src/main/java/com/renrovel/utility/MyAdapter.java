/*
 * Builds spinner rows for a specialty dropdown, showing getSpecialty() from each SpecialtyDataBean
 * while the string array passed to the superclass sets the count. Visible rows and dropdown rows
 * come from the same method.
 */
package com.renrovel.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrovel.Bean.SpecialtyDataBean;
import com.renrovel.oakstone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is adapter for specialty dropdown in profile section
 */

public class MyAdapter extends ArrayAdapter<String> {

    private List<SpecialtyDataBean> spinnerList = new ArrayList<>();
    private Context context;

    /**
     * values needs an entry for every position in spinnerList, or get(position) throws.
     */
    public MyAdapter(Context context, int resource, String[] spinnerList, List<SpecialtyDataBean> values) {
        super(context, resource, spinnerList);
        this.context = context;
        this.spinnerList = values;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

		// Requires an Activity context; inflates a fresh row each call without reusing
		// convertView.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View row = inflater.inflate(R.layout.row_spinner, parent, false);
		TextView label = row.findViewById(androidx.media.R.id.title);


        label.setText(spinnerList.get(position).getSpecialty());
        // The whole bean is stored as the tag, so a listener can recover the selected
        // SpecialtyDataBean from the row.
        row.setTag(spinnerList.get(position));
		
		return row;
	}

}
