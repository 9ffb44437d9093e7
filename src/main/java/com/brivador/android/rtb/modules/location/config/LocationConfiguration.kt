/*
 * Bundles what the location provider library needs: an id, permission callbacks, the
 * notification's text, category, intent, icon and colour, a broadcast PendingIntent for location
 * updates, and a logger. The icon, colour, pending intent and logger have defaults. The extension
 * in LocationConfigurationKt copies every field into the library's LocationProviderConfig.
 */
package com.brivador.android.rtb.modules.location.config

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color

import com.belreNia.locationprovider.LocationLogType
import com.belreNia.locationprovider.LocationProviderConfig
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.rtb.modules.location.LocationBroadcastReceiver
import com.brivador.android.rtb.modules.notification.services.LocationNotificationService
import com.brivador.android.utils.TLog

class LocationConfiguration(
    val id: String,
    val locationPermissionOverride: (() -> Unit)? = null,
    val locationPermissionDeny: (() -> Unit)? = null,
    val notificationTitle: String,
    val notificationMessage: String,
    val notificationCategory: String,
    val notificationIntent: Intent,
    val notificationIcon: Int = R.drawable.ic_stat_notify_qb_workforce,

    val notificationIconColor: Int? = Color.parseColor("#31AA1F"),
    val locationPendingIntent: PendingIntent = getPendingIntentForReceiver(LocationBroadcastReceiver::class.java),
    val logMessage: ((LocationLogType, String) -> Unit) = defaultLog

) {
    companion object {
        /**
         * Converts the library's log type into the app's LocationLogType and prefixes its type
         * string to the message before sending it to TLog.info.
         */
        private val defaultLog = { locationLogType: LocationLogType, message: String ->
            TLog.info(
                "${com.brivador.android.rtb.modules.location.enums.LocationLogType.fromLocationProviderLogType(locationLogType).type} - $message"
            )
        }

        /**
         * JvmStatic lets Java callers reach the extension as a static method on this class.
         */
        @JvmStatic
        fun toLocationProviderConfig(locationConfiguration: LocationConfiguration) = locationConfiguration.toLocationProviderConfig()

        /**
         * The default context is evaluated on each call, including each construction that uses the
         * default pending intent. Request code 0 and an explicit intent for the receiver mean that
         * every call for the same receiver asks Android for a matching PendingIntent.
         */
        fun getPendingIntentForReceiver(receiver: Class<*>, context: Context = BrivaDorMobile.getContext()): PendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            Intent(context, receiver),
            LocationNotificationService.pendingIntentFlags
        )
    }
}
