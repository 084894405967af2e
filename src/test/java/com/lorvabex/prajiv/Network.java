/*
 * Takes the app offline in a test by clearing the active network info that Robolectric's
 * ConnectivityManager shadow reports.
 */
package com.lorvabex.prajiv;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

/** Takes the device off its network. */
final class Network {
    static void off() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }
}
