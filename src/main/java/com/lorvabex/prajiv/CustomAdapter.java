/*
 * BaseAdapter that shows AdminNeedData rows (name, need, area) with a call icon and an
 * open/resolved toggle icon. Tapping call starts a phone call, first asking for CALL_PHONE if it
 * is not granted. Tapping the toggle flips the record's status and icon. UpdateResolve then sends
 * the row id and new status to the server path from Globals, shows a progress dialog while it
 * runs, and stores the status the server returns through DBAdminHelper.updateNeed. The context
 * must be an Activity.
 */
package com.lorvabex.prajiv;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapter extends BaseAdapter {
    private static final String TAG = CustomAdapter.class.getSimpleName();
    public Context _context;
    Globals glb;
    ArrayList<AdminNeedData> listArray;
    DBAdminHelper dh;
    /**
     * Request code passed to requestPermissions; it is never assigned, so it stays 0.
     */
    int REQUEST_PHONE_CALL;
    /**
     * Row id of the most recently toggled row, which UpdateResolve copies when it is created.
     */
    String needID;
    private ProgressDialog progressDialog;

    public CustomAdapter(Context context, ArrayList<AdminNeedData> listArray) {
        this._context = context;
        // The context is cast to Activity to reach the Globals application, which supplies the
        // server path.
        glb = (Globals) ((Activity) context).getApplication();
        dh = new DBAdminHelper(_context);

        this.listArray = listArray;
    }

    @Override
    public int getCount() {
        return listArray.size();
    }

    @Override
    public Object getItem(int i) {
        return listArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The item id is simply the position.
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Only inflates when there is no recycled view. Every text and icon below is set on each
        // call, so a reused view shows the current record.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_admin_need, parent, false);
        }

        // The record is final so both click listeners act on this row's object, not on whichever
        // row the view shows later.
        final AdminNeedData dataModel = listArray.get(index);

        TextView uName = view.findViewById(R.id.user_name);
        uName.setText(dataModel.getUserName());

        TextView need = view.findViewById(R.id.need);
        need.setText(dataModel.getNeed());

        TextView areaName = view.findViewById(R.id.area_name);
        areaName.setText(dataModel.getAreaName());

        ImageView phone_call = view.findViewById(R.id.face);

        ImageView resolve = view.findViewById(R.id.whats);
        try {
            // Only the exact value "open" shows the not-resolved icon, and any other status, such
            // as "closed", shows resolved. A null status throws and is only logged, leaving the
            // icon as it was.
            if (dataModel.getStatus().equals("open")) {
                resolve.setImageResource(R.drawable.not_resolved);
            } else
                resolve.setImageResource(R.drawable.resolved);
        } catch (Exception e) {
            Log.e("Null Pointer Exception", e.getMessage());
        }

        phone_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // For a phone of "12345" the data URI is "tel:12345".
                callIntent.setData(Uri.parse("tel:" + dataModel.phoneNo));

                int checkPermission = ContextCompat.checkSelfPermission(_context,
                        Manifest.permission.CALL_PHONE);
                // ask for the call permission if it has not been granted yet
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {

                    // When permission is missing, this tap only asks for it and starts no call, so
                    // the user must tap again after granting.
                    ActivityCompat.requestPermissions((Activity) _context, new String[]{Manifest.permission.CALL_PHONE},
                            REQUEST_PHONE_CALL);

                } else {
                    try {
                        // The SecurityException catch covers a call attempt that the system still
                        // refuses.
                        _context.startActivity(callIntent);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        resolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //getting status and setting status with imageview
                ImageView resolve = v.findViewById(R.id.whats);
                // v is the clicked image, and findViewById returns the view itself when its id
                // matches, so resolve is that same image.
                try {
                    // The toggle changes the record in listArray, so the new status survives
                    // scrolling. "open" becomes "closed" and any other value becomes "open".
                    if (dataModel.getStatus().equals("open")) {
                        dataModel.setStatus("closed");
                        resolve.setImageResource(R.drawable.resolved);
                    } else {
                        dataModel.setStatus("open");
                        resolve.setImageResource(R.drawable.not_resolved);
                    }
                } catch (Exception e) {
                    Log.e("Null Pointer", e.getMessage());
                }
                // The task takes needID when it is made, so its reply is stored under this row
                // even when another row is toggled before it finishes.
                needID = dataModel.getRowId();
                //running async task for updating status(open || closed)
                new UpdateResolve().execute(dataModel.getRowId(), dataModel.getStatus());

            }
        });

        return view;
    }


    //update resolved
    private class UpdateResolve extends AsyncTask<String, Void, String> {
        private final String needID = CustomAdapter.this.needID;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so the dialog is showing
            // before the request starts.
            super.onPreExecute();
            // Showing progress loading dialog
            progressDialog = new ProgressDialog(_context, R.style.CustomDialog);
            progressDialog.setCancelable(true);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The arguments arrive in the order passed to execute: row id first, then status.
            String need_id = params[0];
            String need_status = params[1];

            // status stays null unless a 200 reply parses as a JSON array holding a "status"
            // string.
            String status = null;
            try {
                // For row 7 set to closed, the request goes to the Globals path followed by
                // "update-resolve/7/closed".
                String link = glb.getPath() + "update-resolve/" + need_id + "/" + need_status;
                HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
                // getResponseCode sends the request with no method set, which makes it a GET, and
                // waits for the reply.
                int statusCode = con.getResponseCode();
                Log.d("Request Code: ", String.valueOf(statusCode));
                if (statusCode == HttpURLConnection.HTTP_OK) { //Success
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json;
                    // Lines are joined with a newline after each, which the JSON parser ignores as
                    // whitespace.
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    String result = sb.toString();
                    try {
                        // The reply must be a JSON array. Each element's "status" overwrites the
                        // last, so the final element wins, and an empty array leaves status null.
                        JSONArray jArray = new JSONArray(result);

                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject json_data = null;
                            try {
                                json_data = jArray.getJSONObject(i);
                                status = json_data.getString("status");
                                Log.d("Getting Data: ", json_data.getString("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        Log.d("JSON CONNECTION", "JSON ERROR");
                        Log.e("JSON CONNECTION", e.getMessage());
                    }

                } else {//Fail
                    Log.d("Getting Data: ", "Failed to fetch data!!");
                }
                con.disconnect();
                Log.d("HTTP CONNECTION", "HTTP CONNECTED");

            } catch (Exception e) {
                // Any network or URL failure lands here and returns null, as does any response
                // code other than 200.
                Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
            }
            return status;
        }

        @Override
        protected void onPostExecute(String status) {
            // Dismiss the progress dialog
            progressDialog.dismiss();
            // status is null when the request or parsing failed: nothing is stored then.
            if (status == null) {
                Toast.makeText(_context, "Some issues on server.try after some time", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(_context, "\u0caf\u0cb6\u0cb8\u0ccd\u0cb5\u0cbf\u0caf\u0cbe\u0c97\u0cbf \u0ca8\u0cb5\u0cbf\u0cd5\u0c95\u0cb0\u0cbf\u0cb8\u0cb2\u0cbe\u0c97\u0cbf\u0ca6\u0cc6", Toast.LENGTH_SHORT).show();
            try {
                Log.d("Update staus", "updated");
                // The value stored is the server's reply, not the locally flipped status, and it
                // is stored under the id this task copied when it was created.
                dh.updateNeed(needID, status);
            } catch (Exception e) {
                Log.e("Null pointer:", e.getMessage());
            }

        }
    }
}
