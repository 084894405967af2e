/*
 * Shows admins a list of poll entries read from the local database, and a line saying whether
 * voting is open. onCreate checks the login, sets up the action bar, and asks ValidationClass for
 * the schedule. It then reads every row of DBAdminHelper.getPollDetail into AdminOnlinePollData
 * objects and hands the list to AdminOnlinePollDataAdapter. The options menu uses the after_log
 * layout, and home opens AdminMenuActivity.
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
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AdminOnlinePollActivity extends AppCompatActivity {
    Globals glb;
    DBAdminHelper dh;
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_online_poll);

        glb = (Globals) getApplication();
        dh = new DBAdminHelper(this);
        session = new SessionManager(getApplicationContext());
        // The login check runs before any database read.
        session.checkLogin();

        //--setting title bar
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_onlinepoll));

        TextView online = findViewById(R.id.on_schedule);
        ValidationClass vc = new ValidationClass(getApplicationContext());
        // The schedule result only picks which of the two strings is shown; it does not change
        // what the list loads.
        if (vc.checkSchedule()) {
            online.setText(getResources().getString(R.string.voting_open));
        } else {
            online.setText(getResources().getString(R.string.voting_not_open));
        }

        ArrayList<AdminOnlinePollData> pollDetailList = new ArrayList<AdminOnlinePollData>();
        // The helper opens its database here before getPollDetail is queried.
        dh.getWritableDatabase();
        Cursor cursor;
        try {
            cursor = dh.getPollDetail();
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    // Arguments follow the constructor's order: user name, photo, party, id, then
                    // the three terms. Each text column is trimmed, so a null column throws.
                    // row_id is stored as text and parsed to an int. Any failure ends the whole
                    // loop in the outer catch, and the list keeps only the rows added before it.
                    pollDetailList.add(new AdminOnlinePollData(
                                    cursor.getString(cursor.getColumnIndex("user_name")).trim(),
                                    cursor.getString(cursor.getColumnIndex("photo")).trim(),
                                    cursor.getString(cursor.getColumnIndex("party_name")).trim(),
                                    Integer.parseInt(cursor.getString(cursor.getColumnIndex("row_id"))),
                                    cursor.getString(cursor.getColumnIndex("term1")).trim(),
                                    cursor.getString(cursor.getColumnIndex("term2")).trim(),
                                    cursor.getString(cursor.getColumnIndex("term3")).trim()
                            )
                    );
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Pointer Exception", e.getMessage());
        }
        ListView lv = findViewById(R.id.poll_list);
        // The adapter is built even when the list is empty or reading failed, so the screen always
        // gets a list.
        AdminOnlinePollDataAdapter adapter = new AdminOnlinePollDataAdapter(this,
                R.layout.listview_admin_online_poll, pollDetailList);
        lv.setAdapter(adapter);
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
