package com.intuit.identity.internal

import android.content.Context
import android.content.SharedPreferences
import com.intuit.IdentityDependencies
import com.intuit.identity.AuthorizationClient
import com.intuit.identity.IdentityClient
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.components.lifecycle.AppLifecycleController
import com.intuit.identity.internal.session.AppSessionController
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.data.DeviceIdentifier
import com.intuit.identity.telemetry.data.DeviceInfo
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.identity.telemetry.data.UuidFactory

/**
 * Makes the [IdentityClient] of one configuration together with the objects it shares with its
 * app session.
 */
internal class AppTokenDependencyFactory(
    private val context: Context,
    private val configuration: IdentityConfiguration,
    private val authorizationClient: AuthorizationClient,
    private val uniqueIdentifier: UniqueIdentifier,
    private val uuidFactory: UuidFactory,
    private val buildInfo: BuildInfo,
    private val deviceInfo: DeviceInfo,
    private val deviceIdentifier: DeviceIdentifier,
    private val sharedPreferences: SharedPreferences,
) {
    fun create(): AppTokenDependencies {
        val appLifecycleController = AppLifecycleController(deviceIdentifier = deviceIdentifier)
        val appSessionController = AppSessionController(appLifecycleController, context, configuration.sessionPolicy)
        val identityDependencies = IdentityDependencies(configuration.appToken, appSessionController)
        val identityClient = IdentityClient(
            context,
            configuration,
            identityDependencies,
            authorizationClient,
            uniqueIdentifier,
            uuidFactory,
            buildInfo,
            deviceInfo,
            deviceIdentifier,
            appLifecycleController,
            sharedPreferences,
        )
        identityDependencies.identityClient = identityClient
        return AppTokenDependencies(identityClient, appSessionController)
    }
}
