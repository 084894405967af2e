/*
 * Declares an Android service that does no work; binding to it throws
 * UnsupportedOperationException.
 */
package com.lorvabex.prajiv;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationAdminService extends Service {
    public NotificationAdminService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
