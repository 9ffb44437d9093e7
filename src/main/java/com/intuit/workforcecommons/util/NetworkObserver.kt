/*
 * Tracks whether the device has a default network and passes connect and loss events on to
 * registered observers. initialize registers a default-network callback whose onAvailable and
 * onLost set the shared isOnline flag, then run each observer's matching lambda. isOnline stays
 * false until the first callback arrives.
 */
package com.intuit.workforcecommons.util

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.intuit.workforcecommons.logging.WLog
import java.util.concurrent.CopyOnWriteArraySet

/**
 * A naive network observer that gives you a boolean to determine if the device is connected or disconnected
 */
@Suppress("HardCodedStringLiteral")
object NetworkObserver {
    /**
     * The copy-on-write set lets callbacks iterate while other threads add or remove observers,
     * and an Observer equal to one already held is not added twice.
     */
    private val observers = CopyOnWriteArraySet<Observer>()
    /**
     * Callbacks write this from the connectivity callback thread while other threads read it.
     */
    @Volatile
    var isOnline = false

    fun addObserver(observer: Observer) {
        observers += observer
    }

    fun removeObserver(observer: Observer) {
        observers -= observer
    }

    /**
     * Each call registers another callback, so calling twice delivers every event twice.
     */
    fun initialize(connectivityManager: ConnectivityManager) {
        connectivityManager.registerDefaultNetworkCallback(
            object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    val networkType = type(network, connectivityManager)
                    WLog.info("Network ID=$network connected, type=$networkType")
                    isOnline = true
                    for (callback in observers)
                        callback.onAvailable()
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    WLog.info("Network ID=$network lost, offline until a new connection is made")
                    isOnline = false
                    for (callback in observers)
                        callback.onLost()
                }
            },
        )
    }

    /**
     * Wi-Fi wins over cellular; missing capabilities or any other transport give "other".
     */
    private fun type(network: Network, connectivityManager: ConnectivityManager): String {
        return connectivityManager.getNetworkCapabilities(network)?.let {
            when {
                it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                else -> null
            }
        } ?: "other"
    }

    /**
     * Both lambdas default to no-ops, so a caller can pass only the event it needs.
     */
    data class Observer(
        val onAvailable: () -> Unit = {},
        val onLost: () -> Unit = {},
    )
}
