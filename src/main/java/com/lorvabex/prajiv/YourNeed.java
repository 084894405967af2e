/*
 * Builds a screen listing the open needs for the current user's constituency, reading database
 * rows through a cursor into SolvedNeedData items that a ListView shows. Tapping a row shares a
 * fixed plain-text message that includes that row's user name and area name, through any app the
 * user picks. Two buttons start the need and suggestion form activities. The list is filled only
 * inside onCreateView, so it shows the rows present when the view was built.
 */
package com.lorvabex.prajiv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class YourNeed extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Application object, cast from the host activity; it supplies the constituency used to filter
     * the list.
     */
    Globals glb;
    Button needButton, suggestionButton;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        // Passing false for attachToRoot leaves attaching the returned view to the fragment
        // machinery.
        view = inflater.inflate(R.layout.listview_need, container, false);
        final ArrayList<SolvedNeedData> needDetailList = new ArrayList<>();

        //to access user's constituency
        glb = (Globals) ((Activity) getContext()).getApplication();

        DBUserHelper dh = new DBUserHelper(getContext());
        dh.getWritableDatabase();

        try{
            // Rows are filtered by constituency and by the status "open". The column names read
            // below must exist in this result, otherwise getColumnIndex returns -1 and getString
            // throws, which the catch block handles.
            Cursor cursor = dh.getNeedDetail(glb.getConstituency(),"open");
            // An empty result makes moveToFirst return false, so the loop is skipped and the list
            // stays empty.
            if(cursor.moveToFirst()){
                while(!cursor.isAfterLast()){
                    SolvedNeedData data = new SolvedNeedData(
                            cursor.getString(cursor.getColumnIndex("user_name")),
                            cursor.getString(cursor.getColumnIndex("need")),
                            cursor.getString(cursor.getColumnIndex("area_name")),
                            cursor.getString(cursor.getColumnIndex("row_id")));
                    needDetailList.add(data);

                    // Without this step isAfterLast never becomes true and the loop never ends.
                    cursor.moveToNext();
                }
            }
            cursor.close();
            dh.close();

        }catch(Exception e){
            Log.e("Pointer Exception", e.getMessage());
        }
        ListView lv = view.findViewById(R.id.list);
        SolvedNeedDataAdapter adapter = new SolvedNeedDataAdapter(getContext(), R.layout.listview_need_detail, needDetailList);
        lv.setAdapter(adapter);
        // Taps on rows go to this fragment's onItemClick.
        lv.setOnItemClickListener(this);

        needButton = view.findViewById(R.id.need_send);
        suggestionButton = view.findViewById(R.id.suggestion_send);

        needButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),NeedFormActivity.class);
                startActivity(intent);
            }
        });

        suggestionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),SuggestionFormActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        try{

            // The cast assumes the adapter returns SolvedNeedData items; any other type throws,
            // and the catch block logs it.
            SolvedNeedData val = (SolvedNeedData)parent.getItemAtPosition(position);

            Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            // The fixed text is joined with val.userName and val.areaName. A null field is added
            // as the word "null" and does not throw.
            String shareBody = "\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb9\u0cc6\u0cb8\u0cb0\u0cc1 " + val.userName +", \u0ca8\u0cae\u0ccd\u0cae  \u0c8a\u0cb0\u0cc1 "+ val.areaName +". \u0ca8\u0cbe\u0ca8\u0cc1 \u0c8e\u0cae\u0ccd.\u0cb8\u0cc1\u0cb0\u0cc7\u0cb6\u0ccd \u0cb0\u0cb5\u0cb0 \u0c85\u0caa\u0ccd\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc7\u0cb7\u0ca8\u0cb2\u0ccd\u0cb2\u0cbf \u0ca8\u0ca8\u0ccd\u0ca8 \u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0cb9\u0cc7\u0cb3\u0cbf\u0c95\u0cca\u0c82\u0ca1\u0cbf\u0ca6\u0ccd\u0ca6\u0cc6." +
                    "\u0c85\u0cb5\u0cb0\u0cc1 \u0ca8\u0ca8\u0ccd\u0ca8 \u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0caa\u0cb0\u0cbf\u0cb9\u0cb0\u0cbf\u0cb8\u0cbf\u0ca6\u0ccd\u0ca6\u0cbe\u0cb0\u0cc6. \u0ca8\u0cbe\u0ca8\u0cc1 \u0c85\u0cb5\u0cb0\u0cbf\u0c97\u0cc6 \u0cac\u0cc6\u0c82\u0cac\u0cb2 \u0c95\u0cc6\u0cc2\u0ca1\u0cc1\u0ca4\u0ccd\u0ca4\u0cc6\u0cd5\u0ca8\u0cc6/\u0cb3\u0cc6.\u0c86\u0ca6\u0ccd\u0ca6\u0cb0\u0cbf\u0c82\u0ca6 \u0ca6\u0caf\u0cb5\u0cbf\u0c9f\u0ccd\u0c9f\u0cc1 \u0c88 \u0cae\u0cb9\u0cbe\u0ca8\u0ccd" +
                    " \u0ca8\u0cbe\u0caf\u0c95\u0ca8\u0ca8\u0ccd\u0ca8\u0cc1 \u0ca8\u0cbf\u0cd5\u0cb5\u0cc1 \u0cb8\u0cb9 \u0cac\u0cc6\u0c82\u0cac\u0cb2\u0cbf\u0cb8\u0cbf.  " +
                    "\u0c97\u0cc2\u0c97\u0cb2\u0ccd \u0caa\u0ccd\u0cb2\u0cc7 \u0cb8\u0ccd\u0c9f\u0ccb\u0cb0\u0cbf\u0c97\u0cc6 \u0cb9\u0ccb\u0c97\u0cbf https://play.google.com/store/apps/details?id=com.example.needapp&hl=en " +
                    "\u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc6\u0cd5\u0cb6\u0ca8\u0ccd \u0ca1\u0ccc\u0ca8\u0cb2\u0ccb\u0ca1\u0ccd \u0cae\u0cbe\u0ca1\u0cbf \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0ca8\u0cbf\u0cae\u0ccd\u0cae \u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6/\u0cb8\u0cb2\u0cb9\u0cc6\u0c97\u0cb3\u0ca8\u0ccd\u0ca8\u0cc1 \u0c85\u0cb5\u0cb0 \u0c9c\u0cca\u0ca4\u0cc6 \u0cb9\u0c82\u0c9a\u0cbf\u0c95\u0cca\u0cb3\u0ccd\u0cb3\u0cbf.";
            String shareSub = "\u0c8e\u0cae\u0ccd.\u0cb8\u0cc1\u0cb0\u0cc7\u0cb6\u0ccd \u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc6\u0cd5\u0cb6\u0ca8\u0ccd\u0ca8 \u0cae\u0cc2\u0cb2\u0c95 \u0ca8\u0ca8\u0ccd\u0ca8 \u0c85\u0c97\u0ca4\u0ccd\u0caf/\u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0caa\u0cb0\u0cbf\u0cb9\u0cb0\u0cbf\u0cb8\u0cb2\u0cbe\u0c97\u0cbf\u0ca6\u0cc6";
            // Receiving apps decide whether to use the subject, the text, or both.
            myIntent.putExtra(Intent.EXTRA_SUBJECT,shareSub);
            myIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
            // Wrapping the intent in a chooser shows the app picker, titled "Share using", each
            // time a row is tapped.
            startActivity(Intent.createChooser(myIntent, "Share using"));

        }catch (Exception e){
            Log.e("Sharing Exception",e.getMessage());
        }


    }

    /**
     * Upper-cases the first letter of each space-separated word and adds a space after every word,
     * so "ram nagar" becomes "Ram Nagar " with a trailing space. split drops trailing empty
     * strings, so trailing spaces are harmless. An empty string, a leading space or two spaces in
     * a row yields an empty word, and substring(0, 1) then throws StringIndexOutOfBoundsException.
     */
    public StringBuilder toCapitalise(String str){
        String[] word = str.split(" ");
        StringBuilder stringBuilder = new StringBuilder();
        for(String s: word) {
            String firstLetter = s.substring(0, 1).toUpperCase();
            String restLetter = s.substring(1);

            stringBuilder.append(firstLetter + restLetter + " ");
        }
        return stringBuilder;
    }

}
