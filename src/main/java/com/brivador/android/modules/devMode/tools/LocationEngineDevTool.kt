/*
 * A developer tool that swaps the background location engine between speed-based geofencing and
 * time/distance tracking. A tap reads LocationManager.locationEngineType and restarts tracking
 * with the other engine. The current engine is shut down at once, and the replacement starts one
 * second later on the main thread, using the stored location config. Title and visibility are
 * worked out once, when the tool is created, so they reflect the engine and sign-in state at that
 * moment.
 */
package com.brivador.android.modules.devMode.tools

import android.app.Application
import android.os.Handler
import android.os.Looper

import com.belreNia.locationprovider.LocationEngines.SpeedBasedGeofencingLocationEngine
import com.belreNia.locationprovider.LocationEngines.TimeDistanceLocationEngine
import com.belreNia.locationprovider.LocationManager
import com.brivador.android.modules.applicationStartUp.BrivaDorMobile
import com.brivador.android.modules.auth.AuthClient
import com.brivador.android.modules.devMode.DevTool
import com.brivador.android.rtb.modules.location.config.LocationConfigurationService
import com.brivador.android.rtb.modules.location.config.toLocationProviderConfig

class LocationEngineDevTool: DevTool {
    /**
     * The label names the engine a tap switches to: from speed-based geofencing it offers
     * time-based tracking, and from anything else it offers distance-based.
     */
    override var title =
        if (LocationManager.locationEngineType == "SpeedBasedGeofencingLocationEngine") {
            "Change to Time based location tracking"
        } else {
            "Change to Distance based location tracking"
        }
    override var subtitle = ""
    override var isToolForBoth = false
    override var showArrow = false
    override var isLoggedInTool = true
    override var dismissedWhenTapped = true
    /**
     * Sign-in is checked only when the instance is built, so signing in or out later does not
     * change this value.
     */
    override var showInList = AuthClient.isUserSignedIn()

    override fun onClick() {
        // This string comparison must match the check used for the title, or the label would
        // promise a different engine than the one started.
        if (LocationManager.locationEngineType == "SpeedBasedGeofencingLocationEngine") {
            startTimeEngine()
        } else {
            startGeofencingEngine()
        }
    }
    private fun startGeofencingEngine() {
        val context = BrivaDorMobile.getContext()
        // Stopping the running engine first means two engines never run together.
        LocationManager.shutdownEngine()
        // The restart waits 1000 ms, leaving time for the shutdown to settle before the new engine
        // starts.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                LocationManager.startupEngine(
                    BrivaDorMobile.getContext() as Application,
                    LocationConfigurationService.getLocationConfig(
                        context
                    ).toLocationProviderConfig(),
                    locationEngine = SpeedBasedGeofencingLocationEngine(),
                )
            },
            1000,
        )
    }

    private fun startTimeEngine() {
        // This context is taken before shutdown and is used only to load the config; the engine
        // itself gets the application context at start time.
        val context = BrivaDorMobile.getContext()
        LocationManager.shutdownEngine()
        Handler(Looper.getMainLooper()).postDelayed(
            {
                LocationManager.startupEngine(
                    BrivaDorMobile.getContext() as Application,
                    LocationConfigurationService.getLocationConfig(
                        context
                    ).toLocationProviderConfig(),
                    locationEngine = TimeDistanceLocationEngine(),
                )
            },
            1000,
        )
    }
}
