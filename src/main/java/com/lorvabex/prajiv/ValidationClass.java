/*
 * Validates form input and checks whether today falls within a stored schedule. The static checks
 * clear an EditText's error, then set a message and return false when the trimmed text fails.
 * checkSchedule needs the Context given to the constructor to open the local databases.
 */
package com.lorvabex.prajiv;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ValidationClass {

	private static final String PHONE_MSG = "It should have 10 digit only";
	private static final String REQUIRED_MSG = "Required";
	Context _context;
	public ValidationClass(Context context)
	{
		_context = context;
	}
	// check the input field has any text or not
	// return true if it contains text otherwise false
	public static boolean hasText(EditText editText) {

		String text = editText.getText().toString().trim();
		editText.setError(null);

		// length 0 means there is no text
		if (text.length() == 0) {
			editText.setError(REQUIRED_MSG);
			return false;
		}	
		return true;
	}


	/**
	 * Only the trimmed length is tested: exactly 10 characters passes, empty gets REQUIRED_MSG and
	 * any other length gets PHONE_MSG.
	 */
	public static boolean hasPhone(EditText editText) {
		String text = editText.getText().toString().trim();
		editText.setError(null);
		// length 0 means there is no text
		if (text.length() != 10) {
			if( text.length() == 0)
				editText.setError(REQUIRED_MSG);
			else
			editText.setError(PHONE_MSG);
			return false;
		}
		return true;
	}

	/**
	 * Same word capitalizer as in SolvedNeed: "ab cd" becomes "Ab Cd ", and an empty word throws.
	 */
	public static StringBuilder toCapitalise(String input)
	{
		String[] words = input.split(" ");
		StringBuilder sb = new StringBuilder();
		for (String w : words)
		{
			sb.append(w.substring(0, 1).toUpperCase() + w.substring(1) + " ");
		}

		return sb;
	}

	public boolean checkSchedule()
	{
		boolean result = false;
		DBUserHelper dh = new DBUserHelper(_context);
		dh.getWritableDatabase();

		String from_date = "01-01-2016";
		String to_date = "01-01-2015";

		// Set to 1 when at least one schedule row exists; with several rows the dates of the last
		// row win.
		int check = 0;
		try {
			// An admin's sync stores the schedule in DBAdminHelper, a resident's in DBUserHelper.
			Cursor cursor = new SessionManager(_context).isLoggedIn() ? new DBAdminHelper(_context).getSchedule() : dh.getSchedule();
			if (cursor.moveToFirst()) {
				while (cursor.isAfterLast() == false) {
					check = 1;
					from_date = cursor.getString(cursor.getColumnIndex("from_date"));
					to_date = cursor.getString(cursor.getColumnIndex("to_date"));
					cursor.getString(cursor.getColumnIndex("terms"));
					cursor.moveToNext();
				}
			}
			cursor.close();
			dh.close();
		} catch (Exception e) {
			Log.e("Pointer Exception", e.getMessage());
		}

		if(check==1)
		{
			Date date1=null;
			Date date2=null;
			Date date3=null;
			SimpleDateFormat sdf;
			// Today is formatted and parsed back with the same pattern, so its time of day is
			// dropped and it compares by date alone.
			DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			// current date
			Date date =new Date();
			String result1 = dateFormat.format(date);

			sdf = new SimpleDateFormat("dd-MM-yyyy");
			try {
				date1 = sdf.parse(from_date);//Start Date
				date2 = sdf.parse(to_date);  //end date
				date3 = sdf.parse(result1);  //current date
			} catch (ParseException e) {
				e.printStackTrace();
			}

			try {
				// Date.compareTo gives -1, 0 or 1, so the product is positive only when both signs
				// match. Example: from 01-01-2016, to 31-12-2016 and today 15-06-2016 give -1 and
				// -1, product 1, result true; today equal to either date gives 0 and false. A date
				// that failed to parse stays null, and the exception leaves result false.
				int result_from = date1.compareTo(date3);
				int result_to = date3.compareTo(date2);
				if (result_from*result_to > 0)
					result = true;
				else
					result = false;
			}
			catch (Exception ee)
			{
				Log.e("EXCEPTION",ee.getMessage());
			}

		}

		else
			result = false;

		return result;

	}
}
