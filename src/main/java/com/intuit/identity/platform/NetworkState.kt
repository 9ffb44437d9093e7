package com.intuit.identity.platform

/**
 * The device's current network connection, as reported with the SDK's metrics.
 */
interface NetworkState {
    val connectionType: ConnectionType

    enum class ConnectionType {
        None,
        Unknown,
        Cellular,
        Wifi,
        Ethernet,
    }
}
