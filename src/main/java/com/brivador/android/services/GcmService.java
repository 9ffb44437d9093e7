/*
 * Turns incoming push messages into notifications. Null or empty bundles are dropped silently;
 * others are logged in full. A notification is posted only when both the "title" and "body" string
 * entries are present, and the whole bundle is passed along with them.
 */
package com.brivador.android.services;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.brivador.android.data.TLog;
import com.brivador.android.utils.NotificationHelper;

/**
 * Listens/processes GCM messages as they arrive on the device.
 */
public class GcmService extends GcmListenerService {

    private String LOG_TAG = getClass().getName();

    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        String title = data.getString("title");
        String body = data.getString("body");

        TLog.info(LOG_TAG, "GCM Notification. Data = " + data);

        // A bundle with only one of the two entries is logged at debug level and shows nothing to
        // the user.
        if (title != null && body != null) {
            NotificationHelper.postNotificationForGCM(getApplicationContext(), title, body, data);
        } else {
            TLog.debug(LOG_TAG, "Skipping sending notification because either title or body are null!");
        }
    }
}
