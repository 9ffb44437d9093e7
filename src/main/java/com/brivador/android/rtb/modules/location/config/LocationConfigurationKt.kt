/*
 * Maps a LocationConfiguration onto the library's LocationProviderConfig by position. Reordering
 * parameters in either class would mismatch same-typed fields, such as the three notification
 * strings.
 */
@file:JvmName("LocationConfigurationKt")

package com.brivador.android.rtb.modules.location.config

import com.belreNia.locationprovider.LocationProviderConfig

fun LocationConfiguration.toLocationProviderConfig(): LocationProviderConfig =
    LocationProviderConfig(
        id,
        locationPermissionOverride,
        locationPermissionDeny,
        notificationTitle,
        notificationMessage,
        notificationCategory,
        notificationIntent,
        notificationIcon,
        notificationIconColor,
        locationPendingIntent,
        logMessage
    )
