/*
 * Fetches data for the constituency held in Globals with one HTTP GET on the IntentService worker
 * thread and merges it into the local database through DBAdminHelper. onHandleIntent first reads
 * three highest stored ids and puts them into the request path. It then parses six JSON arrays and
 * inserts or updates each record. New poll candidates, and candidates whose photo changed, get
 * LongThread tasks queued on a thread pool, each given a Handler that routes its messages to
 * handleMessage.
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
public class DownloadAdminConnectedData extends IntentService implements Handler.Callback {
	public static final String URL = "urlpath";
	public static final String FILENAME = "filename";
	private static final String ACTION_FOO = "com.lorvabex.youthproblemsolver.action.FOO";
	private static final String ACTION_BAZ = "com.lorvabex.youthproblemsolver.action.BAZ";
	/**
	 * Application object, cast in onHandleIntent; it supplies the request path base and the
	 * constituency.
	 */
	Globals glb;
	private static final String EXTRA_PARAM1 = "com.lorvabex.youthproblemsolver.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.lorvabex.youthproblemsolver.extra.PARAM2";

	public DownloadAdminConnectedData() {
		// The name passed to IntentService labels its worker thread.
		super("DownloadUserConnectedData");
	}

	/**
	 * Starts DownloadUserConnectedData to perform action Foo with the given
	 * parameters.
	 *
	 * @see IntentService
	 */
	public static void startActionFoo(Context context, String param1, String param2) {
		// The intent targets DownloadUserConnectedData rather than this class and carries
		// ACTION_FOO with both parameters as extras.
		Intent intent = new Intent(context, DownloadUserConnectedData.class);
		intent.setAction(ACTION_FOO);
		intent.putExtra(EXTRA_PARAM1, param1);
		intent.putExtra(EXTRA_PARAM2, param2);
		context.startService(intent);
	}

	/**
	 * Starts DownloadUserConnectedData to perform action Baz with the given
	 * parameters.
	 *
	 * @see IntentService
	 */
	public static void startActionBaz(Context context, String param1, String param2) {
		// Same as startActionFoo, but with ACTION_BAZ.
		Intent intent = new Intent(context, DownloadUserConnectedData.class);
		intent.setAction(ACTION_BAZ);
		intent.putExtra(EXTRA_PARAM1, param1);
		intent.putExtra(EXTRA_PARAM2, param2);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		intent.getStringExtra(URL);
		intent.getStringExtra(FILENAME);

		// getApplication must return a Globals instance; the cast is outside any try, so another
		// application class would throw ClassCastException and end this intent.
		glb = ((Globals) this.getApplication());

		/*For Getting Max ID from the TABLE*/
		DBAdminHelper dh = new DBAdminHelper(this);
		// The three ids are read before the request because they form part of its path.
		long nmax_id = dh.getNeedDetailMaxId();
		Log.d("nmax_id ID Code: ", String.valueOf(nmax_id));
		long smax_id = dh.getSuggestionMaxId();
		Log.d("smax_id ID Code: ", String.valueOf(smax_id));
		long umax_id = dh.getMembersMaxId();
		Log.d("umax_id ID Code: ", String.valueOf(umax_id));
		/*For Getting Max ID from the TABLE*/



		final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();

		// Core and maximum sizes are equal and the queue is unbounded, so exactly twice the core
		// count of threads run, for example 8 on a 4-core device, and further photo tasks wait in
		// the queue.
		final ThreadPoolExecutor executor = new ThreadPoolExecutor(
				NUMBER_OF_CORES * 2,
				NUMBER_OF_CORES * 2,
				60L,
				TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>()
		);

		try {
			// With constituency 12 and ids 40, 7 and 3, the path ends in get-all-data/12/40/7/3.
			String link = glb.getPath() + "get-all-data/"+glb.getConstituency()+"/" + nmax_id+"/"+smax_id+"/"+umax_id;
			URL url = new URL(link);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			// getResponseCode sends the request; any status other than 200 only logs, so no table
			// changes on this run.
			int statusCode = con.getResponseCode();
			Log.d("Request Code: ", String.valueOf(statusCode));
			if (statusCode != HttpURLConnection.HTTP_OK) {

				Log.d("Getting Data: ", "Failed to fetch data!!");
			} else {
				StringBuilder sb = new StringBuilder();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String json;
				while ((json = bufferedReader.readLine()) != null) {
					// readLine drops the line break, so one is appended to keep the text whole for
					// the JSON parser.
					sb.append(json + "\n");
				}
				bufferedReader.close();
				String result = sb.toString();
				try {
					JSONObject jsonObj = new JSONObject(result);
					// All six arrays are fetched before any loop runs; if one key is missing,
					// getJSONArray throws and the outer catch skips every section, leaving the
					// database unchanged.
					JSONArray users = jsonObj.getJSONArray("users");
					JSONArray needs = jsonObj.getJSONArray("needs");
					JSONArray polls = jsonObj.getJSONArray("polls");
					JSONArray schedule = jsonObj.getJSONArray("schedule");
					JSONArray suggestions = jsonObj.getJSONArray("suggestions");
					JSONArray members = jsonObj.getJSONArray("members");

					JSONObject json_data;
					String const_id,row_id,user_id,name, email, phone, const_name, photo, about, vision, party_name,area_name,type;

					/*For Inserting USERS*/
						for (int i = 0; i < users.length(); i++) {
							try {
								// Each element has its own try, so a missing field skips only that
								// user.
								json_data = users.getJSONObject(i);
								const_id = json_data.getString("const_id").trim();
								row_id = json_data.getString("id").trim();
								name = json_data.getString("name").trim();
								email = json_data.getString("email").trim();
								phone = json_data.getString("phone").trim();
								const_name = json_data.getString("const_name").trim();
								photo = json_data.getString("photo").trim();
								about = json_data.getString("about").trim();
								vision = json_data.getString("vision").trim();
								party_name = json_data.getString("party_name").trim();
								area_name = json_data.getString("area_name").trim();
								type = json_data.getString("type").trim();

								// A non-numeric const_id throws NumberFormatException, which this
								// inner catch does not handle, so the outer catch ends the whole
								// sync there.
								int count = dh.getUserCount(Integer.parseInt(const_id));
								if (count < 1) {
									dh.insertUsers(row_id,name, email, phone, const_id, const_name, photo, about, vision, party_name,area_name, type);
                                } else {
                                    dh.updateUsers(row_id,name, email, phone, const_id, const_name, photo, about, vision, party_name,area_name, type);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

                        }
					/*For Inserting USERS*/

					/*For Inserting NEEDS*/
					String need,status,created_at;
					for(int i =0;i<needs.length();i++){
						try{
							json_data = needs.getJSONObject(i);
							row_id = json_data.getString("id").trim();
							user_id = json_data.getString("user_id").trim();
							name = json_data.getString("user_name").trim();
							phone = json_data.getString("phone").trim();
							area_name = json_data.getString("area_name").trim();
							// The const_name variable is reused to carry category_name into
							// insertNeedDetail.
							const_name = json_data.getString("category_name").trim();
							need = json_data.getString("need").trim();
							status = json_data.getString("status").trim();
							created_at = json_data.getString("created_at").trim();

							// Needs, members and suggestions are inserted without checking for an
							// existing row_id, unlike users, schedule and polls.
							dh.insertNeedDetail(row_id,user_id,name,area_name,const_name,need,status,created_at,phone);


						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					/*For Inserting NEEDS*/

					/*For Inserting SCHEDULE*/
					String from,to,terms;
					for(int i =0;i<schedule.length();i++){
						try{
							json_data = schedule.getJSONObject(i);
							row_id = json_data.getString("id");
							from = json_data.getString("from_date").trim();
							to = json_data.getString("to_date").trim();
							terms = json_data.getString("terms").trim();

							// Inserts a schedule whose id is not stored yet, and updates one that is.
							int schedule_count = dh.getScheduleCount(row_id);
							if(schedule_count < 1){
								dh.insertSchedule(row_id,from,to,terms);
							}
							else{
								dh.updateSchedule(row_id,from,to,terms);
							}

						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					/*For Inserting SCHEDULE*/

					/*For Inserting MEMBERS*/
					for(int i =0;i<members.length();i++){
						try{
							json_data = members.getJSONObject(i);
							row_id = json_data.getString("id").trim();
							name = json_data.getString("name").trim();
							phone = json_data.getString("phone").trim();
							area_name = json_data.getString("area_name").trim();

						dh.insertMembers(row_id,name,phone,area_name);


						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					/*For Inserting MEMBERS*/


					/*For Inserting Suggestions*/
					String suggestion,user_name;
					for(int i =0;i<suggestions.length();i++){
						try{
							json_data = suggestions.getJSONObject(i);
							row_id = json_data.getString("id").trim();
							user_id = json_data.getString("user_id").trim();
							phone = json_data.getString("phone").trim();
							user_name = json_data.getString("user_name").trim();
							area_name = json_data.getString("area_name").trim();
							suggestion = json_data.getString("suggestion").trim();
							created_at = json_data.getString("created_at").trim();

							dh.insertSuggestion(row_id,user_id,user_name,area_name,suggestion,created_at,phone);


						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					/*For Inserting Suggestions*/

					/*For Inserting POLLS*/
					String count,term1,term2,term3;
					for(int i =0;i<polls.length();i++){
						try{
							json_data = polls.getJSONObject(i);
							row_id = json_data.getString("id").trim();
							user_name = json_data.getString("name").trim();
							photo = json_data.getString("photo").trim();
							party_name = json_data.getString("party_name").trim();
							count = json_data.getString("count").trim();
							term1 = json_data.getString("term1").trim();
							term2 = json_data.getString("term2").trim();
							term3 = json_data.getString("term3").trim();

							int poll_count = dh.getPollCandidateCount(Integer.parseInt(row_id));
							// A count below 1 means the candidate is new: the row is inserted and
							// its photo download is queued with i as the task index.
							if(poll_count < 1){

								dh.insertPollDetail(row_id,user_name,photo,party_name,count,term1,term2,term3);
								// The Handler is bound to the worker thread's looper and passes
								// each message it gets to handleMessage.
								executor.execute(new LongThread(i, photo, new Handler(this), getApplicationContext()));
							}
							else{
								// Download the photo again only if it changed for this candidate
								int inFlag = 0;
								try {
									// The scan must run before updatePollDetail below, because
									// after the update the stored photo would equal the new one
									// and no change could be found; if reading fails, inFlag stays
									// 0 and no download is queued.
									Cursor cursor = dh.getPollDetail();
									if (cursor.moveToFirst()) {
										while (cursor.isAfterLast() == false) {
											if(row_id.equals(cursor.getString(cursor.getColumnIndex("row_id")))) {
												if(!photo.equals(cursor.getString(cursor.getColumnIndex("photo")))) {
													inFlag = 1;
												}
											}
											cursor.moveToNext();
										}
									}
									cursor.close();
								}catch (Exception e){
									Log.e("Pointer Exception",e.getMessage());
								}
									dh.updatePollDetail(row_id,user_name,photo,party_name,count,term1,term2,term3);
									if(inFlag ==1){
										executor.execute(new LongThread(i, photo, new Handler(this), getApplicationContext()));
									}

							}
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
					/*For Inserting POLLS*/


				} catch (JSONException e) {
					Log.d("JSON CONNECTION", "JSON ERROR");
				}
			}
			con.disconnect();
			Log.d("HTTP CONNECTION", "HTTP CONNECTED");
		} catch (Exception e) {
			Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
		}
		// The queued downloads still run; then the pool's threads end.
		executor.shutdown();
	}

	/**
	 * Not implemented; always throws.
	 */
	private void handleActionFoo(String param1, String param2) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	/**
	 * Not implemented; always throws.
	 */
	private void handleActionBaz(String param1, String param2) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public boolean handleMessage(Message msg) {
		Log.d("Image Downloaded","YES");
		return true;
	}
}
