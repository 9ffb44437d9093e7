package com.intuit.spc.authorization.handshake.internal.flightrecorder

import android.content.Context
import android.os.Build
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the most recent log and metric messages in memory, so that a user can share them with
 * support from the sign-in screen's debug button.
 */
object FlightRecorder {

    /** The area a log message belongs to. */
    enum class Topic {
        GENERAL,
        FIDO
    }

    private const val MAX_ENTRIES = 500

    private val logHistory = ArrayDeque<String>()
    private val metricHistory = ArrayDeque<String>()

    /** A text description of the app and device, set by [init]. */
    var deviceInfo: String = describeDevice(null)
        private set

    fun init(context: Context) {
        deviceInfo = describeDevice(context)
    }

    @JvmName("deviceInfoText")
    fun getDeviceInfo(): String = deviceInfo

    fun recordLogMessage(level: String, message: String, topic: Topic = Topic.GENERAL) =
        record(logHistory, "$level [${topic.name}] $message")

    fun recordMetricMessage(eventName: String, attributes: String) =
        record(metricHistory, "$eventName $attributes")

    fun writeLogHistoryWith(printWriter: PrintWriter) = write(logHistory, printWriter)

    fun writeMetricHistoryWith(printWriter: PrintWriter) = write(metricHistory, printWriter)

    private fun record(history: ArrayDeque<String>, text: String) {
        val line = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date()) + " " + text
        synchronized(history) {
            history.addLast(line)
            while (history.size > MAX_ENTRIES) history.removeFirst()
        }
    }

    private fun write(history: ArrayDeque<String>, printWriter: PrintWriter) {
        printWriter.println(deviceInfo)
        synchronized(history) { history.toList() }.forEach { printWriter.println(it) }
        printWriter.flush()
    }

    private fun describeDevice(context: Context?): String = buildString {
        context?.let { append("App: ").append(it.packageName).append('\n') }
        append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n')
        append("Android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(')')
    }
}
