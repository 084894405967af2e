/*
 * Binds OnlinePollData rows to list items that show a candidate photo, name and party. getView
 * inflates the row layout only when no recycled view is passed, caches the row's views in a
 * ViewHolder stored as its tag, then loads the photo from the app's private files directory and
 * fills in the two texts.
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

public class OnlinePollDataAdapter extends ArrayAdapter<OnlinePollData> {
    int layoutResourceId;
    Context context;
    private ArrayList<OnlinePollData> pollDetailList;
    OnlinePollData[] data = null;

    public OnlinePollDataAdapter(Context context, int layoutResourceId, ArrayList<OnlinePollData> pollDetailList) {
        super(context, layoutResourceId, pollDetailList);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.pollDetailList = pollDetailList;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The adapter's context is cast to Activity to get an inflater, so it must be
            // constructed with an Activity or this throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.photo = row.findViewById(R.id.photo);
            holder.userName = row.findViewById(R.id.user_name);
            holder.partyName = row.findViewById(R.id.party_name);

            row.setTag(holder);
        } else {
            // A recycled row already carries its ViewHolder as a tag, so no lookups by id are
            // repeated.
            holder = (ViewHolder) row.getTag();
        }
        try {
            String urls = pollDetailList.get(position).photo;
            // photo is a path such as "images/12.jpg", and only the second segment, "12.jpg", is
            // looked up in getFilesDir(). A value without "/" names no file.
            String[] parts = urls.split("/");
            File f = new File(getContext().getFilesDir(), parts[1]);
            FileInputStream in = new FileInputStream(f);
            // decodeStream returns null for a file it cannot decode, and setting a null bitmap
            // leaves the image empty.
            Bitmap b = BitmapFactory.decodeStream(in);
            in.close();
            holder.photo.setImageBitmap(b);
        }catch (IOException | ArrayIndexOutOfBoundsException e) {
            // No file: clear the image so a recycled row does not keep another candidate's photo.
            holder.photo.setImageDrawable(null);
            e.printStackTrace();
        }
        // Texts are set on every call, so a recycled row always shows the current position's name
        // and party.
        holder.userName.setText(pollDetailList.get(position).userName);
        holder.partyName.setText(pollDetailList.get(position).partyName);
        return row;
    }
    private static class ViewHolder {
        TextView userName;
        TextView partyName;
        ImageView poll;
        ImageView photo;
    }

}
