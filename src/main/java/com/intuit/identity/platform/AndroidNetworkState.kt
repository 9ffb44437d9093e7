package com.intuit.identity.platform

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * [NetworkState] read from the system's [ConnectivityManager] on each access.
 */
class AndroidNetworkState(
    private val context: Context,
) : NetworkState {
    override val connectionType: NetworkState.ConnectionType
        get() {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return NetworkState.ConnectionType.Unknown
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?: return NetworkState.ConnectionType.None
            return when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkState.ConnectionType.Wifi
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkState.ConnectionType.Cellular
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkState.ConnectionType.Ethernet
                else -> NetworkState.ConnectionType.Unknown
            }
        }
}
