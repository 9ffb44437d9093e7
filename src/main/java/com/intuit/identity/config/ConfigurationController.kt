package com.intuit.identity.config

import android.content.Context
import com.intuit.identity.AssetAlias
import com.intuit.identity.IdentityEnvironment
import com.intuit.identity.config.http.RemoteConfigChanged
import com.intuit.identity.config.http.RemoteConfigService
import com.intuit.identity.config.http.RemoteConfigUnchanged
import com.intuit.identity.telemetry.data.BuildInfo
import com.intuit.identity.telemetry.logging.TaggedIdentityLogger
import com.intuit.spc.authorization.DeviceInfo
import kotlinx.serialization.json.Json

/**
 * Holds the SDK's configuration: built-in defaults until the remote configuration file has been
 * fetched, then that file with the overrides that match this device and app applied.
 */
internal object ConfigurationController {
    private val logger = TaggedIdentityLogger("Identity/Config")
    private val json = Json { ignoreUnknownKeys = true }

    private val defaultConfig = ResolvedAuthClientConfiguration(
        remoteConfigurationFileVersion = 0,
        minimumRequiredLibraryVersion = "0",
        authMetrics = AuthMetricsConfiguration(
            maxStoredByteCount = 100000,
            maxByteCountPerSend = 100000,
            sendWhenStorageExceedsPercentage = 0.8,
            sendingEnabled = false,
        ),
        fido = FidoConfiguration(),
        privacyStatementAnnouncement = PrivacyStatementAnnouncementConfiguration(
            isEnabled = false,
            activationDateTime = "",
            effectiveDateTime = "",
            deactivationDateTime = "",
        ),
        quickbase = QuickbaseConfiguration(),
        passkeys = PasskeysConfiguration(
            capability = PasskeysConfiguration.Capability.Disabled,
            percentageInSuggestRegGroup = 0f,
            allowRegistrationAfterSignUp = false,
            allowAutomaticBiometricRegistration = false,
            disableForProblematicDevices = true,
        ),
    )

    private var overrideResolver: OverrideResolver? = null
    private var targetedFile = "android/prod/config.json"
    private var remoteConfigService: RemoteConfigService? = null
    private var eTag: String? = null

    @Volatile
    var config: ResolvedAuthClientConfiguration = defaultConfig
        private set

    @JvmName("resolvedConfig")
    fun getConfig(): ResolvedAuthClientConfiguration = config

    /** The name of the remote configuration file this app reads. */
    fun getTargetedRemoteConfigurationFile(): String = targetedFile

    fun initialize(context: Context, buildInfo: BuildInfo, assetAlias: AssetAlias, environment: IdentityEnvironment) {
        targetedFile = when (environment) {
            IdentityEnvironment.EndToEnd, IdentityEnvironment.EndToEndTax -> "android/e2e/config.json"
            IdentityEnvironment.Production, IdentityEnvironment.ProductionTax -> "android/prod/config.json"
        }
        overrideResolver = OverrideResolver(
            deviceId = DeviceInfo.getDeviceId(context),
            packageName = buildInfo.appPackageName,
            assetAlias = assetAlias.value,
            appVersion = buildInfo.appVersionName,
            identityLibraryVersion = buildInfo.libraryVersionName,
            logger = logger,
        )
    }

    fun setRemoteConfigService(remoteConfigService: RemoteConfigService) {
        this.remoteConfigService = remoteConfigService
    }

    /** Fetches the remote configuration file; on failure the configuration held stays. */
    suspend fun retrieveConfiguration() {
        val service = remoteConfigService ?: return
        try {
            when (val state = service.retrieveConfig(targetedFile, eTag)) {
                is RemoteConfigChanged -> {
                    val identityConfig = state.identityConfig
                    val resolved = overrideResolver?.applyOverrides(identityConfig.config, identityConfig.overrides)
                        ?: identityConfig.config
                    config = json.decodeFromJsonElement(ResolvedAuthClientConfiguration.serializer(), resolved)
                    eTag = state.eTag
                }
                RemoteConfigUnchanged -> Unit
            }
        } catch (e: Exception) {
            logger.e("Remote configuration not retrieved", e)
        }
    }
}
