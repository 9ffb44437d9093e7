package com.intuit.workforcecommons.config

import androidx.core.content.edit
import com.intuit.uxfabric.shared.interfaces.callbacks.ICompletionCallback
import com.intuit.uxfabric.shared.interfaces.appshellerror.AppShellError
import com.intuit.workforcecommons.AppFabricSandbox
import com.intuit.workforcecommons.getDefaultPrefs
import com.intuit.workforcecommons.logging.WLog
import com.intuit.workforcecommons.moshi.IntuitMoshiMoshiConverterFactory
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * Reads the app's remote configuration files (through the App Fabric remote config delegate) into
 * their [RemoteConfigInterface] types. A file is fetched once and then served from memory until
 * [clearTemporaryCache]; files with a PERSISTENT cache type are also kept on disk, which serves as
 * the answer when fetching fails. Without either, the config's fallback is returned. Its own logs are
 * debug logs: the kill switch is read on the way of each log to Splunk, where a warning would be sent on
 * and read the config again, without end.
 */
object RemoteConfigService {
    private const val APP_NAME = "qbtime"
    private const val DISK_CACHE_PREFIX = "remote_config_cache_"

    private val memoryCache = ConcurrentHashMap<String, Any>()

    suspend fun <T : Any> getConfigFile(config: RemoteConfigInterface<T>): T {
        val fileName = config.fileName
        config.responseClass.cast(memoryCache[fileName])?.let { return it }

        val json = fetchConfiguration(fileName)
        val parsed = json?.let { parse(config, it) }
        if (parsed == null) {
            return retrieveFromDiskCache(config) ?: config.fallbackDTO
        }
        memoryCache[fileName] = parsed
        if (config.cacheType == RemoteConfigCacheType.PERSISTENT) {
            getDefaultPrefs().edit { putString(DISK_CACHE_PREFIX + fileName, json) }
        }
        return parsed
    }

    /** The copy of a PERSISTENT config kept on disk by an earlier fetch, if any. */
    fun <T : Any> retrieveFromDiskCache(config: RemoteConfigInterface<T>): T? =
        getDefaultPrefs().getString(DISK_CACHE_PREFIX + config.fileName, null)?.let { parse(config, it) }

    /** Forgets the configs held in memory, so the next reads fetch them again. */
    fun clearTemporaryCache() {
        memoryCache.clear()
    }

    private suspend fun fetchConfiguration(fileName: String): String? {
        if (!AppFabricSandbox.isInitialized) return null
        return suspendCancellableCoroutine { continuation ->
            AppFabricSandbox.remoteConfigDelegate.fetchConfiguration(
                APP_NAME,
                fileName,
                object : ICompletionCallback<JSONObject> {
                    override fun onSuccess(result: JSONObject) {
                        if (continuation.isActive) continuation.resume(result.toString())
                    }

                    override fun onFailure(error: AppShellError) {
                        WLog.debug("Remote config $fileName could not be fetched: $error")
                        if (continuation.isActive) continuation.resume(null)
                    }
                }
            )
        }
    }

    private fun <T : Any> parse(config: RemoteConfigInterface<T>, json: String): T? =
        try {
            IntuitMoshiMoshiConverterFactory.moshi.adapter(config.responseClass).fromJson(json)
        } catch (e: Exception) {
            WLog.debug("Remote config ${config.fileName} could not be read: $e")
            null
        }
}
