/*
 * Serves as the admin home screen. After the login check it starts the DownloadAdminConnectedData
 * service unless one is already running, and wires six buttons that each open one admin screen.
 * The options menu offers three social media items; each opens SocialMediaActivity with a numeric
 * flag that tells which item was chosen.
 */
package com.lorvabex.prajiv;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class AdminMenuActivity extends AppCompatActivity {

    Globals glb;
    SessionManager session;
    private final String TAG = "prajivAdmin";
    DBAdminHelper dh;
    /**
     * Instantiated in onCreate only so that its class can be compared with the running services.
     */
    private DownloadAdminConnectedData downloadAdminConnectedData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_admin_menu);

        getSupportActionBar().setTitle(getResources().getString(R.string.title_bar_home));
        glb = (Globals) getApplication();
        dh = new DBAdminHelper(this);
        session = new SessionManager(getApplicationContext());
        session.checkLogin();

        Button members = findViewById(R.id.members);
        Button need = findViewById(R.id.need);
        Button suggestion = findViewById(R.id.suggestion);
        Button candidate = findViewById(R.id.candidate);
        Button poll = findViewById(R.id.poll);
        Button message = findViewById(R.id.message);








        downloadAdminConnectedData = new DownloadAdminConnectedData();
        Intent i = new Intent(this, DownloadAdminConnectedData.class);
        // isMyServiceRunning matches the service's full class name, so a second startService is
        // skipped while the service already runs, for example when this screen is created again
        // after navigating back to it.
        if (!isMyServiceRunning(downloadAdminConnectedData.getClass())) {
            startService(i);
        }



        // Each button starts its screen from the application context with no extras, so the target
        // screen gets nothing from this one.
        members.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Intent intent = new Intent(getApplicationContext(), AdminMembersActivity.class);
                startActivity(intent);
            }
        });


        need.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdminNeedActivity.class);
                startActivity(intent);
            }
        });

        suggestion.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdminSuggestionActivity.class);
                startActivity(intent);
            }
        });

        candidate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdminAboutCandidate.class);
                startActivity(intent);
            }
        });

        poll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AdminOnlinePollActivity.class);
                startActivity(intent);
            }
        });

        message.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), MessagesActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Inflates the social menu whose three items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.social, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The three social items differ only in the int extra under the key "flag": 1, 2 or 3.
            case R.id.social_f:

                Intent social = new Intent(this, SocialMediaActivity.class);
                social.putExtra("flag",1);
                startActivity(social);
                return true;

            case R.id.social_t:

                Intent socialt = new Intent(this, SocialMediaActivity.class);
                socialt.putExtra("flag",2);
                startActivity(socialt);

                return true;
            case R.id.social_y:

                Intent socialy = new Intent(this, SocialMediaActivity.class);
                socialy.putExtra("flag",3);
                startActivity(socialy);

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Scans the running services, with no cap on how many are returned, for one whose class name
     * equals the given class's name, and logs the result. From API 26 on, getRunningServices
     * returns only the calling app's own services, which still covers this check.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("isMyServiceRunning?", true+"");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", false+"");
        return false;
    }

}
