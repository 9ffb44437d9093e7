package com.belreNia.locationprovider

import android.app.PendingIntent
import android.content.Intent
import android.util.Log

/**
 * Category, intent, icon and pending intent have no defaults and must always be supplied; the
 * other values can be left out.
 */
class LocationProviderConfig(
    /**
     * unique id of who's consuming the location manager
     */
    var id: String,

    /**
     * Optional callback for when we need location permission (including background and enable location)
     */
    var locationPermissionOverride: (() -> Unit)? = null,

    /**
     * Optional callback for when location permission is denied
     */
    var locationPermissionDeny: (() -> Unit)? = null,
    /**
     * "Title" of the foreground service notification that is shown when services are used
     */
    var notificationTitle: String = "Acme Location Service",

    /**
     * "Message" of the foreground service notification that is shown when services are used
     */
    var notificationMessage: String = "Acme location service is running",
    var notificationCategory: String,
    var notificationIntent: Intent,
    var notificationIcon: Int,
    var notificationIconColor: Int? = null,
    var locationPendingIntent: PendingIntent,
    /**
     * Destination for any internal logging from the location manager.
     */
    var logMessage: (
        LocationLogType,
        String
    ) -> Unit = defaultLog,
) {
    companion object {
        /**
         * Used when no logger is given: writes each message at info level, with the log type's
         * type string as the Android log tag.
         */
        private val defaultLog: (
            LocationLogType,
            String
        ) -> Unit = { tag, msg ->
            Log.i(tag.type, msg)
        }
    }
}
