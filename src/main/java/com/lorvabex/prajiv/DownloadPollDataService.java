/*
 * Pulls poll candidates and schedule entries for the current constituency from the server and
 * mirrors them into the local database through DBUserHelper, queueing a photo download for each
 * poll row. onHandleIntent builds the request from Globals' path and constituency plus the
 * helper's getNeedDetailMaxId value, and reads the whole body. It then walks the "polls" array and
 * the "schedule" array, inserting rows whose stored count is below one and updating the rest.
 * Downloads run as LongThread tasks on a fixed pool, and each task gets a Handler whose callback
 * is this service's handleMessage.
 */
package com.lorvabex.prajiv;

import android.app.IntentService;
import android.content.Intent;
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
public class DownloadPollDataService extends IntentService implements Handler.Callback{

    /**
     * Set from getApplication() at the start of each intent. The cast requires the application
     * class to be Globals and sits outside the try, so a mismatch is not caught here.
     */
    Globals glb;

    public DownloadPollDataService() {
        super("DownloadPollDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent does nothing: no helper, request or pool is created.
        if (intent != null) {

            glb = (Globals) getApplication();

            DBUserHelper dh = new DBUserHelper(this);

            long max_cat_id = dh.getNeedDetailMaxId();
            Log.d("Max ID Code: ", String.valueOf(max_cat_id));

            int NUMBER_OF_CORES =
                    Runtime.getRuntime().availableProcessors();

            // Created before the request, so the shutdown after the try/catch always has a pool to
            // stop, even when the request fails. Its size is fixed at twice the processor count,
            // with an unbounded queue.
            final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    NUMBER_OF_CORES*2,
                    NUMBER_OF_CORES*2,
                    60L,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()
            );

            // Any exception from building the URL, connecting or reading lands in the final catch,
            // which only logs; everything after the throwing line is skipped, including
            // disconnect.
            try{

                URL url = null;
                String link;

                // For constituency 12 and a max id of 40, the link ends in get-users/12/40.
                link = glb.getPath()+"get-users/"+glb.getConstituency()+"/"+max_cat_id;

                url = new URL(link);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request and blocks this worker thread until the
                // response status arrives.
                int statusCode = con.getResponseCode();
                Log.d("Request Code: ", String.valueOf(statusCode));

                // Only 200 is read; any other status is logged and the body is ignored.
                if(statusCode == HttpURLConnection.HTTP_OK){
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json;
                    // readLine drops line endings, so each line gets "\n" back; the whole body is
                    // held in memory before parsing.
                    while ((json = bufferedReader.readLine())  != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    String result = sb.toString();
                    try{
                        JSONObject jsonObj = new JSONObject(result);

                        // Both arrays are fetched before either loop, so a response lacking
                        // "schedule" throws here and no poll row is stored either.
                        JSONArray polls     = jsonObj.getJSONArray("polls");
                        JSONArray schedule  = jsonObj.getJSONArray("schedule");

                        int poll_count;
                        for(int i=0;i<polls.length();i++){
                            // A JSONException for one element, such as a missing key, skips only
                            // that element and the loop continues.
                            try {
                                JSONObject json_data = polls.getJSONObject(i);

                                String row_id      = json_data.getString("id");
                                String user_name   = json_data.getString("name");
                                String photo       = json_data.getString("photo");
                                String party_name  = json_data.getString("party_name");
                                String count       = json_data.getString("count");

                                // parseInt sits outside the JSON catch, so a non-numeric id raises
                                // NumberFormatException and ends both loops in the outer catch.
                                poll_count = dh.getPollCandidateCount(Integer.parseInt(row_id));

                                // A count of 0 inserts and 1 or more updates; both paths queue a
                                // photo download for this row, passing its array index i.
                                if(poll_count<1){
                                    dh.insertPollDetail(row_id,user_name,photo,party_name,count);
                                    // new Handler(this) binds to the looper of the thread running
                                    // onHandleIntent and routes its messages to handleMessage.
                                    executor.execute(new LongThread(i,photo,new Handler(this),
                                            getApplicationContext()));
                                }else{
                                    dh.updatePollDetail(row_id,user_name,photo,party_name,count);
                                    executor.execute(new LongThread(i,photo,new Handler(this),
                                            getApplicationContext()));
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
                // Reached for both 200 and other statuses, so the connection is released either
                // way unless an exception came first.
                con.disconnect();
                Log.d("HTTP CONNECTION", "HTTP CONNECTED");
            }catch (Exception e){
                Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
            }
            // The queued downloads still run; then the pool's threads end.
            executor.shutdown();
        }
    }

    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Callback for the handlers given to the download tasks: it logs every message and returns
     * true to mark it handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d("Image Downloaded", "YES");
        return true;
    }
}
