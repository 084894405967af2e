/*
 * When a broadcast arrives, starts the DownloadAdminConnectedData service, but only if
 * NetworkConnectionCheck reports a connection. Without one the broadcast is dropped.
 */
package com.lorvabex.prajiv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DownloadAdminAlaramReceiver extends BroadcastReceiver {
	public static String ACTION_ALARM = "ACTIVE";

	@Override
	public void onReceive(Context context, Intent intent){

		NetworkConnectionCheck networkConnectionCheck = new NetworkConnectionCheck(context);

		Log.i("Admin Alarm Receiver", "Entered");

		Log.i("Admin Alaram Receiver","If loop");
		if(networkConnectionCheck.hasConnection()) {
			Intent serviceIntent = new Intent(context, DownloadAdminConnectedData.class);
			context.startService(serviceIntent);
		}

	}
}
