/*
 * Receives Firebase instance-ID token refresh callbacks and logs the newly issued token at debug
 * level under its own tag.
 */
package com.lorvabex.prajiv;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    public static final String TAG = "MyFirebaseInstanceID";
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshID = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "REFRESH ID:"+refreshID);
    }
}
