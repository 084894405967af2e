/*
 * Lists recorded needs for a logged-in admin, each with the requester's name, need, area, phone
 * and status, and appends further batches as the list is scrolled to its bottom. onCreate shows
 * the need count in the title, reads the first cursor from getNeedDetail into listArray and hands
 * that list to CustomAdapter. The scroll listener then fetches the next batch, keyed by the last
 * visible row's rowId, and refreshes the same adapter. preLast keeps one bottom position from
 * triggering more than one load.
 */
package com.lorvabex.prajiv;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class AdminNeedActivity extends AppCompatActivity {



    ListView lv;
    CustomAdapter customAdapter;
    int REQUEST_PHONE_CALL;
    ArrayList<AdminNeedData> listArray;
    AdminNeedDataAdapter adapter;
    /**
     * Holds the value of lastItem at the last batch load; it starts at 0.
     */
    private int preLast;
    Globals glb;
    DBAdminHelper dh;
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_need);



        glb = (Globals) getApplication();
        dh = new DBAdminHelper(this);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();



        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The count follows the title text in parentheses; a count of 12, for example, gives the
        // title string followed by (12). It is read once and is not updated as batches load.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_aneed)+"("+dh.getNeedCount()+")");

        dh.getWritableDatabase();

        listArray = new ArrayList<AdminNeedData>();


        Cursor cursor;
        try {

            cursor = dh.getNeedDetail();

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {

                        // A null phone makes trim() throw; the per-row catch logs it, and that row
                        // is left out of the list.
                        listArray.add(new AdminNeedData(

                                cursor.getString(cursor.getColumnIndex("user_name")),
                                cursor.getString(cursor.getColumnIndex("need")),
                                cursor.getString(cursor.getColumnIndex("area_name")),
                                cursor.getString(cursor.getColumnIndex("phone")).trim(),
                                cursor.getString(cursor.getColumnIndex("row_id")),
                                cursor.getString(cursor.getColumnIndex("status"))




                        ));
                    } catch (Exception e) {
                        Log.e("Need Exception", e.getMessage());
                    }
                    // Advanced outside the per-row try, so a failing row does not stop the loop.
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Pointer Exception", e.getMessage());
        }



        lv = findViewById(R.id.need_list);
        // CustomAdapter receives listArray itself; the scroll listener appends to that list and
        // calls notifyDataSetChanged on this same adapter.
        customAdapter = new CustomAdapter(this, listArray);
        lv.setAdapter(customAdapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                final int lastItem = firstVisibleItem + visibleItemCount;

                // With 20 items above, 6 visible and 26 in total, lastItem is 26 and one load
                // runs; preLast then holds 26 until the total grows.
                if (lastItem == totalItemCount) {
                    if (preLast != lastItem) {
                        try {
                            int last =  view .getLastVisiblePosition();
                            // The last visible item's rowId is the paging key.
                            AdminNeedData val = (AdminNeedData) view .getItemAtPosition(last);

                            //on reaching last row in list view
                            Log.d("Last",val.rowId);

                            // Set before querying, so an empty or failed batch leaves this
                            // position blocked from retrying.
                            preLast = lastItem;
                            dh.getWritableDatabase();

                            Cursor cursor;

                            try {

                                // A rowId that does not parse as an int throws
                                // NumberFormatException, which the catch below logs, and nothing
                                // is appended.
                                cursor = dh.getNeedDetail(Integer.parseInt(val.rowId));

                                if (cursor.moveToFirst()) {
                                    while (!cursor.isAfterLast()) {
                                        try {

                                            // Uses the same column order as the first batch, so
                                            // rows from every batch are built alike.
                                            listArray.add(new AdminNeedData(

                                                    cursor.getString(cursor.getColumnIndex("user_name")),
                                                    cursor.getString(cursor.getColumnIndex("need")),
                                                    cursor.getString(cursor.getColumnIndex("area_name")),
                                                    cursor.getString(cursor.getColumnIndex("phone")).trim(),
                                                    cursor.getString(cursor.getColumnIndex("row_id")),
                                                    cursor.getString(cursor.getColumnIndex("status"))




                                            ));
                                        } catch (Exception e) {
                                            Log.e("Need Exception", e.getMessage());
                                        }
                                        cursor.moveToNext();
                                    }
                                }
                                cursor.close();
                            } catch (Exception e) {
                                Log.e("Pointer Exception", e.getMessage());
                            }
                            customAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("Out OF BOUND", e.getMessage());
                        }
                    }
                }
            }
        });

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

            // Matches the app's R.id.home from after_log and the up button's android.R.id.home,
            // and starts a new admin menu without finishing this screen.
            case android.R.id.home:
            case R.id.home:
                Intent i = new Intent(this, AdminMenuActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
