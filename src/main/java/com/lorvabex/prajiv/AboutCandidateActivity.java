/*
 * Fills the candidate screen for the constituency number held in Globals. It runs the resident
 * login check, reads one row from DBUserHelper.getUser and copies its name, party_name, about and
 * vision columns into four text views. Either home menu id starts MenuActivity.
 */
package com.lorvabex.prajiv;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

/**
 * The resident's view of the constituency's candidate, read from the local users table.
 */
public class AboutCandidateActivity extends AppCompatActivity {
    SessionManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_candidate);
        Globals glb = (Globals) getApplication();
        session = new SessionManager(getApplicationContext());
        // checkUserLogin only starts RegisterActivity when the resident flag is unset; onCreate
        // still goes on and fills the screen.
        session.checkUserLogin();

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_bar_about_candidate));

        try {
            Cursor cursor = new DBUserHelper(this).getUser(glb.getConstituency());
            // With no row for the constituency, the four views keep their layout text. A missing
            // column makes getColumnIndex return -1, so getString throws, and the catch below only
            // logs it.
            if (cursor.moveToFirst()) {
                ((TextView) findViewById(R.id.user_name)).setText(cursor.getString(cursor.getColumnIndex("name")));
                ((TextView) findViewById(R.id.party_name)).setText(cursor.getString(cursor.getColumnIndex("party_name")));
                ((TextView) findViewById(R.id.about)).setText(cursor.getString(cursor.getColumnIndex("about")));
                ((TextView) findViewById(R.id.vision)).setText(cursor.getString(cursor.getColumnIndex("vision")));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("Pointer Exception", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.after_log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the action bar up arrow enabled above, and R.id.home is the
            // app's own id, handled the same way. Either one starts MenuActivity as a new activity
            // instead of finishing this one.
            case android.R.id.home:
            case R.id.home:
                Intent i = new Intent(this, MenuActivity.class);
                startActivity(i);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
