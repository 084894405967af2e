/*
 * Turns each AdminMembersData in the list into a row of the given layout, showing its userName,
 * areaName and phoneNumber fields in three text views.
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
 * Binds member rows: name, area and phone.
 */
public class AdminMembersDataAdapter extends ArrayAdapter<AdminMembersData> {
    int layoutResourceId;
    Context context;

    public AdminMembersDataAdapter(Context context, int layoutResourceId, ArrayList<AdminMembersData> membersList) {
        super(context, layoutResourceId, membersList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // A recycled convertView is reused without inflating, and all three fields are
            // overwritten each time, so no text from an earlier item stays. Inflating casts the
            // context to Activity, so the adapter must be built with an Activity context or this
            // throws ClassCastException.
            row = ((Activity) context).getLayoutInflater().inflate(layoutResourceId, parent, false);
        }
        AdminMembersData data = getItem(position);
        ((TextView) row.findViewById(R.id.user_name)).setText(data.userName);
        ((TextView) row.findViewById(R.id.area_name)).setText(data.areaName);
        ((TextView) row.findViewById(R.id.phone)).setText(data.phoneNumber);
        return row;
    }
}
