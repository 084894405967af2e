/*
 * Fills poll rows for a ListView, reusing rows through a ViewHolder kept as the row's tag. For
 * each AdminOnlinePollData it decodes the photo from the app's internal files directory into a
 * bitmap. It also sets the name and party, and writes one line with the three term values labelled
 * P1 to P3.
 */
package com.lorvabex.prajiv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AdminOnlinePollDataAdapter extends ArrayAdapter<AdminOnlinePollData> {

    Context context;
    int layoutResourceId;
    AdminOnlinePollData data[] = null;
    private ArrayList<AdminOnlinePollData> pollDetailList;

    /**
     * The list is both handed to ArrayAdapter and kept in pollDetailList, which getView reads by
     * position.
     */
    public AdminOnlinePollDataAdapter(Context context, int layoutResourceId, ArrayList<AdminOnlinePollData> myListData) {
        super(context, layoutResourceId, myListData);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.pollDetailList = myListData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        if (row == null) {
            // The context must be an Activity, or this cast throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();

            holder.photo = row.findViewById(R.id.photo);
            holder.userName = row.findViewById(R.id.user_name);
            holder.partyName = row.findViewById(R.id.party_name);
            holder.voteCount = row.findViewById(R.id.terms);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        try {//getting image
            // Only the segment after the first slash names the file in internal storage. For
            // example, "uploads/a.jpg" loads filesDir/a.jpg, and "x/y/z.jpg" loads filesDir/y. A
            // photo with no slash names no file.
            String[] parts = pollDetailList.get(position).photo.split("/");
            File f = new File(getContext().getFilesDir(), parts[1]);
            FileInputStream in = new FileInputStream(f);
            // decodeStream returns null when the file is not an image it can decode, and setting a
            // null bitmap leaves the view empty.
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            // The image is set on every call, so a recycled row always shows the current entry's
            // photo.
            holder.photo.setImageBitmap(b);
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            // With no file the image is cleared, so a recycled row does not keep the photo it
            // showed last.
            holder.photo.setImageDrawable(null);
            e.printStackTrace();
        }
        holder.userName.setText(pollDetailList.get(position).userName);
        holder.partyName.setText(pollDetailList.get(position).partyName);
        // For terms "3", "0" and "5", the line reads "P1: 3 | P2: 0 | P3: 5".
        holder.voteCount.setText("P1: " + pollDetailList.get(position).term1 + " | " +
                "P2: " + pollDetailList.get(position).term2 + " | " +
                "P3: " + pollDetailList.get(position).term3);

        return row;
    }

    private static class ViewHolder {
        ImageView photo;
        TextView userName;
        TextView partyName;
        TextView voteCount;
        ImageView poll;
    }
}
