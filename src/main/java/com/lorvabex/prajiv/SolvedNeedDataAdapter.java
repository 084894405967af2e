/*
 * Turns each SolvedNeedData in the list into a row of the given layout showing its userName, need
 * and areaName. A recycled convertView is reused, and all three views are rewritten each time.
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
 * Binds the resident's need rows: name, need and area.
 */
public class SolvedNeedDataAdapter extends ArrayAdapter<SolvedNeedData> {
    int layoutResourceId;
    Context context;

    public SolvedNeedDataAdapter(Context context, int layoutResourceId, ArrayList<SolvedNeedData> needList) {
        super(context, layoutResourceId, needList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflation casts the context to Activity, so the adapter must be created with an
            // Activity context.
            row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        SolvedNeedData data = getItem(position);
        ((TextView) row.findViewById(R.id.user_name)).setText(data.userName);
        ((TextView) row.findViewById(R.id.need)).setText(data.need);
        ((TextView) row.findViewById(R.id.area_name)).setText(data.areaName);
        return row;
    }
}
