/*
 * Requests location permissions, checks which are held, and reports when they change.
 * requestLocationPermission builds the permission list from the SDK level and whether fine
 * location is already held, asks through Dexter, and turns the denied list into one boolean
 * callback. When background access has to wait, it calls itself again once fine location is
 * granted. getLocationPermissionUserTraitValue turns the current grants into two display names.
 * checkForLocationPermissionChange compares that pair with the values stored in Prefs, reports any
 * difference to analytics and logs, then stores the new pair.
 */
package com.brivador.android.rtb.modules.location

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build.VERSION_CODES.Q
import android.os.Build.VERSION_CODES.R
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsEngine
import com.brivador.android.rtb.modules.analyticsEngine.AnalyticsLabel
import com.brivador.android.utils.AppBuildConfig
import com.brivador.android.utils.TLog
import com.brivador.android.utils.prefs.Prefs

object LocationPermissionService {
    fun requestLocationPermission(
        activity: Activity?, allowWhileInUse: Boolean = true, onlyWhileInUse: Boolean = false,
        callback: (Boolean) -> Unit
    ) {
        // A null activity returns at once and the callback is never called, so callers waiting on
        // it get no answer.
        if (activity == null) {
            return
        }
        val permissions = mutableListOf(ACCESS_FINE_LOCATION)

        // Background location is a separate permission only from Android 10 (Q). Before that, fine
        // location covers background access. From Android 11 (R) background is asked for on its
        // own, once fine location is held.
        val requestBackgroundLater = !onlyWhileInUse &&
            AppBuildConfig.isSdkIntGreaterThanOrEqualTo(R) && !locationIsGranted(activity)
        // On Android 10 only (SDK at least Q but below R), background is asked for in the same
        // dialog as fine location. On R and above it is added only when fine location is already
        // held, because requestBackgroundLater is false then.
        if (AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Q)) {
            if (!onlyWhileInUse && !requestBackgroundLater) {
                permissions.add(ACCESS_BACKGROUND_LOCATION)
            }
        }

        Dexter.withActivity(activity)
            .withPermissions(permissions)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // Only denied permissions are reported, so a grant is inferred from absence.
                    // If report is null, the callback is not called.
                    report?.deniedPermissionResponses?.mapNotNull { permissionResponse ->
                        permissionResponse.permissionName
                    }?.let { deniedPermissions ->
                        if (deniedPermissions.contains(ACCESS_BACKGROUND_LOCATION) &&
                            !deniedPermissions.contains(
                                ACCESS_FINE_LOCATION
                            )
                        ) {
                            // Fine granted but background denied gives allowWhileInUse, so callers
                            // that need background access can get false here.
                            callback(allowWhileInUse)
                        } else if (!deniedPermissions.contains(
                                ACCESS_FINE_LOCATION
                            )
                        ) {
                            // Fine granted, and background either granted or never requested. A
                            // background request held back until fine was granted is made now.
                            if (requestBackgroundLater) {
                                // Fine is now held, so on this second pass requestBackgroundLater
                                // is false and, on R and above, background is the permission
                                // added. The recursion therefore stops after one level.
                                requestLocationPermission(activity, allowWhileInUse, onlyWhileInUse, callback)
                            } else {
                                callback(true)
                            }
                        } else {
                            // Fine location denied gives false whatever happened to background.
                            callback(false)
                        }
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // The request goes on without showing any rationale to the user.
                    token?.continuePermissionRequest()
                }

            })
            .check()
    }

    /**
     * With allowWhileInUse true, only fine location is checked. With false on Q and above,
     * background must also be granted. Below Q background stays true, so fine alone decides.
     */
    fun locationIsGranted(context: Context, allowWhileInUse: Boolean = true): Boolean {
        val fineLocationIsGranted =
            context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_GRANTED
        var backgroundLocationIsGranted = true

        if (!allowWhileInUse && AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Q)) {
            backgroundLocationIsGranted =
                context.checkCallingOrSelfPermission(ACCESS_BACKGROUND_LOCATION) == PERMISSION_GRANTED
        }
        return fineLocationIsGranted && backgroundLocationIsGranted
    }

    /**
     * Same result as calling the two-argument version with allowWhileInUse true.
     */
    fun locationIsGranted(context: Context): Boolean {
        return locationIsGranted(context, true)
    }

    fun checkForLocationPermissionChange(context: Context) {
        val (mainPermission, secondaryPermission) = getLocationPermissionUserTraitValue(
            context
        )

        // Only a change in either value leads to traits, an event and logs, so an unchanged state
        // is reported once at most.
        if (Prefs.locationMainPermission != mainPermission || Prefs.locationSecondayPermission != secondaryPermission) {
            AnalyticsEngine.shared.setUserTraits()
            AnalyticsEngine.shared.trackDataEvent(
                scopeArea = "general",
                label = AnalyticsLabel.LOCATIONPERMISSIONCHANGED,
                properties = mapOf(
                    Pair("mainLocationPermission", mainPermission),
                    Pair("secondaryLocationPermission", secondaryPermission)
                )
            )

            BrivaDorLocationLog.log(
                "permission changed",
                "Main location permission: $mainPermission and secondary location permission: $secondaryPermission"
            )

            TLog.info("Location permissions changed. Main location permission: $mainPermission and secondary location permission: $secondaryPermission")

            // Stored only after reporting, so the next call compares against the state that was
            // just sent.
            Prefs.locationMainPermission = mainPermission
            Prefs.locationSecondayPermission = secondaryPermission
        }
    }

    fun getLocationPermissionUserTraitValue(context: Context): Pair<String, String> {
        if (!AppBuildConfig.isSdkIntGreaterThanOrEqualTo(Q)) {
            // below android 10 only fine location decides both values
            return if (context.checkCallingOrSelfPermission(
                    ACCESS_FINE_LOCATION
                ) == PERMISSION_GRANTED
            ) {
                Pair(
                    LocationPermission.ALWAYS.displayName,
                    LocationPermission.PRECISE.displayName
                )
            } else {
                Pair(
                    LocationPermission.DENIED.displayName,
                    LocationPermission.DENIED.displayName
                )
            }
        }

        // Background granted gives ALWAYS. Background denied with fine or coarse granted gives
        // WHILE_USING. All three denied gives DENIED. For example, fine granted and background
        // denied gives WHILE_USING with secondary PRECISE.
        val mainPermission =
            if (context.checkCallingOrSelfPermission(ACCESS_BACKGROUND_LOCATION) == PERMISSION_GRANTED) {
                LocationPermission.ALWAYS
            } else if (context.checkCallingOrSelfPermission(ACCESS_BACKGROUND_LOCATION) == PERMISSION_DENIED
                && (context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_GRANTED || context.checkCallingOrSelfPermission(
                    ACCESS_COARSE_LOCATION
                ) == PERMISSION_GRANTED)
            ) {
                LocationPermission.WHILE_USING
            } else if (context.checkCallingOrSelfPermission(ACCESS_BACKGROUND_LOCATION) == PERMISSION_DENIED
                && context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_DENIED
                && context.checkCallingOrSelfPermission(
                    ACCESS_COARSE_LOCATION
                ) == PERMISSION_DENIED
            ) {
                LocationPermission.DENIED
            } else {
                LocationPermission.UNDETERMINED
            }

        // Fine takes precedence over coarse, so coarse alone gives APPROXIMATE and both denied
        // gives DENIED.
        val secondaryPermission =
            if (context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
                LocationPermission.PRECISE
            } else if (context.checkCallingOrSelfPermission(ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {
                LocationPermission.APPROXIMATE
            } else if (context.checkCallingOrSelfPermission(ACCESS_FINE_LOCATION) == PERMISSION_DENIED
                && context.checkCallingOrSelfPermission(
                    ACCESS_COARSE_LOCATION
                ) == PERMISSION_DENIED
            ) {
                LocationPermission.DENIED
            } else {
                LocationPermission.UNDETERMINED
            }

        // These display-name strings are both stored in Prefs and sent as analytics properties, so
        // changing a displayName registers as a permission change on the next check.
        return Pair(
            mainPermission.displayName,
            secondaryPermission.displayName
        )
    }
}
