/*
 * Shows one of three social pages inside a WebView, picked by the int "flag" extra, and offers a
 * menu that depends on login state. onCreate maps the flag to a page key, appends it to the base
 * path held by the Globals application object, and loads it only when NetworkConnectionCheck
 * reports a connection; otherwise it just shows a toast. A WebViewClient shows a progress dialog
 * while each page loads. The three page menu items start a new instance of this same activity with
 * flags 1, 2 and 3, matching the mapping in onCreate.
 */
package com.lorvabex.prajiv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class SocialMediaActivity extends AppCompatActivity {
    NetworkConnectionCheck check;
    Globals glb;
    SessionManager session;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        // Kept in a field because the menu callbacks read its login state after onCreate returns.
        session = new SessionManager(getApplicationContext());
        check = new NetworkConnectionCheck(getApplicationContext());
        // A missing extra counts as 1; every value other than 1 or 2, such as 3 or 0, falls
        // through to the third page key.
        int id = getIntent().getIntExtra("flag", 1);
         String url;
        if(id == 1)
        {
            url = "facebook_page";
        }
        else if (id == 2)
        {
            url = "twitter_page";
        }
        else
        {
            url = "youtube_page";
        }


        // Without a connection the WebView is never given a URL, so the screen stays empty apart
        // from the toast.
        if (check.hasConnection()) {
            try {
                glb = (Globals) getApplication();
                WebView webView = findViewById(R.id.webview);
                webView.getSettings().setJavaScriptEnabled(true);

                webView.setWebViewClient(new WebViewClient() {
                    // Holds the dialog from the latest onPageStarted; a redirect's new start
                    // dismisses the one before, so onPageFinished leaves none on screen.
                    ProgressDialog prDialog;



                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        if (prDialog != null) prDialog.dismiss();
                        prDialog = ProgressDialog.show(SocialMediaActivity.this, null, "loading, please wait...");
                        super.onPageStarted(view, url, favicon);
                    }

                    public void onPageFinished(WebView view, String url) {
                        prDialog.dismiss();
                        super.onPageFinished(view, url);
                    }

                });

                // The address is the Globals base path followed directly by the key, with no
                // separator added here; a failure anywhere in this block is only logged.
                webView.loadUrl(glb.getPath()+url);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Either login flag selects the social_home menu, and a session with neither gets the
     * non_register menu; returning true lets the menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(session.isLoggedIn() || session.isUserLoggedIn())
            getMenuInflater().inflate(R.menu.social_home, menu);
        else
            getMenuInflater().inflate(R.menu.non_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch(id)
        {
            case R.id.login:
                Intent i=new Intent(SocialMediaActivity.this, LoginActivity.class);
                startActivity(i);
                break;

            case R.id.register:
                Intent reg=new Intent(SocialMediaActivity.this, RegisterActivity.class);
                startActivity(reg);
                break;

            // Only isLoggedIn leads to the admin menu; a session where only isUserLoggedIn is true
            // goes to MenuActivity.
            case R.id.home:
                Intent home;
                if(session.isLoggedIn())
                 home=new Intent(SocialMediaActivity.this, AdminMenuActivity.class);
                else
                    home=new Intent(SocialMediaActivity.this, MenuActivity.class);
                startActivity(home);
                break;
            // Each of these starts a fresh SocialMediaActivity on top of this one rather than
            // reloading the current WebView.
            case R.id.social_f:
                Intent social=new Intent(SocialMediaActivity.this, SocialMediaActivity.class);
                social.putExtra("flag",1);
                startActivity(social);
                break;
            case R.id.social_t:
                Intent socialt=new Intent(SocialMediaActivity.this, SocialMediaActivity.class);
                socialt.putExtra("flag",2);
                startActivity(socialt);
                break;
            case R.id.social_y:
                Intent socialy=new Intent(SocialMediaActivity.this, SocialMediaActivity.class);
                socialy.putExtra("flag",3);
                startActivity(socialy);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the item as handled; unmatched ids were already passed to the
        // superclass.
        return true;
    }
}
