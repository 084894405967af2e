/*
 * Stores two independent booleans in the private "prajivSession" preferences, one for the admin
 * and one for the resident. The create methods set a flag to true, and the check methods start the
 * matching entry screen when it is unset. No method here sets a flag back to false.
 */
package com.lorvabex.prajiv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps the admin and the resident login flags in SharedPreferences.
 */
public class SessionManager {
    private static final String PREF_NAME = "prajivSession";
    private static final String IS_LOGIN = "isLoggedIn";
    private static final String IS_USER_LOGIN = "isUserLoggedIn";

    SharedPreferences pref;
    Context _context;

    public SessionManager(Context context) {
        this._context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession() {
        // apply updates the in-memory values at once and writes to disk later, so isLoggedIn
        // called right after returns true.
        pref.edit().putBoolean(IS_LOGIN, true).apply();
    }

    public void createUserLoginSession() {
        pref.edit().putBoolean(IS_USER_LOGIN, true).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    /**
     * Opens LoginActivity when no admin is logged in.
     */
    public void checkLogin() {
        if (!isLoggedIn()) {
            open(LoginActivity.class);
        }
    }

    /**
     * Opens RegisterActivity when no resident is logged in.
     */
    public void checkUserLogin() {
        if (!isUserLoggedIn()) {
            open(RegisterActivity.class);
        }
    }

    private void open(Class<?> activity) {
        Intent i = new Intent(_context, activity);
        // Callers pass an application context, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _context.startActivity(i);
    }
}
