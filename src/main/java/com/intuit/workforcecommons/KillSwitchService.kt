package com.intuit.workforcecommons

import com.intuit.workforcecommons.config.RemoteConfigService
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.util.SemanticVersion

/**
 * A singleton which retrieves the kill switch remote config and checks whether a given killable key is killed.
 * It's really just checking if the caller's APK version would be killed by that data or not.
 */
object KillSwitchService {

    /**
     * Fetches the kill switch remote config to grab data.
     */
    suspend fun isKilled(killableKey: String): Boolean {
        // Always fetches the remote config before checking, so the result is consistent with other
        // callers of isKilled.
        val result = isKilled(killableKey, RemoteConfigService.getConfigFile(KillSwitchRemoteConfig).killSwitches)
        if (result) WLog.info("$killableKey is killed")
        return result
    }

    /**
     * DO NOT USE UNLESS YOU KNOW WHAT YOU'RE DOING!
     *
     * Use this when there won't be time to fetch the remote config. BEWARE: this leads to inconsistency if caller needs
     * this information in the same screen/workflow as another caller who used isKilled. Kill switches _can_ change mid-
     * workflow.
     */
    fun isKilledByDiskCache(killableKey: String): Boolean {
        // Null when nothing has been cached yet; a null map is then treated as nothing being
        // killed.
        val diskCachedServiceResponse = RemoteConfigService.retrieveFromDiskCache(KillSwitchRemoteConfig)
        val result = isKilled(killableKey, diskCachedServiceResponse?.killSwitches)
        if (result) WLog.info("$killableKey is killed by disk cache")
        return result
    }

    /**
     * An internal conveinience function to abstract away the core kill-switch-checking logic. Also protects against
     * potentially ill-formed response data.
     */
    private fun isKilled(killableKey: String, killSwitches: Map<String, KillSwitchEntryDto>?): Boolean {
        // "major.minor.patch"-formatted app version string
        val appVersion = WorkforceApplication.appContext.packageManager.getPackageInfo(WorkforceApplication.appContext.packageName, 0).versionName
        // If the installed version name can't be parsed, no key is ever reported killed.
        val semanticAppVersion = SemanticVersion.from(appVersion) ?: return false

        // A missing map or a missing entry for the key means not killed.
        if(killSwitches != null) {
            // Check if this is being killed
            killSwitches[killableKey]?.let { entry ->
                val minAppVersion = SemanticVersion.from(entry.minAppVersion ?: "0.0.0") ?: return false
                // A missing minAppVersion means "0.0.0", so it never kills. A malformed one
                // returns false without checking deactivatedVersions. Example: app 2.3.0 with
                // minimum 2.4.0 is killed.
                if(semanticAppVersion < minAppVersion) return true

                entry.deactivatedVersions?.forEach { deactive ->
                    val currentOSVersion = CommonBuild.VERSION.SDK_INT // will be used to match
                    val deactivatedAppVersion = deactive.appVersion?.let { SemanticVersion.from(it) }
                    val deactivatedOSVersion = deactive.osVersion // this is already in int value

                    // An entry that gives only one field matches on that field alone. An entry
                    // with both matches only when the OS and app version are both equal.
                    if(deactivatedAppVersion == null && deactivatedOSVersion == null) {
                        WLog.warn("A kill switch entry's deactivatedVersions list contained a malformed object")
                        // Moves on to the next list element; it does not leave isKilled.
                        return@forEach // Skip the malformed entry
                    }
                    else if (deactivatedOSVersion != null && deactivatedAppVersion == null && currentOSVersion == deactivatedOSVersion) {
                        return true
                    }
                    else if (deactivatedAppVersion != null && deactivatedOSVersion == null && semanticAppVersion == deactivatedAppVersion) {
                        return true
                    }
                    else if (deactivatedAppVersion != null && deactivatedOSVersion != null &&
                        currentOSVersion == deactivatedOSVersion && semanticAppVersion == deactivatedAppVersion) {
                        return true
                    }
                }
            }
        }

        return false
    }
}
