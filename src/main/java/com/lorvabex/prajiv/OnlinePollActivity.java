/*
 * Lists poll candidates from the local database and, while the voting schedule is open, posts a
 * vote for the tapped candidate to the server. onCreate checks the schedule once and stores the
 * result in flag, then reads dh.getPollDetail() rows into OnlinePollData and hands them to
 * OnlinePollDataAdapter. A tap does nothing unless flag is set. Otherwise the schedule is checked
 * again, the terms value is read from dh.getSchedule(), and Connection sends the member id, poll
 * id and terms as a form-encoded POST. Connection blocks the screen with a progress dialog, takes
 * a status from the JSON array reply and turns it into a toast.
 */
package com.lorvabex.prajiv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePollActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
    Globals glb;
    SessionManager session;
    DBUserHelper dh;
    /**
     * Set only in onCreate, so a schedule that opens while this screen is showing still leaves
     * taps ignored until the activity is recreated.
     */
    boolean flag = false;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_poll);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_onlinepoll));
        glb = ((Globals) getApplication());
        dh = new DBUserHelper(this);
        session = new SessionManager(getApplicationContext());
        session.checkUserLogin();
        TextView online = findViewById(R.id.on_schedule);
        ValidationClass vc = new ValidationClass(getApplicationContext());

        if(vc.checkSchedule()){
            flag = true;
            online.setText(getResources().getString(R.string.voting_open));
        }else{
            online.setText(getResources().getString(R.string.voting_not_open));
        }

        ArrayList<OnlinePollData> pollDetailList = new ArrayList<>();
        dh.getWritableDatabase();

        try {
            // Each string column is trimmed and row_id is parsed to the int pollId; any exception,
            // such as a non-numeric row_id, ends the loop and keeps the rows added so far.
            Cursor c = dh.getPollDetail();
            if (c.moveToFirst()) {
                while (c.isAfterLast() == false) {
                    pollDetailList.add(new OnlinePollData(c.getString(c.getColumnIndex("user_name")).trim(),
                            c.getString(c.getColumnIndex("photo")).trim(),
                            c.getString(c.getColumnIndex("party_name")).trim(),
                            Integer.parseInt(c.getString(c.getColumnIndex("row_id")))));
                    c.moveToNext();
                }
            }
            c.close();
        } catch (Exception e) {
            Log.e("Pointer Exception", e.getMessage());
        }
        ListView lv = findViewById(R.id.poll_list);
        // The adapter is given the same list that was just filled, so it shows exactly the rows
        // read above.
        OnlinePollDataAdapter adapter = new OnlinePollDataAdapter(this, R.layout.listview_online_poll, pollDetailList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (flag) {
            OnlinePollData val = (OnlinePollData) parent.getItemAtPosition(position);
            ValidationClass vc = new ValidationClass(getApplicationContext());
            dh.getWritableDatabase();
            // Checked again at tap time, so a schedule that closed after onCreate produces the
            // "not opened" toast instead of a request.
            if(vc.checkSchedule()) {
                // Defaults to "1" when the schedule table has no rows or reading it fails; with
                // several rows the last row's terms wins.
                String terms = "1";
                try {
                    Cursor s = dh.getSchedule();
                    if (s.moveToFirst()) {
                        while (s.isAfterLast() == false) {
                            terms = s.getString(s.getColumnIndex("terms"));
                            s.moveToNext();
                        }
                    }
                    s.close();
                } catch (Exception e) {
                    Log.e("Pointer Exception", e.getMessage());
                }
                // The poll id goes first and the terms second, matching how doInBackground reads
                // params[0] and params[1].
                new Connection().execute(Integer.toString(val.pollId), terms);
            }else{
                Toast.makeText(getApplicationContext(),"Voting Is Not Opened",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same word capitalisation as on the messages screen, e.g. "vote now" becomes "Vote Now " with
     * a trailing space.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.after_log, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        boolean returnVal = true;
        switch(item.getItemId()) {
            // Both the action-bar up button, enabled in onCreate, and the menu's own home item
            // open MenuActivity.
            case android.R.id.home:
            case R.id.home:
                i = new Intent(this,MenuActivity.class);
                startActivity(i);
                break;
            default:
                returnVal =  super.onOptionsItemSelected(item);
        }
        return returnVal;
    }
    /**
     * Sends one vote in the background and returns the server's status string, or null when no
     * status could be read.
     */
    private class Connection extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays null on a connection error, a non-200 reply, unparsable JSON or an empty
            // array; onPostExecute shows the server-issue toast for null.
            String status = null;

            try {
                String vote_id = params[0];
                String terms_name = params[1];
                try {
                    String link = glb.getPath()+"add-voterlist";
                    URL url = new URL(link);
                    JSONObject postDataParams = new JSONObject();
                    // user_id is taken from glb.getMemberId(), not from the session.
                    postDataParams.put("user_id",glb.getMemberId());
                    postDataParams.put("poll_id",vote_id);
                    postDataParams.put("terms",terms_name);
                    Log.e("params",postDataParams.toString());

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // Both the connect and read timeouts are 15 seconds; exceeding either throws
                    // into the catch below and leaves status null.
                    con.setReadTimeout(15000);
                    con.setConnectTimeout(15000);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // The body is the form-encoded parameters, e.g. user_id=7&poll_id=3&terms=1,
                    // in the JSON object's key order.
                    writer.write(getPostDataString(postDataParams));

                    // The writer is flushed and closed before getResponseCode, which is what sends
                    // the request and waits for the reply.
                    writer.flush();
                    writer.close();
                    os.close();

                    int responseCode = con.getResponseCode();
                    Log.d("Request Code: " ,String.valueOf(responseCode));

                    // Only an HTTP 200 reply body is read; any other code is logged and leaves
                    // status null.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        StringBuilder sb = new StringBuilder();
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            sb.append(line+"\n");
                        }
                        br.close();
                        String result = sb.toString();
                        try {
                            JSONArray jArray = new JSONArray(result);
                            // Each object's status overwrites the last one, so with several
                            // objects the final one decides; an object without a status is logged
                            // and skipped.
                            for(int i=0;i<jArray.length();i++){
                                try {
                                    JSONObject json_data = jArray.getJSONObject(i);
                                    status = json_data.getString("status");
                                    Log.d("Getting Data: " , json_data.getString("status"));
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }catch (org.json.JSONException jerror){
                            Log.d("JSON CONNECTION","JSON ERROR");
                            Log.e("JSON CONNECTION",jerror.getMessage());
                        }
                    } else {
                        Log.d("Getting Data: " ,"Failed to fetch data!!");
                    }
                    con.disconnect();
                    Log.d("HTTP CONNECTION","HTTP CONNECTED");
                }catch (Exception e1) {
                    Log.d("HTTP CONNECTION","HTTP CONNECTION ERROR");
                    Log.e("HTTP CONNECTION",e1.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built and shown on the UI thread and kept in the activity field so onPostExecute can
            // dismiss it; making it non-cancelable blocks the screen until the request ends.
            progressDialog = new ProgressDialog(OnlinePollActivity.this, R.style.CustomDialog);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            try {
                // The constant goes first in equals so a null result falls through to the last
                // branch instead of throwing.
                if ("success".equals(result)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.survey_thank), Toast.LENGTH_LONG).show();
                } else if("voted".equals(result)){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.survey_already), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(),"Some issues on server.try after some time", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Null pointer:", e.getMessage());
            }
        }
    }

    /**
     * Joins every key and value as key=value pairs separated by "&", URL-encoding both in UTF-8 (a
     * space becomes "+"), so {"terms":"a b"} gives "terms=a+b" and an empty object gives an empty
     * string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();
        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            // The first pair gets no leading "&"; every later pair is preceded by one.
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
