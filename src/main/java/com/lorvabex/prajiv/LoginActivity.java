/*
 * Signs an admin in against the server, fills the local admin database, and then opens the admin
 * menu. A tap on the login button checks both fields and the network, then starts Connection,
 * which posts the email and password as a form body and reads back a status string. On "valid",
 * Connection's onPostExecute subscribes to a messaging topic, starts GetAllDataConnection and
 * records the login session. GetAllDataConnection downloads users, needs, schedules, members,
 * suggestions and polls into DBAdminHelper and then starts AdminMenuActivity. Both tasks show and
 * dismiss the same progressDialog field, one after the other.
 */
package com.lorvabex.prajiv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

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

public class LoginActivity extends AppCompatActivity {

    /**
     * Used only as the Firebase Cloud Messaging topic name passed to subscribeToTopic after a
     * valid login.
     */
    private final String TAG = "prajivAdmin";
    EditText email, password;
    /**
     * Hold the values from the most recent login tap, which are then passed to Connection.
     */
    String Email, Password;
    Globals glb;
    NetworkConnectionCheck check;
    SessionManager session;
    /**
     * Shared by both AsyncTasks, so each one's onPreExecute replaces whatever dialog the field
     * held before.
     */
    private ProgressDialog progressDialog;

    /**
     * The session is read as soon as it is built. A stored login starts AdminMenuActivity, but
     * this method still goes on to bind the fields and the click listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Globals is the Application object, and its getPath() value is the prefix that both tasks
        // append endpoint names to.
        glb = (Globals) getApplication();

        session = new SessionManager(getApplicationContext());
        check = new NetworkConnectionCheck(getApplicationContext());

        if (session.isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), AdminMenuActivity.class);
            startActivity(intent);
        }

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);

        Button login = findViewById(R.id.login);

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The email is trimmed but the password is sent exactly as typed, so spaces around
                // a password stay part of it.
                if (checkValidation()) {

                    Email = email.getText().toString().trim();
                    Password = password.getText().toString();
                    // Without a connection no task is started, and only a toast is shown.
                    if (check.hasConnection())
                        new Connection().execute(Email, Password);
                    else
                        Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Runs when this activity returns from being stopped, for example after the admin menu was
     * opened over it. If either session flag is true, this screen closes instead of showing the
     * form again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (session.isUserLoggedIn() || session.isLoggedIn()) {
            finish();
        }
    }

    /**
     * Both hasText calls always run, even when the first one fails. The result is true only if
     * both fields pass.
     */
    private boolean checkValidation() {
        boolean ret = true;

        if (!ValidationClass.hasText(email)) ret = false;
        if (!ValidationClass.hasText(password)) ret = false;

        return ret;
    }

    /**
     * Posts the credentials off the main thread and hands the parsed status string to
     * onPostExecute on the UI thread.
     */
    private class Connection extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strParams) {

            // Status stays null on a network error, a non-200 code or a JSON error. onPostExecute
            // reports these as a server issue, not as wrong credentials.
            String status = null;
            try {
                // Index 0 is the email and index 1 the password, matching the order in
                // execute(Email, Password).
                String ename = strParams[0];
                String pname = strParams[1];

                try {
                    String link = glb.getPath() + "check-credential";

                    URL url = new URL(link);

                    JSONObject postDataParams = new JSONObject();

                    // Only these two keys are sent. getPostDataString turns them into a body such
                    // as email=a%40b.com&password=pw.
                    postDataParams.put("email", ename);
                    postDataParams.put("password", pname);

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Connecting and reading are each limited to 15000 ms. A timeout lands in the
                    // catch below and leaves status null.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    // setDoOutput(true) is what allows a request body to be written to this
                    // connection.
                    con.setDoOutput(true);

                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    // The body is flushed and its streams are closed before getResponseCode, which
                    // completes the request and waits for the reply.
                    writer.flush();
                    writer.close();
                    os.close();

                    int statusCode = con.getResponseCode();

                    Log.d("Request Code: ", String.valueOf(statusCode));

                    // Any code other than 200 leaves status null, so the user sees the
                    // server-issue toast rather than the wrong-credentials one.
                    if (statusCode == HttpURLConnection.HTTP_OK) {

                        StringBuilder sb = new StringBuilder();
                        String line;
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        bufferedReader.close();
                        String result = sb.toString();

                        try {
                            // The reply must be a JSON array of objects that each hold a status
                            // field. A bare object fails here and leaves status null.
                            JSONArray jArray = new JSONArray(result);

                            // When the array has several entries, each one overwrites status, so
                            // the last readable entry wins. An empty array leaves status null.
                            for (int i = 0; i < jArray.length(); i++) {
                                try {
                                    JSONObject json_data = jArray.getJSONObject(i);
                                    status = json_data.getString("status");
                                    Log.d("Getting Data: ", json_data.getString("status"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSON CONNECTION", "JSON ERROR");
                            Log.e("JSON CONNECTION", e.getMessage());
                        }
                    } else {
                        Log.d("Getting Data: ", "Failed to fetch data!!");
                    }
                    // Reached only when nothing above threw. On an exception the connection is not
                    // disconnected here, and the catch below only logs.
                    con.disconnect();
                    Log.d("HTTP CONNECTION", "HTTP CONNECTED");
                } catch (Exception e) {
                    Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
                    Log.e("HTTP CONNECTION", e.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        /**
         * Shows a spinner that cannot be cancelled before the request starts. It is kept in the
         * shared field so onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.CustomDialog);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String str) {
            try {
                // Only the exact string "valid" counts as success; null is a server issue, and any
                // other status or casing falls through to the error toast.
                if ("valid".equals(str)) {
                    // The dialog is dismissed before GetAllDataConnection starts, because that
                    // task's onPreExecute puts a new dialog in the same field.
                    progressDialog.dismiss();
                    FirebaseMessaging.getInstance().subscribeToTopic(TAG);

                    // Started only after a "valid" status, so a failed login never fetches or
                    // stores admin data.
                    new GetAllDataConnection().execute();

                    // Runs right after the sync task is started, not after it ends, so the session
                    // is saved even if the download later fails.
                    session.createLoginSession();
                } else if (str == null) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Some issues on server.try after some time", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Username or Password is not correct", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the records for the current constituency into DBAdminHelper. It then always opens
     * the admin menu, because doInBackground returns null whether or not the download worked.
     */
    private class GetAllDataConnection extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... Params) {

            DBAdminHelper dh = new DBAdminHelper(getApplicationContext());

            // The highest ids already stored for needs, suggestions and members are read first and
            // become the last three path segments.
            long nmax_id = dh.getNeedDetailMaxId();
            Log.d("nmax_id ID Code: ", String.valueOf(nmax_id));

            long smax_id = dh.getSuggestionMaxId();
            Log.d("smax_id ID Code: ", String.valueOf(smax_id));

            long umax_id = dh.getMembersMaxId();
            Log.d("umax_id ID Code: ", String.valueOf(umax_id));

            try {
                // With a prefix P, constituency 7 and max ids 12, 0 and 5, the URL is P followed
                // by get-all-data/7/12/0/5.
                String link = glb.getPath() + "get-all-data/"+glb.getConstituency()+"/"+nmax_id+"/"+smax_id+"/"+umax_id;
                // Connect and read are each limited to 15 seconds, as in the credential check.
                HttpURLConnection con = (HttpURLConnection) new URL(link).openConnection();
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);

                // No method is set, so this is HttpURLConnection's default GET. Asking for the
                // response code sends the request.
                int statusCode = con.getResponseCode();

                Log.d("Request Code: ", String.valueOf(statusCode));

                if (statusCode == HttpURLConnection.HTTP_OK) {

                    StringBuilder sb = new StringBuilder();
                    String line;
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = bufferedReader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    bufferedReader.close();
                    String result = sb.toString();

                    try {
                        // The reply must be one object holding all six arrays. A missing key
                        // throws here, before any loop writes a row.
                        JSONObject jsonObj = new JSONObject(result);

                        JSONArray users = jsonObj.getJSONArray("users");
                        JSONArray needs = jsonObj.getJSONArray("needs");
                        JSONArray polls = jsonObj.getJSONArray("polls");
                        JSONArray schedule = jsonObj.getJSONArray("schedule");
                        JSONArray suggestions = jsonObj.getJSONArray("suggestions");
                        JSONArray members = jsonObj.getJSONArray("members");

                        // Users are upserted by const_id: if no user is stored for that
                        // constituency the row is inserted, otherwise it is updated.
                        for (int i = 0; i < users.length(); i++) {
                            try {
                                JSONObject json_data = users.getJSONObject(i);
                                String const_id = json_data.getString("const_id").trim();

                                String row_id = json_data.getString("id").trim();
                                String name = json_data.getString("name").trim();
                                String email = json_data.getString("email").trim();
                                String phone = json_data.getString("phone").trim();
                                String const_name = json_data.getString("const_name").trim();

                                String photo = json_data.getString("photo").trim();
                                String about = json_data.getString("about").trim();
                                String vision = json_data.getString("vision").trim();
                                String party_name = json_data.getString("party_name").trim();

                                String area_name = json_data.getString("area_name").trim();
                                String type = json_data.getString("type").trim();

                                // A non-numeric const_id makes parseInt throw
                                // NumberFormatException. The per-item catch takes only
                                // JSONException, so that error reaches the outer catch and the
                                // remaining arrays are not processed.
                                int count = dh.getUserCount(Integer.parseInt(const_id));

                                if (count < 1)
                                    dh.insertUsers(row_id, name, email, phone, const_id, const_name, photo, about, vision, party_name, area_name, type);
                                else
                                    dh.updateUsers(row_id, name, email, phone, const_id, const_name, photo, about, vision, party_name, area_name, type);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Needs, members and suggestions are inserted here without a count check,
                        // unlike users, schedules and polls.
                        for (int i = 0; i < needs.length(); i++) {
                            try {
                                JSONObject json_data = needs.getJSONObject(i);

                                String row_id = json_data.getString("id").trim();
                                String user_id = json_data.getString("user_id").trim();
                                String user_name = json_data.getString("user_name").trim();
                                String phone = json_data.getString("phone").trim();
                                String area_name = json_data.getString("area_name").trim();
                                String category_name = json_data.getString("category_name").trim();
                                String need = json_data.getString("need").trim();
                                String status = json_data.getString("status").trim();
                                String created_at = json_data.getString("created_at").trim();

                                // The phone value is passed last, not in the order the fields were
                                // read.
                                dh.insertNeedDetail(row_id, user_id, user_name, area_name, category_name, need, status, created_at, phone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        for (int i = 0; i < schedule.length(); i++) {
                            try {
                                JSONObject json_data = schedule.getJSONObject(i);
                                // Unlike every other id in this method, this one is not trimmed
                                // before it is used for the lookup.
                                String row_id = json_data.getString("id");
                                String from = json_data.getString("from_date").trim();
                                String to = json_data.getString("to_date").trim();
                                String terms = json_data.getString("terms").trim();

                                // Counted by row_id: a schedule with a new id is inserted, a
                                // stored one is updated.
                                int schedule_count = dh.getScheduleCount(row_id);

                                if (schedule_count < 1) {
                                    dh.insertSchedule(row_id, from, to, terms);
                                } else {
                                    dh.updateSchedule(row_id, from, to, terms);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        // Each member entry is passed straight to insertMembers as id, name, phone
                        // and area.
                        for (int i = 0; i < members.length(); i++) {
                            try {
                                JSONObject json_data = members.getJSONObject(i);
                                String row_id = json_data.getString("id").trim();
                                String name = json_data.getString("name").trim();
                                String phone = json_data.getString("phone").trim();
                                String area_name = json_data.getString("area_name").trim();

                                dh.insertMembers(row_id, name, phone, area_name);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        for (int i = 0; i < suggestions.length(); i++) {
                            try {
                                JSONObject json_data = suggestions.getJSONObject(i);

                                String row_id = json_data.getString("id").trim();
                                String user_id = json_data.getString("user_id").trim();
                                String phone = json_data.getString("phone").trim();
                                String user_name = json_data.getString("user_name").trim();
                                String area_name = json_data.getString("area_name").trim();
                                String suggestion = json_data.getString("suggestion").trim();
                                String created_at = json_data.getString("created_at").trim();

                                // As with needs, the phone value goes last in the argument list.
                                dh.insertSuggestion(row_id, user_id, user_name, area_name, suggestion, created_at, phone);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                        for (int i = 0; i < polls.length(); i++) {
                            try {
                                JSONObject json_data = polls.getJSONObject(i);
                                String row_id = json_data.getString("id").trim();
                                String user_name = json_data.getString("name").trim();
                                String photo = json_data.getString("photo").trim();
                                String party_name = json_data.getString("party_name").trim();

                                String count = json_data.getString("count").trim();
                                String term1 = json_data.getString("term1").trim();
                                String term2 = json_data.getString("term2").trim();
                                String term3 = json_data.getString("term3").trim();

                                // Upserted by the parsed id. A non-numeric id escapes the per-item
                                // catch in the same way as const_id in the users loop.
                                int poll_count = dh.getPollCandidateCount(Integer.parseInt(row_id));

                                if (poll_count < 1) {
                                    // A new poll row is stored with the fixed photo path
                                    // Avatar/xxx.jpg. Only an update writes the photo value from
                                    // the server.
                                    dh.insertPollDetail(row_id, user_name, "Avatar/xxx.jpg", party_name, count, term1, term2, term3);
                                } else {
                                    dh.updatePollDetail(row_id, user_name, photo, party_name, count, term1, term2, term3);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (JSONException e) {
                        Log.d("JSON CONNECTION", "JSON ERROR");
                    }
                } else {
                    Log.d("Getting Data: ", "Failed to fetch data!!");
                }
                con.disconnect();
                Log.d("HTTP CONNECTION", "HTTP CONNECTED");
            } catch (Exception e) {
                Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
            }

            return null;
        }

        /**
         * Connection has already dismissed its own dialog before starting this task, so replacing
         * the field leaves no dialog on screen.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this, R.style.CustomDialog);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        /**
         * Opens AdminMenuActivity every time the background work returns, including after a failed
         * or partial download.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            Intent intent = new Intent(LoginActivity.this, AdminMenuActivity.class);
            startActivity(intent);

        }
    }

    /**
     * Builds a form-urlencoded body by encoding each key and value as UTF-8 and joining them as
     * key=value pairs separated by &. For email "a b" and password "x&y" it gives
     * email=a+b&password=x%26y, in the order keys() returns them. An empty object gives an empty
     * string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while (itr.hasNext()) {

            String key = itr.next();
            // Values that are not strings are written using their toString() form.
            Object value = params.get(key);

            // The first pair gets no leading &, and every later pair does.
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        return result.toString();
    }
}
