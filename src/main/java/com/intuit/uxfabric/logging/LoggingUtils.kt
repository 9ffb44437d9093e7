/*
 * Helpers for log metadata: the caller location from the current stack trace, a JSON asset read as
 * text, battery level, network type and carrier name. Both getLineAndMethod overloads route to one
 * private locator, which finds its own frame in the stack and steps a fixed offset past it. The
 * device helpers fall back to fixed labels from LoggingConstants instead of throwing.
 */
package com.intuit.uxfabric.logging

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.telephony.TelephonyManager
import java.io.InputStream
import java.nio.charset.StandardCharsets

internal object LoggingUtils {
    /**
     * Number of frames counted past the locator's own frame before stackPenetration is added.
     */
    private const val TARGET_ELEMENT_INDEX_POSITION = 3
    @JvmStatic
    fun getLineAndMethod(): Map<String, String>? {
        // Uses the default stackPenetration of -1.
        return defaultLoggingDelegatesLogLocator_0xDEADFACE()
    }

    @JvmStatic
    fun getLineAndMethod(stackPenetration: Int): Map<String, String>? {
        return defaultLoggingDelegatesLogLocator_0xDEADFACE(stackPenetration)
    }

    /**
     * If the locator's name is found at index i, the target is i + 3 + stackPenetration. For
     * example, i = 2 with the default -1 gives frame 4, and each extra unit of stackPenetration
     * moves one frame further toward outer callers.
     */
    private fun defaultLoggingDelegatesLogLocator_0xDEADFACE(stackPenetration: Int = -1): Map<String, String>? {
        val stElements = Thread.currentThread().stackTrace
        // Stays 0 if the name is never found, so frame 0 is read.
        var targetElementIndex = 0
        for (i in stElements.indices) {
            if ("defaultLoggingDelegatesLogLocator_0xDEADFACE" == stElements[i].methodName) {
                targetElementIndex = i + TARGET_ELEMENT_INDEX_POSITION + stackPenetration
                break
            }
        }
        val details: MutableMap<String, String> = HashMap()
        // A negative index or one past the end of the stack lands in the catch, which fills all
        // four keys with failure text, so callers get the four keys either way.
        try {
            details[LoggingConstants.LOG_INFO_KEYS_NAMESPACE] = stElements[targetElementIndex].className
            details[LoggingConstants.LOG_INFO_KEYS_FILE_NAME] = stElements[targetElementIndex].fileName
            details[LoggingConstants.LOG_INFO_KEYS_METHOD_NAME] = stElements[targetElementIndex].methodName
            details[LoggingConstants.LOG_INFO_KEYS_LINE_NUMBER] = stElements[targetElementIndex].lineNumber.toString()
        } catch (e: IndexOutOfBoundsException) {
            details[LoggingConstants.LOG_INFO_KEYS_NAMESPACE] = LoggingConstants.LOG_INFO_FAILURE_NAMESPACE
            details[LoggingConstants.LOG_INFO_KEYS_FILE_NAME] = LoggingConstants.LOG_INFO_FAILURE_FILE_NAME
            details[LoggingConstants.LOG_INFO_KEYS_METHOD_NAME] = LoggingConstants.LOG_INFO_FAILURE_METHOD_NAME
            details[LoggingConstants.LOG_INFO_KEYS_LINE_NUMBER] =LoggingConstants.LOG_INFO_FAILURE_LINE_NUMBER
        }
        return details
    }

    @Throws(Exception::class)
    fun loadJSONFromAsset(context: Context, fileName: String): String {
        var inputStream: InputStream? = null

        try {
            inputStream = context.resources.assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            return String(buffer, StandardCharsets.UTF_8)
        } catch (ex: Exception) {
            throw Exception("json file could not be loaded: $ex", ex)
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Reads the charge level as a percentage from BatteryManager; the service lookup uses a hard
     * cast.
     */
    fun getBatteryPercentage(context: Context): Int {
        val batteryManager: BatteryManager =
            context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
    }

    /**
     * Cellular wins when mobile is connected or connecting, even if Wi-Fi is also up. Otherwise
     * Wi-Fi connected or connecting gives wifi, and Wi-Fi state UNKNOWN gives unavailable. No
     * manager, no Wi-Fi info, any other state or an exception gives none.
     */
    fun getNetworkConnection(context: Context): String {
        val state = try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            if (connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null &&
                (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.state == NetworkInfo.State.CONNECTED ||
                        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!!.state == NetworkInfo.State.CONNECTING)) {
                LoggingConstants.CELLULAR
            } else if (connectivityManager?.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!.state == NetworkInfo.State.CONNECTED ||
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!.state == NetworkInfo.State.CONNECTING) {
                    LoggingConstants.WIFI_SMALL_CASE
                } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!!.state == NetworkInfo.State.UNKNOWN) {
                    LoggingConstants.UNAVAILABLE
                } else {
                    LoggingConstants.NONE
                }
            } else {
                LoggingConstants.NONE
            }
        } catch (e: Exception) {
            LoggingConstants.NONE
        }
        return state
    }

    /**
     * Returns the carrier name from TelephonyManager, or unknown when the service or the name is
     * null or the lookup throws.
     */
    fun getNetworkOperatorName(context: Context): String {
        val networkOperatorName =  try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            telephonyManager?.networkOperatorName ?: LoggingConstants.UNKNOWN_SMALL_CASE
        } catch (e: Exception) {
            LoggingConstants.UNKNOWN_SMALL_CASE
        }
        return networkOperatorName
    }
}
