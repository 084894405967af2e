/*
 * Binds a list of AdminNeedData records to rows of a given layout for a ListView, reusing recycled
 * rows through a ViewHolder kept as the row's tag. Each row shows the user name, the need, and the
 * area joined to the phone number. A click on the whats image only shows a short toast.
 */
package com.lorvabex.prajiv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AdminNeedDataAdapter extends ArrayAdapter<AdminNeedData> {

    Context context;
    int layoutResourceId;
    AdminNeedData data[] = null;
    private ArrayList<AdminNeedData> needDetailList;

    /**
     * The same list object goes to ArrayAdapter and into needDetailList, so the rows getView reads
     * are the rows the base adapter counts.
     */
    public AdminNeedDataAdapter(Context context, int layoutResourceId, ArrayList<AdminNeedData> myListData) {
        super(context, layoutResourceId, myListData);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.needDetailList = myListData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        if (row == null) {
            // The context given to the constructor must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.userName = row.findViewById(R.id.user_name);
            holder.need = row.findViewById(R.id.need);
            holder.areaName = row.findViewById(R.id.area_name);

            // Storing the holder on the row lets a recycled row skip the three findViewById
            // lookups.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.userName.setText(needDetailList.get(position).userName);
        // Area and phone are joined by a comma with no space, for example area "North" and phone
        // "12345" show as "North,12345".
        holder.areaName.setText(needDetailList.get(position).areaName + "," + needDetailList.get(position).phoneNo);
        holder.need.setText(needDetailList.get(position).need);

        // The whats image is not in the holder, so it is looked up on every call, and each call
        // replaces the row's earlier click listener.
        ImageView whats = row.findViewById(R.id.whats);
        whats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "button clicked: ", Toast.LENGTH_SHORT).show();
            }
        });
        return row;
    }

    private static class ViewHolder {
        TextView userName;
        TextView need;
        TextView areaName;
    }
}
