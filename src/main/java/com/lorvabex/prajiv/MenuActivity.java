/*
 * Builds the signed-in user's home screen from the local member table and links to the app's
 * feature screens. onCreate checks the user session, then copies the member's name, area, phone
 * and id from DBUserHelper into the shared Globals. It shows a shortened name and an
 * area-and-phone line in a custom action bar. It also starts the DownloadUserConnectedData
 * service, but only when the activity manager does not list it as running.
 */
package com.lorvabex.prajiv;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MenuActivity extends AppCompatActivity {

    Globals glb;
    SessionManager session;
    private DownloadUserConnectedData downloadUserConnectedData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        glb = (Globals) getApplication();

        session = new SessionManager(getApplicationContext());
        session.checkUserLogin();

        try {

            DBUserHelper dh = new DBUserHelper(this);
            dh.getWritableDatabase();

            Cursor cursor = dh.getMembers();

            // Each row overwrites the same Globals fields, so with several members the last row's
            // values remain. With no rows, Globals keeps whatever it held before.
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    String area = cursor.getString(cursor.getColumnIndex("area_name"));
                    String phone = cursor.getString(cursor.getColumnIndex("phone"));

                    glb.setName(name);
                    glb.setArea(area);
                    glb.setPhone(phone);
                    glb.setMemberId(cursor.getString(cursor.getColumnIndex("row_id")));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            dh.close();
        } catch (NullPointerException e) {
            Log.e("String Exceptopn", e.getMessage());
        }

        String userName = glb.getName();
        String areaName = glb.getArea();
        String phoneNo = glb.getPhone();

        boolean flag1 = false;
        boolean flag2 = false;

        String concat = areaName+","+phoneNo;

        // Names longer than 20 characters are cut to 20 and shown with "..", so a 25-character
        // name appears as its first 20 characters plus "..".
        if(userName.length()>20) {
            flag1 = true;
            userName = userName.substring(0, 20);
        }
        // The area-and-phone line is cut at 30 characters in the same way. For example, "Central"
        // and "9876543210" give "Central,9876543210", which is 18 characters and is shown whole.
        if(concat.length()>30) {
            flag2 = true;
            concat = concat.substring(0, 30);
        }

        final ActionBar actionBar = getSupportActionBar();
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display options, so the custom layout
        // below takes the place of the default title.
        actionBar.setDisplayOptions(actionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_userbar);

        TextView _Header_Text_View = findViewById(R.id.header_name);

        if(!flag1)
            _Header_Text_View.setText(userName);
        else
            _Header_Text_View.setText(userName+"..");

        TextView aName = findViewById(R.id.textView);
        if(!flag2)
            aName.setText(concat);
        else
            aName.setText(concat+"..");

        Button need = findViewById(R.id.need);
        Button candidate = findViewById(R.id.candidate);
        Button poll = findViewById(R.id.poll);
        Button message = findViewById(R.id.message);

        // This instance only supplies its class for the running check. The service itself is
        // started from inService.
        downloadUserConnectedData = new DownloadUserConnectedData();
        Intent inService = new Intent(MenuActivity.this, DownloadUserConnectedData.class);
        if(isMyServiceRunning(downloadUserConnectedData.getClass())==false)
            startService(inService);

        need.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), NeedActivity.class);
                startActivity(intent);
            }
        });

        candidate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AboutCandidateActivity.class);
                startActivity(intent);
            }
        });

        poll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), OnlinePollActivity.class);
                startActivity(intent);
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.social, menu);
        return true;
    }

    /**
     * Each social item opens SocialMediaActivity with a flag of 1, 2 or 3 in its extras. Any other
     * item is passed to the superclass, whose result is returned.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.social_f:
                Intent social = new Intent(this, SocialMediaActivity.class);
                social.putExtra("flag", 1);
                startActivity(social);
                break;
            case R.id.social_t:
                Intent socialt = new Intent(this, SocialMediaActivity.class);
                socialt.putExtra("flag", 2);
                startActivity(socialt);
                break;
            case R.id.social_y:
                Intent socialy = new Intent(this, SocialMediaActivity.class);
                socialy.putExtra("flag", 3);
                startActivity(socialy);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Splits on single spaces, uppercases the first character of each word and adds a space after
     * every word, so "ram lal" becomes "Ram Lal" with a trailing space. An empty piece, from an
     * empty string or two spaces in a row, makes substring(0, 1) throw
     * StringIndexOutOfBoundsException.
     */
    public StringBuilder toCapitalise(String str) {
        String[] strArray = str.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String s : strArray) {
            String cap = s.substring(0, 1).toUpperCase() + s.substring(1);
            builder.append(cap + " ");
        }
        return builder;
    }

    /**
     * Compares the fully qualified class name against every running service the ActivityManager
     * reports, asking for up to Integer.MAX_VALUE entries, and returns true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i ("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i ("isMyServiceRunning?", "false");
        return false;
    }
}
