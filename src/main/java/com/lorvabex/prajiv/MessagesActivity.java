/*
 * Shows the server's news page in a WebView and offers a menu of navigation and social-media
 * items. onCreate subscribes to the prajivAll messaging topic when the session is not logged in.
 * It then loads the page only if NetworkConnectionCheck reports a Wi-Fi or mobile network, and
 * otherwise shows a toast. Which menu is inflated depends on two session checks, and the item
 * handlers start other activities, picking the home target from the same session state.
 */
package com.lorvabex.prajiv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class MessagesActivity extends AppCompatActivity {
    /**
     * Also used as the Firebase Cloud Messaging topic name subscribed to in onCreate, so changing
     * it changes the topic.
     */
    private final String TAG = "prajivAll";
    ListView lv;
    ArrayList<MessagesData> messagesList;
    SessionManager session;
    NetworkConnectionCheck check;
    Globals glb;
    EditText title,message;
    String Title,Message;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_message));
        glb = ((Globals) getApplication());
        check = new NetworkConnectionCheck(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        if ( ! session.isLoggedIn()){
            FirebaseMessaging.getInstance().subscribeToTopic(TAG);
        }
        if (check.hasConnection()) {
            try {
                WebView myWebView = findViewById(R.id.webview);
                // The endpoint name is appended directly to glb.getPath(), so that path must
                // already end with whatever separator the server expects.
                myWebView.loadUrl(glb.getPath()+"getnews");
                myWebView.getSettings().setJavaScriptEnabled(true);
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing the URL to another app.
                myWebView.setWebViewClient(new WebViewClient());
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }else{
            Toast.makeText(getApplicationContext(),"Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The registration menu appears only when neither login check passes; either kind of login
        // gets the social menu.
        if ( ! session.isLoggedIn() && ! session.isUserLoggedIn()) {
            getMenuInflater().inflate(R.menu.non_register, menu);
        }else{
            getMenuInflater().inflate(R.menu.social_home, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        // Handled items return true; unknown ones fall through to the superclass result.
        boolean returnVal = true;
        switch(item.getItemId()) {
            case R.id.home:
                // A logged-in session goes to the admin menu, anyone else to the ordinary menu.
                if (session.isLoggedIn()) {
                    i = new Intent(this, AdminMenuActivity.class);
                }else{
                    i = new Intent(this, MenuActivity.class);
                }
                startActivity(i);
                break;
            case R.id.login:
                i = new Intent(this,LoginActivity.class);
                startActivity(i);
                break;
            case R.id.register:
                Intent reg = new Intent(this,RegisterActivity.class);
                startActivity(reg);
                break;
            case R.id.social_t:
                Intent social_t = new Intent(this,SocialMediaActivity.class);
                // The flag extra tells SocialMediaActivity which item was chosen: 2 here, 1 and 3
                // for the other two social items.
                social_t.putExtra("flag",2);
                startActivity(social_t);
                break;
            case R.id.social_f:
                Intent social_f = new Intent(this,SocialMediaActivity.class);
                social_f.putExtra("flag",1);
                startActivity(social_f);
                break;
            case R.id.social_y:
                Intent social_y = new Intent(this,SocialMediaActivity.class);
                social_y.putExtra("flag",3);
                startActivity(social_y);
                break;
            default:
                returnVal =  super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    /**
     * Splits on single spaces and upper-cases the first character of each word, appending a space
     * after every word, so "hello world" gives "Hello World "; an empty token, as from "" or two
     * spaces in a row, makes substring throw StringIndexOutOfBoundsException.
     */
    public StringBuilder toCapitalise(String ss){
        String[] string = ss.split(" ");
        StringBuilder stringBuilder = new StringBuilder();
        for (String st:string) {
            String f = st.substring(0, 1).toUpperCase() + st.substring(1);
            stringBuilder.append(f+ " ");
        }
        return stringBuilder;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
