/*
 * Reports connectivity from the active network's capabilities: whether it offers internet and, if
 * so, which transport carries it as a fixed label string. getNetworkConnectionType calls
 * isNetworkAvailable first, then queries the same capabilities again.
 */
package com.intuit.iip.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkUtil {
    fun isNetworkAvailable(context: Context): Boolean {

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val nw = connectivityManager.activeNetwork

        // A null capabilities result, such as when there is no active network, counts as
        // unavailable.
        val actNw = connectivityManager.getNetworkCapabilities(nw) ?: return false

        return actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Only the label strings leave this object; callers never see the enum.
     */
    private enum class Connection(val connectionType: String) {
        UNKNOWN("unknown"), NONE("disconnected"), CELLULAR("cellular"), WIFI("wifi"), ETHERNET("wiredEthernet")
    }

    fun getNetworkConnectionType(context: Context): String {
        if (isNetworkAvailable(context)) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val nw = connectivityManager.activeNetwork
            val actNw = connectivityManager.getNetworkCapabilities(nw) ?: return Connection.UNKNOWN.connectionType

            // Transports are checked in this order, so a network with both Wi-Fi and cellular
            // reports "wifi"; any other transport gives "unknown".
            return when {
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> Connection.WIFI.connectionType
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> Connection.CELLULAR.connectionType
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> Connection.ETHERNET.connectionType
                else -> Connection.UNKNOWN.connectionType
            }
        }
        // Without internet capability, the label is "disconnected".
        return Connection.NONE.connectionType
    }
}
