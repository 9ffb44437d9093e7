/*
 * Sends levelled log calls to the logger held by OpenTelemetryFCIProvider, or to Timber when that
 * logger is null. Calls below a threshold are dropped, and a fixed library entry is merged into
 * the caller's map first. Each of d, i, w and e passes its own level to the one private log
 * method.
 */
package com.intuit.android.fci.otel.util

import com.intuit.android.fci.otel.OpenTelemetryFCIProvider
import timber.log.Timber

object Logger : ILogger {
    private val metadata = mutableMapOf<String, Any>("library" to "com.intuit.appfabric.fci-otel")

    /**
     * Read once, when the object is first initialised, so a provider logger set later leaves this
     * threshold unchanged unless it is reassigned.
     */
    override var lowestLevelToLog: ILogger.Level = OpenTelemetryFCIProvider.logger?.lowestLevelToLog
        ?: ILogger.Level.DEBUG

    override fun d(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.DEBUG, tag, message, additionalInfo)
    }

    override fun i(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.INFO, tag, message, additionalInfo)
    }

    override fun w(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.WARN, tag, message, additionalInfo)
    }

    override fun e(tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        log(ILogger.Level.ERROR, tag, message, additionalInfo)
    }

    private fun log(level: ILogger.Level, tag: String, message: String, additionalInfo: MutableMap<String, Any>) {
        // Levels compare by their value field, so a call whose value is below the threshold's
        // returns without logging.
        if (level.value < lowestLevelToLog.value) {
            return
        }
        // This changes the caller's own map, and a caller key named library is overwritten by the
        // metadata entry.
        additionalInfo.putAll(metadata)
        when (level) {
            ILogger.Level.DEBUG -> OpenTelemetryFCIProvider.logger?.d(tag, message, additionalInfo)
                ?: Timber.tag(tag).d("$message additionalInfo: $additionalInfo")

            ILogger.Level.INFO -> OpenTelemetryFCIProvider.logger?.i(tag, message, additionalInfo)
                ?: Timber.tag(tag).i("$message additionalInfo: $additionalInfo")

            ILogger.Level.WARN -> OpenTelemetryFCIProvider.logger?.w(tag, message, additionalInfo)
                ?: Timber.tag(tag).w("$message additionalInfo: $additionalInfo")

            ILogger.Level.ERROR -> OpenTelemetryFCIProvider.logger?.e(tag, message, additionalInfo)
                ?: Timber.tag(tag).e("$message additionalInfo: $additionalInfo")

            else -> {}
        }
    }
}
