/*
 * Keeps local data in one SQLite database file with five tables named users, need, candidate_poll,
 * profile and schedule, each pairing a local AUTOINCREMENT id with a row_id column whose value the
 * caller supplies. SQLiteOpenHelper calls onCreate on the first open and calls onUpgrade when the
 * version passed to the constructor rises. Callers can upsert with these methods: a count of rows
 * matching an id decides between the insert and the update method. Write and count methods close
 * the database when they succeed. Methods that return a Cursor leave it open, because the Cursor
 * reads from it, and the caller must close the Cursor.
 */
package com.lorvabex.prajiv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBUserHelper extends SQLiteOpenHelper {
	/**
	 * Name of the single database file that holds all five tables; SQLiteOpenHelper creates it on
	 * the first open.
	 */
	public static final String DATABASE_NAME = "prajiv.db";
	public static final String USERS_TABLE_NAME = "users";
	public static final String NEED_TABLE_NAME = "need";
	public static final String POLL_TABLE_NAME = "candidate_poll";
	public static final String PROFILE_TABLE_NAME = "profile";
	public static final String SCHEDULE_TABLE_NAME = "schedule";

	public DBUserHelper(Context context) {
		// Version 1 is passed to SQLiteOpenHelper; raising it makes the next open call onUpgrade,
		// which discards every stored row.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("Oncreate Table", "Tbale creattion");
		// IF NOT EXISTS keeps a repeat call from failing on a table that is already present.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + USERS_TABLE_NAME + " (id " +
				"INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,row_id INTEGER, name VARCHAR," +
				"email VARCHAR,phone VARCHAR,const_id INTEGER,const_name VARCHAR,photo VARCHAR," +
				"about VARCHAR,vision VARCHAR,party_name VARCHAR,area_name VARCHAR,type VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + NEED_TABLE_NAME + " (id " +
				"INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,row_id INTEGER,user_id INTEGER," +
				"user_name VARCHAR, area_name VARCHAR, category_name VARCHAR, need VARCHAR, " +
				"status VARCHAR, created_at VARCHAR,phone VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + POLL_TABLE_NAME + " (id " +
				"INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,row_id INTEGER,user_name VARCHAR, photo VARCHAR, " +
				"party_name VARCHAR,count VARCHAR" +
				")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + PROFILE_TABLE_NAME + " (id " +
				"INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,row_id INTEGER,name VARCHAR, phone VARCHAR, " +
				"area_name VARCHAR" +
				")");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + SCHEDULE_TABLE_NAME + " (id " +
				"INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,row_id INTEGER,from_date VARCHAR, to_date VARCHAR, " +
				"terms VARCHAR" +
				")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("Oncreate Table", "Tbale creattion");
		// Tables are dropped rather than migrated, so all stored rows are lost before onCreate
		// rebuilds the empty schema.
		db.execSQL("DROP TABLE IF EXISTS " + USERS_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + NEED_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + POLL_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PROFILE_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SCHEDULE_TABLE_NAME);
		onCreate(db);
	}

	public boolean insertSchedule(String id,String from, String tod, String terms) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Integer.parseInt throws NumberFormatException for a non-numeric id; the catch logs
			// it and no row is written, yet the method still returns true.
			contentValues.put("row_id",Integer.parseInt(id));
			contentValues.put("from_date", from);
			contentValues.put("to_date", tod	);
			contentValues.put("terms", terms);
			db.insert(SCHEDULE_TABLE_NAME, null, contentValues);
			db.close();
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return true;
	}


	public Cursor getSchedule() {
		Cursor res = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// LIMIT 1 with no ORDER BY returns a single schedule row with no ordering guaranteed;
			// null comes back if the query throws.
			res =  db.rawQuery("SELECT * FROM " + SCHEDULE_TABLE_NAME+" limit 1", null);
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return res;
	}

	public boolean updateSchedule(String id,String from, String to, String terms) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put("from_date", from);
			contentValues.put("to_date", to);
			contentValues.put("terms", terms);
			// Rows are matched by row_id; the id is bound as text, and SQLite compares it
			// numerically because the column has INTEGER affinity, so "5" updates the row stored
			// with 5. With no match nothing changes and true is still returned.
			db.update(SCHEDULE_TABLE_NAME, contentValues, "row_id=?",new String[]{id});
			db.close();
		} catch (Exception e) {
			Log.e("Schedule Exception", e.getMessage());
		}
		return true;
	}


	/**
	 * Counts the rows stored for this row_id by loading them. Returns 0 when the query fails, which
	 * callers cannot tell apart from a new row.
	 */
	public int getScheduleCount(String row_id) {
		int count = 0;

		try{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor res = db.rawQuery("SELECT * FROM " + SCHEDULE_TABLE_NAME + " where row_id=?", new String[]{row_id});
			// Every matching row is loaded only to read getCount, so an id inserted twice gives 2.
			count = res.getCount();
			res.close();
			db.close();
		}catch (Exception e){
			Log.i("Count_error","Query Erro:"+e.toString());
		}

		return count;
	}

	public boolean insertMembers(String id, String name, String phone, String area_name) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// As in insertSchedule, a non-numeric id is logged, nothing is written, and true is
			// still returned.
			contentValues.put("row_id",Integer.parseInt(id));
			contentValues.put("name", name);
			contentValues.put("phone", phone	);
			contentValues.put("area_name", area_name);
			db.insert(PROFILE_TABLE_NAME, null, contentValues);
			db.close();
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return true;
	}

	public Cursor getMembers() {
		Cursor res = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Ordering by the autoincrement id descending with LIMIT 1 yields only the most
			// recently inserted profile row; older rows from repeated inserts stay stored but are
			// not returned here.
			res =  db.rawQuery("SELECT * FROM " + PROFILE_TABLE_NAME+" order by id desc limit 1", null);
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return res;
	}

	public void deleteMembers() {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// A null where clause removes every row of the profile table.
			db.delete(PROFILE_TABLE_NAME,null,null);
			db.close();
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
	}

	public boolean insertUsers(String id, String name, String email,
							   String phone, String const_id, String const_name,
							   String photo, String about, String vision, String party_name,String area_name, String type) {
		try {
			Log.e("Insert", "Tbale creattion");
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			// Both row_id and const_id must parse as integers; either failure skips the whole
			// insert, is logged, and the method still returns true.
			contentValues.put("row_id",Integer.parseInt(id));
			contentValues.put("name", name);
			contentValues.put("email", email);
			contentValues.put("phone", phone);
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
		} catch (Exception e) {
			Log.e("Exception", e.getMessage());
		}
		return true;
	}

	public boolean updateUsers(String id, String name, String email,
							   String phone, String const_id, String const_name,
							   String photo, String about, String vision, String party_name, String area_name, String type) {
		Log.e("Update", "Tbale creattion");
		// No try block here, so a database error reaches the caller.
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
		// Only the candidate row of that constituency changes, because the match is const_id plus
		// the fixed type 'candidate'; row_id, area_name and type keep their stored values.
		db.update(USERS_TABLE_NAME, contentValues, "const_id=? AND type=?",new String[]{const_id,"candidate"});
		db.close();
		return true;
	}

	public Cursor getUser(int const_id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Only rows of type 'candidate' with this const_id are read, at most one of them. The
		// caller must close the Cursor.
		Cursor res =  db.rawQuery("SELECT * FROM " + USERS_TABLE_NAME + " where const_id="+const_id+" AND type='candidate' order by const_id desc limit 1", null);

		return res;
	}


	public int getUserCount(int const_id) {
		int count = 0;

		try{
			SQLiteDatabase db = this.getReadableDatabase();
			// Because of LIMIT 1 the count is only 0 or 1, so it tells whether a candidate row
			// exists for this const_id, not how many there are.
			Cursor res = db.rawQuery("SELECT * FROM " + USERS_TABLE_NAME + " where const_id="+const_id+" AND type='candidate' order by const_id desc limit 1", null);
			count = res.getCount();
			res.close();
			db.close();
		}catch (Exception e){
			Log.i("Count_error","Query Erro:"+e.toString());
		}

		return count;
	}

	public long getMaxId(){
		int id = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// MAX is an aggregate, so the query yields exactly one row and the loop runs once;
			// with row_id values 3, 7 and 5 stored, the result is 7.
			String query = "SELECT MAX(row_id) AS max_id FROM " + USERS_TABLE_NAME;
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					id = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}

		return id;
	}


	public boolean insertNeedDetail(String row_id, String user_id, String user_name, String area_name,String category_name,String need,String status,String created_at,String phone){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// No try block: a non-numeric row_id or user_id throws NumberFormatException to the caller
		// before anything is written.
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


	public long getNeedDetailMaxId(){
		int id = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Only needs with status 'closed' are counted, so a higher row_id on a need with
			// another status does not raise the result.
			String query = "SELECT MAX(row_id) AS max_id FROM " + NEED_TABLE_NAME+" where status = 'closed'";
			Cursor cursor = db.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					id = cursor.getInt(0);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
			e.printStackTrace();
		}

		return id;
	}

	public Cursor getNeedDetail(int rowId,String status){
		Cursor res = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// Returns up to ten needs with the given status, highest row_id first; null comes back
			// if the query throws.
			res =  db.rawQuery("SELECT * FROM " + NEED_TABLE_NAME+" where status=? order By row_id desc limit 10",new String[]{String.valueOf(status)});

		}catch(Exception e){
			e.printStackTrace();
		}

		return res;
	}

	public Cursor getNeedDetail(int rowId){
		Cursor res = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// Pages through closed needs. Passing the lowest row_id of the previous page returns
			// the next ten below it: after a page that ends at 41, the call returns rows 40 down
			// to 31 where they exist.
			res =  db.rawQuery("SELECT * FROM " + NEED_TABLE_NAME+" where status='closed' AND row_id < "+rowId+" order By row_id desc limit 10",null);

		}catch(Exception e){
			e.printStackTrace();
		}

		return res;
	}


	public boolean insertPollDetail(String row_id,String user_name,String photo,String party_name,String count){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// No try block: parse failures reach the caller. The count column is stored as text.
		contentValues.put("row_id",Integer.parseInt(row_id));
		contentValues.put("user_name", user_name);
		contentValues.put("photo", photo);
		contentValues.put("party_name", party_name);
		contentValues.put("count", count);
		db.insert(POLL_TABLE_NAME, null, contentValues);
		db.close();
		return true;
	}

	public boolean updatePollDetail(String row_id,String user_name,String photo,String party_name,String count){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("row_id",Integer.parseInt(row_id));
		contentValues.put("user_name", user_name);
		contentValues.put("photo", photo);
		contentValues.put("party_name", party_name);
		contentValues.put("count", count);
		// Matches on row_id and writes the same row_id back, so the key stays the same while the
		// other four columns are replaced.
		db.update(POLL_TABLE_NAME, contentValues,"row_id=?",new String[]{row_id});
		db.close();
		return true;
	}

	public int getPollCandidateCount(int row_id){
		int count = 0;
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			// Number of poll rows with this row_id; a caller can take 0 as the cue to insert
			// rather than update.
			Cursor res = db.rawQuery("SELECT * FROM " + POLL_TABLE_NAME+" where row_id="+row_id,null);
			count = res.getCount();
			res.close();
			db.close();
		}catch (Exception e){
			Log.i("Count_error","Query Erro:"+e.toString());
		}
		return count;
	}

	public Cursor getPollDetail(){
		Cursor res = null;
		SQLiteDatabase db = null;
		try {
			db = this.getReadableDatabase();
			// Returns every poll row for the caller to scan and close; null comes back if the
			// query throws.
			res =  db.rawQuery("SELECT * FROM " + POLL_TABLE_NAME,null);

		}catch(Exception e){
			e.printStackTrace();
		}

		return res;
	}
}
