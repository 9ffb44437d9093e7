/*
 * Builds one LocationConfiguration for each kind of location gathering: time tracking, nearby
 * jobs, leaving a geofence, the not-on-job-site case, adding jobs, geofence provisioning and auto
 * clock-in. Each builder reads its notification text from string resources and builds an intent
 * that opens TSMTabBarController on the "TrackTime" tab. Each builder also passes a logMessage
 * callback that forwards provider log lines to BrivaDorLocationLog. The time-tracking callback
 * also turns some log types into stored counters, a stored distance or an analytics event. The
 * object keeps no state of its own, so every call returns a new configuration and calls can come
 * in any order.
 */
package com.brivador.android.rtb.modules.location.config

import android.content.Context
import android.content.Intent

import com.belreNia.locationprovider.LocationLogType
import com.brivador.android.hammerhead.R
import com.brivador.android.modules.navigation.TSMTabBarController
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.rtb.modules.jobcode.BrivaDorJobcode
import com.brivador.android.rtb.modules.location.AutoClockinLocationReceiver
import com.brivador.android.rtb.modules.location.LocationSettingService
import com.brivador.android.rtb.modules.location.BrivaDorLocationLog
import com.brivador.android.rtb.modules.notification.services.LocationNotificationService
import com.brivador.android.rtb.modules.settings.PreferenceService
import com.brivador.android.utils.helpers.AlertDialogHelper
import com.brivador.android.rtb.modules.location.enums.LocationLogType as BrivaDorLocationLogType

object LocationConfigurationService {

    /**
     * Kotlin prefers an overload that needs no default arguments, so a call with only a context
     * lands here and behaves as if the caller were on the clock.
     */
    fun getLocationConfig(context: Context): LocationConfiguration {
        return getLocationConfig(context, true)
    }

    /**
     * The onTheClock flag only changes the notification title and body. The tap response, channel,
     * intent and log handling are the same either way.
     */
    fun getLocationConfig(context: Context, onTheClock: Boolean = true): LocationConfiguration {
        // This runs when the notification is tapped. It opens the location-setting-required screen
        // only while tracking is required, and otherwise does nothing.
        val notificationTapResponse = {
            if (LocationSettingService.isLocationTrackingRequired()) {
                AlertDialogHelper().showLocationSettingRequiredScreen()
            }
        }

        // The title and body are built for the current on-the-clock state, so a caller must
        // request a new configuration when that state changes.
        val clockedInTitle: String = LocationNotificationService.getLocationNotificationTitle(context, onTheClock)

        val clockedInBody: String = LocationNotificationService.getLocationNotificationMessage(context, onTheClock)

        val channelName = context.getString(R.string.notification_channel_location_provider_category_name)
        // Every builder in this object attaches the same extra, so a tap on any of these
        // notifications opens the tab bar on the "TrackTime" tab.
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        // The first seven arguments are positional, so their order must match the
        // LocationConfiguration constructor. The callback logs every message before the when block
        // runs, whatever its type. Types with no branch below are only logged.
        return LocationConfiguration(
            "TimeTrackingConfig",
            null,
            notificationTapResponse,
            clockedInTitle,
            clockedInBody,
            channelName,
            navigationIntent,
            logMessage = { locationLogType: LocationLogType, s: String ->
                val phLogType = BrivaDorLocationLogType.fromLocationProviderLogType(locationLogType) // converts the provider's log type to the app's log type
                BrivaDorLocationLog.log(phLogType.type, s)
                when (phLogType) {
                    // Rejected locations are counted under the geofence-lag label rather than sent
                    // at once, so they can be reported as a total later.
                    BrivaDorLocationLogType.LOCATION_REJECTED -> {
                        PreferenceService.incrementLocationAnalyticCount(AnalyticsLabel.LOCATION_PROVIDER_GEOFENCE_LAG.name)
                    }
                    BrivaDorLocationLogType.LOCATION_DISTANCE -> {
                        // The message text itself holds the distance. For example, "40" stores 40,
                        // while "40.5" or "" give null and leave the stored distance unchanged.
                        s.toIntOrNull()?.let { PreferenceService.setLocationDistance(it) }
                    }
                    BrivaDorLocationLogType.LOCATION_REJECTED_ACCURACY -> {
                        PreferenceService.incrementLocationAnalyticCount(AnalyticsLabel.LOCATION_PROVIDER_REJECTED_BAD_ACCURACY.name)
                    }
                    BrivaDorLocationLogType.LOCATION_REJECTED_SPEED -> {
                        PreferenceService.incrementLocationAnalyticCount(AnalyticsLabel.LOCATION_PROVIDER_REJECTED_HIGH_SPEED.name)
                    }
                    // A dead handler thread is the only case that sends an analytics event right
                    // away instead of bumping a stored counter.
                    BrivaDorLocationLogType.HANDLER_THREAD_DIED -> {
                        AnalyticsEngine.shared.trackDataEvent(
                            "locationProvider",
                            null,
                            AnalyticsLabel.LOCATION_HANDLER_THREAD_DIED
                        )
                    }
                    else -> {

                    }
                }
            }
        )
    }

    /**
     * Named arguments leave every other constructor parameter at its default. The callback passes
     * the provider's own log type straight through without mapping it to the app's enum, so no
     * counters are updated.
     */
    fun getNearbyJobsLocationConfig(context: Context): LocationConfiguration {
        val channelName = context.getString(R.string.local_notification_nearby_jobcode_location_gathering)
        val channelDescription = context.getString(R.string.local_notification_nearby_jobcode_location_gathering_message)

        val originatingNotificationChannelName = context.getString(R.string.notification_channel_location_provider_category_name)
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        return LocationConfiguration(
            "NearbyJobsConfig",
            logMessage = { locationLogType: LocationLogType, s: String ->
                 BrivaDorLocationLog.log(locationLogType.type, s)
            },
            notificationTitle = channelName,
            notificationMessage = channelDescription,
            notificationCategory = originatingNotificationChannelName,
            notificationIntent = navigationIntent
        )
    }

    /**
     * This has the same shape as the nearby-jobs configuration, with text specific to leaving a
     * geofence and the name "ExitGeofenceConfig".
     */
    fun getExitGeofenceConfig(context: Context): LocationConfiguration {
        val channelName = context.getString(R.string.local_notification_exited_geofence_location_gathering)
        val channelDescription = context.getString(R.string.local_notification_exited_geofence_location_gathering_message)

        val originatingNotificationChannelName = context.getString(R.string.notification_channel_location_provider_category_name)
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        return LocationConfiguration(
            "ExitGeofenceConfig",
            logMessage = { locationLogType: LocationLogType, s: String ->
                BrivaDorLocationLog.log(locationLogType.type, s)
            },
            notificationTitle = channelName,
            notificationMessage = channelDescription,
            notificationCategory = originatingNotificationChannelName,
            notificationIntent = navigationIntent
        )
    }

    /**
     * This reuses the nearby-jobcode title and message strings, so the user sees the same
     * notification as for nearby jobs. Only the configuration name "GeofenceException" tells the
     * two apart.
     */
    fun getNotOnJobSiteLocationConfig(context: Context): LocationConfiguration {
        val channelName = context.getString(R.string.local_notification_nearby_jobcode_location_gathering)
        val channelDescription = context.getString(R.string.local_notification_nearby_jobcode_location_gathering_message)

        val originatingNotificationChannelName = context.getString(R.string.notification_channel_location_provider_category_name)
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        return LocationConfiguration(
            "GeofenceException",
            logMessage = { locationLogType: LocationLogType, s: String ->
                BrivaDorLocationLog.log(locationLogType.type, s)
            },
            notificationTitle = channelName,
            notificationMessage = channelDescription,
            notificationCategory = originatingNotificationChannelName,
            notificationIntent = navigationIntent
        )
    }

    /**
     * This has the same shape as the other single-purpose builders, with add-jobs text and the
     * name "AddJobsConfig".
     */
    fun getAddJobLocationConfig(context: Context): LocationConfiguration {
        val channelName = context.getString(R.string.local_notification_add_jobs_gathering_location)
        val channelDescription = context.getString(R.string.local_notification_add_jobs_gathering_location_message)

        val originatingNotificationChannelName = context.getString(R.string.notification_channel_location_provider_category_name)
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        return LocationConfiguration(
            "AddJobsConfig",
            logMessage = { locationLogType: LocationLogType, s: String ->
                BrivaDorLocationLog.log(locationLogType.type, s)
            },
            notificationTitle = channelName,
            notificationMessage = channelDescription,
            notificationCategory = originatingNotificationChannelName,
            notificationIntent = navigationIntent
        )
    }

    /**
     * This has the same shape again, with geofence-provisioning text and the name
     * "GeofenceProvisioningConfig".
     */
    fun getGeofenceProvisioningConfig(context: Context): LocationConfiguration {
        val channelName = context.getString(R.string.local_notification_geofence_provisioning_location_gathering)
        val channelDescription = context.getString(R.string.local_notification_geofence_provisioning_location_gathering_message)

        val originatingNotificationChannelName = context.getString(R.string.notification_channel_location_provider_category_name)
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        return LocationConfiguration(
            "GeofenceProvisioningConfig",
            logMessage = { locationLogType: LocationLogType, s: String ->
                BrivaDorLocationLog.log(locationLogType.type, s)
            },
            notificationTitle = channelName,
            notificationMessage = channelDescription,
            notificationCategory = originatingNotificationChannelName,
            notificationIntent = navigationIntent
        )
    }

    /**
     * Of the configurations here, this is the only one whose title depends on an argument, and the
     * only one that sets a locationPendingIntent.
     */
    fun getAutoClockInConfig(context: Context, jobCode: BrivaDorJobcode): LocationConfiguration {
        val channelNameString = context.getString(R.string.local_notification_auto_clockin_location_gathering)
        // String.format fills the resource's format specifiers with the job code name, using the
        // default locale. If the resource has no specifier, the name is silently dropped.
        val channelName: String = String.format(channelNameString, jobCode.name)

        val channelDescription = context.getString(R.string.local_notification_auto_clockin_location_gathering_message)

        val originatingNotificationChannelName = context.getString(R.string.notification_channel_location_provider_category_name)
        val navigationIntent = Intent(context, TSMTabBarController::class.java)
        navigationIntent.putExtra("navigateToTabClass", "TrackTime")

        // Location results for auto clock-in are handed to AutoClockinLocationReceiver through
        // this pending intent. The other configurations leave that parameter at its default.
        val locationReceiver = LocationConfiguration.getPendingIntentForReceiver(AutoClockinLocationReceiver::class.java)

        return LocationConfiguration(
            "AutoClockinConfig",
            logMessage = { locationLogType: LocationLogType, s: String ->
                BrivaDorLocationLog.log(locationLogType.type, s)
            },
            notificationTitle = channelName,
            notificationMessage = channelDescription,
            notificationCategory = originatingNotificationChannelName,
            notificationIntent = navigationIntent,
            locationPendingIntent = locationReceiver
        )
    }
}
