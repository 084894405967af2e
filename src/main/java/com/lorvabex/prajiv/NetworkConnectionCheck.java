/*
 * Reports whether the device has an active Wi-Fi or mobile data network, using the stored
 * context's ConnectivityManager.
 */
package com.lorvabex.prajiv;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionCheck {
	Context _context;

	public NetworkConnectionCheck(Context context) {
		this._context = context;
	}

	public boolean hasConnection() {
		boolean isConnected = false;
		// Calls the context's system service lookup, not the private method of the same name
		// below.
		ConnectivityManager connectivityManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network, or an active one of any type other than Wi-Fi or mobile, gives false.
		if (activeNetInfo != null) {
			if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
				isConnected = true;
			else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				isConnected = true;
		} else {
			isConnected = false;
		}
		return isConnected;
	}

	private ConnectivityManager getSystemService(String connectivityService) {
		return null;
	}
}
