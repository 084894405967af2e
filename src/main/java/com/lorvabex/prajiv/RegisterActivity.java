/*
 * Registers a user by phone number, and on success fills the local database from the server. The
 * register button checks the form and asks Firebase to verify the number. The OTP button, or
 * Firebase verifying on its own, leads to the same sign-in. After sign-in, Connection posts the
 * user details and receives a member id. GetUserDataConnection then downloads users, needs, polls
 * and schedules into DBUserHelper before MenuActivity opens. The text fields userName, Phone,
 * areaName and constId are set at the register click and read by every later step.
 */
package com.lorvabex.prajiv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in can only succeed after a register click, because that click is the only place that fills
 * userName, Phone and constId. Connection sends those stored values, not whatever the fields hold
 * later.
 */
public class RegisterActivity extends AppCompatActivity {
    EditText user_name, area_name, phone, otp_msg;
    TextView reg;
    Button submitOtp;
    String userName, Phone, constId;
    /**
     * Placeholder that means no area was picked. Only choosing an entry from the autocomplete
     * dropdown replaces it, so typing an area name without picking it still fails validation.
     */
    String areaName = "zero";
    private final String TAG = "prajivAll";
    boolean mVerificationInProgress = false;
    /**
     * Suggestion list for the area AutoCompleteTextView. It is not used to check the text typed in
     * the field.
     */
    String[] areaNameList = {"Kudachi","Gundawad","Shiragur","Khemalapur","Siddapur","Paramanandwadi","Yalparatti",
            "Yabaratti","Koligudda","Harugeri","Badabyakud","Alakhanur","Suttatti","Nilaji","Morab","Bekkeri",
            "Nidagundi","Alagawadi","Bastawad","Khanadal","Itanal","Savasuddi","Devapurahatti","Katakabavi","Hidkal",
            "Mugalakhood","Palabamvi","Sultanpoora","Hidakal","Mugalkhod","Palabhavi","Sultanpur","Kappalguddif","Handigund",
            "Marakudi","Bagalkot","Belagavi","Vijayapura","Dharwad","Gadag","Haveri","Uttara Kannada","Bengaluru Urban",
            "Bengaluru Rural","Chikkaballapur","Chitradurga","Davanagere","Kolar","Ramanagara","Shivamogga","Tumakuru",
            "Ballari","Bidar","Kalaburagi","Koppal","Raichur","Yadgir","Chamarajanagar","Chikkamagaluru","Dakshina Kannada",
            "Hassan","Kodagu","Mandya","Mysuru","Udupi"};
    List<Integer> ids;

    /**
     * Shared by the register click and both download tasks. Each one builds a new dialog and
     * overwrites this field, so every dismiss() acts on the dialog created most recently.
     */
    private ProgressDialog progressDialog;
    DBUserHelper dh;
    SessionManager session;
    NetworkConnectionCheck check;
    Globals glb;
    private FirebaseAuth mAuth;
    /**
     * Set only in onCodeSent and read by the OTP button. It stays null until Firebase reports that
     * a code was sent.
     */
    String mVerificationId;
    PhoneAuthProvider.ForceResendingToken mResendToken;
    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // These helpers are built before the session checks below, which need session and check.
        glb = ((Globals) getApplication());
        dh = new DBUserHelper(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        check = new NetworkConnectionCheck(getApplicationContext());

        // Starting the menu screen does not finish this activity, so it stays in the back stack.
        // onRestart finishes it when the user comes back to it while a session exists.
        if (session.isUserLoggedIn()){
            Intent intent = new Intent(getApplicationContext(),MenuActivity.class);
            startActivity(intent);
        }
        // Checked separately from isUserLoggedIn, so both menu screens can be started if both
        // session flags are set.
        if(session.isLoggedIn()){
            Intent intent = new Intent(getApplicationContext(),AdminMenuActivity.class);
            startActivity(intent);
        }

        user_name = findViewById(R.id.user_name);
        phone = findViewById(R.id.phone);
        reg = findViewById(R.id.reg);

        // Uses the custom autocomplete_item row layout for each suggestion in the dropdown.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.autocomplete_item,areaNameList);
        final AutoCompleteTextView actv= findViewById(R.id.area_name);
        actv.setThreshold(1);//will start working from first character
        actv.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView

        // arg2 is the position in the filtered list, so getItemAtPosition returns the visible
        // suggestion the user tapped.
        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                areaName = arg0.getItemAtPosition(arg2).toString();
            }
        });

        final Button register = findViewById(R.id.register);
        otp_msg = findViewById(R.id.otp_msg);
        submitOtp = findViewById(R.id.button_otp);

        // mCallbacks is created before the register listener is attached, so verifyPhoneNumber
        // always receives a non-null callback object.
        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            // Firebase can finish verification without the user typing the code. In that case the
            // credential goes straight to sign-in and the OTP step is skipped. The progress dialog
            // is always non-null here because the register click creates it before
            // verifyPhoneNumber.
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                Log.d("Phone Auth: ", "Verification Completed");
                progressDialog.dismiss();
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(getApplicationContext(), "Verification Failed", Toast.LENGTH_LONG).show();
                Log.d("Phone Auth: ", "Verification Failed");
                progressDialog.dismiss();
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(getApplicationContext(), "Invalid Mobile Number", Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(getApplicationContext(), "Quota Over", Toast.LENGTH_LONG).show();
                }
            }

            // Stores the verification id that the OTP button needs to build a credential. It then
            // swaps the form for the OTP field and button, so the number and name can't be edited
            // after a code is sent.
            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Toast.makeText(getApplicationContext(), "OTP Code Has Been Sent To Your Mobile", Toast.LENGTH_LONG).show();
                mVerificationId = verificationId;
                mResendToken = token;
                register.setVisibility(View.GONE);
                phone.setVisibility(View.GONE);
                user_name.setVisibility(View.GONE);
                actv.setVisibility(View.GONE);
                progressDialog.dismiss();
                reg.setText("OTP Code Has been sent to your mobile number");
                otp_msg.setVisibility(View.VISIBLE);
                submitOtp.setVisibility(View.VISIBLE);
            }
        };

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent unless the name, the phone number and the area pick all pass
                // checkValidation.
                if(checkValidation()){
                    userName = user_name.getText().toString().trim();
                    Phone = phone.getText().toString().trim();
                    // The constituency comes from the Globals application object, not from the
                    // form. It is converted to a string so it can travel in the AsyncTask String
                    // params.
                    constId = Integer.toString(glb.getConstituency());
                    // Not cancelable, so the user can't touch the form while Firebase runs. One of
                    // the three callbacks dismisses it.
                    progressDialog = new ProgressDialog(RegisterActivity.this,R.style.CustomDialog);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Loading...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    // The ten digits from the form get a fixed "+91" prefix. Firebase may send an
                    // SMS code for up to 60 seconds, and it reports back through mCallbacks bound
                    // to this activity.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + Phone, 60, TimeUnit.SECONDS,
                            RegisterActivity.this, mCallbacks);
                }
            }
        });

        submitOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception thrown while building the credential or starting sign-in is shown
                // as an invalid OTP. The typed code is passed without trimming.
                try {
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otp_msg.getText().toString());
                    signInWithPhoneAuthCredential(credential);
                } catch(Exception e) {
                    Log.d("Phone Auth: ", "Verification Exception:"+e.getMessage());
                    Toast.makeText(getApplicationContext(), "Invalid OTP", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Both the auto-verification path and the OTP button end here. The listener is tied to this
     * activity, so Firebase drops it if the activity stops.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A successful sign-in only starts the server registration when a network
                        // connection exists. Otherwise the user sees a toast and must trigger
                        // sign-in again to retry.
                        if (task.isSuccessful()) {
                            if (check.hasConnection()) {
                                new Connection().execute(userName, Phone, areaName, constId);
                            } else {
                                Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Only wrong-code failures produce a message. Any other sign-in
                            // failure passes silently, with no toast.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(getApplicationContext(), "Invalid OTP", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }


    /**
     * Passes the base context through MyContextWrapper.wrap with "kn" before attaching it, so the
     * wrapped context is in place before any resources load.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(MyContextWrapper.wrap(base, "kn"));
    }

    /**
     * Returning to this screen after a login started elsewhere removes it, so Back from the menu
     * does not land on the registration form again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (session.isUserLoggedIn() || session.isLoggedIn()){
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.non_register,menu);
        return true;
    }

    /**
     * Items this activity doesn't handle fall through to the superclass, and its return value is
     * passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case R.id.login:
                Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(i);
                break;
            case R.id.social_f:
                Intent social = new Intent(RegisterActivity.this, SocialMediaActivity.class);
                // SocialMediaActivity gets flag 1 for the social_f item and flag 2 for the
                // social_t item, so one activity serves both menu entries.
                social.putExtra("flag",1);
                startActivity(social);
                break;
            case R.id.social_t:
                Intent socialt = new Intent(RegisterActivity.this, SocialMediaActivity.class);
                socialt.putExtra("flag",2);
                startActivity(socialt);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * All three checks run without short-circuiting, so each helper can react to its own field
     * even when an earlier one fails. Only the area check shows a toast here.
     */
    private boolean checkValidation(){
        boolean ret = true;

        if (!ValidationClass.hasText(user_name)) ret = false;
        if (!ValidationClass.hasPhone(phone)) ret = false;
        if(areaName.equals("zero")){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.area_valid), Toast.LENGTH_LONG).show();
            ret = false;
        }

        return ret;
    }

    /**
     * Builds an application/x-www-form-urlencoded body from every key of the object, using UTF-8.
     * For example, name "Ravi K" and phone "98" become "name=Ravi+K&phone=98". The key order is
     * whatever order the keys iterator returns. An empty object gives an empty string.
     */
    public String getPostDataString(JSONObject params) throws Exception {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<String> itr = params.keys();

        while(itr.hasNext()){

            String key= itr.next();
            Object value = params.get(key);

            // The first pair gets no separator, and each pair after it is preceded by "&".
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

    /**
     * Posts the registration to the server and returns {status, id}. Its params must come in the
     * order name, phone, area, constituency.
     */
    private class Connection extends AsyncTask<String, Void, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // Both slots start as null, and they stay null whenever the request, the HTTP status
            // or the JSON parse fails. onPostExecute depends on that.
            String[] ret_data = new String[2];
            try {
                String uname = params[0];
                String phoneno = params[1];
                String aname = params[2];
                String cid = params[3];

                try {
                    // The device joins a messaging topic named after the phone number before the
                    // HTTP request. That happens even if the request later fails.
                    FirebaseMessaging.getInstance().subscribeToTopic(phoneno);
                    String link = glb.getPath() + "check-and-register";
                    URL url = new URL(link);
                    JSONObject postDataParams = new JSONObject();

                    postDataParams.put("name", uname);
                    postDataParams.put("phone", phoneno);
                    postDataParams.put("area_name", aname);
                    postDataParams.put("const_id", cid);

                    Log.e("params",postDataParams.toString());

                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    // The connect and read steps each wait at most 15 seconds. A timeout throws,
                    // and the catch below logs it, leaving ret_data empty.
                    con.setReadTimeout(15000 /* milliseconds */);
                    con.setConnectTimeout(15000 /* milliseconds */);
                    con.setRequestMethod("POST");
                    con.setDoInput(true);
                    con.setDoOutput(true);

                    // The body is written and the stream closed before getResponseCode, which is
                    // the call that sends the request and waits for the reply.
                    OutputStream os = con.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(getPostDataString(postDataParams));

                    writer.flush();
                    writer.close();
                    os.close();
                    int statusCode = con.getResponseCode();
                    Log.d("Request Code: ", String.valueOf(statusCode));

                    // Only HTTP 200 is read. Any other status logs a message and returns the null
                    // pair.
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        StringBuilder sb = new StringBuilder();
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        String line;
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line + "\n");
                        }
                        bufferedReader.close();

                        String result = sb.toString();
                        JSONArray jArray = null;
                        try {
                            // The reply must be a JSON array. Each element overwrites both slots,
                            // so the last element wins: with two objects whose ids are 5 and 9,
                            // the result id is 9. An empty array leaves both slots null.
                            jArray = new JSONArray(result);
                            for (int i = 0; i < jArray.length(); i++) {
                                try {
                                    JSONObject json_data = jArray.getJSONObject(i);

                                    // If an element lacks "status" or "id", that element alone is
                                    // skipped. An earlier element's values can still stand.
                                    ret_data[0] = json_data.getString("status");
                                    ret_data[1] = json_data.getString("id");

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
                    // Reached only when no exception came earlier. A thrown exception leaves the
                    // connection open to be cleaned up by the platform.
                    con.disconnect();
                    Log.d("HTTP CONNECTION", "HTTP CONNECTED");
                } catch (Exception e) {
                    Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
                    Log.e("HTTP CONNECTION", e.getMessage());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret_data;
        }

        /**
         * Runs on the UI thread before doInBackground, so the spinner appears as soon as execute()
         * is called.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegisterActivity.this,R.style.CustomDialog);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        /**
         * Runs on the UI thread with the {status, id} pair. Only the id is checked. The status is
         * ignored.
         */
        @Override
        protected void onPostExecute(String[] str) {
            progressDialog.dismiss();
            try {
                // A null id makes length() throw a NullPointerException, which sends control to
                // the catch. An empty id string skips the block without any message.
                if (str[1].length() > 0) {
                    // Joins the shared "prajivAll" topic, in addition to the per-phone topic
                    // joined during the request.
                    FirebaseMessaging.getInstance().subscribeToTopic("prajivAll");
                    String uid = str[1];

                    // deleteMembers runs before insertMembers, so the new row is not removed. The
                    // member row stores the server id with the values captured at the register
                    // click.
                    dh.deleteMembers();

                    dh.insertMembers(uid, userName, Phone, areaName);

                    // The login session is created even when no connection is available for the
                    // follow-up download. onRestart will then finish this screen.
                    session.createUserLoginSession();
                    // Without a connection the user is told to check it, but stays on this screen
                    // with the session already created. MenuActivity is not opened from here.
                    if (check.hasConnection()) {
                        new GetUserDataConnection().execute();
                        //Get All Data From Server and Store in Local DB
                    } else {
                        Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }catch(Exception e){
                // No member id came back: the request, its reply or its JSON failed.
                Toast.makeText(getApplicationContext(), "Some issues on server.try after some time", Toast.LENGTH_SHORT).show();
                Log.e("Null pointer Exception",e.getMessage());
            }
        }

    }

    /**
     * Downloads the constituency data after registration, writes it to DBUserHelper, and then
     * opens MenuActivity.
     */
    private class GetUserDataConnection extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            glb = ((Globals) getApplication());
            // The largest need-detail id already stored is sent with the request, along with the
            // constituency. For example, constituency 7 and max id 120 give the path
            // get-users/7/120.
            long max_cat_id = dh.getNeedDetailMaxId();
            Log.d("Max ID Code: ", String.valueOf(max_cat_id));

            try {
                String link = glb.getPath() + "get-users/" + glb.getConstituency() + "/" + max_cat_id;
                URL url = new URL(link);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                // No request method is set, so HttpURLConnection uses GET. getResponseCode opens
                // the connection and sends the request.
                int statusCode = con.getResponseCode();
                Log.d("Request Code: ", String.valueOf(statusCode));

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    String json;
                    while ((json = bufferedReader.readLine()) != null) {
                        sb.append(json + "\n");
                    }
                    bufferedReader.close();
                    String result = sb.toString();
                    try {
                        // The reply must be one object holding all four arrays. If any of users,
                        // needs, polls or schedule is missing, getJSONArray throws, and none of
                        // the four lists is stored.
                        JSONObject jsonObj = new JSONObject(result);
                        JSONArray users = jsonObj.getJSONArray("users");
                        JSONArray needs = jsonObj.getJSONArray("needs");
                        JSONArray polls = jsonObj.getJSONArray("polls");
                        JSONArray schedule = jsonObj.getJSONArray("schedule");
                        for (int i = 0; i < users.length(); i++) {
                            try {
                                JSONObject json_data = users.getJSONObject(i);

                                String const_id = json_data.getString("const_id");
                                String row_id = json_data.getString("id");
                                String name = json_data.getString("name");
                                String email = json_data.getString("email");
                                String phone = json_data.getString("phone");

                                String const_name = json_data.getString("const_name");
                                String photo = json_data.getString("photo");
                                String about = json_data.getString("about");
                                String vision = json_data.getString("vision");
                                String party_name = json_data.getString("party_name");
                                String area_name = json_data.getString("area_name");
                                String type = json_data.getString("type");

                                // Whether a user is inserted or updated depends on the count for
                                // that user's constituency, not on the user id. A non-numeric
                                // const_id throws NumberFormatException. The per-item catch only
                                // handles JSONException, so that error ends the whole download at
                                // the outer catch.
                                int count = dh.getUserCount(Integer.parseInt(const_id));

                                if (count < 1) {
                                    dh.insertUsers(row_id,name,email,phone,const_id,const_name,photo,about,vision,party_name,area_name,type);
                                } else {
                                    dh.updateUsers(row_id,name, email, phone, const_id, const_name,photo,about,vision,party_name,area_name,type);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Need rows are always inserted, with no existence check. Only their phone
                        // field is trimmed.
                        for(int i = 0; i < needs.length(); i++){
                            try {
                                JSONObject json_data = needs.getJSONObject(i);

                                String row_id = json_data.getString("id");
                                String user_id = json_data.getString("user_id");
                                String phone = json_data.getString("phone").trim();
                                String user_name = json_data.getString("user_name");
                                String area_name = json_data.getString("area_name");

                                String category_name = json_data.getString("category_name");
                                String need = json_data.getString("need");
                                String status = json_data.getString("status");
                                String created_at = json_data.getString("created_at");
                                dh.insertNeedDetail(row_id,user_id,user_name,area_name,category_name,need,status,created_at,phone);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        for(int i = 0; i < polls.length(); i++){
                            try {
                                JSONObject json_data = polls.getJSONObject(i);

                                String row_id = json_data.getString("id");
                                String user_name = json_data.getString("name");

                                String photo = json_data.getString("photo");
                                String party_name = json_data.getString("party_name");
                                String count = json_data.getString("count");

                                // Poll candidates are looked up by their own id, and an existing
                                // id is updated instead of duplicated.
                                int poll_count = dh.getPollCandidateCount(Integer.parseInt(row_id));

                                if (poll_count < 1) {
                                    // A new candidate gets the fixed "Avatar/xxx.jpg" photo path.
                                    // An existing candidate takes the photo string sent by the
                                    // server.
                                    dh.insertPollDetail(row_id,user_name,"Avatar/xxx.jpg",party_name,count);
                                } else {
                                    dh.updatePollDetail(row_id,user_name, photo, party_name, count);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        for(int i = 0; i < schedule.length(); i++){
                            try {
                                JSONObject json_data = schedule.getJSONObject(i);

                                String row_id = json_data.getString("id");
                                String from = json_data.getString("from_date").trim();
                                String to = json_data.getString("to_date").trim();
                                String terms = json_data.getString("terms").trim();

                                // Schedule rows are looked up by their id as a string, with no
                                // integer parsing. Dates and terms are trimmed before they are
                                // stored.
                                int schedule_count = dh.getScheduleCount(row_id);

                                if (schedule_count < 1) {
                                    dh.insertSchedule(row_id,from,to,terms);
                                } else {
                                    dh.updateSchedule(row_id,from,to,terms);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged. onPostExecute still runs and opens the
                        // menu.
                        Log.d("JSON CONNECTION", "JSON ERROR");
                    }
                } else {
                    Log.d("Getting Data: ", "Failed to fetch data!!");
                }
                con.disconnect();
                Log.d("HTTP CONNECTION", "HTTP CONNECTED");
            }
            catch(Exception e){
                Log.d("HTTP CONNECTION", "HTTP CONNECTION ERROR");
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegisterActivity.this,R.style.CustomDialog);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setProgress(0);
            progressDialog.show();
        }

        /**
         * Runs after every outcome, since doInBackground returns null on all paths. It thanks the
         * user and opens MenuActivity even if nothing was downloaded.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            // This activity is not finished here. onRestart removes it later, once the session
            // check passes.
            Toast.makeText(getApplicationContext(), "Thank You For Registration" , Toast.LENGTH_LONG).show();
            Intent intent = new Intent(RegisterActivity.this, MenuActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Starts the DownloadUserConnectedData service from a background thread. A failure while
     * starting it is only logged, and both UI-thread hooks do nothing beyond the superclass.
     */
    private class GetRunningConnection extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try{
                Intent inService = new Intent(getApplicationContext(), DownloadUserConnectedData.class);
                startService(inService);
            }catch (Exception e) {
                Log.e("Alaram Receicver",e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
