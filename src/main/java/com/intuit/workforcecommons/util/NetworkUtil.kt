package com.intuit.workforcecommons.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.intuit.workforcecommons.WorkforceApplication

/**
 * The device's connectivity as the app sees it: online, Wi-Fi, VPN, background data setting.
 */
object NetworkUtil {
    private val connectivityManager: ConnectivityManager
        get() = WorkforceApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private fun capabilities(): NetworkCapabilities? =
        connectivityManager.let { it.getNetworkCapabilities(it.activeNetwork) }

    fun isNetworkOnline(): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false

    fun isNetworkOffline(): Boolean = !isNetworkOnline()

    fun hasWifiConnection(): Boolean =
        capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

    fun isConnectedToVPN(): Boolean =
        capabilities()?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false

    /**
     * ConnectivityManager.RESTRICT_BACKGROUND_STATUS_* of this app.
     */
    val backgroundMobileDataSetting: Int
        get() = connectivityManager.restrictBackgroundStatus

    fun getNetworkAnalytics(): Map<String, String> = mapOf(
        "network_status" to if (isNetworkOnline()) "online" else "offline",
        "network_connection" to if (!isNetworkOnline()) "none" else if (hasWifiConnection()) "wifi" else "cellular"
    )
}
