/*
 * Supplies spinner rows whose text comes from a separate list of strings, while the array given to
 * the superclass fixes the item count. Visible rows and dropdown rows are built by the same
 * method.
 */
package com.renrovel.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renrovel.oakstone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is adapter for a dropdown of string values
 */

public class DateAdapter extends ArrayAdapter<String> {

    private List<String> spinnerList = new ArrayList<>();
    private Context context;

    /**
     * values must hold at least as many entries as spinnerList, since positions counted from the
     * array index into values.
     */
    public DateAdapter(Context context, int resource, String[] spinnerList, List<String> values) {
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

		// The context must be an Activity or this cast fails; a new row is inflated on every call
		// and convertView is not reused.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View row = inflater.inflate(R.layout.row_spinner, parent, false);
		TextView label = row.findViewById(androidx.media.R.id.title);


        label.setText(spinnerList.get(position));
        // The tag carries the same string that is shown, so a caller can read the selected value
        // from the row.
        row.setTag(spinnerList.get(position));
		
		return row;
	}

}
