/*
 * Lists members for a logged-in admin and places a phone call to a member when a row is tapped. It
 * loads an initial batch from DBAdminHelper and appends further batches as the user scrolls to the
 * bottom. onCreate shows a member count, reads the first cursor into membersDetailList and hands
 * that list to the adapter. The scroll listener later appends to the same list and notifies the
 * adapter, using the id of the last visible row as the key for the next batch, while preLast stops
 * one bottom position from triggering a second load.
 */
package com.lorvabex.prajiv;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdminMembersActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {


    ListView lv;
    SessionManager session;
    DBAdminHelper dh;
    /**
     * Holds the value of lastItem at the last batch load. It starts at 0 and blocks repeated loads
     * while onScroll keeps firing at the same bottom position.
     */
    private int preLast;
    Globals glb;
    AdminMembersDataAdapter adapter;
    ArrayList<AdminMembersData> membersDetailList;
    /**
     * Passed as the request code when asking for CALL_PHONE in onItemClick.
     */
    int REQUEST_PHONE_CALL;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_members);


        glb = (Globals) getApplication();
        dh = new DBAdminHelper(this);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_bar_members));


        TextView total = findViewById(R.id.total);
        // The count comes from getProfilesCount, a query separate from the paged list, so this
        // text does not change as more batches are appended.
        total.setText(getResources().getString(R.string.title_members)+ " - " + Long.toString(dh.getProfilesCount()));
        membersDetailList = new ArrayList<AdminMembersData>();


        dh.getWritableDatabase();

        Cursor cursor;
        try {

            cursor = dh.getMembers();

            // Each row is built inside its own try, so a bad row is logged and skipped while
            // moveToNext still advances. The constructor takes row_id last, as userId.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {

                        membersDetailList.add(new AdminMembersData(

                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("area_name")),
                                cursor.getString(cursor.getColumnIndex("phone")),
                                cursor.getString(cursor.getColumnIndex("row_id"))



                        ));
                    } catch (Exception e) {
                        Log.e("Suggestion Exception", e.getMessage());
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Pointer Exception", e.getMessage());
        }


        lv = findViewById(R.id.members_list);
        adapter = new AdminMembersDataAdapter(this, R.layout.listview_admin_members, membersDetailList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last visible position reaches the end of the adapter. With 10
                // items above, 5 visible and 15 in total, lastItem is 15 and a load runs; preLast
                // then becomes 15, so later onScroll calls at that spot do nothing until new rows
                // raise the total. If a load adds no rows, the total stays 15 and no further load
                // is tried from there.
                final int lastItem = firstVisibleItem + visibleItemCount;

                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) {
                        try {
                            int last = view.getLastVisiblePosition();
                            AdminMembersData val = (AdminMembersData) view.getItemAtPosition(last);

                            //on reaching last row in list view
                            Log.d("Last", "Last");

                            // Set before the query, so a failed or empty load is not retried at
                            // this position.
                            preLast = lastItem;
                            dh.getWritableDatabase();

                            Cursor cursor;
                            try {

                                // The last visible row's userId, which comes from its row_id
                                // column, is parsed as an int and passed as the paging key. A
                                // non-numeric id throws here and is logged by the catch below.
                                cursor = dh.getMembers(Integer.parseInt(val.userId));

                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        try {
                                            membersDetailList.add(new AdminMembersData(
                                                    cursor.getString(cursor.getColumnIndex("name")),
                                                    cursor.getString(cursor.getColumnIndex("area_name")),
                                                    cursor.getString(cursor.getColumnIndex("phone")),
                                                    cursor.getString(cursor.getColumnIndex("row_id"))
                                            ));
                                        } catch (Exception e) {
                                            Log.e("Suggestion Exception", e.getMessage());
                                        }
                                        cursor.moveToNext();
                                    }
                                }
                                cursor.close();
                            } catch (Exception e) {
                                Log.e("Pointer Exception", e.getMessage());
                            }


                            // The rows were appended to the list given to the adapter in onCreate,
                            // so this refresh makes the new batch appear.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("Out OF BOUND", e.getMessage());
                        }
                    }
                }
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> adapter, View clickedView, int pos, long id) {


        AdminMembersData val = (AdminMembersData) adapter.getItemAtPosition(pos);



        // The tel: URI carries the member's phone number as stored; ACTION_CALL dials at once
        // rather than opening the dialer.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + val.phoneNumber));
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        // Any result other than granted only requests CALL_PHONE, so this tap places no call and
        // the user must tap again after granting.
        if(checkPermission != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},REQUEST_PHONE_CALL);
        }else{
            try {
                startActivity(callIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.after_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Matches the app's R.id.home from after_log and the up button's android.R.id.home.
            case android.R.id.home:
            case R.id.home:
                // Starts a new admin menu screen on top of this one without finishing it.
                Intent i = new Intent(this, AdminMenuActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
