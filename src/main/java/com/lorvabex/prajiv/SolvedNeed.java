/*
 * Lists closed needs for the current constituency, loading more rows from the local database
 * whenever the user scrolls to the bottom, and lets the user share a tapped row as text.
 * onCreateView fills needDetailList from DBUserHelper and hands it to SolvedNeedDataAdapter. It
 * then installs a scroll listener that appends rows to that same list and notifies the adapter, so
 * list and adapter stay linked for the fragment's life. preLast remembers the bottom position at
 * the last load, so reaching the bottom triggers at most one query per list length. Two buttons
 * open the need and suggestion forms.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

public class SolvedNeed extends Fragment  implements AdapterView.OnItemClickListener {
    View view;
    ArrayList<SolvedNeedData> needDetailList;
    Button needButton, suggestionButton;
    DBUserHelper dh;
    Globals glb;
    SolvedNeedDataAdapter adapter;
    /**
     * Value of lastItem when the last extra load ran; it starts at 0, and an empty list gives
     * lastItem 0 too, so no load runs while the list is empty.
     */
    private int preLast;
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.listview_need, container, false);
        needDetailList = new ArrayList<SolvedNeedData>();
        // The Globals application object supplies the constituency filter; the cast requires the
        // fragment to be attached to an Activity.
        glb = (Globals) ((Activity) getContext()).getApplication();
        dh = new DBUserHelper(getContext());
        // Opens the database before the first query; it is closed again after this load, which is
        // why the scroll handler reopens it.
        dh.getWritableDatabase();

        try {
            // Each cursor row becomes a SolvedNeedData built from four named columns, in cursor
            // order; a failure while querying or reading jumps to the catch and keeps whatever
            // rows were added so far.
            Cursor cursor = dh.getNeedDetail(glb.getConstituency(), "closed");
            if (cursor.moveToFirst()) {
                while (cursor.isAfterLast() == false) {
                    needDetailList.add(new SolvedNeedData(cursor.getString(cursor.getColumnIndex("user_name")), cursor.getString(cursor.getColumnIndex("need")), cursor.getString(cursor.getColumnIndex("area_name")),cursor.getString(cursor.getColumnIndex("row_id"))));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            dh.close();
        } catch (Exception e) {
            Log.e("Pointer Exception", e.getMessage());
        }


        ListView lv = view.findViewById(R.id.list);
        adapter = new SolvedNeedDataAdapter(getContext(), R.layout.listview_need_detail, needDetailList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleItemCount, int totalItems) {


                // Position just past the last visible row, so it equals totalItems only when the
                // bottom row is on screen. Example: 20 rows, first visible 14, 6 visible gives 20,
                // and a load is considered.
                final int lastItem = firstItem + visibleItemCount;

                if(lastItem == totalItems)
                {

                    if(preLast!=lastItem){ //to avoid multiple calls for last item
                        try {
                            int lastVisible = absListView.getLastVisiblePosition();
                            SolvedNeedData val = (SolvedNeedData) absListView.getItemAtPosition(lastVisible);
                            Log.d("Last",val.rowId);
                            // Recorded before the query so repeated scroll events at the same
                            // bottom are skipped. Once rows are appended totalItems grows, say to
                            // 30, and the next bottom gives a new lastItem; if the query adds
                            // nothing, lastItem stays 20 and no further query runs.
                            preLast = lastItem;
                            dh.getWritableDatabase();
                            try {
                                // The last visible row's id, parsed from its string form, is the
                                // key for the next batch; a non-numeric id lands in the inner
                                // catch and the adapter is still notified.
                                Cursor cursor = dh.getNeedDetail(Integer.parseInt(val.rowId));
                                if (cursor.moveToFirst()) {
                                    while (cursor.isAfterLast() == false) {
                                        needDetailList.add(new SolvedNeedData(cursor.getString(cursor.getColumnIndex("user_name")), cursor.getString(cursor.getColumnIndex("need")), cursor.getString(cursor.getColumnIndex("area_name")),cursor.getString(cursor.getColumnIndex("row_id"))));
                                        cursor.moveToNext();
                                    }
                                }
                                cursor.close();
                            } catch (Exception e) {
                                Log.e("Pointer Exception", e.getMessage());
                            }

                            // Rows were added to the list backing the adapter, so this redraws it
                            // without creating a new adapter.
                            adapter.notifyDataSetChanged();
                        }
                        catch(Exception e)
                        {
                            Log.e("Out OF BOUND",e.getMessage());
                        }
                    }
                }
            }
        });


        // Both buttons start their form activities with no extras.
        needButton = view.findViewById(R.id.need_send);
        suggestionButton = view.findViewById(R.id.suggestion_send);
        needButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(getContext(), NeedFormActivity.class);
                startActivity(intent);
            }
        });

        suggestionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent(getContext(), SuggestionFormActivity.class);
                startActivity(intent);
            }
        });


        return view;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The adapter's item at the tapped position is the SolvedNeedData built when the list
            // was filled.
            SolvedNeedData needDetailData = (SolvedNeedData) parent.getItemAtPosition(position);

            Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
            myIntent.setType("text/plain");
            // The body is fixed text with the row's userName and areaName inserted; a null field
            // is written as "null" by string concatenation.
            String shareBody = "\u0ca8\u0ca8\u0ccd\u0ca8 \u0cb9\u0cc6\u0cb8\u0cb0\u0cc1 "+needDetailData.userName+", \u0ca8\u0cae\u0ccd\u0cae  \u0c8a\u0cb0\u0cc1 "+needDetailData.areaName+". \u0ca8\u0cbe\u0ca8\u0cc1 \u0c8e.\u0c95\u0cc1\u0cae\u0cbe\u0cb0\u0ccd \u0cb0\u0cb5\u0cb0 \u0c85\u0caa\u0ccd\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc7\u0cb7\u0ca8\u0cb2\u0ccd\u0cb2\u0cbf \u0ca8\u0ca8\u0ccd\u0ca8 \u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0cb9\u0cc7\u0cb3\u0cbf\u0c95\u0cca\u0c82\u0ca1\u0cbf\u0ca6\u0ccd\u0ca6\u0cc6.\u0c85\u0cb5\u0cb0\u0cc1 \u0ca8\u0ca8\u0ccd\u0ca8 \u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0caa\u0cb0\u0cbf\u0cb9\u0cb0\u0cbf\u0cb8\u0cbf\u0ca6\u0ccd\u0ca6\u0cbe\u0cb0\u0cc6. \u0ca8\u0cbe\u0ca8\u0cc1 \u0c85\u0cb5\u0cb0\u0cbf\u0c97\u0cc6 \u0cac\u0cc6\u0c82\u0cac\u0cb2 \u0c95\u0cc6\u0cc2\u0ca1\u0cc1\u0ca4\u0ccd\u0ca4\u0cc6\u0cd5\u0ca8\u0cc6/\u0cb3\u0cc6.\u0c86\u0ca6\u0ccd\u0ca6\u0cb0\u0cbf\u0c82\u0ca6 \u0ca6\u0caf\u0cb5\u0cbf\u0c9f\u0ccd\u0c9f\u0cc1 \u0c88 \u0cae\u0cb9\u0cbe\u0ca8\u0ccd \u0ca8\u0cbe\u0caf\u0c95\u0ca8\u0ca8\u0ccd\u0ca8\u0cc1 \u0ca8\u0cbf\u0cd5\u0cb5\u0cc1 \u0cb8\u0cb9 \u0cac\u0cc6\u0c82\u0cac\u0cb2\u0cbf\u0cb8\u0cbf.  \u0c97\u0cc2\u0c97\u0cb2\u0ccd \u0caa\u0ccd\u0cb2\u0cc7 \u0cb8\u0ccd\u0c9f\u0ccb\u0cb0\u0cbf\u0c97\u0cc6 \u0cb9\u0ccb\u0c97\u0cbf https://play.google.com/store/apps/details?id=com.hibiscusglobal.prajiv&hl=en \u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc6\u0cd5\u0cb6\u0ca8\u0ccd \u0ca1\u0ccc\u0ca8\u0cb2\u0ccb\u0ca1\u0ccd \u0cae\u0cbe\u0ca1\u0cbf \u0cae\u0ca4\u0ccd\u0ca4\u0cc1 \u0ca8\u0cbf\u0cae\u0ccd\u0cae \u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6/\u0cb8\u0cb2\u0cb9\u0cc6\u0c97\u0cb3\u0ca8\u0ccd\u0ca8\u0cc1 \u0c85\u0cb5\u0cb0 \u0c9c\u0cca\u0ca4\u0cc6 \u0cb9\u0c82\u0c9a\u0cbf\u0c95\u0cca\u0cb3\u0ccd\u0cb3\u0cbf.";
            String shareSub = "\u0c8e.\u0c95\u0cc1\u0cae\u0cbe\u0cb0\u0ccd \u0c85\u0caa\u0ccd\u0cb2\u0cbf\u0c95\u0cc6\u0cd5\u0cb6\u0ca8\u0ccd\u0ca8 \u0cae\u0cc2\u0cb2\u0c95 \u0ca8\u0ca8\u0ccd\u0ca8 \u0c85\u0c97\u0ca4\u0ccd\u0caf/\u0cb8\u0cae\u0cb8\u0ccd\u0caf\u0cc6\u0caf\u0ca8\u0ccd\u0ca8\u0cc1 \u0caa\u0cb0\u0cbf\u0cb9\u0cb0\u0cbf\u0cb8\u0cb2\u0cbe\u0c97\u0cbf\u0ca6\u0cc6";

               myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,shareSub);
               myIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);

            // The chooser lets the user pick the sharing app; any exception while building or
            // starting the intent is only logged.
            startActivity(Intent.createChooser(myIntent, "Share using"));
        }
        catch (Exception e)
        {
            Log.e("Sharing Exception",e.getMessage());
        }
    }

    /**
     * Uppercases the first character of each space-separated word and adds a space after every
     * word, so "ab cd" gives "Ab Cd ". Empty input, a leading space or two spaces in a row yields
     * an empty word, and substring(0, 1) on it throws.
     */
    public StringBuilder toCapitalise(String input)
    {
        String[] words = input.split(" ");
        StringBuilder sb = new StringBuilder();
        for (String w : words)
        {
            sb.append(w.substring(0, 1).toUpperCase() + w.substring(1) + " ");
        }

        return sb;
    }

}
