/*
 * Local SQLite storage for six tables: users, profile, need, suggestion, candidate_poll and
 * schedule. onCreate builds the tables, and onUpgrade drops every one of them and rebuilds them
 * empty. Each table has its own autoincrement id plus a caller-supplied row_id; insert methods
 * parse string ids to integers before storing them. MAX(row_id) readers report the highest stored
 * row_id. Paged readers return up to ten rows newest-first, with an int overload that continues
 * below a given row_id. Cursor-returning methods hand an open cursor to the caller, while most
 * write and count methods close the database when they finish.
 */
package com.lorvabex.prajiv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens "problemsolver.db" at version 1, and every method reaches the database through
 * getWritableDatabase or getReadableDatabase on this helper.
 */
public class DBAdminHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "problemsolver.db";
    /**
     * The table-name constants feed both the DDL in onCreate and the DROP statements in onUpgrade,
     * so renaming one leaves a table under the old name that onUpgrade no longer drops.
     */
    public static final String USERS_TABLE_NAME = "users";
    public static final String PROFILE_TABLE_NAME = "profile";
    public static final String NEED_TABLE_NAME = "need";
    public static final String SUGGESTION_TABLE_NAME = "suggestion";
    public static final String POLL_TABLE_NAME = "candidate_poll";

    public static final String SCHEDULE_TABLE_NAME = "schedule";

    /**
     * Runs when the version given to the constructor is higher than the one stored in the file.
     * Every table is dropped before onCreate runs, so all cached rows are lost and must be
     * inserted again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("Oncreate Table", "Tbale creattion");
        db.execSQL("DROP TABLE IF EXISTS " + USERS_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + NEED_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + POLL_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PROFILE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SCHEDULE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);

        // The drops above leave no tables, so each IF NOT EXISTS in onCreate creates a fresh table
        // here.
        onCreate(db);
    }

    public DBAdminHelper(Context context) {
        // Raising the last argument above 1 makes the platform call onUpgrade on the next open of
        // an existing file.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Called only when the database file has no schema yet. IF NOT EXISTS keeps a repeat call from
     * onUpgrade from failing on a table that still exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.e("Oncreate Table", "Tbale creattion");
        // updateUsers, getUser and getUserCount find user rows by const_id together with type, not
        // by row_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + USERS_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "row_id INTEGER, " +
                "name VARCHAR," +
                "email VARCHAR," +
                "phone VARCHAR," +
                "const_id INTEGER," +
                "const_name VARCHAR," +
                "photo VARCHAR," +
                "about VARCHAR," +
                "vision VARCHAR," +
                "party_name VARCHAR," +
                "area_name VARCHAR," +
                "type VARCHAR)");

        // The status column is the one that updateNeed rewrites and that getNeedDetail(int,
        // String) filters on.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + NEED_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "row_id INTEGER," +
                "user_id INTEGER," +
                "user_name VARCHAR, " +
                "area_name VARCHAR, " +
                "category_name VARCHAR, " +
                "need VARCHAR, " +
                "status VARCHAR, " +
                "created_at VARCHAR,"+
                "phone VARCHAR)");

        // count and the three term columns are VARCHAR, and insertPollDetail stores the strings
        // exactly as passed.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + POLL_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "row_id INTEGER," +
                "user_name VARCHAR, " +
                "photo VARCHAR, " +
                "party_name VARCHAR," +
                "count VARCHAR," +
                "term1 VARCHAR," +
                "term2 VARCHAR," +
                "term3 VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + PROFILE_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "row_id INTEGER," +
                "name VARCHAR, " +
                "phone VARCHAR, " +
                "area_name VARCHAR)");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + SCHEDULE_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "row_id INTEGER," +
                "from_date VARCHAR, " +
                "to_date VARCHAR, " +
                "terms VARCHAR)");

        // The leading spaces before suggestion and created_at are ignored by SQLite, so the column
        // names are plain suggestion and created_at.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SUGGESTION_TABLE_NAME +
                " (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                "row_id INTEGER," +
                "user_id INTEGER," +
                "user_name VARCHAR, " +
                "area_name VARCHAR, " +
                " suggestion VARCHAR, " +
                " created_at VARCHAR,"+
                "phone VARCHAR)");



    }


    /**
     * Add suggestion
     */

    public boolean insertSuggestion
            (String row_id, String user_id, String user_name, String area_name, String suggestion, String created_at, String phone) {

        // There is no try block here, so a NumberFormatException from parseInt reaches the caller.
        // Otherwise the method returns true whatever db.insert reports.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // parseInt("12") stores the integer 12, while a value like "12a" or null throws before
        // anything is written.
        contentValues.put("row_id", Integer.parseInt(row_id));
        contentValues.put("user_id", Integer.parseInt(user_id));
        contentValues.put("user_name", user_name);
        contentValues.put("area_name", area_name);
        contentValues.put("suggestion", suggestion);
        contentValues.put("created_at", created_at);
        contentValues.put("phone", phone);

        db.insert(SUGGESTION_TABLE_NAME, null, contentValues);
        db.close();

        return true;
    }

    /**
     * MAX returns exactly one row, so the loop runs once. On an empty table that row holds NULL,
     * which getInt reads as 0. If the query throws, the initial 0 is returned.
     */
    public long getSuggestionMaxId() {
        long maxId = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String query = "SELECT MAX(row_id) AS max_id FROM " + SUGGESTION_TABLE_NAME;

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    maxId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxId;
    }

    /**
     * First page of suggestions: at most ten rows, highest row_id first. The caller must close the
     * cursor, and the cursor is null if opening the query threw.
     */
    public Cursor getSuggestion( ) {
        Cursor res=null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            res = db.rawQuery("SELECT * FROM " + SUGGESTION_TABLE_NAME + " order By row_id desc limit 10", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Next page of suggestions below a known row_id. If the last row shown had row_id 41, passing
     * 41 yields row_ids 40 downward, ten at most.
     */
    public Cursor getSuggestion( int id) {
        Cursor res=null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            res = db.rawQuery("SELECT * FROM " + SUGGESTION_TABLE_NAME + " where row_id < " + id + " order By row_id desc limit 10", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }


/** Add Schedule **/
    public boolean insertSchedule(String id, String from, String tod,String terms) {


        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            // A parse failure is caught below and logged, and false is returned.
            contentValues.put("row_id",Integer.parseInt(id));
            contentValues.put("from_date", from);
            contentValues.put("to_date", tod);
            contentValues.put("terms", terms);

            // The result of db.insert is not checked, so true is returned even if SQLite rejects
            // the row.
            db.insert(SCHEDULE_TABLE_NAME, null, contentValues);
            db.close();
        }
        catch (Exception e){

            // Log.e needs a non-null message, and exceptions such as NullPointerException can
            // carry a null message.
            Log.e("Exception", e.getMessage());
            return false;
        }
        return true;
    }

    /** Get Schedule Detail **/

    public Cursor getSchedule() {
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Only one row is read. The query has no ORDER BY, so if several schedule rows exist,
            // which one comes back is SQLite's choice.
            res = db.rawQuery("SELECT * FROM " + SCHEDULE_TABLE_NAME + " limit 1", null);
        } catch (Exception ix) {
           Log.e("Exception", ix.getMessage());
        }
        return res;
    }

    /** Update Schedule Detail **/
    public boolean updateSchedule(String id,String from,String to,String terms) {

        // Matches by row_id, bound as a string. INTEGER affinity on the column lets "5" compare
        // equal to the stored 5. The method returns true even when no row matched.
        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("from_date", from);
            contentValues.put("to_date", to);
            contentValues.put("terms", terms);


            // from_date, to_date and terms are replaced, while row_id and the autoincrement id
            // stay unchanged.
            db.update(SCHEDULE_TABLE_NAME, contentValues, "row_id=?", new String[]{id});
            db.close();
        }
        catch (Exception ex)
        {
            Log.e("Schedule Exception", ex.getMessage());
            return false;
        }
        return true;

    }

    /***get count of schedule**/

    public int getScheduleCount(String row_id) {
        int v = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The rows stored for this row_id are read just to count them. The result is 0 for a
            // new row and also when the query throws.
            Cursor res = db.rawQuery("SELECT * FROM " + SCHEDULE_TABLE_NAME + " where row_id=?", new String[]{row_id});
            v = res.getCount();
            res.close();
            // The database is closed here, so later callers of this helper reopen it through
            // getReadableDatabase.
            db.close();
        } catch (Exception d) {
            Log.i("Count_error", "Query Erro:" + d.toString());
        }
        return v;
    }

    /***insert profiles/members in Db**/

    public boolean insertMembers(String id, String name, String phone, String area_name) {


        // Adds one profile row. Failures are logged rather than thrown, and they make the method
        // return false.
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("row_id",Integer.parseInt(id));
            contentValues.put("name", name);
            contentValues.put("phone", phone);
            contentValues.put("area_name", area_name);

            db.insert(PROFILE_TABLE_NAME, null, contentValues);
            db.close();
        }
        catch (Exception e){

            Log.e("Exception", e.getMessage());
            return false;
        }
        return true;
    }

    /** get Members from db**/

    public Cursor getMembers() {
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // First page of profiles, newest row_id first, capped at ten. The cursor belongs to
            // the caller.
            res = db.rawQuery("SELECT * FROM " + PROFILE_TABLE_NAME + " order by row_id desc limit 10", null);
        } catch (Exception ix) {
            Log.e("Exception", ix.getMessage());
        }
        return res;
    }

    public Cursor getMembers(int rowId) {
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // Continues paging below rowId. For example, rowId 20 returns row_ids 19 down to at
            // most ten rows earlier.
            res = db.rawQuery("SELECT * FROM " + PROFILE_TABLE_NAME + " where row_id < "+rowId+" order by row_id desc limit 10", null);

        } catch (Exception ix) {
            Log.e("Exception", ix.getMessage());
        }
        return res;
    }

    /**
     * A null where clause makes delete remove every profile row. Errors are only logged, so the
     * caller gets no signal of failure.
     */
    public void deleteMembers() {

        try {
            SQLiteDatabase db = this.getWritableDatabase();

            db.delete(PROFILE_TABLE_NAME,null,null);
            db.close();

        } catch (Exception ix) {
            Log.e("Exception", ix.getMessage());
        }

    }

    /**
     * Same single-row MAX pattern as getSuggestionMaxId, applied to the profile table. It yields 0
     * when the table is empty or the query fails.
     */
    public long getMembersMaxId() {
        long maxId = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String query = "SELECT MAX(row_id) AS max_id FROM " + PROFILE_TABLE_NAME;

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    maxId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxId;
    }
    /** Add Users based on candidate/users detail**/
    public boolean insertUsers
    (String id, String name, String email, String phone, String const_id, String const_name, String photo, String about, String vision,
     String party_name, String area_name, String type) {

        try {
            Log.e("Insert", "Tbale creattion");
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            // row_id is parsed before const_id. A bad id therefore aborts the insert before any
            // other field matters.
            contentValues.put("row_id",Integer.parseInt(id));
            contentValues.put("name", name);
            contentValues.put("email", email);
            contentValues.put("phone", phone);
            // Both numeric fields are parsed inside the try. A bad value in either one skips the
            // insert, and the method returns false.
            contentValues.put("const_id", Integer.parseInt(const_id));
            contentValues.put("const_name", const_name);
            contentValues.put("photo", photo);
            contentValues.put("about", about);
            contentValues.put("vision", vision);
            contentValues.put("party_name", party_name);
            contentValues.put("area_name", area_name);
            contentValues.put("type", type);

            db.insert(USERS_TABLE_NAME, null, contentValues);
            db.close();
        }
        catch (Exception e){

            Log.e("Exception", e.getMessage());
            return false;
        }
        return true;
    }

    /** Update user detail**/

    public boolean updateUsers
            (String id, String name, String email, String phone, String const_id,
             String const_name, String photo, String about, String vision,
             String party_name, String area_name, String type) {

            // Rows are selected by const_id and the fixed type "candidate", so every candidate row
            // for that constituency is changed. The id, area_name and type arguments are not
            // written. Without a try block, exceptions reach the caller, and true is returned
            // whatever count update reports.
            Log.e("Update", "Tbale creattion");
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("name", name);
            contentValues.put("email", email);
            contentValues.put("phone", phone);
            contentValues.put("const_name", const_name);
            contentValues.put("photo", photo);
            contentValues.put("about", about);
            contentValues.put("vision", vision);
            contentValues.put("party_name", party_name);

        // const_id is bound as a string and compared against the INTEGER column through column
        // affinity.
        db.update(USERS_TABLE_NAME,contentValues,"const_id=? AND type=?",new String[]{const_id,"candidate"});
            db.close();

        return true;
    }

    /** get user detail based on constituency id and users type***/
    public Cursor getUser(int const_id) {

        // Returns at most one candidate row for the constituency; the cursor is empty when none is
        // stored. The ORDER BY sorts rows that all share one const_id, so it leaves their order as
        // SQLite returns them. Exceptions propagate, and the caller closes the cursor.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("SELECT * FROM " + USERS_TABLE_NAME + " where const_id="+const_id+" AND type='candidate' order by const_id desc limit 1", null);
        return res;
    }
    /**
     * The query ends in LIMIT 1, so the result is 0 or 1, which tells whether a candidate row
     * exists for const_id. A failed query also gives 0.
     */
    public int getUserCount(int const_id) {
        int v = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("SELECT * FROM " + USERS_TABLE_NAME + " where const_id="+const_id+" AND type='candidate' order by const_id desc limit 1", null);
             v = res.getCount();
            res.close();
            db.close();
        } catch (Exception d) {
            Log.i("Count_error", "Query Erro:" + d.toString());
        }
        return v;
    }


    /**
     * Highest row_id in the users table, or 0 when the table is empty or the query throws.
     */
    public long getMaxId() {
        long maxId = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String query = "SELECT MAX(row_id) AS max_id FROM " + USERS_TABLE_NAME;

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    maxId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxId;
    }


    /** Add Need details to db**/
    public boolean insertNeedDetail
    (String row_id,String user_id, String user_name, String area_name, String category_name,
     String need, String status,String created_at,String phone) {


        // Both row_id and user_id are parsed outside any try block, so a non-numeric value throws
        // to the caller. Otherwise true is returned whatever insert reports.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("row_id",Integer.parseInt(row_id));
        contentValues.put("user_id",Integer.parseInt(user_id));
        contentValues.put("user_name", user_name);
        contentValues.put("area_name", area_name);
        contentValues.put("category_name", category_name);
        contentValues.put("need", need);
        contentValues.put("status", status);
        contentValues.put("created_at", created_at);
        contentValues.put("phone", phone);


        db.insert(NEED_TABLE_NAME, null, contentValues);
        db.close();


        return true;
    }

    /**
     * Same single-row MAX read as the other max-id methods, applied to the need table.
     */
    public long getNeedDetailMaxId() {
        long maxId = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            String query = "SELECT MAX(row_id) AS max_id FROM " + NEED_TABLE_NAME;

            Cursor cursor = db.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    maxId = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maxId;
    }

    /***get need details from db****/
    public Cursor getNeedDetail(int rowId,String status) {
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            res = db.rawQuery("SELECT * FROM " + NEED_TABLE_NAME + " where status=?", new String[]{String.valueOf(status)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    /**
     * Newest ten needs by row_id. The cursor is null if opening the query threw.
     */
    public Cursor getNeedDetail( ) {
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            res = db.rawQuery("SELECT * FROM " + NEED_TABLE_NAME + " order By row_id desc limit 10", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Next ten needs below the given row_id. Passing the smallest row_id from the previous page
     * moves one page further back.
     */
    public Cursor getNeedDetail( int id) {
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            res = db.rawQuery("SELECT * FROM " + NEED_TABLE_NAME + " where row_id < " + id + " order By row_id desc limit 10", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }



    /** update need status **/
    public String updateNeed(String row_id, String status) {

        try {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);

            db.update(NEED_TABLE_NAME, contentValues, "row_id=?", new String[]{row_id});
            db.close();
        }
        catch(Exception ex){
            ex.printStackTrace();

        }
        return "ok";

    }

/** Add candidate poll result **/

    public boolean insertPollDetail(String row_id, String user_name, String photo,
                                    String party_name, String count, String term1, String term2, String term3
    ) {


        // No try block, so a non-numeric row_id throws to the caller. true is returned whatever
        // insert reports.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("row_id",Integer.parseInt(row_id));
        contentValues.put("user_name", user_name);
        contentValues.put("photo", photo);
        contentValues.put("party_name", party_name);
        contentValues.put("count", count);
        contentValues.put("term1", term1);
        contentValues.put("term2", term2);
        contentValues.put("term3", term3);


        db.insert(POLL_TABLE_NAME, null, contentValues);
        db.close();


        return true;
    }

    /** update candidate result **/

    public boolean updatePollDetail(String row_id, String user_name, String photo,
                                    String party_name, String count, String term1, String term2, String term3
    ) {


        // Rows are matched by the string row_id. row_id itself is rewritten with the same parsed
        // value, and every other column is overwritten.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        // parseInt runs before the update, so a non-numeric row_id throws before anything is
        // changed.
        contentValues.put("row_id",Integer.parseInt(row_id));
        contentValues.put("user_name", user_name);
        contentValues.put("photo", photo);
        contentValues.put("party_name", party_name);
        contentValues.put("count", count);
        contentValues.put("term1", term1);
        contentValues.put("term2", term2);
        contentValues.put("term3", term3);


        db.update(POLL_TABLE_NAME,contentValues, "row_id=?", new String[]{row_id});

      db.close();

        return true;
    }

    /** Get candidate result**/
    public Cursor getPollDetail( ) {
        // Every poll row, in the order SQLite returns them. The caller must close the cursor,
        // which is null if the query threw.
        Cursor res = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            res = db.rawQuery("SELECT * FROM " + POLL_TABLE_NAME , null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /** get number of poll rows with the given row id **/

    public int getPollCandidateCount(int row_id) {
        // Counts poll rows with the given row_id, usually 0 or 1. The result can tell whether to
        // call insertPollDetail or updatePollDetail for it.
        int v = 0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("SELECT * FROM " + POLL_TABLE_NAME + " where row_id="+row_id, null);
            v = res.getCount();
            res.close();
            db.close();
        } catch (Exception d) {
            Log.i("Count_error", "Query Erro:" + d.toString());
        }
        return v;
    }

    /*** get count of following tables**/

    public long getProfilesCount() {
        // queryNumEntries runs a COUNT(*) over the whole table, after which the database is
        // closed. The other two count methods below follow the same steps for the need and
        // suggestion tables.
        SQLiteDatabase db = this.getReadableDatabase();
        long cnt  = DatabaseUtils.queryNumEntries(db, PROFILE_TABLE_NAME);
        db.close();
        return cnt;
    }

    public long getNeedCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        long cnt  = DatabaseUtils.queryNumEntries(db, NEED_TABLE_NAME);
        db.close();
        return cnt;
    }

    public long getSuggestionCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        long cnt  = DatabaseUtils.queryNumEntries(db, SUGGESTION_TABLE_NAME);
        db.close();
        return cnt;
    }


}
