/*
 * Splash screen that shows activity_initial and, after a fixed delay, opens the admin menu, the
 * user menu or the messages screen, according to SessionManager state. The delayed launch is held
 * by a main-thread Handler, and the lifecycle overrides stop it from firing late or from showing
 * the splash twice.
 */
package com.lorvabex.prajiv;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

public class InitialActivity extends AppCompatActivity {

    SessionManager session;
    Handler handler;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initial);

        session = new SessionManager(getApplicationContext());

        // Bound to the main looper, so the posted runnables run on the UI thread. onDestroy
        // cancels them if this screen goes away first.
        handler = new Handler();

        // Open the next screen after a delay, depending on who is logged in
        if(session.isLoggedIn()){
            // isLoggedIn is checked first, so when both session flags are set the admin menu wins.
            // Logged-in sessions wait 3000 ms and everyone else waits 5000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(InitialActivity.this,AdminMenuActivity.class);
                    startActivity(intent);
                }
            },3000);
        }else if(session.isUserLoggedIn()){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(InitialActivity.this,MenuActivity.class);
                    startActivity(intent);
                }
            },3000);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(InitialActivity.this,MessagesActivity.class);
                    startActivity(intent);
                }
            },5000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart fires when this stopped activity comes back to the foreground, e.g. on Back
        // from the screen it opened; finishing here leaves the splash instead of showing it again.
        finish();
    }
}
