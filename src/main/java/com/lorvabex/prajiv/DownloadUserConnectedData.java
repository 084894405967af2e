/*
 * Syncs users, needs, poll candidates and schedule entries for the current constituency from one
 * server response into the local database via DBUserHelper, and queues photo downloads for poll
 * candidates. onHandleIntent requests get-users/<constituency>/<getNeedDetailMaxId value> and
 * buffers the body. It then processes the four arrays in order: users and polls are inserted or
 * updated according to a stored count, needs are always inserted, and schedules are inserted or
 * updated by id. Poll photos are fetched by LongThread tasks on a fixed pool, whose handlers call
 * back into handleMessage.
 */
package com.lorvabex.prajiv;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DownloadUserConnectedData extends IntentService implements Handler.Callback {
    /**
     * Action strings set by startActionFoo and startActionBaz; the two extra keys below carry
     * their parameters.
     */
    private static final String ACTION_FOO = "com.lorvabex.youthproblemsolver.action.FOO";
    private static final String ACTION_BAZ = "com.lorvabex.youthproblemsolver.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.lorvabex.youthproblemsolver.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.lorvabex.youthproblemsolver.extra.PARAM2";
    /**
     * Public extra keys that onHandleIntent reads with getStringExtra; an absent key yields null.
     */
    public static final String URL = "urlpath";
    public static final String FILENAME = "filename";

    /**
     * Reassigned from getApplication() on each intent; the cast requires the application class to
     * be Globals.
     */
    Globals glb;

    public DownloadUserConnectedData() {
        super("DownloadUserConnectedData");
    }

    /**
     * Starts this service with action Foo and the given parameters.
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        // The explicit intent targets this service. startService queues it, and IntentService
        // hands queued intents to onHandleIntent one at a time on its worker thread.
        Intent intent = new Intent(context, DownloadUserConnectedData.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Starts this service with action Baz and the given parameters.
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        // Same as startActionFoo, but tagged with the Baz action.
        Intent intent = new Intent(context, DownloadUserConnectedData.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // intent must be non-null here, since it is dereferenced before any check.
        String urlPath = intent.getStringExtra(URL);
        String filename = intent.getStringExtra(FILENAME);

        glb = (Globals) getApplication();

        DBUserHelper dh = new DBUserHelper(this);

        // Its value becomes the last path segment of the request, so constituency 7 and value 120
        // request get-users/7/120.
        long max_cat_id = dh.getNeedDetailMaxId();
        Log.d("Max ID Code: ", String.valueOf(max_cat_id));

        int NUMBER_OF_CORES =
                Runtime.getRuntime().availableProcessors();

        // Core and maximum size are both twice the processor count, so 4 cores give 8 threads.
        // With the unbounded queue, extra photo downloads wait instead of adding threads, and the
        // 60-second keep-alive never retires one; shutdown below ends them.
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                NUMBER_OF_CORES*2,
                NUMBER_OF_CORES*2,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );

        // Any exception from building the URL, connecting, reading or parsing ids lands in the
        // final catch, which only logs; disconnect is then skipped, but executor shutdown still
        // runs.
        try{

            URL url = null;
            String link;

            link = glb.getPath()+"get-users/"+glb.getConstituency()+"/"+max_cat_id;

            url = new URL(link);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            int statusCode = con.getResponseCode();
            Log.d("Request Code: ", String.valueOf(statusCode));

            // Only 200 is read; any other status is logged and the body is ignored.
            if(statusCode == HttpURLConnection.HTTP_OK){
                StringBuilder sb = new StringBuilder();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String json;
                // readLine strips line endings, so each line gets "\n" back; the full body is kept
                // in memory before parsing.
                while ((json = bufferedReader.readLine())  != null) {
                    sb.append(json + "\n");
                }
                bufferedReader.close();
                String result = sb.toString();
                try{
                    JSONObject jsonObj = new JSONObject(result);

                    // All four arrays are fetched before any loop, so if one of them is missing
                    // the JSONException skips every array and nothing is stored.
                    JSONArray users     = jsonObj.getJSONArray("users");
                    JSONArray needs     = jsonObj.getJSONArray("needs");
                    JSONArray polls     = jsonObj.getJSONArray("polls");
                    JSONArray schedule  = jsonObj.getJSONArray("schedule");



                    for(int i=0;i<users.length();i++){
                        // A JSONException for one element, for example a missing key, skips only
                        // that element and the loop goes on.
                        try {
                            JSONObject json_data = users.getJSONObject(i);

                            String const_id      = json_data.getString("const_id");
                            String row_id        = json_data.getString("id");
                            // Most text fields are trimmed before storage; const_id, id and type
                            // are kept as sent.
                            String name          = json_data.getString("name").trim();
                            String email         = json_data.getString("email").trim();
                            String phone         = json_data.getString("phone").trim();
                            String const_name    = json_data.getString("const_name").trim();
                            String photo         = json_data.getString("photo").trim();
                            String about         = json_data.getString("about").trim();
                            String vision        = json_data.getString("vision").trim();
                            String party_name    = json_data.getString("party_name").trim();
                            String area_name     = json_data.getString("area_name").trim();
                            String type          = json_data.getString("type");

                            // The existence check is keyed on const_id, not id: a count of 0
                            // inserts the row and anything higher updates it. A non-numeric
                            // const_id makes parseInt throw past the JSON catch, ending all
                            // remaining processing.
                            int count   = dh.getUserCount(Integer.parseInt(const_id));

                            if(count<1){
                                dh.insertUsers(row_id,name,email,phone,const_id,
                                        const_name,photo,about,vision,party_name,area_name,type);
                            }else{
                                dh.updateUsers(row_id,name,email,phone,const_id,
                                        const_name,photo,about,vision,party_name,area_name,type);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    for(int i=0;i<needs.length();i++){
                        try {
                            JSONObject json_data = needs.getJSONObject(i);

                            String id             = json_data.getString("id");
                            String user_id        = json_data.getString("user_id");
                            String phone          = json_data.getString("phone").trim();
                            String user_name      = json_data.getString("user_name").trim();
                            String area_name      = json_data.getString("area_name").trim();
                            String category_name  = json_data.getString("category_name").trim();
                            String need           = json_data.getString("need").trim();
                            String status         = json_data.getString("status");
                            String created_at     = json_data.getString("created_at");

                            // Needs get no count check; each element goes straight to
                            // insertNeedDetail.
                            dh.insertNeedDetail(id,user_id,user_name,area_name,category_name,
                                    need,status,created_at,phone);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Shared by the poll loop and the schedule loop.
                    int poll_count;
                    for(int i=0;i<polls.length();i++){
                        try {
                            JSONObject json_data = polls.getJSONObject(i);

                            String row_id      = json_data.getString("id");
                            String user_name   = json_data.getString("name").trim();
                            String photo       = json_data.getString("photo").trim();
                            String party_name  = json_data.getString("party_name").trim();
                            String count       = json_data.getString("count");

                            // A count of 0 inserts the candidate and always queues its photo
                            // download; 1 or more goes to the update branch, where a download is
                            // queued only when the photo changed.
                            poll_count = dh.getPollCandidateCount(Integer.parseInt(row_id));

                            if(poll_count<1){
                                dh.insertPollDetail(row_id,user_name,photo,party_name,count);
                                executor.execute(new LongThread(i,photo,new Handler(this),
                                        getApplicationContext()));
                            }else{
                                // Re-download the image only when the stored photo differs
                                boolean in = false;
                                // Walks every row from getPollDetail. in becomes true if any row
                                // with this row_id holds a different photo, e.g. stored a.jpg and
                                // received b.jpg. With no matching row, in stays false and no
                                // download is queued.
                                try{
                                    Cursor cursor = dh.getPollDetail();
                                    if(cursor.moveToFirst()){
                                        while(cursor.isAfterLast()==false){
                                            String id = cursor.getString(cursor.getColumnIndex("row_id"));
                                            if(row_id.equals(id)){
                                                String stored_photo = cursor.getString(cursor.getColumnIndex("photo"));
                                                if(photo.equals(stored_photo)==false){
                                                    in = true;
                                                }
                                            }
                                            cursor.moveToNext();
                                        }
                                    }
                                    cursor.close();
                                }catch (Exception e){
                                    // A failure during the scan is only logged; in keeps the value
                                    // it had reached, and the update below still runs.
                                    Log.e("Pointer Exception", e.getMessage());
                                }
                                // The update runs after the scan, so the comparison sees the old
                                // photo; writing first would make the two equal and never queue a
                                // download.
                                dh.updatePollDetail(row_id,user_name,photo,party_name,count);
                                if(in){
                                    executor.execute(new LongThread(i,photo,new Handler(this),
                                            getApplicationContext()));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    for(int i=0;i<schedule.length();i++){
                        try {
                            JSONObject json_data = schedule.getJSONObject(i);

                            String row_id      = json_data.getString("id");
                            String from        = json_data.getString("from_date").trim();
                            String to          = json_data.getString("to_date").trim();
                            String terms       = json_data.getString("terms").trim();

                            // Counts the stored rows with this id, so a new id is inserted.
                            poll_count = dh.getScheduleCount(row_id);

                            // Schedule ids are passed as strings, unlike the parsed poll ids; a
                            // count of 0 inserts and anything higher updates.
                            if(poll_count<1){
                                dh.insertSchedule(row_id,from,to,terms);
                            }else{
                                dh.updateSchedule(row_id,from,to,terms);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }catch (JSONException e){
                    Log.d("JSON CONNECTION", "JSON ERROR");
                }
            }else{
                Log.d("Getting Data: ", "Failed to fetch data!!");
            }
            // Reached for 200 and for other statuses alike, so the connection is released unless
            // an exception came first.
            con.disconnect();
            Log.d("HTTP CONNECTION", "HTTP CONNECTED");
        }catch (Exception e){
            Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
        }
        // The queued downloads still run; then the pool's threads end.
        executor.shutdown();
    }

    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Callback for the download tasks' handlers: it logs each message and returns true to mark it
     * handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d("Image Downloaded", "YES");
        return true;
    }
}
