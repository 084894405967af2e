/*
 * Turns each AdminSuggestionData into a row of the given layout with three text views. It needs an
 * Activity context, since inflation casts the context to Activity.
 */
package com.lorvabex.prajiv;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds suggestion rows: name, suggestion and "area,phone".
 */
public class AdminSuggestionDataAdapter extends ArrayAdapter<AdminSuggestionData> {
    int layoutResourceId;
    Context context;

    public AdminSuggestionDataAdapter(Context context, int layoutResourceId, ArrayList<AdminSuggestionData> suggestionList) {
        super(context, layoutResourceId, suggestionList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        AdminSuggestionData data = getItem(position);
        ((TextView) row.findViewById(R.id.user_name)).setText(data.userName);
        ((TextView) row.findViewById(R.id.suggestion)).setText(data.suggestion);
        ((TextView) row.findViewById(R.id.area_name)).setText(data.areaName + "," + data.phoneNo);
        return row;
    }
}
