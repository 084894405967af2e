/*
 * Lists suggestions from the local database and loads more as the user scrolls to the end of the
 * list. onCreate checks the login and puts the suggestion count in the title. It then fills
 * suggestionDetailList from DBAdminHelper.getSuggestion() and attaches AdminSuggestionDataAdapter.
 * The scroll listener passes the last shown row's id to getSuggestion(int), adds what comes back
 * to the same list, and notifies the adapter. preLast lets each list length trigger only one load.
 */
package com.lorvabex.prajiv;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

public class AdminSuggestionActivity extends AppCompatActivity {
    Globals glb;
    DBAdminHelper dh;
    SessionManager session;
    AdminSuggestionDataAdapter adapter;
    ArrayList<AdminSuggestionData> suggestionDetailList;
    /**
     * List length at which the last load was started. It begins at 0, so an empty list (total 0,
     * last item 0) never triggers a load.
     */
    private int preLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_suggestion);

        glb = (Globals) getApplication();
        dh = new DBAdminHelper(this);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        //--setting title bar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The count comes from a separate query, so it can differ from the rows loaded. For
        // example, a count of 12 gives the title text followed by "(12)".
        getSupportActionBar().setTitle(
                getResources().getString(R.string.title_bar_suggestion) + "(" + dh.getSuggestionCount() + ")"
        );

        suggestionDetailList = new ArrayList<AdminSuggestionData>();
        dh.getWritableDatabase();
        Cursor cursor;
        try {
            cursor = dh.getSuggestion();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    // Each row has its own try, so a bad row is logged and skipped while the loop
                    // goes on to the next one.
                    try {
                        suggestionDetailList.add(new AdminSuggestionData(
                                        cursor.getString(cursor.getColumnIndex("user_name")),
                                        cursor.getString(cursor.getColumnIndex("suggestion")),
                                        cursor.getString(cursor.getColumnIndex("area_name")),
                                        cursor.getString(cursor.getColumnIndex("phone")).trim(),
                                        cursor.getString(cursor.getColumnIndex("row_id"))
                                )
                        );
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
        final ListView lv = findViewById(R.id.suggestion_list);
        // The adapter holds suggestionDetailList itself, so rows added later in the scroll
        // listener show after notifyDataSetChanged.
        adapter = new AdminSuggestionDataAdapter(this, R.layout.listview_admin_suggestion, suggestionDetailList);
        lv.setAdapter(adapter);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItems) {
                // For example, with firstItem 5, 10 visible and 15 in total, lastItem is 15 and
                // equals the total, so the end of the list is on screen.
                int lastItem = firstItem + visibleItemCount;
                if (lastItem == totalItems) {
                    // onScroll fires many times while the end stays visible. After a load at 15,
                    // later calls with the total still at 15 are skipped. Once rows are added and
                    // the total becomes, say, 25, reaching the end loads again.
                    if (preLast != lastItem) {
                        try {
                            int lastPosition = absListView.getLastVisiblePosition();
                            AdminSuggestionData val = (AdminSuggestionData) absListView.getItemAtPosition(lastPosition);
                            Log.d("Last", "Last");
                            // preLast is set before the query runs, so a query that fails or
                            // returns nothing is not repeated at the same length.
                            preLast = lastItem;//to avoid multiple calls for last item
                            dh.getWritableDatabase();
                            Cursor cursor;
                            try {
                                // The last shown row's id is parsed from its string and passed to
                                // getSuggestion. Any rows it returns go after the current ones,
                                // with the same per-row skipping as in onCreate.
                                cursor = dh.getSuggestion(Integer.parseInt(val.rowId));
                                if (cursor.moveToFirst()) {
                                    while (cursor.isAfterLast() == false) {
                                        try {
                                            suggestionDetailList.add(new AdminSuggestionData(
                                                            cursor.getString(cursor.getColumnIndex("user_name")),
                                                            cursor.getString(cursor.getColumnIndex("suggestion")),
                                                            cursor.getString(cursor.getColumnIndex("area_name")),
                                                            cursor.getString(cursor.getColumnIndex("phone")).trim(),
                                                            cursor.getString(cursor.getColumnIndex("row_id"))
                                                    )
                                            );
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
                            // The adapter is notified even when the query failed, so the ListView
                            // picks up whatever rows were added.
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            // The outer catch covers failures before the query, such as a null
                            // item or a row id that is not a number.
                            Log.e("Out OF BOUND", e.getMessage());
                        }
                    }
                }
            }
        });
    }

    //Menu Options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The after_log menu supplies the R.id.home item handled below.
        inflater.inflate(R.menu.after_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home, from the menu or the action bar's up button, starts AdminMenuActivity as a
            // new activity instead of finishing this one.
            case android.R.id.home:
            case R.id.home:
                Intent i = new Intent(this, AdminMenuActivity.class);
                startActivity(i);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
