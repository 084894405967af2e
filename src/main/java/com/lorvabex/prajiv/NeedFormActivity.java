/*
 * onCreate sets the title and wires the send button. A click with valid text and a connection runs
 * Connection, whose doInBackground posts a form body built by getPostDataString to the server path
 * plus route and returns the reply's status. onPostExecute then closes the activity on "success"
 * or shows an error toast. SuggestionFormActivity reuses all of this by changing only route, field
 * and title.
 */
package com.lorvabex.prajiv;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A resident writes a need and posts it, with the member id, to the server, which keeps it as an
 * open need for the admin's list. SuggestionFormActivity posts a suggestion the same way.
 */
public class NeedFormActivity extends AppCompatActivity {
    /**
     * route, field and title are plain fields so that a subclass constructor can replace them. The
     * subclass constructor body runs after these initializers and before onCreate reads the
     * values.
     */
    String route = "add-need";
    String field = "need";
    int title = R.string.title_need_form;
    EditText text;
    Globals glb;
    NetworkConnectionCheck check;
    SessionManager session;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_need_form);
        getSupportActionBar().setTitle(getResources().getString(title));
        glb = (Globals) getApplication();
        check = new NetworkConnectionCheck(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        // The login check may start RegisterActivity, but the form is still set up.
        session.checkUserLogin();

        text = findViewById(R.id.text);
        Button send = findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Nothing is sent unless hasText passes and a connection exists. The text is
                // trimmed, so leading and trailing blanks never reach the server.
                if (ValidationClass.hasText(text)) {
                    if (check.hasConnection())
                        new Connection().execute(glb.getMemberId(), text.getText().toString().trim());
                    else
                        Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts user_id and the text to the route; yields the server's "status" or null.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // status stays null on a non-200 reply or any exception, and onPostExecute treats null
            // as failure.
            String status = null;
            try {
                JSONObject postDataParams = new JSONObject();
                postDataParams.put("user_id", params[0]);
                postDataParams.put(field, params[1]);

                HttpURLConnection con = (HttpURLConnection) new URL(glb.getPath() + route).openConnection();
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                // The body has to be written and the stream closed before getResponseCode, which
                // completes the request; writing after that call would fail.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();

                int statusCode = con.getResponseCode();
                Log.d("Request Code: ", String.valueOf(statusCode));
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line).append("\n");
                    }
                    bufferedReader.close();
                    // The reply must be a JSON array of objects, each with a "status" string. The
                    // loop keeps the last one, so [{"status":"fail"},{"status":"success"}] gives
                    // "success", and [] leaves null.
                    JSONArray jArray = new JSONArray(sb.toString());
                    for (int i = 0; i < jArray.length(); i++) {
                        status = jArray.getJSONObject(i).getString("status");
                    }
                } else {
                    Log.d("Getting Data: ", "Failed to fetch data!!");
                }
                con.disconnect();
            } catch (JSONException e) {
                Log.e("JSON CONNECTION", e.getMessage());
            } catch (Exception e) {
                Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(NeedFormActivity.this, R.style.CustomDialog);
            // The dialog is not cancelable, so the spinner stays until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String status) {
            progressDialog.dismiss();
            // Comparing from the literal also handles a null status. On any other reply the
            // activity stays open with the text still in the field.
            if ("success".equals(status)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sent_thank), Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Some issues on server.try after some time", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a form body of UTF-8 URL-encoded key=value pairs joined by "&".
     */
    public String getPostDataString(JSONObject params) throws Exception {
        StringBuilder result = new StringBuilder();
        // Keys come in the order keys() yields them, and each key and value is encoded. For
        // example, user_id 7 and need "Water supply" become user_id=7&need=Water+supply, since
        // URLEncoder writes a space as '+'. An empty object gives an empty string.
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(params.get(key).toString(), "UTF-8"));
        }
        return result.toString();
    }
}
